/*
 * Turns a PowerImage request into a path under flutter_assets/, adding a package segment when the
 * source map names one. It loads that path as an asset through ScrawlerManager and passes the
 * bitmap or the failure reason to the response.
 */
package com.alibaba.android.intl.darnassus.power_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

import java.util.Map;

public class PowerImageFlutterAssetLoader implements PowerImageLoaderProtocol {
    private static final String TAG = "PowerImageFlutterAssetL";
    private Context context;

    public PowerImageFlutterAssetLoader(Context context) {
        this.context = context;
    }

    @Override
    public void handleRequest(PowerImageRequestConfig request, PowerImageResponse response) {
        // The request's source string is the path relative to the asset root. It is prefixed only
        // when a package is given.
        String url = request.srcString();

        Map src = request.src;
        String pkg = null;
        // The path always starts under flutter_assets/. With package "foo" and src
        // "img/a.png" it becomes flutter_assets/packages/foo/img/a.png. Without a "package" key it
        // is flutter_assets/img/a.png.
        String assetName = "flutter_assets/";
        // A null source map is treated like a map without a package key.
        if (src != null && src.containsKey("package")) {
            // String.valueOf accepts any value type, so a non-string package value is used through
            // its toString form.
            pkg = String.valueOf(request.src.get("package"));
            url = "packages/" + pkg + "/" + url;
        }
        assetName += url;
        Log.e(TAG, "jdoe PowerImageFlutterAssetLoader handleRequest: " + assetName);
        // Unlike the file and network loaders, CDN sizing is turned off for assets. A width or
        // height that is not positive is sent as -1.
        ScrawlerManager.requestUrl(ScrawlerManager.wrapAsset(assetName))
                .enablCDNSize(false)
                .width(request.width > 0 ? request.width : -1)
                .height(request.height > 0 ?  request.height : -1)
                .into(new IImageLoader.FetchedListener() {
                    @Override
                    public void onFailed(BasicImageLoaderParams params, String reason, Throwable t) {
                        response.onResult(PowerImageResult.genFailRet(reason));
                    }

                    @Override
                    public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                        response.onResult(PowerImageResult.genSucRet(bitmap));
                    }
                });
    }
}
