/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.loader.network): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.loader.network;

import com.taobao.phenix.entity.ResponseData;
import java.util.Map;
import java.util.concurrent.Future;

public interface HttpLoader {
    /**
     * Starts loading {@code url}; the callback hears the response data or the error.
     */
    Future<?> load(String url, Map<String,String> extras, FinishCallback callback);

    void connectTimeout(int p0);
    void readTimeout(int p0);
    public interface FinishCallback {
        void onError(Exception e);

        void onFinished(ResponseData p0);

        default void onFinished(ResponseData data, boolean p1, boolean p2) {
            onFinished(data);
        }
    }
}
