package com.gu.baselibrary.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh (header) and pull-up load more (footer), both built in code.
 */
public class XListView extends ListView {

    /**
     * Finger travel is divided by this, so the header follows the finger with some resistance.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final XHeaderView mHeaderView;
    private final XFooterView mFooterView;

    private IXListViewListener mListener;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mEnableAutoLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;

    private float mLastY = -1;
    /**
     * Distance pulled up past the last row in the current gesture.
     */
    private float mPullUpDistance = 0;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new XHeaderView(context);
        addHeaderView(mHeaderView, null, false);
        mFooterView = new XFooterView(context);
        addFooterView(mFooterView, null, false);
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
     * When true, showing the last row loads more by itself; otherwise the user has to pull up
     * past the end and let go.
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

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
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
    public boolean onTouchEvent(MotionEvent ev) {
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
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (deltaY > 0 || mHeaderView.getVisibleHeight() > 0)) {
                    // Pulling the header open, or pushing it back while it is open.
                    int height = (int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO);
                    mHeaderView.setVisibleHeight(height);
                    mHeaderView.setState(height > mHeaderView.getContentHeight()
                            ? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
                    setSelection(0);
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
        // AbsListView calls this after every scroll of its rows.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mEnableAutoLoad && canLoadMore() && isBottom()) {
            startLoadMore();
        }
    }

    private boolean canLoadMore() {
        return mEnablePullLoad && !mPullLoading && mFooterView.getVisibility() == VISIBLE;
    }

    private boolean isBottom() {
        return getLastVisiblePosition() == getCount() - 1;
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
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
