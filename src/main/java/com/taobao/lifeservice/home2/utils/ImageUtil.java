/*
 * Wraps Phenix network image loading behind static calls. The three short overloads pass null for
 * the listeners they lack and forward to the full form. The full form starts one fetch and relays
 * the drawable on success, or the result code on failure, to whichever listener was given.
 */
package com.taobao.lifeservice.home2.utils;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class ImageUtil {

    /**
     * Receives the loaded image as a BitmapDrawable taken from the Phenix success event.
     */
    public interface LoadSuccessListener {
        public void onSuccess(BitmapDrawable drawable);
    }

    /**
     * Receives the Phenix result code of a failed load.
     */
    public interface LoadFailedListener {
        public void onFailed(int resultCode);
    }

    public static void loadImage(String url) {
        loadImage(url, null, null);
    }

    public static void loadImage(String url, LoadSuccessListener successListener) {
        loadImage(url, successListener, null);
    }

    public static void loadImage(String url, LoadFailedListener failedListener) {
        loadImage(url, null, failedListener);
    }

    /**
     * 加载网络图片
     * @param url
     */
    public static void loadImage(String url, final LoadSuccessListener successListener, final LoadFailedListener failedListener) {
        // A null listener means that outcome is dropped, so loadImage(url) only fetches the image
        // without reporting anything back.
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (successListener != null) {
                    successListener.onSuccess(succPhenixEvent.getDrawable());
                }
                return false;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                if (failedListener != null) {
                    failedListener.onFailed(failPhenixEvent.getResultCode());
                }
                return false;
            }
        }).fetch();
    }

}
