/*
 * Supplies three objects to the dependency graph: a process-wide content cache, an optional
 * extension module, and a content catalog built on that cache. The catalog provider takes the
 * cache as an argument, so building a catalog first goes through the cache provider and its
 * main-thread check.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.taobao.taopai.api.extension.ExtensionModule;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DefaultCacheStorage;
import com.taobao.taopai.dlc.DefaultDownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.embed.ExtensionModuleBootstrap;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.workspace.DirectoryLayout;
import com.taobao.tixel.api.function.BiFunction;

import dagger.Provides;

import java.io.File;

@dagger.Module
public class BusinessModule {

    /**
     * Shared by every component that asks for the cache; it is created lazily and never reset, so
     * all callers get the same instance.
     */
    private static DownloadableContentCache sDownloadableContentCache;

    @Provides
    public static DownloadableContentCache getDownloadableContentCache(Context context) {
        // Only the main thread may call this, which is what keeps the unsynchronized lazy creation
        // below consistent.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new CalledFromWrongThreadException();
        }

        if (null == sDownloadableContentCache) {
            // The storage spans every directory that the layout returns for the "dlc" cache type.
            File[] dirs = DirectoryLayout.getCacheDirsByType(context, "dlc");
            DefaultCacheStorage storage = new DefaultCacheStorage(dirs);
            sDownloadableContentCache = new DefaultDownloadableContentCache(storage);
        }

        return sDownloadableContentCache;
    }

    @Provides
    @Nullable
    public static ExtensionModule getExtensionModule(
        Activity activity,
        TaopaiParams params) {
        String uri = params.uri;
        if (null == uri) {
            return null;
        }

        Uri parsedUri = Uri.parse(uri);
        if (parsedUri == null) {
            return null;
        }

        BiFunction<ObjectLocator<?>, Uri, ExtensionModule> extensionModuleFactory;
        // Any failure while looking up the factory, including an Error, yields null instead of
        // propagating, so callers must accept a missing extension module.
        try {
            extensionModuleFactory = ExtensionModuleBootstrap.getExtensionModuleFactory();
        } catch (Throwable exception) {
            return null;
        }

        if (null != extensionModuleFactory) {
            // The activity is passed as an ObjectLocator, so it must implement that interface or
            // this cast throws.
            return extensionModuleFactory.apply((ObjectLocator) activity, parsedUri);
        }

        return null;
    }

    @Provides
    public static DownloadableContentCatalog getDownloadableContentCatalog(
        Context context,
        DataService dataService,
        DownloadableContentCache cache,
        TaopaiParams params) {

        return new DownloadableContentCatalog(
            context,
            dataService,
            cache,
            params.getContentChannelCode(),
            params.getProductTemplateId(),
            params.bizLine
        );
    }

}
