/*
 * Shows the signed-in user's invite code, lets the user share or copy it together with the store
 * link, and hosts a banner ad. onCreateView looks up the views, then attaches listeners, then
 * starts an asynchronous database read of users/<uid>/username. The read's result is kept in
 * inviteCode and shown in the text view. Share and copy both read inviteCode and refuse to act
 * while it is empty or a placeholder label. The banner is loaded once per created view and is
 * resumed, paused and destroyed in the matching lifecycle callbacks.
 */
package com.blockchain.starx.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.blockchain.starx.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ShareFragment extends Fragment {

    private static final String INVITE_BASE_URL = "https://play.google.com/store/apps/details?id=com.blockchain.starx";

    private TextView referralCodeTextView;
    private ImageButton shareButton;
    private ImageButton copyButton;
    private ImageView backArrow;

    private AdView bannerAdView;

    /**
     * Starts empty, so share and copy refuse until a successful read replaces it with the stored
     * username.
     */
    private String inviteCode = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);

        // Lookup must come first, because the listener setup, loader and ad setup below
        // dereference these fields.
        initializeViews(view);
        setupClickListeners();

        // Returns before the read completes; the text view is filled later from a listener, so
        // inviteCode may still be empty when the view is returned.
        loadInviteCode();
        setupBannerAd();

        return view;
    }

    private void initializeViews(View view) {
        referralCodeTextView = view.findViewById(R.id.referralCodeTextView);
        shareButton = view.findViewById(R.id.shareButton);
        copyButton = view.findViewById(R.id.copyButton);
        backArrow = view.findViewById(R.id.back_arrow);
        bannerAdView = view.findViewById(R.id.bannerAdView);
    }

    private void setupClickListeners() {
        shareButton.setOnClickListener(v -> shareInviteCode());
        copyButton.setOnClickListener(v -> copyInviteCode());
        backArrow.setOnClickListener(v -> {
            // getActivity is null once the fragment is detached, and the click is then ignored.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupBannerAd() {
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // No action needed
            }
        });

        // Create and load the banner ad
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    /**
     * The text view ends in one of five states. It shows the code when the read succeeds with a
     * non-empty value, and Loading... when the stored value is empty or null. It shows N/A when
     * the node is absent, Error when the read fails, and Not logged in when there is no user.
     * Every state except the first also shows a toast.
     */
    private void loadInviteCode() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser != null) {
            String userId = currentUser.getUid();
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference userRef = database.getReference("users").child(userId);

            // get() reads the value once rather than listening, so a later change to the username
            // shows only after refreshInviteCode runs.
            userRef.child("username").get().addOnSuccessListener(snapshot -> {
                if (snapshot.exists()) {
                    inviteCode = snapshot.getValue(String.class);
                    if (inviteCode != null && !inviteCode.isEmpty()) {
                        referralCodeTextView.setText(inviteCode);
                    } else {
                        referralCodeTextView.setText("Loading...");
                        showToast("Unable to load invite code");
                    }
                } else {
                    referralCodeTextView.setText("N/A");
                    showToast("Invite code not found");
                }
            }).addOnFailureListener(e -> {
                referralCodeTextView.setText("Error");
                showToast("Failed to load invite code: " + e.getMessage());
            });
        } else {
            referralCodeTextView.setText("Not logged in");
            showToast("Please log in to view your invite code");
        }
    }

    private void shareInviteCode() {
        // Sharing is refused while inviteCode is empty or equals one of the placeholder labels.
        // For example, before the read finishes it is still empty, so only the toast appears.
        if (inviteCode.isEmpty() || inviteCode.equals("Loading...") || inviteCode.equals("Error") || inviteCode.equals("N/A")) {
            showToast("Invite code not available for sharing");
            return;
        }

        String shareText = "Join StarX Network! Use my invite code: " + inviteCode + "\n\nDownload the app here:\n" + INVITE_BASE_URL;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Join StarX Network");

        try {
            // The chooser lets the user pick a target. If starting it throws, the exception is
            // caught and reported by toast rather than ending the fragment.
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            showToast("Unable to share. Please try again.");
        }
    }

    private void copyInviteCode() {
        // Same availability rule as sharing: the copied text carries the code.
        if (inviteCode.isEmpty() || inviteCode.equals("Loading...") || inviteCode.equals("Error") || inviteCode.equals("N/A")) {
            showToast("Invite code not available for copying");
            return;
        }

        // The clipboard text is built the same way as the text in shareInviteCode, so a change to
        // the message must be made in both places.
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the invite code with INVITE_BASE_URL, so the referral can be credited.
        ClipData clip = ClipData.newPlainText("Invite Link", "Join StarX Network! Use my invite code: " + inviteCode + "\n\nDownload the app here:\n" + INVITE_BASE_URL);
        clipboard.setPrimaryClip(clip);

        showToast("Invite link copied to clipboard");
    }

    /**
     * Toasts are skipped once the fragment has no context, for example when a database listener
     * fires after detaching.
     */
    private void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Repeats the one-shot read, updating the same field and text view. Overlapping calls each
     * apply their own result when it arrives.
     */
    public void refreshInviteCode() {
        loadInviteCode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is null if onCreateView has not yet run, so the null check avoids an exception
        // then.
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, the reverse of onResume, where it resumes after
        // super.onResume.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view it belongs to; a view created again brings its own ad view.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroyView();
    }
}
