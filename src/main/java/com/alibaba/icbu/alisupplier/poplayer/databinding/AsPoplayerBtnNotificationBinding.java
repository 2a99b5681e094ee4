/*
 * Binds the views of layout as_poplayer_btn_notification to typed fields. Both inflate overloads
 * inflate the layout and then call bind. bind looks up ten child views by id in a fixed order and
 * builds the binding only if all ten are found. Otherwise it throws a NullPointerException that
 * names the first missing id. The root must be a FrameLayout, and getRoot returns it.
 */
package com.alibaba.icbu.alisupplier.poplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.icbu.app.seller.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class AsPoplayerBtnNotificationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout popBtnContainer;

  @NonNull
  public final TextView popNotificationContent;

  @NonNull
  public final TextView popNotificationDismiss;

  @NonNull
  public final ShapeableImageView popNotificationIcon;

  @NonNull
  public final ShapeableImageView popNotificationImage;

  @NonNull
  public final FrameLayout popNotificationImgContainer;

  @NonNull
  public final TextView popNotificationOk;

  @NonNull
  public final ConstraintLayout popNotificationRoot;

  @NonNull
  public final TextView popNotificationTitle;

  @NonNull
  public final TextView tvHighLight;

  private AsPoplayerBtnNotificationBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout popBtnContainer, @NonNull TextView popNotificationContent,
      @NonNull TextView popNotificationDismiss, @NonNull ShapeableImageView popNotificationIcon,
      @NonNull ShapeableImageView popNotificationImage,
      @NonNull FrameLayout popNotificationImgContainer, @NonNull TextView popNotificationOk,
      @NonNull ConstraintLayout popNotificationRoot, @NonNull TextView popNotificationTitle,
      @NonNull TextView tvHighLight) {
    this.rootView = rootView;
    this.popBtnContainer = popBtnContainer;
    this.popNotificationContent = popNotificationContent;
    this.popNotificationDismiss = popNotificationDismiss;
    this.popNotificationIcon = popNotificationIcon;
    this.popNotificationImage = popNotificationImage;
    this.popNotificationImgContainer = popNotificationImgContainer;
    this.popNotificationOk = popNotificationOk;
    this.popNotificationRoot = popNotificationRoot;
    this.popNotificationTitle = popNotificationTitle;
    this.tvHighLight = tvHighLight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AsPoplayerBtnNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached, and its XML layout parameters are not built
    // for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AsPoplayerBtnNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent only supplies layout parameters and
    // addView does the attaching. A true attachToParent therefore needs a non-null parent, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.as_poplayer_btn_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AsPoplayerBtnNotificationBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so after a break it names the first view that was not found.
    int id;
    // Each break leaves this labeled block, skips the constructor and reaches the error path
    // below.
    missingId: {
      id = R.id.pop_btn_container;
      // findChildViewById searches the root's descendants for the id and returns null when none
      // matches.
      LinearLayout popBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (popBtnContainer == null) {
        break missingId;
      }

      id = R.id.pop_notification_content;
      TextView popNotificationContent = ViewBindings.findChildViewById(rootView, id);
      if (popNotificationContent == null) {
        break missingId;
      }

      id = R.id.pop_notification_dismiss;
      TextView popNotificationDismiss = ViewBindings.findChildViewById(rootView, id);
      if (popNotificationDismiss == null) {
        break missingId;
      }

      id = R.id.pop_notification_icon;
      ShapeableImageView popNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (popNotificationIcon == null) {
        break missingId;
      }

      id = R.id.pop_notification_image;
      ShapeableImageView popNotificationImage = ViewBindings.findChildViewById(rootView, id);
      if (popNotificationImage == null) {
        break missingId;
      }

      id = R.id.pop_notification_img_container;
      FrameLayout popNotificationImgContainer = ViewBindings.findChildViewById(rootView, id);
      if (popNotificationImgContainer == null) {
        break missingId;
      }

      id = R.id.pop_notification_ok;
      TextView popNotificationOk = ViewBindings.findChildViewById(rootView, id);
      if (popNotificationOk == null) {
        break missingId;
      }

      id = R.id.pop_notification_root;
      ConstraintLayout popNotificationRoot = ViewBindings.findChildViewById(rootView, id);
      if (popNotificationRoot == null) {
        break missingId;
      }

      id = R.id.pop_notification_title;
      TextView popNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (popNotificationTitle == null) {
        break missingId;
      }

      id = R.id.tv_highLight;
      TextView tvHighLight = ViewBindings.findChildViewById(rootView, id);
      if (tvHighLight == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast throws ClassCastException if the root
      // is not a FrameLayout.
      return new AsPoplayerBtnNotificationBinding((FrameLayout) rootView, popBtnContainer,
          popNotificationContent, popNotificationDismiss, popNotificationIcon, popNotificationImage,
          popNotificationImgContainer, popNotificationOk, popNotificationRoot, popNotificationTitle,
          tvHighLight);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
