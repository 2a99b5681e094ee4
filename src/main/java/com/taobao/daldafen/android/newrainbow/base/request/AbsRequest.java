/*
 * Wraps the blocking doSend in an RxJava Observable: nothing runs until subscription, each
 * subscription repeats the send, and it emits one result then completes, or emits onError for any
 * exception.
 */
package com.taobao.daldafen.android.newrainbow.base.request;

import rx.Observable;
import rx.Subscriber;

public abstract class AbsRequest<T> implements IRequest<Observable<T>> {
    @Override
    public Observable<T> send(final byte[] data, final long timeout, final boolean hasNoResp) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    T onNext = doSend(data, timeout, hasNoResp);
                    subscriber.onNext(onNext);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    protected abstract T doSend(byte[] data, long timeout, boolean hasNoResp);

}
