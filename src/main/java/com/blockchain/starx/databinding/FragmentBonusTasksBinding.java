/*
 * Binds the bonus-tasks layout: a RelativeLayout root holding a back arrow and a LinearLayout
 * container. Instances come only from bind, which both inflate overloads call after creating the
 * views.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;

public final class FragmentBonusTasksBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backArrow;

  /**
   * The binding only checks that this container exists; it adds no children to it.
   */
  @NonNull
  public final LinearLayout bonusTasksContainer;

  private FragmentBonusTasksBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backArrow,
      @NonNull LinearLayout bonusTasksContainer) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.bonusTasksContainer = bonusTasksContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBonusTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflate call, so attaching happens through addView. That
   * step requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static FragmentBonusTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bonus_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBonusTasksBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.bonusTasksContainer;
      LinearLayout bonusTasksContainer = ViewBindings.findChildViewById(rootView, id);
      if (bonusTasksContainer == null) {
        break missingId;
      }

      // The cast runs after both lookups. So with both children present, a root of the wrong type
      // fails with ClassCastException rather than the missing-view message.
      return new FragmentBonusTasksBinding((RelativeLayout) rootView, backArrow,
          bonusTasksContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
