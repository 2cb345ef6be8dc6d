/*
 * Turns touch and scroll events into pull-down refresh and pull-up load more for a scrolling view.
 * A subclass reports whether the view is at its top or bottom and forwards onRefresh and
 * onLoadMore. Touches enter through onTouchEvent and scrolls through onScrollChanged. mLastY,
 * mPullUpDistance and the two busy flags carry state from one event of a gesture to the next. A
 * refresh or load stays busy until stopRefresh or stopLoadMore clears its flag.
 */
package com.gu.baselibrary.view.xlistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pull-down refresh (header) and pull-up load more (footer) of XListView and XScrollView: the
 * header, footer, flags and touch handling. The view says whether it shows its top or bottom
 * and calls its listener.
 */
abstract class XPull {

    /**
     * Finger travel is divided by this, so the header follows the finger with some resistance.
     */
    private static final float OFFSET_RADIO = 1.8f;

    final XHeaderView mHeaderView;
    final XFooterView mFooterView;

    boolean mEnablePullRefresh = true;
    boolean mEnablePullLoad = true;
    boolean mEnableAutoLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;

    /**
     * -1 means no gesture is being tracked; UP and CANCEL set it back so the next touch starts
     * from a fresh reference point.
     */
    private float mLastY = -1;
    /**
     * Distance pulled up past the bottom in the current gesture.
     */
    private float mPullUpDistance = 0;

    XPull(Context context) {
        mHeaderView = new XHeaderView(context);
        mFooterView = new XFooterView(context);
    }

    abstract boolean isTop();

    abstract boolean isBottom();

    abstract void onRefresh();

    abstract void onLoadMore();

    void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mHeaderView.setVisibleHeight(0);
        }
    }

    void stopRefresh() {
        // Does nothing unless a refresh is running, so a repeated call changes nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XHeaderView.STATE_NORMAL);
            mHeaderView.setVisibleHeight(0);
        }
    }

    void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XFooterView.STATE_NORMAL);
        }
    }

    /**
     * @return whether this event pulled the header open or pushed it back
     */
    boolean onTouchEvent(MotionEvent ev) {
        boolean headerMoved = false;
        // If the first event seen is a MOVE rather than a DOWN, seeding mLastY here makes that
        // move's delta 0 instead of a jump measured from -1.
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
                // A positive deltaY means the finger moved down. The second alternative keeps
                // tracking once the header is open, so moving back up shrinks it again.
                if (mEnablePullRefresh && !mPullRefreshing && isTop()
                        && (deltaY > 0 || mHeaderView.getVisibleHeight() > 0)) {
                    // Example: with the header at 0 px and the finger 36 px lower, height = 0 + 36
                    // / 1.8 = 20; with a 60 px content height, READY needs more than 108 px of
                    // travel.
                    int height = (int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO);
                    mHeaderView.setVisibleHeight(height);
                    mHeaderView.setState(height > mHeaderView.getContentHeight()
                            ? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
                    headerMoved = true;
                }
                if (canLoadMore() && isBottom() && (deltaY < 0 || mPullUpDistance > 0)) {
                    // If the finger moves 18 px up (deltaY -18), the distance grows by 10; moving
                    // down subtracts and Math.max stops it at 0. The footer is not resized, only
                    // its state changes.
                    mPullUpDistance = Math.max(0, mPullUpDistance - deltaY / OFFSET_RADIO);
                    mFooterView.setState(mPullUpDistance > mFooterView.getHeight()
                            ? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // On release an open header starts a refresh if it was past its content height and
                // otherwise snaps shut; during a refresh it stays open.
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
        return headerMoved;
    }

    /**
     * Auto load: called after every scroll of the view.
     */
    void onScrollChanged() {
        // canLoadMore checks mPullLoading, so repeated scrolls at the bottom start only one load
        // until stopLoadMore.
        if (mEnableAutoLoad && canLoadMore() && isBottom()) {
            startLoadMore();
        }
    }

    private boolean canLoadMore() {
        return mEnablePullLoad && !mPullLoading && mFooterView.getVisibility() == View.VISIBLE;
    }

    private void startRefresh() {
        // The flag and state are set before the callback, so a listener that calls stopRefresh at
        // once still finds mPullRefreshing true and resets the header.
        mPullRefreshing = true;
        mHeaderView.setState(XHeaderView.STATE_REFRESHING);
        mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
        onRefresh();
    }

    private void startLoadMore() {
        mPullLoading = true;
        mFooterView.setState(XFooterView.STATE_LOADING);
        onLoadMore();
    }
}
