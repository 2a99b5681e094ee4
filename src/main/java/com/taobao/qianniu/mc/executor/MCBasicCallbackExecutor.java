/*
 * Receives reverse calls from the application process under the "ClientBasic" identifier. execute
 * acts only on API_HINT_EVENT: it posts the "he" HintEvent from the params to a lazily fetched
 * IHintService. It returns null for every call.
 */
package com.taobao.qianniu.mc.executor;

import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.mc.IRemoteApiExecutor;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

/**
 * 应用进程注册的反向调用接口
 */
public class MCBasicCallbackExecutor implements IRemoteApiExecutor {

    /**
     * 对象标识
     */
    public static final String MY_TYPE = "ClientBasic";

    /**
     * These codes are independent of MCBasicApiExecutor's, where the hint event uses 2 instead of
     * 1.
     */
    public static final int API_HINT_EVENT = 1;

    public static final int API_DIAGNOSE_MC = 2;

    private IHintService hintService;

    @Override
    public RemoteResponse execute(RemoteApi api) throws RemoteException {
        switch (api.getApi()) {
            case API_HINT_EVENT:
                // When the hint service is unavailable, the event is dropped without any log line.
                if (checkHintService()) {
                    HintEvent hintEvent = api.getParams().getParcelable("he");
                    if (hintEvent != null) {
                        hintService.post(hintEvent, false);
                    } else {
                        LogUtil.e("MCBasicCallbackExecutor", "API_HINT_EVENT handle failed, hint event invalid.");
                    }
                }
                break;
        }
        return null;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * The lookup is repeated on every call until a non-null service is obtained and cached.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }

}
