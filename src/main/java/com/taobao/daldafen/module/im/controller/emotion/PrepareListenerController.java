/*
 * Fans out emoticon-package preparation events to listeners registered under a string key. Each
 * post method wraps a state change in a PrepareEvent and sends it through MsgBus. Two receiver
 * objects registered on MsgBus pick events up, one through its main-thread handler and one through
 * its background handler. Each receiver hands the event to dispatchEvent with its own flag.
 * Listeners are held as weak references in two maps, chosen by the thread that constructed each
 * listener. As a result, a listener is only called from the receiver that matches that thread. A
 * single lock guards the maps during add, remove and dispatch.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PrepareListenerController {

    /**
     * Type codes stored in PrepareEvent.type; each post method sets one, and dispatchEvent
     * switches on it to choose the callback.
     */
    private final int MSG_W = 0;// waiting

    private final int MSG_D = 1;// downloading

    private final int MSG_P = 2;// paused

    private final int MSG_E = 3;// error

    private final int MSG_C = 4;// complete

    private final int MSG_CC = 5;// cancel

    static {
        ReportUtil.by(-1496900027);
    }

    /**
     * One state change for one key. When remove is true, dispatch unregisters every listener of
     * that key after notifying it; only the cancel, complete and error posts can set it.
     */
    public static final class PrepareEvent extends MsgRoot {
        int type;
        String key;
        int percent;
        EmoticonPrepareError error;
        WWEmoticonPackage emoticonPackage;
        boolean remove;

        static {
            ReportUtil.by(-857163278);
        }
    }

    private final Object lock = new Object();

    /**
     * Key to weak references of listeners built off the main thread. Registration does not keep a
     * listener alive, and cleared references are pruned during dispatch.
     */
    private Map<String, List<WeakReference<AbsEmoticonPackagePrepareListener>>> backThreadListeners = new HashMap<String, List<WeakReference<AbsEmoticonPackagePrepareListener>>>();

    private Map<String, List<WeakReference<AbsEmoticonPackagePrepareListener>>> mainThreadListeners = new HashMap<String, List<WeakReference<AbsEmoticonPackagePrepareListener>>>();

    private MainThreadEventRecObject mainThreadEventRec;

    private BackThreadEventRecObject backThreadEventRec;

    /**
     * Both receivers register on MsgBus inside their constructors, so events are received from
     * construction on; destroy must be called to unregister them.
     */
    public PrepareListenerController() {
        mainThreadEventRec = new MainThreadEventRecObject() {
            @Override
            void handleMainEvent(PrepareEvent event) {
                dispatchEvent(true, event);
            }
        };
        backThreadEventRec = new BackThreadEventRecObject() {
            @Override
            void handleBackgroundEvent(PrepareEvent event) {
                dispatchEvent(false, event);
            }
        };
    }

    /**
     * Unregisters both receivers so no more events arrive, then empties both maps.
     */
    void destroy() {
        mainThreadEventRec.destroy();
        backThreadEventRec.destroy();
        clear();
    }

    /**
     * Receiver whose onEventMainThread handler feeds dispatchEvent(true), which only reaches
     * listeners in mainThreadListeners.
     */
    abstract static class MainThreadEventRecObject {
        static {
            ReportUtil.by(1112685591);
        }

        public MainThreadEventRecObject() {
            MsgBus.register(this);
        }

        void destroy() {
            MsgBus.unregister(this);
        }

        public void onEventMainThread(PrepareEvent event) {
            handleMainEvent(event);
        }

        abstract void handleMainEvent(PrepareEvent event);

    }

    abstract static class BackThreadEventRecObject {
        static {
            ReportUtil.by(559142981);
        }

        public BackThreadEventRecObject() {
            MsgBus.register(this);
        }

        void destroy() {
            MsgBus.unregister(this);
        }

        public void onEventBackgroundThread(PrepareEvent event) {
            handleBackgroundEvent(event);
        }

        abstract void handleBackgroundEvent(PrepareEvent event);

    }

    void clear() {
        backThreadListeners.clear();
        mainThreadListeners.clear();
    }

    /**
     * A null key or listener is ignored. The map is picked by where the listener was constructed,
     * not by the calling thread. Adding the same instance twice under one key is a no-op, and the
     * list is created on first use.
     */
    void addListener(String key, AbsEmoticonPackagePrepareListener listener) {
        if (listener == null || key == null) {
            return;
        }
        synchronized (lock) {
            Map<String, List<WeakReference<AbsEmoticonPackagePrepareListener>>> listeners
                    = listener.isMainThread() ? mainThreadListeners : backThreadListeners;
            List<WeakReference<AbsEmoticonPackagePrepareListener>> list = listeners.get(key);
            if (containsListener(list, listener)) {
                return;
            }
            if (list == null) {
                list = new ArrayList<WeakReference<AbsEmoticonPackagePrepareListener>>();
                listeners.put(key, list);
            }
            list.add(new WeakReference<AbsEmoticonPackagePrepareListener>(listener));
        }
    }

    /**
     * Drops all listeners for the key from both maps at once.
     */
    void removeListener(String key) {
        if (key == null) {
            return;
        }
        synchronized (lock) {
            mainThreadListeners.remove(key);
            backThreadListeners.remove(key);
        }
    }

    /**
     * Removes only this instance, looking only in the map matching its isMainThread; if it is not
     * there, nothing changes.
     */
    void removeListenerFor(String key, AbsEmoticonPackagePrepareListener listener) {
        if (key == null) {
            return;
        }
        synchronized (lock) {
            Map<String, List<WeakReference<AbsEmoticonPackagePrepareListener>>> listeners = listener
                    .isMainThread() ? mainThreadListeners : backThreadListeners;
            List<WeakReference<AbsEmoticonPackagePrepareListener>> list = listeners.get(key);
            if (!containsListener(list, listener)) {
                return;
            }
            removeFromList(list, listener);
        }
    }

    private void removeFromList(List<WeakReference<AbsEmoticonPackagePrepareListener>> list,
                                AbsEmoticonPackagePrepareListener listener) {
        if (list == null) {
            return;
        }
        // Removing inside the for-each is safe only because the method returns right away, before
        // the iterator advances over the changed list.
        for (WeakReference<AbsEmoticonPackagePrepareListener> weakReference : list) {
            if (weakReference.get() != null && weakReference.get() == listener) {
                list.remove(weakReference);
                return;
            }
        }
    }

    /**
     * Matches by identity; a cleared reference never matches.
     */
    private boolean containsListener(List<WeakReference<AbsEmoticonPackagePrepareListener>> list,
                                     AbsEmoticonPackagePrepareListener listener) {
        if (list == null) {
            return false;
        }
        for (WeakReference<AbsEmoticonPackagePrepareListener> weakReference : list) {
            if (weakReference.get() != null && weakReference.get() == listener) {
                return true;
            }
        }
        return false;
    }

    void postWaiting(String key, WWEmoticonPackage emoticonPackage) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_W;
        event.key = key;
        event.emoticonPackage = emoticonPackage;
        // Only posts the event; listeners run later, when a receiver handles it on its own thread.
        MsgBus.postMsg(event);
    }

    void postDownloading(String key, WWEmoticonPackage emoticonPackage, int percent) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_D;
        event.key = key;
        event.percent = percent;
        event.emoticonPackage = emoticonPackage;
        MsgBus.postMsg(event);
    }

    void postCanceled(String key, boolean remove, WWEmoticonPackage emoticonPackage) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_CC;
        event.key = key;
        event.emoticonPackage = emoticonPackage;
        event.remove = remove;
        MsgBus.postMsg(event);
    }

    void postComplete(String key, boolean remove, WWEmoticonPackage emoticonPackage) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_C;
        event.key = key;
        event.emoticonPackage = emoticonPackage;
        event.remove = remove;
        MsgBus.postMsg(event);
    }

    void postError(String key, EmoticonPrepareError error, boolean remove,
                   WWEmoticonPackage emoticonPackage) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_E;
        event.key = key;
        event.emoticonPackage = emoticonPackage;
        event.error = error;
        event.remove = remove;
        MsgBus.postMsg(event);
    }

    void postPaused(String key, WWEmoticonPackage emoticonPackage) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_P;
        event.key = key;
        event.emoticonPackage = emoticonPackage;
        MsgBus.postMsg(event);
    }

    /**
     * Runs under lock, so registrations cannot change mid-dispatch; callbacks also run while the
     * lock is held.
     */
    private void dispatchEvent(boolean isMainThread, PrepareEvent event) {
        synchronized (lock) {
            List<WeakReference<AbsEmoticonPackagePrepareListener>> list = isMainThread ? mainThreadListeners
                    .get(event.key) : backThreadListeners.get(event.key);
            int length = list == null ? 0 : list.size();
            if (length <= 0) {
                return;
            }
            // Walking from the end lets entries be removed without skipping any. For example, with
            // [A, cleared B, C] and remove false: C is notified, B is removed, A is notified,
            // leaving [A, C].
            for (int i = length - 1; i >= 0; i--) {
                WeakReference<AbsEmoticonPackagePrepareListener> weakReference = list.get(i);
                AbsEmoticonPackagePrepareListener listener = weakReference.get();
                // The listener is removed before its callback, but the local reference keeps it
                // reachable, so it still gets this last event.
                if (listener == null || event.remove) {
                    list.remove(weakReference);
                }
                if (listener != null) {
                    switch (event.type) {
                        case MSG_W:
                            listener.onWaiting(event.emoticonPackage);
                            break;
                        case MSG_D:
                            listener.onDownloading(event.emoticonPackage, event.percent);
                            break;
                        case MSG_E:
                            listener.onError(event.emoticonPackage, event.error);
                            break;
                        case MSG_P:
                            listener.onPaused(event.emoticonPackage);
                            break;
                        case MSG_C:
                            listener.onComplete(event.emoticonPackage);
                            break;
                        case MSG_CC:
                            listener.onCanceled(event.emoticonPackage);
                            break;
                    }
                }
            }
        }
    }

}
