/*
 * Tests the first-run flow under Robolectric against the server from AppTestBase. It covers splash
 * to welcome to school list to home, a failed school PUT that must leave nothing saved, a start
 * with a school already stored in SPUtils, and search filtering with keyword colouring. The tests
 * rely on the seed data giving exactly three colleges, one named 复旦大学.
 */
package com.solrifen.next;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gu.baselibrary.utils.SPUtils;
import com.solrifen.next.bean.CollegeBean;
import com.solrifen.next.ui.activity.p.home.HomeActivity;
import com.solrifen.next.ui.activity.p.start.SelectSchoolActivity;
import com.solrifen.next.ui.activity.p.start.SplashActivity;
import com.solrifen.next.ui.activity.p.start.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /** 新装的应用：本地库里没有学校（xUtils 的库在同一进程的各测试间是同一个） */
    @Before
    public void emptySchoolCache() throws Exception {
        // Deletes every CollegesEntity row, so the school list in each test has to be filled from
        // the server rather than from rows left by an earlier test.
        NEXTApplication.db.delete(CollegeBean.CollegesEntity.class);
    }

    @Test
    public void firstStartChoosesSchoolThenHome() {
        // The activity isn't kept; the test follows what it starts through nextActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextActivity(WelcomeActivity.class);
        SelectSchoolActivity select = nextActivity(SelectSchoolActivity.class);
        final ListView list = select.findViewById(R.id.school_list);
        // The list is filled asynchronously, so the test waits for at least one row before
        // clicking row 0.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        HomeActivity home = nextActivity(HomeActivity.class);
        // isShown is true only if the view and all of its ancestors are visible.
        assertTrue(home.findViewById(R.id.first_load_view).isShown());
    }

    /** J1 检查：设置学校的 PUT 失败时提示，不进首页，也不保存学校：下次启动仍进欢迎页 */
    @Test
    public void failedSchoolPutToasts() {
        SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        final ListView list = select.findViewById(R.id.school_list);
        // Three matches the number of colleges in the seed data; the test breaks if the seed
        // changes.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // With the server stopped, the PUT that sets the school cannot connect, which drives the
        // failure path.
        server.stop();
        // Passes a null row view with position 1 and id 1, so the item click handling must work
        // without the view itself.
        list.performItemClick(null, 1, 1);
        String failed = select.getString(R.string.school_set_failed_tip);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(select.isFinishing());
        // No activity was started after the failure, so the app neither went home nor opened
        // anything else.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A new splash with no school saved must still go to WelcomeActivity, which proves the
        // failed choice was not stored.
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextActivity(WelcomeActivity.class);
    }

    /** 已选过学校：启动页直接进首页，欢迎图显示这所学校 */
    @Test
    public void savedSchoolGoesStraightToHome() {
        Application app = RuntimeEnvironment.getApplication();
        // The icon URL uses the server's /img/ route, which builds a plain one-colour PNG from the
        // hex digits in the file name.
        SPUtils.put(app, "school_icon", server.url() + "/img/2471a3.png");
        SPUtils.put(app, "school_name", "复旦大学");
        SPUtils.put(app, "school_ename", "Fudan University");
        // With the three school keys stored, splash is expected to go straight to HomeActivity, as
        // the next line asserts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = nextActivity(HomeActivity.class);
        assertTrue(home.findViewById(R.id.first_load_view).isShown());
        assertEquals("复旦大学", ((TextView) home.findViewById(R.id.load_school_name)).getText().toString());
        assertEquals("Fudan University", ((TextView) home.findViewById(R.id.load_school_ename)).getText().toString());
    }

    /** J2：搜索学校，只剩名字含该字的行，关键字着色 */
    @Test
    public void searchFiltersSchoolsAndColoursText() {
        SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        final ListView list = select.findViewById(R.id.school_list);
        // Waits for all three seeded schools before typing, so the filter below acts on the full
        // list.
        waitFor(() -> list.getAdapter().getCount() == 3);
        ((EditText) select.findViewById(R.id.search_et)).setText("复旦");
        // Waits on laid-out child rows, so the assertions run only after the filter has reached
        // the view.
        waitFor(() -> list.getChildCount() == 1);
        // The count label must match exactly, including the full-width colon.
        assertEquals("共1所高校：", ((TextView) select.findViewById(R.id.school_num_tv)).getText().toString());
        TextView name = list.getChildAt(0).findViewById(R.id.school_name);
        assertEquals("复旦大学", name.getText().toString());
        Spanned text = (Spanned) name.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly one ForegroundColorSpan is expected, so the keyword is coloured once and nothing
        // else in the name is.
        assertEquals(1, spans.length);
        assertEquals(0xFFFF634C, spans[0].getForegroundColor());
        // The span must cover exactly the searched text. Here it runs from 0 to 2, because the
        // name 复旦大学 begins with 复旦.
        assertEquals("复旦", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }
}
