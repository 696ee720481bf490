/*
 * Runs the home screen of a 24-hour mining app backed by Firebase Realtime Database and rewarded
 * ads. onViewCreated wires the views and the drawer, preloads two rewarded ads and subscribes to
 * the server clock offset. The first offset that arrives triggers loadMiningState, which restores
 * a running session or shows the tutorial. A tap on the mining image then either shows an ad or
 * waits 10 to 15 seconds, and then startMining writes the session and runs a countdown. The boost
 * button shows an ad and, on reward, raises boostRate in a transaction capped at 5.0. Speed is
 * shown as the base rate plus referral boost plus boostRate.
 */
package com.blockchain.starx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.blockchain.starx.fragments.ShareFragment;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * All state lives in fields that are read and written from view listeners, Firebase callbacks and
 * ad callbacks. Those callbacks often arrive after the view is gone, which is why most paths check
 * isFragmentSafe or isAdded first.
 */
public class HomeFragment extends Fragment {

    private ImageView imgMining;
    private Button btnBoostMining;
    private TextView txtMiningSpeed, txtMiningTimer, totalSpeedText;
    private ImageView imgMembers, imgAnnouncement;
    private TextView txtMembers, txtAnnouncement;
    private TextView coinBalanceText, tvBoostRate;
    private CardView floatingPanel;

    /**
     * Holds one preloaded rewarded ad for the boost button. It is cleared after each show, so
     * every boost needs a fresh load.
     */
    private RewardedAd mBoostAd;
    /**
     * Guards against starting a second boost ad load while one is still in flight.
     */
    private boolean isLoadingBoostAd = false;

    /**
     * Set to true once the user answers the rate dialog, so that dialog appears at most once per
     * install.
     */
    private static final String KEY_REVIEW_SHOWN = "review_popup_shown";
    private static final String PREFS_NAME = "StarXPrefs";
    private SharedPreferences sharedPreferences;

    private boolean isMining = false;
    /**
     * Stays false until loadMiningState succeeds. Until then, taps on the mining image are
     * ignored.
     */
    private boolean miningStateLoaded = false;

    private DatabaseReference userRef, miningRef;
    private String userId;

    private CountDownTimer miningTimer;
    private long miningStartTime = 0L;
    /**
     * Counts down from the full session length. The countdown updates it each second, and
     * finalizeMiningUI resets it.
     */
    private long timeLeft = MINING_DURATION_MS;
    /**
     * 86,400,000 ms is 24 hours, the length of one mining session.
     */
    private static final long MINING_DURATION_MS = 86400000L;

    private static final double BASE_COINS_PER_HOUR = 0.3125;
    /**
     * Only a cached copy of the server balance for display. Nothing in this class adds to it.
     */
    private double totalBalance = 0.0;
    /**
     * The referral part of the speed, worth 0.33 for each referred user who is currently mining.
     * calculateDynamicSpeedBoostAndUpdateUI sets it.
     */
    private double speedBoost = 0.0;

    private DrawerLayout drawerLayout;
    private ImageView menuButton;
    private ImageView bellBtn;
    private NavigationView navigationView;

    // Long.MIN_VALUE means the server time offset has not been received yet
    private volatile long serverTimeOffset = Long.MIN_VALUE;
    /**
     * Built anew on each referral query. The query uses it once as a single-value listener.
     */
    private ValueEventListener referralListener;

    /**
     * The mining tap waits a random time in this 10 to 15 second range for an ad before starting
     * mining without one.
     */
    private static final int AD_WAIT_TIMEOUT_MIN_MS = 10000;
    private static final int AD_WAIT_TIMEOUT_MAX_MS = 15000;

    private Handler adHandler;
    /**
     * The fallback that starts mining when no ad shows in time. It is rebuilt on every tap and
     * cancelled once an ad is shown or has failed to load.
     */
    private Runnable adTimeoutRunnable;
    /**
     * Tells the mining ad load callback that a tap is waiting, so a late-loading ad is shown at
     * once.
     */
    private boolean adTriedToShow = false;
    private int adWaitTimeoutMs = AD_WAIT_TIMEOUT_MIN_MS;
    /**
     * Set by startMining and cleared by finalizeMiningUI. The ad callbacks, the timeout and the
     * reward all check it, so one tap can start at most one session.
     */
    private boolean miningSessionStarted = false;

    /**
     * Kept so that onDestroyView can detach it from the same database path.
     */
    private ValueEventListener serverTimeListener;
    private boolean showingRewardedAd = false;

    /**
     * Each watched boost ad adds 0.1 to boostRate, up to the 5.0 cap. For example, 4.95 becomes
     * min(5.05, 5.0) = 5.0.
     */
    private static final double BOOST_INCREMENT = 0.1;
    private static final double BOOST_PER_REFERRAL = 0.33;
    private static final double BOOST_MAX = 5.0;

    /**
     * The last boost value shown, either optimistic or read from the server. updateBoostRateUI
     * overwrites it.
     */
    private double lastKnownBoost = 0.0;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Binds every view and listener first. It then stops early without a signed-in user, so in
     * that case no ads load, no server time arrives and the mining and boost buttons get no
     * listeners.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        coinBalanceText   = view.findViewById(R.id.coin_balance);
        totalSpeedText    = view.findViewById(R.id.total_speed);
        floatingPanel     = view.findViewById(R.id.floating_panel);

        imgMining      = view.findViewById(R.id.img_mining);
        txtMiningSpeed = view.findViewById(R.id.txt_mining_speed);
        txtMiningTimer = view.findViewById(R.id.txt_mining_timer);

        imgMembers      = view.findViewById(R.id.img_members);
        txtMembers      = view.findViewById(R.id.txt_members);
        imgAnnouncement = view.findViewById(R.id.img_announcement);
        txtAnnouncement = view.findViewById(R.id.txt_announcement);

        drawerLayout = view.findViewById(R.id.drawer_layout);
        menuButton   = view.findViewById(R.id.menu_button);
        bellBtn      = view.findViewById(R.id.bellbtn);
        navigationView = view.findViewById(R.id.nav_view);

        btnBoostMining = view.findViewById(R.id.btnBoostMining);
        tvBoostRate = view.findViewById(R.id.tvBoostRate);

        menuButton.setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));

        // Each menu item swaps the fragment container for a new fragment and adds it to the back
        // stack, or starts an activity. The drawer closes whatever was picked, and returning true
        // marks the item as handled.
        navigationView.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            // Home creates a new instance of this fragment rather than returning to the current
            // one.
            if (id == R.id.nav_home && getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new HomeFragment())
                        .addToBackStack(null)
                        .commit();
            }
            if (id == R.id.nav_profile && getActivity() != null) {
                startActivity(new Intent(getActivity(), AccountActivity.class));
            }
            if (id == R.id.nav_signal && getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new TeamFragment())
                        .addToBackStack(null)
                        .commit();
            }
            if (id == R.id.nav_message && getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new AnnouncementFragment())
                        .addToBackStack(null)
                        .commit();
            }
            if (id == R.id.nav_leaderboard && getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new LeaderboardFragment())
                        .addToBackStack(null)
                        .commit();
            }
            if (id == R.id.nav_task && getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new BonusTasksFragment())
                        .addToBackStack(null)
                        .commit();
            }
            if (id == R.id.nav_whitepaper && getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new WhitepaperFragment())
                        .addToBackStack(null)
                        .commit();
            }
            if (id == R.id.nav_privacy_policy && getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new PrivacyPolicyFragment())
                        .addToBackStack(null)
                        .commit();
            }
            // Opens the app's store listing through an ACTION_VIEW intent.
            if (id == R.id.nav_rate_us) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.blockchain.starx")));
            }
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        });

        LinearLayout shareLayout = view.findViewById(R.id.Share_box);
        // Opens the share screen and also closes the drawer if it happens to be open.
        shareLayout.setOnClickListener(v -> {
            ShareFragment shareFragment = new ShareFragment();
            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, shareFragment)
                    .addToBackStack(null)
                    .commit();
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        bellBtn.setOnClickListener(v -> {
            if (isAdded() && getContext() != null)
                Toast.makeText(getContext(), "Notifications", Toast.LENGTH_SHORT).show();
        });

        ImageView facebookIcon = view.findViewById(R.id.facebookIcon);
        ImageView telegramIcon = view.findViewById(R.id.telegramIcon);
        ImageView xIcon        = view.findViewById(R.id.xIcon);

        // Each social icon hands its link to whatever app handles ACTION_VIEW for it.
        facebookIcon.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://facebook.example/company-page"))));
        telegramIcon.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://telegram.example/company-channel"))));
        xIcon.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://x.example/company-account"))));

        // Every database path below is keyed by this user's uid, so nothing after this point can
        // run without a signed-in user.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            if (isAdded() && getContext() != null)
                Toast.makeText(getContext(), "Not logged in", Toast.LENGTH_SHORT).show();
            return;
        }
        userId    = currentUser.getUid();
        userRef   = FirebaseDatabase.getInstance().getReference("users").child(userId);
        miningRef = userRef.child("mining");

        // sharedPreferences stays null if the fragment has no context here.
        // showReviewPopupIfFirstTime checks for that case.
        if (isAdded() && getContext() != null) {
            MobileAds.initialize(getContext());
            sharedPreferences = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        // Runs on the main looper so that the timeout runnable can touch views directly.
        adHandler = new Handler(Looper.getMainLooper());
        // Both ads are preloaded so a tap can show one at once. Each load is skipped if that ad is
        // already held or loading.
        loadBoostRewardedAd();
        loadMiningRewardedAd();

        updateBoostRateUI();

        // Every click reads boostRate fresh from the server rather than trusting lastKnownBoost,
        // so the cap check uses current data.
        btnBoostMining.setOnClickListener(v -> {
            userRef.child("boostRate").get().addOnSuccessListener(snapshot -> {
                if (!isAdded()) return;
                Double currentBoost = snapshot.getValue(Double.class);
                if (currentBoost == null) currentBoost = 0.0;

                // At the cap the button is disabled and no ad is shown. updateBoostRateUI
                // re-enables it only if the server value drops below 5.0.
                if (currentBoost >= BOOST_MAX) {
                    Toast.makeText(getContext(), "Mining rate is at maximum boost!", Toast.LENGTH_SHORT).show();
                    btnBoostMining.setEnabled(false);
                    return;
                }

                if (mBoostAd != null) {
                    // Whether the ad is dismissed or fails to show, it is dropped, the next one is
                    // requested, and the boost display is re-read from the server, which replaces
                    // the optimistic value.
                    mBoostAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mBoostAd = null;
                            loadBoostRewardedAd();
                            updateBoostRateUI();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            mBoostAd = null;
                            loadBoostRewardedAd();
                            updateBoostRateUI();
                        }
                    });

                    // Show the new boost right away; the transaction below makes it final
                    double newBoostOptimistic = Math.min(currentBoost + BOOST_INCREMENT, BOOST_MAX);
                    applyOptimisticBoost(newBoostOptimistic);

                    // The reward callback fires only when the user has earned the reward. Only
                    // then is the server boost raised, so closing the ad early leaves boostRate
                    // unchanged.
                    mBoostAd.show(getActivity(), rewardItem -> {
                        // The transaction runs on the whole user node and edits only its boostRate
                        // child. Firebase may call doTransaction more than once, first with
                        // locally cached data.
                        userRef.runTransaction(new Transaction.Handler() {
                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                // Accepts a number or a numeric string. Any other value, or a
                                // string that fails to parse, counts as 0. For example, the string
                                // "1.2" is read as 1.2 and written back as the number 1.3.
                                Object raw = currentData.child("boostRate").getValue();
                                double cur = 0.0;
                                if (raw instanceof Number) {
                                    cur = ((Number) raw).doubleValue();
                                } else if (raw instanceof String) {
                                    try { cur = Double.parseDouble((String) raw); } catch (NumberFormatException ignored) {}
                                }

                                // At or above the cap the data is returned unchanged. Firebase
                                // still reports this as committed.
                                if (cur >= BOOST_MAX) {
                                    return Transaction.success(currentData);
                                } else {
                                    // For example, a current value of 0.3 becomes 0.4, and 4.95 is
                                    // capped at 5.0.
                                    double newBoost = Math.min(cur + BOOST_INCREMENT, BOOST_MAX);
                                    currentData.child("boostRate").setValue(newBoost);
                                    return Transaction.success(currentData);
                                }
                            }

                            @Override
                            public void onComplete(@Nullable DatabaseError error,
                                                   boolean committed,
                                                   @Nullable DataSnapshot currentData) {
                                // On an error the optimistic value on screen is replaced by
                                // whatever the server still holds.
                                if (error != null) {
                                    if (isAdded()) {
                                        Toast.makeText(getContext(),
                                                "Boost failed: " + error.getMessage(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    updateBoostRateUI();
                                    return;
                                }

                                if (!committed) {
                                    if (isAdded())
                                        Toast.makeText(getContext(),
                                                "Boost not applied (maybe already max).",
                                                Toast.LENGTH_SHORT).show();
                                    updateBoostRateUI();
                                    return;
                                }

                                // Runs only after the increment is committed.
                                // ServerValue.TIMESTAMP is filled in by the server, so the stamp
                                // does not depend on the device clock.
                                Map<String, Object> tsUpdate = new HashMap<>();
                                tsUpdate.put("boostTimestamp", ServerValue.TIMESTAMP);
                                userRef.updateChildren(tsUpdate)
                                        .addOnSuccessListener(unused -> {
                                            updateBoostRateUI();
                                            if (isAdded()) {
                                                Toast.makeText(getContext(),
                                                        "Boost applied ✓",
                                                        Toast.LENGTH_SHORT).show();
                                                animateBoostSuccess();
                                            }
                                        })
                                        .addOnFailureListener(e -> {
                                            updateBoostRateUI();
                                            if (isAdded())
                                                Toast.makeText(getContext(),
                                                        "Boost applied but failed to save timestamp.",
                                                        Toast.LENGTH_SHORT).show();
                                        });
                            }
                        });
                    });
                } else {
                    // With no ad held, this only asks for one. The load call does nothing if a
                    // load is already running, so repeated taps are harmless.
                    Toast.makeText(getContext(), "Ad loading, please wait...", Toast.LENGTH_SHORT).show();
                    loadBoostRewardedAd();
                }
            }).addOnFailureListener(e -> {
                if (!isAdded()) return;
                Toast.makeText(getContext(),
                        "Failed to read boost data: " + e.getMessage(),
                        Toast.LENGTH_SHORT).show();
            });
        });

        // Needs both the restored state and the server clock, since startMining stamps startTime
        // with server-adjusted time. A running session ignores the tap.
        imgMining.setOnClickListener(v -> {
            if (!miningStateLoaded || !isServerTimeReady()) return;
            if (isMining) return;
            adTriedToShow    = true;
            miningSessionStarted = false;
            // nextInt(5001) returns 0 to 5000, so the wait is between 10,000 and 15,000 ms.
            adWaitTimeoutMs  = AD_WAIT_TIMEOUT_MIN_MS
                    + new Random().nextInt(AD_WAIT_TIMEOUT_MAX_MS - AD_WAIT_TIMEOUT_MIN_MS + 1);
            waitAndShowAdOrStartMining();
        });

        imgMembers.setOnClickListener(v -> { });

        imgAnnouncement.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new AnnouncementFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // The special .info path supplies the difference between the server clock and the device
        // clock in milliseconds. It fires again whenever that difference changes.
        FirebaseDatabase.getInstance()
                .getReference(".info/serverTimeOffset")
                .addValueEventListener(serverTimeListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (!isAdded()) return;
                        Long offset = snapshot.getValue(Long.class);
                        if (offset != null) {
                            // The state is loaded with the first offset; later ones, as on a
                            // reconnect, only correct the clock
                            boolean firstOffset = !isServerTimeReady();
                            serverTimeOffset = offset;
                            if (firstOffset) loadMiningState();
                        }
                    }
                    @Override public void onCancelled(@NonNull DatabaseError error) { }
                });
    }

    /**
     * Shows the boosted value before the server confirms it, and updates both speed labels through
     * updateMiningSpeedWithBoost. Any later updateBoostRateUI call overwrites it with the server
     * value.
     */
    private void applyOptimisticBoost(double newVal) {
        lastKnownBoost = newVal;

        if (tvBoostRate != null) {
            // Shown with one decimal, so a value of 0.4 reads "Current Boost: 0.4".
            tvBoostRate.setText("Current Boost: " + String.format(Locale.US, "%.1f", newVal));

            // Shrinks the label to 90% and lets it spring back to full size over 300 ms as a cue
            // that the value changed.
            tvBoostRate.setScaleX(0.9f);
            tvBoostRate.setScaleY(0.9f);
            tvBoostRate.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }

        updateMiningSpeedWithBoost(newVal);

        if (isAdded()) {
            Toast.makeText(getContext(),
                    String.format(Locale.US, "Boost +%.1f (pending)...", BOOST_INCREMENT),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Spins the boost label once. Resetting the rotation to 0 at the end keeps the next rotationBy
     * starting from upright instead of adding up.
     */
    private void animateBoostSuccess() {
        if (tvBoostRate == null) return;

        tvBoostRate.animate()
                .rotationBy(360f)
                .setDuration(500)
                .withEndAction(() -> tvBoostRate.setRotation(0f))
                .start();
    }

    /**
     * Does nothing if the view is gone, a load is running or an ad is already held. The boost ad
     * and the mining ad use the same ad unit id but are held and loaded separately.
     */
    private void loadBoostRewardedAd() {
        if (!isFragmentSafe() || isLoadingBoostAd || mBoostAd != null) return;
        isLoadingBoostAd = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = getString(R.string.admob_reward_unit_id);
        RewardedAd.load(getContext(), adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                // A result that arrives after the view is gone is dropped. onDestroyView has
                // already reset the loading flag, so the next view can load again.
                if (!isFragmentSafe()) return;
                mBoostAd = rewardedAd;
                isLoadingBoostAd = false;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (!isFragmentSafe()) return;
                mBoostAd = null;
                isLoadingBoostAd = false;
            }
        });
    }

    /**
     * Uses the same guard as the boost ad loader. In addition, a load that finishes while a tap is
     * waiting shows the ad at once.
     */
    private void loadMiningRewardedAd() {
        if (!isFragmentSafe() || isLoadingMiningAd || mMiningAd != null) return;
        isLoadingMiningAd = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = getString(R.string.admob_reward_unit_id);
        RewardedAd.load(getContext(), adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                if (!isFragmentSafe()) return;
                mMiningAd = rewardedAd;
                isLoadingMiningAd = false;
                // If the timeout has already started mining, miningSessionStarted is true and the
                // freshly loaded ad is kept for the next session instead.
                if (adTriedToShow && !miningSessionStarted) {
                    showRewardedAdBeforeMining();
                }
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (!isFragmentSafe()) return;
                mMiningAd = null;
                isLoadingMiningAd = false;
                // Don't keep the user waiting: start mining without the ad
                if (adTriedToShow && adHandler != null && adTimeoutRunnable != null) {
                    adHandler.removeCallbacks(adTimeoutRunnable);
                    adTimeoutRunnable.run();
                }
            }
        });
    }

    private RewardedAd mMiningAd;
    private boolean isLoadingMiningAd = false;

    /**
     * Reads boostRate from the server, which is the value of record, and refreshes the label, the
     * button state and both speed labels. A missing value counts as 0.0.
     */
    private void updateBoostRateUI() {
        if (userRef == null || tvBoostRate == null || btnBoostMining == null) return;
        userRef.child("boostRate").get().addOnSuccessListener(snapshot -> {
            Double rate = snapshot.getValue(Double.class);
            if (rate == null) rate = 0.0;

            lastKnownBoost = rate;

            tvBoostRate.setText("Current Boost: " + String.format(Locale.US, "%.1f", rate));
            // Enabled only strictly below the cap, so exactly 5.0 disables the button.
            btnBoostMining.setEnabled(rate < BOOST_MAX);
            updateMiningSpeedWithBoost(rate);
        }).addOnFailureListener(e -> {
            // A failed read shows 0.0 but leaves lastKnownBoost and the button as they were.
            tvBoostRate.setText("Current Boost: 0.0");
        });
    }

    /**
     * Adds the referral boost and the given boostRate to the base rate. For example, 0.3125 base
     * plus two mining referrals (0.66) plus a boost of 0.4 gives "1.3725/h". Unlike setSpeedText,
     * it always colors the speed green.
     */
    private void updateMiningSpeedWithBoost(Double currentBoost) {
        double boost = speedBoost;
        if (currentBoost != null) {
            boost += currentBoost;
        }
        double totalSpeed = BASE_COINS_PER_HOUR + boost;
        if (totalSpeedText != null) {
            totalSpeedText.setText(String.format(Locale.US, "%.4f/h", totalSpeed));
        }
        if (txtMiningSpeed != null) {
            txtMiningSpeed.setText(String.format(Locale.US, "%.4f /h", totalSpeed));
            Context ctx = getContext();
            if (ctx != null) {
                txtMiningSpeed.setTextColor(ContextCompat.getColor(ctx, R.color.mining_green));
            }
        }
    }

    /**
     * True only while the fragment is attached and its view exists. Callbacks use it before
     * touching views or fields tied to the view.
     */
    private boolean isFragmentSafe() {
        return isAdded() && getContext() != null && getView() != null;
    }

    private boolean isServerTimeReady() {
        // Long.MIN_VALUE is the "not received" marker, and any real offset, including 0, counts as
        // ready.
        return serverTimeOffset != Long.MIN_VALUE;
    }

    /**
     * Races the ad against a timeout. If an ad is held it is shown now. Otherwise the fallback is
     * scheduled and a load is requested, and whichever finishes first wins, either onAdLoaded
     * showing the ad or the timeout starting mining.
     */
    private void waitAndShowAdOrStartMining() {
        if (!isFragmentSafe()) return;
        adTriedToShow = true;
        adTimeoutRunnable = () -> {
            if (!miningSessionStarted && isFragmentSafe()) {
                startMining();
            }
        };
        if (mMiningAd != null) {
            showRewardedAdBeforeMining();
        } else {
            adHandler.postDelayed(adTimeoutRunnable, adWaitTimeoutMs);
            loadMiningRewardedAd();
        }
    }

    /**
     * Mining starts on the reward, on dismissal or on a failure to show, whichever comes first.
     * The miningSessionStarted check inside each callback keeps it to one start.
     */
    private void showRewardedAdBeforeMining() {
        if (!isFragmentSafe() || mMiningAd == null || miningSessionStarted) return;
        showingRewardedAd = true;
        mMiningAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                mMiningAd = null;
                showingRewardedAd = false;
                loadMiningRewardedAd();
                if (!miningSessionStarted && isFragmentSafe()) startMining();
            }
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                mMiningAd = null;
                showingRewardedAd = false;
                loadMiningRewardedAd();
                if (!miningSessionStarted && isFragmentSafe()) startMining();
            }
        });
        if (getActivity() != null) {
            mMiningAd.show(getActivity(), rewardItem -> {
                if (!miningSessionStarted && isFragmentSafe()) {
                    startMining();
                }
            });
        }
        // Cancels the fallback so it cannot start mining while the ad is still on screen. The ad
        // callbacks now own the start.
        adHandler.removeCallbacks(adTimeoutRunnable);
    }

    /**
     * Reads the whole user node once. It must run after the server offset is known, since the
     * elapsed time of a saved session is measured with server-adjusted time.
     */
    private void loadMiningState() {
        if (!isFragmentSafe()) return;
        userRef.get().addOnSuccessListener(snapshot -> {
            if (!isFragmentSafe()) return;

            if (snapshot.child("balance").exists()) {
                Double bal = snapshot.child("balance").getValue(Double.class);
                if (bal != null) totalBalance = bal;
            }
            setBalanceText();

            if (snapshot.child("mining").exists()) {
                DataSnapshot miningSnapshot = snapshot.child("mining");
                Boolean miningFlag = miningSnapshot.child("isMining").getValue(Boolean.class);
                // Uses getTimestampMillis, so startTime may be stored either as plain milliseconds
                // or as a map of seconds.
                Long startTime = getTimestampMillis(miningSnapshot.child("startTime"));

                if (miningFlag != null && miningFlag && startTime != null) {
                    // For example, a session started 20 hours ago has an elapsed time of
                    // 72,000,000 ms, which leaves 14,400,000 ms and shows "04 : 00 : 00".
                    long elapsed = getTrustedServerTime() - startTime;
                    if (elapsed < MINING_DURATION_MS) {
                        miningStartTime = startTime;
                        isMining = true;
                        timeLeft = MINING_DURATION_MS - elapsed;
                        if (txtMiningTimer != null) {
                            txtMiningTimer.setVisibility(View.VISIBLE);
                            txtMiningTimer.setText(formatTime(timeLeft));
                        }
                        startMiningTimerForUI(timeLeft);
                    } else {
                        // A session of 24 hours or more is over. finalizeMiningUI also writes
                        // isMining false to the server.
                        finalizeMiningUI();
                    }
                } else {
                    // Covers a missing or false flag or a missing start time. Any of these means
                    // there is no session to resume.
                    isMining = false;
                    if (txtMiningTimer != null) txtMiningTimer.setVisibility(View.GONE);
                }
            } else {
                isMining = false;
                if (txtMiningTimer != null) txtMiningTimer.setVisibility(View.GONE);
            }

            // Set only after the state above is applied. From here on, mining taps are accepted.
            miningStateLoaded = true;
            // Referral speed and the tutorial depend on the restored isMining value, so they run
            // last.
            calculateDynamicSpeedBoostAndUpdateUI();
            showMiningTutorialIfNeeded();
        }).addOnFailureListener(e -> {
            if (isFragmentSafe())
                Toast.makeText(getContext(), "Failed to load mining state", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Runs after every successful state load while not mining. No preference records that it was
     * seen, so it reappears each time the screen loads idle.
     */
    private void showMiningTutorialIfNeeded() {
        if (!isFragmentSafe() || isMining) return;
        if (imgMining == null) return;

        new TapTargetSequence(getActivity())
                .targets(
                        TapTarget.forView(
                                        imgMining,
                                        "Start Mining",
                                        "Tap here to start mining and earn coins for 24 hours. You can restart mining after every 24 hours!"
                                )
                                .outerCircleColor(R.color.purple_700)
                                .outerCircleAlpha(0.96f)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize(22)
                                .titleTextColor(android.R.color.white)
                                .descriptionTextSize(17)
                                .descriptionTextColor(android.R.color.white)
                                .textColor(android.R.color.white)
                                .dimColor(android.R.color.black)
                                .drawShadow(true)
                                .cancelable(false)
                                .tintTarget(true)
                                .transparentTarget(true)
                                .targetRadius(55)
                )
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        // A tap on the highlighted target is passed on to the mining image, so it
                        // goes through the same readiness checks and ad flow as a normal tap.
                        if (targetClicked && !isMining && imgMining != null && isFragmentSafe()) {
                            imgMining.performClick();
                        }
                    }

                    @Override
                    public void onSequenceFinish() { }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) { }
                })
                .start();
    }

    // Accepts either plain epoch millis or a map holding epoch "seconds"
    private Long getTimestampMillis(DataSnapshot snapshot) {
        // A missing value, or any shape other than those handled below, yields null, which
        // loadMiningState treats as no running session. For example, a map of seconds 60 yields
        // 60,000.
        if (!snapshot.exists()) return null;
        Object value = snapshot.getValue();
        if (value instanceof Long) return (Long) value;
        if (value instanceof Map) {
            Object seconds = ((Map<?, ?>) value).get("seconds");
            if (seconds instanceof Long) return ((Long) seconds) * 1000L;
            if (seconds instanceof Integer) return ((Integer) seconds).longValue() * 1000L;
        }
        return null;
    }

    /**
     * The device clock corrected by the server offset. It is only meaningful after
     * isServerTimeReady returns true, which every caller checks first.
     */
    private long getTrustedServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    /**
     * Starts a new 24-hour session: it writes the session to the server, starts the countdown,
     * refreshes the balance and speed, and may offer the rate dialog.
     */
    private void startMining() {
        if (!isFragmentSafe() || !isServerTimeReady()) return;
        isMining = true;
        // Set before any async work, so a late ad callback or the timeout sees the session as
        // started and does nothing.
        miningSessionStarted = true;
        miningStartTime = getTrustedServerTime();
        timeLeft = MINING_DURATION_MS;
        Map<String, Object> miningData = new HashMap<>();
        miningData.put("isMining", true);
        miningData.put("startTime", miningStartTime);
        miningData.put("lastUpdate", miningStartTime);
        // setValue replaces the whole mining node with these three fields. Its result is not
        // awaited before the UI switches to mining.
        miningRef.setValue(miningData);

        if (txtMiningTimer != null) {
            txtMiningTimer.setVisibility(View.VISIBLE);
            txtMiningTimer.setText(formatTime(timeLeft));
        }
        startMiningTimerForUI(timeLeft);
        userRef.child("balance").get().addOnSuccessListener(snapshot -> {
            if (!isFragmentSafe()) return;
            Double bal = snapshot.getValue(Double.class);
            if (bal != null) totalBalance = bal;
            setBalanceText();
        });
        setSpeedText();
        showReviewPopupIfFirstTime();
    }

    /**
     * Cancels any earlier timer first, so only one countdown updates the label. The parameter
     * hides the field, so the tick writes through HomeFragment.this.
     */
    private void startMiningTimerForUI(long timeLeft) {
        if (miningTimer != null) miningTimer.cancel();
        miningTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer stops itself once the view is gone rather than updating detached
                // views.
                if (!isFragmentSafe()) {
                    cancel();
                    return;
                }
                HomeFragment.this.timeLeft = millisUntilFinished;
                if (txtMiningTimer != null)
                    txtMiningTimer.setText(formatTime(millisUntilFinished));
            }
            @Override
            public void onFinish() {
                // Only ends the session if the view still exists. Otherwise the next
                // loadMiningState finds the expired session and ends it then.
                if (isFragmentSafe())
                    finalizeMiningUI();
            }
        };
        miningTimer.start();
    }

    /**
     * Ends the session in memory, on screen and on the server flag. It only re-reads the balance
     * and does not credit any coins itself.
     */
    private void finalizeMiningUI() {
        if (!isFragmentSafe()) return;
        if (miningTimer != null) miningTimer.cancel();
        isMining = false;
        miningSessionStarted = false;
        if (txtMiningTimer != null) txtMiningTimer.setVisibility(View.GONE);
        timeLeft = MINING_DURATION_MS;
        miningRef.child("isMining").setValue(false);
        userRef.child("balance").get().addOnSuccessListener(snapshot -> {
            if (!isFragmentSafe()) return;
            Double bal = snapshot.getValue(Double.class);
            if (bal != null) totalBalance = bal;
            setBalanceText();
        });
        setSpeedText();
    }

    private void setBalanceText() {
        if (isFragmentSafe() && coinBalanceText != null)
            coinBalanceText.setText(String.format(Locale.US, "%.2f", totalBalance));
    }

    /**
     * Reads boostRate fresh and shows the same total as updateMiningSpeedWithBoost, but colors it
     * green while mining and grey when idle.
     */
    private void setSpeedText() {
        if (!isFragmentSafe()) return;
        userRef.child("boostRate").get().addOnSuccessListener(snapshot -> {
            Double boostRate = snapshot.getValue(Double.class);
            if (boostRate == null) boostRate = 0.0;
            double totalSpeed = BASE_COINS_PER_HOUR + speedBoost + boostRate;
            if (totalSpeedText != null)
                totalSpeedText.setText(String.format(Locale.US, "%.4f/h", totalSpeed));
            if (txtMiningSpeed != null) {
                txtMiningSpeed.setText(String.format(Locale.US, "%.4f /h", totalSpeed));
                Context ctx = getContext();
                if (ctx != null) {
                    if (isMining)
                        txtMiningSpeed.setTextColor(ContextCompat.getColor(ctx, R.color.mining_green));
                    else
                        txtMiningSpeed.setTextColor(ContextCompat.getColor(ctx, R.color.mining_grey));
                }
            }
        });
    }

    // Each referred user who is currently mining adds to the speed boost
    private void calculateDynamicSpeedBoostAndUpdateUI() {
        // Looks up this user's referral code, then queries every user whose referredBy equals it.
        // Because this is a single-value query, the numbers change only when this method runs
        // again.
        if (!isFragmentSafe()) return;
        userRef.child("referralCode").get().addOnSuccessListener(snapshot -> {
            if (!isFragmentSafe()) return;
            String myReferralCode = snapshot.getValue(String.class);
            // With no referral code there are no referrals, so the referral boost is zero and the
            // counter reads "0/0".
            if (myReferralCode == null) {
                speedBoost = 0.0;
                setSpeedText();
                if (txtMembers != null) txtMembers.setText("0/0");
                return;
            }
            DatabaseReference allUsersRef = FirebaseDatabase.getInstance().getReference("users");
            referralListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot teamSnapshot) {
                    if (!isFragmentSafe()) return;
                    int totalMembers = 0;
                    int activeReferrals = 0;
                    double calculatedBoost = 0.0;
                    // For example, five referred users of whom two are mining give "2/5" and a
                    // speedBoost of 0.66.
                    for (DataSnapshot refSnapshot : teamSnapshot.getChildren()) {
                        totalMembers++;
                        Boolean miningRefFlag = refSnapshot.child("mining/isMining").getValue(Boolean.class);
                        if (miningRefFlag != null && miningRefFlag) {
                            activeReferrals++;
                            calculatedBoost += BOOST_PER_REFERRAL;
                        }
                    }
                    speedBoost = calculatedBoost;
                    setSpeedText();
                    if (txtMembers != null)
                        txtMembers.setText(activeReferrals + "/" + totalMembers);
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    if (isFragmentSafe() && txtMembers != null)
                        txtMembers.setText("0/0");
                }
            };
            allUsersRef.orderByChild("referredBy").equalTo(myReferralCode)
                    .addListenerForSingleValueEvent(referralListener);
        });
    }

    /**
     * Drops milliseconds, so 14,400,000 gives "04 : 00 : 00" and 86,399,999 gives "23 : 59 : 59".
     * No Locale is passed, so the digits follow the default locale.
     */
    private String formatTime(long millis) {
        long sec = millis / 1000;
        long hours = sec / 3600;
        long minutes = (sec % 3600) / 60;
        long seconds = sec % 60;
        return String.format("%02d : %02d : %02d", hours, minutes, seconds);
    }

    /**
     * Shows a rate dialog two seconds after mining starts, unless a button was pressed in an
     * earlier one. Each of the three buttons sets the flag, and the dialog cannot be cancelled, so
     * only a button press closes it.
     */
    private void showReviewPopupIfFirstTime() {
        if (!isFragmentSafe() || sharedPreferences == null) return;
        boolean alreadyShown = sharedPreferences.getBoolean(KEY_REVIEW_SHOWN, false);
        if (alreadyShown) return;
        // If the view is gone before the two seconds pass, nothing is shown and the flag stays
        // unset, so the dialog comes back next time.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFragmentSafe()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Enjoying StarX?");
            builder.setMessage("Your feedback helps us grow! Would you like to rate us on the Play Store?");
            builder.setIcon(android.R.drawable.btn_star_big_on);
            builder.setPositiveButton("Rate Now", (dialog, which) -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.blockchain.starx")));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Unable to open Play Store", Toast.LENGTH_SHORT).show();
                }
                sharedPreferences.edit().putBoolean(KEY_REVIEW_SHOWN, true).apply();
                dialog.dismiss();
            });
            builder.setNegativeButton("Maybe Later", (dialog, which) -> {
                sharedPreferences.edit().putBoolean(KEY_REVIEW_SHOWN, true).apply();
                dialog.dismiss();
            });
            builder.setNeutralButton("No Thanks", (dialog, which) -> {
                sharedPreferences.edit().putBoolean(KEY_REVIEW_SHOWN, true).apply();
                dialog.dismiss();
            });
            builder.setCancelable(false);
            builder.create().show();
        }, 2000);
    }

    /**
     * Stops the countdown, drops pending timeout posts, detaches the server-time listener and
     * releases both ads. Without this, callbacks would keep firing for a view that no longer
     * exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (miningTimer != null) {
            miningTimer.cancel();
            miningTimer = null;
        }
        if (adHandler != null) {
            // Passing null removes every pending post on this handler, including the mining
            // fallback. The rate dialog uses its own handler and is not affected.
            adHandler.removeCallbacksAndMessages(null);
            adHandler = null;
        }
        if (serverTimeListener != null) {
            FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset")
                    .removeEventListener(serverTimeListener);
            serverTimeListener = null;
        }
        mBoostAd = null;
        mMiningAd = null;
        isLoadingBoostAd = false;
        isLoadingMiningAd = false;
        showingRewardedAd = false;
    }
}
