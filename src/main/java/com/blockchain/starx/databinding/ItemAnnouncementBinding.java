/*
 * Inflates one announcement entry whose root is a Material card, and keeps typed references to its
 * link card and its title, author, date, body, link and read-more text. Both inflate overloads end
 * in bind, which looks up each required child by id and builds the binding only when all are
 * found. The first missing child stops the search and its name goes into the thrown exception. The
 * root is exposed through getRoot typed as MaterialCardView, so card styling can be changed
 * without a cast.
 */
package com.blockchain.starx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemAnnouncementBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as the base CardView, so callers see only CardView methods here whatever card class the
   * layout uses for this element.
   */
  @NonNull
  public final CardView linkCardContainer;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvReadMore;

  @NonNull
  public final TextView tvTitle;

  /**
   * Six of the constructor's parameters are TextViews, and the argument list in bind must keep
   * them in this same order, since a swap would compile yet put text in the wrong field.
   */
  private ItemAnnouncementBinding(@NonNull MaterialCardView rootView,
      @NonNull CardView linkCardContainer, @NonNull TextView tvAuthor, @NonNull TextView tvBody,
      @NonNull TextView tvDate, @NonNull TextView tvLink, @NonNull TextView tvReadMore,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.linkCardContainer = linkCardContainer;
    this.tvAuthor = tvAuthor;
    this.tvBody = tvBody;
    this.tvDate = tvDate;
    this.tvLink = tvLink;
    this.tvReadMore = tvReadMore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For list rows, passing the list as parent lets the card's width and margins from the layout
    // take effect, while attach stays false so the list adds the row itself.
    View root = inflater.inflate(R.layout.item_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnnouncementBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Ids are checked in name order, linkCardContainer first, so if it and tvTitle are both absent
    // the error names linkCardContainer.
    missingId: {
      id = R.id.linkCardContainer;
      CardView linkCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (linkCardContainer == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvBody;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvLink;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tvReadMore;
      TextView tvReadMore = ViewBindings.findChildViewById(rootView, id);
      if (tvReadMore == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs a MaterialCardView at the layout's root; any other root type throws
      // ClassCastException here.
      return new ItemAnnouncementBinding((MaterialCardView) rootView, linkCardContainer, tvAuthor,
          tvBody, tvDate, tvLink, tvReadMore, tvTitle);
    }
    // Only reached by a break, with id still holding the resource id of the failed lookup;
    // getResourceName turns that into its package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
