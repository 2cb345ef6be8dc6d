/*
 * Lets the user pick a school from a searchable list. The full list comes from the server on first
 * load and from the local database afterwards. initViewsAndEvents starts the load and wires list
 * taps to schoolUser and search typing to searchSchool, which filters the database. A successful,
 * non-empty network fetch shows the list, saves each entry and sets the "isFirstLoad" preference
 * to false, so later launches read the database. Choosing a school sends a PUT, stores its icon,
 * name and ename in preferences, then either returns RESULT_OK when from_mine is set or opens
 * HomeActivity.
 */
package com.solrifen.next.ui.activity.p.start;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.utils.NetUtils;
import com.gu.baselibrary.utils.SPUtils;
import com.solrifen.next.NEXTApplication;
import com.solrifen.next.R;
import com.solrifen.next.bean.CollegeBean;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.activity.p.home.HomeActivity;
import com.solrifen.next.ui.activity.v.start.SelectSchoolActivityView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class SelectSchoolActivity extends BaseActivityPresenter<SelectSchoolActivityView>{
    private ListView schoolList;
    private CollegeBean collegeBean;

    private EditText searchET;



    /**
     * Read from the "from_mine" extra; false means a chosen school opens HomeActivity, true means
     * the screen only returns a result.
     */
    private boolean from_mine = false;
    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return TransitionMode.FADE;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected Class<SelectSchoolActivityView> getDelegateClass() {
        return SelectSchoolActivityView.class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        from_mine = extras.getBoolean("from_mine");
    }

    @Override
    protected void doOnNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void doOnNetworkDisConnected() {

    }


    @Override
    protected void initViewsAndEvents() {
        // getSchools touches only viewDelegate, so it can run before schoolList is looked up
        // below.
        getSchools();
        schoolList = viewDelegate.get(R.id.school_list);
        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter supplied through the view must hold CollegesEntity items; the tapped
                // entity is what schoolUser sends and stores.
                CollegeBean.CollegesEntity entity = (CollegeBean.CollegesEntity) parent.getAdapter().getItem(position);
                schoolUser(entity);
            }
        });


        searchET = viewDelegate.get(R.id.search_et);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs a fresh database query; clearing the field gives the pattern
                // "%%", which matches every non-null name.
                searchSchool(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    public void getSchools(){
        // The dialog is dismissed by onFinished on the network path, or at the end of
        // getSchoolsFromDB.
        viewDelegate.showDialog();
        if(isFirstLoad()){//第一次加载
            LogUtils.e(TAG_LOG,"第一次加载");
            getSchoolsFromNet();
        }else{
            LogUtils.e(TAG_LOG,"非第一次加载");
            getSchoolsFromDB();
        }
    }


    /**
     * 网络获取所有学校
     */
    public void getSchoolsFromNet(){
        RequestParams requestParams = new RequestParams("http://203.0.113.10/v1/colleges");
        HttpRequest.getInstance().request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                collegeBean = gson.fromJson(result,CollegeBean.class);
                // Only a non-empty result is shown, saved and clears the first-load flag; a null
                // or empty result leaves the flag true, so the next launch asks the server again.
                if(collegeBean != null && collegeBean.getColleges() != null && collegeBean.getColleges().size() > 0){
                    viewDelegate.setSchools(collegeBean,"");
                    saveSchools(collegeBean);
                    SPUtils.put(SelectSchoolActivity.this,"isFirstLoad",false);
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The flag is untouched on error, so getSchools keeps choosing the network until
                // one fetch succeeds.
                viewDelegate.showToast(R.string.school_list_failed_tip);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the dialog closes in every case.
                viewDelegate.dissmissDialog();
            }
        });
    }


    /**
     * 保存全部学校数据到DB
     */
    public void saveSchools(CollegeBean collegeBean){
        try {
            // Entities are saved one at a time; if one save throws, the loop stops there and the
            // rest of the list is not saved.
            for(CollegeBean.CollegesEntity entity:collegeBean.getColleges()){
                NEXTApplication.db.save(entity);
            }
        } catch (Throwable e) {
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
            LogUtils.e("SaveCollege","error:-------------------------------------->"+e.getMessage());
        }
    }


    /**
     * 从数据库快速获取所有学校列表
     */
    public void getSchoolsFromDB(){
        List<CollegeBean.CollegesEntity> colleges = new ArrayList<>();
        collegeBean = new CollegeBean();
        try {
            // If the query throws, colleges stays the empty list created above, so the view
            // receives an empty list instead of stale data.
            colleges = NEXTApplication.db.selector(CollegeBean.CollegesEntity.class).findAll();
        } catch (Throwable e) {
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
            LogUtils.e("SaveCollege","error:-------------------------------------->"+e.getMessage());
        }
        collegeBean.setColleges(colleges);
        // The getColleges check skips the view update when findAll returned null.
        if(collegeBean != null && collegeBean.getColleges() != null){
            viewDelegate.setSchools(collegeBean,"");
        }
        viewDelegate.dissmissDialog();
    }

    /**
     * 添加模糊查询
     */
    public void searchSchool(String content){
        List<CollegeBean.CollegesEntity> colleges = new ArrayList<>();
        collegeBean = new CollegeBean();
        try {
            // Substring match: typing "art" gives the pattern "%art%", matching any name
            // containing "art".
            colleges = NEXTApplication.db.selector(CollegeBean.CollegesEntity.class).where( "name","LIKE","%"+content+"%").findAll();
        } catch (Throwable e) {
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
            LogUtils.e("SaveCollege","error:-------------------------------------->"+e.getMessage());
        }
        collegeBean.setColleges(colleges);
        if(collegeBean != null && collegeBean.getColleges() != null){
            // The query text goes to the view with the results; the full-list loads pass an empty
            // string instead.
            viewDelegate.setSchools(collegeBean,content);
        }
    }


    /**
     * SP中取出isFirstLoad
     * 如果是第一次加载isFirstLoad=true；否则，isFirstLoad=false；
     */
    public boolean isFirstLoad(){
        // Defaults to true when the key was never written, so a fresh install always fetches from
        // the server.
        return (Boolean) SPUtils.get(this,"isFirstLoad",true);
    }


    /**
     * 给服务器发送选择的学校消息
     * 调起首页页面
     */
    public void schoolUser(final CollegeBean.CollegesEntity entity) {
        viewDelegate.showDialog();
        // The request URL is the entity's self_url with "/user" appended; the request carries no
        // extra parameters.
        RequestParams requestParams = new RequestParams(entity.getSelf_url()+ "/user");
        HttpRequest.getInstance().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //写入SP
                SPUtils.put(getApplicationContext(),"school_icon",entity.getImg_url());
                SPUtils.put(getApplicationContext(),"school_name",entity.getName());
                SPUtils.put(getApplicationContext(),"school_ename",entity.getEname());
                //跳转首页
                if(from_mine){
                    // The result carries no data; the caller must read the selection from the
                    // preferences written above.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    Bundle bundle = new Bundle();
                    // HomeActivity receives the entity as a Parcelable under the key
                    // "collegesEntity".
                    bundle.putParcelable("collegesEntity", entity);
                    goThenKill(HomeActivity.class,bundle);
                }
                viewDelegate.showToast(R.string.school_set_success_tip);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure nothing is stored and the screen stays open for another choice.
                viewDelegate.showToast(R.string.school_set_failed_tip);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                viewDelegate.dissmissDialog();
            }
        });
    }


}
