/*
 * Binds school rows for a CustomBaseAdapter, coloring a search keyword inside each school name.
 * setKeyword stores the term that setConvert then marks in every bound row, so it has to be set
 * before rows are bound.
 */
package com.solrifen.next.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseadapter.BaseViewHolder;
import com.gu.baselibrary.baseadapter.CustomBaseAdapter;
import com.gu.baselibrary.utils.FrescoUtils;
import com.solrifen.next.R;
import com.solrifen.next.bean.CollegeBean;

import java.util.List;

public class SchoolListAdapter extends CustomBaseAdapter<CollegeBean.CollegesEntity> {

    private Context context;
    /**
     * Has to be non-null whenever a row binds, because String.replace rejects a null target.
     */
    private String keyword;

    public SchoolListAdapter(Context context, int mLayoutId, List<CollegeBean.CollegesEntity> collegeList) {
        super(context, mLayoutId, collegeList);
        this.context = context;
    }

    @Override
    public void setConvert(BaseViewHolder holder, CollegeBean.CollegesEntity item) {
        FrescoUtils.loadCircleImg(context.getResources(), (SimpleDraweeView)holder.getView(R.id.school_icon), Uri.parse(item.getImg_url()));
        // replace wraps every literal occurrence in a font tag, e.g. keyword "Tech" turns "Tech
        // Institute" into "<font color="#FF634C">Tech</font> Institute", which Html.fromHtml
        // renders as colored text.
        holder.setTextView(R.id.school_name, Html.fromHtml(item.getName().replace(getKeyword(),"<font color=\"#FF634C\">" + getKeyword() + "</font>")));
        holder.setTextView(R.id.school_name_en,item.getEname());
        // The user count fills the format string school_join_num via String.format.
        String string = getContext().getResources().getString(R.string.school_join_num);
        String text = String.format(string,item.getUser_num());
        holder.setTextView(R.id.join_tv,text);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
