/*
 * Produces the thumbnails of a timeline. start resolves the source, then on the task pool opens
 * one MediaMetadataRetriever and grabs the nearest sync frame at each requested time. Each frame
 * is scaled down and emitted with its index, and on the main thread it is handed to
 * onProgressCallback. start calls close first, so only the newest run delivers, and disposing a
 * run stops its loop before the next frame. setSource must be called before start, and an error
 * ends the run silently.
 */
package com.taobao.taopai.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.reactivex.AsyncTaskSchedulers;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Extracts the thumbnails with MediaMetadataRetriever on the task pool and delivers each one on
 * the main thread as it is ready.
 */
public class DefaultTimelineThumbnailer extends TimelineThumbnailer {
    private Single<DefaultDataLocator> mSource;
    private Disposable disposable;

    public DefaultTimelineThumbnailer setSource(Single<DefaultDataLocator> source) {
        this.mSource = source;
        return this;
    }

    @Override
    public void start() {
        close();
        // Copies the times and the size now, so changes to those fields after start do not affect
        // this run. With no times the run completes at once with nothing delivered.
        final long[] times = null != timeListMs ? timeListMs.clone() : new long[0];
        final int size = imageSize;
        disposable = mSource
            .flatMapObservable(locator -> Observable.<Object[]>create(emitter -> {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    locator.setDataSource(retriever);
                    for (int i = 0; i < times.length && !emitter.isDisposed(); i++) {
                        // Times are in milliseconds but the retriever takes microseconds: 2500 ms
                        // asks for 2,500,000. A time with no frame is skipped, so delivered
                        // indexes can have gaps.
                        Bitmap frame = retriever.getFrameAtTime(times[i] * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (null != frame) {
                            emitter.onNext(new Object[]{i, scale(frame, size)});
                        }
                    }
                    emitter.onComplete();
                } finally {
                    // Released in finally, so the retriever is also freed when the source or a
                    // frame grab throws.
                    retriever.release();
                }
            }))
            .subscribeOn(AsyncTaskSchedulers.THREAD_POOL)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(item -> {
                if (null != onProgressCallback) {
                    onProgressCallback.onProgress(this, (Integer) item[0], (Bitmap) item[1]);
                }
            }, error -> {
            });
    }

    static Bitmap scale(Bitmap frame, int size) {
        int longer = Math.max(frame.getWidth(), frame.getHeight());
        // A frame whose longer side is already within size is returned as it is, and so is every
        // frame when size is zero or less.
        if (size <= 0 || longer <= size) {
            return frame;
        }
        // Scaling keeps the aspect ratio: a 1920 by 1080 frame with size 480 gets ratio 0.25 and
        // becomes 480 by 270.
        float ratio = (float) size / longer;
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * ratio),
            Math.round(frame.getHeight() * ratio), true);
    }

    @Override
    public void close() {
        if (null != disposable) {
            // Disposing stops delivery, and the extraction loop checks isDisposed before each
            // frame.
            disposable.dispose();
            disposable = null;
        }
    }
}
