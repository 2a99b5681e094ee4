/*
 * register scans a subscriber's class once per class, keeping the result in methodCache. It then
 * files one Subscription per handler under the handler's parameter type in
 * subscriptionsByEventType, and records those types in typesBySubscriber so unregister knows where
 * to look. post snapshots the matching subscriptions under the bus lock, then delivers outside it,
 * so handlers never run with the lock held. unregister clears each subscription's active flag,
 * which queued deliveries check before invoking. Exceptions thrown by handlers are logged, not
 * rethrown.
 */
package com.taobao.msg.messagekit.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * A small publish/subscribe bus. register finds the subscriber's public one-argument methods
 * named onEvent, onEventMainThread, onEventBackgroundThread and onEventAsync; post hands the
 * event to every handler whose parameter type accepts it, on the thread its name asks for.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static final String METHOD_PREFIX = "onEvent";

    /**
     * Maps an event type to its subscriptions. The lists are copy-on-write because unregister
     * removes entries while iterating over the same list.
     */
    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new HashMap<>();
    /**
     * Maps a subscriber to the event types it registered, with one entry per handler, so a type
     * appears twice when two handlers take it. Lookup uses the subscriber's equals and hashCode.
     */
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();
    /**
     * Holds the handler list per subscriber class, shared by all instances of that class, and
     * guarded by its own lock rather than the bus's.
     */
    private final Map<Class<?>, List<SubscriberMethod>> methodCache = new HashMap<>();
    private final ExecutorService executorService;
    /**
     * MainThread handlers posted from another thread are queued on the main looper through this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EventBus() {
        this(new EventBusBuilder());
    }

    /**
     * The builder creates a cached thread pool on first request when no executor was set.
     */
    public EventBus(EventBusBuilder builder) {
        this.executorService = builder.getExecutorService();
    }

    public static EventBusBuilder builder() {
        return new EventBusBuilder();
    }

    /**
     * A null subscriber fails at getClass. A class with no handler throws
     * IllegalArgumentException. A duplicate throws IllegalStateException, but handlers filed
     * before that throw stay registered.
     */
    public synchronized void register(Object subscriber) {
        List<SubscriberMethod> methods = findSubscriberMethods(subscriber.getClass());
        if (methods.isEmpty()) {
            throw new IllegalArgumentException("Subscriber " + subscriber.getClass() + " has no public methods called " + METHOD_PREFIX);
        }
        List<Class<?>> types = typesBySubscriber.get(subscriber);
        if (types == null) {
            types = new ArrayList<>();
            typesBySubscriber.put(subscriber, types);
        }
        for (SubscriberMethod method : methods) {
            CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(method.eventType);
            if (subscriptions == null) {
                subscriptions = new CopyOnWriteArrayList<>();
                subscriptionsByEventType.put(method.eventType, subscriptions);
            }
            Subscription subscription = new Subscription(subscriber, method, 0);
            // Duplicate detection depends on Subscription.equals. The check runs before anything
            // is added for this handler.
            if (subscriptions.contains(subscription)) {
                throw new IllegalStateException("Subscriber " + subscriber.getClass() + " already registered to event " + method.eventType);
            }
            subscriptions.add(subscription);
            types.add(method.eventType);
        }
    }

    /**
     * True once register gets past the handler scan, even if it then threw on a duplicate, because
     * the type list is stored before the handlers are filed.
     */
    public synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    /**
     * An unknown subscriber only logs a warning. The map lookup uses equals, but removal below
     * matches the subscriber by identity (==).
     */
    public synchronized void unregister(Object subscriber) {
        List<Class<?>> types = typesBySubscriber.remove(subscriber);
        if (types == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Class<?> type : types) {
            List<Subscription> subscriptions = subscriptionsByEventType.get(type);
            if (subscriptions == null) {
                continue;
            }
            // Removing during iteration is allowed here because a copy-on-write iterator walks the
            // old snapshot.
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == subscriber) {
                    // Clearing the flag stops deliveries that are queued but not yet started from
                    // reaching the handler after unregister returns.
                    subscription.active = false;
                    subscriptions.remove(subscription);
                }
            }
        }
    }

    /**
     * Matches every registered type the event is an instance of. For example, a String event
     * reaches handlers for String, CharSequence and Object. Order across types follows the
     * HashMap, and a null event matches nothing.
     */
    public void post(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Class<?>, CopyOnWriteArrayList<Subscription>> entry : subscriptionsByEventType.entrySet()) {
                if (entry.getKey().isInstance(event)) {
                    targets.addAll(entry.getValue());
                }
            }
        }
        // Checked once per post and used for every target.
        boolean onMainThread = Looper.getMainLooper() == Looper.myLooper();
        for (final Subscription subscription : targets) {
            deliver(subscription, event, onMainThread);
        }
    }

    /**
     * Posted from the main thread, MainThread runs now and BackgroundThread goes to the executor.
     * Posted from a worker, MainThread is queued on the main looper and BackgroundThread runs now.
     * Async always goes to the executor, and PostThread always runs now.
     */
    private void deliver(final Subscription subscription, final Object event, boolean onMainThread) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                // The flag is read at run time, so a handler unregistered between post and a
                // queued run is skipped.
                if (subscription.active) {
                    invoke(subscription, event);
                }
            }
        };
        switch (subscription.subscriberMethod.threadMode) {
            case MainThread:
                if (onMainThread) {
                    call.run();
                } else {
                    mainHandler.post(call);
                }
                break;
            case BackgroundThread:
                if (onMainThread) {
                    executorService.execute(call);
                } else {
                    call.run();
                }
                break;
            case Async:
                executorService.execute(call);
                break;
            default:
                call.run();
        }
    }

    /**
     * A handler's own exception is logged with its cause and swallowed, so the remaining targets
     * still get the event. Access errors become IllegalStateException.
     */
    private void invoke(Subscription subscription, Object event) {
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class " + subscription.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    /**
     * The lookup and the store each take the cache lock, but the scan between them does not. Two
     * threads may therefore scan the same class, and the later put wins with the same contents.
     */
    private List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
        synchronized (methodCache) {
            List<SubscriberMethod> cached = methodCache.get(subscriberClass);
            if (cached != null) {
                return cached;
            }
        }
        List<SubscriberMethod> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // Walks up the superclass chain and stops at the first class whose name starts with java.,
        // javax. or android., so platform base classes are never scanned.
        for (Class<?> clazz = subscriberClass; clazz != null; clazz = clazz.getSuperclass()) {
            String name = clazz.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                String methodName = method.getName();
                int modifiers = method.getModifiers();
                if (!methodName.startsWith(METHOD_PREFIX) || (modifiers & Modifier.PUBLIC) == 0
                        || (modifiers & Modifier.STATIC) != 0 || method.getParameterTypes().length != 1) {
                    continue;
                }
                // A name such as onEventFoo gives a null mode and is skipped.
                ThreadMode mode = threadModeOf(methodName.substring(METHOD_PREFIX.length()));
                if (mode == null) {
                    continue;
                }
                Class<?> eventType = method.getParameterTypes()[0];
                // The key joins name and parameter type, for example
                // onEventMainThread>java.lang.String. A handler with the same name but a different
                // parameter type gets its own key and is kept.
                String key = methodName + ">" + eventType.getName();
                if (!seen.contains(key)) {
                    // A subclass's handler hides the one it overrides.
                    seen.add(key);
                    found.add(new SubscriberMethod(method, mode, eventType));
                }
            }
        }
        synchronized (methodCache) {
            methodCache.put(subscriberClass, found);
        }
        return found;
    }

    /**
     * The empty suffix stands for the plain onEvent handler.
     */
    private static ThreadMode threadModeOf(String suffix) {
        switch (suffix) {
            case "":
                return ThreadMode.PostThread;
            case "MainThread":
                return ThreadMode.MainThread;
            case "BackgroundThread":
                return ThreadMode.BackgroundThread;
            case "Async":
                return ThreadMode.Async;
            default:
                return null;
        }
    }
}
