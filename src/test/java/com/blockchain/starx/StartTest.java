/*
 * Robolectric tests of what MainActivity does at launch. Signed out, it hands over to
 * SignInActivity in a new, cleared task and finishes; signed in, it shows HomeFragment, logs a
 * screen view for it and stores the messaging token under the user's record.
 */
package com.blockchain.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void signedOutStartEndsOnSignIn() {
        FirebaseAuth.getInstance().signOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // Both flags are masked together, so the check passes only when NEW_TASK and CLEAR_TASK
        // are both set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(true, main.isFinishing());
    }

    @Test
    public void signedInStartShowsHomeLogsScreenViewAndSavesToken() {
        String uid = TestApp.signIn("start.home@starx.test");
        MainActivity main = TestApp.start();

        assertEquals(HomeFragment.class, TestApp.shown(main).getClass());
        // The screen view is looked for in the log lines under the FirebaseAnalytics tag that
        // mention both screen_view and HomeFragment.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("screen_view") && log.msg.contains("HomeFragment")));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                TestApp.read(TestApp.user(uid).child("fcmToken")));
    }
}
