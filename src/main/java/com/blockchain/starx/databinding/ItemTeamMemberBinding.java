/*
 * Inflates one team member row whose root is a LinearLayout, with typed references to a name text,
 * a profile image and a status dot. Both inflate overloads end in bind, which finds the three
 * children by id and builds the binding only when all are present. The first missing child stops
 * the search and is named in the thrown exception.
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

public final class ItemTeamMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView profileIcon;

  /**
   * Typed as a plain View, so the dot can be any view class in the layout, but callers get only
   * View methods such as visibility and background.
   */
  @NonNull
  public final View statusDot;

  private ItemTeamMemberBinding(@NonNull LinearLayout rootView, @NonNull TextView nameText,
      @NonNull ImageView profileIcon, @NonNull View statusDot) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.profileIcon = profileIcon;
    this.statusDot = statusDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the row's layout params come from the layout,
    // while adding it stays with the caller or the list.
    View root = inflater.inflate(R.layout.item_team_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamMemberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Lookups run in the order name_text, profile_icon, status_dot, and the first one that fails
    // decides which id the exception reports.
    missingId: {
      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.profile_icon;
      ImageView profileIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileIcon == null) {
        break missingId;
      }

      id = R.id.status_dot;
      // Bound through the View type, so this lookup passes whatever class the status_dot element
      // has in the layout.
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ItemTeamMemberBinding((LinearLayout) rootView, nameText, profileIcon, statusDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
