/*
 * Base for the Robolectric tests. Before each test it starts a NextServer and points next.server
 * at it, which HttpRequest.url reads on every request; after the test it stops the server and
 * clears the property. waitFor drives the main looper while background work runs, and nextActivity
 * uses it to wait for and build the page the app launches.
 */
package com.solrifen.next;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solrifen.next.server.NextServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Description:测试基类：每个测试启动一个替身服务器，并用 next.server 把应用指向它
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected NextServer server;

    @Before
    public void startServer() throws Exception {
        server = new NextServer().start();
        System.setProperty("next.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("next.server");
    }

    /** 推进主线程（含延时消息），直到条件成立 */
    protected static void waitFor(Callable<Boolean> condition) {
        // 15-second real-time limit. fail throws AssertionError, which is an Error, so it passes
        // through the catch below unwrapped.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                // Each round advances simulated main-thread time by 50 ms, running due delayed
                // posts such as the 1500 ms splash wait. It then sleeps 10 ms of real time so
                // network threads can deliver.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 等到应用启动下一个页面，并把它建立起来 */
    protected static <A extends Activity> A nextActivity(final Class<A> type) {
        // The one-slot array lets the lambda store the matched intent. Each getNextStartedActivity
        // call removes one intent from the queue, so intents for other classes are dropped while
        // waiting.
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && type.getName().equals(intent[0].getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
