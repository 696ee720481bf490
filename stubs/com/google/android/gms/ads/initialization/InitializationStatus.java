/*
 * Part of the Google Mobile Ads stand-in: the state handed to the initialization listener; the app
 * reads nothing of it.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
