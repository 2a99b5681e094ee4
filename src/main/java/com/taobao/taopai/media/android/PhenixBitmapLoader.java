/*
 * Loads local image files through the Phenix library as releasable drawables wrapped in an RxJava
 * Single. The Object handle is a ReleasableBitmapDrawable: getBitmap unwraps its Bitmap and
 * releaseBitmap releases it back to the library. The shared instance uses the default Phenix
 * instance, and the other constructor accepts one.
 */
package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.tixel.api.media.android.BitmapLoader;
import com.taobao.tixel.logging.Log;

import io.reactivex.Single;

import java.io.IOException;

public class PhenixBitmapLoader implements BitmapLoader {
    private static final String TAG = "PhenixBitmapLoader";
    private static PhenixBitmapLoader sInstance;

    private Phenix phenix;

    public static synchronized PhenixBitmapLoader getInstance() {
        if (sInstance == null) {
            sInstance = new PhenixBitmapLoader();
        }
        return sInstance;
    }

    public PhenixBitmapLoader() {
        this(Phenix.instance());
    }

    public PhenixBitmapLoader(Phenix phenix) {
        this.phenix = phenix;
    }

    @Override
    public Bitmap getBitmap(Object drawable) {
        return ((BitmapDrawable)drawable).getBitmap();
    }

    @Override
    public Single<Object> loadBitmap(String path) {
        // The fetch starts on subscription, and disposing the Single cancels it.
        return Single.create(emitter -> {
            PhenixTicket ticket = phenix.load(SchemeInfo.wrapFile(path))
                    .releasableDrawable(true)
                    .succListener(succEvent -> {
                    // A non-immediate success means the image was not served from the memory
                    // cache; this is only logged.
                    if (!succEvent.isImmediate()) {
                        Log.fw(TAG, "bitmap is not cached memory: %s", succEvent.getUrl());
                    }
                    ReleasableBitmapDrawable drawable = (ReleasableBitmapDrawable) succEvent.getDrawable();
                    // If the subscriber has already disposed, no one will release the drawable, so
                    // it is released here.
                    if (emitter.isDisposed()) {
                        drawable.release();
                    } else {
                        emitter.onSuccess(drawable);
                    }
                        return true;
                    })
                    .failListener(failEvent -> {
                        // Failure becomes an IOException whose message is the result code.
                        emitter.onError(new IOException("" + failEvent.getResultCode()));
                        return true;})
                    .fetch();
            // Disposing the Single cancels the Phenix ticket.
            emitter.setCancellable(ticket::cancel);
        });
    }

    @Override
    public void releaseBitmap(Object bitmapDrawable) {
        ((ReleasableBitmapDrawable) bitmapDrawable).release();
    }
}
