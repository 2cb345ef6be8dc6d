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

    private final XPull mPull = new XPull(getContext()) {
        @Override
        boolean isTop() {
            return getScrollY() == 0;
        }

        @Override
        boolean isBottom() {
            return getScrollY() + getHeight() >= getChildAt(0).getHeight();
        }

        @Override
        void onRefresh() {
            if (mListener != null) {
                mListener.onRefresh();
            }
        }

        @Override
        void onLoadMore() {
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    };
    private final LinearLayout mContentLayout;

    private IXScrollViewListener mListener;
    private ScrollViewListener mScrollViewListener;

    private boolean mCanScroll = true;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.addView(mPull.mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(mPull.mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
        mPull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mPull.mEnablePullLoad = enable;
    }

    /**
     * When true, reaching the bottom loads more by itself; otherwise the user has to pull up past
     * the bottom and let go.
     */
    public void setAutoLoadEnable(boolean enable) {
        mPull.mEnableAutoLoad = enable;
    }

    /**
     * Shows or hides the footer (View.VISIBLE / INVISIBLE / GONE). A footer that is not visible
     * loads nothing.
     */
    public void setFooterViewVisible(int visibility) {
        mPull.mFooterView.setVisibility(visibility);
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
        mPull.stopRefresh();
    }

    public void stopLoadMore() {
        mPull.stopLoadMore();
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
        mPull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        mPull.onScrollChanged();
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
