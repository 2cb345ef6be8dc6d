/*
 * Sends the app's requests through xUtils3 from one shared instance. request first rewrites the
 * URI through url, then adds a token header when LoginUserBean reports a login, then hands
 * everything to x.http(). url reads the next.server property on each call, so a value set or
 * cleared at runtime takes effect on the next request.
 */
package com.solrifen.next.http;

import com.solrifen.next.bean.LoginUserBean;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description:网络请求，所有接口都从这里发出（xUtils3）。
 * 已登录时带上 Authorization: Token &lt;token&gt;，服务器据此识别用户。
 * 系统属性 next.server（如 http://127.0.0.1:8088）设置后，代码里写死的服务器地址都改指向它。
 */
public class HttpRequest {

    /**
     * 代码里写死的地址（协议+主机）
     */
    private static final String[] HOSTS = {"http://203.0.113.10", "http://203.0.113.1", "https://api.weixin.qq.com"};

    private static final HttpRequest instance = new HttpRequest();

    public static HttpRequest getInstance() {
        return instance;
    }

    /**
     * 把写死的地址换成 next.server；没设置时原样返回
     */
    public static String url(String url) {
        String server = System.getProperty("next.server");
        if (server == null) {
            return url;
        }
        for (String host : HOSTS) {
            // The appended slash stops a host from matching a longer host that merely begins with
            // it. For example, with next.server set to S, a listed host H plus "/v1/feeds" becomes
            // S + "/v1/feeds".
            if (url.startsWith(host + "/")) {
                return server + url.substring(host.length());
            }
        }
        return url;
    }

    public Callback.Cancelable request(HttpMethod method, RequestParams params, Callback.CommonCallback<String> callback) {
        params.setUri(url(params.getUri()));
        LoginUserBean user = LoginUserBean.getInstance();
        if (user.isLogin()) {
            params.setHeader("Authorization", "Token " + user.getToken());
        }
        return x.http().request(method, params, callback);
    }
}
