/*
 * Plugs network and local loading into Glide's registry. Requests whose model is an
 * ImageRequestModel are fetched as InputStreams through OkHttpUrlLoader, built from
 * OkHttpClient3Factory. String models that wrap app resource ids or asset paths are opened through
 * the two AppResourcesLoader factories.
 */
package com.alibaba.intl.android.picture.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.picture.connection.glide.ImageRequestModel;
import com.alibaba.intl.android.picture.connection.glide.OkHttpUrlLoader;
import com.alibaba.intl.android.picture.connection.httpclient.OkHttpClient3Factory;
import com.alibaba.intl.android.picture.glide.loader.AppResourcesLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

/**
 * 网络通道
 */
public class GlideNetworkModule extends LibraryGlideModule {

    /**
     * replace removes the loaders already registered for ImageRequestModel to InputStream. append
     * adds the string loaders after any existing string loaders, with the resource factory ahead
     * of the asset one.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 替换掉默认的网络通道
        registry.replace(ImageRequestModel.class, InputStream.class,
            new OkHttpUrlLoader.Factory(new OkHttpClient3Factory()));

        // support app resources
        ModelLoaderFactory<String, InputStream> resourceInputStreamFactory =
            AppResourcesLoader.inputStreamFactory(context);
        ModelLoaderFactory<String, InputStream> assetStreamFactory =
            AppResourcesLoader.assetStreamFactory(context.getAssets());
        registry.append(String.class, InputStream.class, resourceInputStreamFactory)
            .append(String.class, InputStream.class, assetStreamFactory);
    }
}
