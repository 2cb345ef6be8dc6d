/*
 * Builds the category screen: a draggable header with cover image, title, intro and round media
 * images above a scrolling feed list. DragTopLayout2 and the XScrollView coordinate so the header
 * can be dragged only while the content sits at its top. Panel state changes call dragOpen or
 * dragClose, which swap the title bar and header looks. onSliding blends the two and scales the
 * cover between those states. onRefresh and onBackTop scroll the content to the top first and set
 * isNeedOpenTop, so the scroll listener reopens the header 100 ms after y reaches 0.
 * setClassifyDate fills the list, stops the refresh spin through the handler and, on refresh,
 * animates the content in.
 */
package com.solrifen.next.ui.activity.v.classify;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.FrescoUtils;
import com.gu.baselibrary.utils.ScreenUtils;
import com.gu.baselibrary.view.ListViewForScrollView;
import com.gu.baselibrary.view.dragtoplayout.DragTopLayout2;
import com.gu.baselibrary.view.xlistview.XScrollView;
import com.nineoldandroids.view.ViewHelper;
import com.solrifen.next.R;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.OtherDiscoverBean;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.adapter.ClassifyListAdapter;
import com.solrifen.next.utils.BaseUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivityView extends AppDelegate {
    private View titleBgView;
    private ImageView refresh_iv,back_iv;
    private RotateAnimation animation;
    private TextView title_tv;

    private RelativeLayout top_view;
    private SimpleDraweeView cover_img;
    private LinearLayout tag_view;
    private TextView cover_title,cover_intro;
    private LinearLayout media_view;
    private LinearLayout media_no_panel;

    private DragTopLayout2 dragLayout;
    private XScrollView drag_content_view;

    private ListView classify_list_view;
    /**
     * The adapter holds this same list, so it is changed in place and every change needs
     * notifyDataSetChanged.
     */
    private List<FeedBean.FeedsEntity> datas = new ArrayList<>();
    private ClassifyListAdapter classifyListAdapter = null;

    private View title_bg_bottom_view;

    private static final int STOP_ANIM = 0;
     private static final int OPEN_TOP = 1;
    /**
     * Receives delayed messages: STOP_ANIM cancels the refresh rotation and OPEN_TOP slides the
     * header open; the null checks cover messages that arrive before initWidget.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_ANIM:
                    if(animation!=null){
                        animation.cancel();
                    }
                    break;
                case OPEN_TOP:
                    if(dragLayout!=null){
                        dragLayout.openTopView(true);
                    }break;
                default:
                    break;
            }
        }
    };

    /**
     * Last vertical scroll offset of the content; -1 until the first scroll event, which onRefresh
     * treats like the top because only values above 0 trigger a scroll back.
     */
    private int currentY = -1;
    /**
     * Set when a smooth scroll to the top was started so the header can open; cleared once y
     * reaches 0 so it fires only once.
     */
    private boolean isNeedOpenTop = false;


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_classify;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void initWidget() {
        dragLayout = get(R.id.drag_layout);
        titleBgView = get(R.id.title_bg_view);
        refresh_iv = get(R.id.refresh_iv);
        back_iv = get(R.id.back_iv);
        title_tv = get(R.id.title_tv);
        top_view = get(R.id.top_view);
        cover_img = get(R.id.cover_img);
        tag_view = get(R.id.tag_view);
        cover_title = get(R.id.cover_title);
        cover_intro = get(R.id.cover_intro);
        drag_content_view = get(R.id.drag_content_view);


        media_view = get(R.id.media_view);
        media_no_panel = get(R.id.media_no_panel);
        title_bg_bottom_view = get(R.id.title_bg_bottom_view);

        //拖拽布局，头部
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(getActivity().getApplicationContext()));
        top_view.setLayoutParams(topParams);

        // Height is 195 plus 4 dp in pixels times AutoUtils.getPercentHeight1px(), cast to int,
        // then passed through AutoUtils.getPercentHeightSize.
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , AutoUtils.getPercentHeightSize(
                (int) (195 + ScreenUtils.dp2px(getActivity(),4) * AutoUtils.getPercentHeight1px())));
        title_bg_bottom_view.setLayoutParams(bgParams);

        //旋转动画 初始化
        animation = new RotateAnimation(0.0f, 359f, Animation.RELATIVE_TO_SELF, 0.5F,Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(750);
        animation.setRepeatCount(Animation.INFINITE);//设置无限循环次数
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(false);
        // setAnimation only attaches the rotation; onRefresh starts it with startNow.
        refresh_iv.setAnimation(animation);

        //classify_list_view
        classify_list_view = (ListViewForScrollView) LayoutInflater.from(getActivity()).inflate(R.layout.activity_classify_sw_item,drag_content_view.getmContentLayout(),true).findViewById(R.id.classify_list_view);
        classifyListAdapter = new ClassifyListAdapter(getActivity(),datas);
        classify_list_view.setAdapter(classifyListAdapter);
        // The footer stays hidden until setClassifyDate delivers at least one item.
        drag_content_view.setFooterViewVisible(View.INVISIBLE);


        drag_content_view.setScrollViewListener(new XScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(XScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Opens the header only once, 100 ms after the smooth scroll lands exactly at y ==
                // 0; later scrolls to the top do not reopen it.
                if(isNeedOpenTop){//如果子view滚动到顶部，则在100毫秒后Top自动滑出
                    if(y == 0){
                        handler.sendEmptyMessageDelayed(OPEN_TOP,100);
                        isNeedOpenTop = false;
                    }
                }

                currentY = y;

                // At or above the top, header dragging is enabled and the closed-state look is
                // restored; any positive offset disables dragging so gestures scroll the list.
                if(y <= 0){
                    dragClose();
                    dragLayout.setDrag(true);
                }else{
                    dragLayout.setDrag(false);
                }

            }
        });


        dragLayout.setPanelListener(new DragTopLayout2.PanelListener() {
            @Override
            public void onPanelStateChanged(DragTopLayout2.PanelState panelState) {
                switch (panelState){
                    // Only COLLAPSED and EXPANDED change the look; other panel states fall through
                    // unchanged.
                    case COLLAPSED:
                        dragClose();
                        break;
                    case EXPANDED:
                        dragOpen();
                        break;
                }
            }

            @Override
            public void onSliding(float ratio) {//滑动时调用，ratio为滑动比例
                // The title-bar layers fade out as 1 - ratio while the header and tags fade in
                // with ratio; at ratio 0.5 all four sit at half alpha.
                ViewHelper.setAlpha(titleBgView,1.0f  - ratio);//顶部--闭合
                ViewHelper.setAlpha(title_bg_bottom_view,1.0f  - ratio);//顶部下面一条--闭合

                ViewHelper.setAlpha(top_view, ratio);//头部布局--打开
                ViewHelper.setAlpha(tag_view, ratio);//Tag布局--打开
                //缩放SimpleDraweeView
                if(1.0f < ratio && ratio <1.5){
                    ViewHelper.setScaleX(cover_img, ratio);
                    ViewHelper.setScaleY(cover_img, ratio);
                }else if(ratio <= 1.0f){
                    ViewHelper.setScaleX(cover_img, 2.0f - ratio);
                    ViewHelper.setScaleY(cover_img, 2.0f - ratio);
                }
            }

            @Override
            public void onRefresh() {
            }
        });
        // Applies the open-state look once at setup, before any panel event has arrived.
        dragOpen();

    }

    public void initData(OtherDiscoverBean otherDiscoverBean){
        // The name fills both the cover title, through BaseUtils.getMarginText, and the bar title
        // shown when the header is closed.
        cover_title.setText(BaseUtils.getMarginText(otherDiscoverBean.getName()));
        cover_intro.setText(otherDiscoverBean.getSumm());
        title_tv.setText(otherDiscoverBean.getName());
        FrescoUtils.loadNormalImg(cover_img, Uri.parse(otherDiscoverBean.getImg_url()));
        List<String> smallImgs = otherDiscoverBean.getMedia_img_urls();
        // A null list hides the media row, while an empty list shows the row with no images.
        if(smallImgs != null){
            media_view.setVisibility(View.VISIBLE);
            // Every image shares this one 30 dp square size with 4 dp left and right margins.
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(getActivity(),30),ScreenUtils.dp2px(getActivity(),30));
            imgParams.setMargins(ScreenUtils.dp2px(getActivity(),4),0,ScreenUtils.dp2px(getActivity(),4),0);
            // Old images are cleared so a repeated initData call does not append duplicates.
            media_no_panel.removeAllViews();
            for(int i = 0; i< smallImgs.size();i++){
                SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
                // Each relative path is prefixed with the fixed server base and passed through
                // HttpRequest.url before loading as a circle.
                FrescoUtils.loadCircleImg(getActivity().getResources(),imageView,Uri.parse(HttpRequest.url("http://203.0.113.10" + smallImgs.get(i))));
                imageView.setLayoutParams(imgParams);
                media_no_panel.addView(imageView);
            }
        }else{
            media_view.setVisibility(View.GONE);
        }
    }


    /**
     * 关闭拖动View后
     * 设置各个控件属性
     */
    private void dragClose(){
        // Closed state: the content may scroll, the title bar is opaque, the header and tags are
        // hidden, icons are tinted dark and the title is shown.
        drag_content_view.setCanScroll(true);
        ViewHelper.setAlpha(titleBgView,1.0f);
        ViewHelper.setAlpha(title_bg_bottom_view,1.0f);
        ViewHelper.setAlpha(top_view, 0.0f);
        ViewHelper.setAlpha(tag_view, 0.0f);
        refresh_iv.setColorFilter(getActivity().getResources().getColor(R.color.black_txt));
        back_iv.setColorFilter(getActivity().getResources().getColor(R.color.black_txt));
        title_tv.setVisibility(View.VISIBLE);
    }
    /**
     * 打开拖动View后
     * 设置各个控件属性
     */
    private void dragOpen(){
        // Open state mirrors dragClose: content scrolling is locked, the title bar is hidden and
        // icons turn white over the cover.
        drag_content_view.setCanScroll(false);
        ViewHelper.setAlpha(titleBgView,0.0f);
        ViewHelper.setAlpha(title_bg_bottom_view,0.0f);
        ViewHelper.setAlpha(top_view, 1.0f);
        ViewHelper.setAlpha(tag_view, 1.0f);
        refresh_iv.setColorFilter(getActivity().getResources().getColor(R.color.white));
        back_iv.setColorFilter(getActivity().getResources().getColor(R.color.white));
        title_tv.setVisibility(View.INVISIBLE);
    }


    public void onRefresh(){
        // The spin runs until setClassifyDate posts STOP_ANIM.
        animation.startNow();

        // If the list is scrolled down, opening waits for the scroll listener to see y == 0;
        // otherwise the header opens at once.
        if(currentY > 0){
            drag_content_view.smoothScrollTo(0,0);
            isNeedOpenTop = true;
        }else{
            dragLayout.openTopView(true);
        }
    }

    public void onBackTop() {
        // Same logic as onRefresh, without starting the spin.
        if(currentY > 0){
            drag_content_view.smoothScrollTo(0,0);
            isNeedOpenTop = true;
        }else{
            dragLayout.openTopView(true);
        }
    }


    public void setClassifyDate(boolean refresh, FeedBean feedBean) {

        // refresh true replaces the list with the new feeds; false appends them as another page.
        if(refresh){
            datas.clear();
        }

        datas.addAll(feedBean.getFeeds());
        classifyListAdapter.notifyDataSetChanged();
        // The rotation stops 1.5 s after data arrives, not when the header finishes opening.
        handler.sendEmptyMessageDelayed(STOP_ANIM,1500);

        // The footer shows only while the list holds items.
        if(datas != null && datas.size() > 0){
            drag_content_view.setFooterViewVisible(View.VISIBLE);
        }else{
            drag_content_view.setFooterViewVisible(View.INVISIBLE);
        }


        if(refresh){
            // The entrance animation plays only for refreshed data, not for appended pages.
            startAnim(drag_content_view);
        }
    }

    public void startAnim(View view){
        // 透明度  显示
        ObjectAnimator holder = ObjectAnimator.ofFloat(view, "alpha",  0f, 1f);
        // 位移
        ObjectAnimator move = ObjectAnimator.ofFloat(view, "translationY", 800f, 0f);
        // 组合动画
        AnimatorSet animSet = new AnimatorSet();
        // Fades from 0 to 1 while sliding up from 800 px below to 0, both over 500 ms with an
        // accelerating curve.
        animSet.play(holder).with(move);
        animSet.setDuration(500);
        animSet.setInterpolator(new AccelerateInterpolator(1.0f));
        animSet.start();
    }

}
