/*
 * A TextInputLayout that keeps its EditText's end drawable. On each measure it saves the drawable
 * in the end slot, turns off the password toggle, measures, and then puts the saved drawable back.
 */
package com.ali.user.mobile.icbu.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.widget.TextViewCompat;

import com.google.android.material.textfield.TextInputLayout;

public class AUTextInputLayoutDrawableRight extends TextInputLayout {

  public AUTextInputLayoutDrawableRight(Context context) {
    super(context);
  }

  public AUTextInputLayoutDrawableRight(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AUTextInputLayoutDrawableRight(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (getEditText() == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }

    // Relative compound drawables are ordered start, top, end, bottom, so index 2 is the end slot.
    Drawable drawableRight = TextViewCompat.getCompoundDrawablesRelative(getEditText())[2];

    try {
      // The drawable was read before this call and is set back after super.onMeasure. Whatever the
      // toggle or measuring does to the end slot is undone. Exceptions here are printed and
      // ignored.
      setPasswordVisibilityToggleEnabled(false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(getEditText(), null, null, drawableRight, null);
  }

}
