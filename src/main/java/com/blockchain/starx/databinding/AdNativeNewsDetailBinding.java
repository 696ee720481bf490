/*
 * Inflates or wraps the native-ad news detail layout and exposes its headline, body and
 * call-to-action text views as typed fields, along with the root NativeAdView. Both inflate
 * overloads end in bind, and bind is the only place an instance is built. So every field is
 * checked once when the binding is created and is never null afterward.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class AdNativeNewsDetailBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final TextView adCallToAction;

  @NonNull
  public final TextView adHeadline;

  /**
   * Not looked up: bind sets this to the root itself, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final NativeAdView adView;

  private AdNativeNewsDetailBinding(@NonNull NativeAdView rootView, @NonNull TextView adBody,
      @NonNull TextView adCallToAction, @NonNull TextView adHeadline,
      @NonNull NativeAdView adView) {
    this.rootView = rootView;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adView = adView;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdNativeNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to inflate only so it can supply layout params, and attachToRoot stays
   * false. The manual addView below then attaches the view, which needs a non-null parent whenever
   * attachToParent is true.
   */
  @NonNull
  public static AdNativeNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ad_native_news_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdNativeNewsDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      TextView adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a NativeAdView. That failure can only
      // surface after all three text lookups above have passed.
      NativeAdView adView = (NativeAdView) rootView;

      return new AdNativeNewsDetailBinding((NativeAdView) rootView, adBody, adCallToAction,
          adHeadline, adView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
