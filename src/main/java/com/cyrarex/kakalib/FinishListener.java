/*
 * Both dialog callbacks route to run(), so clicking and cancelling have the same effect. The
 * activity is fixed at construction, and a null one would make run throw.
 */
package com.cyrarex.kakalib;

import android.app.Activity;
import android.content.DialogInterface;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Simple listener used to finish the given activity when a dialog is clicked or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

  private final Activity activityToFinish;

  static {
    ReportUtil.by(2040452897);
    ReportUtil.by(-1224357004);
    ReportUtil.by(150600502);
  }

  public FinishListener(Activity activityToFinish) {
    this.activityToFinish = activityToFinish;
  }

  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  /**
   * The button index is ignored, so every dialog button finishes the activity.
   */
  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  private void run() {
    activityToFinish.finish();
  }

}
