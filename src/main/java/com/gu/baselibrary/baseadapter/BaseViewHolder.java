package com.gu.baselibrary.baseadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of one list row: finds the row's views once and keeps them. It is kept as the row's tag.
 */
public class BaseViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    private final View convertView;

    BaseViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setTextView(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }
}
