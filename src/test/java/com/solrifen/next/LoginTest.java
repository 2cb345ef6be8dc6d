/*
 * Drives WeChat login under Robolectric, once from the Mine page header and once from a
 * LoginActivity started for a result, using the inherited nextActivity and waitFor helpers. It
 * then checks that the logged-in user survives a simulated restart. Before each test the
 * LoginUserBean singleton is dropped so that the next getInstance rebuilds it from storage, and
 * the second test drops it again partway through to imitate a new process.
 */
package com.solrifen.next;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gu.baselibrary.utils.SPUtils;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.ui.activity.p.home.HomeActivity;
import com.solrifen.next.ui.activity.p.start.LoginActivity;
import com.solrifen.next.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** 新进程：登录单例下次 getInstance 时从存储重新读 */
    @Before
    public void newProcess() throws Exception {
        // Nulls the private static field named instance by reflection. If that field is renamed in
        // LoginUserBean, getDeclaredField throws NoSuchFieldException and every test here fails
        // before it starts.
        Field f = LoginUserBean.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static TextView mineName(HomeActivity home) {
        // Waits until the view exists before returning it, so callers don't get null from
        // findViewById.
        waitFor(() -> home.findViewById(R.id.user_name_tv) != null);
        return home.findViewById(R.id.user_name_tv);
    }

    private static HomeActivity home() {
        // Stored before buildActivity so the flag is already in place when HomeActivity runs its
        // setup.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isFirsStart", false);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** J21：我的页头部 -> 登录页 -> 微信登录；微信替身回调 WXEntryActivity，服务器建用户发 token，我的页显示用户 */
    @Test
    public void weixinLoginFromMineShowsUser() {
        HomeActivity home = home();
        // Captured before login, so the later wait checks that this same view on the already open
        // page is updated.
        final TextView name = mineName(home);
        home.findViewById(R.id.login_success_ll).performClick();
        LoginActivity login = nextActivity(LoginActivity.class);
        login.findViewById(R.id.weixin_login_btn).performClick();
        // The user's name is expected only after the WXEntryActivity started by the WeChat button
        // has run.
        nextActivity(WXEntryActivity.class);
        waitFor(() -> "测试同学".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.auth_status_tv).getVisibility());
        assertTrue(login.isFinishing());
    }

    /** 登录状态跨启动保留：登录页回传的用户，重启后从存储读回，首页我的页仍显示该用户 */
    @Test
    public void loginIsKeptAcrossStarts() throws Exception {
        // With NeedCallback true, the test expects the login page to finish with RESULT_OK and put
        // the user in the result intent, which is read below through the shadow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("NeedCallback", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.weixin_login_btn).performClick();
        nextActivity(WXEntryActivity.class);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        LoginUserBean returned = (LoginUserBean) shadowOf(login).getResultIntent().getSerializableExtra("loginUserBean");
        assertTrue(returned.isLogin());
        assertNotNull(returned.getToken());

        // Calling the @Before method again drops the singleton, so getInstance on the next line
        // must rebuild the user from storage. The matching token, id and alias show that the
        // returned user was persisted.
        newProcess();
        LoginUserBean kept = LoginUserBean.getInstance();
        assertTrue(kept.isLogin());
        assertEquals(returned.getToken(), kept.getToken());
        assertEquals(returned.getId(), kept.getId());
        assertEquals("测试同学", kept.getAlias());
        // home() builds a new HomeActivity after the reset, so the name it shows can only come
        // from stored state.
        assertEquals("测试同学", mineName(home()).getText().toString());
    }
}
