/*
 * Makes LiveData observers receive only values set after they subscribed. observe wraps each
 * observer in one that compares its own creation time with the time of the last setValue. It also
 * maps the caller's observer to that wrapper and a weak link to its owner, so the remove methods
 * can find the wrapper the caller never saw.
 */
package com.alibaba.intl.android.metapage.vm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 时间序列化的liveData
 */
public class TimeSequenceLiveData<T> extends MutableLiveData<T> {

    private final ConcurrentHashMap<Observer<? super T>, ObserverWrapper<T>> mObserverMap = new ConcurrentHashMap<>();
    /**
     * Written by setValue just before dispatch, and read by every wrapper to decide whether to
     * forward.
     */
    private long mLastSetValueTime;

    public TimeSequenceLiveData() {
    }

    public TimeSequenceLiveData(T value) {
        super(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        final Observer<T> wrapperObserver = new Observer<T>() {
            private final long initTime = System.currentTimeMillis();

            @Override
            public void onChanged(@Nullable T t) {
                //记录LiveData订阅时间，如果mLastSetValueTime比订阅时间早就不执行更新
                if (initTime < mLastSetValueTime){
                    observer.onChanged(t);
                }
            }
        };

        // The map is keyed by the caller's observer; the value holds the wrapper and a weak link to its owner.
        mObserverMap.put(observer, new ObserverWrapper<>(owner, wrapperObserver));
        super.observe(owner, wrapperObserver);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // A caller passes its own observer, so the wrapper must be looked up to remove what
        // LiveData actually holds; an observer not in the map is removed directly.
        ObserverWrapper<T> wrapperObserver = mObserverMap.get(observer);

        if (wrapperObserver != null) {
            super.removeObserver(wrapperObserver.mWrapperObserver);
            mObserverMap.remove(observer);
        } else {
            super.removeObserver(observer);
        }
    }

    @Override
    public void removeObservers(@NonNull LifecycleOwner owner) {
        super.removeObservers(owner);

        HashSet<Observer> removeObservers = new HashSet<>();
        // Matching entries are collected first and deleted from the map after the loop ends.
        for (Observer<? super T> key : mObserverMap.keySet()) {
            ObserverWrapper<T> wrapperObserver = mObserverMap.get(key);
            if (wrapperObserver != null) {
                if (wrapperObserver.mLifecycleOwnerWeakReference.get() == owner) {
                    super.removeObserver(wrapperObserver.mWrapperObserver);
                    removeObservers.add(key);
                }
            }
        }

        for (Observer observer : removeObservers) {
            mObserverMap.remove(observer);
        }
    }

    @Override
    public void setValue(T value) {
        mLastSetValueTime = System.currentTimeMillis();
        super.setValue(value);
    }

    public static class ObserverWrapper<T> {
        @NonNull
        private final WeakReference<LifecycleOwner> mLifecycleOwnerWeakReference;
        @NonNull
        private final Observer<? super T> mWrapperObserver;

        public ObserverWrapper(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<? super T> wrapperObserver) {
            this.mLifecycleOwnerWeakReference = new WeakReference<>(lifecycleOwner);
            this.mWrapperObserver = wrapperObserver;
        }
    }
}
