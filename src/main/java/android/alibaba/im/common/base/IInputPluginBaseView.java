/*
 * Abstract frame layout base for an input plugin panel. Subclasses supply initView, displayView
 * and notifyDataChanged, and may override the visibility, destroy and activity-result hooks, which
 * do nothing by default.
 */
package android.alibaba.im.common.base;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class IInputPluginBaseView extends FrameLayout {
  private IInputPluginBaseView(Context context) {
    this(context, null);
  }

  private IInputPluginBaseView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private IInputPluginBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  /**
   * This is the only constructor subclasses can reach, since the shorter ones are private. It
   * calls initView inside the superclass constructor, so subclass field initializers have not run
   * yet when initView executes.
   */
  protected IInputPluginBaseView(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  protected abstract void initView();

  public abstract void displayView(boolean showOrHide);

  public boolean isPluginViewVisible() {
    return false;
  }

  public void onDestroy() {
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  public abstract void notifyDataChanged();

}
