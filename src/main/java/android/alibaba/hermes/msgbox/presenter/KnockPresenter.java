/*
 * A process-wide event bus for knock message state: screens register listeners, and each post
 * method sends a knock id to every registered listener. Posting from the main thread calls the
 * listeners at once; posting from any other thread queues the calls on a main-looper Handler to
 * run later.
 */
package android.alibaba.hermes.msgbox.presenter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that list knock messages when one of them was read or replied to, so that they
 * can update their rows without reloading. Listeners are called on the main thread.
 */
public class KnockPresenter {

    public interface OnKnockMessageStateChangeListener {

        void onKnockMessageRead(String knockId);

        void onKnockMessageReply(String knockId);
    }

    private static KnockPresenter sInstance;

    /**
     * Copy-on-write lets a listener add or remove listeners while it is being notified, because
     * each loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<OnKnockMessageStateChangeListener> mListeners =
            new CopyOnWriteArrayList<OnKnockMessageStateChangeListener>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized KnockPresenter getInstance() {
        if (sInstance == null) {
            sInstance = new KnockPresenter();
        }
        return sInstance;
    }

    public void addKnockMessageStateChangeListener(OnKnockMessageStateChangeListener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener from being registered twice, so it hears each post
            // once; null is ignored.
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeKnockMessageStateChangeListener(OnKnockMessageStateChangeListener listener) {
        mListeners.remove(listener);
    }

    public void postKnockMessageRead(final String knockId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnKnockMessageStateChangeListener listener : mListeners) {
                    listener.onKnockMessageRead(knockId);
                }
            }
        });
    }

    public void postKnockMessageReply(final String knockId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnKnockMessageStateChangeListener listener : mListeners) {
                    listener.onKnockMessageReply(knockId);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // A queued event reaches the listeners registered when it runs, not those registered
            // when it was posted.
            mMainHandler.post(runnable);
        }
    }
}
