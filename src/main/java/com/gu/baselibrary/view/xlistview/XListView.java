package com.gu.baselibrary.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh (header) and pull-up load more (footer), both built in code.
 */
public class XListView extends ListView {

    private final XPull mPull = new XPull(getContext()) {
        @Override
        boolean isTop() {
            return getFirstVisiblePosition() == 0;
        }

        @Override
        boolean isBottom() {
            return getLastVisiblePosition() == getCount() - 1;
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

    private IXListViewListener mListener;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView(mPull.mHeaderView, null, false);
        addFooterView(mPull.mFooterView, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mPull.mEnablePullLoad = enable;
    }

    /**
     * When true, showing the last row loads more by itself; otherwise the user has to pull up
     * past the end and let go.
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

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mPull.stopRefresh();
    }

    public void stopLoadMore() {
        mPull.stopLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPull.onTouchEvent(ev)) {
            setSelection(0);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // AbsListView calls this after every scroll of its rows.
        super.onScrollChanged(l, t, oldl, oldt);
        mPull.onScrollChanged();
    }

    /**
     * Refresh and load-more callbacks.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
