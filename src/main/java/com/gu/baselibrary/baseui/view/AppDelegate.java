package com.gu.baselibrary.baseui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * The view half of a page: it inflates the root layout, finds and caches views, and shows
 * toasts and the loading dialog. The presenter (activity or fragment) creates it by reflection,
 * so every delegate needs a public no-arg constructor.
 */
public abstract class AppDelegate {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Views already found by get(int), keyed by id.
     */
    protected final SparseArray<View> mViews = new SparseArray<View>();

    protected View rootView;

    private Activity activity;

    private ProgressDialog loadingDialog;

    public abstract int getRootLayoutId();

    /**
     * Called once the root view exists and the host activity is known.
     */
    public abstract void initWidget();

    /**
     * Menu resource for the activity's options menu; 0 for none.
     */
    public abstract int getOptionsMenuId();

    /**
     * Toolbar to use as the support action bar; null for none.
     */
    public abstract Toolbar getToolbar();

    /**
     * Inflates the root layout. container is only used for the root's layout params.
     */
    public void create(Activity activity, LayoutInflater inflater, ViewGroup container) {
        this.activity = activity;
        rootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The host activity, also for a fragment's delegate.
     */
    public Activity getActivity() {
        return activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            get(id).setOnClickListener(listener);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the loading dialog, built on first use.
     */
    public void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    /**
     * Closes the loading dialog; does nothing when it is not showing.
     */
    public void dissmissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
