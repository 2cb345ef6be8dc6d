/*
 * Binds media list rows for a CustomBaseAdapter: setConvert fills one row's round icon, name,
 * summary and last-update line from a MediasEntity.
 */
package com.solrifen.next.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseadapter.BaseViewHolder;
import com.gu.baselibrary.baseadapter.CustomBaseAdapter;
import com.gu.baselibrary.utils.DateUtils;
import com.gu.baselibrary.utils.FrescoUtils;
import com.solrifen.next.R;
import com.solrifen.next.bean.MediaBean;

import java.util.List;

public class MediaAdapter extends CustomBaseAdapter<MediaBean.MediasEntity> {

    /**
     * Kept to get the Resources that loadCircleImg needs.
     */
    private Context context;

    public MediaAdapter(Context context, int mLayoutId, List<MediaBean.MediasEntity> datas) {
        super(context, mLayoutId, datas);
        this.context = context;
    }

    @Override
    public void setConvert(BaseViewHolder holder, MediaBean.MediasEntity item) {
        FrescoUtils.loadCircleImg(context.getResources(),
                                  (SimpleDraweeView)holder.getView(R.id.media_icon),
                                  Uri.parse(item.getImg_url()));

        holder.setTextView(R.id.media_name, item.getName());
        holder.setTextView(R.id.media_summ, item.getSumm());
        // mtime is passed through DateUtils.ISO8601Formater and shown after the "最近更新：" prefix.
        holder.setTextView(R.id.status_tv, "最近更新：" + DateUtils.ISO8601Formater(item.getMtime()));
    }

}
