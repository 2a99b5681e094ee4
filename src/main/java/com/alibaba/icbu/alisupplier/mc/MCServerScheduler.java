package com.alibaba.icbu.alisupplier.mc;

import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.alibaba.icbu.alisupplier.mc.dispatcher.RemoteApiDispatcher;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

/**
 * Server side of the message center's remote calls: holds the dispatcher that clients bind to
 * (with the executors registered per type) and the executor the client registered for calls
 * going the other way.
 */
public class MCServerScheduler {
    private static final String sTAG = "MCServerScheduler";
    private static volatile MCServerScheduler sInstance;

    private final RemoteApiDispatcher mDispatcher = new RemoteApiDispatcher();
    private volatile IRemoteApiExecutor mClientApiExecutor;

    public static MCServerScheduler getInstance() {
        if (sInstance == null) {
            synchronized (MCServerScheduler.class) {
                if (sInstance == null) {
                    sInstance = new MCServerScheduler();
                }
            }
        }
        return sInstance;
    }

    public RemoteApiDispatcher getMCRemoteApiDispatcher() {
        return mDispatcher;
    }

    public void registerApiExecutor(String type, Class<? extends IRemoteApiExecutor> executor) {
        mDispatcher.registerExecutor(type, executor);
    }

    /** The client's executor, as the binder it sent with its register call. */
    public void setClientApiExecutor(IBinder clientApiExecutor) {
        mClientApiExecutor = IRemoteApiExecutor.Stub.asInterface(clientApiExecutor);
    }

    /** Runs the call in the client; null when no client registered or the call failed. */
    public RemoteResponse invokeClientApi(RemoteApi api) {
        IRemoteApiExecutor executor = mClientApiExecutor;
        if (executor == null) {
            LogUtil.w(sTAG, "invokeClientApi: no client executor registered.");
            return null;
        }
        try {
            return executor.execute(api);
        } catch (RemoteException e) {
            LogUtil.e(sTAG, "invokeClientApi failed", e);
            return null;
        } catch (RuntimeException e) {
            LogUtil.e(sTAG, "invokeClientApi failed", e);
            return null;
        }
    }
}
