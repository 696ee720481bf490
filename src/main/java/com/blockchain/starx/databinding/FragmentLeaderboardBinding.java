/*
 * Binds the leaderboard layout under a RelativeLayout root. It exposes the back arrow, banner ad,
 * the current user's rank, name and invite count row, an update-info line, a spotlight message and
 * the ranking list. inflate produces the views and delegates to bind. bind checks nine children in
 * sequence before constructing the instance, so all public fields are non-null once a binding
 * exists.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;
import com.google.android.gms.ads.AdView;

public final class FragmentLeaderboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backArrow;

  /**
   * Required like every other child, so a layout without bannerAd makes bind throw rather than
   * yielding a binding with no ad view.
   */
  @NonNull
  public final AdView bannerAd;

  @NonNull
  public final TextView currentInvites;

  @NonNull
  public final TextView currentRank;

  @NonNull
  public final LinearLayout currentUserLayout;

  @NonNull
  public final TextView currentUsername;

  /**
   * Not found by lookup: bind passes the root in for this, so it is the same RelativeLayout as
   * getRoot.
   */
  @NonNull
  public final RelativeLayout leaderboardRoot;

  @NonNull
  public final TextView leaderboardUpdateInfo;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView spotlightMessage;

  private FragmentLeaderboardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backArrow, @NonNull AdView bannerAd, @NonNull TextView currentInvites,
      @NonNull TextView currentRank, @NonNull LinearLayout currentUserLayout,
      @NonNull TextView currentUsername, @NonNull RelativeLayout leaderboardRoot,
      @NonNull TextView leaderboardUpdateInfo, @NonNull RecyclerView recyclerView,
      @NonNull TextView spotlightMessage) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.bannerAd = bannerAd;
    this.currentInvites = currentInvites;
    this.currentRank = currentRank;
    this.currentUserLayout = currentUserLayout;
    this.currentUsername = currentUsername;
    this.leaderboardRoot = leaderboardRoot;
    this.leaderboardUpdateInfo = leaderboardUpdateInfo;
    this.recyclerView = recyclerView;
    this.spotlightMessage = spotlightMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflate call never attaches; the parent only supplies layout params. The optional addView
   * does the attaching, which throws if parent is null while attachToParent is true.
   */
  @NonNull
  public static FragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeaderboardBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.bannerAd;
      AdView bannerAd = ViewBindings.findChildViewById(rootView, id);
      if (bannerAd == null) {
        break missingId;
      }

      id = R.id.currentInvites;
      TextView currentInvites = ViewBindings.findChildViewById(rootView, id);
      if (currentInvites == null) {
        break missingId;
      }

      id = R.id.currentRank;
      TextView currentRank = ViewBindings.findChildViewById(rootView, id);
      if (currentRank == null) {
        break missingId;
      }

      id = R.id.currentUserLayout;
      LinearLayout currentUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentUserLayout == null) {
        break missingId;
      }

      id = R.id.currentUsername;
      TextView currentUsername = ViewBindings.findChildViewById(rootView, id);
      if (currentUsername == null) {
        break missingId;
      }

      // This cast does not touch id, so a later failure still reports the right view. For example,
      // if currentUsername is found but leaderboardUpdateInfo is not, the message names
      // leaderboardUpdateInfo.
      RelativeLayout leaderboardRoot = (RelativeLayout) rootView;

      id = R.id.leaderboardUpdateInfo;
      TextView leaderboardUpdateInfo = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardUpdateInfo == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spotlightMessage;
      TextView spotlightMessage = ViewBindings.findChildViewById(rootView, id);
      if (spotlightMessage == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameters. Six of them are TextViews, so
      // a swap compiles but binds the wrong view.
      return new FragmentLeaderboardBinding((RelativeLayout) rootView, backArrow, bannerAd,
          currentInvites, currentRank, currentUserLayout, currentUsername, leaderboardRoot,
          leaderboardUpdateInfo, recyclerView, spotlightMessage);
    }
    // id holds the last ID assigned, which is the lookup that just returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
