/*
 * Robolectric tests for the home screen and the pages reached from it: tab switching and
 * double-back exit, the mine header, changing school through my-info and logging out, the feedback
 * page, and two utilities for dates and numbers. Each test clears the login singleton by
 * reflection so it starts like a fresh process, and home() builds HomeActivity with the
 * first-start flag cleared. Server-backed steps run against AppTestBase's NextServer and are
 * awaited with waitFor.
 */
package com.solrifen.next;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gu.baselibrary.utils.DateUtils;
import com.gu.baselibrary.utils.SPUtils;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.ui.activity.p.feedback.FeedBackActivity;
import com.solrifen.next.ui.activity.p.home.HomeActivity;
import com.solrifen.next.ui.activity.p.home.MyInfoActivity;
import com.solrifen.next.ui.activity.p.start.LoginActivity;
import com.solrifen.next.ui.activity.p.start.SelectSchoolActivity;
import com.solrifen.next.ui.frgment.p.home.DiscoverFragment;
import com.solrifen.next.utils.BaseUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /** 每个测试是一次新启动：登录单例从存储重新读 */
    @Before
    public void newProcess() throws Exception {
        Field f = LoginUserBean.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Nulling the static field drops in-memory login state left by earlier tests; for a static
        // field, set ignores the target object and takes null.
        f.set(null, null);
    }

    /** 已选过学校、欢迎图已看过的首页 */
    private static HomeActivity home() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "isFirsStart", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the header view can be found, since it may not exist right after setup.
        waitFor(() -> home.findViewById(R.id.user_name_tv) != null);
        return home;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J3：底部按钮切换四个页面；连按两次返回：先提示，再关掉所有页面 */
    @Test
    public void tabsSwitchPagesAndBackTwiceExits() {
        HomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.vp_main);
        int[] tabs = {R.id.tab_four, R.id.tab_two, R.id.tab_three, R.id.tab_one};
        // Tabs four, two, three and one map to pages 3, 1, 2 and 0; clicking out of order checks
        // each mapping rather than just stepping through neighbours.
        int[] pages = {3, 1, 2, 0};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
        }
        home.onBackPressed();
        assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second back press leads to System.exit, which this manager turns into a
        // SecurityException. checkPermission is emptied so that installing and later restoring the
        // manager is allowed.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onBackPressed();
        } catch (SecurityException expected) {
            // System.exit 被拦下
        } finally {
            System.setSecurityManager(old);
        }
        // isFinishing is still true, so the page was closed even though the exit was blocked.
        assertTrue(home.isFinishing());
    }

    /** J22：未登录时显示默认头部；头部进登录，意见反馈进反馈页 */
    @Test
    public void mineShowsLoggedOutHeaderAndOpensPages() {
        HomeActivity home = home();
        // Full-width spaces separate the characters, as BaseUtils.getMarginText produces them.
        assertEquals("未　登　录", text(home, R.id.user_name_tv));
        assertEquals(View.GONE, home.findViewById(R.id.auth_status_tv).getVisibility());
        home.findViewById(R.id.login_success_ll).performClick();
        nextActivity(LoginActivity.class);
        home.findViewById(R.id.suggestion_rl).performClick();
        nextActivity(FeedBackActivity.class);
    }

    /** J23：我的信息里换学校（标签变、发现页按新学校重载），退出登录（头部复原） */
    @Test
    public void myInfoChangesSchoolAndLogsOut() {
        LoginUserBean user = LoginUserBean.getInstance();
        // The login is saved and the school put into SP before home(), so the home page reads both
        // on start.
        user.setLogin(true);
        user.setId("1");
        user.setAlias("小明");
        user.setImg_url(server.url() + "/img/5d6d7e.png");
        user.save();
        SPUtils.put(RuntimeEnvironment.getApplication(), "school_name", "北京大学");
        HomeActivity home = home();
        assertEquals("小明", text(home, R.id.user_name_tv));
        RecyclerView discover = null;
        // The discover list is the RecyclerView with id viewpager inside DiscoverFragment.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof DiscoverFragment) discover = f.getView().findViewById(R.id.viewpager);
        final RecyclerView cards = discover;
        waitFor(() -> cards.getAdapter().getItemCount() == 5);   // 介绍页 + 北京大学的 4 个栏目
        final ViewPager posters = home.findViewById(R.id.ad_viewpager);
        waitFor(() -> posters.getAdapter().getCount() == 3);   // 北京大学的 3 张海报

        home.findViewById(R.id.login_success_ll).performClick();
        MyInfoActivity info = nextActivity(MyInfoActivity.class);
        assertEquals("小明", text(info, R.id.nick_name_tv));
        assertEquals("北京大学", text(info, R.id.school_name_tv));
        info.findViewById(R.id.change_school_rl).performClick();
        SelectSchoolActivity select = nextActivity(SelectSchoolActivity.class);
        final ListView list = select.findViewById(R.id.school_list);
        waitFor(() -> list.getAdapter().getCount() >= 3);
        list.performItemClick(null, 1, 1);   // 复旦大学
        waitFor(select::isFinishing);
        // The result is handed back by hand along with select's own intent; MyInfoActivity then
        // reloads the school from SP.
        shadowOf(info).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("复旦大学", text(info, R.id.school_name_tv));
        waitFor(() -> cards.getAdapter().getItemCount() == 2);   // 介绍页 + 复旦大学的 1 个栏目
        final ArrayList<View> fudan = new ArrayList<>();
        // findViewsWithText appends, so the list is cleared on every round; exactly one poster
        // view must show the new school's text.
        waitFor(() -> {   // 海报换成复旦大学的 2 张
            fudan.clear();
            posters.findViewsWithText(fudan, "复旦的夏天", View.FIND_VIEWS_WITH_TEXT);
            return posters.getAdapter().getCount() == 2 && fudan.size() == 1;
        });

        info.findViewById(R.id.login_out_btn).performClick();
        assertTrue(info.isFinishing());
        // The home header reverts only once the logout event reaches it, so the test awaits it
        // instead of reading it at once.
        waitFor(() -> "未　登　录".equals(text(home, R.id.user_name_tv)));
        assertFalse(LoginUserBean.getInstance().isLogin());
    }

    /** J24：反馈。空内容提示；有内容则提交、提示成功并关闭 */
    @Test
    public void feedbackPostsThenCloses() {
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        page.findViewById(R.id.send_tv_ll).performClick();
        // Empty content shows the hint as a toast and keeps the page open.
        assertEquals(page.getString(R.string.feedback_feedback_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        ((EditText) page.findViewById(R.id.feedback_et)).setText("希望加上夜间模式");
        page.findViewById(R.id.send_tv_ll).performClick();
        waitFor(page::isFinishing);
        assertEquals(page.getString(R.string.feedback_success_tip), ShadowToast.getTextOfLatestToast());
    }

    /** 服务器时间（ISO 8601 的几种写法）转成显示用的本地时间；认不出的原样返回 */
    @Test
    public void serverTimesShowAsLocalTime() {
        TimeZone old = TimeZone.getDefault();
        // Fixed to UTC+8 so the expectations don't depend on the machine, and restored in finally.
        // For example, 18:30 at -04:00 is 22:30 UTC, which is 06:30 the next day in Shanghai.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("2016-09-01 09:00", DateUtils.ISO8601Formater("2016-09-01T09:00:00+08:00"));
            assertEquals("2016-09-01 09:00", DateUtils.ISO8601Formater("2016-09-01T09:00:00+0800"));
            assertEquals("2016-05-01 12:00", DateUtils.ISO8601Formater("2016-05-01T04:00:00.000Z"));
            assertEquals("2016-09-01 06:30", DateUtils.ISO8601Formater("2016-08-31T18:30:00-04:00"));
            assertEquals("昨天", DateUtils.ISO8601Formater("昨天"));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    /** 数字串转 int（如图集张数）；转不了给默认值 */
    @Test
    public void numberStringsConvertOrFallBack() {
        assertEquals(12, BaseUtils.convertToInt("12", 0));
        assertEquals(-3, BaseUtils.convertToInt("-3", 0));
        assertEquals(7, BaseUtils.convertToInt(null, 7));
        assertEquals(7, BaseUtils.convertToInt("", 7));
        assertEquals(7, BaseUtils.convertToInt("十二", 7));
        // Integer.parseInt accepts no decimal point, and 99999999999 exceeds Integer.MAX_VALUE
        // (2147483647), so both return the fallback 7.
        assertEquals(7, BaseUtils.convertToInt("3.5", 7));
        assertEquals(7, BaseUtils.convertToInt("99999999999", 7));
    }
}
