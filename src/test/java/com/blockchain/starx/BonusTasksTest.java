/*
 * Robolectric tests of the bonus tasks screen, driven through the shared TestApp helpers. Before
 * each test, a fresh user with a balance of 10.75 signs in, MainActivity starts and the task
 * drawer item opens. Each task is checked both on screen, by row index in the task container, and
 * in the database under the user's pendingTasks and completedTasks nodes.
 */
package com.blockchain.starx;

import static com.blockchain.starx.TestApp.idle;
import static com.blockchain.starx.TestApp.openDrawerItem;
import static com.blockchain.starx.TestApp.read;
import static com.blockchain.starx.TestApp.signIn;
import static com.blockchain.starx.TestApp.start;
import static com.blockchain.starx.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BonusTasksTest {
    private String uid;
    private MainActivity main;

    @Before
    public void openTasks() {
        // Set before signIn and start, so the app reads its task data from the JSON resource named
        // by this property.
        System.setProperty("starx.firestore", getClass().getResource("/firestore.json").getPath());
        // nanoTime makes the email unique per test, so every test gets its own user with no
        // pending or completed tasks.
        uid = signIn("tasks." + System.nanoTime() + "@starx.test");
        // A fractional start balance shows the reward is added to the whole value: 10.75 + 5 must
        // give exactly 15.75.
        user(uid).child("balance").setValue(10.75);
        main = start();
        openDrawerItem(main, R.id.nav_task);
    }

    /**
     * Rows are the container's children in task order; the tests use row 0 and row 1.
     */
    private View row(int index) {
        return ((ViewGroup) main.findViewById(R.id.bonusTasksContainer)).getChildAt(index);
    }

    private Button button(int index) {
        return row(index).findViewById(R.id.btnTaskDo);
    }

    /**
     * Leaves through the back arrow and opens the screen again, so the rows are rebuilt from
     * stored state and not kept in memory.
     */
    private void reopen() {
        main.findViewById(R.id.back_arrow).performClick();
        idle();
        openDrawerItem(main, R.id.nav_task);
    }

    /**
     * Clicks the given button of the latest dialog, then idles so the callbacks it triggers run
     * before the next assertion.
     */
    private static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void doThenVerifyCreditsTheRewardOnceToTheWholeBalance() {
        // Before any tap, row 0 shows its title, a +5 STRX reward and the Do state.
        assertEquals("Join our Telegram", ((TextView) row(0).findViewById(R.id.tvTaskTitle)).getText());
        assertEquals("+5 STRX", ((TextView) row(0).findViewById(R.id.tvTaskPrice)).getText());
        assertEquals("Do", button(0).getText());

        button(0).performClick();
        idle();
        assertEquals("https://telegram.example/company-channel",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Tapping Do opens the link and marks the task pending in the database; the button turns
        // to Verify.
        assertEquals(true, read(user(uid).child("pendingTasks/telegram_join")));
        assertEquals("Verify", button(0).getText());

        // Verifying right away is refused with a toast, and the task stays pending.
        button(0).performClick();
        idle();
        assertEquals("Please spend more time completing the task", ShadowToast.getTextOfLatestToast());

        // Back later: the task is still pending and can be verified.
        reopen();
        assertEquals("Verify", button(0).getText());
        button(0).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The proof dialog may or may not appear after the first confirmation, so it is answered
        // only while showing.
        AlertDialog proof = (AlertDialog) ShadowDialog.getLatestDialog();
        if (proof.isShowing()) answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(15.75, (Double) read(user(uid).child("balance")), 1e-9);
        assertEquals(true, read(user(uid).child("completedTasks/telegram_join")));
        assertNull(read(user(uid).child("pendingTasks/telegram_join")));
        assertEquals("Completed", button(0).getText());
        assertFalse(button(0).isEnabled());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgTaskDone).getVisibility());

        // After reopening, the row still reads Completed from the database and the reward is not
        // credited a second time.
        reopen();
        assertEquals("Completed", button(0).getText());
        assertEquals(15.75, (Double) read(user(uid).child("balance")), 1e-9);
    }

    @Test
    public void declinedVerificationResetsTheRowAndIconFallsBackToTheTaskId() {
        // The test expects row 1's icon to be the ic_youtube drawable.
        ImageView icon = row(1).findViewById(R.id.imgTaskIcon);
        assertEquals(R.drawable.ic_youtube, shadowOf(icon.getDrawable()).getCreatedFromResId());

        button(1).performClick();
        idle();
        reopen();
        button(1).performClick();
        idle();
        // Declining the verification clears the pending flag; the row returns to Do and the
        // balance stays at 10.75.
        answer(DialogInterface.BUTTON_NEGATIVE);

        assertEquals("Do", button(1).getText());
        assertNull(read(user(uid).child("pendingTasks/youtube_subscribe")));
        assertEquals(10.75, (Double) read(user(uid).child("balance")), 1e-9);
    }
}
