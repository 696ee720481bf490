/*
 * Replaces MainActivity's private update and review managers by reflection and calls its private
 * update check directly. The flows are then followed through the fakes' state and the lines logged
 * under the MainActivity tag. The last test sends single pings through FCMHelper and reads its
 * callback for success counts and for an empty-token failure.
 */
package com.blockchain.starx;

import static com.blockchain.starx.TestApp.idle;
import static com.blockchain.starx.TestApp.launch;
import static com.blockchain.starx.TestApp.signIn;
import static com.blockchain.starx.TestApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** In-app update and review through Play Core's own test managers, put where the factories' go. */
@RunWith(RobolectricTestRunner.class)
public class PlayCoreTest {

    /**
     * Overwrites a private MainActivity field by name; if the field is renamed, this throws
     * NoSuchFieldException.
     */
    private static void replace(MainActivity main, String field, Object manager) throws Exception {
        Field f = MainActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(main, manager);
    }

    /**
     * Invokes the private update check through reflection, then idles so the fake's listeners run
     * before the test asserts.
     */
    private static void checkForAppUpdate(MainActivity main) throws Exception {
        Method check = MainActivity.class.getDeclaredMethod("checkForAppUpdate");
        check.setAccessible(true);
        check.invoke(main);
        idle();
    }

    /**
     * True if any message logged under the MainActivity tag contains the given text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * Depth-first search of a view tree for a TextView whose whole text equals the string; returns
     * null if none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void flexibleUpdateDownloadsThenRestartInstalls() throws Exception {
        signIn("update.flexible@starx.test");
        ActivityController<MainActivity> activity = launch();
        MainActivity main = activity.get();
        FakeAppUpdateManager updates = new FakeAppUpdateManager(main);
        replace(main, "appUpdateManager", updates);
        // Version 2 offered with priority 2 is handled as a flexible update, which shows the
        // confirmation dialog.
        updates.setUpdateAvailable(2);
        updates.setUpdatePriority(2);

        checkForAppUpdate(main);
        assertTrue(updates.isConfirmationDialogVisible());
        updates.userAcceptsUpdate();
        updates.downloadStarts();
        updates.setTotalBytesToDownload(200);
        // 25 of 200 bytes is 12.5 percent, which the activity logs as 12%.
        updates.setBytesDownloaded(25);
        idle();
        assertTrue(logged("Downloading: 12%"));
        // Back in the app while it downloads: the flexible update is not turned into an immediate one.
        activity.pause().resume();
        idle();
        // Resuming during the download must not trigger the in-progress update path.
        assertFalse(logged("Resuming in-progress update"));

        updates.downloadCompletes();
        idle();
        View decor = main.getWindow().getDecorView();
        // When the download finishes, the activity shows this message with a RESTART action, found
        // by its text in the window.
        assertTrue(find(decor, "Update downloaded. Restart to complete installation.") != null);
        find(decor, "RESTART").performClick();
        idle();
        // Tapping RESTART starts the install, shown by the fake's install splash.
        assertTrue(updates.isInstallSplashScreenVisible());
        updates.installCompletes();
        idle();
        assertTrue(logged("Update installed successfully!"));
    }

    @Test
    public void urgentUpdateIsImmediateAndNoUpdateStartsNothing() throws Exception {
        signIn("update.immediate@starx.test");
        MainActivity main = start();
        FakeAppUpdateManager updates = new FakeAppUpdateManager(main);
        replace(main, "appUpdateManager", updates);

        // With no update available, the check only logs and starts no flow.
        updates.setUpdateNotAvailable();
        checkForAppUpdate(main);
        assertTrue(logged("No update available"));
        assertFalse(updates.isImmediateFlowVisible());

        updates.setUpdateAvailable(2);
        // Priority 4 is handled as urgent: the immediate flow is shown and the flexible dialog is
        // not.
        updates.setUpdatePriority(4);
        checkForAppUpdate(main);
        assertTrue(updates.isImmediateFlowVisible());
        assertFalse(updates.isConfirmationDialogVisible());
    }

    @Test
    public void reviewFlowRunsThroughTheReviewManager() throws Exception {
        signIn("review@starx.test");
        MainActivity main = start();
        replace(main, "reviewManager", new FakeReviewManager(main));
        // Called directly here, not through the rating dialog.
        main.requestInAppReview();
        idle();
        assertTrue(logged("Review flow completed"));
    }

    @Test
    public void singlePingGoesThroughItsCallable() {
        // Arrays let the anonymous callback store results the test can read afterwards.
        int[] result = new int[2];
        String[] error = new String[1];
        FCMHelper.FCMCallback callback = new FCMHelper.FCMCallback() {
            @Override
            public void onSuccess(int successCount, int failureCount) {
                result[0] = successCount;
                result[1] = failureCount;
            }

            @Override
            public void onFailure(String message) {
                error[0] = message;
            }
        };
        // A nonempty token reports one success and no failure.
        FCMHelper.sendSinglePing("device-token", "Ann", callback);
        idle();
        assertEquals(1, result[0]);
        assertEquals(0, result[1]);

        // An empty token fails, with a message that mentions the token.
        FCMHelper.sendSinglePing("", "Ann", callback);
        idle();
        assertTrue(error[0].contains("token"));
    }
}
