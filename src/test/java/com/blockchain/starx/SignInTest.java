/*
 * Robolectric tests of the sign-in and password-reset screens: each fills the fields, taps a
 * button, idles the main looper and checks the latest toast, the activity started next and the
 * signed-in user. Each toast check reads only the latest toast, so the steps must run in this
 * order.
 */
package com.blockchain.starx;

import static com.blockchain.starx.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Signs out before each test, since the sign-in state is held by the shared FirebaseAuth
     * instance and would otherwise carry over from another test.
     */
    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so that the outcome of the sign-in or reset call, and its toast, are
     * in place before the test checks them.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void signInChecksFieldsReportsFailureAndOpensMainAlone() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();

        // Only the email is filled, so the empty password makes the screen refuse with the
        // missing-fields toast.
        type(signIn, R.id.emailEditText, "signin.ok@starx.test");
        click(signIn, R.id.signInButton);
        assertEquals("Please enter your email and password.", ShadowToast.getTextOfLatestToast());

        // A malformed email with a password passes the field check but fails the sign-in, which
        // leaves no current user.
        type(signIn, R.id.emailEditText, "not-an-email");
        type(signIn, R.id.passwordEditText, "secret");
        click(signIn, R.id.signInButton);
        assertEquals("Sign in failed. Check your email and password.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The password typed earlier stays in its field, so only the email is changed for the
        // sign-in that succeeds.
        type(signIn, R.id.emailEditText, "signin.ok@starx.test");
        click(signIn, R.id.signInButton);
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking with CLEAR_TASK checks that this flag is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("signin.ok@starx.test", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void forgotPasswordLinkOpensResetWhichReportsEachOutcome() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.forgotPassword);
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgotPasswordActivity reset =
                Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();

        // The reset button's outcomes are checked in turn: an empty email, an address with no at
        // sign that fails, then one that is accepted.
        click(reset, R.id.getOtpButton);
        assertEquals("Please enter your registered email.", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.emailEditText, "no-at-sign");
        click(reset, R.id.getOtpButton);
        assertEquals("Failed to send reset email. Check your email and try again.",
                ShadowToast.getTextOfLatestToast());

        type(reset, R.id.emailEditText, "reset.me@starx.test");
        click(reset, R.id.getOtpButton);
        assertEquals("Password reset email sent. Check your inbox.", ShadowToast.getTextOfLatestToast());
    }
}
