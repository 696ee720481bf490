/*
 * Inflates the share screen and keeps typed, non-null references to its back arrow, its banner ad
 * view and that banner's container, its copy and share buttons and its referral code text. Both
 * inflate overloads end in bind, which checks the children in a fixed order and builds the binding
 * only when all are present. The check stops at the first absent child, so the exception names
 * only that id even if others are missing too. Callers hold the instance and show getRoot as the
 * screen's view.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;
import com.google.android.gms.ads.AdView;

public final class FragmentShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final AdView bannerAdView;

  @NonNull
  public final LinearLayout bannerContainer;

  @NonNull
  public final ImageButton copyButton;

  @NonNull
  public final TextView referralCodeTextView;

  @NonNull
  public final ImageButton shareButton;

  private FragmentShareBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backArrow,
      @NonNull AdView bannerAdView, @NonNull LinearLayout bannerContainer,
      @NonNull ImageButton copyButton, @NonNull TextView referralCodeTextView,
      @NonNull ImageButton shareButton) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.bannerAdView = bannerAdView;
    this.bannerContainer = bannerContainer;
    this.copyButton = copyButton;
    this.referralCodeTextView = referralCodeTextView;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root is left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view by hand keeps the return value the new root,
    // which is what bind needs; inflating with attach true would hand back the parent instead.
    View root = inflater.inflate(R.layout.fragment_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A failed lookup breaks out of this labeled block to the error code below; only the final
    // return leaves the block normally.
    missingId: {
      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      // findChildViewById searches every descendant of the root, not only its direct children, so
      // the ad view can sit inside the banner container and still be found.
      id = R.id.bannerAdView;
      AdView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.banner_container;
      LinearLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.copyButton;
      ImageButton copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.referralCodeTextView;
      TextView referralCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (referralCodeTextView == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // The arguments are passed by position, and copyButton and shareButton have the same type,
      // so swapping them here would still compile while binding the wrong buttons.
      return new FragmentShareBinding((RelativeLayout) rootView, backArrow, bannerAdView,
          bannerContainer, copyButton, referralCodeTextView, shareButton);
    }
    // getResourceName turns the numeric id held in id into its package:type/name string, so a
    // missing copy button is reported by its resource name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
