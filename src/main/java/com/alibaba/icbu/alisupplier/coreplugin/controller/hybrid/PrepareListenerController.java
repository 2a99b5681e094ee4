/*
 * Keeps listeners for each task key, split by whether they want callbacks on the main thread or a
 * background thread, and holds them through weak references. The notify methods wrap each event in
 * a PrepareEvent and post it to MsgBus. Two receiver objects, registered on the bus in the
 * constructor, pass the event back into notifyEvent, one flagged for main-thread listeners and one
 * for background listeners. notifyEvent, under the shared lock, walks the key's list, prunes
 * entries and calls the matching listener method. destroy unregisters both receivers and empties
 * both maps.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件发布和监听控制
 */
class PrepareListenerController {

    /**
     * Type codes carried in PrepareEvent.type; notifyEvent switches on them and ignores any other
     * value.
     */
    private final int MSG_E = 0;      //error
    private final int MSG_D = 1;      //beginDownload
    private final int MSG_U = 2;      //beginUnZip
    private final int MSG_C = 3;      //Complete
    private final int MSG_CC = 4;     //cancel


    /**
     * Guards both listener maps; add, remove and dispatch all synchronize on it.
     */
    private final Object lock = new Object();

    /**
     * Keyed by task key. Weak references let a listener that nothing else holds be garbage
     * collected, and its cleared entry is pruned at the next dispatch for that key.
     */
    private Map<String, List<WeakReference<AbsPluginResPrepareListener>>> backThreadListeners;    //存放在后台工作线程的监听器
    private Map<String, List<WeakReference<AbsPluginResPrepareListener>>> mainThreadListeners;    //在主线程的监听器


    private MainThreadEventRecObject mainThreadEventRecObject;
    private BackThreadEventRecObject backThreadEventRecObject;

    public PrepareListenerController() {
        backThreadListeners = new HashMap<>();
        mainThreadListeners = new HashMap<>();

        // The flag passed to notifyEvent picks which map the event is matched against: true for
        // mainThreadListeners, false for backThreadListeners.
        mainThreadEventRecObject = new MainThreadEventRecObject() {
            @Override
            void whenEventMain(PrepareEvent event) {
                notifyEvent(true, event);
            }
        };

        backThreadEventRecObject = new BackThreadEventRecObject() {
            @Override
            void whenEventBackground(PrepareEvent event) {
                notifyEvent(false, event);
            }
        };
    }

    /**
     * Unregisters both receivers so later posts no longer reach this controller, then empties the
     * maps.
     */
    void destroy() {
        mainThreadEventRecObject.destroy();
        backThreadEventRecObject.destroy();
        clear();
    }

    void clear() {
        backThreadListeners.clear();
        mainThreadListeners.clear();
    }


    /**
     * The map is chosen by item.isMainThread(). A null key or item is ignored, and a listener
     * already present under the key is not added again (identity comparison).
     */
    void addListener(String key, AbsPluginResPrepareListener item) {
        if (item == null || key == null) {
            return;
        }

        synchronized (lock) {

            //选择执行回调的线程
            Map<String, List<WeakReference<AbsPluginResPrepareListener>>> readyInMap = null;
            if (item.isMainThread()) {
                readyInMap = mainThreadListeners;
            } else {
                readyInMap = backThreadListeners;
            }

            //存在别进来
            List<WeakReference<AbsPluginResPrepareListener>> list = readyInMap.get(key);
            if (isExistsInListNoLock(list, item)) {
                return;
            }

            if (list == null) {
                list = new ArrayList<>();
                readyInMap.put(key, list);
            }
            list.add(new WeakReference<>(item));
        }
    }

    /**
     * Drops every listener for the key from both maps at once.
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
     * Removes one listener, looking only in the map that matches its isMainThread().
     */
    void removeListener(String key, AbsPluginResPrepareListener item) {
        if (key == null) {
            return;
        }

        synchronized (lock) {
            List<WeakReference<AbsPluginResPrepareListener>> list = null;
            if (item.isMainThread()) {
                list = mainThreadListeners.get(key);
            } else {
                list = backThreadListeners.get(key);
            }

            if (!isExistsInListNoLock(list, item)) {
                return;
            }

            removeFromListNoLock(list, item);
        }

    }


    /**
     * Removes the first entry whose referent is identical to item. Returning right after the
     * remove stops the for-each loop before its iterator advances over a changed list, which would
     * throw ConcurrentModificationException.
     */
    private void removeFromListNoLock(List<WeakReference<AbsPluginResPrepareListener>> list, AbsPluginResPrepareListener item) {
        if (list == null) {
            return;
        }

        for (WeakReference<AbsPluginResPrepareListener> listener : list) {
            if (listener.get() != null) {
                if (listener.get() == item) {
                    list.remove(listener);
                    return;
                }
            }
        }
    }

    /**
     * Does not synchronize itself; both callers hold lock. Cleared references never match.
     */
    private boolean isExistsInListNoLock(List<WeakReference<AbsPluginResPrepareListener>> list, AbsPluginResPrepareListener item) {
        if (list == null) {
            return false;
        }

        for (WeakReference<AbsPluginResPrepareListener> listener : list) {
            if (listener.get() != null) {
                if (listener.get() == item) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Listeners are not called here; they are reached only when a bus receiver passes the posted
     * event to notifyEvent.
     */
    void notifyBeginDownload(String key) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = MSG_D;
        prepareEvent.key = key;
        MsgBus.postMsg(prepareEvent);
    }

    void notifyBeginUnZip(String key) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = MSG_U;
        prepareEvent.key = key;
        MsgBus.postMsg(prepareEvent);
    }

    /**
     * With remove true, dispatch unregisters every listener for the key right after calling it.
     */
    void notifyCancel(String key, boolean remove) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = MSG_CC;
        prepareEvent.key = key;
        prepareEvent.remove = remove;
        MsgBus.postMsg(prepareEvent);
    }

    void notifyComplete(String key, boolean remove) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = MSG_C;
        prepareEvent.key = key;
        prepareEvent.remove = remove;
        MsgBus.postMsg(prepareEvent);
    }

    void notifyError(String key, PluginResPrepareError error, boolean remove) {
        PrepareEvent prepareEvent = new PrepareEvent();
        prepareEvent.type = MSG_E;
        prepareEvent.key = key;
        prepareEvent.error = error;
        prepareEvent.remove = remove;
        MsgBus.postMsg(prepareEvent);
    }

    //事件分发
    private void notifyEvent(boolean isMainThread, PrepareEvent event) {

        // Listeners are called while lock is held, so another thread that adds or removes
        // listeners waits until dispatch ends; the same thread can re-enter because monitors are
        // reentrant.
        synchronized (lock) {

            List<WeakReference<AbsPluginResPrepareListener>> list = null;
            if (isMainThread) {
                list = mainThreadListeners.get(event.key);
            } else {
                list = backThreadListeners.get(event.key);
            }

            // No list means nothing was ever registered for this key in this map, so the event is
            // dropped.
            int size = 0;
            if (list != null) {
                size = list.size();
            } else {
                return;
            }


            WeakReference<AbsPluginResPrepareListener> shouldRemove = null;
            AbsPluginResPrepareListener listener = null;
            // Walks from the last index down, so removing the current entry does not shift entries
            // still to be visited; with size 3 it visits 2, 1, 0, and removing index 2 leaves 0
            // and 1 in place.
            for (int i = size - 1; i >= 0; i--) {
                shouldRemove = list.get(i);
                listener = shouldRemove.get();

                // Cleared references are always pruned; with event.remove every entry goes, so a
                // final event unregisters the key's listeners after notifying them once.
                if (listener == null || event.remove) {
                    list.remove(shouldRemove);
                }

                // The listener is still called after its entry has been removed from the list.
                if (listener != null) {
                    switch (event.type) {
                        case MSG_E:
                            listener.onError(event.error);
                            break;
                        case MSG_U:
                            listener.beginUnzip();
                            break;
                        case MSG_D:
                            listener.beginDownload();
                            break;
                        case MSG_C:
                            listener.onComplete();
                            break;
                        case MSG_CC:
                            listener.onCancel();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    /**
     * Registers itself on the bus as soon as it is built and hands each PrepareEvent from
     * onEventMainThread to whenEventMain.
     */
    static abstract class MainThreadEventRecObject {
        public MainThreadEventRecObject() {
            MsgBus.register(this);
        }

        void destroy() {
            MsgBus.unregister(this);
        }

        public void onEventMainThread(PrepareEvent event) {
            whenEventMain(event);
        }

        abstract void whenEventMain(PrepareEvent event);
    }


    /**
     * Background-thread counterpart: events arriving at onEventBackgroundThread go to
     * whenEventBackground.
     */
    static abstract class BackThreadEventRecObject {
        public BackThreadEventRecObject() {
            MsgBus.register(this);
        }

        void destroy() {
            MsgBus.unregister(this);
        }

        public void onEventBackgroundThread(PrepareEvent event) {
            whenEventBackground(event);
        }

        abstract void whenEventBackground(PrepareEvent event);
    }

    /**
     * Bus message: key selects the listener list, type selects the callback, error is set only by
     * notifyError, and remove tells dispatch to unregister the key's listeners.
     */
    public static final class PrepareEvent extends MsgRoot {
        int type;
        String key;
        PluginResPrepareError error;
        boolean remove;
    }
}
