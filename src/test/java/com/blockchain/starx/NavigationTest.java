/*
 * Robolectric tests of MainActivity's navigation. The drawer must open, and each drawer entry must
 * show its fragment or start its activity or view intent. The home screen's shortcuts must open
 * their screens, show a toast or launch social links. Helpers take the next started intent from
 * the activity's shadow and pop the back stack between screens.
 */
package com.blockchain.starx;

import static com.blockchain.starx.TestApp.idle;
import static com.blockchain.starx.TestApp.openDrawerItem;
import static com.blockchain.starx.TestApp.shown;
import static com.blockchain.starx.TestApp.signIn;
import static com.blockchain.starx.TestApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.blockchain.starx.fragments.ShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Takes the next started intent off the shadow's queue, so successive calls check launches in
     * click order; it fails unless the action is ACTION_VIEW.
     */
    private static String nextView(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    private static void back(MainActivity main) {
        // An immediate pop plus idle leaves the back stack in the same state before each drawer
        // tap.
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    @Test
    public void drawerOpensEachScreen() {
        signIn("nav.drawer@starx.test");
        MainActivity main = start();
        main.findViewById(R.id.menu_button).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so the drawer's slide is stepped here.
        for (int frame = 0; frame < 40 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            TestApp.idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // LinkedHashMap keeps insertion order, so the screens open in a fixed sequence.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_home, HomeFragment.class);
        screens.put(R.id.nav_signal, TeamFragment.class);
        screens.put(R.id.nav_message, AnnouncementFragment.class);
        screens.put(R.id.nav_leaderboard, LeaderboardFragment.class);
        screens.put(R.id.nav_task, BonusTasksFragment.class);
        screens.put(R.id.nav_whitepaper, WhitepaperFragment.class);
        screens.put(R.id.nav_privacy_policy, PrivacyPolicyFragment.class);
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            openDrawerItem(main, screen.getKey());
            assertEquals(screen.getValue(), shown(main).getClass());
            // Popping after each screen keeps only one pushed fragment on the stack at a time.
            back(main);
        }

        // Profile is an activity rather than a fragment, so it is checked through the started
        // intent's component.
        openDrawerItem(main, R.id.nav_profile);
        assertEquals(AccountActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        openDrawerItem(main, R.id.nav_rate_us);
        // Rate us opens a view intent for the app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.blockchain.starx", nextView(main));
    }

    @Test
    public void homeShortcutsOpenShareAnnouncementsBellAndSocialLinks() {
        signIn("nav.home@starx.test");
        MainActivity main = start();

        // Share and the announcement icon push fragments, each popped before the next check.
        main.findViewById(R.id.Share_box).performClick();
        idle();
        assertEquals(ShareFragment.class, shown(main).getClass());
        back(main);
        main.findViewById(R.id.img_announcement).performClick();
        idle();
        assertEquals(AnnouncementFragment.class, shown(main).getClass());
        back(main);

        // The bell only shows a Notifications toast and opens nothing.
        main.findViewById(R.id.bellbtn).performClick();
        assertEquals("Notifications", ShadowToast.getTextOfLatestToast());
        // Each social icon starts one view intent, and nextView consumes them in click order.
        main.findViewById(R.id.facebookIcon).performClick();
        assertEquals("https://facebook.example/company-page", nextView(main));
        main.findViewById(R.id.telegramIcon).performClick();
        assertEquals("https://telegram.example/company-channel", nextView(main));
        main.findViewById(R.id.xIcon).performClick();
        assertEquals("https://x.example/company-account", nextView(main));
    }
}
