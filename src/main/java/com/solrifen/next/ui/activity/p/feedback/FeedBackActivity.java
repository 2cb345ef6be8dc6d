/*
 * Lets the user send feedback text and an optional contact, posting both as JSON to a fixed
 * feedback endpoint. initViewsAndEvents finds the two inputs and wires the close and send buttons.
 * Sending checks the text, shows a progress dialog and posts; on success it shows a toast and
 * closes through finishPage, which hides the keyboard first. The dialog is dismissed in the
 * request's onFinished, or in the catch if the JSON cannot be built.
 */
package com.solrifen.next.ui.activity.p.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.KeyBoardUtils;
import com.gu.baselibrary.utils.NetUtils;
import com.solrifen.next.R;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.activity.v.feedback.FeedBackActivityView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 反馈，用户意见或者建议
 */
public class FeedBackActivity  extends BaseActivityPresenter<FeedBackActivityView> {

    private EditText feedbackET;
    private EditText contactET;

    @Override
    protected Class<FeedBackActivityView> getDelegateClass() {
        return FeedBackActivityView.class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return TransitionMode.FADE;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void doOnNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void doOnNetworkDisConnected() {

    }

    @Override
    protected void initViewsAndEvents() {
        feedbackET=(EditText)viewDelegate.get(R.id.feedback_et) ;
        contactET=(EditText)viewDelegate.get(R.id.contact_et) ;
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.exit_iv_ll:
                        finishPage();
                        break;
                    case R.id.send_tv_ll:
                        postFeedBack();
                        break;
                    default:
                        break;
                }
            }
        },R.id.exit_iv_ll,R.id.send_tv_ll);
    }

    /**
     * 提交反馈
     */
    public void postFeedBack(){
        // Neither field is trimmed; only the feedback must be non-empty, and the contact is sent
        // even when empty.
        String feedback=feedbackET.getText().toString();
        String contact=contactET.getText().toString();
        if(!TextUtils.isEmpty(feedback)){
            // The dialog shown here is dismissed on each path: in onFinished after any callback,
            // or in the catch below.
            viewDelegate.showDialog();
            // 提交意见的内容
            try {
                RequestParams requestParams = new RequestParams("http://203.0.113.10/v1/feedbacks");
                JSONObject jsonFeedBack = new JSONObject();
                jsonFeedBack.put("content", feedback);
                jsonFeedBack.put("contact", contact);
                // The body nests the object under one key, for example
                // {"feedback":{"content":"hi","contact":""}} when no contact is given.
                requestParams.setBodyContent("{\"feedback\":"+jsonFeedBack.toString()+"}");
                HttpRequest.getInstance().request(HttpMethod.POST, requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // On success the page closes; on error it stays open, so the typed text
                        // remains for another try.
                        viewDelegate.showToast(R.string.feedback_success_tip);
                        finishPage();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        viewDelegate.showToast(R.string.feedback_failed_tip);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        viewDelegate.dissmissDialog();
                    }
                });
            } catch (JSONException e) {
                // No request was sent, so no callback will dismiss the dialog; it is closed here
                // instead.
                e.printStackTrace();
                viewDelegate.dissmissDialog();
            }
        }else{
            // Empty feedback sends nothing and shows the hint toast instead.
            viewDelegate.showToast(R.string.feedback_feedback_hint);
        }
    }

    /**
     * 关闭键盘并结束页面
     */
    public void finishPage(){
        // Used by both the close button and a successful send, so the keyboard is hidden on either
        // exit before the activity finishes.
        KeyBoardUtils.closeKeybord(feedbackET,FeedBackActivity.this);
        finish();
    }
}
