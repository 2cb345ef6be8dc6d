package com.gu.baselibrary.baseui.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gu.baselibrary.baseui.view.AppDelegate;

import de.greenrobot.event.EventBus;

/**
 * Presenter half of a fragment page. onCreateView builds the delegate; initViewsAndEvents() runs
 * once the view exists. Inside a pager, onUserFirstVisible() comes the first time the page is
 * shown to the user, then onUserVisible()/onUserInvisible() each time it is shown and hidden.
 */
public abstract class BaseFragmentPresenter<T extends AppDelegate> extends Fragment {

    protected final String TAG_LOG = getClass().getSimpleName();

    protected T viewDelegate;

    /**
     * True once the view and initViewsAndEvents() are done.
     */
    private boolean isPrepared;

    private boolean isFirstVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        viewDelegate.create(getActivity(), inflater, container);
        viewDelegate.initWidget();
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents();
        isPrepared = true;
        // A pager may have made this page the current one before its view existed.
        if (isFirstVisible && getUserVisibleHint()) {
            isFirstVisible = false;
            onUserFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isPrepared) {
            return;
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onUserFirstVisible();
            } else {
                onUserVisible();
            }
        } else if (!isFirstVisible) {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void go(Class<?> clazz) {
        go(clazz, null);
    }

    protected void go(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected abstract Class<T> getDelegateClass();

    /**
     * True to register this page with EventBus from onCreate to onDestroy.
     */
    protected abstract boolean isBindEventBus();

    /**
     * The first time the page is shown to the user.
     */
    protected abstract void onUserFirstVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    /**
     * Called once the view is created, after the delegate's initWidget().
     */
    protected abstract void initViewsAndEvents();
}
