/*
 * A MutableLiveData that hides from each observer any value set before that observer registered,
 * so late observers don't get the current value replayed. Each observe call wraps the caller's
 * observer in one that stamps its creation time with System.nanoTime(), and each setValue stamps
 * mLastSetValueTime. The wrapper forwards a change only when the last set came after its own
 * creation. mObserverMap links each caller observer to its wrapper and owner, so the remove
 * methods can find and unregister the wrapper that LiveData actually holds.
 */
package android.alibaba.support.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

// 观察者只接收其注册之后设置的值
public class TimeSequenceLiveData<T> extends MutableLiveData<T> {

    /**
     * Pairs the wrapper registered with LiveData with its owner. The owner is held weakly so the
     * map alone does not keep it alive.
     */
    public static class ObserverWrapper<T> {
        @NonNull
        private final WeakReference<LifecycleOwner> mLifecycleOwnerWeakReference;

        @NonNull
        private final Observer<? super T> mWrapperObserver;

        public ObserverWrapper(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<? super T> wrapperObserver) {
            mLifecycleOwnerWeakReference = new WeakReference<>(lifecycleOwner);
            mWrapperObserver = wrapperObserver;
        }
    }

    /**
     * Keyed by the observer the caller passed in, not by the wrapper. Registering the same
     * observer again replaces its entry.
     */
    private final ConcurrentHashMap<Observer<? super T>, ObserverWrapper<T>> mObserverMap = new ConcurrentHashMap<>();
    /**
     * Written by setValue only. A value given to the constructor does not update it.
     */
    private long mLastSetValueTime;

    public TimeSequenceLiveData() {
    }

    public TimeSequenceLiveData(T value) {
        super(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        // 只转发在该包装观察者创建之后设置的值
        final Observer<? super T> timeSequenceObserver = new Observer<T>() {
            final private long initTime = System.nanoTime();

            @Override
            public void onChanged(@Nullable T data) {
                // Compares by subtraction, as System.nanoTime() values must be compared. Example:
                // a wrapper made at 100 sees a set at 150 (100-150<0, forwarded) but not one at 80
                // (100-80>0, dropped).
                if (initTime - mLastSetValueTime < 0) {
                    observer.onChanged(data);
                }
            }
        };

        // The map entry is stored before registering, so removeObserver can find the wrapper.
        mObserverMap.put(observer, new ObserverWrapper<>(owner, timeSequenceObserver));
        super.observe(owner, timeSequenceObserver);
    }

    /**
     * used for usual setting like "livedata.observe(this){}" and "livedata.observe(this, wrapperObserver)"
     */
    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // A hit means the caller passed its own observer, so the wrapper is what LiveData must
        // remove.
        ObserverWrapper<T> observerWrapper = mObserverMap.get(observer);
        if (observerWrapper != null) {
            super.removeObserver(observerWrapper.mWrapperObserver);
            mObserverMap.remove(observer);
        } else {
            // A miss means the argument may be a wrapper itself. It is removed directly, and any
            // map entry whose wrapper it is gets dropped.
            super.removeObserver(observer);
            // LiveData itself removes the registered wrapper when its owner is destroyed
            for (Observer<? super T> key : mObserverMap.keySet()) {
                ObserverWrapper<T> wrapper = mObserverMap.get(key);
                if (wrapper != null && wrapper.mWrapperObserver == observer) {
                    mObserverMap.remove(key);
                }
            }
        }
    }

    @Override
    public void removeObservers(@NonNull LifecycleOwner owner) {
        super.removeObservers(owner);
        // Matching keys are gathered first and removed from the map after the scan.
        HashSet<Observer<? super T>> removeSet = new HashSet<>();
        for (Observer<? super T> observer : mObserverMap.keySet()) {
            ObserverWrapper<T> observerWrapper = mObserverMap.get(observer);
            // Matches by identity. Entries whose owner has been collected return null and are
            // never matched here.
            if (observerWrapper != null && observerWrapper.mLifecycleOwnerWeakReference.get() == owner) {
                super.removeObserver(observerWrapper.mWrapperObserver);
                removeSet.add(observer);
            }
        }
        for (Observer<? super T> observer : removeSet) {
            mObserverMap.remove(observer);
        }
    }

    @Override
    public void setValue(T value) {
        // The time is stamped before dispatch, so wrappers see the new time inside onChanged.
        mLastSetValueTime = System.nanoTime();
        super.setValue(value);
    }
}
