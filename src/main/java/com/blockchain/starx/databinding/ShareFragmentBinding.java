/*
 * Holds direct references to the children of the share_fragment layout: a LinearLayout root, a
 * copy text view and a share button. Both inflate overloads end in bind. bind resolves each
 * required child by id once and fails fast, naming the resource, if one is absent.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;

public final class ShareFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView copyIcon;

  @NonNull
  public final AppCompatButton shareIcon;

  private ShareFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView copyIcon,
      @NonNull AppCompatButton shareIcon) {
    this.rootView = rootView;
    this.copyIcon = copyIcon;
    this.shareIcon = shareIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, and the view is added to the parent by hand
    // below. So true may only be passed with a non-null parent.
    View root = inflater.inflate(R.layout.share_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookup stops at the first missing child, and id then still holds that child's id. If
    // copy_icon exists but share_icon does not, the message reports share_icon.
    missingId: {
      id = R.id.copy_icon;
      TextView copyIcon = ViewBindings.findChildViewById(rootView, id);
      if (copyIcon == null) {
        break missingId;
      }

      id = R.id.share_icon;
      AppCompatButton shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast fails.
      return new ShareFragmentBinding((LinearLayout) rootView, copyIcon, shareIcon);
    }
    // getResourceName turns the numeric id back into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
