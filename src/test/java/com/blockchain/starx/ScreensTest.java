/*
 * Robolectric tests that drive the app's screens as a user would, through the TestApp helpers:
 * each signs in a user of its own, seeds that user's database record, starts MainActivity and
 * opens a screen from the home box or the drawer. They then check what the screen shows and does,
 * reading text views, the activity a click starts, the clipboard, the latest toast or a web view's
 * last loaded URL. The last test inflates each listed view binding on its own to check that its
 * layout builds.
 */
package com.blockchain.starx;

import static com.blockchain.starx.TestApp.idle;
import static com.blockchain.starx.TestApp.openDrawerItem;
import static com.blockchain.starx.TestApp.shown;
import static com.blockchain.starx.TestApp.signIn;
import static com.blockchain.starx.TestApp.start;
import static com.blockchain.starx.TestApp.text;
import static com.blockchain.starx.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blockchain.starx.databinding.AdNativeNewsDetailBinding;
import com.blockchain.starx.databinding.FragmentAnnouncementBinding;
import com.blockchain.starx.databinding.FragmentBonusTasksBinding;
import com.blockchain.starx.databinding.FragmentHomeBinding;
import com.blockchain.starx.databinding.FragmentLeaderboardBinding;
import com.blockchain.starx.databinding.FragmentNewsBinding;
import com.blockchain.starx.databinding.FragmentPlaceholderBinding;
import com.blockchain.starx.databinding.FragmentPrivacyPolicyBinding;
import com.blockchain.starx.databinding.FragmentShareBinding;
import com.blockchain.starx.databinding.FragmentTeamBinding;
import com.blockchain.starx.databinding.FragmentWhitepaperBinding;
import com.blockchain.starx.databinding.ItemAnnouncementBinding;
import com.blockchain.starx.databinding.ItemLeaderboardBinding;
import com.blockchain.starx.databinding.ItemTeamMemberBinding;
import com.blockchain.starx.databinding.ItemToolLeaderboardBinding;
import com.blockchain.starx.databinding.LayoutMiningFocusShowcaseBinding;
import com.blockchain.starx.databinding.ShareFragmentBinding;
import com.blockchain.starx.databinding.TaskRowBinding;
import com.blockchain.starx.fragments.ShareFragment;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Signs in and stores the username only when one is given, so a null leaves the field absent;
     * it then starts MainActivity and taps the Share box, and the idle lets the work posted by
     * that tap run before the caller reads the screen.
     */
    private static MainActivity openShare(String email, String username) {
        String uid = signIn(email);
        if (username != null) user(uid).child("username").setValue(username);
        MainActivity main = start();
        main.findViewById(R.id.Share_box).performClick();
        idle();
        return main;
    }

    @Test
    public void shareShowsSharesAndCopiesTheInviteCode() {
        // The username given here is what the screen is expected to show as the invite code.
        MainActivity main = openShare("share.code@starx.test", "STARX42");
        View screen = shown(main).getView();
        assertEquals("STARX42", text(screen, R.id.referralCodeTextView));

        screen.findViewById(R.id.shareButton).performClick();
        // The share button is expected to wrap its share intent in a chooser, so the share text is
        // read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my invite code: STARX42"));

        screen.findViewById(R.id.copyButton).performClick();
        // The copy button puts the whole invite text, code and store link, into the clipboard; the
        // first item of the primary clip is read.
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip.contains("Use my invite code: STARX42"));
        assertTrue(clip.contains("https://play.google.com/store/apps/details?id=com.blockchain.starx"));
        assertEquals("Invite link copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareRefusesAMissingCodeUntilItIsReloaded() {
        // A null username leaves the record without one, so the screen shows N/A and refuses to
        // share.
        MainActivity main = openShare("share.none@starx.test", null);
        ShareFragment share = (ShareFragment) shown(main);
        assertEquals("N/A", text(share.getView(), R.id.referralCodeTextView));
        share.getView().findViewById(R.id.shareButton).performClick();
        assertEquals("Invite code not available for sharing", ShadowToast.getTextOfLatestToast());

        // The username is written only after the screen has loaded, so refreshInviteCode must be
        // called and the looper idled before the new code appears.
        user(FirebaseAuth.getInstance().getUid()).child("username").setValue("LATE7");
        share.refreshInviteCode();
        idle();
        assertEquals("LATE7", text(share.getView(), R.id.referralCodeTextView));
    }

    @Test
    public void announcementsListTheirCardsWithLinkOnlyWhereGiven() {
        // Points the starx.firestore system property at the firestore.json test resource before
        // MainActivity starts; the two announcement cards checked below are the ones expected from
        // it.
        System.setProperty("starx.firestore", getClass().getResource("/firestore.json").getPath());
        signIn("announcements@starx.test");
        MainActivity main = start();
        openDrawerItem(main, R.id.nav_message);

        RecyclerView list = main.findViewById(R.id.announcementRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Mainnet soon", text(first, R.id.tvTitle));
        assertEquals("StarX Team", text(first, R.id.tvAuthor));
        // Tapping Read more lifts the body's line limit to Integer.MAX_VALUE and hides the Read
        // more view itself.
        first.findViewById(R.id.tvReadMore).performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) first.findViewById(R.id.tvBody)).getMaxLines());
        assertEquals(View.GONE, first.findViewById(R.id.tvReadMore).getVisibility());
        // The first card has a link, so tapping its link card opens that URL; the second card has
        // none, and its link card stays GONE.
        first.findViewById(R.id.linkCardContainer).performClick();
        assertEquals("https://starx.example/mainnet", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.linkCardContainer).getVisibility());

        // The back arrow is expected to return to HomeFragment; idling lets the fragment
        // transaction run first.
        main.findViewById(R.id.back_arrow).performClick();
        idle();
        assertEquals(HomeFragment.class, shown(main).getClass());
    }

    @Test
    public void whitepaperAndPrivacyPolicyLoadTheirPages() {
        signIn("pages@starx.test");
        MainActivity main = start();
        // Each page's web view must load the URL held in its string resource; the back arrow is
        // pressed and idled between the two, so the second page is opened from the drawer afresh.
        openDrawerItem(main, R.id.nav_whitepaper);
        WebView page = main.findViewById(R.id.webView);
        assertEquals(main.getString(R.string.white_paper_url), shadowOf(page).getLastLoadedUrl());
        main.findViewById(R.id.back_arrow).performClick();
        idle();

        openDrawerItem(main, R.id.nav_privacy_policy);
        page = main.findViewById(R.id.webView);
        assertEquals(main.getString(R.string.privacy_policy_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void profileShowsTheUserAndLogsOut() {
        String uid = signIn("profile@starx.test");
        user(uid).child("fullName").setValue("Ada Lovelace");
        user(uid).child("username").setValue("ADA1");
        MainActivity main = start();
        // Profile opens as a separate AccountActivity, so the test builds it from the intent
        // MainActivity started and idles so the user's data can show.
        openDrawerItem(main, R.id.nav_profile);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        View screen = account.getWindow().getDecorView();
        assertEquals("Ada Lovelace", text(screen, R.id.name_text));
        assertEquals("profile@starx.test", text(screen, R.id.email_address_text));
        assertEquals("ADA1", text(screen, R.id.invitation_code_text));

        account.findViewById(R.id.logout_button).performClick();
        // Logout signs the user out at once and starts SignInActivity; the flags are masked so
        // that other flags on the intent don't affect the check.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void everyBindingFindsAllItsViews() throws Exception {
        Class<?>[] bindings = {
                AdNativeNewsDetailBinding.class, FragmentAnnouncementBinding.class,
                FragmentBonusTasksBinding.class, FragmentHomeBinding.class,
                FragmentLeaderboardBinding.class, FragmentNewsBinding.class,
                FragmentPlaceholderBinding.class, FragmentPrivacyPolicyBinding.class,
                FragmentShareBinding.class, FragmentTeamBinding.class,
                FragmentWhitepaperBinding.class, ItemAnnouncementBinding.class,
                ItemLeaderboardBinding.class, ItemTeamMemberBinding.class,
                ItemToolLeaderboardBinding.class, LayoutMiningFocusShowcaseBinding.class,
                ShareFragmentBinding.class, TaskRowBinding.class};
        // SignInActivity serves only as a host whose themed context inflates the layouts.
        SignInActivity host = Robolectric.buildActivity(SignInActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(host);
        for (Class<?> binding : bindings) {
            // Each binding class has a static inflate(LayoutInflater, ViewGroup, boolean); it is
            // called with no parent and without attaching, so a failure to inflate or bind a view
            // comes out of invoke as an exception.
            Object bound = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, null, false);
            // The class name is the failure message, so a null root names the binding that failed.
            assertNotNull(binding.getSimpleName(), binding.getMethod("getRoot").invoke(bound));
        }
    }
}
