/*
 * Drives a media account page: a draggable top panel holding a two-page header pager with dot
 * indicators, a scrolling feed list below it, and a title bar that fades between a transparent
 * look over the open panel and an opaque look when it collapses. initWidget looks up and sizes the
 * views, wires the scroll and panel listeners, then calls initPoster before initTopView, because
 * initTopView fills the shared pageViews array and notifies the adapter initPoster created. The
 * host then feeds data through setOriginData, setMediaInfo and setClassifyDate and triggers
 * onRefresh or onBackTop. A Handler delays stopping the refresh spin and reopening the panel,
 * while currentY and isNeedOpenTop carry state between scroll callbacks and those calls.
 */
package com.solrifen.next.ui.activity.v.pbnumber;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.FrescoUtils;
import com.gu.baselibrary.utils.ScreenUtils;
import com.gu.baselibrary.view.ListViewForScrollView;
import com.gu.baselibrary.view.ObservableViewpager;
import com.gu.baselibrary.view.PointerView;
import com.gu.baselibrary.view.dragtoplayout.DragTopLayout2;
import com.gu.baselibrary.view.xlistview.XScrollView;
import com.nineoldandroids.view.ViewHelper;
import com.solrifen.next.R;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.MediaBean;
import com.solrifen.next.bean.MediaDetailBean;
import com.solrifen.next.event.FollowEvent;
import com.solrifen.next.ui.adapter.AdViewpagerAdapter;
import com.solrifen.next.ui.adapter.ClassifyListAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PublicNumberActivityView extends AppDelegate {

    /**
     * Message codes for handler: STOP_ANIM cancels the refresh spin and OPEN_TOP expands the top
     * panel.
     */
    private static final int STOP_ANIM = 0;
    private static final int OPEN_TOP = 1;
    private DragTopLayout2 dragLayout;
    private View titleBgView;
    private RotateAnimation animation;
    private ImageView refresh_iv;
    private ImageView back_iv;
    private ObservableViewpager ad_viewpager;
    private TextView pbNameTV;
    private TextView pbDescTV;
    private TextView posterTV;
    private SimpleDraweeView pbHeadImg;
    private ListView classify_list_view;
    /**
     * Feed items shown by classifyListAdapter; the adapter is built over this same list, so it is
     * changed in place and followed by notifyDataSetChanged.
     */
    private List<FeedBean.FeedsEntity> datas = new ArrayList<FeedBean.FeedsEntity>();
    private ClassifyListAdapter classifyListAdapter = null;
    private AdViewpagerAdapter adViewpagerAdapter = null;
    /**
     * Header pages keyed by position 0 and 1; created empty in initWidget and filled in
     * initTopView.
     */
    private SparseArray<View> pageViews;
    private RelativeLayout top_view;
    private TextView title_tv;
    private View title_bg_bottom_view;
    private SimpleDraweeView cover_img;
    private ImageView followIV;
    private XScrollView drag_content_view;

    /**
     * Runs on the looper of the thread that builds this view; both cases check for null, so a
     * message handled before setup does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_ANIM:
                    if (animation != null) {
                        animation.cancel();
                    }
                    break;
                case OPEN_TOP:
                    if (dragLayout != null) {
                        dragLayout.openTopView(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last scroll offset reported by drag_content_view; it is -1 until the first scroll callback,
     * which onRefresh and onBackTop treat the same as being at the top.
     */
    private int currentY = -1;
    /**
     * Set when a scroll back to the top is requested; the scroll listener clears it and opens the
     * panel once y reaches 0.
     */
    private boolean isNeedOpenTop = false;
    private LinearLayout mOvalLayout;
    /**
     * Index of the selected indicator dot; starts at 0 to match the first dot that initOvalLayout
     * selects.
     */
    private int oldIndex = 0;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_pb_number;
    }

    @Override
    public void initWidget() {
        ad_viewpager = get(R.id.ad_viewpager);
        dragLayout = get(R.id.drag_layout);
        titleBgView = get(R.id.title_bg_view);
        refresh_iv = get(R.id.refresh_iv);
        back_iv = get(R.id.back_iv);
        title_tv = get(R.id.title_tv);
        top_view = get(R.id.top_view);
        cover_img = get(R.id.cover_img);
        drag_content_view = get(R.id.drag_content_view);
        title_bg_bottom_view = get(R.id.title_bg_bottom_view);
        mOvalLayout = get(R.id.home_ad_oval_ll);
        pageViews = new SparseArray<>();

        // The header area is made square: full width, and a height equal to the screen width in
        // pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(getActivity()
                .getApplicationContext()));
        top_view.setLayoutParams(layoutParams);

        // Height of the title background strip: 195 plus the pixel size of 4dp scaled by
        // AutoUtils.getPercentHeight1px(), truncated to int and then converted by
        // AutoUtils.getPercentHeightSize.
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, AutoUtils.getPercentHeightSize((int) (195f + ScreenUtils
                .dp2px(getActivity(), 4f) * AutoUtils.getPercentHeight1px())));
        title_bg_bottom_view.setLayoutParams(bgParams);

        // Turns the icon from 0 to 359 degrees about its own centre every 750 ms and repeats until
        // cancelled; setAnimation only attaches it, and onRefresh starts it.
        animation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(750);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(false);
        refresh_iv.setAnimation(animation);
        // With attachToRoot true, inflate returns the content layout it attached to, so the list
        // is looked up by id inside that parent; the cast needs the view to be a
        // ListViewForScrollView.
        classify_list_view = (ListViewForScrollView) LayoutInflater.from(getActivity()).inflate
                (R.layout.activity_pb_number_sw_item,
                        drag_content_view.getmContentLayout(), true).findViewById(R.id
                .classify_list_view);
        classifyListAdapter = new ClassifyListAdapter(getActivity(), datas);
        classify_list_view.setAdapter(classifyListAdapter);
        // The footer stays hidden until setClassifyDate has at least one item.
        drag_content_view.setFooterViewVisible(View.INVISIBLE);
        drag_content_view.setScrollViewListener(new XScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(XScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Completes a scroll to the top requested by onRefresh or onBackTop: the panel
                // opens 100 ms after the list reports y == 0, and the flag is cleared so this
                // fires once.
                if (isNeedOpenTop) {
                    if (y == 0) {
                        handler.sendEmptyMessageDelayed(OPEN_TOP, 100);
                        isNeedOpenTop = false;
                    }
                }
                currentY = y;
                // At the top the list takes the collapsed look and the panel may be dragged; once
                // scrolled down, dragging is turned off so the gesture scrolls the list.
                if (y <= 0) {
                    dragClose();
                    dragLayout.setDrag(true);
                } else {
                    dragLayout.setDrag(false);
                }
            }
        });
        dragLayout.setPanelListener(new DragTopLayout2.PanelListener() {
            @Override
            public void onPanelStateChanged(DragTopLayout2.PanelState panelState) {

                // Only the two end states restyle the title bar; other states keep what onSliding
                // set.
                switch (panelState) {
                    case COLLAPSED:
                        dragClose();
                        break;
                    case EXPANDED:
                        dragOpen();
                        break;
                }
            }

            @Override
            public void onSliding(float ratio) {
                // Crossfades as the panel moves: at ratio 0 the title background is opaque and the
                // header invisible, and at ratio 1 the reverse.
                ViewHelper.setAlpha(titleBgView, 1.0f - ratio);
                ViewHelper.setAlpha(title_bg_bottom_view, 1.0f - ratio);
                ViewHelper.setAlpha(top_view, ratio);
                // The cover scale mirrors about ratio 1: ratio 0.5 gives scale 1.5, ratio 1 gives
                // 1 and ratio 1.2 gives 1.2; at 1.5 or more the scale is not updated and keeps its
                // last value.
                if (1f < ratio && ratio < 1.5) {
                    ViewHelper.setScaleX(cover_img, ratio);
                    ViewHelper.setScaleY(cover_img, ratio);
                } else if (ratio <= 1f) {
                    ViewHelper.setScaleX(cover_img, 2f - ratio);
                    ViewHelper.setScaleY(cover_img, 2f - ratio);
                }
            }

            @Override
            public void onRefresh() {
            }
        });
        // Starts with the open-panel styling; initPoster has to run before initTopView, which
        // notifies the adapter that initPoster creates.
        dragOpen();
        initPoster();
        initTopView();
    }

    /**
     * Fills the title, avatar and names from a feed entry; needs initTopView to have created
     * pbHeadImg, pbNameTV and posterTV.
     */
    public void setOriginData(FeedBean.FeedsEntity feedsEntity){
        title_tv.setText(feedsEntity.getMedia_name());
        FrescoUtils.loadCircleImg(getActivity().getResources(), pbHeadImg, Uri.parse(feedsEntity.getMedia_img_url()));
        pbNameTV.setText(feedsEntity.getMedia_name());
        posterTV.setText(feedsEntity.getMedia_name());
    }

    /**
     * Same as the feed overload, using a media entry's name and image URL.
     */
    public void setOriginData(MediaBean.MediasEntity mediasEntity){
        title_tv.setText(mediasEntity.getName());
        FrescoUtils.loadCircleImg(getActivity().getResources(), pbHeadImg, Uri.parse(mediasEntity.getImg_url()));
        pbNameTV.setText(mediasEntity.getName());
        posterTV.setText(mediasEntity.getName());
    }

    private void initTopView() {
        // Drops any earlier pages so only the two pages built below remain.
        pageViews.clear();
        // Page 0 holds the avatar, name, tags and follow button; its views are kept in fields for
        // later updates.
        View pbPostOneView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pb_number_post_one, null);
        pbHeadImg = (SimpleDraweeView) pbPostOneView.findViewById(R.id.pb_head_img);
        pbNameTV = (TextView) pbPostOneView.findViewById(R.id.pb_name_tv);
        pbDescTV = (TextView) pbPostOneView.findViewById(R.id.pb_desc_tv);
        followIV = (ImageView) pbPostOneView.findViewById(R.id.follow_btn);
        followIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only posts a DO_FOLLOW FollowEvent on the default EventBus; the icon
                // changes only when setFollowIV or setMediaInfo is called.
                EventBus.getDefault().post(new FollowEvent(FollowEvent.DO_FOLLOW));
            }
        });
        pageViews.put(0, pbPostOneView);
        View pbPostTwoView = LayoutInflater.from(getActivity()).inflate
                (R.layout.item_pb_number_post_two, null);
        posterTV = (TextView) pbPostTwoView.findViewById(R.id.poster_tv);
        pageViews.put(1, pbPostTwoView);
        // Rebuilds the dots for the two pages, then tells the adapter that pageViews changed.
        initOvalLayout();
        adViewpagerAdapter.notifyDataSetChanged();
    }

    public void initPoster() {
        // Created over pageViews while it is still empty; initTopView later fills the array and
        // notifies this adapter.
        adViewpagerAdapter = new AdViewpagerAdapter(pageViews);
        ad_viewpager.setAdapter(adViewpagerAdapter);
        ad_viewpager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ad_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mOvalLayout != null && mViews.size() > 1) {
                    // Moves the selection from the previous dot to the dot of the new page and
                    // remembers its index.
                    mOvalLayout.getChildAt(oldIndex).setSelected(false);
                    mOvalLayout.getChildAt(position).setSelected(true);
                    oldIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    //set media info
    public void setMediaInfo(MediaDetailBean mediaDetailBean) {
        title_tv.setText(mediaDetailBean.getName());
        FrescoUtils.loadNormalImg(cover_img, Uri.parse(mediaDetailBean.getBack_img_url()));
        FrescoUtils.loadCircleImg(getActivity().getResources(), pbHeadImg, Uri.parse(mediaDetailBean.getImg_url()));
        pbNameTV.setText(mediaDetailBean.getName());

        // Joins the tags with a middle dot and then drops the trailing separator: tags a and b
        // build "a·b·" and end as "a·b"; no tags leave an empty string.
        String tagStr = "";
        for (String tag : mediaDetailBean.getTags()) {
            tagStr += tag + "\u00b7";
        }
        if (!TextUtils.isEmpty(tagStr)) {
            tagStr = tagStr.substring(0, tagStr.length() - 1);
        }
        pbDescTV.setText(tagStr);
        // Picks the on or off follow icon from isFollow().
        followIV.setImageResource(mediaDetailBean.isFollow() ? R.mipmap
                .btn_followed_on : R.mipmap.btn_followed_off);
        posterTV.setText(mediaDetailBean.getSumm());
    }

    /**
     * Collapsed look: list scrollable, opaque title bar, header hidden, dark icons and visible
     * title text.
     */
    private void dragClose() {
        drag_content_view.setCanScroll(true);
        ViewHelper.setAlpha(titleBgView, 1.0f);
        ViewHelper.setAlpha(title_bg_bottom_view, 1.0f);
        ViewHelper.setAlpha(top_view, 0.0f);
        refresh_iv.setColorFilter(getActivity().getResources().getColor(R.color.black_txt));
        back_iv.setColorFilter(getActivity().getResources().getColor(R.color.black_txt));
        title_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Open look, the inverse of dragClose: list scrolling off, transparent title bar, header
     * shown, white icons and title hidden.
     */
    private void dragOpen() {
        drag_content_view.setCanScroll(false);
        ViewHelper.setAlpha(titleBgView, 0.0f);
        ViewHelper.setAlpha(title_bg_bottom_view, 0.0f);
        ViewHelper.setAlpha(top_view, 1.0f);
        refresh_iv.setColorFilter(getActivity().getResources().getColor(R.color.white));
        back_iv.setColorFilter(getActivity().getResources().getColor(R.color.white));
        title_tv.setVisibility(View.INVISIBLE);
    }

    /**
     * Spins the refresh icon and brings the panel open: if the list is scrolled down it first
     * scrolls to 0 and lets the scroll listener open the panel, otherwise it opens at once. The
     * spin stops only when setClassifyDate posts STOP_ANIM.
     */
    public void onRefresh() {
        animation.startNow();
        if (currentY > 0) {
            drag_content_view.smoothScrollTo(0, 0);
            isNeedOpenTop = true;
        } else {
            dragLayout.openTopView(true);
        }
    }

    /**
     * Takes the same path back to an open panel as onRefresh, without starting the spin.
     */
    public void onBackTop() {
        if (currentY > 0) {
            drag_content_view.smoothScrollTo(0, 0);
            isNeedOpenTop = true;
        } else {
            dragLayout.openTopView(true);
        }
    }

    /**
     * refresh true replaces the list and false appends, so 10 items plus 5 appended feeds give 15;
     * the spin is cancelled 1500 ms later, and the content slides in only on refresh.
     */
    public void setClassifyDate(boolean refresh, FeedBean feedBean) {
        if (refresh) {
            datas.clear();
        }
        datas.addAll(feedBean.getFeeds());
        classifyListAdapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(STOP_ANIM, 1500);
        // The footer shows once the list has any item and hides when a refresh leaves it empty.
        if (datas != null && datas.size() > 0) {
            drag_content_view.setFooterViewVisible(View.VISIBLE);
        } else {
            drag_content_view.setFooterViewVisible(View.INVISIBLE);
        }
        if (refresh) {
            startAnim(drag_content_view);
        }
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
     * Builds one page indicator pointer per page; hides the indicator when there is only one page.
     */
    private void initOvalLayout() {
        // With fewer than two pages no dots are drawn and the strip collapses to height 0.
        if (mOvalLayout != null && pageViews.size() < 2) {
            mOvalLayout.removeAllViews();
            mOvalLayout.getLayoutParams().height = 0;
        } else if (mOvalLayout != null) {
            mOvalLayout.removeAllViews();
            // Each dot is a square as tall as the strip, and every dot but the last gets a right
            // margin of AutoUtils.getPercentWidthSize(26) pixels, so two pages give one gap.
            int Ovalheight = mOvalLayout.getLayoutParams().height;
            int Ovalmargin = AutoUtils.getPercentWidthSize(26);
            for (int i = 0; i < pageViews.size(); i++) {
                PointerView v = new PointerView(getActivity(), i);
                // Each dot has its own params, so each keeps its own margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Ovalheight,
                        Ovalheight);
                if (i != pageViews.size() - 1) {
                    layoutParams.setMargins(0, 0, Ovalmargin, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                v.setLayoutParams(layoutParams);
                v.setSelected(false);
                mOvalLayout.addView(v);
            }
            // The first dot starts selected, consistent with oldIndex starting at 0.
            mOvalLayout.getChildAt(0).setSelected(true);
        }
    }

    /**
     * Lets the host set the follow icon directly by resource id.
     */
    public void setFollowIV(int res) {
        followIV.setImageResource(res);
    }

    /**
     * Fades the view from alpha 0 to 1 while moving it from 800 px below its place up to 0, both
     * together over 500 ms with an accelerating curve.
     */
    public void startAnim(View view) {
        ObjectAnimator holder =
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f);
        ObjectAnimator move = ObjectAnimator.ofFloat(view,
                "translationY", 800F, 0F);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(holder).with(move);
        animSet.setDuration(500);
        animSet.setInterpolator(new AccelerateInterpolator(1f));
        animSet.start();
    }
}
