/*
 * Inflates the team screen and keeps typed, non-null references to its active and inactive option
 * rows and their labels, the header and stats card, the three speed text views, a button, two team
 * lists with their boxes, and the cooldown and team text. Both inflate overloads end in bind,
 * which looks up every required child by id and passes them to the private constructor only when
 * all are found. The first absent child stops the search and is named in the thrown exception. The
 * root is a ScrollView, so the whole screen scrolls as one unit.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;

public final class FragmentTeamBinding implements ViewBinding {
  /**
   * The top view is a ScrollView, which accepts only one direct child, so every referenced view
   * below lives inside that one child.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout activeOption;

  @NonNull
  public final TextView activeOptionText;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final TextView cooldownText;

  @NonNull
  public final LinearLayout headerStatsCard;

  @NonNull
  public final LinearLayout inactiveOption;

  @NonNull
  public final TextView inactiveOptionText;

  @NonNull
  public final TextView nbaseSpeed;

  @NonNull
  public final TextView nboostSpeed;

  @NonNull
  public final TextView ntotalSpeed;

  @NonNull
  public final LinearLayout optionsSwitch;

  @NonNull
  public final Button pingBtn;

  /**
   * recycler and recycler2 are separate RecyclerView instances; each needs its own layout manager
   * and adapter before it shows any rows.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView recycler2;

  /**
   * teamBox and teamBox2 are separate containers and are matched by id alone; nothing here ties
   * either box to either list.
   */
  @NonNull
  public final LinearLayout teamBox;

  @NonNull
  public final LinearLayout teamBox2;

  @NonNull
  public final LinearLayout teamHeader;

  @NonNull
  public final TextView teamText;

  /**
   * The constructor takes every view in a fixed order that must match the argument order in bind;
   * with several parameters sharing a type (eleven LinearLayout or TextView slots and two
   * RecyclerViews), a swap there would still compile but wire fields to the wrong views.
   */
  private FragmentTeamBinding(@NonNull ScrollView rootView, @NonNull LinearLayout activeOption,
      @NonNull TextView activeOptionText, @NonNull ImageView backArrow,
      @NonNull TextView cooldownText, @NonNull LinearLayout headerStatsCard,
      @NonNull LinearLayout inactiveOption, @NonNull TextView inactiveOptionText,
      @NonNull TextView nbaseSpeed, @NonNull TextView nboostSpeed, @NonNull TextView ntotalSpeed,
      @NonNull LinearLayout optionsSwitch, @NonNull Button pingBtn, @NonNull RecyclerView recycler,
      @NonNull RecyclerView recycler2, @NonNull LinearLayout teamBox,
      @NonNull LinearLayout teamBox2, @NonNull LinearLayout teamHeader,
      @NonNull TextView teamText) {
    this.rootView = rootView;
    this.activeOption = activeOption;
    this.activeOptionText = activeOptionText;
    this.backArrow = backArrow;
    this.cooldownText = cooldownText;
    this.headerStatsCard = headerStatsCard;
    this.inactiveOption = inactiveOption;
    this.inactiveOptionText = inactiveOptionText;
    this.nbaseSpeed = nbaseSpeed;
    this.nboostSpeed = nboostSpeed;
    this.ntotalSpeed = ntotalSpeed;
    this.optionsSwitch = optionsSwitch;
    this.pingBtn = pingBtn;
    this.recycler = recycler;
    this.recycler2 = recycler2;
    this.teamBox = teamBox;
    this.teamBox2 = teamBox2;
    this.teamHeader = teamHeader;
    this.teamText = teamText;
  }

  /**
   * The return type narrows ViewBinding's View to ScrollView, so callers can scroll the root
   * without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeamBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root gets no container layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, so the inflated root itself comes back to be bound;
    // when asked, it is added to the parent only afterwards.
    View root = inflater.inflate(R.layout.fragment_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeamBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Lookups run in id name order, so with both team_box and team_text absent, the break happens
    // at team_box and only that id is reported.
    missingId: {
      // Each lookup reassigns id before searching, so when a search fails, id still holds the id
      // that failed.
      id = R.id.active_option;
      LinearLayout activeOption = ViewBindings.findChildViewById(rootView, id);
      if (activeOption == null) {
        break missingId;
      }

      id = R.id.active_option_text;
      TextView activeOptionText = ViewBindings.findChildViewById(rootView, id);
      if (activeOptionText == null) {
        break missingId;
      }

      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.cooldown_text;
      TextView cooldownText = ViewBindings.findChildViewById(rootView, id);
      if (cooldownText == null) {
        break missingId;
      }

      id = R.id.header_stats_card;
      LinearLayout headerStatsCard = ViewBindings.findChildViewById(rootView, id);
      if (headerStatsCard == null) {
        break missingId;
      }

      id = R.id.inactive_option;
      LinearLayout inactiveOption = ViewBindings.findChildViewById(rootView, id);
      if (inactiveOption == null) {
        break missingId;
      }

      id = R.id.inactive_option_text;
      TextView inactiveOptionText = ViewBindings.findChildViewById(rootView, id);
      if (inactiveOptionText == null) {
        break missingId;
      }

      id = R.id.nbase_speed;
      TextView nbaseSpeed = ViewBindings.findChildViewById(rootView, id);
      if (nbaseSpeed == null) {
        break missingId;
      }

      id = R.id.nboost_speed;
      TextView nboostSpeed = ViewBindings.findChildViewById(rootView, id);
      if (nboostSpeed == null) {
        break missingId;
      }

      id = R.id.ntotal_speed;
      TextView ntotalSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ntotalSpeed == null) {
        break missingId;
      }

      id = R.id.options_switch;
      LinearLayout optionsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (optionsSwitch == null) {
        break missingId;
      }

      id = R.id.ping_btn;
      Button pingBtn = ViewBindings.findChildViewById(rootView, id);
      if (pingBtn == null) {
        break missingId;
      }

      // findChildViewById searches all descendants of the root, so these lists can be nested
      // inside their team boxes and still be found.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.recycler2;
      RecyclerView recycler2 = ViewBindings.findChildViewById(rootView, id);
      if (recycler2 == null) {
        break missingId;
      }

      id = R.id.team_box;
      LinearLayout teamBox = ViewBindings.findChildViewById(rootView, id);
      if (teamBox == null) {
        break missingId;
      }

      id = R.id.team_box2;
      LinearLayout teamBox2 = ViewBindings.findChildViewById(rootView, id);
      if (teamBox2 == null) {
        break missingId;
      }

      id = R.id.team_header;
      LinearLayout teamHeader = ViewBindings.findChildViewById(rootView, id);
      if (teamHeader == null) {
        break missingId;
      }

      id = R.id.team_text;
      TextView teamText = ViewBindings.findChildViewById(rootView, id);
      if (teamText == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a ScrollView; a different root type throws
      // ClassCastException here.
      return new FragmentTeamBinding((ScrollView) rootView, activeOption, activeOptionText,
          backArrow, cooldownText, headerStatsCard, inactiveOption, inactiveOptionText, nbaseSpeed,
          nboostSpeed, ntotalSpeed, optionsSwitch, pingBtn, recycler, recycler2, teamBox, teamBox2,
          teamHeader, teamText);
    }
    // Reached only through a break, when id holds the failed lookup's resource id; getResourceName
    // turns it into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
