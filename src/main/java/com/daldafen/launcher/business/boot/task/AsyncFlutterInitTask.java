/*
 * Async startup task whose run creates a FlutterInitTask and calls its run directly, so that work
 * happens inside this task's own run.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.android.intl.darnassus.FlutterInitTask;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 初始化flutter
 */
public class AsyncFlutterInitTask extends QnLauncherAsyncTask {
  static {
    ReportUtil.by(-1294641398);
  }

  public AsyncFlutterInitTask() {
    super("FlutterInitTask", 1);
  }

  @Override
  public void run() {
    new FlutterInitTask().run();
  }

}
