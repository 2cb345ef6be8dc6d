/*
 * Exercises the public account page, the discover and follow tabs, the category list, hiding a
 * row, and ClassifyListAdapter's choice of row layout per view_style, all against the local
 * server. Tests either open an activity directly with the intent extras the app passes, or go
 * through SplashActivity via home() after storing a school in SPUtils. Gestures are synthesized by
 * drag, and loadMore and hideFirstRow bundle the steps to load a further page or hide the first
 * row. Results are read back from the rows on screen through texts, and follow state is checked
 * across two separate activity instances.
 */
package com.solrifen.next;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gu.baselibrary.utils.SPUtils;
import com.gu.baselibrary.view.recyclerviewpager.RecyclerViewPager;
import com.gu.baselibrary.view.xlistview.XFooterView;
import com.gu.baselibrary.view.xlistview.XListView;
import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.MediaBean;
import com.solrifen.next.http.HttpRequest;
import com.solrifen.next.ui.activity.p.classify.ClassifyActivity;
import com.solrifen.next.ui.activity.p.detail.DetailActivity;
import com.solrifen.next.ui.activity.p.home.HomeActivity;
import com.solrifen.next.ui.activity.p.pbnumber.PublicNumberActivity;
import com.solrifen.next.ui.activity.p.start.SplashActivity;
import com.solrifen.next.ui.adapter.ClassifyListAdapter;
import com.solrifen.next.ui.adapter.MediaAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Description:公众号页、发现、关注列表、分类列表和隐藏一行（J14-J18），以及分类列表按 view_style 选行布局
 */
public class ListsTest extends AppTestBase {

    /**
     * Application context used for SPUtils, intents, string lookups and started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void publicNumberShowsInfoFeedsAndKeepsFollowOnServer() {
        ActivityController<PublicNumberActivity> c = publicNumber(1);
        PublicNumberActivity pb = c.get();
        // Both the description and six rows are awaited, so the test cannot read a half-loaded
        // page.
        waitFor(() -> "新闻·通知·校园".equals(text(pb, R.id.pb_desc_tv)) && titles(pb).size() == 6);
        assertEquals("未名新闻", text(pb, R.id.pb_name_tv));
        assertEquals("校园新闻与通知，第一时间送达。", text(pb, R.id.poster_tv));
        loadMore(pb);
        // Loading more must leave six rows, so no further rows are added for this account.
        assertEquals(6, titles(pb).size());
        // The follow state is read from the drawable resource id through its shadow.
        assertEquals(R.mipmap.btn_followed_off, icon(pb));
        pb.findViewById(R.id.follow_btn).performClick();
        waitFor(() -> icon(pb) == R.mipmap.btn_followed_on);
        assertEquals(app.getString(R.string.follow_success_tip), ShadowToast.getTextOfLatestToast());
        c.destroy();

        // A fresh activity for the same account must show "followed", which proves the state came
        // from the server and not from the destroyed instance.
        ActivityController<PublicNumberActivity> again = publicNumber(1);
        waitFor(() -> "新闻·通知·校园".equals(text(again.get(), R.id.pb_desc_tv)));
        assertEquals(R.mipmap.btn_followed_on, icon(again.get()));
        again.get().findViewById(R.id.follow_btn).performClick();
        waitFor(() -> icon(again.get()) == R.mipmap.btn_followed_off);
        assertEquals(app.getString(R.string.unfollow_success_tip), ShadowToast.getTextOfLatestToast());
        again.destroy();
    }

    @Test
    public void discoverOpensOnIntroThenCardsOpenArticleAndCategory() {
        HomeActivity home = home();
        home.findViewById(R.id.tab_three).performClick();
        RecyclerViewPager pager = home.findViewById(R.id.viewpager);
        // Discover has five cards and opens on position 0, the intro card with the background
        // image.
        waitFor(() -> pager.getAdapter().getItemCount() == 5 && pager.getCurrentPosition() == 0);
        assertNotNull(pager.getLayoutManager().findViewByPosition(0).findViewById(R.id.bg_iv));
        View card = card(pager, 1);
        assertEquals("查看更多 图说燕园 >", text(card, R.id.look_more));
        card.findViewById(R.id.content_view_v).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card's content area opens the article at its self_url, resolved against the server.
        assertEquals(server.url() + "/v1/feeds/2", detail.getStringExtra("url"));
        card.findViewById(R.id.card_view).performClick();
        ClassifyActivity classify = nextActivity(ClassifyActivity.class);
        // The category page shows its name with an ideographic space between each character.
        assertEquals("图　说　燕　园", text(classify, R.id.cover_title));
    }

    @Test
    public void followTabPullsRefreshLoadsMoreAndOpensAccount() {
        HomeActivity home = home();
        home.findViewById(R.id.tab_two).performClick();
        XListView list = home.findViewById(R.id.media_list_view);
        waitFor(() -> list.getChildCount() > 0);
        // The list already has children, but none carry a media_name until an account is followed.
        assertEquals(0, names(list).size());
        // Both follows go only to the server, so the names appear only after the pull-to-refresh
        // drag from y 50 to 650.
        follow(2);
        follow(1);
        drag(list, 50, 650);
        waitFor(() -> names(list).equals(Arrays.asList("未名新闻", "燕园之声")));
        drag(list, 650, 50);
        // The footer is the list's last child. It must enter the loading state on release and
        // return to normal once the load ends.
        XFooterView footer = (XFooterView) list.getChildAt(list.getChildCount() - 1);
        assertEquals(XFooterView.STATE_LOADING, footer.getState());
        waitFor(() -> footer.getState() == XFooterView.STATE_NORMAL);
        assertEquals(2, names(list).size());
        // 没有头像地址的公众号照常成一行
        MediaBean.MediasEntity noImage = new Gson().fromJson("{'self_url':'/v1/medias/9','name':'无图','mtime':'2016-09-01T09:00:00+08:00'}", MediaBean.MediasEntity.class);
        assertEquals("无图", text(new MediaAdapter(home, R.layout.item_media_list, Arrays.asList(noImage)).getView(0, null, list), R.id.media_name));
        // Child 0 is the refresh header, so child 2 is the second followed account, which the
        // following wait checks.
        list.performItemClick(list.getChildAt(2), 2, 0);
        PublicNumberActivity pb = nextActivity(PublicNumberActivity.class);
        waitFor(() -> "燕园之声".equals(text(pb, R.id.pb_name_tv)) && titles(pb).size() > 0);
    }

    @Test
    public void classifyShowsHeaderRowsRefreshesAndGoesBackToTop() {
        HomeActivity home = home();
        home.findViewById(R.id.tab_three).performClick();
        RecyclerViewPager pager = home.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getItemCount() == 5);
        card(pager, 3).findViewById(R.id.card_view).performClick();
        ClassifyActivity cl = nextActivity(ClassifyActivity.class);
        List<String> all = Arrays.asList("开学典礼全程回放", "校园十佳歌手决赛", "宿舍楼改造纪实", "晚安电台：给毕业的你", "每周读书：《围城》");
        waitFor(() -> titles(cl).equals(all));
        assertEquals("视频与电台", text(cl, R.id.cover_intro));
        // The panel holding the category's other accounts has exactly one child.
        assertEquals(1, ((ViewGroup) cl.findViewById(R.id.media_no_panel)).getChildCount());
        loadMore(cl);
        assertEquals(all, titles(cl));
        // The title in the same bar as the refresh button is the collapsed header's title, which
        // acts as a back-to-top control.
        TextView bar = ((View) cl.findViewById(R.id.refresh_iv_ll).getParent()).findViewById(R.id.title_tv);
        bar.performClick();
        // drawn renders a frame on each poll so the scroll animation can advance. The bar hides
        // once the header is back in view.
        waitFor(() -> drawn(cl) && !bar.isShown());
        assertEquals(0, cl.findViewById(R.id.drag_content_view).getScrollY());
        // Hiding a row leaves four titles, and a refresh brings back all five, so the hide is only
        // undone by refetching.
        hideFirstRow(cl);
        waitFor(() -> titles(cl).size() == 4);
        cl.findViewById(R.id.refresh_iv_ll).performClick();
        waitFor(() -> titles(cl).equals(all));
    }

    @Test
    public void hidingARowShowsTipThenRemovesIt() {
        PublicNumberActivity pb = publicNumber(3).get();
        waitFor(() -> titles(pb).size() == 3);
        hideFirstRow(pb);
        // Account 3 has three rows; hiding the first leaves the other two in order.
        waitFor(() -> titles(pb).equals(Arrays.asList("运动会精彩瞬间", "未名湖冬景")));
    }

    @Test
    public void classifyRowLayoutFollowsViewStyle() {
        String[] styles = {"纯文字", "图集", "音频", "视频", "混合"};
        List<FeedBean.FeedsEntity> feeds = new ArrayList<>();
        for (String s : styles) {
            // Each feed is parsed from a single-quoted JSON string, which Gson's lenient fromJson
            // accepts. Only the fields that the row layouts read are set.
            feeds.add(new Gson().fromJson("{'view_style':'" + s + "','summ_img_num':'12','ctime':'2016-09-01T09:00:00+08:00','media_img_url':'"
                    + server.url() + "/img/ffffff.png','summ_img_url':'" + server.url() + "/img/ffffff.png'}", FeedBean.FeedsEntity.class));
        }
        // A bare Activity supplies a themed context, so the adapter can be tested without any app
        // screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClassifyListAdapter adapter = new ClassifyListAdapter(activity, feeds);
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < styles.length; i++) {
            types.add(adapter.getItemViewType(i));
        }
        // Five styles must map to five distinct view types.
        assertEquals(5, types.size());
        View image = adapter.getView(1, null, new ListView(activity));
        // Index 1 is the 图集 style with summ_img_num 12, giving "图集 12张".
        assertEquals("图集 12张", text(image, R.id.img_num_tv));
    }

    // ---------- 小工具 ----------

    /** 像选好学校后那样：SP 里存了学校，从启动页进首页，等首页的学校欢迎图退去 */
    private HomeActivity home() {
        // These three keys make the splash screen go straight to HomeActivity instead of the
        // school picker.
        SPUtils.put(app, "school_icon", server.url() + "/img/c0392b.png");
        SPUtils.put(app, "school_name", "北京大学");
        SPUtils.put(app, "school_ename", "Peking University");
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = nextActivity(HomeActivity.class);
        // The test waits until the bottom tab bar is visible before any tab is clicked.
        waitFor(() -> shown(home.findViewById(R.id.bottom_tab)));
        return home;
    }

    /** 带上关注列表传的参数打开公众号页 */
    private ActivityController<PublicNumberActivity> publicNumber(int id) {
        Intent intent = new Intent(app, PublicNumberActivity.class)
                .putExtra("media_detail_url", server.url() + "/v1/medias/" + id);
        return Robolectric.buildActivity(PublicNumberActivity.class, intent).setup();
    }

    /** 翻到发现页第 position 张卡片 */
    private static View card(RecyclerViewPager pager, int position) {
        // The pager is moved without animation, and the view is read only once the current
        // position matches.
        pager.scrollToPosition(position);
        waitFor(() -> pager.getCurrentPosition() == position);
        return pager.getLayoutManager().findViewByPosition(position);
    }

    /** 用应用自己的请求（同一个 cookie）在服务器上关注一个公众号，应用列表并不知道 */
    private static void follow(int id) {
        // onFinished runs after success or error alike, so the wait ends in both cases; errors are
        // ignored.
        boolean[] done = {false};
        HttpRequest.getInstance().request(HttpMethod.PUT, new RequestParams("http://203.0.113.10/v1/medias/" + id + "/follow"),
                new Callback.CommonCallback<String>() {
                    public void onSuccess(String r) {
                    }

                    public void onError(Throwable ex, boolean b) {
                    }

                    public void onCancelled(CancelledException e) {
                    }

                    public void onFinished() {
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
    }

    /** 收起头部，滚到底，上拉松手：加载更多，等它结束 */
    private static void loadMore(Activity a) {
        // An upward drag from y 400 to 0 collapses the header. The title in the back button's bar
        // then shows, which confirms the collapse.
        drag(a.findViewById(R.id.drag_layout), 400, 0);
        TextView bar = ((View) a.findViewById(R.id.back_iv_ll).getParent()).findViewById(R.id.title_tv);
        waitFor(() -> bar.isShown());
        ViewGroup scroll = a.findViewById(R.id.drag_content_view);
        // Scrolling far beyond any content height is meant to land at the end, so the next upward
        // drag pulls the footer.
        scroll.scrollTo(0, 100000);
        drag(scroll, 400, 0);
        // The footer is the third child of the scroll view's content container.
        XFooterView footer = (XFooterView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(2);
        assertEquals(XFooterView.STATE_LOADING, footer.getState());
        waitFor(() -> footer.getState() == XFooterView.STATE_NORMAL);
    }

    /** 点第一行的叉，出提示，点提示 */
    private static void hideFirstRow(Activity a) {
        ListView list = a.findViewById(R.id.classify_list_view);
        list.getChildAt(0).findViewById(R.id.unlike_rl).performClick();
        // The dialog must be showing before its views are searched for the tip.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View tip = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不感兴趣");
        waitFor(() -> shown(tip));
        tip.performClick();
    }

    private static View find(View v, String text) {
        // Searches depth-first for a TextView whose whole text equals the given text, and returns
        // the first one found or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** 一次手指拖动：按下、分几步移动、抬起 */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // x stays at 100. Six equal moves 16 ms apart cover the distance, so 50 to 650 moves 100
        // px per step, and the release comes at 112 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 6; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 6, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 112, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** 画一帧：滚动动画（Scroller）在绘制时前进 */
    private static boolean drawn(Activity a) {
        View d = a.getWindow().getDecorView();
        // Draws the decor view into an offscreen bitmap. It always returns true so it can sit
        // inside a waitFor condition and draw once per poll.
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static List<String> names(ListView list) {
        return texts(list, R.id.media_name);
    }

    private static List<String> titles(Activity a) {
        return texts(a.findViewById(R.id.classify_list_view), R.id.title_tv);
    }

    /**
     * Rows without a view with this id, such as headers and footers, are skipped, so only real
     * rows are counted.
     */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            if (tv != null) l.add(tv.getText().toString());
        }
        return l;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a) {
        // Compares the follow button's drawable by the resource id it was created from.
        return shadowOf(((ImageView) a.findViewById(R.id.follow_btn)).getDrawable()).getCreatedFromResId();
    }
}
