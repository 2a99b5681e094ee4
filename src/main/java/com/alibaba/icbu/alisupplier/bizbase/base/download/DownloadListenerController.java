/*
 * Routes download state changes from producers to per-task listeners by way of MsgBus. Each notify
 * method packs a task, an event type and, for errors only, a result into a DownloadEvent and posts
 * it. The two receiver objects built in the constructor each get that event, one on the main
 * thread and one on a background thread. Each receiver calls notifyEvent with its thread flag,
 * which looks up the task id in the matching listener map and calls the handler for the type.
 * Listeners are held by weak reference, and destroy must be called to unregister both receivers
 * from the bus.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DownloadListenerController {
    public DownloadListenerController() {
        //这里持弱引用，这里采取的绑定在eventbus线程的做法
        mainThreadEventRecObject = new MainThreadEventRecObject() {
            @Override
            public void whenEventMainThread(DownloadEvent event) {
                notifyEvent(true, event.type, event.task, event.result);
            }
        };

        backThreadEventRecObject = new BackThreadEventRecObject() {
            @Override
            public void whenEventBackground(DownloadEvent event) {
                notifyEvent(false, event.type, event.task, event.result);
            }
        };

    }

    /**
     * Event type codes stored in DownloadEvent.type; notifyEvent switches on them, and a live
     * listener receives nothing for any other value.
     */
    private final int MSG_E = 0;
    private final int MSG_W = 1;
    private final int MSG_D = 2;
    private final int MSG_C = 3;
    private final int MSG_P = 4;
    private final int MSG_CA = 5;
    /**
     * Guards both listener maps; addListener, removeListener, clear and notifyEvent all take it
     * before touching them.
     */
    private final Object lock = new Object();

    private MainThreadEventRecObject mainThreadEventRecObject;
    private BackThreadEventRecObject backThreadEventRecObject;

    /**
     * Task id to listeners whose isMainThread() returned false when they were added; the map below
     * holds those that returned true.
     */
    private Map<String, List<WeakReference<AbsDownloadListener>>> backThreadListeners = new HashMap<>();
    private Map<String, List<WeakReference<AbsDownloadListener>>> mainThreadListeners = new HashMap<>();

    /**
     * Caller must hold lock. Matches by identity, not equals; a cleared reference never matches,
     * and a null list gives false.
     */
    private boolean isExistsInListNoLock(List<WeakReference<AbsDownloadListener>> list, AbsDownloadListener dListener) {
        if (list == null) {
            return false;
        }

        Iterator<WeakReference<AbsDownloadListener>> iterator = list.iterator();
        while (iterator.hasNext()) {
            WeakReference<AbsDownloadListener> r = iterator.next();
            if (r.get() != null && r.get() == dListener) {
                return true;
            }
        }

        return false;
    }

    /**
     * Listener callbacks run while lock is held, so a callback that blocks also stalls add, remove
     * and notify calls on other threads.
     */
    private void notifyEvent(boolean isMain, int type, DownloadTask task, DownloadResult result) {
        synchronized (lock) {
            //由于在收到某个task的回调的时候，所有的注册该task的观察者（当然是这个用户的）都会收到
            List<WeakReference<AbsDownloadListener>> list;
            if (isMain) {
                list = mainThreadListeners.get(task.getId());
            } else {
                list = backThreadListeners.get(task.getId());
            }
            int size = list == null ? 0 : list.size();
            if (size <= 0) {
                return;
            }
            // Walking backwards lets list.remove(i) drop a dead entry without skipping one. With
            // size 3 and index 1 cleared, removing it shifts index 2 down to 1, which has already
            // been visited.
            for (int i = size - 1; i >= 0; i--) {
                WeakReference<AbsDownloadListener> r = list.get(i);
                if (r.get() != null) {
                    switch (type) {
                        case MSG_E:
                            r.get().onError(task, result);
                            break;
                        case MSG_W:
                            r.get().onWaiting(task);
                            break;
                        case MSG_C:
                            r.get().onComplete(task);
                            break;
                        case MSG_D:
                            r.get().onDownloading(task);
                            break;
                        case MSG_P:
                            r.get().onPaused(task);
                            break;
                        case MSG_CA:
                            r.get().onCanceled(task);
                            break;
                    }
                } else {
                    // Prunes a listener that was garbage collected; the list stays in the map even
                    // when it becomes empty.
                    list.remove(i);
                }
            }
        }
    }

    /**
     * 随意调用，不用担心重复添加的情况，对静态内部类不用采取任何手段，非静态内部类建议在ondestroy的时候调用一次clear()方法
     */
    public void addListener(String taskId, AbsDownloadListener listener) {
        // Adding the same instance twice for one task id is a no-op. The thread flag is read only
        // here, so if isMainThread() later returns a different value, removeListener will search
        // the other map.
        if (listener == null || taskId == null) {
            return;
        }

        synchronized (lock) {
            Map<String, List<WeakReference<AbsDownloadListener>>> d_listeners = listener.isMainThread() ? mainThreadListeners : backThreadListeners;

            List<WeakReference<AbsDownloadListener>> list = d_listeners.get(taskId);
            if (isExistsInListNoLock(list, listener)) {
                return;
            }
            if (list == null) {
                list = new ArrayList<WeakReference<AbsDownloadListener>>();
                d_listeners.put(taskId, list);
            }
            list.add(new WeakReference<AbsDownloadListener>(listener));
        }
    }

    /**
     * Drops every registration for every task, but the bus receivers stay registered.
     */
    public void clear() {
        synchronized (lock) {
            backThreadListeners.clear();
            mainThreadListeners.clear();
        }
    }

    /**
     * Unregisters both receivers first so no further events arrive, then empties the maps.
     */
    public void destroy() {
        mainThreadEventRecObject.destroy();
        backThreadEventRecObject.destroy();
        clear();
    }

    /**
     * Posting returns at once; listeners are called later on the bus's threads, and result is left
     * null for every type except errors.
     */
    public void notifyCanceled(DownloadTask task) {
        DownloadEvent ev = new DownloadEvent();
        ev.type = MSG_CA;
        ev.task = task;
        MsgBus.postMsg(ev);
    }

    public void notifyComplete(DownloadTask task) {
        DownloadEvent ev = new DownloadEvent();
        ev.type = MSG_C;
        ev.task = task;
        MsgBus.postMsg(ev);
    }

    public void notifyDownloading(DownloadTask task) {
        DownloadEvent ev = new DownloadEvent();
        ev.type = MSG_D;
        ev.task = task;
        MsgBus.postMsg(ev);
    }

    public void notifyError(DownloadTask task, DownloadResult result) {
        DownloadEvent ev = new DownloadEvent();
        ev.type = MSG_E;
        ev.task = task;
        ev.result = result;
        MsgBus.postMsg(ev);
    }

    public void notifyPaused(DownloadTask task) {
        DownloadEvent ev = new DownloadEvent();
        ev.type = MSG_P;
        ev.task = task;
        MsgBus.postMsg(ev);
    }

    public void notifyWaiting(DownloadTask task) {
        DownloadEvent ev = new DownloadEvent();
        ev.type = MSG_W;
        ev.task = task;
        MsgBus.postMsg(ev);
    }

    /**
     * Caller must hold lock. Removes only the first identity match and returns at once, so the
     * iterator is never advanced after the list changes.
     */
    private void removeFromListNoLock(List<WeakReference<AbsDownloadListener>> list, AbsDownloadListener dListener) {
        if (list == null) {
            return;
        }

        Iterator<WeakReference<AbsDownloadListener>> iterator = list.iterator();
        while (iterator.hasNext()) {
            WeakReference<AbsDownloadListener> r = iterator.next();
            if (r.get() != null && r.get() == dListener) {
                list.remove(r);
                return;
            }
        }
    }

    /**
     * listener must not be null, since isMainThread() is called on it. The existence check below
     * makes the call a no-op when the listener isn't registered for this task under its current
     * thread flag.
     */
    public void removeListener(String taskId, AbsDownloadListener listener) {
        if (taskId == null) {
            return;
        }

        synchronized (lock) {
            Map<String, List<WeakReference<AbsDownloadListener>>> d_listeners = listener.isMainThread() ? mainThreadListeners : backThreadListeners;
            List<WeakReference<AbsDownloadListener>> list = d_listeners.get(taskId);
            if (!isExistsInListNoLock(list, listener)) {
                return;
            }
            removeFromListNoLock(list, listener);
        }
    }

    /**
     * Registers itself with MsgBus when built; the bus calls onEventMainThread, which forwards to
     * the subclass hook.
     */
    public abstract static class MainThreadEventRecObject {
        public MainThreadEventRecObject() {
            MsgBus.register(this);
        }

        public void destroy() {
            MsgBus.unregister(this);
        }

        public void onEventMainThread(DownloadEvent event) {
            whenEventMainThread(event);
        }

        public abstract void whenEventMainThread(DownloadEvent event);
    }

    /**
     * Same pattern as the main-thread receiver, but the bus delivers through
     * onEventBackgroundThread.
     */
    public abstract static class BackThreadEventRecObject {
        public BackThreadEventRecObject() {
            MsgBus.register(this);
        }

        public void destroy() {
            MsgBus.unregister(this);
        }

        public void onEventBackgroundThread(DownloadEvent event) {
            whenEventBackground(event);
        }

        public abstract void whenEventBackground(DownloadEvent event);
    }

    /**
     * Bus message whose package-private fields are filled by the notify methods.
     */
    public static final class DownloadEvent extends MsgRoot {
        int type;
        DownloadTask task;
        DownloadResult result;
    }
}
