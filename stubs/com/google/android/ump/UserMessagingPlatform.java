/*
 * Stand-in for the User Messaging Platform (consent): no consent service here. The consent info
 * update succeeds, no form is available and consent is not required.
 */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private UserMessagingPlatform() {}

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() { };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        // Always fails here; the real call can load a form.
        new Handler(Looper.getMainLooper()).post(
                () -> failure.onConsentFormLoadFailure(new FormError("No available form")));
    }
}
