/*
 * Glide model loader that turns wrapped string models into local data. The constructor picks one
 * of two modes: resource mode opens resource ids through a ResourceOpener, and asset mode opens
 * asset paths through an AssetFetcherFactory. The other mode's fields stay null. handles and
 * buildLoadData test those fields before asking ImageUrlHandler whether the model matches. The
 * nested factories build each mode for InputStream data.
 */
package com.alibaba.intl.android.picture.glide.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.Resources.Theme;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.picture.cdn.ImageUrlHandler;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用内资源加载类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class AppResourcesLoader<DataT> implements ModelLoader<String, DataT> {

    // Strategy that turns one resource id into DataT. ResourceDataFetcher calls open in loadData
    // and close in cleanup, and getDataClass answers Glide's data type query.
    public interface ResourceOpener<DataT> {
        DataT open(@Nullable Theme theme, Resources resources, int resId);

        void close(DataT data) throws IOException;

        Class<DataT> getDataClass();
    }

    // Set only in resource mode; both are null in asset mode.
    private final Context context;
    private final ResourceOpener<DataT> resourceOpener;

    // Set only in asset mode; both are null in resource mode.
    private final AssetFetcherFactory<DataT> mFactory;
    private final AssetManager assetManager;

    // AssetMgr
    public AppResourcesLoader(
        AssetManager assetManager, AssetFetcherFactory<DataT> factory) {
        this.context = null;
        this.resourceOpener = null;
        this.mFactory = factory;
        this.assetManager = assetManager;
    }

    // Res Mgr
    public AppResourcesLoader(Context context,
                              ResourceOpener<DataT> load) {
        // Only the application context is stored, not the caller's context.
        this.context = context.getApplicationContext();
        this.resourceOpener = load;
        this.mFactory = null;
        this.assetManager = null;
    }

    @Override
    public LoadData<DataT> buildLoadData(@NonNull String model, int width, int height,
                                         @NonNull Options options) {

        LoadData<DataT> loadData = null;

        // support resource
        if (resourceOpener != null && model != null && ImageUrlHandler.isWrapResource(model)) {
            try {
                // Any exception here returns null, so no data is offered for the model. A null id
                // from getWrapResourceId fails when it is unboxed into ResourceDataFetcher's int
                // and ends the same way.
                Integer resId = ImageUrlHandler.getWrapResourceId(model);
                Theme theme = options.get(ResourceDrawableDecoder.THEME);
                final Resources resources;
                // A theme passed in the options takes priority and its Resources are used;
                // otherwise the application context's Resources are used.
                if (theme != null) {
                    resources = theme.getResources();
                } else {
                    resources = context.getResources();
                }
                // The cache key is the resource id alone, so models that wrap the same id share
                // cache entries.
                return new LoadData<>(
                    new ObjectKey(resId),
                    new ResourceDataFetcher<>(theme, resources, resourceOpener, resId));
            } catch (Exception ignored) {
                return null;
            }
        }

        // support asset
        if (mFactory != null && model != null && ImageUrlHandler.isWrapAsset(model)) {
            String assetPath = ImageUrlHandler.getWrapAssetPath(model);
            // Unlike the resource branch, the key here is the whole model string, not the
            // unwrapped path.
            loadData = new LoadData<>(new ObjectKey(model), mFactory.buildFetcher(assetManager, assetPath));
        }

        // Still null when neither branch matched.
        return loadData;
    }

    @Override
    public boolean handles(@NonNull String model) {
        if (model == null) {
            return false;
        }
        // Mirrors buildLoadData: a non-null opener marks resource mode, and a non-null
        // AssetManager marks asset mode.
        if (resourceOpener != null && ImageUrlHandler.isWrapResource(model)) {
            return true;
        }
        if (assetManager != null && ImageUrlHandler.isWrapAsset(model)) {
            return true;
        }
        return false;
    }

    // Fetches one resource id. It holds the opened data from loadData until cleanup so that
    // cleanup can close it.
    public static final class ResourceDataFetcher<DataT> implements DataFetcher<DataT> {

        @Nullable
        private final Theme theme;
        private final Resources resources;
        private final ResourceOpener<DataT> resourceOpener;
        private final int resourceId;

        @Nullable
        private DataT data;

        public ResourceDataFetcher(@Nullable Theme theme, Resources resources,
                                   ResourceOpener<DataT> opener, int resourceId) {
            this.theme = theme;
            this.resources = resources;
            this.resourceOpener = opener;
            this.resourceId = resourceId;
        }

        @Override
        public void loadData(
            @NonNull Priority priority,
            @NonNull DataCallback<? super DataT> callback) {
            try {
                // The data is stored before the callback so cleanup can close it. Only
                // NotFoundException is reported through onLoadFailed.
                data = resourceOpener.open(theme, resources, resourceId);
                callback.onDataReady(data);
            } catch (NotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // There is nothing to close if open was never reached or threw. An IOException from
            // close is swallowed.
            if (data != null) {
                try {
                    resourceOpener.close(data);
                } catch (IOException e) {
                    // no-op
                }
            }
        }

        /**
         * loadData opens the data synchronously, so there is nothing in flight to stop.
         */
        @Override
        public void cancel() {
            // no-op
        }

        @NonNull
        @Override
        public Class<DataT> getDataClass() {
            return resourceOpener.getDataClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    /**
     * Creates a {@link ModelLoaderFactory} that opens wrapped asset paths as {@link InputStream}s.
     */
    public static ModelLoaderFactory<String, InputStream> assetStreamFactory(AssetManager manager) {
        return new AssetStreamFactory(manager);
    }

    /**
     * Creates a {@link ModelLoaderFactory} that opens wrapped raw resource ids as {@link InputStream}s.
     */
    public static ModelLoaderFactory<String, InputStream> inputStreamFactory(Context context) {
        return new ResourceInputStreamFactory(context);
    }

    public interface AssetFetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(AssetManager am, String fileName);
    }

    // Serves as a ModelLoaderFactory that builds asset-mode loaders, and passes itself as the
    // AssetFetcherFactory those loaders call.
    public static class AssetStreamFactory implements ModelLoaderFactory<String, InputStream>, AssetFetcherFactory<InputStream> {
        private final AssetManager am;

        public AssetStreamFactory(AssetManager assetManager) {
            this.am = assetManager;
        }

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            AppResourcesLoader<InputStream> loader =
                new AppResourcesLoader<>(am, this);
            return loader;
        }

        @Override
        public void teardown() {
            // no op
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(AssetManager am, String fileName) {
            // Each matched model gets a StreamAssetPathFetcher for its unwrapped asset path.
            return new StreamAssetPathFetcher(am, fileName);
        }
    }

    /**
     * 输入流的工厂加载类
     */
    public static final class ResourceInputStreamFactory
        implements ModelLoaderFactory<String, InputStream>, ResourceOpener<InputStream> {

        private final Context context;

        public ResourceInputStreamFactory(Context context) {
            this.context = context;
        }

        @Override
        public InputStream open(@Nullable Theme t, Resources r, int resourceId) {
            // The theme is ignored; the resource is read as a raw stream from the given Resources.
            return r.openRawResource(resourceId);
        }

        @Override
        public void close(InputStream inputStream) throws IOException {
            inputStream.close();
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(
            @NonNull MultiModelLoaderFactory multiFactory) {
            // Passes itself as the ResourceOpener, so the loader reads raw resource streams.
            return new AppResourcesLoader<>(context, this);
        }

        @Override
        public void teardown() {
            // no op
        }
    }
}
