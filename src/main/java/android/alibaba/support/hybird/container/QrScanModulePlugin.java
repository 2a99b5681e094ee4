/*
 * Opens a QR scanner page and returns its outcome asynchronously. Before opening the scanner, scan
 * registers a local broadcast receiver for the scan and cancel actions. That receiver sends one
 * result through the callback, then unregisters itself. Only one receiver is held at a time, so
 * starting a new scan replaces a pending one, and the earlier callback gets no answer.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.support.hybird.util.HybridUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.lang.reflect.Method;

public class QrScanModulePlugin extends BaseModulePlugin {

    public static final String TAG = "QrScanModulePlugin";

    private final String QR_SCAN_ACTION = "plugin_scan";
    private final String QR_SCAN_ACTION_CANCEL = "plugin_scan_cancel";
    /**
     * The pending receiver for the current scan; null when no scan is waiting.
     */
    private BroadcastReceiver mQrScanReceiver;

    @Override
    public Result onMethodCall(Context context, String s, JSONObject jsonObject) {
        return null;
    }

    public void scan(Context context, JSONObject param, ResultCallback resultCallback) {
        String uriString = "";
        if (param != null) {
            // The params are serialized only to check that they are present; null params fail
            // here, but even {} passes as "{}".
            uriString = param.toJSONString();
        }

        if( TextUtils.isEmpty(uriString)){
            resultCallback.sendResult(Result.setResultFail("params is empty"));
            return;
        }

        // The receiver is registered before the scanner opens, so a reply that arrives at once is
        // not missed.
        initQrScanListener(resultCallback);

        // When HybridUtil.isBuyerApp() or the runtime context's isAccioApp() is true, the scanner
        // opens through Router with a URI carrying action=plugin_scan. Otherwise it opens through
        // UIPageRouter with the same action in a bundle.
        if (HybridUtil.isBuyerApp() || SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
            Router.getInstance().getRouteApi()
                .jumpPage(context, "enalibaba://qr_scan?action=plugin_scan");
        } else {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("action", QR_SCAN_ACTION);

                // UIPageRouter.startActivity is looked up and invoked reflectively as a static
                // method. Any Throwable, such as a missing class or method or an error during
                // invocation, unregisters the receiver and fails the call.
                Method method = UIPageRouter.class.getMethod("startActivity", Context.class, String.class, Bundle.class);
                method.invoke(null, context, "common_scan", bundle);
            } catch (Throwable ignore) {
                removeQrScanListener();
                resultCallback.sendResult(Result.setResultFail("scan page open failed"));
            }
        }
    }

    private void initQrScanListener(final ResultCallback resultCallback) {
        removeQrScanListener();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(QR_SCAN_ACTION);
        mIntentFilter.addAction(QR_SCAN_ACTION_CANCEL);
        mQrScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any action other than the scan action counts as a cancel, including the cancel
                // action itself. A missing SCAN_TYPE gives type -1.
                if (intent != null && intent.getAction().equalsIgnoreCase(QR_SCAN_ACTION)) {
                    String result = intent.getStringExtra("_scan_result");
                    int type = intent.getIntExtra("SCAN_TYPE", -1);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", result);
                    jsonObject.put("type", type);
                    resultCallback.sendResult(Result.setResultSuccess(jsonObject));
                } else {
                    resultCallback.sendResult(Result.setResultFail("scan cancelled"));
                }
                // Unregisters after one delivery, so a later broadcast cannot answer this callback
                // a second time.
                removeQrScanListener();
            }
        };
        // Registers with the application context, so the registration does not depend on the
        // lifetime of the calling page's context.
        LocalBroadcastManager.getInstance(
            SourcingBase.getInstance().getApplicationContext())
            .registerReceiver(mQrScanReceiver, mIntentFilter);
    }

    private void removeQrScanListener() {
        if (mQrScanReceiver != null) {
            LocalBroadcastManager.getInstance(
                SourcingBase.getInstance().getApplicationContext())
                .unregisterReceiver(mQrScanReceiver);
            mQrScanReceiver = null;
        }
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject jsonObject,
                                ResultCallback resultCallback) {

        // 标准container
        if (method.equals("scan")) {
            scan(context,jsonObject,resultCallback);
            return true;
        }
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "kYxNaqA+wN3F694UW+JpYBQtbgjW9N2goKo/YHsfddI=";
    }
}
