/*
 * Shows a list of bonus tasks read from the Firestore "bonus_tasks" collection, one inflated row
 * per document, and moves each task through the Do, Verify and Completed states kept under the
 * signed-in user's Realtime Database node. A click first reads pendingTasks/<taskId>. If the task
 * is not pending, the click marks it pending, records a local start time and opens the task link.
 * If it is pending, the click runs the confirmation dialogs and, on success, adds the price to
 * balance in a transaction whose commit sets completedTasks/<taskId>. A per-row listener on
 * completedTasks repaints the button, and these listeners are held in a map so onDestroyView can
 * detach them.
 */
package com.blockchain.starx;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class BonusTasksFragment extends Fragment {

    /**
     * Minimum time in milliseconds (10 s) between opening a task link and a verify attempt,
     * checked only when taskStartTimes holds a start for that task.
     */
    private static final long MIN_TASK_TIME = 10000;
    /**
     * Points at users/<uid>; the pendingTasks, completedTasks and balance paths all hang off it.
     */
    private DatabaseReference userDbRef;
    private FirebaseFirestore firestore;
    private String uid;
    /**
     * Start times live only in this instance's memory, keyed by task id, and are not read back
     * from the database.
     */
    private Map<String, Long> taskStartTimes = new HashMap<>();
    /**
     * Maps a lower-case icon name to a drawable; some names share one drawable, e.g. "x" and
     * "twitter" both give ic_x.
     */
    private Map<String, Integer> iconMap;
    /**
     * Keyed by listener so each one can be removed from the exact reference it was attached to.
     */
    private final Map<ValueEventListener, DatabaseReference> statusListeners = new HashMap<>();

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_bonus_tasks, container, false);

        // This screen expects a signed-in user, since the uid becomes a path segment below.
        uid = FirebaseAuth.getInstance().getUid();
        firestore = FirebaseFirestore.getInstance();
        userDbRef = FirebaseDatabase.getInstance()
                .getReference("users")
                .child(uid);

        // Initialize icon mapping
        initializeIconMap();

        // Back button
        ImageView backBtn = view.findViewById(R.id.back_arrow);
        backBtn.setOnClickListener(v -> {
            if (getActivity() != null) {
                // getActivity is null once the fragment is detached, so the back press is
                // forwarded only while attached.
                getActivity().onBackPressed();
            }
        });

        LinearLayout container_layout = view.findViewById(R.id.bonusTasksContainer);
        container_layout.setBackgroundColor(getResources().getColor(android.R.color.white));

        // Rows are added only inside the success callback, so a failed read adds no rows.
        firestore.collection("bonus_tasks")
                .get()
                .addOnSuccessListener(snapshot -> {
                    for (DocumentSnapshot doc : snapshot) {
                        String taskId = doc.getId();
                        String title = doc.getString("title");
                        String icon = doc.getString("icon");
                        // Each document needs a numeric price field; the stored long is narrowed
                        // to int for display and reward.
                        int price = doc.getLong("price").intValue();
                        String link = doc.getString("link");

                        View row = LayoutInflater.from(getContext())
                                .inflate(R.layout.task_row, container_layout, false);

                        // Rows are appended in the order the query returns the documents.
                        setupTaskRow(row, taskId, title, icon, price, link);
                        container_layout.addView(row);
                    }
                });

        return view;
    }

    /**
     * Keys are lower case because setupTaskRow lower-cases the icon field and
     * extractPlatformFromTaskId returns lower-case names.
     */
    private void initializeIconMap() {
        iconMap = new HashMap<>();
        iconMap.put("telegram", R.drawable.ic_telegram);
        iconMap.put("youtube", R.drawable.ic_youtube);
        iconMap.put("instagram", R.drawable.ic_instagram);
        iconMap.put("x", R.drawable.ic_x);
        iconMap.put("twitter", R.drawable.ic_x);
        iconMap.put("facebook", R.drawable.ic_facebook);
        iconMap.put("playstore", R.drawable.ic_playstore);
        iconMap.put("play_store", R.drawable.ic_playstore);
        iconMap.put("google_play", R.drawable.ic_playstore);

    }

    private void setupTaskRow(View row, String taskId, String title,
                              String icon, int price, String link) {
        ImageView imgIcon = row.findViewById(R.id.imgTaskIcon);
        TextView tvTitle = row.findViewById(R.id.tvTaskTitle);
        TextView tvPrice = row.findViewById(R.id.tvTaskPrice);
        ImageView imgDone = row.findViewById(R.id.imgTaskDone);
        Button btnDo = row.findViewById(R.id.btnTaskDo);

        // Icon loading with fallback to the platform derived from taskId
        Integer drawableRes = icon != null ? iconMap.get(icon.toLowerCase()) : null;
        if (drawableRes != null) {
            imgIcon.setImageResource(drawableRes);
        } else {
            // Auto-detect from taskId if icon field is incorrect
            String platform = extractPlatformFromTaskId(taskId);
            Integer fallbackRes = iconMap.get(platform);
            if (fallbackRes != null) {
                imgIcon.setImageResource(fallbackRes);
            } else {
                // Ultimate fallback
                imgIcon.setImageResource(R.drawable.ic_telegram);
            }
        }

        imgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgIcon.setVisibility(View.VISIBLE);

        tvTitle.setText(title);
        tvPrice.setText("+" + price + " STRX");

        btnDo.setOnClickListener(v -> {
            // The choice between Do and Verify comes from the database pending flag, not from the
            // button text, so it holds across restarts.
            checkTaskStatus(taskId, () -> {
                // First time - open link and record start time
                taskStartTimes.put(taskId, System.currentTimeMillis());
                // The write is not awaited, so the button switches to Verify at once; the status
                // listener watches only completedTasks, so this flag does not repaint the row by
                // itself.
                userDbRef.child("pendingTasks").child(taskId).setValue(true);

                // Open link
                openTaskLink(link);

                // Change button to "Verify"
                btnDo.setText("Verify");
                btnDo.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_orange_dark));

                Toast.makeText(getContext(), "Complete the task and return to verify", Toast.LENGTH_LONG).show();
            }, () -> {
                // Second time - verify completion
                verifyTaskCompletion(taskId, price, imgDone, btnDo);
            });
        });

        // Attached once per row; it fires with the current value and again on every change to
        // completedTasks/<taskId>.
        setupTaskStatusListener(row, taskId, imgDone, btnDo);
    }

    private void openTaskLink(String link) {
        try {
            if (link.contains("play.google.com") || link.contains("market://")) {
                String packageName = extractPackageName(link);
                if (packageName != null) {
                    try {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName));
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        startActivity(webIntent);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Unable to open link", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the text between the first "id=" and the next "&", e.g.
     * "...details?id=com.app.x&hl=en" gives "com.app.x". A link ending in "id=" gives null,
     * because split drops the trailing empty part.
     */
    private String extractPackageName(String link) {
        try {
            if (link.contains("id=")) {
                String[] parts = link.split("id=");
                if (parts.length > 1) {
                    return parts[1].split("&")[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Extract platform from taskId (backup for icon loading)
     */
    private String extractPlatformFromTaskId(String taskId) {
        // taskId format: <platform>_<suffix>

        if (taskId.startsWith("x_")) return "x";
        // Prefixes are matched in order, and the first match decides.
        if (taskId.startsWith("telegram_")) return "telegram";
        if (taskId.startsWith("youtube_")) return "youtube";
        if (taskId.startsWith("instagram_")) return "instagram";
        if (taskId.startsWith("facebook_")) return "facebook";
        if (taskId.startsWith("twitter_")) return "twitter";
        // The "play_" prefix also covers ids starting "play_store_", so both give "playstore". Any
        // other id is returned lower-cased whole, e.g. "Telegram" gives "telegram".
        if (taskId.startsWith("playstore_") || taskId.startsWith("play_")) return "playstore";

        // Direct taskId match
        return taskId.toLowerCase();
    }

    /**
     * Reads pendingTasks/<taskId> once; exactly one action runs, and only after a successful read.
     * A missing or non-true value counts as not pending.
     */
    private void checkTaskStatus(String taskId, Runnable firstTimeAction, Runnable secondTimeAction) {
        DatabaseReference pendingRef = userDbRef.child("pendingTasks").child(taskId);

        pendingRef.get().addOnSuccessListener(snapshot -> {
            Boolean isPending = snapshot.getValue(Boolean.class);
            if (Boolean.TRUE.equals(isPending)) {
                secondTimeAction.run();
            } else {
                firstTimeAction.run();
            }
        });
    }

    /**
     * Example: a link opened at t and verified at t+4000 ms gives 4000 < 10000, so only a toast
     * appears and the database is left untouched.
     */
    private void verifyTaskCompletion(String taskId, int reward, ImageView imgDone, Button btnDo) {
        Long startTime = taskStartTimes.get(taskId);
        if (startTime != null && (System.currentTimeMillis() - startTime) < MIN_TASK_TIME) {
            Toast.makeText(getContext(), "Please spend more time completing the task", Toast.LENGTH_SHORT).show();
            return;
        }

        // On success the reward transaction is started and the pending flag is removed without
        // waiting. Only the transaction's commit sets the completed flag.
        performAdditionalVerification(taskId, () -> {
            // Task completed successfully
            completeTask(taskId, reward, imgDone, btnDo);

            // Remove from pending
            userDbRef.child("pendingTasks").child(taskId).removeValue();

            Toast.makeText(getContext(), "Task verified! +" + reward + " STRX added", Toast.LENGTH_SHORT).show();
        }, () -> {
            // Verification failed
            Toast.makeText(getContext(), "Verification failed. Please complete the task properly", Toast.LENGTH_LONG).show();

            // Reset button to "Do" so user can try again
            btnDo.setText("Do");
            btnDo.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_blue_bright));

            // Remove from pending so they can retry
            userDbRef.child("pendingTasks").child(taskId).removeValue();
        });
    }

    /**
     * Every case, default included, calls showVerificationDialog with the same arguments; the
     * platform value only picks the case.
     */
    private void performAdditionalVerification(String taskId, Runnable onSuccess, Runnable onFailure) {
        String taskType = extractPlatformFromTaskId(taskId);

        switch (taskType) {
            case "telegram":
                showVerificationDialog(taskId, onSuccess, onFailure);
                break;
            case "youtube":
                showVerificationDialog(taskId, onSuccess, onFailure);
                break;
            case "instagram":
            case "facebook":
            case "twitter":
            case "x":
                showVerificationDialog(taskId, onSuccess, onFailure);
                break;
            case "playstore":
            case "play_store":
            case "google_play":
                showVerificationDialog(taskId, onSuccess, onFailure);
                break;
            default:
                showVerificationDialog(taskId, onSuccess, onFailure);
                break;
        }
    }

    /**
     * Not cancelable, so the user must press one of the two buttons. "No" runs onFailure; "Yes" is
     * resolved by the random draw below.
     */
    private void showVerificationDialog(String taskId, Runnable onSuccess, Runnable onFailure) {
        new AlertDialog.Builder(getContext())
                .setTitle("Verify Task Completion")
                .setMessage("Did you complete the task? (Follow/Subscribe/Join/Install)")
                .setPositiveButton("Yes, I completed it", (dialog, which) -> {
                    // Math.random is in [0,1), so this passes about 70% of the time. Otherwise the
                    // proof dialog is shown.
                    boolean verificationPassed = Math.random() < 0.7;
                    if (verificationPassed) {
                        onSuccess.run();
                    } else {
                        showProofDialog(taskId, onSuccess, onFailure);
                    }
                })
                .setNegativeButton("No, let me do it again", (dialog, which) -> {
                    onFailure.run();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Its only button runs onSuccess, so a "Yes" answer ends in onSuccess either directly or after
     * this dialog.
     */
    private void showProofDialog(String taskId, Runnable onSuccess, Runnable onFailure) {
        new AlertDialog.Builder(getContext())
                .setTitle("Additional Verification")
                .setMessage("Our system needs additional verification. Please make sure you've completed the task and try again in a few minutes.")
                .setPositiveButton("I understand", (dialog, which) -> {
                    onSuccess.run();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The listener returned by addValueEventListener is stored with its reference so onDestroyView
     * can detach it.
     */
    private void setupTaskStatusListener(View row, String taskId, ImageView imgDone, Button btnDo) {
        DatabaseReference completedRef = userDbRef.child("completedTasks").child(taskId);

        statusListeners.put(completedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A read still under way when the screen closed leaves its row alone.
                if (!isAdded()) return;
                Boolean completed = snapshot.getValue(Boolean.class);

                // Completed takes precedence; otherwise a second one-time read of the pending flag
                // chooses between Verify and Do.
                if (Boolean.TRUE.equals(completed)) {
                    imgDone.setVisibility(View.VISIBLE);
                    btnDo.setEnabled(false);
                    btnDo.setText("Completed");
                    btnDo.setAlpha(0.6f);
                    btnDo.setBackgroundTintList(getResources().getColorStateList(android.R.color.darker_gray));
                } else {
                    userDbRef.child("pendingTasks").child(taskId).get()
                            .addOnSuccessListener(pendingSnapshot -> {
                                // Same guard for this nested asynchronous read, which can also
                                // finish after the view is gone.
                                if (!isAdded()) return;
                                Boolean isPending = pendingSnapshot.getValue(Boolean.class);
                                if (Boolean.TRUE.equals(isPending)) {
                                    imgDone.setVisibility(View.GONE);
                                    btnDo.setEnabled(true);
                                    btnDo.setText("Verify");
                                    btnDo.setAlpha(1f);
                                    btnDo.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_orange_dark));
                                } else {
                                    imgDone.setVisibility(View.GONE);
                                    btnDo.setEnabled(true);
                                    btnDo.setText("Do");
                                    btnDo.setAlpha(1f);
                                    btnDo.setBackgroundTintList(getResources().getColorStateList(android.R.color.holo_blue_bright));
                                }
                            });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        }), completedRef);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches every listener added by setupTaskStatusListener for this view. Clearing the map
        // keeps a later view from removing them again.
        for (Map.Entry<ValueEventListener, DatabaseReference> e : statusListeners.entrySet()) {
            e.getValue().removeEventListener(e.getKey());
        }
        statusListeners.clear();
    }

    /**
     * The row turns to Completed only through the completedTasks listener, once the commit below
     * writes the flag.
     */
    private void completeTask(String taskId, int reward, ImageView imgDone, Button btnDo) {
        DatabaseReference balanceRef = userDbRef.child("balance");
        balanceRef.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                // An absent balance starts at 0.0. For example, a balance of 12.5 with a reward of
                // 50 gives 62.5. The function may run again on conflicting writes, so it only
                // reads and sets currentData.
                Double balance = currentData.getValue(Double.class);
                if (balance == null) balance = 0.0;
                currentData.setValue(balance + reward);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                // Completed only once the reward is in the balance
                if (error == null && committed) {
                    // If the transaction errors or is not committed, no completed flag is written.
                    userDbRef.child("completedTasks").child(taskId).setValue(true);
                }
            }
        });
    }
}
