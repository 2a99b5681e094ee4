/*
 * Fans login, init and generic SDK events out to every registered EventListener, and keeps a
 * per-identity init-status string that callers set and read back. Each callback logs its
 * arguments, wraps them into an Event through Event.obtain and hands it to postEvent. postEvent
 * calls the listeners synchronously, in registration order, on the caller's thread. The listener
 * list is copy-on-write, so listeners can be added or removed while an event is being delivered.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.IEventListener;
import com.taobao.message.launcher.IInitListener;
import com.taobao.message.launcher.login.ILoginListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description : 初始化监听分发类
 */
public class GlobalListenerDispatchImpl implements IEventListener, IInitListener, ILoginListener {

    private static final String TAG = "GlobalListenerDispatch";
    /**
     * Keyed by identity; get returns null for an identity whose status was never set.
     */
    private Map<String, String> initMap = new HashMap<>();
    /**
     * Iteration walks a snapshot, so a listener added or removed during postEvent only takes part
     * from the next event onward.
     */
    private List<EventListener> mEventListenerList = new CopyOnWriteArrayList<>();

    @Override
    public void onLoginSuccess(String identifier, String identity) {
        MessageLog.e(TAG, "onLoginSuccess " + identifier + " userId " + identity);
        // Login callbacks pass the caller's identifier as the first Event.obtain argument and the
        // identity as the third, so listeners tell these events apart only by that identifier.
        postEvent(Event.obtain(identifier, "", identity));
    }

    @Override
    public void onCancelLogin(String identifier, String identity) {
        MessageLog.e(TAG, "onCancelLogin " + identifier + " userId " + identity);
        postEvent(Event.obtain(identifier, "", identity));
    }

    @Override
    public void onLoginFailed(String identifier, String identity, String extMsg) {
        MessageLog.e(TAG, "onLoginFailed  " + identifier + " userId  " + identity + "-> " + extMsg);
        Event event = Event.obtain(identifier, "", identity);
        // Only the two failure callbacks carry a reason, in arg1; onLogout logs but does not
        // forward its extMsg.
        event.arg1 = extMsg;
        postEvent(event);
    }

    @Override
    public void onKickOff(String identifier, String identity) {
        MessageLog.e(TAG, "onKickOff  " + identifier + " userId  " + identity + "-> ");
        postEvent(Event.obtain(identifier, "", identity));
    }

    @Override
    public void onLogout(String identifier, String identity, String extMsg) {
        MessageLog.e(TAG, "onLogout  " + identifier + " userId  " + identity + "-> ");
        postEvent(Event.obtain(identifier, "", identity));
    }

    @Override
    public void onInitSuccess(String identity) {
        MessageLog.e(TAG, "onInitSuccess  identity" + identity);
        // Each init callback uses its own fixed code as the first argument, in place of a caller
        // identifier, so listeners can tell success, failure and re-init apart.
        postEvent(Event.obtain("10001", "", identity));
    }

    @Override
    public void onInitFailed(String identity, String extMsg) {
        MessageLog.e(TAG, "onInitFailed  identity" + identity);
        Event event = Event.obtain("10002", "", identity);
        event.arg1 = extMsg;
        postEvent(event);
    }

    @Override
    public void onReInit() {
        MessageLog.e(TAG, "onReInit ");
        // Re-init has no identity, so an empty string fills that slot.
        postEvent(Event.obtain("10003", "", ""));
    }

    @Override
    public void onEvent(String identity, Map<String, String> dispatchEntity) {
        MessageLog.e(TAG, "onEvent  " + identity);
        // Here the identity goes first and the whole map is passed as the third argument.
        postEvent(Event.obtain(identity, "", dispatchEntity));
    }

    @Override
    public String getInitStatus(String identity) {
        return initMap.get(identity);
    }

    @Override
    public void setInitStatus(String identity, String initStatus) {
        initMap.put(identity, initStatus);
    }

    @Override
    public void addEventListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        // contains compares with equals, so registering the same listener twice is a no-op.
        if (!mEventListenerList.contains(listener)) {
            mEventListenerList.add(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        mEventListenerList.remove(listener);
    }

    @Override
    public void postEvent(Event event) {
        // An exception thrown by one listener propagates out of this loop, and the listeners after
        // it do not receive the event.
        for (EventListener listener : mEventListenerList) {
            if (listener != null) {
                listener.onEvent(event);
            } else {
                MessageLog.e(TAG, "brother EventListener is null ...");
            }
        }
    }


}
