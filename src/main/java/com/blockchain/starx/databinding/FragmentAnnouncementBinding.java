/*
 * Binds the announcement screen's layout under a RelativeLayout root, giving typed access to its
 * banner ad, announcement list, back arrow, toolbar and toolbar title. Callers go through inflate
 * or bind, and inflate defers to bind once the views exist. bind builds the instance only after
 * all five child lookups succeed, so a half-filled binding never escapes. The object holds view
 * references and no other state.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;
import com.google.android.gms.ads.AdView;

public final class FragmentAnnouncementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final RecyclerView announcementRecyclerView;

  @NonNull
  public final ImageView backArrow;

  /**
   * Not looked up: bind sets it to the root, so it always refers to the same RelativeLayout as
   * getRoot.
   */
  @NonNull
  public final RelativeLayout fragmentAnnouncement;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private FragmentAnnouncementBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull RecyclerView announcementRecyclerView, @NonNull ImageView backArrow,
      @NonNull RelativeLayout fragmentAnnouncement, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.adView = adView;
    this.announcementRecyclerView = announcementRecyclerView;
    this.backArrow = backArrow;
    this.fragmentAnnouncement = fragmentAnnouncement;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params here, because attachToRoot is always false. Attaching
   * is done by addView instead, so attachToParent true with a null parent fails there.
   */
  @NonNull
  public static FragmentAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnnouncementBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.announcementRecyclerView;
      RecyclerView announcementRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (announcementRecyclerView == null) {
        break missingId;
      }

      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      // This cast sits between lookups but does not change which ID is reported. For example, if
      // back_arrow is found but toolbar is missing, id holds R.id.toolbar and the message names
      // toolbar. A root that is not a RelativeLayout throws ClassCastException here, after the
      // first three lookups succeed.
      RelativeLayout fragmentAnnouncement = (RelativeLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new FragmentAnnouncementBinding((RelativeLayout) rootView, adView,
          announcementRecyclerView, backArrow, fragmentAnnouncement, toolbar, toolbarTitle);
    }
    // getResourceName turns the int ID into its full package:type/entry name, so the message names
    // the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
