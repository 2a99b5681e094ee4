/*
 * Resolves a PowerImage source string to a drawable resource of the app and hands PowerImage
 * either the decoded bitmap or a failure with its reason; each request is answered once, on the
 * calling thread, before handleRequest returns.
 */
package com.alibaba.android.intl.darnassus.power_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

/**
 * Serves PowerImage requests for images that ship with the app: the source names a drawable of
 * the app, which is decoded at its own size.
 */
public class PowerImageNativeAssetLoader implements PowerImageLoaderProtocol {
    private Context context;

    public PowerImageNativeAssetLoader(Context context) {
        this.context = context;
    }

    @Override
    public void handleRequest(PowerImageRequestConfig request, PowerImageResponse response) {
        String name = request.srcString();
        if (TextUtils.isEmpty(name)) {
            response.onResult(PowerImageResult.genFailRet("empty src"));
            return;
        }
        // The src is a bare resource name, e.g. "ic_logo" for R.drawable.ic_logo; getIdentifier
        // returns 0 when no drawable has that name.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            response.onResult(PowerImageResult.genFailRet("no drawable named " + name));
            return;
        }
        // decodeResource returns null for drawables that are not bitmaps, such as vector or shape
        // XML.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            response.onResult(PowerImageResult.genFailRet("drawable " + name + " is no bitmap"));
            return;
        }
        response.onResult(PowerImageResult.genSucRet(bitmap));
    }
}
