/*
 * Handles the system command that registers a client's callback: the binder carried in the
 * request's ext field is handed to MCServerScheduler as its client executor.
 */
package com.alibaba.icbu.alisupplier.mc.executor;

import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.icbu.alisupplier.mc.IRemoteApiExecutor;
import com.alibaba.icbu.alisupplier.mc.MCServerScheduler;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

/**
 * MessageCenter API
 *
 */
public class ServerSystemApiExecutor implements IRemoteApiExecutor {

    static final String sTAG = "ServerSystemApiExecutor";

    public static final String MY_TYPE = "system";
    public static final int API_REGISTER_CALLBACK = 1;


    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public RemoteResponse execute(RemoteApi api) throws RemoteException {
        int cmd = api.getApi();
        // Every path returns null, whether the binder is stored or missing or the command is
        // unknown, so callers get no status back.
        if (cmd == API_REGISTER_CALLBACK) {
            IBinder clientApiExecutor = api.getExt();
            if (clientApiExecutor == null) {
                LogUtil.w(sTAG,"API_REGISTER_CALLBACK failed, param missing.");
                return null;
            }

            LogUtil.e(sTAG, "remote- setClientApiExecutor...");
            MCServerScheduler.getInstance().setClientApiExecutor(clientApiExecutor);
        }
        return null;
    }
}
