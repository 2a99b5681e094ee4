/*
 * Shows a text and replaces it once a second with the next value from a DotTextMaker. init builds
 * the maker, sets the text and posts mUpdateRunnable, which sets the next text and posts itself
 * again, forming a loop. Any setText cancels the pending runnable; update(true) starts the loop
 * again.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.icbu.privetec.inner.utils.DotTextMaker;

public class DynamicDotTextView extends TypefaceTextView {

  public static final int DOT_UPDATE_TIME_MILLS = 1000;

  private DotTextMaker mDotTextMaker;

  public DynamicDotTextView(Context context) {
    super(context);
    this.init(this.getText().toString());
  }

  public DynamicDotTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(this.getText().toString());
  }

  public DynamicDotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.init(this.getText().toString());
  }

  public void init(String content) {
    mDotTextMaker = new DotTextMaker(content, 3);
    this.setText(content);
    this.update(true);
  }

  /**
   * Order matters: setText removes the pending callback, so update must come after it or the loop
   * would end.
   */
  private Runnable mUpdateRunnable = new Runnable() {
    @Override
    public void run() {
      setText(mDotTextMaker.nextText());
      update(true);
    }
  };

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    // An outside setText stops the loop until update(true) is called.
    removeCallbacks(mUpdateRunnable);
    super.setText(text, type);
  }

  public void update(boolean postAfter) {
    // Removing first keeps at most one callback pending.
    removeCallbacks(mUpdateRunnable);
    if (postAfter) {
      postDelayed(mUpdateRunnable, DOT_UPDATE_TIME_MILLS);
    }
  }
}
