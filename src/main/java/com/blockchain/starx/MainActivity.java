/*
 * Acts as the signed-in entry screen. It sets up Play in-app update and review managers, requests
 * ad consent status, and shows the consent form when consent is required. It sends users with no
 * Firebase session to SignInActivity and stores the messaging token under users/{uid}/fcmToken for
 * everyone else. It places HomeFragment on first creation and then checks Play for updates.
 * Updates with priority 4 or higher run as immediate flows; others run as flexible downloads whose
 * progress reaches handleInstallState through a shared listener, and onResume re-prompts or
 * resumes them.
 */
package com.blockchain.starx;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    // Update configuration
    private static final int DAYS_FOR_FLEXIBLE_UPDATE = 3;

    // Analytics and consent
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Kept from the load callback; nothing else in the activity reads it.
     */
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;

    // Play Core components
    private AppUpdateManager appUpdateManager;
    private ReviewManager reviewManager;
    /**
     * Created in onCreate, registered only when a flexible update starts, and unregistered on
     * INSTALLED, FAILED or CANCELED and again in onDestroy.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize Play Core
        initializePlayCore();
        // Both managers and the listener are created before the sign-in check, so they exist in
        // onResume and onDestroy even when the activity finishes early.
        setupInstallStateListener();

        // gdpr
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Consent is requested before the sign-in check, so it is also requested on a launch that
        // immediately redirects.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Runs asynchronously; on success a form is loaded only if one is available, and on error
        // the failure is only logged and the app continues.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        loadConsentForm();
                    }
                },
                error -> Log.e("GDPR", "Consent error: " + error.getMessage())
        );


        // ========== FIREBASE ANALYTICS INIT ===========
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // Without a signed-in user, the new task flags clear the back stack so Back cannot return
        // here, and the return skips the fragment setup and the update check.
        if (firebaseUser == null) {
            Intent intent = new Intent(this, SignInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // Runs on every creation with a signed-in user, so the stored token is refreshed each
        // launch.
        saveFcmToken(firebaseUser.getUid());

        // Only on first creation; after a configuration change the fragment manager restores
        // HomeFragment itself, and the screen view is not logged twice.
        if (savedInstanceState == null) {
            HomeFragment homeFragment = new HomeFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, homeFragment)
                    .commit();

            // Track screen view
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, homeFragment.getClass().getSimpleName());
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, homeFragment.getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }

        // Check for app updates
        checkForAppUpdate();
    }
    /**
     * Loads the form every time consent info reports one available, but shows it only while the
     * status is REQUIRED.
     */
    private void loadConsentForm() {

        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    this.consentForm = consentForm;

                    if (consentInformation.getConsentStatus()
                            == ConsentInformation.ConsentStatus.REQUIRED) {

                        consentForm.show(
                                this,
                                formError -> {
                                    if (formError != null) {
                                        Log.e("GDPR",
                                                "Form dismissed with error: "
                                                        + formError.getMessage());
                                    }
                                }
                        );
                    }
                },
                error -> Log.e("GDPR", "Load form error: " + error.getMessage())
        );
    }


    // ========== FCM TOKEN SAVE ===========

    private void saveFcmToken(String uid) {
        // The token is fetched asynchronously, and a failed fetch only logs. A successful one
        // overwrites users/{uid}/fcmToken, replacing any earlier token.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("FCM", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    String token = task.getResult();

                    if (token != null) {
                        FirebaseDatabase.getInstance()
                                .getReference("users")
                                .child(uid)
                                .child("fcmToken")
                                .setValue(token)
                                .addOnSuccessListener(aVoid -> {
                                    Log.d("FCM", "Token saved");
                                })
                                .addOnFailureListener(e -> {
                                    Log.e("FCM", "Failed to save token", e);
                                });
                    }
                });
    }


    /**
     * Initialize Google Play Core components
     */
    private void initializePlayCore() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        reviewManager = ReviewManagerFactory.create(this);
        Log.d(TAG, "Play Core initialized");
    }

    /**
     * Setup update state listener
     */
    private void setupInstallStateListener() {
        // Forwards every install state change to handleInstallState; it has effect only while
        // registered with appUpdateManager.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(@NonNull InstallState state) {
                handleInstallState(state);
            }
        };
    }

    /**
     * Check for app updates
     */
    private void checkForAppUpdate() {
        // Asks Play for update info asynchronously. A failure or a lack of any update only logs,
        // so the app keeps running on the current version.
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    // Check if update is available
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        Log.d(TAG, "Update available");

                        // Determine update type based on priority and staleness
                        int updateType = determineUpdateType(appUpdateInfo);

                        // Check if update is allowed
                        if (appUpdateInfo.isUpdateTypeAllowed(updateType)) {
                            startAppUpdate(appUpdateInfo, updateType);
                        } else {
                            // There is no fallback to the other update type; the update is skipped
                            // until the next check.
                            Log.d(TAG, "Update type not allowed: " + updateType);
                        }
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // onResume, which follows onCreate, resumes an update in progress
                        Log.d(TAG, "Update in progress");
                    } else {
                        Log.d(TAG, "No update available");
                    }
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to check for updates", e);
                });
    }

    /**
     * Determine update type based on priority
     */
    private int determineUpdateType(AppUpdateInfo appUpdateInfo) {
        // For example, priority 4 or 5 selects IMMEDIATE and priority 3 selects FLEXIBLE.
        // Staleness can be null, which is logged as "null".
        int updatePriority = appUpdateInfo.updatePriority();
        Integer staleness = appUpdateInfo.clientVersionStalenessDays();

        Log.d(TAG, "Update priority: " + updatePriority + ", staleness: " + staleness);

        // Immediate update for critical updates (priority >= 4)
        if (updatePriority >= 4) {
            return AppUpdateType.IMMEDIATE;
        }

        // Flexible update for non-critical updates; staleness is only logged
        return AppUpdateType.FLEXIBLE;
    }

    /**
     * Start app update flow
     */
    private void startAppUpdate(AppUpdateInfo appUpdateInfo, int updateType) {
        // The listener is registered before the flow starts so DOWNLOADED and later states reach
        // handleInstallState; immediate updates use no listener. Request code 100 is matched in
        // onActivityResult.
        try {
            Log.d(TAG, "Starting " + (updateType == AppUpdateType.IMMEDIATE ? "immediate" : "flexible") + " update");

            // Register listener for flexible updates
            if (updateType == AppUpdateType.FLEXIBLE) {
                appUpdateManager.registerListener(installStateUpdatedListener);
            }

            // Start the update flow
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    this,
                    AppUpdateOptions.newBuilder(updateType)
                            .setAllowAssetPackDeletion(true)
                            .build(),
                    100  // Request code
            );
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Failed to start update flow", e);
        }
    }

    /**
     * Resume in-progress update
     */
    private void resumeUpdate(AppUpdateInfo appUpdateInfo) {
        // Always uses the immediate type with request code 101; onResume calls this only after
        // determineUpdateType has returned IMMEDIATE.
        Log.d(TAG, "Resuming in-progress update");
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    this,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                    101  // Different request code
            );
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Failed to resume update", e);
        }
    }

    /**
     * Handle flexible update state changes
     */
    private void handleInstallState(InstallState state) {
        // DOWNLOADED keeps the listener registered so the later INSTALLED or FAILED state still
        // arrives. INSTALLED, FAILED and CANCELED end the flow and unregister it, and any status
        // not listed is ignored.
        int status = state.installStatus();
        switch (status) {
            case InstallStatus.DOWNLOADED:
                Log.d(TAG, "Update downloaded. Ready to install!");
                showCompleteUpdateSnackbar();
                break;

            case InstallStatus.INSTALLED:
                Log.d(TAG, "Update installed successfully!");
                appUpdateManager.unregisterListener(installStateUpdatedListener);
                break;

            case InstallStatus.DOWNLOADING:
                long bytesDownloaded = state.bytesDownloaded();
                long totalBytes = state.totalBytesToDownload();
                if (totalBytes > 0) {
                    // The multiplication is done in long before dividing, e.g. 2,500,000 of
                    // 10,000,000 bytes gives 25. The totalBytes guard avoids dividing by zero
                    // before the size is known.
                    int progress = (int) (bytesDownloaded * 100 / totalBytes);
                    Log.d(TAG, "Downloading: " + progress + "%");
                }
                break;

            case InstallStatus.FAILED:
                Log.e(TAG, "Update failed with error code: " + state.installErrorCode());
                appUpdateManager.unregisterListener(installStateUpdatedListener);
                break;

            case InstallStatus.PENDING:
                Log.d(TAG, "Update pending...");
                break;

            case InstallStatus.INSTALLING:
                Log.d(TAG, "Installing update...");
                break;

            case InstallStatus.CANCELED:
                Log.d(TAG, "Update canceled");
                appUpdateManager.unregisterListener(installStateUpdatedListener);
                break;
        }
    }

    /**
     * Show snackbar prompting user to complete update
     */
    private void showCompleteUpdateSnackbar() {
        // The activity's content root anchors the snackbar; if it cannot be found, no prompt is
        // shown.
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            // LENGTH_INDEFINITE keeps the prompt up until the user acts on it or it is dismissed.
            Snackbar snackbar = Snackbar.make(
                    rootView,
                    "Update downloaded. Restart to complete installation.",
                    Snackbar.LENGTH_INDEFINITE
            );
            snackbar.setAction("RESTART", view -> {
                // completeUpdate tells Play to install the downloaded flexible update, which
                // restarts the app.
                appUpdateManager.completeUpdate();
            });
            snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_green_light));
            snackbar.show();
        }
    }

    /**
     * Request in-app review
     * Call this after user completes a positive action (e.g., successful task completion)
     */
    public void requestInAppReview() {
        // Works in two asynchronous steps: a ReviewInfo is requested first, and only a successful
        // request leads to launchReviewFlow.
        Log.d(TAG, "Requesting in-app review");

        reviewManager.requestReviewFlow()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        launchReviewFlow(reviewInfo);
                    } else {
                        Log.e(TAG, "Failed to request review flow", task.getException());
                    }
                });
    }

    /**
     * Launch the review flow
     */
    private void launchReviewFlow(ReviewInfo reviewInfo) {
        reviewManager.launchReviewFlow(this, reviewInfo)
                .addOnCompleteListener(task -> {
                    // Note: Google Play may or may not show the dialog.
                    // There is no way to detect if the review was actually submitted
                    // or if the dialog was shown.
                    Log.d(TAG, "Review flow completed");
                });
    }

    /**
     * Handle update flow result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the update request codes 100 (start) and 101 (resume) are handled, and their
        // results are only logged, with no retry.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 || requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "Update flow completed successfully");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "Update flow canceled by user");
            } else {
                Log.e(TAG, "Update flow failed with result code: " + resultCode);
            }
        }
    }

    /**
     * Handle app resume during flexible updates
     */
    @Override
    protected void onResume() {
        // Update info is queried again on every resume. A flexible update that downloaded while
        // the app was away, or whose prompt was dismissed, shows the restart snackbar again.
        super.onResume();

        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo -> {
                        // If update is downloaded but not installed, prompt completion
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            showCompleteUpdateSnackbar();
                        }

                        // If an immediate update is in progress, continue it; a flexible one goes on downloading
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                                && determineUpdateType(appUpdateInfo) == AppUpdateType.IMMEDIATE) {
                            // Only updates that determineUpdateType classes as immediate are
                            // reopened.
                            resumeUpdate(appUpdateInfo);
                        }
                    });
        }
    }

    /**
     * Clean up listener
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered here even when no flexible update ever registered it.
        if (installStateUpdatedListener != null && appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }
}
