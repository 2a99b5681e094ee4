/*
 * Opens the common scan page for the scan action and returns its result to the page as a QR-typed
 * WVResult. Each request is saved in ProtocolRequestStore under a request code. The code stays
 * tracked in requestCodeSet until onActivityResult finds the store handled it. onDestroy removes
 * from the store any codes still pending.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.icbu.alisupplier.protocol.ProtocolRequestStore;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashSet;
import java.util.Set;

public class WVScan extends WVApiPlugin {

    /**
     * Request codes saved to the shared store and not yet handled; onDestroy uses it to drop
     * leftover entries.
     */
    Set<Integer> requestCodeSet = new HashSet<Integer>();

    static {
        ReportUtil.by(1436575309);
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callBackContext) {
        if (StringUtils.equals("scan", action)) {
            Activity activity = (Activity) mContext;
            ProtocolRequestStore.ProtocolRequest request = new ProtocolRequestStore.ProtocolRequest();
            request.resultHandler = new ProtocolRequestStore.ResultHandler() {
                @Override
                public void handle(ProtocolRequestStore.ProtocolRequest request, int requestCode, int resultCode, Intent data) {

                    // A cancelled or failed scan still succeeds, with an empty code; only
                    // RESULT_OK reads SCAN_RESULT.
                    String contents = "";
                    if (resultCode == Activity.RESULT_OK) {
                        contents = data.getStringExtra("SCAN_RESULT");
                    }

                    WVResult result = new WVResult();
                    result.addData("type", "QR");
                    result.addData("code", contents);
                    result.setSuccess();
                    callBackContext.success(result);
                }
            };

            // The store returns the code used to launch the scanner, which links the later result
            // back to this handler.
            Integer requestCode = ProtocolRequestStore.getInstance().saveRequest(request);
            requestCodeSet.add(requestCode);
            UIPageRouter.startActivityForResult(activity, "common_scan", requestCode, null);
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A code is forgotten only when the store reports it handled the result.
        if (ProtocolRequestStore.getInstance().handleResult(requestCode, resultCode, intent)) {
            requestCodeSet.remove(requestCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (int requestCode : requestCodeSet) {
            ProtocolRequestStore.getInstance().removeRequest(requestCode);
        }
    }
}
