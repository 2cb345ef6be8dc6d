/*
 * Backs the school-picking screen with a college list under a count heading. initWidget must run
 * before setSchools, because setSchools uses the label and adapter that it sets up. setSchools
 * then refills the shared list in place and has the adapter redraw.
 */
package com.solrifen.next.ui.activity.v.start;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.gu.baselibrary.baseui.view.AppDelegate;
import com.solrifen.next.R;
import com.solrifen.next.bean.CollegeBean;
import com.solrifen.next.ui.adapter.SchoolListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectSchoolActivityView extends AppDelegate {

    private TextView schoolNumTV;
    private ListView schoolList;

    /**
     * Handed to the adapter by reference, so it is cleared and refilled rather than replaced.
     */
    private List<CollegeBean.CollegesEntity> collegeList = new ArrayList<>();
    private SchoolListAdapter schoolListAdapter = null;

    @Override
    public int getRootLayoutId(){
        return R.layout.activity_select_school;
    }//获取布局文件

    @Override
    public int getOptionsMenuId(){
        return 0;
    }//获取menu文件

    @Override
    public Toolbar getToolbar(){
        return null;
    };//如果该页面有toolBar，重写此方法，没有则不用

    @Override
    public void initWidget(){
        schoolNumTV = get(R.id.school_num_tv);
        schoolList = get(R.id.school_list);

        schoolListAdapter = new SchoolListAdapter(getActivity(), R.layout.item_school_list, collegeList);
        schoolList.setAdapter(schoolListAdapter);
    }//初始化控件


    public void setSchools(CollegeBean collegeBean, String keyword){
        collegeList.clear();
        collegeList.addAll(collegeBean.getColleges());
        schoolListAdapter.notifyDataSetChanged();
        schoolListAdapter.setKeyword(keyword);
        // For example, three colleges give the heading 共3所高校：.
        schoolNumTV.setText("共" + collegeList.size() + "所高校：");
    }
}
