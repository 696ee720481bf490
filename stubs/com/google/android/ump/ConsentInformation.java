/*
 * Part of the User Messaging Platform stand-in: this device's consent state.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public interface ConsentInformation {

    @interface ConsentStatus {
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /**
     * Always posts success and never failure; the real client first asks the consent service and
     * can fail with a FormError.
     */
    default void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                          OnConsentInfoUpdateSuccessListener success,
                                          OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    default boolean isConsentFormAvailable() {
        return false;
    }

    default int getConsentStatus() {
        return ConsentStatus.NOT_REQUIRED;
    }
}
