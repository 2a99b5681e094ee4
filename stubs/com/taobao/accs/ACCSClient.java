/*
 * Stand-in for the push channel SDK (accs): one push channel client, by config tag. Binding the
 * app or a user goes to the push server over HTTP (AccsGateway, this machine by default); the
 * server's answer, or the network error, reaches the caller's IAppReceiver and connection listeners.
 */
package com.taobao.accs;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.utl.UtilityImpl;

public class ACCSClient {
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();
    private static volatile Context sContext;
    private static volatile int sEnvironment;

    private final AccsClientConfig config;
    private final List<AccsConnectStateListener> connectListeners = new CopyOnWriteArrayList<>();
    private volatile IAppReceiver appReceiver;
    private volatile String channel;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        if (context != null) {
            sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
        sEnvironment = env;
    }

    public static synchronized void init(Context context, AccsClientConfig config) throws AccsException {
        if (config == null) {
            throw new AccsException("config null");
        }
        if (context != null) {
            sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
        AccsClientConfig.setAccsConfig(config.getConfigEnv(), config);
        if (!CLIENTS.containsKey(config.getTag())) {
            CLIENTS.put(config.getTag(), new ACCSClient(config));
        }
    }

    public static ACCSClient getAccsClient() throws AccsException {
        return getAccsClient(AccsClientConfig.DEFAULT_CONFIGTAG);
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = CLIENTS.get(tag == null ? AccsClientConfig.DEFAULT_CONFIGTAG : tag);
        if (client == null) {
            throw new AccsException("no client for tag " + tag + ", call init first");
        }
        return client;
    }

    private Map<String, String> fields() {
        Map<String, String> fields = new HashMap<>();
        fields.put("appKey", config.getAppKey());
        fields.put("tag", config.getTag());
        fields.put("env", String.valueOf(sEnvironment));
        return fields;
    }

    private void reportConnection(boolean connected, int errorCode) {
        // The host is the gateway URL and both flags are fixed to true, unlike the real SDK, which
        // reports the host it actually connected to.
        TaoBaseService.ConnectInfo info = new TaoBaseService.ConnectInfo(AccsGateway.getGatewayUrl(), true, true);
        info.connected = connected;
        info.errorCode = errorCode;
        for (AccsConnectStateListener l : connectListeners) {
            try {
                if (connected) {
                    l.onConnected(info);
                } else {
                    l.onDisconnected(info);
                }
            } catch (Exception ignored) {
                // a listener's failure stays with that listener
            }
        }
    }

    public void bindApp(final String channel, final IAppReceiver receiver) {
        this.channel = channel;
        this.appReceiver = receiver;
        AccsGateway.callAsync(() -> {
            Map<String, String> fields = fields();
            fields.put("channel", channel);
            AccsGateway.Result result = AccsGateway.call("bindApp", fields, null);
            // One HTTP round trip stands for a connection here, not a long-lived link as in the
            // real SDK: any answer, even an error status, counts as connected, and only a failed
            // transfer (-1) counts as disconnected.
            reportConnection(result.code != AccsGateway.CODE_NETWORK_ERROR, result.code);
            if (receiver != null) {
                receiver.onBindApp(result.code);
            }
        });
    }

    /** Connects again: the app is bound once more with the channel and receiver it was bound with. */
    public void reconnect() {
        String boundChannel = channel;
        if (boundChannel != null) {
            bindApp(boundChannel, appReceiver);
        }
    }

    public void bindUser(final String userId) {
        AccsGateway.callAsync(() -> {
            Map<String, String> fields = fields();
            fields.put("userId", userId);
            AccsGateway.Result result = AccsGateway.call("bindUser", fields, null);
            IAppReceiver receiver = appReceiver;
            if (receiver != null) {
                receiver.onBindUser(userId, result.code);
            }
        });
    }

    public void unbindUser() {
        AccsGateway.callAsync(() -> {
            AccsGateway.Result result = AccsGateway.call("unbindUser", fields(), null);
            IAppReceiver receiver = appReceiver;
            if (receiver != null) {
                receiver.onUnbindUser(result.code);
            }
        });
    }

    public boolean isAccsConnected() {
        // This is true only when the latest gateway call from any client or from ACCSManager got
        // an answer, not when a live channel is open.
        return AccsGateway.isConnected();
    }

    public boolean isNetworkReachable() {
        return sContext == null || UtilityImpl.isNetworkConnected(sContext);
    }

    public void registerConnectStateListener(AccsConnectStateListener listener) {
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }
}
