/*
 * Takes a screenshot of the activity given at construction whenever this receiver gets a
 * broadcast, and hands it to the issue-report service to open feedback. The page and plugin name,
 * appkey and version are read from the intent extras and passed along with the image. If no report
 * service is registered, the screenshot is thrown away.
 */
package com.alibaba.icbu.alisupplier.coreplugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.issue.IssuesReportService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ShakeReceiver extends BroadcastReceiver {
    private static final String TAG = "ShakeReceiver";
    private Activity mActivity;

    static {
        ReportUtil.by(1149406750);
    }

    public ShakeReceiver(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String page = intent.getStringExtra("page");
        String pluginName = intent.getStringExtra("pluginName");
        String pluginAppkey = intent.getStringExtra("pluginAppkey");
        String pluginVersion = intent.getStringExtra("pluginVersion");
        LogUtil.d(TAG, "shake report...receive broadcast: " + pluginName);
        View v = mActivity.getWindow().getDecorView();
        // The drawing cache must be on for getDrawingCache to return the rendered window. A
        // separate bitmap is made from the cache before the cache is turned off again, so the
        // screenshot no longer needs the cache.
        v.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache(true));
        v.setDrawingCacheEnabled(false);
        IssuesReportService service = ServiceManager.getInstance().getService(IssuesReportService.class);
        if (service != null) {
            service.saveScreenshotAndOpenFeedBack(page, bm, pluginName, pluginAppkey, pluginVersion);
        }
    }
}
