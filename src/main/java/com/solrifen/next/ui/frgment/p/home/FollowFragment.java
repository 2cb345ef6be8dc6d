/*
 * Shows a paged list of media accounts with pull-to-refresh and load-more. Pages of 10 are
 * requested at an offset kept in this fragment. A refresh asks for offset 0. On success it resets
 * the offset and the local list, and the offset then grows by the number of items received. After
 * every request, both loading indicators are stopped. Login, logout, a follow refresh action and a
 * school change each reload the first page. Tapping an item opens PublicNumberActivity with that
 * item's URL, name and whole bean.
 */
package com.solrifen.next.ui.frgment.p.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.gu.baselibrary.baseui.presenter.BaseFragmentPresenter;
import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.view.xlistview.XListView;
import com.solrifen.next.R;
import com.solrifen.next.bean.MediaBean;
import com.solrifen.next.event.ChangeSchoolEvent;
import com.solrifen.next.event.FollowEvent;
import com.solrifen.next.event.LoginOutSuccessEvent;
import com.solrifen.next.event.LoginSuccessEvent;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.activity.p.pbnumber.PublicNumberActivity;
import com.solrifen.next.ui.frgment.v.home.FollowFragmentView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class FollowFragment extends BaseFragmentPresenter<FollowFragmentView> implements XListView.IXListViewListener{
    private List<MediaBean.MediasEntity>medias=new ArrayList<>();
    private XListView media_list_view;
    /**
     * Holds the count of items received since the last successful refresh and is sent as the
     * offset of the next load-more. For example, a refresh that returns 10 sets it to 10, and a
     * following load-more returning 4 raises it to 14.
     */
    private int offset;
    @Override
    protected boolean isBindEventBus() {
        return true;
    }
    @Override
    protected Class getDelegateClass() {
        return FollowFragmentView.class;
    }
    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        media_list_view=viewDelegate.get(R.id.media_list_view);
        media_list_view.setPullRefreshEnable(true);
        media_list_view.setPullLoadEnable(true);
        // Pull-refresh and pull-load are both on, while auto-load is switched off; the listener
        // set next receives onRefresh and onLoadMore.
        media_list_view.setAutoLoadEnable(false);
        media_list_view.setXListViewListener(this);
        offset=0;
        // The offset is zeroed here, and the first page is then requested as a refresh so the view
        // replaces its contents.
        getMedias(true);
        media_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // The item comes from the adapter the list view itself uses, not from the medias
                // field, so that adapter resolves the position.
                bundle.putString("media_detail_url",((MediaBean.MediasEntity)parent.getAdapter().getItem(position)).getSelf_url());
                bundle.putString("media_name",((MediaBean.MediasEntity)parent.getAdapter().getItem(position)).getName());
                bundle.putParcelable("media",((MediaBean.MediasEntity)parent.getAdapter().getItem(position)));
                go(PublicNumberActivity.class,bundle);
            }
        });
    }

    /**
     * When refresh is true, the offset and local list are reset once the first page arrives, so a
     * failed refresh keeps them. The same flag tells the view whether to replace or append. A
     * response without a medias list changes nothing.
     */
    public void getMedias(final boolean refresh){
        RequestParams params = new RequestParams("http://203.0.113.10/v1/medias");
        // The page size of 10 is sent under the query name "limits".
        params.addQueryStringParameter("limits","10");
        // For example, a refresh sends 0 whatever the stored offset is, and a load-more after 14
        // items sends 14.
        params.addQueryStringParameter("offset",(refresh?0:offset)+"");
        HttpRequest.getInstance().request(HttpMethod.GET,params,new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG + "RESULT==>", result);
                Gson gson=new Gson();
                MediaBean mediaBean=gson.fromJson(result,MediaBean.class);
                if (mediaBean!=null&&mediaBean.getMedias()!=null){
                    if (refresh){
                        offset=0;
                        medias.clear();
                    }
                    // The view gets the refresh flag and the raw bean and decides itself whether
                    // to replace or append. The local list and offset are updated after it.
                    viewDelegate.setMedias(refresh,mediaBean);
                    medias.addAll(mediaBean.getMedias());
                    offset+=mediaBean.getMedias().size();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs once the request ends, whatever the outcome, so both indicators
                // stop whichever one was active.
                onLoad();
            }
        });
    }


    public void onRefresh() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        getMedias(true);
                        break;
                }
            }
        };
        // Each pull creates a new Handler bound to the calling thread's looper and runs the fetch
        // 800ms later. Two quick pulls therefore send two requests.
        handler.sendEmptyMessageDelayed(0, 800);
    }

    public void onLoadMore() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        getMedias(false);
                        break;
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 800);
    }

    private void onLoad() {
        media_list_view.stopRefresh();
        media_list_view.stopLoadMore();
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        getMedias(true);
    }

    public void onEventMainThread(LoginOutSuccessEvent event) {
        getMedias(true);
    }
    public void onEventMainThread(FollowEvent followEvent){
        // Only the DO_REFRESH action reloads, and other follow actions are ignored here.
        if (followEvent.action==FollowEvent.DO_REFRESH){
            getMedias(true);
        }
    }

    /**
     * Like the login and logout handlers, a school change restarts paging from offset 0.
     */
    public void onEventMainThread(ChangeSchoolEvent event) {
        getMedias(true);
    }
}
