/*
 * Wraps two Firebase callable functions that send push pings: "sendPingNotification" for a list of
 * device tokens and "sendSinglePing" for one token. Each method builds a map payload, calls its
 * function asynchronously and reports to an optional callback. The batch call reads success and
 * failure counts from the returned map, while the single call reports one success whenever the
 * call itself succeeds.
 */
package com.blockchain.starx;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.functions.FirebaseFunctions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FCMHelper {
    private static final String TAG = "FCMHelper";
    /**
     * One shared FirebaseFunctions instance for the default app, created when the class is first
     * loaded.
     */
    private static final FirebaseFunctions functions = FirebaseFunctions.getInstance();

    /**
     * Called from the call's success or failure listener; a failure carries only a message string.
     */
    public interface FCMCallback {
        void onSuccess(int successCount, int failureCount);
        void onFailure(String error);
    }

    /**
     * The token list and sender name are sent under the keys "tokens" and "senderName".
     */
    public static void sendPingNotifications(List<String> deviceTokens, String senderName, FCMCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("tokens", deviceTokens);
        data.put("senderName", senderName);

        functions.getHttpsCallable("sendPingNotification")
            .call(data)
            .addOnSuccessListener(httpsCallableResult -> {
                try {
                    Map result = (Map) httpsCallableResult.getData();
                    // The response counts as valid only as a map with a non-null "success" entry,
                    // and missing counts default to 0. For example, {success:true, successCount:3}
                    // gives onSuccess(3, 0).
                    if (result != null && result.get("success") != null) {
                        int successCount = result.get("successCount") != null ? ((Number) result.get("successCount")).intValue() : 0;
                        int failureCount = result.get("failureCount") != null ? ((Number) result.get("failureCount")).intValue() : 0;
                        Log.d(TAG, "Notifications sent - Success: " + successCount + ", Failed: " + failureCount);
                        if (callback != null) callback.onSuccess(successCount, failureCount);
                    } else {
                        Log.e(TAG, "Invalid response from cloud function");
                        if (callback != null) callback.onFailure("Invalid response from server");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing response", e);
                    if (callback != null) callback.onFailure("Error parsing response: " + e.getMessage());
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e(TAG, "Failed to send notifications", e);
                    if (callback != null) callback.onFailure(e.getMessage());
                }
            });
    }

    /**
     * The returned data is not read; any successful call reports onSuccess(1, 0).
     */
    public static void sendSinglePing(String deviceToken, String senderName, FCMCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("token", deviceToken);
        data.put("senderName", senderName);

        functions.getHttpsCallable("sendSinglePing")
            .call(data)
            .addOnSuccessListener(httpsCallableResult -> {
                Log.d(TAG, "Single notification sent successfully");
                if (callback != null) callback.onSuccess(1, 0);
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e(TAG, "Failed to send single notification", e);
                    // The message passed on may be null when the exception carries none.
                    if (callback != null) callback.onFailure(e.getMessage());
                }
            });
    }
}
