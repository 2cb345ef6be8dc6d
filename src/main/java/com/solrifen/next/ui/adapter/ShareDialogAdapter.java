/*
 * Binds share-dialog items for a CustomBaseAdapter, each showing a bundled icon and a title.
 */
package com.solrifen.next.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseadapter.BaseViewHolder;
import com.gu.baselibrary.baseadapter.CustomBaseAdapter;
import com.gu.baselibrary.utils.FrescoUtils;
import com.solrifen.next.R;
import com.solrifen.next.bean.ShareItemBean;

import java.util.List;

public class ShareDialogAdapter extends CustomBaseAdapter<ShareItemBean> {

    public ShareDialogAdapter(Context context, int mLayoutId, List<ShareItemBean> datas) {
        super(context, mLayoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder holder, ShareItemBean item) {
        SimpleDraweeView imageView = (SimpleDraweeView)holder.getView(R.id.share_item_iv);
        FrescoUtils.loadNormalImg(imageView,
                                  Uri.parse("res:///" + (item.getImgId())));

        holder.setTextView(R.id.share_item_tv, item.getTitle());
    }

}
