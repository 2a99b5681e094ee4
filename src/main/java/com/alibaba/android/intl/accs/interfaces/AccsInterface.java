package com.alibaba.android.intl.accs.interfaces;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push channel service: binds users to the channel and its notifications, tells the
 * connection state, and holds the listeners that the channel's receivers hand data and results to.
 */
public abstract class AccsInterface extends BaseInterface {

    public static final List<AccsBusinessDataListener> sAccsBusinessDataListener = new CopyOnWriteArrayList<>();
    public static final List<AccsConnectListener> sAccsConnectListener = new CopyOnWriteArrayList<>();
    public static final List<AccsTagListener> sAccsTagListeners = new CopyOnWriteArrayList<>();
    public static final List<OnAccsBindListener> sOnAccsBindListener = new CopyOnWriteArrayList<>();

    private static volatile boolean sAppBound = false;

    static {
        // Keeps whether the app is bound to the channel, as the channel reports it.
        sOnAccsBindListener.add(new OnAccsBindListener() {
            @Override
            public void onBindApp(boolean bindSuccess) {
                sAppBound = bindSuccess;
            }

            @Override
            public void onUnbindApp(boolean unbindSuccess) {
                if (unbindSuccess) {
                    sAppBound = false;
                }
            }

            @Override
            public void onAccsBindUser(boolean bindSuccess, String userId) {
            }

            @Override
            public void onAccsUnbindUser(boolean unbindSuccess) {
            }

            @Override
            public void onAgooBindUser(boolean bindSuccess, String userId) {
            }

            @Override
            public void onAgooUnbindUser(boolean unbindSuccess, String userId) {
            }
        });
    }

    /**
     * Null when nothing serves the channel.
     */
    public static AccsInterface getInstance() {
        return getInterfaceInstance(AccsInterface.class);
    }

    public abstract void initialize(Application application, boolean debug);

    public abstract void reinitialize(Application application, boolean debug);

    public abstract void registerServiceId(String serviceId, String service);

    public abstract void bindAccsUser(Context context, String userId);

    public abstract void bindAgooUser(Context context, String userId);

    public abstract void unbindAccsUser(Context context, String userId);

    public abstract void unbindAgooUser(Context context, String userId);

    public abstract void unbindAllUser(Context context);

    public abstract boolean isAccsConnected(String appName);

    public abstract boolean isNetworkReachable(String appName);

    public abstract AccsConnectInfo getCurrentAccsConnectInfo();

    public abstract boolean isDCDNEnable();

    /**
     * Whether the channel last reported the app bound.
     */
    public boolean isAccsBindAppSuccess(Context context) {
        return sAppBound;
    }

    /**
     * Whether a web request to the URL may travel over the channel: an http(s) URL while the
     * channel is connected.
     */
    public boolean isAccsRequestSupport(String url) {
        return url != null && (url.startsWith("https://") || url.startsWith("http://")) && isAccsConnected(null);
    }

    /**
     * Binds the user to the push channel and to its notifications.
     */
    public void bindUser(Context context, String userId) {
        bindAccsUser(context, userId);
        bindAgooUser(context, userId);
    }

    /**
     * Unbinds every user from both.
     */
    public void unBindUser(Context context) {
        unbindAllUser(context);
    }
}
