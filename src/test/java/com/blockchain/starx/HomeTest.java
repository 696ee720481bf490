/*
 * Robolectric tests of the home screen inside MainActivity. Each test seeds a signed-in user's
 * database node through TestApp before the activity starts, then checks both the views and the
 * stored values. They cover the shown balance, speed and member counts, starting and expiring
 * mining sessions, the rating dialog, and the boost button's ad gating and cap. Steps that depend
 * on time use idle and idleFor to advance the main looper.
 */
package com.blockchain.starx;

import static com.blockchain.starx.TestApp.idle;
import static com.blockchain.starx.TestApp.idleFor;
import static com.blockchain.starx.TestApp.launch;
import static com.blockchain.starx.TestApp.read;
import static com.blockchain.starx.TestApp.signIn;
import static com.blockchain.starx.TestApp.start;
import static com.blockchain.starx.TestApp.text;
import static com.blockchain.starx.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.getkeepsafe.taptargetview.TapTargetView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsBalanceSpeedMembersAndRunningSession() {
        String uid = signIn("home.figures@starx.test");
        DatabaseReference me = user(uid);
        // Values written before start are what the screen loads on its first read.
        me.child("balance").setValue(12.5);
        me.child("boostRate").setValue(0.2);
        me.child("referralCode").setValue("FIG1");
        Map<String, Object> mining = new HashMap<>();
        mining.put("isMining", true);
        // The session began one hour ago, so about 23 of 24 hours remain. A few milliseconds have
        // passed since, so the timer is expected to begin with 22 : 59.
        mining.put("startTime", System.currentTimeMillis() - 3_600_000L);
        me.child("mining").setValue(mining);
        // Two users name FIG1 as referrer and only fig-a is mining, which gives the members text
        // 1/2.
        user("fig-a").child("referredBy").setValue("FIG1");
        user("fig-a").child("mining/isMining").setValue(true);
        user("fig-b").child("referredBy").setValue("FIG1");

        MainActivity main = start();

        assertEquals("12.50", text(main, R.id.coin_balance));
        // The expected speed is the sum of 0.3125, 0.33 and the boost rate 0.2, formatted to four
        // decimals with a /h suffix.
        assertEquals(String.format("%.4f/h", 0.3125 + 0.33 + 0.2), text(main, R.id.total_speed));
        assertEquals("1/2", text(main, R.id.txt_members));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_mining_timer).getVisibility());
        assertTrue(text(main, R.id.txt_mining_timer).startsWith("22 : 59"));
    }

    @Test
    public void tapStartsSessionOnceTheAdHasShownThenAsksForRating() {
        String uid = signIn("home.start@starx.test");
        MainActivity main = start();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The last child of the decor view must be the tap-target overlay.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
        // The server time offset arrives again, as on a reconnect: the overlay is not stacked.
        FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset").setValue(0L);
        idle();
        int overlays = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) overlays++;
        }
        // Exactly one overlay must remain after the repeated offset write; a second callback must
        // not add another.
        assertEquals(1, overlays);

        main.findViewById(R.id.img_mining).performClick();
        idle();

        Map<?, ?> mining = (Map<?, ?>) read(user(uid).child("mining"));
        assertEquals(true, mining.get("isMining"));
        long startTime = (Long) mining.get("startTime");
        // startTime must be within a minute of the device clock, and lastUpdate is written with
        // the same value.
        assertTrue(Math.abs(System.currentTimeMillis() - startTime) < 60_000);
        assertEquals(startTime, mining.get("lastUpdate"));
        // A fresh session shows the full 24 hours.
        assertEquals("24 : 00 : 00", text(main, R.id.txt_mining_timer));

        // Two seconds after the start, the rating dialog is showing; declining it still stores
        // review_popup_shown as true in StarXPrefs.
        idleFor(Duration.ofSeconds(2));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.getSharedPreferences("StarXPrefs", Context.MODE_PRIVATE)
                .getBoolean("review_popup_shown", false));
    }

    @Test
    public void sessionIsEndedAfter24HoursAndReadFromSeconds() {
        String stale = signIn("home.stale@starx.test");
        Map<String, Object> mining = new HashMap<>();
        mining.put("isMining", true);
        // Twenty-five hours is past the 24-hour limit, so on start the timer is hidden and
        // isMining is written as false.
        mining.put("startTime", System.currentTimeMillis() - 25 * 3_600_000L);
        user(stale).child("mining").setValue(mining);
        MainActivity main = start();
        assertEquals(View.GONE, main.findViewById(R.id.txt_mining_timer).getVisibility());
        assertEquals(false, read(user(stale).child("mining/isMining")));

        String seconds = signIn("home.seconds@starx.test");
        Map<String, Object> startTime = new HashMap<>();
        // The reused map still holds isMining true; startTime is now a map with a seconds field
        // two hours back. It is read as seconds, so 21 : 59 remains.
        startTime.put("seconds", System.currentTimeMillis() / 1000 - 2 * 3600);
        mining.put("startTime", startTime);
        user(seconds).child("mining").setValue(mining);
        main = start();
        assertTrue(text(main, R.id.txt_mining_timer).startsWith("21 : 59"));
    }

    @Test
    public void boostAddsATenthAfterTheRewardedAd() {
        String uid = signIn("home.boost@starx.test");
        user(uid).child("boostRate").setValue(1.0);
        user(uid).child("mining/isMining").setValue(true);
        user(uid).child("mining/startTime").setValue(System.currentTimeMillis());
        ActivityController<MainActivity> activity = launch();
        MainActivity main = activity.get();

        // The rewarded ad loads for a second after the screen opens.
        main.findViewById(R.id.btnBoostMining).performClick();
        idle();
        // Before the ad is ready, the tap only shows this toast: the later single tap raises 1.0
        // to 1.1, so this one added nothing.
        assertEquals("Ad loading, please wait...", ShadowToast.getTextOfLatestToast());

        idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.btnBoostMining).performClick();
        idle();
        // One boost adds a tenth: 1.0 becomes 1.1, and boostTimestamp is stored as a Long.
        assertEquals(1.1, (Double) read(user(uid).child("boostRate")), 1e-9);
        assertTrue(read(user(uid).child("boostTimestamp")) instanceof Long);
        assertEquals("Boost applied \u2713", ShadowToast.getTextOfLatestToast());
        assertEquals("Current Boost: 1.1", text(main, R.id.tvBoostRate));

        // Leaving the app before the boost rate is read drops the tap.
        main.findViewById(R.id.btnBoostMining).performClick();
        // Pause, stop and destroy all run before idle, so the tap's pending read completes only
        // after the activity is gone.
        activity.pause().stop().destroy();
        idle();
        assertEquals(1.1, (Double) read(user(uid).child("boostRate")), 1e-9);
    }

    @Test
    public void boostNeverPassesFiveAndIsRefusedThere() {
        String uid = signIn("home.boostmax@starx.test");
        // 4.95 + 0.1 would be 5.05. The rate is capped, stored as the whole number 5 and read back
        // as a Long.
        user(uid).child("boostRate").setValue(4.95);
        MainActivity main = start();
        idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.btnBoostMining).performClick();
        idle();
        assertEquals(5L, read(user(uid).child("boostRate")));

        // At the cap, a tap is refused with a toast, the button is disabled and the stored rate
        // stays 5.
        main.findViewById(R.id.btnBoostMining).performClick();
        idle();
        assertEquals("Mining rate is at maximum boost!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.btnBoostMining).isEnabled());
        assertEquals(5L, read(user(uid).child("boostRate")));
    }
}
