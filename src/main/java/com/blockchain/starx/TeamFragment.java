/*
 * Shows the signed-in user's referral team split into mining and non-mining members, works out the
 * coin rate those members give, and lets the user push one ping to the non-mining members per 24
 * hours. onViewCreated binds the views and builds two adapters over the shared activeMembers and
 * inactiveMembers lists, then starts separate database reads that may finish in any order. The
 * referral code leads to a query that refills both lists and the speed figures, fullName sets the
 * sender name, and lastPingTimestamp drives the cooldown. A ping goes from pingInactiveMembers
 * (checks and confirmation) to sendPingNotifications (one token read per member) to
 * sendBulkNotifications (send through FCMHelper and store the time). A main-thread Handler ticks
 * the countdown text once a second until the cooldown ends.
 */
package com.blockchain.starx;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TeamFragment extends Fragment {

    private TextView nbaseSpeed, nboostSpeed, ntotalSpeed, cooldownText;
    private Button pingBtn;
    private RecyclerView recyclerActive, recyclerInactive;
    private LinearLayout activeOption, inactiveOption;
    private LinearLayout teamBox, teamBox2;

    /**
     * Each adapter holds the same list object, so these lists are cleared and refilled in place
     * and the adapters see the change after notifyDataSetChanged.
     */
    private final List<UserModel> activeMembers = new ArrayList<>();
    private final List<UserModel> inactiveMembers = new ArrayList<>();

    private TeamAdapter activeAdapter;
    private TeamAdapter inactiveAdapter;

    private DatabaseReference usersRef;
    private String currentUserUid;
    /**
     * Sender name passed to FCMHelper; it stays "Someone" if fullName is missing or empty, or has
     * not loaded yet when a ping goes out.
     */
    private String currentUserName = "Someone";

    /**
     * Base rate per hour. Total is base + active referrals × BOOST_PER_REFERRAL, so 3 active
     * members give a boost of 0.99 and a total of 1.3025.
     */
    private static final double BASE_COINS_PER_HOUR = 0.3125;
    private static final double BOOST_PER_REFERRAL = 0.33;
    /**
     * 24 hours in milliseconds, 86,400,000, which fits in int arithmetic before it is widened to
     * long.
     */
    private static final long COOLDOWN_DURATION = 24 * 60 * 60 * 1000;

    /**
     * Zero means no stored ping is known, so pingInactiveMembers treats the cooldown as over until
     * a stored timestamp loads.
     */
    private long lastPingTimestamp = 0;
    /**
     * Main-looper handler that runs cooldownRunnable. startCooldownCountdown removes the previous
     * runnable before posting, so only one countdown loop runs at a time.
     */
    private Handler cooldownHandler;
    private Runnable cooldownRunnable;

    // Model
    public static class UserModel {
        /**
         * Database key of the member's node under users; sendPingNotifications uses it to read
         * that member's fcmToken.
         */
        public String uid;
        public String fullName;
        public String username;
        /**
         * Set from mining/isMining when the team query loads, and decides which of the two lists
         * the member joins.
         */
        public boolean isActive;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nbaseSpeed = view.findViewById(R.id.nbase_speed);
        nboostSpeed = view.findViewById(R.id.nboost_speed);
        ntotalSpeed = view.findViewById(R.id.ntotal_speed);
        pingBtn = view.findViewById(R.id.ping_btn);
        cooldownText = view.findViewById(R.id.cooldown_text);

        recyclerActive = view.findViewById(R.id.recycler);
        recyclerInactive = view.findViewById(R.id.recycler2);
        activeOption = view.findViewById(R.id.active_option);
        inactiveOption = view.findViewById(R.id.inactive_option);

        teamBox = view.findViewById(R.id.team_box);
        teamBox2 = view.findViewById(R.id.team_box2);

        ImageView backArrow = view.findViewById(R.id.back_arrow);

        // Leaves this screen by popping the activity's fragment back stack.
        backArrow.setOnClickListener(v ->
                requireActivity().getSupportFragmentManager().popBackStack()
        );

        // The boolean only picks the status dot drawable; which members appear depends on which
        // list is passed.
        activeAdapter = new TeamAdapter(activeMembers, true);
        inactiveAdapter = new TeamAdapter(inactiveMembers, false);

        recyclerActive.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerActive.setAdapter(activeAdapter);

        recyclerInactive.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerInactive.setAdapter(inactiveAdapter);

        usersRef = FirebaseDatabase.getInstance().getReference("users");
        // Null when nobody is signed in. Each loader then returns early, so only the base speed is
        // shown and both lists stay empty.
        currentUserUid = FirebaseAuth.getInstance().getUid();
        cooldownHandler = new Handler(Looper.getMainLooper());

        // setupOptions runs first so the active tab shows while the database reads are still
        // pending.
        setupOptions();
        loadBoostAndTeamStats();
        saveMyFcmToken();
        fetchCurrentUserName();
        loadLastPingTimestamp();

        pingBtn.setOnClickListener(v -> pingInactiveMembers());
    }

    /**
     * Reads the stored last ping time once. If none is stored, lastPingTimestamp stays 0 and the
     * button keeps its layout state.
     */
    private void loadLastPingTimestamp() {
        if (currentUserUid == null) return;

        usersRef.child(currentUserUid).child("lastPingTimestamp").get()
                .addOnSuccessListener(snapshot -> {
                    Long timestamp = snapshot.getValue(Long.class);
                    if (timestamp != null) {
                        lastPingTimestamp = timestamp;
                        updatePingButtonState();
                    }
                });
    }

    /**
     * Compares elapsed time with the 24-hour window. A ping 20 hours ago leaves 4 hours, so the
     * button is disabled at half opacity and the countdown starts.
     */
    private void updatePingButtonState() {
        long currentTime = System.currentTimeMillis();
        long timeSinceLastPing = currentTime - lastPingTimestamp;

        if (timeSinceLastPing >= COOLDOWN_DURATION) {
            pingBtn.setEnabled(true);
            pingBtn.setAlpha(1.0f);
            if (cooldownText != null) {
                cooldownText.setVisibility(View.GONE);
            }
            // Once the window has passed, any pending tick is dropped so it cannot redraw the
            // countdown.
            if (cooldownRunnable != null) {
                cooldownHandler.removeCallbacks(cooldownRunnable);
            }
        } else {
            pingBtn.setEnabled(false);
            pingBtn.setAlpha(0.5f);
            long remainingTime = COOLDOWN_DURATION - timeSinceLastPing;
            updateCooldownText(remainingTime);
            startCooldownCountdown(remainingTime);
        }
    }

    /**
     * Each tick recomputes the remaining time from the clock and lastPingTimestamp, so a late tick
     * still shows the true value.
     */
    private void startCooldownCountdown(long remainingTime) {
        if (cooldownRunnable != null) {
            cooldownHandler.removeCallbacks(cooldownRunnable);
        }

        cooldownRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                long timeSinceLastPing = currentTime - lastPingTimestamp;
                long remaining = COOLDOWN_DURATION - timeSinceLastPing;

                // When the window closes, the runnable stops reposting itself, which ends the
                // loop.
                if (remaining <= 0) {
                    pingBtn.setEnabled(true);
                    pingBtn.setAlpha(1.0f);
                    if (cooldownText != null) {
                        cooldownText.setVisibility(View.GONE);
                    }
                } else {
                    updateCooldownText(remaining);
                    cooldownHandler.postDelayed(this, 1000);
                }
            }
        };

        // The first tick runs at once; later ticks come from the one-second postDelayed inside
        // run.
        cooldownHandler.post(cooldownRunnable);
    }

    private void updateCooldownText(long remainingTime) {
        if (cooldownText == null) return;

        // For example, 3,723,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3,723 % 60 = 3 seconds,
        // shown as 01:02:03.
        long hours = TimeUnit.MILLISECONDS.toHours(remainingTime);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingTime) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingTime) % 60;

        String timeLeft = String.format(Locale.US, "Available in %02d:%02d:%02d",
                hours, minutes, seconds);
        cooldownText.setText(timeLeft);
        cooldownText.setVisibility(View.VISIBLE);
    }

    private void pingInactiveMembers() {
        // An empty list covers both having no inactive members and the team query not having
        // returned yet.
        if (inactiveMembers.isEmpty()) {
            showPopup("No Offline Members", "All your team members are currently active!", false);
            return;
        }

        long currentTime = System.currentTimeMillis();
        long timeSinceLastPing = currentTime - lastPingTimestamp;

        // The cooldown is checked here as well as through the button state. The message gives
        // whole hours and minutes, so 5,400,000 ms left reads "1 hours and 30 minutes".
        if (timeSinceLastPing < COOLDOWN_DURATION) {
            long remainingTime = COOLDOWN_DURATION - timeSinceLastPing;
            long hours = TimeUnit.MILLISECONDS.toHours(remainingTime);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingTime) % 60;
            showPopup("Cooldown Active", String.format(Locale.US,
                    "You can ping again in %d hours and %d minutes.", hours, minutes), false);
            return;
        }

        // Only the Send button goes on to sendPingNotifications; Cancel just closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle("Ping Inactive Members")
                .setMessage("Send a notification to " + inactiveMembers.size() + " inactive member(s)?")
                .setPositiveButton("Send", (dialog, which) -> sendPingNotifications())
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Starts one fcmToken read per inactive member, all in flight together, so tokens fill in
     * completion order. fetchedCount is a one-element array so the lambdas can change it. It
     * counts successes and failures alike, so whichever reply comes last moves on to the next
     * step.
     */
    private void sendPingNotifications() {
        pingBtn.setEnabled(false);
        pingBtn.setText("Sending...");

        List<String> tokens = new ArrayList<>();
        // The size is captured now, so the completion check compares against the number of reads
        // actually started.
        int totalMembers = inactiveMembers.size();
        int[] fetchedCount = {0};

        for (UserModel member : inactiveMembers) {
            usersRef.child(member.uid).child("fcmToken").get()
                    .addOnSuccessListener(snapshot -> {
                        String token = snapshot.getValue(String.class);
                        // Missing or empty tokens are skipped. With 3 members and 1 valid token,
                        // only that 1 is sent.
                        if (token != null && !token.isEmpty()) {
                            tokens.add(token);
                        }

                        fetchedCount[0]++;
                        // Only the final reply passes this check. With 3 members, the third
                        // callback to arrive decides, whether it found a token or not.
                        if (fetchedCount[0] >= totalMembers) {
                            if (tokens.isEmpty()) {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    pingBtn.setEnabled(true);
                                    pingBtn.setText("Ping Inactive Members");
                                    showPopup("No Valid Tokens", "None of your inactive members have valid notification tokens.", false);
                                });
                            } else {
                                sendBulkNotifications(tokens);
                            }
                        }
                    })
                    .addOnFailureListener(e -> {
                        fetchedCount[0]++;
                        // When a failure is the last reply, the error popup shows only if no token
                        // was gathered; otherwise the gathered tokens are still sent.
                        if (fetchedCount[0] >= totalMembers && tokens.isEmpty()) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                pingBtn.setEnabled(true);
                                pingBtn.setText("Ping Inactive Members");
                                showPopup("Error", "Failed to fetch tokens", false);
                            });
                        } else if (fetchedCount[0] >= totalMembers) {
                            sendBulkNotifications(tokens);
                        }
                    });
        }
    }

    private void sendBulkNotifications(List<String> tokens) {
        // FCMHelper reports how many tokens succeeded and failed. Both callbacks post their work
        // to the main thread because they touch views.
        FCMHelper.sendPingNotifications(tokens, currentUserName, new FCMHelper.FCMCallback() {
            @Override
            public void onSuccess(int sentCount, int failureCount) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Save ping timestamp; a send that reached no one starts no cooldown
                    long currentTime = System.currentTimeMillis();
                    if (sentCount > 0) {
                        lastPingTimestamp = currentTime;

                        if (currentUserUid != null) {
                            usersRef.child(currentUserUid).child("lastPingTimestamp").setValue(currentTime);
                        }
                    }
                    // The screen may have been left meanwhile; its views get no more updates
                    if (getView() == null) return;

                    pingBtn.setText("Ping Inactive Members");
                    // Recomputes the button from the timestamp. After a send that reached someone,
                    // this disables it and starts the 24-hour countdown. If nothing was sent, the
                    // old timestamp is still outside the window, so the button is enabled again.
                    updatePingButtonState();

                    if (sentCount > 0) {
                        String message = "Successfully pinged " + sentCount + " member(s)!";
                        if (failureCount > 0) {
                            message += "\n" + failureCount + " failed to send.";
                        }
                        message += "\n\nYou can ping again in 24 hours.";
                        showPopup("Notifications Sent!", message, true);
                    } else {
                        showPopup("Failed to Send", "Could not send notifications. Please try again.", false);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // No timestamp is saved on failure, so the user can retry at once.
                    pingBtn.setEnabled(true);
                    pingBtn.setText("Ping Inactive Members");
                    showPopup("Error", "Failed to send notifications: " + error, false);
                });
            }
        });
    }

    private void showPopup(String title, String message, boolean isSuccess) {
        // Without a context, for example once the fragment is detached, the popup is skipped.
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true);

        // The success flag only changes the button label; both buttons just dismiss the dialog.
        if (isSuccess) {
            builder.setPositiveButton("Great!", (dialog, which) -> dialog.dismiss());
        } else {
            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void fetchCurrentUserName() {
        if (currentUserUid == null) return;

        usersRef.child(currentUserUid).child("fullName").get()
                .addOnSuccessListener(snapshot -> {
                    String name = snapshot.getValue(String.class);
                    if (name != null && !name.isEmpty()) {
                        currentUserName = name;
                    }
                });
    }

    /**
     * Stores this device's current messaging token under the user's node so teammates' pings can
     * reach it. A failed token task or a thrown exception leaves the stored token as it was.
     */
    private void saveMyFcmToken() {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) return;
                        String token = task.getResult();
                        if (token != null && currentUserUid != null) {
                            usersRef.child(currentUserUid)
                                    .child("fcmToken")
                                    .setValue(token);
                        }
                    });
        } catch (Exception e) {
            // Continue without FCM token
        }
    }

    private void loadBoostAndTeamStats() {
        // The base speed shows even when there is no user or no referral code.
        nbaseSpeed.setText(String.format(Locale.US, "+%.4f", BASE_COINS_PER_HOUR));

        if (currentUserUid == null) return;

        usersRef.child(currentUserUid).child("referralCode").get()
                .addOnSuccessListener(snapshot -> {
                    String referralCode = snapshot.getValue(String.class);
                    // Without a referral code, the team lists and the boost and total texts stay
                    // as they are.
                    if (referralCode == null || referralCode.isEmpty()) return;
                    loadTeamMembersAndBoost(referralCode);
                });
    }

    private void loadTeamMembersAndBoost(String referralCode) {
        // A one-time query, not a live listener, for every user whose referredBy equals this code.
        // Mining changes after the read do not update the screen.
        usersRef.orderByChild("referredBy")
                .equalTo(referralCode)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Clearing first makes a repeated load replace the lists rather than add
                        // duplicates.
                        activeMembers.clear();
                        inactiveMembers.clear();
                        int activeCount = 0;

                        for (DataSnapshot userSnap : snapshot.getChildren()) {
                            UserModel member = new UserModel();
                            member.uid = userSnap.getKey();
                            member.fullName = userSnap.child("fullName").getValue(String.class);
                            member.username = userSnap.child("username").getValue(String.class);

                            // isMining may be stored as a boolean or a number. Only true or a
                            // number whose int value is 1 counts as active: 1 or 1.0 is active,
                            // while 0, a string or a missing value is inactive.
                            Object miningValue = userSnap.child("mining").child("isMining").getValue();
                            if (miningValue instanceof Boolean) {
                                member.isActive = (boolean) miningValue;
                            } else if (miningValue instanceof Number) {
                                member.isActive = ((Number) miningValue).intValue() == 1;
                            } else {
                                member.isActive = false;
                            }

                            if (member.isActive) {
                                activeMembers.add(member);
                                activeCount++;
                            } else {
                                inactiveMembers.add(member);
                            }
                        }

                        activeAdapter.notifyDataSetChanged();
                        inactiveAdapter.notifyDataSetChanged();

                        // Only active members add boost. With 2 active members the boost is 0.66
                        // and the total is 0.9725, shown as +0.6600 and +0.9725.
                        double boost = activeCount * BOOST_PER_REFERRAL;
                        nboostSpeed.setText(String.format(Locale.US, "+%.4f", boost));
                        double total = BASE_COINS_PER_HOUR + boost;
                        ntotalSpeed.setText(String.format(Locale.US, "+%.4f", total));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Only permission errors get a popup; other cancellations leave the screen
                        // unchanged.
                        if (error.getCode() == DatabaseError.PERMISSION_DENIED) {
                            showPopup("Permission Denied", "Firebase permission denied. Check rules.", false);
                        }
                    }
                });
    }

    private void setupOptions() {
        // The active tab is selected by default; each option click then shows one team box and
        // hides the other.
        setReferralTabState(true);
        activeOption.setOnClickListener(v -> setReferralTabState(true));
        inactiveOption.setOnClickListener(v -> setReferralTabState(false));
    }

    private void setReferralTabState(boolean isActive) {
        if (isActive) {
            teamBox.setVisibility(View.VISIBLE);
            teamBox2.setVisibility(View.GONE);
            setOptionColor(activeOption, true);
            setOptionColor(inactiveOption, false);
        } else {
            teamBox.setVisibility(View.GONE);
            teamBox2.setVisibility(View.VISIBLE);
            setOptionColor(activeOption, false);
            setOptionColor(inactiveOption, true);
        }
    }

    private void setOptionColor(LinearLayout optionLayout, boolean selected) {
        // The option's first child must be its label TextView. Selected options get a blue
        // background with white text, and unselected ones the reverse.
        TextView text = (TextView) optionLayout.getChildAt(0);
        if (selected) {
            optionLayout.setBackgroundTintList(getResources().getColorStateList(R.color.blue_main_5));
            text.setTextColor(getResources().getColor(R.color.white));
        } else {
            optionLayout.setBackgroundTintList(getResources().getColorStateList(R.color.white));
            text.setTextColor(getResources().getColor(R.color.blue_main_5));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both are null only if onViewCreated never ran or no countdown was started. Removing the
        // runnable stops ticks aimed at the destroyed view.
        if (cooldownHandler != null && cooldownRunnable != null) {
            cooldownHandler.removeCallbacks(cooldownRunnable);
        }
    }

    // Adapter
    public static class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {
        private final List<UserModel> members;
        private final boolean isActiveTab;

        public TeamAdapter(List<UserModel> members, boolean isActiveTab) {
            // Holds the fragment's list object itself, so refills done by the fragment appear
            // after notifyDataSetChanged.
            this.members = members;
            this.isActiveTab = isActiveTab;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_team_member, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            UserModel member = members.get(position);
            // Falls back to username only when fullName is null; an empty fullName is shown as it
            // is.
            holder.nameText.setText(member.fullName != null ? member.fullName : member.username);
            holder.profileIcon.setImageResource(R.drawable.ic_user_avatar);
            // The dot comes from the tab flag, not from member.isActive; the two agree because
            // members are split by isActive.
            holder.statusDot.setBackgroundResource(isActiveTab ? R.drawable.dot_active : R.drawable.dot_inactive);
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView profileIcon;
            TextView nameText;
            View statusDot;

            /**
             * Looks up the row's child views once per holder so binding does not search the layout
             * again.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                profileIcon = itemView.findViewById(R.id.profile_icon);
                nameText = itemView.findViewById(R.id.name_text);
                statusDot = itemView.findViewById(R.id.status_dot);
            }
        }
    }
}
