/*
 * Runs callback commands that arrive over the remote API channel, and builds and reads the Bundles
 * those commands carry. execute picks a handler by command number. Each handler looks up
 * ISysMCService through ServiceManager and hands it the message or the account id. The static
 * generator methods write the Bundle keys that the handlers and parseMsgInvalidatedParam read, so
 * senders and receivers must agree on those keys.
 */
package com.alibaba.icbu.alisupplier.mc.executor;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.icbu.alisupplier.coreapi.system.service.ISysMCService;
import com.alibaba.icbu.alisupplier.mc.IRemoteApiExecutor;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;

/**
 * MessageCenter API
 *
 */
public class RBCallbackExecutor implements IRemoteApiExecutor {

    public static final String sTAG = "RBCallbackExecutor";

    public static final String MY_TYPE = "RB_CB";

    public static final int CMD_PROCESS_MSG = 1;
    public static final int CMD_MSG_INVALIDED = 2;

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public RemoteResponse execute(RemoteApi api) throws RemoteException {
        // Unknown command numbers get code -2, which is distinct from a failure inside a handler,
        // which gets -3.
        switch (api.getApi()) {
            case CMD_PROCESS_MSG:
                return doProcessMsg(api);
            case CMD_MSG_INVALIDED:
                return doProcessMsgInvalidated(api);
            default:
                return new RemoteResponse(-2);
        }

    }

    /**
     * Passes the whole params Bundle on unchanged. Code 0 is returned even when no service is
     * registered; -3 is returned only when the lookup or the call throws.
     */
    private RemoteResponse doProcessMsg(RemoteApi api) {
        try {
            ISysMCService sysMCService = ServiceManager.getInstance().getService(ISysMCService.class);
            if(sysMCService != null){
                sysMCService.processMessage(api.getParams());
            }
            return new RemoteResponse(0);
        } catch (Exception e) {
        }
        return new RemoteResponse(-3);
    }

    private RemoteResponse doProcessMsgInvalidated(RemoteApi api) {
        try {
            String accountId = parseMsgInvalidatedParam(api.getParams());

            ISysMCService sysMCService = ServiceManager.getInstance().getService(ISysMCService.class);
            if (sysMCService != null) {
                sysMCService.postInvalidatedEvent(accountId);
            }
            return new RemoteResponse(0);
        } catch (Exception e) {}
        return new RemoteResponse(-3);
    }

    public static Bundle generatorProcessMsgParam(PushMsg msg) {
        Bundle msgBundle = new Bundle();
        msgBundle.putParcelable("pm",msg);
        return msgBundle;
    }

    public static Bundle generatorMsgInvalidatedParam(String accountId) {
        Bundle msgBundle = new Bundle();
        msgBundle.putString("ad",accountId);
        return msgBundle;
    }

    /**
     * Returns null both for a null Bundle and for one without the "ad" key, and
     * doProcessMsgInvalidated still passes that null on to postInvalidatedEvent.
     */
    public static String parseMsgInvalidatedParam(Bundle param) {
        String accountId = null;
        if (param != null) {
            accountId = param.getString("ad");
        }
        return accountId;
    }
}
