/*
 * Drives the home screen's index tab under Robolectric against a local server, comparing what the
 * cards and posters show with data fetched straight from that server over plain HTTP. Every test
 * calls openIndex first, because it fills the home, index and stack fields that goTo, count, card
 * and text read. goTo has to collapse the poster area before it changes the card page, and frames
 * advances the pager's scroller by hand while it waits. The feed order from the server is the
 * expected order, so a card at index i is checked against feed i. closeHome tears the activity
 * down after each test.
 */
package com.solrifen.next;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gu.baselibrary.utils.SPUtils;
import com.solrifen.next.bean.CollegeBean;
import com.solrifen.next.server.NextServer;
import com.solrifen.next.ui.activity.p.detail.DetailActivity;
import com.solrifen.next.ui.activity.p.detail.VideoDetailActivity;
import com.solrifen.next.ui.activity.p.home.HomeActivity;
import com.solrifen.next.ui.activity.p.pbnumber.PublicNumberActivity;
import com.solrifen.next.ui.adapter.ContentFragmentAdapter;
import com.solrifen.next.ui.frgment.p.home.IndexAudioCardFragment;
import com.solrifen.next.ui.frgment.p.home.IndexFragment;
import com.solrifen.next.ui.frgment.p.home.IndexImageCardFragment;
import com.solrifen.next.ui.frgment.p.home.IndexMixtureCardFragment;
import com.solrifen.next.ui.frgment.p.home.IndexTextCardFragment;
import com.solrifen.next.ui.frgment.p.home.IndexVideoCardFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Description:首页 Index 页：卡片流（J4、J5）、海报（J6）、公众号入口（J7）、不感兴趣（J18）
 */
public class IndexTest extends AppTestBase {

    /**
     * Kept so closeHome can destroy the activity; it stays null if a test fails before openIndex
     * builds it.
     */
    private ActivityController<HomeActivity> home;
    /**
     * Root view of the IndexFragment found in openIndex; every view lookup in the helpers starts
     * here.
     */
    private View index;
    /**
     * The card pager. Its adapter count is the number of cards loaded so far.
     */
    private ViewPager stack;

    @After
    public void closeHome() {
        if (home != null) home.pause().stop().destroy(); // 让旧页面从 EventBus 注销
    }

    @Test
    public void cardStackShowsOneCardPerFeedAndLoadsMoreWhenFiveRemain() throws Exception {
        // The limit of 100 fetches the whole list in one response, and the app pages through that
        // same list.
        JsonArray feeds = get("/v1/feeds?limits=100").getAsJsonArray("feeds");
        openIndex();
        // The first load fills ten cards.
        assertEquals(10, count());
        assertEquals(str(feeds.get(0), "title"), text(0, R.id.title_tv));
        assertEquals(str(feeds.get(0), "media_name"), text(0, R.id.media_tv));
        // Ten cards are loaded, so landing on index 5 leaves five ahead and should start the next
        // load. The wait then expects the count to reach the full server list.
        goTo(5);
        waitFor(() -> count() == feeds.size());
    }

    @Test
    public void pagingContinuesFromTheRightOffsetWithoutDuplicatesOrGaps() throws Exception {
        JsonArray feeds = get("/v1/feeds?limits=100").getAsJsonArray("feeds");
        openIndex();
        // Each position is checked against the feed at the same index, so a wrong paging offset
        // shows up as a repeated or skipped title. The dialog wait lets any loading dialog close
        // before the next step.
        for (int i = 0; i < feeds.size(); i++) {
            goTo(i);
            assertEquals(str(feeds.get(i), "title"), text(i, R.id.title_tv));
            waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(feeds.size(), count()); // 第 9 页从末尾之后取，没有再加卡片
    }

    @Test
    public void viewStyleChoosesTheCardLayout() throws Exception {
        // Only the first five feeds are needed, because the first page is expected to contain each
        // of the five styles once.
        JsonArray feeds = get("/v1/feeds?limits=5").getAsJsonArray("feeds");
        Map<String, Class<?>> byStyle = new HashMap<>();
        byStyle.put("纯文字", IndexTextCardFragment.class);
        byStyle.put("图集", IndexImageCardFragment.class);
        byStyle.put("音频", IndexAudioCardFragment.class);
        byStyle.put("视频", IndexVideoCardFragment.class);
        byStyle.put("混合", IndexMixtureCardFragment.class);
        openIndex();
        waitFor(() -> card(4) != null);
        for (int i = 0; i < 5; i++) {
            JsonObject feed = feeds.get(i).getAsJsonObject();
            // remove returns the card class for this style and also drops it from the map. A
            // repeated style would get null and fail, and the final isEmpty check proves that all
            // five appeared.
            assertEquals(byStyle.remove(str(feed, "view_style")), cardAt(i).getClass());
            if ("图集".equals(str(feed, "view_style"))) {
                // The label is built as prefix, count and suffix; for example, summ_img_num 12
                // gives "图集 12张".
                assertEquals("图集 " + str(feed, "summ_img_num") + "张", text(i, R.id.iv_nums_tv));
            }
            if ("音频".equals(str(feed, "view_style"))) {
                assertTrue(card(i).findViewById(R.id.audio_img_rl) != null);
            }
        }
        assertTrue(byStyle.isEmpty()); // 第一页含全部五种样式
    }

    @Test
    public void refreshReloadsFromTheStartAndBackToTopShowsTheFirstCard() throws Exception {
        openIndex();
        final View top = index.findViewById(R.id.top_view);
        // Both views are checked as back-to-top controls. Each pass first moves to card 3 so that
        // the return to index 0 can be seen; frames is needed because the pager's scroll only
        // advances in computeScroll.
        for (int id : new int[]{R.id.eat_bean_view, R.id.temp_view}) {
            goTo(3);
            index.findViewById(id).performClick();
            frames(() -> stack.getScrollX() == 0 && top.getAlpha() == 1f);
            assertEquals(0, stack.getCurrentItem());
        }
        JsonObject feed = get("/v1/feeds?limits=1").getAsJsonArray("feeds").get(0).getAsJsonObject();
        // Liking the first feed on the server changes its like count. Seeing that new number on
        // card 0 after a refresh proves the cards were fetched again rather than kept.
        final String likes = "" + request("PUT", str(feed, "self_url") + "/like").get("likes").getAsInt();
        goTo(3);
        index.findViewById(R.id.refresh_iv_ll).performClick();
        // A count back at 10 shows the list restarted from the first page.
        frames(() -> count() == 10 && card(0) != null && likes.equals(text(0, R.id.like_tv)) && top.getAlpha() == 1f);
        assertEquals(0, stack.getCurrentItem());

        JsonArray feeds = get("/v1/feeds?limits=100").getAsJsonArray("feeds");
        server.stop(); // 刷新失败：旧卡片留下，再往下加载接着它们，不从头重复
        index.findViewById(R.id.refresh_iv_ll).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // 500 ms 后才发出刷新请求
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server restarts on a new URL, which is written to the next.server property before
        // more cards are loaded.
        server = new NextServer().start();
        System.setProperty("next.server", server.url());
        goTo(5);
        waitFor(() -> count() > 10);
        // A full count, with feed 10's title at index 10, shows that loading continued after the
        // ten cards kept from before the failed refresh.
        assertEquals(feeds.size(), count());
        goTo(10);
        assertEquals(str(feeds.get(10), "title"), text(10, R.id.title_tv));
    }

    @Test
    public void posterTapOpensTheVideoOrTheArticlePage() throws Exception {
        JsonArray posters = get("/v1/posters").getAsJsonArray("posters");
        openIndex();
        final ViewPager ads = index.findViewById(R.id.ad_viewpager);
        // The second poster's page must also exist as a child view, because poster only searches
        // pages the pager has attached.
        waitFor(() -> ads.getAdapter().getCount() == posters.size() && poster(ads, str(posters.get(1), "title")) != null);
        for (int i = 0; i < 2; i++) {
            JsonObject p = posters.get(i).getAsJsonObject();
            View page = poster(ads, str(p, "title"));
            assertTrue(shown(page));
            page.performClick();
            Intent intent = startedIntent();
            // Posters with the video style must open VideoDetailActivity and all others
            // DetailActivity; in both cases the url extra is the poster's self_url.
            Class<?> expected = "视频".equals(str(p, "view_style")) ? VideoDetailActivity.class : DetailActivity.class;
            assertEquals(expected.getName(), intent.getComponent().getClassName());
            assertEquals(str(p, "self_url"), intent.getStringExtra("url"));
        }
        // The two posters must differ in style so that both branches of the check above run.
        assertTrue(!str(posters.get(0), "view_style").equals(str(posters.get(1), "view_style")));
    }

    @Test
    public void mediaRowOpensThatPublicAccount() {
        openIndex();
        goTo(2);
        final String name = text(2, R.id.media_tv);
        // Card 2 comes from a different account than card 0, so a name match on the opened page
        // cannot come from the first card.
        assertTrue(!name.equals(text(0, R.id.media_tv)));
        card(2).findViewById(R.id.title_ll).performClick();
        final PublicNumberActivity account = nextActivity(PublicNumberActivity.class);
        waitFor(() -> account.findViewById(R.id.pb_name_tv) != null
                && name.equals(((TextView) account.findViewById(R.id.pb_name_tv)).getText().toString()));
    }

    @Test
    public void notInterestedTipRemovesTheCard() throws Exception {
        // n is the total number of feeds, which the app should reach after a single load-more.
        final int n = get("/v1/feeds?limits=100").getAsJsonArray("feeds").size();
        openIndex();
        goTo(5);
        waitFor(() -> count() == n);
        goTo(n - 5); // 最后一次加载没有新卡片，全部已载入
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After card n-5 is removed, the card behind it should move into index n-5.
        final String next = text(n - 4, R.id.title_tv);
        card(n - 5).findViewById(R.id.unlike_ll).performClick();
        final ArrayList<View> tip = new ArrayList<>();
        waitFor(() -> {
            tip.clear();
            // Exactly one view in the dialog may carry this text, so that the click below goes to
            // the intended tip.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(tip, "不感兴趣", View.FIND_VIEWS_WITH_TEXT);
            return tip.size() == 1 && shown(tip.get(0));
        });
        tip.get(0).performClick();
        // The count drops by one, and the following title now sits at the removed card's index.
        waitFor(() -> count() == n - 1 && card(n - 5) != null && next.equals(text(n - 5, R.id.title_tv)));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // 提示关闭，onDismissed 随后执行
        goTo(n - 2);
        final View end = index.findViewById(R.id.end_notice_tv);
        // After the removal n-1 cards remain, so index n-2 is the last one.
        waitFor(() -> end.getAlpha() == 1f); // 最后一张卡片显示“已经到底了”
    }

    /** 像 Splash 在选过学校后那样打开首页，等到第一张卡片 */
    private void openIndex() {
        // A school entity is passed as the collegesEntity extra, and its name is stored under
        // school_name, as HomeActivity expects.
        CollegeBean.CollegesEntity school = new CollegeBean.CollegesEntity();
        school.setName("北京大学");
        school.setEname("Peking University");
        school.setImg_url(server.url() + "/img/c0392b.png");
        SPUtils.put(RuntimeEnvironment.getApplication(), "school_name", school.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("collegesEntity", school);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // The index page is found among the activity's fragments, and its root view becomes the
        // base for every later lookup.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFragment) index = f.getView();
        }
        stack = index.findViewById(R.id.view_pager);
        // The wait ends only when the first card has a view with a visible title, not just when
        // the adapter has items.
        waitFor(() -> count() > 0 && card(0) != null && shown(card(0).findViewById(R.id.title_tv)));
    }

    /** 像用户那样把海报区上推收起（收起后卡片才能翻页），再翻到 page */
    private void goTo(final int page) {
        final View top = index.findViewById(R.id.top_view);
        // If the poster area is already collapsed (alpha 0), no drag is sent.
        if (top.getAlpha() > 0f) {
            ViewGroup drag = index.findViewById(R.id.drag_layout);
            // The drag starts at the center, 10 px above the bottom, and steps by a tenth of
            // top_view's height. For a top of 500 px, dy is 50 and the last move is 300 px up,
            // which is 60% of the way. Moves are 20 ms apart and the release comes at 140 ms.
            int x = drag.getWidth() / 2, y = drag.getHeight() - 10, dy = top.getHeight() / 10;
            long t = SystemClock.uptimeMillis();
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 6; i++) { // 超过 slop、不到顶，松手后由动画收起
                drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - dy * i, 0));
            }
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x, y - dy * 6, 0));
            waitFor(() -> top.getAlpha() == 0f);
        }
        // smoothScroll false jumps straight to the page, so only the card's view has to appear.
        stack.setCurrentItem(page, false);
        waitFor(() -> card(page) != null && shown(card(page)));
    }

    /** Robolectric 不绘制，等待时自己推进 pager 的滚动帧 */
    private void frames(final Callable<Boolean> condition) {
        waitFor(() -> {
            // Each poll steps the pager's scroller once, which is how a frame would advance it.
            stack.computeScroll();
            return condition.call();
        });
    }

    private int count() {
        // Before the first load the adapter may be absent, which counts as zero cards.
        return stack.getAdapter() == null ? 0 : stack.getAdapter().getCount();
    }

    private Fragment cardAt(int i) {
        return ((ContentFragmentAdapter) stack.getAdapter()).getItem(i);
    }

    private View card(int i) {
        // Returns null for an index past the loaded cards, and also while the card fragment has no
        // view yet.
        return count() > i ? cardAt(i).getView() : null;
    }

    private String text(int i, int id) {
        return ((TextView) card(i).findViewById(id)).getText().toString();
    }

    private static View poster(ViewPager ads, String title) {
        // Only pages currently attached as children are searched, so a poster that is off screen
        // or not yet created returns null.
        for (int i = 0; i < ads.getChildCount(); i++) {
            TextView tv = ads.getChildAt(i).findViewById(R.id.poster_tv);
            if (tv != null && title.equals(tv.getText().toString())) return ads.getChildAt(i);
        }
        return null;
    }

    private static Intent startedIntent() {
        final Intent[] intent = new Intent[1];
        // The assignment inside the condition keeps the first started intent; a one-element array
        // is used because the lambda can only capture effectively final variables.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    private JsonObject get(String path) throws Exception {
        return request("GET", server.url() + path);
    }

    private static JsonObject request(String method, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // The body is decoded as UTF-8 and must be a JSON object. A non-2xx status makes
        // getInputStream throw, which fails the test.
        try (InputStreamReader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private static String str(JsonElement o, String key) {
        // Throws if the key is missing or its value is not a primitive.
        return o.getAsJsonObject().get(key).getAsString();
    }
}
