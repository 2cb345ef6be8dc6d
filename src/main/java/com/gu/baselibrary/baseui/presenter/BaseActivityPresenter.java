package com.gu.baselibrary.baseui.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;

import com.gu.baselibrary.baseui.ActivityCollections;
import com.gu.baselibrary.baseui.view.AppDelegate;
import com.gu.baselibrary.utils.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * Presenter half of an activity page. onCreate does the whole setup, in this order: custom enter
 * transition, extras, delegate and content view, delegate widgets, EventBus, then
 * initViewsAndEvents().
 */
public abstract class BaseActivityPresenter<T extends AppDelegate> extends AppCompatActivity {

    protected final String TAG_LOG = getClass().getSimpleName();

    protected T viewDelegate;

    /**
     * Enter transitions a page can ask for through getCustomPendingTransitionType().
     */
    public enum TransitionMode {
        FADE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollections.getInstance().add(this);
        if (isCustomPendingTransition() && getCustomPendingTransitionType() == TransitionMode.FADE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // Subclasses read the extras without a null check, so they are only handed over when present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        viewDelegate.create(this, getLayoutInflater(), (ViewGroup) findViewById(android.R.id.content));
        setContentView(viewDelegate.getRootView());
        viewDelegate.initWidget();
        Toolbar toolbar = viewDelegate.getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
        initViewsAndEvents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (viewDelegate.getOptionsMenuId() != 0) {
            getMenuInflater().inflate(viewDelegate.getOptionsMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        ActivityCollections.getInstance().remove(this);
    }

    protected void go(Class<?> clazz) {
        go(clazz, null);
    }

    protected void go(Class<?> clazz, Bundle bundle) {
        startActivity(buildIntent(clazz, bundle));
    }

    protected void goForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        startActivityForResult(buildIntent(clazz, bundle), requestCode);
    }

    /**
     * Opens the page and closes this one.
     */
    protected void goThenKill(Class<?> clazz, Bundle bundle) {
        go(clazz, bundle);
        finish();
    }

    private Intent buildIntent(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    protected abstract Class<T> getDelegateClass();

    /**
     * Receives the intent's extras; only called when there are any.
     */
    protected abstract void getBundleExtras(Bundle extras);

    protected abstract boolean isCustomPendingTransition();

    protected abstract TransitionMode getCustomPendingTransitionType();

    /**
     * True to register this page with EventBus from onCreate to onDestroy.
     */
    protected abstract boolean isBindEventBus();

    protected abstract void doOnNetworkConnected(NetUtils.NetType type);

    protected abstract void doOnNetworkDisConnected();

    /**
     * Called last in onCreate, after the delegate's initWidget().
     */
    protected abstract void initViewsAndEvents();
}
