package com.solrifen.next;

import android.widget.ListView;

import com.solrifen.next.ui.activity.p.home.HomeActivity;
import com.solrifen.next.ui.activity.p.start.SelectSchoolActivity;
import com.solrifen.next.ui.activity.p.start.SplashActivity;
import com.solrifen.next.ui.activity.p.start.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartChoosesSchoolThenHome() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextActivity(WelcomeActivity.class);
        SelectSchoolActivity select = nextActivity(SelectSchoolActivity.class);
        final ListView list = select.findViewById(R.id.school_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        HomeActivity home = nextActivity(HomeActivity.class);
        assertTrue(home.findViewById(R.id.first_load_view).isShown());
    }
}
