/*
 * Sends an IDE login request. IDELogin queues a Coordinator task that reads the "url" query
 * parameter of the given link and POSTs to it through Weex's HTTP adapter, with no listener.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.net.Uri;
import android.util.Log;

import com.taobao.android.task.Coordinator;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXRequest;

public class QAPScanLogin {

    private static String sTAG = "QAPScanLogin";

    public void IDELogin(final String space, final String url) {
        Coordinator.postTask(new Coordinator.TaggedRunnable("QAPScan") {
            @Override
            public void run() {
                try {
                    String retUrl = Uri.parse(url).getQueryParameter("url");
                    WXRequest request = new WXRequest();
                    request.url = retUrl;
                    request.method = "POST";
                    WXSDKEngine.getIWXHttpAdapter().sendRequest(request, null);
                } catch (Exception e) {
                    Log.e(sTAG, "" + e.getMessage(), e);
                }
            }
        });

    }

}
