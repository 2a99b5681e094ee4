package com.alibaba.intl.android.picture.connection.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.picture.connection.httpclient.CallFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 以 ImageRequestModel 代替 {@link com.bumptech.glide.load.model.GlideUrl}，
 * 通过 OkHttp 构建 InputStream 数据，请求时带上 model 中的自定义 header。
 *
 * @Description ModelLoader：利用ImageRequestModel，构建InputStream数据的加载器
 * @see ImageRequestModel
 */
public class OkHttpUrlLoader implements ModelLoader<ImageRequestModel, InputStream> {

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<ImageRequestModel, InputStream> {
        /**
         * Consulted only when no client was given. It supplies both the client and the proxy flag
         * in build().
         */
        private CallFactory<OkHttpClient> mCallFactory;

        private boolean enableNetworkProxy = false;

        private Call.Factory client;
        /**
         * Shared lazily created client. volatile is needed for double-checked locking to publish
         * it safely.
         */
        private static volatile Call.Factory internalClient;

        private static Call.Factory getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient();
                    }
                }
            }
            return internalClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getInternalClient());
        }

        /**
         * Constructor for a new Factory that runs requests using a given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        /**
         * for support by Application
         *
         * @param callFactory
         */
        public Factory(CallFactory<OkHttpClient> callFactory) {
            // client stays null here, so the CallFactory is only asked once build() runs.
            mCallFactory = callFactory;
        }

        @NonNull
        @Override
        public ModelLoader<ImageRequestModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The client is resolved on the first build and reused after that. enableNetworkProxy
            // can only become true through a CallFactory.
            if (client == null) {
                if (mCallFactory != null) {
                    enableNetworkProxy = mCallFactory.enableNetworkProxy();
                    client = mCallFactory.getCallFactory();
                } else {
                    client = getInternalClient();
                }
            }
            return new OkHttpUrlLoader(client, enableNetworkProxy);
        }

        /**
         * The client may be the shared static one or caller-owned, so it is not shut down here.
         */
        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }

    private final Call.Factory client;
    private final boolean enableNetworkProxy;

    public OkHttpUrlLoader(@NonNull Call.Factory client, boolean enableNetworkProxy) {
        this.client = client;
        this.enableNetworkProxy = enableNetworkProxy;
    }

    @Override
    public boolean handles(@NonNull ImageRequestModel requestModel) {
        // Every ImageRequestModel is loaded through OkHttp.
        return true;
    }

    @Override
    @Nullable
    public LoadData<InputStream> buildLoadData(@NonNull ImageRequestModel requestModel, int width, int height,
                                               @NonNull Options options) {
        // GlideUrl：外部缓存控制器以该URL为准
        GlideUrl glideUrl = new GlideUrl(requestModel.requestUrl);
        // 同时创建新的 OkHttpStreamFetcher
        OkHttpStreamFetcher fetcher = new OkHttpStreamFetcher(client, glideUrl, requestModel, enableNetworkProxy);
        // The cache key is only the URL. The same URL with different headers, such as Accept,
        // shares cache entries.
        return new LoadData<>(glideUrl, fetcher);
    }
}
