/*
 * Inflates the whitepaper screen and keeps typed references to its back arrow image and web view.
 * Both inflate overloads end in bind, which looks up each required child by id and builds the
 * binding only when both are present. If one is absent, it throws and names the first missing id.
 * Callers keep the instance and show getRoot as the screen's view.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;

public final class FragmentWhitepaperBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final WebView webView;

  private FragmentWhitepaperBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backArrow, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhitepaperBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, nothing is attached and the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhitepaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that bind receives the new root; if asked, it is
    // added to the parent only afterwards.
    View root = inflater.inflate(R.layout.fragment_whitepaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhitepaperBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Any failed lookup breaks to the error code below this block; success leaves only through the
    // return at its end.
    missingId: {
      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout at the layout's root; any other root type fails with
      // ClassCastException.
      return new FragmentWhitepaperBinding((RelativeLayout) rootView, backArrow, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
