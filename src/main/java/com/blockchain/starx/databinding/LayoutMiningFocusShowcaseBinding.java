/*
 * Holds direct references to the children of the layout_mining_focus_showcase layout: a
 * FrameLayout root, a glow view, a dismiss area and a title text view. Both inflate overloads end
 * in bind, which looks up each required child once. If any child is absent, bind fails at once.
 * Callers then read the public fields instead of searching the hierarchy again.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;

public final class LayoutMiningFocusShowcaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View focusGlow;

  @NonNull
  public final View overlayDismissArea;

  @NonNull
  public final TextView titleMine;

  /**
   * Private, so an instance comes only from bind, after every child has been found non-null.
   */
  private LayoutMiningFocusShowcaseBinding(@NonNull FrameLayout rootView, @NonNull View focusGlow,
      @NonNull View overlayDismissArea, @NonNull TextView titleMine) {
    this.rootView = rootView;
    this.focusGlow = focusGlow;
    this.overlayDismissArea = overlayDismissArea;
    this.titleMine = titleMine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMiningFocusShowcaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent only supplies layout parameters.
   * Attaching is done by hand below, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static LayoutMiningFocusShowcaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_mining_focus_showcase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMiningFocusShowcaseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Children are looked up in field order, and the first null breaks out with id still naming
    // it. For example, if focus_glow is found but overlay_dismiss_area is not, the exception
    // reports overlay_dismiss_area.
    missingId: {
      id = R.id.focus_glow;
      View focusGlow = ViewBindings.findChildViewById(rootView, id);
      if (focusGlow == null) {
        break missingId;
      }

      id = R.id.overlay_dismiss_area;
      View overlayDismissArea = ViewBindings.findChildViewById(rootView, id);
      if (overlayDismissArea == null) {
        break missingId;
      }

      id = R.id.title_mine;
      TextView titleMine = ViewBindings.findChildViewById(rootView, id);
      if (titleMine == null) {
        break missingId;
      }

      // The inflated root must be a FrameLayout, or this cast throws ClassCastException.
      return new LayoutMiningFocusShowcaseBinding((FrameLayout) rootView, focusGlow,
          overlayDismissArea, titleMine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
