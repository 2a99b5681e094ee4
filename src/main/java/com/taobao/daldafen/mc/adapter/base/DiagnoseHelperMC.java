/*
 * Asks the message-center scheduler to invoke the remote client API of type "ClientBasic" with API
 * code 2, and does this off the calling thread.
 */
package com.taobao.daldafen.mc.adapter.base;

import com.alibaba.icbu.alisupplier.mc.MCServerScheduler;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DiagnoseHelperMC {

    static {
        ReportUtil.by(-580941292);
    }

    public static void syncClientBasicApi() {
        // The work goes to the shared thread manager, so the caller returns at once and gets no
        // result or error back.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                RemoteApi clientApi = new RemoteApi();
                clientApi.setType("ClientBasic");
                clientApi.setApi(2);
                MCServerScheduler.getInstance().invokeClientApi(clientApi);
            }
        }, "DiagnoseHelperMC", true);
    }

}
