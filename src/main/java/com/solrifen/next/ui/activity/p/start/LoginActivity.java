/*
 * Presenter for the login screen. It signs the user in through WeChat, then registers them with
 * the app's server. Tapping the login button starts a chain of asynchronous steps, each begun from
 * the previous step's success. First the WeChat authorization is stored in AuthBean, then the
 * WeChat profile is fetched and stored in WeiXinUserBean. Next a server user is created and stored
 * in LoginUserBean, and last a token is requested for that user. Only the last step marks the
 * login, posts LoginSuccessEvent, may return the user to the caller, and closes the screen. A
 * failed step ends the chain, mostly with a toast.
 */
package com.solrifen.next.ui.activity.p.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.gu.baselibrary.baseui.presenter.BaseActivityPresenter;
import com.gu.baselibrary.utils.LogUtils;
import com.gu.baselibrary.utils.NetUtils;
import com.solrifen.next.R;
import com.solrifen.next.bean.AuthBean;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.bean.PostAuthToken;
import com.solrifen.next.bean.TempAuthBean;
import com.solrifen.next.bean.TempUserBean;
import com.solrifen.next.bean.WeiXinUserBean;
import com.solrifen.next.event.LoginSuccessEvent;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.activity.v.start.LoginActivityView;
import com.solrifen.next.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Description:登录-Presenter
 */
public class LoginActivity extends BaseActivityPresenter<LoginActivityView> {

    /**
     * When true, the logged-in user is handed back through setResult before finishing.
     */
    private boolean needCallback;

    @Override
    protected Class<LoginActivityView> getDelegateClass() {
        return LoginActivityView.class;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to false, so callers that pass no flag get no result back.
        needCallback = extras.getBoolean("NeedCallback", false);

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        // This presenter only posts LoginSuccessEvent and handles no events itself.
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
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.exit_iv_ll:
                        finish();
                        break;
                    case R.id.weixin_login_btn:
                        goWeiXinLogin();
                        break;
                }
            }
        }, R.id.weixin_login_btn, R.id.exit_iv_ll);
    }

    private void goWeiXinLogin() {
        WXEntryActivity.loginAsWechat(new WXEntryActivity.WxEventListener() {
            @Override
            public void loginResponse(int errCode, String info) {
                if (errCode == SUCCESS_CODE) {
                    // A success code can still carry a WeChat error body containing an errcode
                    // key, so that text also counts as failure.
                    if (!TextUtils.isEmpty(info) && !info.contains("errcode")) {
                        Gson gson = new Gson();
                        AuthBean authBean = gson.fromJson(info, AuthBean.class);
                        // The singleton is reset, filled field by field from the parsed copy, then
                        // saved, so no value from an earlier login is kept.
                        AuthBean.getInstance().reset();
                        AuthBean.getInstance().setAccess_token(authBean.getAccess_token());
                        AuthBean.getInstance().setRefresh_token(authBean.getRefresh_token());
                        AuthBean.getInstance().setOpenid(authBean.getOpenid());
                        AuthBean.getInstance().setExpires_in(authBean.getExpires_in());
                        AuthBean.getInstance().setScope(authBean.getScope());
                        AuthBean.getInstance().setUnionid(authBean.getUnionid());
                        AuthBean.getInstance().save();
                        // The profile request reads the access token and openid that were just
                        // saved.
                        getUserBean();
                    } else {
                        viewDelegate.showToast("微信登录失败!");
                    }
                } else {
                    // For non-success codes, the text the listener passed as info is shown
                    // directly.
                    viewDelegate.showToast(info);
                }
            }
        });
    }

    private void getUserBean() {
        RequestParams params = new RequestParams("https://api.weixin.qq.com/sns/userinfo");
        params.addQueryStringParameter("access_token", AuthBean.getInstance().getAccess_token());
        params.addQueryStringParameter("openid", AuthBean.getInstance().getOpenid());
        HttpRequest.getInstance().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A body containing errcode is handled like a transport failure.
                if (TextUtils.isEmpty(result) || result.contains("errcode")) {
                    viewDelegate.showToast("微信登录失败!");
                } else {
                    Gson gson = new Gson();
                    WeiXinUserBean userBean = gson.fromJson(result, WeiXinUserBean.class);

                    WeiXinUserBean.getInstance().reset();
                    WeiXinUserBean.getInstance().setUnionid(userBean.getUnionid());
                    WeiXinUserBean.getInstance().setOpenid(userBean.getOpenid());
                    WeiXinUserBean.getInstance().setCity(userBean.getCity());
                    WeiXinUserBean.getInstance().setCountry(userBean.getCountry());
                    WeiXinUserBean.getInstance().setHeadimgurl(userBean.getHeadimgurl());
                    WeiXinUserBean.getInstance().setNickname(userBean.getNickname());
                    WeiXinUserBean.getInstance().setProvince(userBean.getProvince());
                    WeiXinUserBean.getInstance().setSex(userBean.getSex());
                    WeiXinUserBean.getInstance().save();
                    // createUser reads the openid, head image URL and nickname from the singleton
                    // saved just above.
                    createUser();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                viewDelegate.showToast("微信登录失败!");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                viewDelegate.showToast("微信登录失败!");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void createUser() {
        try {
            RequestParams requestParams = new RequestParams("http://203.0.113.10/v1/users");
            JSONObject jsonChild = new JSONObject();
            jsonChild.put("openid", WeiXinUserBean.getInstance().getOpenid());
            jsonChild.put("img_url", WeiXinUserBean.getInstance().getHeadimgurl());
            jsonChild.put("alias", WeiXinUserBean.getInstance().getNickname());
            // The body wraps the profile as {"user":{"openid":…,"img_url":…,"alias":…}}; a null
            // field is left out because JSONObject.put with null removes the key.
            requestParams.setBodyContent("{\"user\":" + jsonChild.toString() + "}");

            HttpRequest.getInstance().request(HttpMethod.POST, requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.e(TAG_LOG, "onSuccess==>" + result);
                    try {
                        Gson gson = new Gson();
                        // If the response lacks a user object, getUser() returns null and the
                        // chained calls throw; the catch reports this as a failed user creation.
                        TempUserBean tempLoginUserBean = gson.fromJson(result, TempUserBean.class);
                        LoginUserBean.getInstance().reset();
                        LoginUserBean.getInstance().setAlias(tempLoginUserBean.getUser().getAlias());
                        LoginUserBean.getInstance().setId(tempLoginUserBean.getUser().getId());
                        LoginUserBean.getInstance().setImg_url(tempLoginUserBean.getUser().getImg_url());
                        LoginUserBean.getInstance().setOpenid(tempLoginUserBean.getUser().getOpenid());
                        LoginUserBean.getInstance().setSelf_url(tempLoginUserBean.getUser().getSelf_url());
                        LoginUserBean.getInstance().save();
                        // The token request needs the id and openid saved just above.
                        authToke();
                    } catch (Exception e) {
                        viewDelegate.showToast("创建用户失败!");
                        LogUtils.e(TAG_LOG, "onSuccess==>" + e.toString());
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    viewDelegate.showToast("创建用户失败!");
                    LogUtils.e(TAG_LOG, "onError==>" + throwable.toString());
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    viewDelegate.showToast("创建用户失败!");
                    LogUtils.e(TAG_LOG, "onCancelled==>" + e.toString());
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (JSONException e) {
            // A JSON error while building the body is only printed; no toast is shown and the
            // screen stays open.
            e.printStackTrace();
        }
    }

    private void authToke() {
        RequestParams requestParams = new RequestParams("http://203.0.113.10/v1/auth/tokens");
        Gson gson = new Gson();
        // Builds the request body nested as auth, identity and user, with method "none" and the
        // openid and id taken from LoginUserBean.
        PostAuthToken.AuthEntity.IdentityEntity.UserEntity user = new PostAuthToken.AuthEntity.IdentityEntity.UserEntity();
        user.setOpenid(LoginUserBean.getInstance().getOpenid());
        user.setId(LoginUserBean.getInstance().getId());

        PostAuthToken.AuthEntity.IdentityEntity identityEntity = new PostAuthToken.AuthEntity.IdentityEntity();
        identityEntity.setMethod("none");
        identityEntity.setUser(user);

        PostAuthToken.AuthEntity authEntity = new PostAuthToken.AuthEntity();
        authEntity.setIdentity(identityEntity);

        PostAuthToken postAuthToken = new PostAuthToken();
        postAuthToken.setAuth(authEntity);
        requestParams.setBodyContent(gson.toJson(postAuthToken));

        LogUtils.e(TAG_LOG, "gson.toJson(postAuthToken)=>" + gson.toJson(postAuthToken));

        HttpRequest.getInstance().request(HttpMethod.POST, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // the response carries the auth token, so it is not logged
                LogUtils.e(TAG_LOG, "onSuccess");
                try {
                    Gson gson = new Gson();
                    TempAuthBean tempAuthBean = gson.fromJson(result, TempAuthBean.class);
                    // The login state is saved before the event is posted, so subscribers read the
                    // updated singleton.
                    LoginUserBean.getInstance().setLogin(true);
                    LoginUserBean.getInstance().setToken(tempAuthBean.getToken().getAudit_ids());
                    LoginUserBean.getInstance().save();

                    EventBus.getDefault().post(new LoginSuccessEvent());
                    // The result is set before finish(), so the caller receives it when this
                    // screen closes.
                    if (needCallback) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("loginUserBean", LoginUserBean.getInstance());
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } catch (Exception e) {
                    // Parse failures, including a response without a token object, end here with a
                    // toast and leave the screen open.
                    viewDelegate.showToast("认证失败!");
                    LogUtils.e(TAG_LOG, "onSuccess==>" + e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                viewDelegate.showToast("认证失败!");
                LogUtils.e(TAG_LOG, "onError==>" + throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                viewDelegate.showToast("认证失败!");
                LogUtils.e(TAG_LOG, "onCancelled==>" + e.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }
}
