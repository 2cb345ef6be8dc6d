package com.gu.baselibrary.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView with pull-down refresh and pull-up load more. Its one child is built in code:
 * header, content layout, footer. Callers put their content into {@link #getmContentLayout()}
 * and give the view no XML children.
 */
public class XScrollView extends ScrollView {

    /**
     * Finger travel is divided by this, so the header follows the finger with some resistance.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final XHeaderView mHeaderView;
    private final LinearLayout mContentLayout;
    private final XFooterView mFooterView;

    private IXScrollViewListener mListener;
    private ScrollViewListener mScrollViewListener;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mEnableAutoLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private boolean mCanScroll = true;

    private float mLastY = -1;
    /**
     * Distance pulled up past the bottom in the current gesture.
     */
    private float mPullUpDistance = 0;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        mHeaderView = new XHeaderView(context);
        layout.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterView = new XFooterView(context);
        layout.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The container that holds the caller's content, between header and footer.
     */
    public ViewGroup getmContentLayout() {
        return mContentLayout;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mHeaderView.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    /**
     * When true, reaching the bottom loads more by itself; otherwise the user has to pull up past
     * the bottom and let go.
     */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    /**
     * Shows or hides the footer (View.VISIBLE / INVISIBLE / GONE). A footer that is not visible
     * loads nothing.
     */
    public void setFooterViewVisible(int visibility) {
        mFooterView.setVisibility(visibility);
    }

    /**
     * Turns user scrolling (and the pulls) on or off. Scrolling from code still works.
     */
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        mListener = listener;
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XHeaderView.STATE_NORMAL);
            mHeaderView.setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XFooterView.STATE_NORMAL);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanScroll) {
            return false;
        }
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getScrollY() == 0
                        && (deltaY > 0 || mHeaderView.getVisibleHeight() > 0)) {
                    // Pulling the header open, or pushing it back while it is open.
                    int height = (int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO);
                    mHeaderView.setVisibleHeight(height);
                    mHeaderView.setState(height > mHeaderView.getContentHeight()
                            ? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
                }
                if (canLoadMore() && isBottom() && (deltaY < 0 || mPullUpDistance > 0)) {
                    mPullUpDistance = Math.max(0, mPullUpDistance - deltaY / OFFSET_RADIO);
                    mFooterView.setState(mPullUpDistance > mFooterView.getHeight()
                            ? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mHeaderView.getVisibleHeight() > 0 && !mPullRefreshing) {
                    if (mHeaderView.getState() == XHeaderView.STATE_READY) {
                        startRefresh();
                    } else {
                        mHeaderView.setVisibleHeight(0);
                    }
                }
                if (mFooterView.getState() == XFooterView.STATE_READY) {
                    startLoadMore();
                }
                mPullUpDistance = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        if (mEnableAutoLoad && canLoadMore() && isBottom()) {
            startLoadMore();
        }
    }

    private boolean canLoadMore() {
        return mEnablePullLoad && !mPullLoading && mFooterView.getVisibility() == VISIBLE;
    }

    private boolean isBottom() {
        return getScrollY() + getHeight() >= getChildAt(0).getHeight();
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(XHeaderView.STATE_REFRESHING);
        mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        mPullLoading = true;
        mFooterView.setState(XFooterView.STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * Refresh and load-more callbacks.
     */
    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Every scroll change; y is the vertical offset, 0 at the top.
     */
    public interface ScrollViewListener {
        void onScrollChanged(XScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
