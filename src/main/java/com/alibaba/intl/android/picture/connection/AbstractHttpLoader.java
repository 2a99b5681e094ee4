package com.alibaba.intl.android.picture.connection;

import com.taobao.phenix.loader.network.HttpLoader;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * Base of the image loaders that Phenix calls: a load goes to {@link #executeLoad}, and a
 * loader that throws there reports the failure through the callback instead.
 */
public abstract class AbstractHttpLoader implements HttpLoader {

    @Override
    public Future<?> load(String path, Map<String, String> paramMap, FinishCallback callback) {
        try {
            return executeLoad(path, paramMap, callback);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(e);
            }
            return null;
        }
    }

    public abstract Future<?> executeLoad(String path, Map<String, String> paramMap, FinishCallback callback);
}
