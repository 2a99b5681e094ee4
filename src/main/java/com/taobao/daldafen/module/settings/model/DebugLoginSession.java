/*
 * Shows a draggable floating icon in its own window that opens LoginSessionModifyActivity as a new
 * task when tapped. setViewVisible creates the window manager, the view and the layout params on
 * its first call, and later calls only toggle visibility. The touch listener moves the window by
 * rewriting the shared params and calling updateViewLayout. The enum's single constant holds all
 * three fields, so every caller shares one overlay.
 */
package com.taobao.daldafen.module.settings.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.settings.bussiness.view.LoginSessionModifyActivity;

/**
 * 调试模式：实时修改线上session
 */
public enum DebugLoginSession {
  INSTANCE;

  private WindowManager windowManager;
  private View view = null;
  private WindowManager.LayoutParams params = new WindowManager.LayoutParams();

  //action为false，隐藏view，action为true且view已经存在，显示view，当action为true且view不存在，创建并显示view
  public void setViewVisible(boolean action) {
    if (view != null) {
      if (action) {
        view.setVisibility(View.VISIBLE);
      } else {
        view.setVisibility(View.GONE);
      }
    } else {
      // This runs on the first call only. windowManager and params must be set before addView and
      // before any touch, because moveListener reads both fields.
      windowManager = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
      initParam();
      view = new ImageView(AppContext.getInstance().getContext());
      ((ImageView) view).setImageResource(R.drawable.ic_settings_item_set);

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(AppContext.getInstance().getContext(),
                  LoginSessionModifyActivity.class);
          // An application context has no task, so starting an activity from it needs this flag.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AppContext.getInstance().getContext().startActivity(intent);
        }

      });

      view.setOnTouchListener(new moveListener());
      // A first call with false still adds the view, only hidden, so a later call with true just
      // flips its visibility.
      view.setVisibility(action ? View.VISIBLE : View.GONE);
      windowManager.addView(view, params);
    }
  }

  private class moveListener implements View.OnTouchListener {
    int lastX;
    int lastY;
    int paramX;
    int paramY;

    static {
      ReportUtil.by(1410421381);
      ReportUtil.by(-468432129);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          lastX = (int) event.getRawX();
          lastY = (int) event.getRawY();

          paramX = params.x;
          paramY = params.y;
          break;
        case MotionEvent.ACTION_MOVE:
          int dx = (int) event.getRawX() - lastX;
          int dy = (int) event.getRawY() - lastY;

          // Moves are applied to the position saved at touch-down, not accumulated. For example, a
          // touch-down at raw x 300 with params.x 50, followed by a move to raw x 340, gives dx 40
          // and params.x 90.
          params.x = paramX + dx;
          params.y = paramY + dy;
          windowManager.updateViewLayout(view, params);
          break;
      }
      // Returning false leaves the event to the view's own touch handling, which is what lets a
      // tap reach the click listener.
      return false;
    }
  }

  private void initParam() {
    params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    // The size is in pixels and replaces the zero sizes passed to the constructor.
    params.width = 120;
    params.height = 120;
  }
}
