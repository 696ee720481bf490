/*
 * Inflates the tool leaderboard item, whose whole layout is a single LinearLayout, and exposes
 * that root twice: once through getRoot and once as the itemLeaderboard field. Unlike the other
 * bindings, bind does no child lookups by id, so it can fail only on a null root or a root that is
 * not a LinearLayout.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.blockchain.starx.R;

public final class ItemToolLeaderboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, so changes made through either field affect the one root
   * view.
   */
  @NonNull
  public final LinearLayout itemLeaderboard;

  private ItemToolLeaderboardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemLeaderboard) {
    this.rootView = rootView;
    this.itemLeaderboard = itemLeaderboard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToolLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemToolLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the new root; when asked, it is added to the parent
    // only after inflation.
    View root = inflater.inflate(R.layout.item_tool_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemToolLeaderboardBinding bind(@NonNull View rootView) {
    // An explicit null check, because bind makes no lookup that would otherwise hit the null root;
    // the exception message carries only the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself stands in for itemLeaderboard because the layout has no child for it; a
    // non-LinearLayout root fails here with ClassCastException.
    LinearLayout itemLeaderboard = (LinearLayout) rootView;

    return new ItemToolLeaderboardBinding((LinearLayout) rootView, itemLeaderboard);
  }
}
