/*
 * Robolectric tests of the team screen opened from the drawer. openTeam seeds the database with a
 * signed-in user, their referral code and referred users keyed by that code, one of them mining.
 * The tests check the split into active and inactive members, the speeds shown, and the ping flow,
 * whose confirm, result and cooldown dialogs are read through ShadowAlertDialog. The cooldown
 * hangs on the lastPingTimestamp field under the signed-in user's record.
 */
package com.blockchain.starx;

import static com.blockchain.starx.TestApp.idle;
import static com.blockchain.starx.TestApp.openDrawerItem;
import static com.blockchain.starx.TestApp.read;
import static com.blockchain.starx.TestApp.signIn;
import static com.blockchain.starx.TestApp.start;
import static com.blockchain.starx.TestApp.text;
import static com.blockchain.starx.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * Returns the latest dialog shown, so a call made after a click sees the dialog that click
     * opened.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Signs in a user with referral code code, with one mining referral and the idle ones given. */
    private static MainActivity openTeam(String code, String... idleNames) {
        // The email is built from the code so that tests with different codes sign in distinct
        // users; referred users are keyed as code-miner and code-name, and only the miner has
        // mining/isMining set to true.
        String uid = signIn("team." + code.toLowerCase() + "@starx.test");
        user(uid).child("referralCode").setValue(code);
        user(code + "-miner").child("referredBy").setValue(code);
        user(code + "-miner").child("fullName").setValue("Miner");
        user(code + "-miner").child("mining/isMining").setValue(true);
        for (String name : idleNames) {
            user(code + "-" + name).child("referredBy").setValue(code);
            user(code + "-" + name).child("username").setValue(name);
            // Idle members get a username and an fcmToken but no mining flag, so they count as
            // inactive.
            user(code + "-" + name).child("fcmToken").setValue("token-" + name);
        }
        MainActivity main = start();
        openDrawerItem(main, R.id.nav_signal);
        return main;
    }

    @Test
    public void teamIsSplitIntoActiveAndInactiveWithItsSpeed() {
        MainActivity main = openTeam("SPLIT", "cara", "dave");
        // This user is referred by another code and is written after the screen is open; the
        // counts below stay at one active and two inactive.
        user("SPLIT-other").child("referredBy").setValue("ELSE");

        // The expected speeds add up: 0.3125 base plus 0.3300 boost gives the 0.6425 total.
        assertEquals("+0.3125", text(main, R.id.nbase_speed));
        assertEquals("+0.3300", text(main, R.id.nboost_speed));
        assertEquals("+0.6425", text(main, R.id.ntotal_speed));
        RecyclerView active = main.findViewById(R.id.recycler);
        RecyclerView inactive = main.findViewById(R.id.recycler2);
        assertEquals(1, active.getAdapter().getItemCount());
        assertEquals(2, inactive.getAdapter().getItemCount());
        assertEquals("Miner", ((TextView) active.getChildAt(0).findViewById(R.id.name_text)).getText());

        // Choosing the inactive tab hides the active list's box and shows the inactive one's.
        main.findViewById(R.id.inactive_option).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.team_box).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.team_box2).getVisibility());
    }

    @Test
    public void pingSendsToInactiveTokensThenCoolsDown() {
        MainActivity main = openTeam("PING", "cara", "dave");
        main.findViewById(R.id.ping_btn).performClick();
        idle();
        // The confirm dialog gives the number of inactive members, here cara and dave, so 2.
        assertEquals("Send a notification to 2 inactive member(s)?", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Notifications Sent!", shadowOf(dialog()).getTitle().toString());
        assertTrue(message(dialog()).startsWith("Successfully pinged 2 member(s)!"));
        String uid = FirebaseAuth.getInstance().getUid();
        long pinged = (Long) read(user(uid).child("lastPingTimestamp"));
        // The saved timestamp must fall within the last minute, showing that this ping wrote it.
        assertTrue(System.currentTimeMillis() - pinged < 60_000);
        assertFalse(main.findViewById(R.id.ping_btn).isEnabled());
        // Right after a ping the button is disabled and the countdown starts just under a full 24
        // hours, so it reads 23:59.
        assertTrue(text(main, R.id.cooldown_text).startsWith("Available in 23:59"));
    }

    @Test
    public void pingLeftBeforeTheAnswerStillStartsTheCooldown() {
        MainActivity main = openTeam("LEFT", "erin");
        main.findViewById(R.id.ping_btn).performClick();
        idle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is left straight after confirming, before the looper idles;
        // executePendingTransactions removes the fragment first, so the ping's result arrives
        // after the screen is gone and the timestamp must still be written.
        main.findViewById(R.id.back_arrow).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        idle();

        String uid = FirebaseAuth.getInstance().getUid();
        long pinged = (Long) read(user(uid).child("lastPingTimestamp"));
        assertTrue(System.currentTimeMillis() - pinged < 60_000);
    }

    @Test
    public void pingIsRefusedWithNoInactiveMembersAndDuringCooldown() {
        // With no idle names the only referred user is mining, so the ping is refused because
        // there are no inactive members.
        MainActivity main = openTeam("NONE");
        main.findViewById(R.id.ping_btn).performClick();
        idle();
        assertEquals("All your team members are currently active!", message(dialog()));

        // A second user is signed in with one idle member and a last ping 23 hours back: 23 ×
        // 3,600,000 ms.
        String uid = signIn("team.cool@starx.test");
        user(uid).child("referralCode").setValue("COOL");
        user("COOL-idle").child("referredBy").setValue("COOL");
        user(uid).child("lastPingTimestamp").setValue(System.currentTimeMillis() - 23 * 3_600_000L);
        main = start();
        openDrawerItem(main, R.id.nav_signal);
        assertFalse(main.findViewById(R.id.ping_btn).isEnabled());
        // The texts fit a 24-hour window: one hour remains, less the time already passed, so the
        // countdown reads 00:59 and a tap gives the 0 hours and 59 minutes message.
        assertTrue(text(main, R.id.cooldown_text).startsWith("Available in 00:59"));
        main.findViewById(R.id.ping_btn).performClick();
        idle();
        assertEquals("You can ping again in 0 hours and 59 minutes.", message(dialog()));

        // Twenty-five hours back lies past that window, so the button is enabled again on a fresh
        // start.
        user(uid).child("lastPingTimestamp").setValue(System.currentTimeMillis() - 25 * 3_600_000L);
        main = start();
        openDrawerItem(main, R.id.nav_signal);
        assertTrue(main.findViewById(R.id.ping_btn).isEnabled());
    }
}
