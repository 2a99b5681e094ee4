/*
 * Routes desktop tab registration and events. registerTab records a fragment class for a tab code
 * and stores its listener in a map held by the ServerImpl singleton. Badge, alert and guide
 * requests go out as events on MsgBus, while the static dispatch methods hand DeskTopEvent codes
 * directly to registered listeners, so a listener must be registered before a dispatch can reach
 * it.
 */
package com.taobao.daldafen.desktop.server;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.api.desktop.DeskTopEvent;
import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.api.desktop.OnDesktopEventListener;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.taobao.daldafen.desktop.event.DesktopGuideEvent;
import com.taobao.daldafen.desktop.event.DesktopTabEvent;
import com.taobao.daldafen.desktop.tab.TabType;

import java.util.HashMap;
import java.util.Iterator;

public class DesktopServiceImpl implements IDesktopService {
    @Override
    public void registerTab(String tabCode, Class<? extends Fragment> fragmentClass, OnDesktopEventListener deskTopListener) {
        // The fragment class is recorded even when the listener is null; a later call with the
        // same code replaces the stored listener, because HashMap.put overwrites.
        TabType.setFragmentByCode(tabCode, fragmentClass);
        if (deskTopListener != null) {
            // Writes lock on the map object itself, the same monitor the dispatch methods hold.
            synchronized (ServerImpl.getInstance().listenerMap) {
                ServerImpl.getInstance().listenerMap.put(tabCode, deskTopListener);
            }
        }
    }

    // event type 1: bubble number
    @Override
    public void setTabBubble(long userId, String tabCode, int num) {
        // Example: setTabBubble(7, code, 3) posts one event of type 1 for user 7 carrying number
        // 3.
        DesktopTabEvent event = new DesktopTabEvent((userId), 1, tabCode);
        event.number = num;
        MsgBus.postMsg(event);
    }

    // event type 2: alert flag
    @Override
    public void setTabAlert(long userId, String tabCode, boolean alert) {
        DesktopTabEvent event = new DesktopTabEvent(userId, 2, tabCode);
        event.alert = alert;
        MsgBus.postMsg(event);
    }

    @Override
    public void checkShowGuide() {
        MsgBus.postMsg(new DesktopGuideEvent());
    }

    /**
     * Eagerly created singleton; its map is package-visible so the outer class can reach it.
     */
    public static class ServerImpl {
        private static ServerImpl instance = new ServerImpl();
        final HashMap<String, OnDesktopEventListener> listenerMap = new HashMap<>();

        private ServerImpl() {

        }

        public static ServerImpl getInstance() {
            return instance;
        }
    }

    public static void dispatchDeskTopCreate() {
        // Each broadcast creates a fresh DeskTopEvent for every listener and calls the listeners
        // while holding the map lock, so a registerTab on another thread waits until the loop
        // ends.
        if (ServerImpl.getInstance().listenerMap.size() > 0) {
            synchronized (ServerImpl.getInstance().listenerMap) {
                Iterator<OnDesktopEventListener> iterator = ServerImpl.getInstance().listenerMap.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onDeskTopEvent(new DeskTopEvent(99));
                }
            }
        }
    }

    public static void dispatchDeskTopResume() {
        if (ServerImpl.getInstance().listenerMap.size() > 0) {
            synchronized (ServerImpl.getInstance().listenerMap) {
                Iterator<OnDesktopEventListener> iterator = ServerImpl.getInstance().listenerMap.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onDeskTopEvent(new DeskTopEvent(100));
                }
            }
        }
    }

    public static void dispatchTabReadyOrReset() {
        if (ServerImpl.getInstance().listenerMap.size() > 0) {
            synchronized (ServerImpl.getInstance().listenerMap) {
                Iterator<OnDesktopEventListener> iterator = ServerImpl.getInstance().listenerMap.values().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onDeskTopEvent(new DeskTopEvent(102));
                }
            }
        }
    }

    /**
     * Only the listener for tabCode is called, with code 101 plus subType and intent. The lookup
     * is locked, but the call runs after the lock is released, and an unknown code does nothing.
     */
    public static void dispatchTabPageShow(String tabCode, int subType, String intent) {
        if (ServerImpl.getInstance().listenerMap.size() > 0) {
            OnDesktopEventListener listener;
            synchronized (ServerImpl.getInstance().listenerMap) {
                listener = ServerImpl.getInstance().listenerMap.get(tabCode);
            }
            if (listener != null) {
                listener.onDeskTopEvent(new DeskTopEvent(101, subType, intent));
            }
        }
    }
}
