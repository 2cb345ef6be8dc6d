/*
 * Drives the home screen: a draggable top panel holding a horizontal poster carousel over a
 * vertically paged stack of content cards. initViewpager must run before the other public methods,
 * because it creates the carousel's page array, both adapters and the scroller that onRefresh,
 * goBackTop, setFeedDate and setPosterDate use. The panel listener switches between dragOpen and
 * dragClose, which swap the alphas of the header and top views and lock or unlock vertical paging.
 * Refresh and back-to-top scroll the stack back to the first card. The host's onPageScrolled and
 * onPageSelected calls, plus delayed handler messages, then reopen the panel, post an
 * IndexFreshEvent and stop the spinner.
 */
package com.solrifen.next.ui.frgment.v.home;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.utils.ScreenUtils;
import com.gu.baselibrary.view.ColorCoverImageView;
import com.gu.baselibrary.view.ObservableVerticalViewpager;
import com.gu.baselibrary.view.ObservableViewpager;
import com.gu.baselibrary.view.PointerView;
import com.gu.baselibrary.view.dragtoplayout.DragTopLayout;
import com.gu.baselibrary.view.verticalviewpager.ViewPagerScroller;
import com.nineoldandroids.view.ViewHelper;
import com.solrifen.next.R;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.bean.PosterBean;
import com.solrifen.next.event.IndexFreshEvent;
import com.solrifen.next.ui.adapter.AdViewpagerAdapter;
import com.solrifen.next.ui.adapter.ContentFragmentAdapter;
import com.solrifen.next.utils.GoDetailPageUtils;
import com.solrifen.next.view.EasyEatBeanView;
import com.solrifen.next.view.VerticalStackTransformer;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IndexFragmentView extends AppDelegate {
    /**
     * Scroll duration in milliseconds for the vertical pager's scroller; onRefresh and goBackTop
     * switch to a slower 1000 ms when they must travel back from a later card, and dragOpen or
     * setFeedDate restore this value.
     */
    private static final int NORMAL_DURTION = 600;
    /**
     * Message codes for handler, each sent delayed: OPEN_TOP expands the panel, REFRESH_EVENT
     * posts IndexFreshEvent, REFRESH_VIEWPAGER resets the item position and notifies, and
     * STOP_ANIM cancels the refresh spinner.
     */
    private static final int OPEN_TOP = 1;
    private static final int REFRESH_EVENT = 2;
    private static final int REFRESH_VIEWPAGER = 3;
    private static final int STOP_ANIM = 0;
    private ObservableViewpager ad_viewpager;
    private ObjectAnimator anim;
    private RotateAnimation animation;
    private DragTopLayout dragLayout;
    private EasyEatBeanView eat_bean_view;
    private TextView end_notice_tv;
    private LinearLayout mOvalLayout;
    /**
     * Poster page views keyed by index, created in initViewpager and passed to the carousel
     * adapter, then refilled by setPosterDate; its size also decides how many indicator dots
     * initOvalLayout builds.
     */
    private SparseArray<View> pageViews;
    private ColorCoverImageView poster_view;
    private ImageView refresh_iv;
    /**
     * Null until initViewpager runs, which is why dragOpen checks it; onRefresh, goBackTop and
     * setFeedDate use it without a check.
     */
    private ViewPagerScroller scroller;
    private View titleBgView;
    private View title_bg_bottom_view;
    private RelativeLayout top_view;
    private ObservableVerticalViewpager viewPager;
    private View viewpager_top_view;
    /**
     * Card count last reported by setFeedDate or unlikeRefresh; onPageSelected treats index
     * totalSize - 1 as the last card.
     */
    private int totalSize = 0;
    private ContentFragmentAdapter contentFragmentAdapter = null;//首页分类内容adapter
    private AdViewpagerAdapter adViewpagerAdapter = null;//轮播图adapter
    private List<String> imgUrls = new ArrayList<>();
    /**
     * Bound to the looper of the thread that creates this object; the delays let a scroll or panel
     * change run before the next step starts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_ANIM:
                    if(animation != null){
                        animation.cancel();
                    }
                    break;
                case OPEN_TOP:
                    if(dragLayout != null){
                        dragLayout.openTopView(true);
                    }
                    break;
                case REFRESH_EVENT:
                    EventBus.getDefault().post(new IndexFreshEvent());
                    break;
                case REFRESH_VIEWPAGER:
                    if(contentFragmentAdapter != null){
                        // POSITION_UNCHANGED before notifying keeps the existing card pages;
                        // unlikeRefresh sends this 500 ms after forcing a rebuild with
                        // POSITION_NONE.
                        contentFragmentAdapter.setItemPosition(ContentFragmentAdapter.POSITION_UNCHANGED);
                        contentFragmentAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    /**
     * Set when a refresh or back-to-top starts away from the first card; onPageScrolled clears it
     * once position 0 is reached and opens the panel.
     */
    private boolean isNeedOpenTop = false;
    private int currentPosition = 0;
    /**
     * Set by onRefresh when it starts off the first card; dragOpen clears it and posts the refresh
     * event once the panel has opened.
     */
    private boolean needFresh = false;
    /**
     * Index of the indicator dot selected last, moved on each carousel page change.
     */
    private int oldIndex = 0;

    @Override
    public int getRootLayoutId() {
        return R.layout.frag_index;
    }


    @Override
    public void initWidget() {//初始化控件

        dragLayout = get(R.id.drag_layout);
        titleBgView = get(R.id.title_bg_view);
        refresh_iv = get(R.id.refresh_iv);
        top_view = get(R.id.top_view);
        ad_viewpager = get(R.id.ad_viewpager);
        poster_view = get(R.id.poster_view);
        mOvalLayout =  get(R.id.home_ad_oval_ll);
        viewPager = get(R.id.view_pager);
        viewpager_top_view = get(R.id.viewpager_top_view);
        end_notice_tv = get(R.id.end_notice_tv);
        title_bg_bottom_view = get(R.id.title_bg_bottom_view);
        eat_bean_view = get(R.id.eat_bean_view);

        initTitleBg();

        // Fades the end-of-list notice in over 500 ms; started when the last card is selected or
        // when the feed has exactly one card.
        anim = ObjectAnimator.ofFloat(end_notice_tv, "alpha", 0f, 1.0f);
        anim.setDuration(500);

        // Makes the top panel square: its height equals the screen width, e.g. 1080 px tall on a
        // 1080 px wide screen.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenWidth(getActivity().getApplicationContext()));
        top_view.setLayoutParams(layoutParams);

        // Height is 195 plus 4 dp scaled by getPercentHeight1px, passed through
        // getPercentHeightSize; the same 195 sets the top of the strip and of the pager below.
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AutoUtils.getPercentHeightSize((int)(195+ ScreenUtils.dp2px(getActivity(),4)*AutoUtils.getPercentHeight1px())));
        title_bg_bottom_view.setLayoutParams(bgParams);

        RelativeLayout.LayoutParams viewpagerTopViewpaParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AutoUtils.getPercentHeightSize((int)(30+ ScreenUtils.dp2px(getActivity().getApplicationContext(),6)*AutoUtils.getPercentHeight1px())));
        // The strip is inset 15 width units on each side and starts 195 height units down.
        viewpagerTopViewpaParams.setMargins(AutoUtils.getPercentWidthSize(15),AutoUtils.getPercentHeightSize(195),AutoUtils.getPercentWidthSize(15),0);
        viewpager_top_view.setLayoutParams(viewpagerTopViewpaParams);
        // The pager starts where the strip does, so the strip shows above the card.
        ((RelativeLayout.LayoutParams) viewPager.getLayoutParams()).topMargin = AutoUtils.getPercentHeightSize(195);

        // Spins the refresh icon around its centre, one turn per 750 ms, without end; onRefresh
        // starts it and STOP_ANIM cancels it.
        animation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(750);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(false);
        refresh_iv.setAnimation(animation);

        dragLayout.setPanelListener(new DragTopLayout.PanelListener() {

            @Override
            public void onPanelStateChanged(DragTopLayout.PanelState state) {
                switch (state) {
                    case COLLAPSED:
                        dragClose();//关闭时
                        break;
                    case EXPANDED:
                        dragOpen();//打开时
                        break;
                }
            }
            @Override
            public void onRefresh() {
            }

            @Override
            public void onSliding(float ratio) {
                // Ratio grows as the panel opens, so the header, title strip and indicator fade
                // out while the top view fades in.
                ViewHelper.setAlpha(titleBgView, 1 - ratio);
                ViewHelper.setAlpha(title_bg_bottom_view,1 - ratio);
                ViewHelper.setAlpha(top_view, ratio);
                ViewHelper.setAlpha(eat_bean_view, 1 - ratio);
                // Poster scale: above 1 and below 1.5 it follows ratio; at or below 1 it is 2 -
                // ratio, e.g. ratio 0.25 gives 1.75 and ratio 1 gives 1, so both branches meet at
                // 1. At 1.5 or more the last scale is kept.
                if(1 < ratio && ratio < 1.5){
                    ViewHelper.setScaleX(poster_view,ratio);
                    ViewHelper.setScaleY(poster_view,ratio);
                }else if(ratio <= 1){
                    ViewHelper.setScaleX(poster_view,2 - ratio);
                    ViewHelper.setScaleY(poster_view,2 - ratio);
                }
            }
        });

    }
    /**
     * 初始化标题背景
     */
    private void initTitleBg() {

        // Starts in the open state; the scroller is still null and needFresh is false here, so
        // only the view state is set.
        dragOpen();
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * [关闭时调用] 允许滑动viewPager
     */
    private void dragClose() {
        // The card stack can be paged only while the panel is collapsed.
        viewPager.setScanScroll(true);
        if(contentFragmentAdapter != null){
            contentFragmentAdapter.setItemPosition(ContentFragmentAdapter.POSITION_UNCHANGED);
            contentFragmentAdapter.notifyDataSetChanged();
        }
        ViewHelper.setAlpha(eat_bean_view, 1.0f);
        ViewHelper.setAlpha(titleBgView, 1.0f);
        ViewHelper.setAlpha(title_bg_bottom_view, 1.0f);
        ViewHelper.setAlpha(top_view, 0.0f);
        // Dark icon over the now opaque header; dragOpen turns it white over the top view.
        refresh_iv.setColorFilter(getActivity().getResources().getColor(R.color.black_txt));
    }

    /**
     * [打开时调用] 禁止滑动viewPager
     */
    private void dragOpen() {
        // Opening always returns the stack to the first card and locks it there, and restores
        // normal scroll speed after a slower trip back.
        viewPager.setCurrentItem(0);
        viewPager.setScrollY(0);
        viewPager.setScanScroll(false);
        eat_bean_view.setSelected(0);
        if (scroller != null)
            scroller.setScrollDuration(NORMAL_DURTION);
        ViewHelper.setAlpha(titleBgView, 0.0f);
        ViewHelper.setAlpha(eat_bean_view, 0.0f);
        ViewHelper.setAlpha(title_bg_bottom_view, 0.0f);
        ViewHelper.setAlpha(top_view, 1.0f);
        refresh_iv.setColorFilter(getActivity().getResources().getColor(R.color.white));
        if(needFresh){//回到顶部后发送刷新事件
            // needFresh is cleared right after, so the event is posted for this opening only.
            handler.sendEmptyMessageDelayed(REFRESH_EVENT,500);
            needFresh = false;
        }
    }

    /**
     * 重新刷新
     */
    public void onRefresh() {
        if(currentPosition == 0){//当前是第一个则刷新，否则滑倒第一个再刷新
            dragLayout.openTopView(true);
            scroller.setScrollDuration(NORMAL_DURTION);
            handler.sendEmptyMessageDelayed(REFRESH_EVENT, 500);
        }else {
            // Off the first card the panel cannot open yet: the flags hand off to onPageScrolled,
            // which opens the panel at position 0, and then to dragOpen, which posts the refresh.
            needFresh = true;
            isNeedOpenTop = true;
            scroller.setScrollDuration(1000);
        }
        viewPager.setCurrentItem(0);
        end_notice_tv.setAlpha(0.0f);
        // The spinner keeps turning until setFeedDate with refresh true sends STOP_ANIM 1500 ms
        // later.
        animation.startNow();
    }

    /**
     * Follows the same path as onRefresh without needFresh or the spinner, so the panel reopens
     * but no IndexFreshEvent is posted.
     */
    public void goBackTop(){
        if(currentPosition == 0){
            dragLayout.openTopView(true);
            scroller.setScrollDuration(NORMAL_DURTION);
        }else {
            isNeedOpenTop = true;
            scroller.setScrollDuration(1000);
        }
        viewPager.setCurrentItem(0);
        end_notice_tv.setAlpha(0.0f);
    }

    /**
     * [初始化viewpager]
     */
    public void initViewpager(FragmentManager fragmentManager, List<Fragment> fragments) {
        // Creates the page array, both adapters and the scroller that setPosterDate, onRefresh,
        // goBackTop, setFeedDate and unlikeRefresh rely on.
        pageViews = new SparseArray<>();
        adViewpagerAdapter = new AdViewpagerAdapter(pageViews);
        ad_viewpager.setAdapter(adViewpagerAdapter);
        ad_viewpager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ad_viewpager.setScrollViewListener(new ObservableViewpager.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableViewpager viewpager, int x, int y, int oldx, int oldy) {
                // Integer division gives the poster index and the remainder over the width gives
                // the progress toward the next one: on a 1080 px screen, x = 1620 gives index 1
                // and offset 0.5.
                poster_view.changeView(x/ScreenUtils.getScreenWidth(getActivity()), (float) (x - ScreenUtils.getScreenWidth(getActivity())*(x/ScreenUtils.getScreenWidth
                        (getActivity())))/ScreenUtils.getScreenWidth(getActivity()));
            }
        });
        ad_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mOvalLayout != null && mViews.size()>1) {
                    // Moves the selected dot from the previous page to the new one.
                    mOvalLayout.getChildAt(oldIndex).setSelected(false);
                    mOvalLayout.getChildAt(position).setSelected(true);
                    oldIndex = position;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        contentFragmentAdapter = new ContentFragmentAdapter(fragmentManager, fragments);
        //viewPager基本信息设置
        viewPager.setOffscreenPageLimit(4);
        viewPager.setPageTransformer(true, new VerticalStackTransformer(getActivity().getApplicationContext()));
        viewPager.setAdapter(contentFragmentAdapter);
        // The scroller is installed on the pager here, and refresh and back-to-top change its
        // duration at runtime.
        scroller = new ViewPagerScroller(getActivity());
        scroller.setScrollDuration(NORMAL_DURTION);
        scroller.initViewPagerScroll(viewPager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);//API 9
    }

    /**
     * 设置海报的数据
     */
    public void setPosterDate(final PosterBean posterDate) {
        // A null bean or poster list leaves the carousel unchanged.
        if (null == posterDate
                || null == posterDate.getPosters())
            return;
        // Rebuilds everything: back to page 0, old pages and URLs cleared, then one page and one
        // URL per poster at the same index.
        ad_viewpager.setCurrentItem(0);
        pageViews.clear();
        imgUrls.clear();
        // One params object is shared by every title view: 96 width units of side margin and 10 dp
        // above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .MATCH_PARENT);
        params.setMargins(AutoUtils.getPercentWidthSize(96), ScreenUtils.dp2px(getActivity(), 10), AutoUtils.getPercentWidthSize(96), ScreenUtils
                .dp2px(getActivity(), 10));
        for (int i = 0; i < posterDate.getPosters().size(); i++) {
            imgUrls.add(posterDate.getPosters().get(i).getImg_url());
            View adViewpagerContentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_next_title_poster, null);
            TextView tv = (TextView) adViewpagerContentView.findViewById(R.id.poster_tv);
            tv.setLayoutParams(params);
            tv.setText(posterDate.getPosters().get(i).getTitle());
            // The listener keeps this index and looks the poster up again when clicked.
            final int finalI = i;
            adViewpagerContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //视频走视频页
                    if(TextUtils.equals(posterDate.getPosters().get(finalI).getView_style(),"视频")){
                        GoDetailPageUtils.goToDetailPageVideo(getActivity(),viewPager,posterDate.getPosters().get(finalI).getSelf_url()
                                ,null,LoginUserBean.getInstance(),null,posterDate.getPosters().get(finalI));
                    }else {
                        GoDetailPageUtils.goToDetailPageWeb(getActivity(),v,posterDate.getPosters().get(finalI).getSelf_url()
                                ,null,LoginUserBean.getInstance(),null,null,posterDate.getPosters().get(finalI));
                    }
                }
            });
            pageViews.put(i, adViewpagerContentView);
        }
        // Dots and background images are rebuilt from the new page count and URL list before the
        // adapter is notified.
        initOvalLayout();
        poster_view.initDatas(imgUrls);
        adViewpagerAdapter.notifyDataSetChanged();
    }

    /**
     * The host calls this on pager scroll; it opens the panel 100 ms after the stack reaches the
     * first card, but only when a refresh or back-to-top asked for it.
     */
    public void onPageScrolled(int position) {
        if (position == 0 && isNeedOpenTop) {//滑回第一页后打开顶部
            handler.sendEmptyMessageDelayed(OPEN_TOP, 100);//延时打开顶部
            isNeedOpenTop = false;
        }
    }
    /**
     * [选择某一个viewpager]
     */
    public void onPageSelected(int position) {
        // currentPosition decides whether onRefresh and goBackTop can open the panel at once.
        currentPosition = position;
        // Only the last card shows the end notice, e.g. index 4 when totalSize is 5; any other
        // page cancels the fade and hides the notice.
        if(position == totalSize - 1){
            anim.start();
        }else {
            if(anim != null){
                anim.cancel();
            }
            end_notice_tv.setAlpha(0.0f);
        }
        // On the first card the panel may be dragged and the strip hides; any other card shows the
        // strip, applies the collapsed state and blocks dragging, so the panel can't be pulled
        // open mid-list.
        switch (position){
            case 0:
                dragLayout.setDrag(true);
                viewpager_top_view.setVisibility(View.GONE);
                break;
            default:
                viewpager_top_view.setVisibility(View.VISIBLE);
                dragClose();
                dragLayout.setDrag(false);
                break;
        }
    }

    /**
     * On refresh the spinner stops 1500 ms later, scroll speed resets, and POSITION_NONE makes the
     * pager rebuild the card pages. A single card is also the last one, so the end notice fades in
     * at once.
     */
    public void setFeedDate(int size,boolean refresh) {
        if(refresh){
            handler.sendEmptyMessageDelayed(STOP_ANIM,1500);
            scroller.setScrollDuration(NORMAL_DURTION);
            contentFragmentAdapter.setItemPosition(ContentFragmentAdapter.POSITION_NONE);
        }
        totalSize = size;
        contentFragmentAdapter.notifyDataSetChanged();
        if(size == 1){
            anim.start();
        }
        LogUtils.e(TAG + "totalSize==>",totalSize+"");
    }

    /**
     * size becomes totalSize. Notifies with -2, then with -1 500 ms later through REFRESH_VIEWPAGER.
     */
    public void unlikeRefresh(int size) {
        totalSize = size;
        contentFragmentAdapter.setItemPosition(ContentFragmentAdapter.POSITION_NONE);//-2强制刷新
        contentFragmentAdapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(REFRESH_VIEWPAGER, 500);
    }

    /**
     * Init ovalView according to the pageViews.size()
     */
    private void initOvalLayout() {
        // With fewer than two posters, including none, the container is emptied and hidden.
        if (mOvalLayout != null && pageViews.size()<2) {
            mOvalLayout.removeAllViews();
            mOvalLayout.setVisibility(View.GONE);
        } else if (mOvalLayout != null) {
            mOvalLayout.removeAllViews();
            mOvalLayout.setVisibility(View.VISIBLE);
            // Dots are square, sized to the container's layout height; all but the last get a
            // right gap of 26 width units.
            int Ovalheight = mOvalLayout.getLayoutParams().height;
            int Ovalmargin = AutoUtils.getPercentWidthSize(26);
            for (int i = 0; i < pageViews.size(); i++) {
                PointerView v = new PointerView(getActivity(), i);
                // Each indicator has its own params, so each keeps its own margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Ovalheight, Ovalheight);
                if(i != pageViews.size()-1){
                    layoutParams.setMargins(0, 0, Ovalmargin, 0);
                }else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                v.setLayoutParams(layoutParams);
                v.setSelected(false);
                mOvalLayout.addView(v);
            }
            // The first dot starts selected, matching the carousel being reset to page 0.
            mOvalLayout.getChildAt(0).setSelected(true);
        }
    }
}
