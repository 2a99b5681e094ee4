/*
 * Binds layout as_poplayer_image, whose ConstraintLayout root holds a close image and a content
 * image. inflate inflates the layout detached, adds it to the parent when asked, then calls bind.
 * bind finds the two images by id and throws NullPointerException naming the first one that is
 * absent.
 */
package com.alibaba.icbu.alisupplier.poplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.icbu.app.seller.R;

public final class AsPoplayerImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPoplayerClose;

  @NonNull
  public final ImageView ivPoplayerImage;

  private AsPoplayerImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPoplayerClose, @NonNull ImageView ivPoplayerImage) {
    this.rootView = rootView;
    this.ivPoplayerClose = ivPoplayerClose;
    this.ivPoplayerImage = ivPoplayerImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AsPoplayerImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AsPoplayerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; addView below does the attaching and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.as_poplayer_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AsPoplayerImageBinding bind(@NonNull View rootView) {
    // Records the id under lookup; iv_poplayer_close is checked first, so it is the id reported
    // when both views are missing.
    int id;
    // A break skips the constructor and falls through to the exception below the block.
    missingId: {
      id = R.id.iv_poplayer_close;
      ImageView ivPoplayerClose = ViewBindings.findChildViewById(rootView, id);
      if (ivPoplayerClose == null) {
        break missingId;
      }

      id = R.id.iv_poplayer_image;
      ImageView ivPoplayerImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPoplayerImage == null) {
        break missingId;
      }

      // Both views were found; the cast requires the root to be a ConstraintLayout.
      return new AsPoplayerImageBinding((ConstraintLayout) rootView, ivPoplayerClose,
          ivPoplayerImage);
    }
    // The message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
