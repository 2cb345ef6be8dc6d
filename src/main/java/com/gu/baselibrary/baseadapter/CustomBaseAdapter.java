package com.gu.baselibrary.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list: the caller changes that list and then calls
 * notifyDataSetChanged(). Every row is inflated from layoutId and bound in setConvert.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final List<T> list;

    public CustomBaseAdapter(Context context, int layoutId, List<T> list) {
        this.context = context;
        this.layoutId = layoutId;
        this.list = list;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            holder = new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        setConvert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Binds item to the row held by holder.
     */
    public abstract void setConvert(BaseViewHolder holder, T item);
}
