/*
 * Part of the Google Mobile Ads stand-in: why an ad could not load or show.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
