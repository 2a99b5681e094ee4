/*
 * Image loader entry point: it completes the URL, wraps the caller's callback and hands the
 * request to one lazily created chain, a RetryPhenixConnection around an HttpPhenixHttpLoader.
 * Timeout settings go to that same chain, so setting them creates the chain if it does not exist
 * yet.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import com.alibaba.intl.android.picture.connection.AbstractHttpLoader;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class SwitchPhenixConnection extends AbstractHttpLoader {
    private volatile HttpLoader mHttpLoader = null;
    private HttpLoader mAnetLoader = null;
    public int maxCount = 8;
    private int loadCount = 0;

    /**
     * Double-checked creation: the volatile read skips locking once the chain exists, and the
     * locked check stops two threads from building it twice. The lock is the HttpPhenixHttpLoader
     * class object, shared by every instance of this class.
     */
    private final HttpLoader getHttpLoader() {
        if (mHttpLoader != null) { // 这里判断一下，省得每次synchronized降低并发
            return mHttpLoader;
        }
        synchronized (HttpPhenixHttpLoader.class) {
            if (mHttpLoader == null) {
                mHttpLoader = new RetryPhenixConnection(new HttpPhenixHttpLoader());
            }
            return mHttpLoader;
        }
    }

    /**
     * Returns true once every maxCount calls; a maxCount of zero or less turns it off. With
     * maxCount 8 and loadCount at 0, calls one to eight count up to 8. The ninth call sees 8 XOR 8
     * equal 0, returns true and resets the count to 1. After that, every eighth call returns true.
     */
    private boolean isTraceLoadTime(){
        if(maxCount <= 0) {
            return false;
        }

        // XOR of two ints is zero exactly when they are equal.
        boolean traceLoadTime = (loadCount^maxCount) ==0;
        if(traceLoadTime){
            loadCount = 1;
        } else {
            loadCount++;
        }
        return traceLoadTime;
    }

    @Override
    public Future<?> executeLoad(final String path, Map<String, String> paramMap, HttpLoader.FinishCallback f) {
        String pathString = ImageUtil.completeUrl(path);
        HttpLoader.FinishCallback finishCallback = new DelegateFinishCallback(f, pathString, paramMap);
        return getImageLoader().load(pathString, paramMap, finishCallback);
    }

    private HttpLoader getImageLoader() {
        return getHttpLoader();
    }

    @Override
    public void connectTimeout(int timeout) {

        getImageLoader().connectTimeout(timeout);
    }

    @Override
    public void readTimeout(int timeout) {

        getImageLoader().readTimeout(timeout);
    }

    public static class DelegateFinishCallback implements HttpLoader.FinishCallback {

        /**
         * 2 × 1024 × 1024 = 2,097,152 bytes.
         */
        public static final int MAX_IMAGE_LENGTH = 2 * 1024 * 1024;
        HttpLoader.FinishCallback mFinishCallback;
        String mPath;
        Map<String, String> mParamMap;

        public DelegateFinishCallback(HttpLoader.FinishCallback finishCallback, String path, Map<String, String> paramMap) {

            mFinishCallback = finishCallback;
            mPath = path;
            mParamMap = paramMap;
            // A null map is replaced with an empty one, so mParamMap is never null inside this
            // callback.
            if (mParamMap == null) {
                mParamMap = new HashMap<String, String>(1);
            }
        }

        @Override
        public void onError(Exception e) {

            if (mFinishCallback != null) {
                mFinishCallback.onError(e);
            }
        }

        @Override
        public void onFinished(ResponseData responseData, boolean arg1, boolean arg2) {

            if (mFinishCallback != null) {
                mFinishCallback.onFinished(responseData);
            }
        }

        @Override
        public void onFinished(ResponseData responseData) {

            if (mFinishCallback != null) {
                mFinishCallback.onFinished(responseData);
            }
        }
    }
}
