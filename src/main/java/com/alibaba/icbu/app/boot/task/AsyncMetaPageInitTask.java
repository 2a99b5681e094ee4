/*
 * Wires the MetaPage runtime to the app's image loader and router, in the main process only.
 * initMetaPage fills a builder with an image callback and a router callback. The image callback
 * loads a URL through the picture library and reports the drawable or the error through the
 * caller's functions. The router callback forwards page opens to the app router. After that it
 * initializes the global center, adds MetaPageBefore as a global before-hook, and registers the
 * metaPage route to MetaPageActivity.
 */
package com.alibaba.icbu.app.boot.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.boot.router.MetaPageBefore;
import com.alibaba.intl.android.metapage.runtime.MetaPageGlobalCenter;
import com.alibaba.intl.android.metapage.ui.MetaPageActivity;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;

import kotlin.jvm.functions.Function1;

public class AsyncMetaPageInitTask extends QnLauncherAsyncTask {

    public AsyncMetaPageInitTask() {
        super("AsyncMetaPageInitTask", 1);
    }

    private void initMetaPage() {

        MetaPageGlobalCenter.Builder builder = new MetaPageGlobalCenter.Builder();

        // The lambda receives the image URL, target view, requested width and height, a success
        // function and an optional error function. The request uses CDN clipping,
        // max-required-dimension mode and a releasable drawable, tagged with the MetaPage module.
        builder.setImageInterface((image, imageView, width, height, func, onError) -> {

            ScrawlerManager.requestUrl(imageView, image)
                    .enablCDNClip(true)
                    .width(width)
                    .height(height)
                    .useMaxRequiredDimension(true)
                    .releasableDrawable(true)
                    .setModule("MetaPage")
                    .into(new IImageLoader.DrawableFetchedListener() {
                        @Override
                        public void onSuccess(BasicImageLoaderParams basicImageLoaderParams, Drawable drawable) {
                            func.invoke(drawable);
                        }

                        @Override
                        public void onFailed(BasicImageLoaderParams basicImageLoaderParams, String s, Throwable throwable) {
                            // The error callback is optional; when it is null, a failed load is
                            // dropped without notice.
                            if (onError != null) {
                                onError.invoke(throwable);
                            }
                        }
                    });
        });

        builder.setRouterInterface(new MetaPageGlobalCenter.RouterInterface() {

            @Override
            public void open(@NonNull Context context, @NonNull String url) {
                Router.getInstance().getRouteApi().jumpPage(context, url);
            }

            @Override
            public void openForResult(@NonNull Activity activity, @NonNull String url, int requestCode) {
                Router.getInstance().getRouteApi().jumpPageForResult(activity, url, null, requestCode);
            }
        });

        MetaPageGlobalCenter.Companion.init(builder);

        Router.getInstance().addGolbalBefore(MetaPageBefore.class);

        Router.getInstance().registerRouteProvider(new LeafRouteProvider(
                "metaPage",
                MetaPageActivity.class,
                null
        ));
    }

    @Override
    public void run() {

        // Other processes skip the whole setup, so the MetaPage route and before-hook are
        // registered only in the main process's router.
        if (AppContext.getInstance().isMainProcess()) {
            initMetaPage();
        }

    }
}
