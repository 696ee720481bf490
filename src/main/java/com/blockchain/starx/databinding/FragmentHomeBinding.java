/*
 * Binds the home screen layout, whose root is a DrawerLayout holding a navigation view, a floating
 * card panel, and the balance, mining, boost, member, announcement and social-icon views. inflate
 * creates the view tree and hands it to bind. bind looks up 22 required children one by one and
 * only then calls the private constructor. As a result, callers get either a binding where every
 * public field is a live view or a NullPointerException naming the first absent ID. The binding
 * keeps no state beyond these view references.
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
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blockchain.starx.R;
import com.google.android.material.navigation.NavigationView;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Typed as DrawerLayout so getRoot returns it without a cast; bind's cast is what guarantees the
   * type.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout ShareBox;

  @NonNull
  public final ImageView bellbtn;

  @NonNull
  public final LinearLayout boostContainer;

  @NonNull
  public final Button btnBoostMining;

  @NonNull
  public final TextView coinBalance;

  /**
   * Not looked up: bind assigns the root itself here, so this and getRoot are the same object.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView facebookIcon;

  @NonNull
  public final CardView floatingPanel;

  @NonNull
  public final ImageView imgAnnouncement;

  @NonNull
  public final ImageView imgMembers;

  @NonNull
  public final ImageView imgMining;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final TextView socialHeading;

  @NonNull
  public final ImageView telegramIcon;

  @NonNull
  public final TextView totalSpeed;

  @NonNull
  public final TextView totalSupply;

  @NonNull
  public final TextView tvBoostRate;

  @NonNull
  public final TextView txtAnnouncement;

  @NonNull
  public final TextView txtMembers;

  @NonNull
  public final TextView txtMiningSpeed;

  @NonNull
  public final TextView txtMiningTimer;

  @NonNull
  public final ImageView xIcon;

  /**
   * Only bind calls this, passing views it has already checked for null. Many parameters share a
   * type (ten TextViews, eight ImageViews), so a swapped argument at the call in bind would still
   * compile but wire the wrong view to a field.
   */
  private FragmentHomeBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout ShareBox,
      @NonNull ImageView bellbtn, @NonNull LinearLayout boostContainer,
      @NonNull Button btnBoostMining, @NonNull TextView coinBalance,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView facebookIcon,
      @NonNull CardView floatingPanel, @NonNull ImageView imgAnnouncement,
      @NonNull ImageView imgMembers, @NonNull ImageView imgMining, @NonNull ImageView menuButton,
      @NonNull NavigationView navView, @NonNull TextView socialHeading,
      @NonNull ImageView telegramIcon, @NonNull TextView totalSpeed, @NonNull TextView totalSupply,
      @NonNull TextView tvBoostRate, @NonNull TextView txtAnnouncement,
      @NonNull TextView txtMembers, @NonNull TextView txtMiningSpeed,
      @NonNull TextView txtMiningTimer, @NonNull ImageView xIcon) {
    this.rootView = rootView;
    this.ShareBox = ShareBox;
    this.bellbtn = bellbtn;
    this.boostContainer = boostContainer;
    this.btnBoostMining = btnBoostMining;
    this.coinBalance = coinBalance;
    this.drawerLayout = drawerLayout;
    this.facebookIcon = facebookIcon;
    this.floatingPanel = floatingPanel;
    this.imgAnnouncement = imgAnnouncement;
    this.imgMembers = imgMembers;
    this.imgMining = imgMining;
    this.menuButton = menuButton;
    this.navView = navView;
    this.socialHeading = socialHeading;
    this.telegramIcon = telegramIcon;
    this.totalSpeed = totalSpeed;
    this.totalSupply = totalSupply;
    this.tvBoostRate = tvBoostRate;
    this.txtAnnouncement = txtAnnouncement;
    this.txtMembers = txtMembers;
    this.txtMiningSpeed = txtMiningSpeed;
    this.txtMiningTimer = txtMiningTimer;
    this.xIcon = xIcon;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params, and attachToRoot is false in the inflate call. If
   * attachToParent is true, addView attaches the view, and a null parent then throws.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order written, and the first failure ends the block. If both bellbtn and
   * xIcon are absent, the message names bellbtn, and the other 20 lookups after it never run.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.Share_box;
      LinearLayout ShareBox = ViewBindings.findChildViewById(rootView, id);
      if (ShareBox == null) {
        break missingId;
      }

      id = R.id.bellbtn;
      ImageView bellbtn = ViewBindings.findChildViewById(rootView, id);
      if (bellbtn == null) {
        break missingId;
      }

      id = R.id.boostContainer;
      LinearLayout boostContainer = ViewBindings.findChildViewById(rootView, id);
      if (boostContainer == null) {
        break missingId;
      }

      id = R.id.btnBoostMining;
      Button btnBoostMining = ViewBindings.findChildViewById(rootView, id);
      if (btnBoostMining == null) {
        break missingId;
      }

      id = R.id.coin_balance;
      TextView coinBalance = ViewBindings.findChildViewById(rootView, id);
      if (coinBalance == null) {
        break missingId;
      }

      // The root cast falls between lookups and is not a check of its own. A root of another type
      // throws ClassCastException here, after the first five lookups pass and before facebookIcon
      // is searched.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.facebookIcon;
      ImageView facebookIcon = ViewBindings.findChildViewById(rootView, id);
      if (facebookIcon == null) {
        break missingId;
      }

      id = R.id.floating_panel;
      CardView floatingPanel = ViewBindings.findChildViewById(rootView, id);
      if (floatingPanel == null) {
        break missingId;
      }

      id = R.id.img_announcement;
      ImageView imgAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (imgAnnouncement == null) {
        break missingId;
      }

      id = R.id.img_members;
      ImageView imgMembers = ViewBindings.findChildViewById(rootView, id);
      if (imgMembers == null) {
        break missingId;
      }

      id = R.id.img_mining;
      ImageView imgMining = ViewBindings.findChildViewById(rootView, id);
      if (imgMining == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.nav_view;
      // NavigationView is required like the rest; a layout variant without nav_view makes bind
      // throw rather than leaving navView null.
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.socialHeading;
      TextView socialHeading = ViewBindings.findChildViewById(rootView, id);
      if (socialHeading == null) {
        break missingId;
      }

      id = R.id.telegramIcon;
      ImageView telegramIcon = ViewBindings.findChildViewById(rootView, id);
      if (telegramIcon == null) {
        break missingId;
      }

      id = R.id.total_speed;
      TextView totalSpeed = ViewBindings.findChildViewById(rootView, id);
      if (totalSpeed == null) {
        break missingId;
      }

      id = R.id.total_supply;
      TextView totalSupply = ViewBindings.findChildViewById(rootView, id);
      if (totalSupply == null) {
        break missingId;
      }

      id = R.id.tvBoostRate;
      TextView tvBoostRate = ViewBindings.findChildViewById(rootView, id);
      if (tvBoostRate == null) {
        break missingId;
      }

      id = R.id.txt_announcement;
      TextView txtAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (txtAnnouncement == null) {
        break missingId;
      }

      id = R.id.txt_members;
      TextView txtMembers = ViewBindings.findChildViewById(rootView, id);
      if (txtMembers == null) {
        break missingId;
      }

      id = R.id.txt_mining_speed;
      TextView txtMiningSpeed = ViewBindings.findChildViewById(rootView, id);
      if (txtMiningSpeed == null) {
        break missingId;
      }

      id = R.id.txt_mining_timer;
      TextView txtMiningTimer = ViewBindings.findChildViewById(rootView, id);
      if (txtMiningTimer == null) {
        break missingId;
      }

      id = R.id.xIcon;
      ImageView xIcon = ViewBindings.findChildViewById(rootView, id);
      if (xIcon == null) {
        break missingId;
      }

      // The root appears twice in the call, once as rootView and again as drawerLayout, so both
      // fields point to the same view.
      return new FragmentHomeBinding((DrawerLayout) rootView, ShareBox, bellbtn, boostContainer,
          btnBoostMining, coinBalance, drawerLayout, facebookIcon, floatingPanel, imgAnnouncement,
          imgMembers, imgMining, menuButton, navView, socialHeading, telegramIcon, totalSpeed,
          totalSupply, tvBoostRate, txtAnnouncement, txtMembers, txtMiningSpeed, txtMiningTimer,
          xIcon);
    }
    // id still holds the lookup that failed, because each step assigns id just before searching.
    // The message therefore carries that view's resource name, for example one ending in
    // id/coin_balance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
