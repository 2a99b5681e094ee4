/*
 * Fetches network images for PowerImage through ScrawlerManager. Per-request options come from the
 * source map: business module, CDN clipping and a density-scaled size. handleRequest creates one
 * listener and request() issues each attempt with it. Because of this, the listener's retry
 * counter and the start time carry across retries. A failure marked as intermediate is retried at
 * most twice. On success, the bitmap is returned with extra data: the final URL, whether it was
 * resized, cache hits and the elapsed native time.
 */
package com.alibaba.android.intl.darnassus.power_image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class PowerImageNetworkLoader implements PowerImageLoaderProtocol {
    private static final String TAG = "PowerImageNetworkLoader";
    /**
     * Taken from the system display metrics. It converts the logical requestWidth/requestHeight
     * values to pixels.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public PowerImageNetworkLoader(Context context) {
    }

    @Override
    public void handleRequest(PowerImageRequestConfig request, PowerImageResponse response) {
        // Recorded once before the first attempt, so nativeTime includes the time spent on
        // retries.
        long start = SystemClock.elapsedRealtime();

        request(request, new IImageLoader.FetchedListener() {
            // Each retry reuses this single listener, so the count persists. The first two
            // intermediate failures retry, and the third reports failure, which makes three
            // attempts at most.
            int retryTimes = 0;
            @Override
            public void onSuccess(BasicImageLoaderParams params, Bitmap bitmapDrawable) {
                PowerImageExtData powerImageExtData = new PowerImageExtData();
                // Without track info the requested URL is used instead. hasResized is then false.
                powerImageExtData.finalUrl = Optional.ofNullable(params.getTrackInfo())
                        .map(v -> v.targetUrl)
                        .orElse(params.getUrl());
                // True only when the tracked target URL differs from the URL that was requested.
                powerImageExtData.hasResized = !TextUtils.equals(powerImageExtData.finalUrl, params.getUrl());
                // dataSourceType: 2 为内存缓存，1 为磁盘缓存
                powerImageExtData.hitMemoryCache = Optional.ofNullable(params.getTrackInfo())
                        .map(v -> v.dataSourceType == 2)
                        .orElse(false);
                powerImageExtData.hitDiskCache = Optional.ofNullable(params.getTrackInfo())
                        .map(v -> v.dataSourceType == 1)
                        .orElse(false);
                // Elapsed milliseconds on the monotonic clock, covering every attempt.
                powerImageExtData.nativeTime = SystemClock.elapsedRealtime() - start;
                response.onResult(PowerImageResult.genSucRet(bitmapDrawable, powerImageExtData));
            }

            @Override
            public void onFailed(BasicImageLoaderParams params, String reason, Throwable t) {
                Log.e(TAG, "jdoe powerimage onFailed: " + reason + " " + t.getMessage() + " retryTimes: " + retryTimes);
                StackTraceElement[] stackTraceElements = t.getStackTrace();
                for (StackTraceElement a: stackTraceElements) {
                    Log.e(TAG, "jdoe powerimage onFailed Stack: " + a.toString());
                }
                // 如果判断为中间态 ，触发重试
                if ("isIntermediate".equals(reason) && retryTimes < 2) {
                    retryTimes++;
                    // Passing this same listener keeps retryTimes and start shared by the new
                    // attempt.
                    request(request, this);
                } else {
                    response.onResult(PowerImageResult.genFailRet(reason));
                }
            }
        });
    }


    private void request(PowerImageRequestConfig request, IImageLoader.FetchedListener listener) {
        String module = "flutter";
        // The value is cast to String. A missing map or key gives "flutter".
        String bizModule = Optional.ofNullable(request.src)
                .map(v -> v.get("bizModule"))
                .map(v -> (String) v)
                .orElse("flutter");
        // A missing key defaults to true. Any string other than "true", ignoring case, parses to
        // false.
        boolean enableCdnClip = Optional.ofNullable(request.src)
                .map(v -> v.get("enableCdnClip"))
                .map(v -> Boolean.parseBoolean((String)v))
                .orElse(true);
        // requestWidth/requestHeight 若存在，则按 density 换算后替代 request.width/request.height
        int width = Optional.ofNullable(request.src)
                .map(v -> v.get("requestWidth"))
                .map(v -> (String) v)
                .filter(v -> !TextUtils.isEmpty(v))
                .map(v -> Double.parseDouble(v))
                // 为了处理，图片的大小 * density 再进行取整
                .map(v -> (int)(v * density))
                .orElse(request.width);
        // Same rule as width. For example, requestHeight "10.5" at density 3.0 gives 31.5, which
        // truncates to 31. An empty or missing value falls back to request.height.
        int height = Optional.ofNullable(request.src)
                .map(v -> v.get("requestHeight"))
                .map(v -> (String) v)
                .filter(v -> !TextUtils.isEmpty(v))
                .map(v -> Double.parseDouble(v))
                .map(v -> (int)(v * density))
                .orElse(request.height);
        // 此处仅仅处理dart传递为0的情况
        if (request.width == 0 && request.height != 0) {
            // Width 0 from Dart with a nonzero height drops any requestWidth override. Width is
            // then sent as -1 below.
            width = 0;
        }
        if (request.height == 0 && request.width != 0) {
            // Mirror of the width case: a zero Dart height drops the requestHeight override when
            // width is nonzero.
            height = 0;
        }
        // Logs only when an override or the zero rule changed the size Dart sent.
        if (width != request.width || height != request.height) {
            Log.e(TAG,"jdoe powerimage request: bizModule: " + width + " " + height + " " + request.width + " " + request.height);
        }
        // The URL is requested as given, without a file or asset wrapper. module is always
        // "flutter", while bizModule comes from the request.
        ScrawlerManager.requestUrl(request.srcString())
                .enablCDNSize(enableCdnClip)
                .setModule(module)
                .setBizModule(bizModule)
                .width(width > 0 ? width :  -1)
                .height(height > 0 ? height :  -1)
                .into(listener);
    }

    /**
     * Filled in by the success callback and sent back with the bitmap. encode flattens the five
     * fields into a map.
     */
    public static class PowerImageExtData implements PowerImageResult.ExtData {
        String finalUrl;
        boolean hasResized;
        boolean hitMemoryCache;
        boolean hitDiskCache;
        long nativeTime;
        @Override
        public Map<String, Object> encode() {
            // Keys match the field names. Booleans and the long are stored boxed.
            Map<String, Object> ext = new HashMap<>();
            ext.put("finalUrl", finalUrl);
            ext.put("hasResized", hasResized);
            ext.put("hitMemoryCache", hitMemoryCache);
            ext.put("hitDiskCache", hitDiskCache);
            ext.put("nativeTime", nativeTime);
            return ext;
        }
    }
}
