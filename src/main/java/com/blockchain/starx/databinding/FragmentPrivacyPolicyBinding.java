/*
 * Inflates the privacy policy screen and keeps typed references to its back arrow image and web
 * view, so callers reach them without their own lookups. Both inflate overloads end in bind, which
 * looks up each required child by id under the root and builds the binding only when every one is
 * found. If a child is absent it throws instead, naming the first missing id. Callers keep the
 * returned instance and show getRoot as the screen's view.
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

public final class FragmentPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final WebView webView;

  private FragmentPrivacyPolicyBinding(@NonNull RelativeLayout rootView,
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
  public static FragmentPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, so any sizing it needs comes
    // from wherever it is later added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be built, with attach set to
    // false; attaching is done by hand below, so bind always gets the inflated root itself rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyPolicyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The labeled block lets a failed lookup jump straight to the error code after it; the block
    // is left normally only through the return at its end.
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

      // The cast requires the layout's top element to be a RelativeLayout; any other root type
      // fails here with a ClassCastException.
      return new FragmentPrivacyPolicyBinding((RelativeLayout) rootView, backArrow, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
