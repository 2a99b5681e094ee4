/*
 * Client-side singleton that binds to MCService and keeps an IRemoteApiExecutor for calling into
 * it. On the first connection it creates a RemoteApiDispatcher and moves executor classes
 * registered before setup into it; on every connection it sends the dispatcher to the server in a
 * "system" api call number 1. Binding starts from bindService and again whenever the app becomes
 * visible with no live connection. invokeServerApi forwards a RemoteApi to the server and returns
 * a RemoteResponse with code -3 when unbound or when the call fails.
 */
package com.alibaba.icbu.alisupplier.mc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.alibaba.icbu.alisupplier.mc.dispatcher.RemoteApiDispatcher;
import com.alibaba.icbu.alisupplier.mc.service.MCService;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleListener;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MCChannelClientProxy implements AppVisibleListener {
    private static final String sTAG = "MCChannelProxy";
    /**
     * Created eagerly, and its constructor registers it as an app-visibility listener.
     */
    private static final MCChannelClientProxy instance = new MCChannelClientProxy();
    /**
     * Null until the service connects and set back to null on disconnect; it is read once into a
     * local in invokeServerApi.
     */
    IRemoteApiExecutor serverApi;
    /**
     * Prevents overlapping bind attempts; it is cleared as soon as the bind request returns, not
     * when the connection arrives.
     */
    AtomicBoolean binding = new AtomicBoolean(false);
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.w(sTAG, "mc service connected.");
            MCChannelClientProxy.this.serverApi = IRemoteApiExecutor.Stub.asInterface(service);
            if (MCChannelClientProxy.this.serverApi == null) {
                Log.e(sTAG, "mc service connected, but serverApi is invalid(null).");
            } else {
                // The dispatcher is created only on the first connection, so pending executors are
                // flushed once; after a reconnect the existing dispatcher is reused.
                if (MCChannelClientProxy.this.myApiDispatcher == null) {
                    MCChannelClientProxy.this.myApiDispatcher = new RemoteApiDispatcher();
                    MCChannelClientProxy.this.onMCChannelSetup();
                }

                try {
                    Log.w(sTAG, "call api API_REGISTER_CALLBACK.");
                    RemoteApi api = new RemoteApi();
                    api.setType("system");
                    // The log names this call API_REGISTER_CALLBACK; the dispatcher travels to the
                    // server in ext, and the response is ignored.
                    api.setApi(1);
                    api.setExt(MCChannelClientProxy.this.myApiDispatcher);
                    MCChannelClientProxy.this.serverApi.execute(api);
                } catch (RemoteException exception) {
                    LogUtil.e(sTAG, exception.getMessage());
                }

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(sTAG, "mc service disconnected.");
            // Clearing this lets the next visibility change or bindService call bind again.
            MCChannelClientProxy.this.serverApi = null;
        }
    };
    RemoteApiDispatcher myApiDispatcher;
    private HashMap<String, Class<? extends IRemoteApiExecutor>> cachedExecutor = null;

    private MCChannelClientProxy() {
        AppVisibleManager.getInstance().registerListener(this);
    }

    public static MCChannelClientProxy getInstance() {
        return instance;
    }

    public void bindService() {
        // Does nothing while connected or while another thread is inside the bind request.
        if (this.serverApi == null) {
            if (this.binding.compareAndSet(false, true)) {
                try {
                    LogUtil.w(sTAG, "try to bind mc service.");
                    Intent intent = MCService.start(null);
                    CoreApiImpl.getInstance().getContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                } catch (Throwable exception) {
                    Log.e(sTAG, "bindService failed: " + exception.getMessage());
                } finally {
                    // The flag is reset on both success and failure, so a failed attempt does not
                    // block later ones.
                    this.binding.set(false);
                }

            }
        }
    }

    public RemoteResponse invokeServerApi(RemoteApi api) {
        // A local copy keeps a concurrent disconnect from nulling the field between the check and
        // the call.
        IRemoteApiExecutor serverApi = this.serverApi;
        if (serverApi != null) {
            try {
                return serverApi.execute(api);
            } catch (RemoteException exception) {
                LogUtil.e(sTAG, exception.getMessage());
            }
        } else {
            // The new Throwable records the caller's stack in the log.
            LogUtil.e(sTAG, "mc channel is not bind.", new Throwable(), new Object[0]);
        }

        // -3 is returned both when unbound and after a RemoteException.
        return new RemoteResponse(-3);
    }

    public void onMCChannelSetup() {
        // Runs only when classes are cached and the dispatcher exists; the map is cleared
        // afterwards so the same classes are not registered twice.
        if (this.cachedExecutor != null && this.cachedExecutor.size() > 0 && this.myApiDispatcher != null) {
            Iterator<Map.Entry<String, Class<? extends IRemoteApiExecutor>>> it = this.cachedExecutor.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Class<? extends IRemoteApiExecutor>> entry = it.next();
                this.myApiDispatcher.registerExecutor(entry.getKey(), entry.getValue());
            }

            this.cachedExecutor.clear();
        }

    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Binds only on becoming visible, with no connection and no bind request in progress.
        if (visible && this.serverApi == null && !this.binding.get()) {
            this.bindService();
        }
    }

    /**
     * Before the dispatcher exists, classes are cached by type, so a later registration for the
     * same type replaces the earlier one.
     */
    public void registerApiExecutor(String type, Class<? extends IRemoteApiExecutor> executor) {
        if (this.myApiDispatcher != null) {
            this.myApiDispatcher.registerExecutor(type, executor);
        } else {
            if (this.cachedExecutor == null) {
                this.cachedExecutor = new HashMap<>(4);
            }

            this.cachedExecutor.put(type, executor);
        }
    }

    public interface Callback {
        void onMCChannelSetup();
    }
}
