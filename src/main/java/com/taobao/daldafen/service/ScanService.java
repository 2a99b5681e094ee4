/*
 * Opens the scan page registered under the route "common_scan" for a result, from either a
 * Fragment or an Activity, passing the caller's request code and no extra data through
 * UIPageRouter.
 */
package com.taobao.daldafen.service;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.api.system.IScanService;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;

public class ScanService implements IScanService {

    @Override
    public void startForResult(Fragment fragment, int requestCode) {
        UIPageRouter.startActivityForResult(fragment, "common_scan", requestCode, null);
    }

    @Override
    public void startForResult(Activity activity, int requestCode) {
        UIPageRouter.startActivityForResult(activity, "common_scan", requestCode, null);
    }

    @Override
    public void onScanResult(Activity activity, String uri, long ignore) {

    }

}
