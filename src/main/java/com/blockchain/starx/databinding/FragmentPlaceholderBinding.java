/*
 * Binds the placeholder layout, a FrameLayout root with one required TextView. Both inflate
 * overloads create the views and call bind, which checks that single child before building the
 * instance.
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

public final class FragmentPlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView placeholderText;

  private FragmentPlaceholderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView placeholderText) {
    this.rootView = rootView;
    this.placeholderText = placeholderText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly, so the parent only provides layout params. The addView step
   * attaches and requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static FragmentPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaceholderBinding bind(@NonNull View rootView) {
    // With a single required child, a direct check takes the place of a labeled block, and the
    // thrown message has the same form.
    int id = R.id.placeholder_text;
    TextView placeholderText = ViewBindings.findChildViewById(rootView, id);
    if (placeholderText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // A root that is not a FrameLayout throws ClassCastException here, after the text view check
    // has passed.
    return new FragmentPlaceholderBinding((FrameLayout) rootView, placeholderText);
  }
}
