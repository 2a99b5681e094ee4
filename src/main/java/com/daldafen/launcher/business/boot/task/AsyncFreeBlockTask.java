/*
 * Async startup task that, in the main process only, initializes FreeBlock and plugs in two
 * adapters: an image loader that routes FreeBlock's image requests through ScrawlerManager and
 * forwards the outcome to FreeBlock's callback, and a monitor that drops every event.
 */
package com.daldafen.launcher.business.boot.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.imageloader.IFbImageLoader;
import com.alibaba.intl.android.freeblock.imageloader.ImageLoaderCallback;
import com.alibaba.intl.android.freeblock.monitor.IFbMonitor;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

public class AsyncFreeBlockTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-2023316225);
    }

    public AsyncFreeBlockTask() {
        super("AsyncFreeBlockTask", 1);
    }

    @Override
    public void run() {
        // Other processes return without touching FreeBlock, so nothing is registered there.
        if (AppContext.getInstance().isMainProcess()) {
            initFreeBlock();
        }
    }

    private void initFreeBlock() {
        // Init runs before the loader and monitor are registered.
        FreeBlock.init(AppContext.getInstance().getContext());
        FreeBlock.registerImageLoader(new IFbImageLoader() {
            @Override
            public ImageView buildView(Context context) {
                // Views are plain ImageViews built with the caller's context.
                return new ImageView(context);
            }

            @Override
            public void loadImage(final String path, View view, int width, int height, final ImageLoaderCallback callback) {
                // The request asks for CDN clipping at the exact width and height FreeBlock passes
                // and a releasable drawable, and tags the request with the FbImageLoader module.
                ScrawlerManager.requestUrl(view, path)
                                      .enablCDNClip(true)
                                      .width(width)
                                      .height(height)
                                      .releasableDrawable(true)
                                      .setModule("FbImageLoader")
                                      .into(new IImageLoader.DrawableFetchedListener() {
                                          @Override
                                          public void onSuccess(BasicImageLoaderParams params, Drawable drawable) {
                                              // The callback may be null, in which case the loaded
                                              // drawable is dropped.
                                              if (callback != null){
                                                  callback.onLoadSuccess(drawable);
                                              }
                                          }

                                          @Override
                                          public void onFailed(BasicImageLoaderParams params, String errorCode, Throwable throwableCaught) {
                                              if (callback != null){
                                                  // Failure reports the original path and throwable;
                                                  // the loader's errorCode is not passed on.
                                                  callback.onLoadFailed(path,throwableCaught);
                                              }
                                          }
                                      });
            }
        });
        FreeBlock.registerMonitor(new IFbMonitor() {
            @Override
            public void track(String event, HashMap<String, String> args) {
                // monitor events are not reported
            }
        });

    }
}
