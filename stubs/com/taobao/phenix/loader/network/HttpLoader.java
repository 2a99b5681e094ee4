/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.loader.network): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.loader.network;

import com.taobao.phenix.entity.ResponseData;
import java.util.Map;
import java.util.concurrent.Future;

public interface HttpLoader {
    default Future<?> load(String p0, Map<String,String> p1, Object p2) {
        return null;
    }

    void connectTimeout(int p0);
    void readTimeout(int p0);
    public interface FinishCallback {
        default void onError(Object p0) {
        }

        void onFinished(ResponseData p0);
    }
}
