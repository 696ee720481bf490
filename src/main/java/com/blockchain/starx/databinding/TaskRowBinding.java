/*
 * Binds one task row layout: a LinearLayout holding an action button, a done marker image, an icon
 * image, and price and title text views. The static inflate builds the row and, if asked, adds it
 * to a parent. It then hands the row to bind, which finds all five children before constructing
 * the holder. So every public field is non-null once an instance exists.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;

public final class TaskRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTaskDo;

  @NonNull
  public final ImageView imgTaskDone;

  @NonNull
  public final ImageView imgTaskIcon;

  @NonNull
  public final TextView tvTaskPrice;

  @NonNull
  public final TextView tvTaskTitle;

  /**
   * Private, so the only way in is bind, which has already checked every argument for null.
   */
  private TaskRowBinding(@NonNull LinearLayout rootView, @NonNull Button btnTaskDo,
      @NonNull ImageView imgTaskDone, @NonNull ImageView imgTaskIcon, @NonNull TextView tvTaskPrice,
      @NonNull TextView tvTaskTitle) {
    this.rootView = rootView;
    this.btnTaskDo = btnTaskDo;
    this.imgTaskDone = imgTaskDone;
    this.imgTaskIcon = imgTaskIcon;
    this.tvTaskPrice = tvTaskPrice;
    this.tvTaskTitle = tvTaskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach but still gets the parent, so it can build layout
   * parameters from it. addView is then called on parent directly, so attachToParent true with a
   * null parent is not allowed.
   */
  @NonNull
  public static TaskRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.task_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The five lookups run in a fixed order: btnTaskDo, imgTaskDone, imgTaskIcon, tvTaskPrice,
    // tvTaskTitle. The first null ends the block with id set to that child. So a row missing both
    // images reports only imgTaskDone.
    missingId: {
      id = R.id.btnTaskDo;
      Button btnTaskDo = ViewBindings.findChildViewById(rootView, id);
      if (btnTaskDo == null) {
        break missingId;
      }

      id = R.id.imgTaskDone;
      ImageView imgTaskDone = ViewBindings.findChildViewById(rootView, id);
      if (imgTaskDone == null) {
        break missingId;
      }

      id = R.id.imgTaskIcon;
      ImageView imgTaskIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgTaskIcon == null) {
        break missingId;
      }

      id = R.id.tvTaskPrice;
      TextView tvTaskPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskPrice == null) {
        break missingId;
      }

      id = R.id.tvTaskTitle;
      TextView tvTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTitle == null) {
        break missingId;
      }

      // The inflated root has to be a LinearLayout for this cast to succeed.
      return new TaskRowBinding((LinearLayout) rootView, btnTaskDo, imgTaskDone, imgTaskIcon,
          tvTaskPrice, tvTaskTitle);
    }
    // Reached only through a break, so id is always the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
