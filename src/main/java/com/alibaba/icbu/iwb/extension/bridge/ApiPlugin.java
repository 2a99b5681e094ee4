/*
 * Base class for bridge plugins that remembers a handler string per activity request code, so a
 * later activity result can be routed back to it. saveRequest stores the handler in an instance
 * LRU cache and in a static one shared by every plugin instance, under the key class name + page
 * token + request code, and keeps the code for one read through getCacheRequestCode. The final
 * onActivityResult takes the handler out of the static cache in recover mode, or out of the
 * instance cache otherwise, then hands it to the overridable overload. initialize must run first,
 * because every key uses the page context token.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.icbu.iwb.extension.container.IPageContext;

import java.util.Random;

/**
 * Description: api 分发的插件入口
 */

public abstract class ApiPlugin {

    protected Context mContext;
    protected IPageContext mPageContext;
    protected boolean isAlive = true;
    /**
     * Static, so it is shared by all instances of every subclass in the process; it holds up to
     * 100 entries and evicts the least recently used.
     */
    private static LruCache<String, String> sResultHandlerSparseArray =  new LruCache<>(100);
    private LruCache<String, String> resultHandlerSparseArray = new LruCache<>(100);

    private int cacheRequestCode;

    public ApiPlugin() {

    }

    public void initialize(Context context, IPageContext container) {
        mPageContext = container;
        mContext = context;
    }

    public final void onActivityResult(CallbackContext callbackContext, int requestCode, int resultCode, Intent intent) {
        String handler;
        if(callbackContext.getRecoverMode()) {
            // In recover mode only the static cache is read, so a handler saved by another
            // instance of the same class under the same token is still found.
            handler = sResultHandlerSparseArray.remove(this.getClass().getName()+ mPageContext.getToken() +requestCode);
        } else {
            handler = resultHandlerSparseArray.remove(this.getClass().getName()+ mPageContext.getToken() +requestCode);
            // The static copy is dropped only when the instance cache held a non-empty handler;
            // otherwise it stays until evicted.
            if(!TextUtils.isEmpty(handler)) {
                sResultHandlerSparseArray.remove(this.getClass().getName()+ mPageContext.getToken() +requestCode);
            }
        }

        onActivityResult(callbackContext, handler, requestCode, resultCode, intent);
    }

    public void onActivityResult(CallbackContext callbackContext, String handler, int requestCode,
                                 int resultCode, Intent intent) {
    }

    public void onDestroy() {
        isAlive = false;
    }

    public void onPause() {
        isAlive = false;
    }

    public void onResume() {
        isAlive = true;
    }

    public int saveRequest(String handler) {
        Random random = new Random(System.currentTimeMillis());
        // request code in the range [1000, 60000]
        int requestCode = random.nextInt(60000) % 59001 + 1000;
        cacheRequestCode = requestCode;
        resultHandlerSparseArray.put(this.getClass().getName()+ mPageContext.getToken() +requestCode, handler);
        sResultHandlerSparseArray.put(this.getClass().getName()+ mPageContext.getToken() +requestCode, handler);
        return requestCode;
    }

    protected final int getCacheRequestCode() {
        int temp = cacheRequestCode;
        // -1 marks "no request saved since the last read"; ApiPluginManager checks for it after
        // each plugin call.
        cacheRequestCode = -1;
        return temp;
    }

}
