/*
 * Inflates one leaderboard row whose root is a LinearLayout, with typed references to its rank,
 * username, points and invites text and a medal image. Both inflate overloads end in bind, which
 * looks up the five children by id and builds the binding only when every one is present. The
 * first absent child stops the search and is named in the thrown exception. Callers keep the
 * binding per row and set the text and image through its fields.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;

public final class ItemLeaderboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView invitesText;

  @NonNull
  public final ImageView medalIcon;

  @NonNull
  public final TextView pointsText;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView usernameText;

  /**
   * The constructor takes four TextViews in a fixed order that bind's argument list must match; a
   * swap compiles but shows, for example, points in the rank field.
   */
  private ItemLeaderboardBinding(@NonNull LinearLayout rootView, @NonNull TextView invitesText,
      @NonNull ImageView medalIcon, @NonNull TextView pointsText, @NonNull TextView rankText,
      @NonNull TextView usernameText) {
    this.rootView = rootView;
    this.invitesText = invitesText;
    this.medalIcon = medalIcon;
    this.pointsText = pointsText;
    this.rankText = rankText;
    this.usernameText = usernameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a list is the parent, passing it here lets the row's layout params come from the
    // layout, and attach stays false so the list can add the row itself.
    View root = inflater.inflate(R.layout.item_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A failed lookup breaks out of this labeled block to the error code below; the block is left
    // normally only through the return.
    missingId: {
      id = R.id.invitesText;
      TextView invitesText = ViewBindings.findChildViewById(rootView, id);
      if (invitesText == null) {
        break missingId;
      }

      // The medal image is required like the text views, so a row layout without medalIcon fails
      // binding even if the caller never sets a medal.
      id = R.id.medalIcon;
      ImageView medalIcon = ViewBindings.findChildViewById(rootView, id);
      if (medalIcon == null) {
        break missingId;
      }

      id = R.id.pointsText;
      TextView pointsText = ViewBindings.findChildViewById(rootView, id);
      if (pointsText == null) {
        break missingId;
      }

      id = R.id.rankText;
      TextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = R.id.usernameText;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new ItemLeaderboardBinding((LinearLayout) rootView, invitesText, medalIcon,
          pointsText, rankText, usernameText);
    }
    // id still holds the resource id whose lookup failed; getResourceName turns it into its
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
