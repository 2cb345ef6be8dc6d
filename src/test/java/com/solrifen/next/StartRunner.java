/*
 * Runs one Robolectric session outside the normal test run. main runs the nested Start class
 * through JUnitCore, prints each failure's trace and exits with 0 whatever the outcome. Start
 * boots NextServer, publishes its URL as the next.server system property and launches
 * SplashActivity. It then keeps building every activity the app starts, optionally taps one school
 * row, and stops after 8 seconds with no new activity, saving a PNG of the last screen.
 */
package com.solrifen.next;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.solrifen.next.server.NextServer;
import com.solrifen.next.ui.activity.p.start.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Description:启动器（不是测试）：在 Robolectric 里启动替身服务器和 SplashActivity，让页面依次走下去，
 * 然后把最后显示的页面名和截图写到 target/start-screen.png。
 * 系统属性 start.school：在选学校页点第几行（从 1 开始，可省）。
 */
public class StartRunner {

    public static void main(String[] args) {
        // Set before runClasses so the property is already in place when the Robolectric runner
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with status 0 even when the test failed, so failures show only in the printed
        // traces; exit also ends the JVM with any threads still running.
        System.exit(0);
    }

    /**
     * The qualifiers fix the screen size and density that the decor view is laid out and drawn at
     * for the screenshot.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Start {

        @Test
        public void run() throws Exception {
            NextServer server = new NextServer().start();
            System.setProperty("next.server", server.url());
            // The row number is 1-based, and the default of 0 turns the tap off. A non-numeric
            // value throws NumberFormatException here, after the server has started but before the
            // splash page is built.
            int schoolRow = Integer.parseInt(System.getProperty("start.school", "0"));
            Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The deadline is moved to 8 seconds past now each time a new activity appears, so the
            // loop ends only after 8 seconds without a new one. For example, three page changes
            // one second apart give about 11 seconds in total.
            long end = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < end) {
                // Each pass advances the main looper by 50 ms so that delayed posts, such as
                // splash transitions, can fire. The 10 ms real sleep gives background work real
                // time to finish.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    // The activity is built from the started Intent itself, so its extras reach
                    // the new page. The previous activity is no longer looked at.
                    shown = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                            .setup().get();
                    end = System.currentTimeMillis() + 8000;
                }
                ListView schools = shown.findViewById(R.id.school_list);
                if (schoolRow > 0 && schools != null && schools.getAdapter() != null
                        && schools.getAdapter().getCount() >= schoolRow) {
                    // Clicks position schoolRow - 1, so start.school=2 taps index 1. Setting
                    // schoolRow to 0 afterwards makes the tap happen only once.
                    schools.performItemClick(schools.getChildAt(schoolRow - 1), schoolRow - 1, 0);
                    schoolRow = 0;
                }
            }
            View root = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Robolectric 不画帧：Fresco 的淡入从第一次绘制才开始，先画一次、让淡入走完，再截图
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Clears the first drawing to transparent, so the saved image holds only the frame
            // drawn after the fade has run.
            bitmap.eraseColor(0);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory. FileOutputStream throws if the target
            // folder does not exist.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + shown.getClass().getSimpleName() + " -> target/start-screen.png");
            server.stop();
        }
    }
}
