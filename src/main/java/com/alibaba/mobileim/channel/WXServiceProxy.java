package com.alibaba.mobileim.channel;

import android.os.RemoteException;

import com.alibaba.mobileim.channel.service.DataNetworkManager;
import com.alibaba.mobileim.channel.service.IWXSysListener;
import com.alibaba.mobileim.channel.service.InetIOInterface;
import com.alibaba.mobileim.channel.service.WXContextDefault;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The channel's side of the IM service: one account context per user id, made on first use and kept
 * for the process, and the system listeners that watch the network for an app.
 */
public class WXServiceProxy {
    private static final String TAG = "WXServiceProxy";
    private final Map<String, EgoAccount> mAccounts = new ConcurrentHashMap<>();

    public static WXServiceProxy getInstance() {
        return Holder.INSTANCE;
    }

    /** The account of this user id; null when its context can't be made. */
    public EgoAccount getEgoAccount(InetIOInterface io, String userId) {
        if (userId == null) {
            return null;
        }
        EgoAccount account = mAccounts.get(userId);
        if (account != null) {
            return account;
        }
        synchronized (mAccounts) {
            account = mAccounts.get(userId);
            if (account == null) {
                try {
                    account = new EgoAccount(new WXContextDefault(userId));
                    mAccounts.put(userId, account);
                } catch (WXRuntimeException | RemoteException e) {
                    WxLog.e(TAG, "getEgoAccount " + userId, e);
                }
            }
        }
        return account;
    }

    /** Lets the listener hear of network changes, under the app's id. */
    public void addWxSysListener(IWXSysListener listener, InetIOInterface io, int appId, DataNetworkManager manager) {
        if (listener != null && manager != null) {
            manager.addDataNetworkListener(listener, appId);
        }
    }

    private static final class Holder {
        static final WXServiceProxy INSTANCE = new WXServiceProxy();
    }
}
