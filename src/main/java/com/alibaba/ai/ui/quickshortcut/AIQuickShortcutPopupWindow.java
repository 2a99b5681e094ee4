/*
 * Popup that hosts the shortcut view and places its bottom edge just above an anchor view. Its
 * height is estimated from the item count until the content has been laid out, and later layout
 * changes re-position it so the bottom stays fixed as the list grows or shrinks.
 */
package com.alibaba.ai.ui.quickshortcut;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;

import java.util.List;

public class AIQuickShortcutPopupWindow extends BasePopupWindow implements View.OnLayoutChangeListener {
  /**
   * Height cap, also applied to the content view through setMaxHeight.
   */
  private static final int MAX_HEIGHT = ScreenUtils.dp2px(350);

  AIQuickShortcutView mAiQuickShortcutView;
  /**
   * Estimated height used for the first placement, while the content still reports 0.
   */
  private int mInitHeight;
  private int mX;
  private int mY;
  private View mAnchor;



  public AIQuickShortcutPopupWindow(Context context) {
    super(context, null, 0);
    setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_ai_quick_shortcut_popwindow));
    mAiQuickShortcutView = new AIQuickShortcutView(context);
    mAiQuickShortcutView.setRadius(dp2px(8));
    mAiQuickShortcutView.setMaxHeight(MAX_HEIGHT);
    setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    setElevation(dp2px(8));
    setContentView(mAiQuickShortcutView);
  }

  public void binQuickShortcuts(List<AIQuickShortcut> shortcuts) {
    int size = shortcuts.size();
    // 48dp plus 40dp per row: 3 shortcuts give 168dp, while 8 give 368dp, capped to 350dp.
    mInitHeight = Math.min(MAX_HEIGHT, ScreenUtils.dp2px(48 + size * 40));
    mAiQuickShortcutView.binQuickShortcuts(shortcuts);
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // Only a changed bottom with a real height re-positions, keeping the popup's bottom at the
    // anchor's top plus mY.
    if (bottom != oldBottom && v.getHeight() != 0) {
      update(mAnchor, mX, mY - mAnchor.getHeight() - v.getHeight(), -1, -1);
    }
  }

  /**
   * Show this popupwindow above anchor and the bottom(content view) should start with x, y.
   */
  public void showAbove(View anchor, int x, int y) {
    if (isShowing()) {
      return;
    }
    mX = x;
    mY = y;
    mAnchor = anchor;
    // Removing first keeps repeated shows from registering this listener twice.
    getContentView().removeOnLayoutChangeListener(this);
    getContentView().addOnLayoutChangeListener(this);
    int height = getContentView().getHeight();
    if (height == 0) {
      height = mInitHeight;
    }
    try {
      // The drop-down offset minus the anchor and popup heights lifts the popup so its bottom
      // lands at the anchor's top plus y.
      showAsDropDown(anchor, x, y - anchor.getHeight() - height);
    } catch (Exception e) {
      // A failed show is reported as a custom event and rethrown only in debug builds.
      MonitorTrackInterface.getInstance().sendCustomEvent("AIQuickShortcutPopupShowAboveError", new TrackMap("error", e.getMessage()));

      if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
        throw e;
      }
    }
  }

  public static int dp2px(float dp) {
    return ScreenUtils.dp2px(dp);
  }

  public void setActionListener(IAIQuickShortcutActionListener actionListener) {
    mAiQuickShortcutView.setActionListener(actionListener);
  }

  public void setTitle(String title) {
    mAiQuickShortcutView.setTitle(title);
  }
}
