/*
 * Robolectric tests for the article page, DetailActivity, run against the NextServer from
 * AppTestBase. Each test fetches a feed the way the index list serves it and opens the page
 * through GoDetailPageUtils from a plain host activity. It then drives clicks, touch events and
 * WebView callbacks, and awaits results with waitFor. The login singleton is reset before and
 * after every test, so each test starts as a guest. Like states are checked on a second opening
 * built from the same unchanged feed object, and share targets are verified through static
 * last-request fields that each check clears after reading.
 */
package com.solrifen.next;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gu.baselibrary.view.xlistview.XScrollView;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareAPIStandIn;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.server.NextServer;
import com.solrifen.next.ui.activity.p.detail.CustomWebActivity;
import com.solrifen.next.ui.activity.p.detail.DetailActivity;
import com.solrifen.next.ui.activity.p.detail.VideoDetailActivity;
import com.solrifen.next.ui.activity.p.start.LoginActivity;
import com.solrifen.next.utils.GoDetailPageUtils;
import com.solrifen.next.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8, J10-J13, J19, J20 on the article page, opened as the app opens it (the video page: VideoDetailTest) */
public class DetailTest extends AppTestBase {

    @Before
    @After
    public void guest() {
        LoginUserBean.getInstance().reset();
    }

    @Test
    public void articleShowsPageMediaAndCounts() throws Exception {
        FeedBean.FeedsEntity f = feed(server, 1);
        DetailActivity d = open(f, DetailActivity.class);
        WebView web = d.findViewById(R.id.web_view);
        String page = server.url() + "/pages/1.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Opening the page counts as a view, so the shown count is one above the feed's.
        assertEquals("" + (f.getViews() + 1), text(d.findViewById(R.id.view_num_tv)));
        assertEquals("" + f.getLikes(), text(d.findViewById(R.id.like_num_tv)));
        // The comment total, 12, appears both as text and in the bubble.
        assertEquals("12", text(d.findViewById(R.id.comment_num_tv)));
        assertEquals("12", text(d.findViewById(R.id.comment_num_bubble)));
        // the page finishes loading: the app reloads it once, then fades the content in
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, page);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        client.onPageFinished(web, page);
        View content = d.findViewById(R.id.content_view);
        // Alpha reaches 1 only as the looper advances, so the fade is awaited rather than checked
        // at once.
        waitFor(() -> content.getAlpha() == 1f);
    }

    @Test
    public void articleLikeStaysAfterReopenThenUnlike() throws Exception {
        FeedBean.FeedsEntity f = feed(server, 1);
        DetailActivity d = open(f, DetailActivity.class);
        d.findViewById(R.id.like_iv_ll).performClick();
        d.findViewById(R.id.like_rl).performClick(); // 回应到来之前的第二下不算
        toast(d.getString(R.string.like_success_tip));
        // The expected count is likes + 1, not + 2, which also shows that the second tap was
        // dropped.
        assertEquals("" + (f.getLikes() + 1), text(d.findViewById(R.id.like_tv)));
        assertEquals(R.mipmap.icon_like_on, icon(d.findViewById(R.id.like_iv_bottom)));

        // f still holds the old count, so likes + 1 and the keep icon here must come from what the
        // reopened page loads.
        DetailActivity again = open(f, DetailActivity.class);
        assertEquals("" + (f.getLikes() + 1), text(again.findViewById(R.id.like_tv)));
        assertEquals(R.mipmap.icon_like_keep, icon(again.findViewById(R.id.like_iv)));
        again.findViewById(R.id.like_rl).performClick();
        // The toast text is read from d's resources; both pages use the same strings.
        toast(d.getString(R.string.unlike_success_tip));
        assertEquals("" + f.getLikes(), text(again.findViewById(R.id.like_tv)));
        assertEquals(R.mipmap.icon_like_off, icon(again.findViewById(R.id.like_iv_bottom)));
    }

    @Test
    public void hotCommentsAndPagedCommentsLoadMore() throws Exception {
        DetailActivity d = open(feed(server, 1), DetailActivity.class);
        ListView hot = d.findViewById(R.id.hot_comment_list);
        ListView list = d.findViewById(R.id.comment_list);
        // The first page of the comment list has 10 rows, and the hot list has 3.
        waitFor(() -> hot.getChildCount() == 3 && list.getChildCount() == 10);
        assertEquals("收藏了，补退选那段很有用。", text(hot.getChildAt(0).findViewById(R.id.comment_content)));
        assertEquals("小明", text(list.getChildAt(0).findViewById(R.id.user_name)));
        // pull the list up past its end
        XScrollView scroll = d.findViewById(R.id.scroll_view);
        // Scrolling to the bottom first makes the drag below pull past the end instead of simply
        // scrolling.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        // Down at y 800, moves to 400 and then 0, up at 0: an 800-pixel upward drag at x 100, with
        // every event stamped with the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 800}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            scroll.onTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // Load more adds 2 rows: 10 + 2 = 12, so the last row is at index 11.
        waitFor(() -> list.getChildCount() == 12);
        assertEquals("祝大家都选到想要的课。", text(list.getChildAt(11).findViewById(R.id.comment_content)));
    }

    @Test
    public void guestLogsInFirstThenCommentIsPostedUnderTheirName() throws Exception {
        DetailActivity d = open(feed(server, 1), DetailActivity.class);
        ListView list = d.findViewById(R.id.comment_list);
        waitFor(() -> list.getChildCount() == 10);
        // Tapping the panel reveals the real input row.
        d.findViewById(R.id.comment_panel).performClick();
        assertTrue(shown(d.findViewById(R.id.real_input_rl)));
        EditText et = d.findViewById(R.id.comment_et);
        View send = d.findViewById(R.id.send_btn);
        // Send is enabled only while the box holds text: disabled when empty, enabled after
        // typing, disabled again when cleared.
        assertFalse(send.isEnabled());
        et.setText("写得好");
        assertTrue(send.isEnabled());
        et.setText("");
        assertFalse(send.isEnabled());
        et.setText("写得好");
        send.performClick();
        // a guest goes to login first
        ShadowActivity.IntentForResult forLogin = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
        // nextActivity builds the WXEntryActivity that this button starts; the test then waits for
        // LoginActivity to finish.
        login.findViewById(R.id.weixin_login_btn).performClick();
        nextActivity(WXEntryActivity.class);
        waitFor(login::isFinishing);
        // The login's result code and intent are handed to d by hand, after which d is expected to
        // post the typed comment and show the success toast.
        shadowOf(d).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        toast(d.getString(R.string.comment_success));
        // 13 rows after posting, with the new comment last at index 12 under the logged-in user's
        // name; the input row is hidden afterwards.
        waitFor(() -> list.getChildCount() == 13);
        assertEquals("测试同学", text(list.getChildAt(12).findViewById(R.id.user_name)));
        assertEquals("写得好", text(list.getChildAt(12).findViewById(R.id.comment_content)));
        assertFalse(shown(d.findViewById(R.id.real_input_rl)));
    }

    @Test
    public void commentLikeAndUnlike() throws Exception {
        DetailActivity d = open(feed(server, 1), DetailActivity.class);
        ListView list = d.findViewById(R.id.comment_list);
        waitFor(() -> list.getChildCount() == 10);
        list.getChildAt(0).findViewById(R.id.like_num).performClick();
        list.getChildAt(0).findViewById(R.id.like_num).performClick(); // 回应到来之前的第二下不算
        // 12 likes become 13 and stay at 13, showing that the duplicate tap was dropped.
        waitFor(() -> "13".equals(text(list.getChildAt(0).findViewById(R.id.like_num))));
        d.onLoadMore(); // 上拉加载更多：列表重绘，点赞数仍在
        waitFor(() -> list.getChildCount() == 12);
        assertEquals("13", text(list.getChildAt(0).findViewById(R.id.like_num)));
        // getCompoundDrawables index 2 is the right-hand drawable; the resource it was created
        // from tells liked from not liked.
        assertEquals(R.mipmap.icon_good_on, shadowOf(((TextView) list.getChildAt(0).findViewById(R.id.like_num)).getCompoundDrawables()[2]).getCreatedFromResId());

        // A newly opened page also shows 13 and the on icon; tapping it there unlikes back to 12
        // with the off icon.
        ListView again = open(feed(server, 1), DetailActivity.class).findViewById(R.id.comment_list);
        waitFor(() -> again.getChildCount() == 10);
        TextView like = again.getChildAt(0).findViewById(R.id.like_num);
        assertEquals("13", text(like));
        assertEquals(R.mipmap.icon_good_on, shadowOf(like.getCompoundDrawables()[2]).getCreatedFromResId());
        like.performClick();
        waitFor(() -> "12".equals(text(like)));
        assertEquals(R.mipmap.icon_good_off, shadowOf(like.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void shareReachesEveryTarget() throws Exception {
        FeedBean.FeedsEntity f = feed(server, 1);
        DetailActivity d = open(f, DetailActivity.class);
        String url = server.url() + "/pages/1.html";
        // Grid items 0 to 2 share to the WeChat timeline, session and favorites; the two buttons
        // on the page go straight to session and timeline.
        share(d, 0);
        wx(SendMessageToWX.Req.WXSceneTimeline, url);
        share(d, 1);
        wx(SendMessageToWX.Req.WXSceneSession, url);
        share(d, 2);
        wx(SendMessageToWX.Req.WXSceneFavorite, url);
        d.findViewById(R.id.weixin_share_rl).performClick();
        wx(SendMessageToWX.Req.WXSceneSession, url);
        d.findViewById(R.id.weixinpengyouquan_share_rl).performClick();
        wx(SendMessageToWX.Req.WXSceneTimeline, url);
        // Items 3 and 4 are QQ and QZone, checked through Tencent.lastShareBundle, which is
        // cleared between them so the QZone check cannot read the QQ bundle.
        share(d, 3);
        toast("QQ分享成功");
        assertEquals(url, Tencent.lastShareBundle.getString("targetUrl"));
        assertEquals(f.getTitle(), Tencent.lastShareBundle.getString("title"));
        Tencent.lastShareBundle = null;
        share(d, 4);
        toast("QQ空间分享成功");
        assertEquals(url, Tencent.lastShareBundle.getString("targetUrl"));
        assertEquals(f.getSumm_img_url(), Tencent.lastShareBundle.getStringArrayList("imageUrl").get(0));
        // Item 5 is Weibo, whose request carries a WebpageObject with the page URL and title; item
        // 6 copies the URL to the clipboard.
        share(d, 5);
        WebpageObject page = (WebpageObject) ((SendMessageToWeiboRequest) WeiboShareAPIStandIn.lastRequest).message.mediaObject;
        assertEquals(url, page.actionUrl);
        assertEquals(f.getTitle(), page.title);
        share(d, 6);
        toast("复制成功");
        assertEquals(url, ((ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void originalLinkAndArticleLinksOpenTheBrowser() throws Exception {
        DetailActivity d = open(feed(server, 1), DetailActivity.class);
        String page = server.url() + "/pages/1.html", link = server.url() + "/pages/7.html";
        // The original-link label opens the same page URL in CustomWebActivity.
        d.findViewById(R.id.original_link_tv).performClick();
        CustomWebActivity browser = nextActivity(CustomWebActivity.class);
        WebView web = browser.findViewById(R.id.custom_web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        WebView article = d.findViewById(R.id.web_view);
        // true means the article WebView does not load the link itself; a second CustomWebActivity
        // is started for it instead.
        assertTrue(shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, link));
        WebView linked = nextActivity(CustomWebActivity.class).findViewById(R.id.custom_web_view);
        assertEquals(link, shadowOf(linked).getLastLoadedUrl());

        // in the browser: follow a link, then back, forward, refresh
        shadowOf(web).pushEntryToHistory(page);
        // Inside the browser the same call also returns true, but the link loads into this WebView
        // rather than opening a new page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(link);
        // After onPageFinished, with two history entries, the back button is expected to be
        // enabled.
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        View back = browser.findViewById(R.id.browser_fanhui_iv);
        assertTrue(back.isEnabled());
        back.performClick();
        // Back and forward move between the two pushed entries, and refresh calls reload exactly
        // once.
        assertEquals(page, web.getOriginalUrl());
        browser.findViewById(R.id.browser_qianjini_iv).performClick();
        assertEquals(link, web.getOriginalUrl());
        browser.findViewById(R.id.browser_refresh_iv).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void browserWithoutUrlToasts() {
        CustomWebActivity browser = Robolectric.buildActivity(CustomWebActivity.class,
                new Intent().putExtra("url", "")).setup().get();
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) browser.findViewById(R.id.custom_web_view)).getLastLoadedUrl());
    }

    // ---------- helpers ----------

    /** a feed as the index list gives it */
    static FeedBean.FeedsEntity feed(NextServer server, int id) throws Exception {
        // Reads the feed list straight from the server, bypassing the app, and matches on the
        // self_url suffix: id 1 matches ".../feeds/1" but not ".../feeds/11".
        try (Reader r = new InputStreamReader(new URL(server.url() + "/v1/feeds").openStream(), "UTF-8")) {
            for (FeedBean.FeedsEntity f : new Gson().fromJson(r, FeedBean.class).getFeeds()) {
                if (f.getSelf_url().endsWith("/feeds/" + id)) return f;
            }
        }
        // Thrown as an AssertionError so that a missing feed fails the test just like an assertion
        // would.
        throw new AssertionError("no feed " + id);
    }

    /** opens the page through GoDetailPageUtils and waits for its content */
    static <A extends Activity> A open(FeedBean.FeedsEntity f, Class<A> type) {
        // A plain Activity is the launching context; the page it starts is then picked up by
        // nextActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (type == DetailActivity.class) {
            // Only the feed's URL, the login singleton and the feed itself are passed; the
            // remaining arguments are null in these tests.
            GoDetailPageUtils.goToDetailPageWeb(host, null, f.getSelf_url(), null, LoginUserBean.getInstance(), null, f, null);
        } else {
            GoDetailPageUtils.goToDetailPageVideo(host, null, f.getSelf_url(), null, LoginUserBean.getInstance(), f, null);
        }
        A a = nextActivity(type);
        TextView name = a.findViewById(R.id.media_name_top);
        // The top media name matching the feed marks the content as loaded, so callers always
        // start from a filled page.
        waitFor(() -> f.getMedia_name().equals(text(name)));
        return a;
    }

    private static void share(Activity d, int item) {
        d.findViewById(R.id.share_iv_ll).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gv)).performItemClick(null, item, item);
        // Runs the posted share work before the caller checks the static last-request fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wx(int scene, String url) {
        // The URL is expected in description; the field is then cleared so the next check sees
        // only the next share.
        assertEquals(scene, WXApiStandIn.lastShareReq.scene);
        assertEquals(url, WXApiStandIn.lastShareReq.message.description);
        WXApiStandIn.lastShareReq = null;
    }

    static void toast(String text) {
        // Waits instead of reading once, because the toast may follow an asynchronous response.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }
}
