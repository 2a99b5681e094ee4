/*
 * Registers custom widget builders in the shared DinamicX widget node map, initializes FreeBlock
 * with the application context, and then plugs in an image loader and a monitor. The image loader
 * passes each FreeBlock request to ScrawlerManager and sends the fetched drawable, or the failure,
 * back through FreeBlock's callback. The monitor ignores every event it receives. run does this
 * only in the main process, so other processes get none of these registrations. The builders go
 * into the map before FreeBlock.init runs, so they are already present during init.
 */
package com.alibaba.icbu.app.boot.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LongSparseArray;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.im.common.dx.DXALIChatRichTextViewWidgetNode;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.ext.view.AliDXTextInputWidgetNode;
import com.alibaba.intl.android.freeblock.ext.view.DXALICheckedTagWidgetNode;
import com.alibaba.intl.android.freeblock.ext.view.DXALIFlowLayoutWidgetNode;
import com.alibaba.intl.android.freeblock.ext.view.DXALIImageViewWidgetNode;
import com.alibaba.intl.android.freeblock.ext.view.DXALISellingPointsViewWidgetNode;
import com.alibaba.intl.android.freeblock.ext.view.DXALIShadowViewWidgetNode;
import com.alibaba.intl.android.freeblock.ext.view.DXALITagButtonWidgetNode;
import com.alibaba.intl.android.freeblock.ext.view.DXALITextViewWidgetNode;
import com.alibaba.intl.android.freeblock.ext.view.DXALIVideoViewWidgetNode;
import com.alibaba.intl.android.freeblock.imageloader.IFbImageLoader;
import com.alibaba.intl.android.freeblock.imageloader.ImageLoaderCallback;
import com.alibaba.intl.android.freeblock.monitor.IFbMonitor;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.sdk.android.mediaplayer.videoview.DXASCVideoViewWidgetNode;
import com.taobao.android.dinamicx.DXGlobalCenter;

import java.util.HashMap;

/**
 * Launcher task with no state of its own. All of its work happens in run, which delegates to
 * initFreeBlock.
 */
public class AsyncFreeBlockTask extends QnLauncherAsyncTask {

    public AsyncFreeBlockTask() {
        super("AsyncFreeBlockTask", 1);
    }

    private void initFreeBlock(){
        // The map is global and keyed by long type ids. LongSparseArray.put replaces any builder
        // already stored under the same id, so each line below overwrites earlier entries rather
        // than adding a duplicate.
        LongSparseArray widgetNodeMap = DXGlobalCenter.getGlobalWidgetNodeMap();

        // Register the DinamicX widget builders by their type ids
        widgetNodeMap.put(8624022694833487220L, new DXALIVideoViewWidgetNode.Builder());
        widgetNodeMap.put(5245320011418443125L, new DXASCVideoViewWidgetNode.Builder());
        widgetNodeMap.put(5490331406428802593L, new DXALITextViewWidgetNode.Builder());
        widgetNodeMap.put(6015522722808217952L, new DXALIImageViewWidgetNode.Builder());
        widgetNodeMap.put(4596163952226405054L, new AliDXTextInputWidgetNode.Builder());
        widgetNodeMap.put(8645602977428496121L, new DXALIFlowLayoutWidgetNode.Builder());
        widgetNodeMap.put(-3447168765477902426L, new DXALICheckedTagWidgetNode.Builder());
        widgetNodeMap.put(7569989801533573754L, new DXALITagButtonWidgetNode.Builder());
        widgetNodeMap.put(-5436448098305916444L, new DXALIShadowViewWidgetNode.Builder());
        widgetNodeMap.put(8539138247367183056L, new DXALISellingPointsViewWidgetNode.Builder());
        widgetNodeMap.put(702031149660175919L, new DXALIChatRichTextViewWidgetNode.Builder());

        // Init happens after the widget map is filled and before the image loader and monitor are
        // registered.
        FreeBlock.init(AppContext.getInstance().getContext());
        FreeBlock.registerImageLoader(new IFbImageLoader() {
            @Override
            public void loadImage(final String imageUrl, final View view, final int width, final int height, final ImageLoaderCallback callback) {
                // The image is requested for the given view at the width and height FreeBlock asks
                // for, with CDN clipping on. The drawable is marked releasable, and the request is
                // tagged with the module name FbImageLoader.
                ScrawlerManager.requestUrl(view, imageUrl).enablCDNClip(true).width(width).height(height).releasableDrawable(true).setModule("FbImageLoader").into(new IImageLoader.DrawableFetchedListener() {
                    @Override
                    public void onFailed(BasicImageLoaderParams basicImageLoaderParams, String s, Throwable cause) {
                        // A null callback is accepted and simply gets no notice. On failure only
                        // the url and the cause are passed on; the loader params and the message
                        // string are dropped.
                        if (callback != null) {
                            callback.onLoadFailed(imageUrl, cause);
                        }
                    }

                    @Override
                    public void onSuccess(final BasicImageLoaderParams loaderParams, final Drawable drawable) {
                        if (callback != null) {
                            // Only the drawable is handed back; the loader params are not
                            // forwarded.
                            callback.onLoadSuccess(drawable);
                        }
                    }
                });
            }

            @Override
            public ImageView buildView(Context context) {
                // FreeBlock gets a plain ImageView to host images, while the actual fetching is
                // done by loadImage above.
                return new ImageView(context);
            }
        });
        // FreeBlock monitoring is a no-op
        FreeBlock.registerMonitor(new IFbMonitor() {
            @Override
            public void track(String event, HashMap<String, String> args) {
            }
        });
    }

    @Override
    public void run() {
        // Only the main process registers builders and initializes FreeBlock.
        if ( AppContext.getInstance().isMainProcess()) {
            initFreeBlock();
        }
    }
}
