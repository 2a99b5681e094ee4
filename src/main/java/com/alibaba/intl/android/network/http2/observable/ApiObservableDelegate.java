package com.alibaba.intl.android.network.http2.observable;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.func.ALFunc1RE;

import java.util.concurrent.Callable;

import rx.Observable;
import unnamed.ApiArgs;

/**
 * Turns a request into an observable: on subscription the first function builds the request and
 * the second sends it and maps the answer, which is emitted; a failure of either is the error.
 */
public class ApiObservableDelegate<T> {

    @SuppressWarnings("unchecked")
    public Observable<T> observable(final ALFunc1RE<ApiArgs, Request> requestBuilder,
                                    final ALFunc1RE<Request, ?> executor) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try {
                    Request request = requestBuilder.call(new ApiArgs());
                    return (T) executor.call(request);
                } catch (Exception e) {
                    throw e;
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
            }
        });
    }
}
