/*
 * Infers that a keyboard opened or closed from height changes of this layout, and tells a listener
 * 50 ms later through postDelayed. The first size seen sets the threshold to a quarter of that
 * height. A later change at the same width that exceeds it reports shrinking as shown and growing
 * as hidden.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 监听input method显示变化的framelayout
 */
public class InputMethodFrameLayout extends FrameLayout {
  private int initHeight = 0;
  /**
   * A height change must exceed this to count as a keyboard change.
   */
  private int initQuarterHeight = 0;
  protected OnSizeChangedListener onSizeChangedListener;
  public InputMethodFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

  }
  private void notifyChangeListener(final boolean keyboardHasShown) {
    if (onSizeChangedListener != null) {
      // The listener field is read again when the runnable runs, not when it is posted.
      postDelayed(new Runnable() {
        @Override
        public void run() {
          onSizeChangedListener.onInputMethodChanged(keyboardHasShown);
        }
      }, 50);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // first init the size
    if (oldw == 0 && oldh == 0) {
      initHeight = h;
      initQuarterHeight = h / 4;
    }
    // get the difference between each size
    int diff = Math.abs(h - oldh);
    // Width must be unchanged and a prior size must exist, so the first layout never reports.
    // Example: initial height 1600 gives 400; a drop to 900 reports shown and a rise back to 1600
    // reports hidden.
    if (onSizeChangedListener != null && w == oldw && oldw != 0 && oldh != 0) {
      // height changed by more than a quarter of the initial height
      if (diff > initQuarterHeight) {
        if (h >= oldh) {
          notifyChangeListener(false);
        } else {
          // show the keyboard
          if (diff > initQuarterHeight) {
            notifyChangeListener(true);
          } else {
            notifyChangeListener(false);
          }
        }
      }
    }
  }
  /**
   * Consumes the system window insets.
   */
  @Override
  public boolean fitSystemWindows(Rect insets) {
    return true;
  }
  /**
   * OnSizeChanged listener
   */
  public interface OnSizeChangedListener {
    public abstract void onInputMethodChanged(boolean keyboardHasShown);
  }
  public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
    this.onSizeChangedListener = onSizeChangedListener;
  }
}
