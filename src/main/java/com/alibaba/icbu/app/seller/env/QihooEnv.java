package com.alibaba.icbu.app.seller.env;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.alibaba.icbu.alisupplier.config.AppContext;

public class QihooEnv {

  /**
   * Returns true only when this process runs with the uid of the package checked below.
   */
  public static boolean isQihooPlugin() {

    // Below API level 24 the check is skipped and false is returned.
    if (Build.VERSION.SDK_INT < 24) {
      return false;
    }

    boolean isQihooPlugin = false;
    try {
      // running inside the host app shares its uid
      ApplicationInfo info = AppContext.getInstance().getContext().getPackageManager().getApplicationInfo("com.qihoo.magic",
                                                                                                          PackageManager.GET_ACTIVITIES);
      int currentUid = Process.myUid();
      isQihooPlugin = (currentUid == info.uid);
    } catch (Exception e) {
    }

    return isQihooPlugin;
  }
}
