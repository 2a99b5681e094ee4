/*
 * Fetches an image over HTTP with OkHttp for Glide and records network details into the request's
 * TrackInfo. loadData builds the request from the model's URL and headers, then runs it either
 * synchronously on the calling thread when the network proxy flag is set, or asynchronously with
 * this object as the OkHttp callback. Both paths end in handleRequestResponse, which fills a
 * NetworkStatistic and hands Glide either a failure or a length-checked stream. Glide calls
 * cleanup once the data has been consumed, which closes the stream and body; cancel can arrive on
 * another thread, which is why the call field is volatile.
 */
package com.alibaba.intl.android.picture.connection.glide;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.track.NetworkStatistic;
import com.alibaba.intl.android.picture.track.TrackInfo;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An OkHttp fetcher for fetching an InputStream from {@link GlideUrl}s using OkHttp.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {
    private static final String TAG = "OkHttpFetcher";

    private final Call.Factory client;
    /**
     * Taken from the model, not from the GlideUrl passed to the constructor.
     */
    private final String httpUrl;               // 真正加载的地址
    private final ImageRequestModel mRequestModel;

    private final boolean enableNetworkProxy;

    // okhttp提供
    private InputStream stream;
    private ResponseBody responseBody;
    private volatile Call call;

    // glide提供
    private DataCallback<? super InputStream> callback;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url,
                               ImageRequestModel requestModel, boolean enableNetworkProxy) {
        this.client = client;
        this.mRequestModel = requestModel;
        // The URL is read once here, so later changes to requestModel.requestUrl do not affect
        // this fetcher.
        this.httpUrl = requestModel.requestUrl;

        this.enableNetworkProxy = enableNetworkProxy;
    }

    /**
     * @return httpprotocol
     */
    private String getProtocol(Response response) {
        String protocolStr = null;
        if (response != null){
            Protocol protocol = response.protocol();
            if (protocol != null) {
                protocolStr=protocol.toString();
            }
        }

        if(TextUtils.isEmpty(protocolStr)){
            if(httpUrl != null && httpUrl!=null && httpUrl.contains("https")){
                protocolStr = "https";
            }else{
                protocolStr = "http";
            }
        }

        return protocolStr;
    }

    private void handleRequestResponse(@NonNull Response response) {
        int statusCode;

        // The statistic is created on first use and then reused, so a repeated fetch for the same
        // record overwrites fields in the same object.
        if (mRequestModel.trackInfo.networkstatistic == null) {
            mRequestModel.trackInfo.networkstatistic = new NetworkStatistic();
        }
        NetworkStatistic statistic = mRequestModel.trackInfo.networkstatistic;
        if (statistic == null) {
            statistic = new NetworkStatistic();
            mRequestModel.trackInfo.networkstatistic = statistic;
        }
        statistic.protocol = getProtocol(response);
        statistic.statusCode = (statusCode = response.code());
        // A non-2xx code becomes an HttpException stored on the record, which GlideRequestListener
        // then keeps; the body is still saved so cleanup can close it.
        if (!response.isSuccessful()) {
            String errMsg = response.message();
            HttpException httpException = new HttpException(errMsg, statusCode);
            mRequestModel.trackInfo.throwable = httpException;
            responseBody = response.body();
            callback.onLoadFailed(httpException);
            return;
        }
        responseBody = response.body();
        // OkHttp reports -1 when the server sends no length, and that value is stored as
        // recDataSize.
        long contentLength = responseBody.contentLength();
        statistic.recDataSize = contentLength;

        MediaType mediaType = responseBody.contentType();
        // For "image/webp" the subtype "webp" is recorded; the main type is used only when the
        // subtype is empty.
        if(mediaType != null){
            statistic.imageType = mediaType.subtype();
            if(TextUtils.isEmpty(statistic.imageType)){
                statistic.imageType = mediaType.type();
            }
        }
        if (response.headers() != null) {
            statistic.responseHeaders = response.headers().toMultimap();
        }

        // The body stream is wrapped with the record before the length-checking wrapper, and the
        // outer stream is kept in a field so cleanup can close it.
        stream = ContentLengthInputStream.obtain(new TrackInfoInputStream(responseBody.byteStream(), mRequestModel.trackInfo), contentLength);
        callback.onDataReady(stream);
    }

    @Override
    public void cancel() {
        // Copied to a local so that the null check and the cancel both act on the same call even
        // if the field changes concurrently.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        // Drops the reference to Glide's callback once the fetch is finished.
        callback = null;
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        // Marks the network start before the request is built, so request setup counts toward
        // network time.
        mRequestModel.trackInfo.onNetworkStart();

        Request.Builder requestBuilder = new Request.Builder().url(httpUrl);

        // 使用自定义的header（忽略其中的User-Agent），之后再添加默认header
        if (mRequestModel.headers != null) {
            for (Pair<String, String> header : mRequestModel.headers) {
                // Skipping it here and adding one below means the request carries a single
                // User-Agent, the one from ImageLoaderRuntime.
                if (header.first != null && "User-Agent".equals(header.first)) {
                    continue;
                }
                requestBuilder.addHeader(header.first, header.second);
            }
        }
        requestBuilder.addHeader("User-Agent", ImageLoaderRuntime.getImageUserAgent());
        requestBuilder.addHeader("Pragma", "akamai-x-cache-on");
        // tag
        requestBuilder.tag(mRequestModel.trackInfo);

        Request request = requestBuilder.build();
        // The callback has to be stored before the call starts, because the asynchronous response
        // can arrive on another thread at once.
        this.callback = callback;

        call = client.newCall(request);

        // With the proxy flag the request blocks the thread Glide called loadData on; otherwise
        // OkHttp's dispatcher runs it and calls onResponse or onFailure.
        if(enableNetworkProxy){
            try {
                Response response = call.execute();
                handleRequestResponse(response);
            } catch (IOException e) {
                // The synchronous path passes a null Call, which onFailure does not read.
                onFailure(null, e);
            }
        }else{
            call.enqueue(this);
        }
    }

    // Callback methods
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.isLoggable(TAG, Log.DEBUG);

        // IO errors such as timeouts or cancellation go to Glide unchanged and are not stored on
        // the record here, so the listener takes the cause from Glide's exception.
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        handleRequestResponse(response);
        // Runs after the stream or failure has been handed to Glide; the synchronous path in
        // loadData does not pass through here.
        mRequestModel.trackInfo.onDecodeStart();
    }
}
