/*
 * Part of the Google Mobile Ads stand-in: why an ad could not load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
