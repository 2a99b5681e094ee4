/*
 * Binds layout as_poplayer_dx_container, whose root is itself the popDxContainer view. bind
 * therefore looks up no children, and both fields refer to the same RelativeLayout. inflate
 * inflates the layout detached and attaches it with addView when asked.
 */
package com.alibaba.icbu.alisupplier.poplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.icbu.app.seller.R;

public final class AsPoplayerDxContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout popDxContainer;

  private AsPoplayerDxContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout popDxContainer) {
    this.rootView = rootView;
    this.popDxContainer = popDxContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AsPoplayerDxContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AsPoplayerDxContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a true attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.as_poplayer_dx_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AsPoplayerDxContainerBinding bind(@NonNull View rootView) {
    // A null root raises NullPointerException with the message rootView instead of a missing-id
    // error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a RelativeLayout.
    RelativeLayout popDxContainer = (RelativeLayout) rootView;

    return new AsPoplayerDxContainerBinding((RelativeLayout) rootView, popDxContainer);
  }
}
