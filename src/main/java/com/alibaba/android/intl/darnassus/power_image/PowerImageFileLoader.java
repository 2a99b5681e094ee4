/*
 * Loads a local file image for a PowerImage request through ScrawlerManager and passes either the
 * decoded bitmap or the failure reason to the response callback.
 */
package com.alibaba.android.intl.darnassus.power_image;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

public class PowerImageFileLoader implements PowerImageLoaderProtocol {
    private Context context;

    public PowerImageFileLoader(Context context) {
        this.context = context;
    }

    @Override
    public void handleRequest(PowerImageRequestConfig request, PowerImageResponse response) {
        // The source string is wrapped as a file reference before it is requested, and CDN sizing
        // stays on. A width or height of zero or less is sent as -1, so width 0 with height 200
        // goes out as -1 and 200.
        ScrawlerManager.requestUrl(ScrawlerManager.wrapFile(request.srcString()))
                .enablCDNSize(true)
                .width(request.width > 0 ? request.width : -1)
                .height(request.height > 0 ?  request.height : -1)
                .into(new IImageLoader.FetchedListener() {
                    @Override
                    public void onFailed(BasicImageLoaderParams params, String reason, Throwable t) {
                        response.onResult(PowerImageResult.genFailRet(reason));
                    }

                    @Override
                    public void onSuccess(BasicImageLoaderParams params, Bitmap placeHolderBitmapDrawable) {
                        response.onResult(PowerImageResult.genSucRet(placeHolderBitmapDrawable));
                    }
                });
    }
}
