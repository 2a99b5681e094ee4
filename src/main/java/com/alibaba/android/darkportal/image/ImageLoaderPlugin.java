/*
 * Loads a network image natively for Flutter's "nativeloadimage" call and returns it as PNG bytes.
 * The call arguments are read as JSON into ImageRequestParams, whose URL, width and height
 * configure a ScrawlerManager request. The answer comes asynchronously from the loader's listener:
 * success sends the encoded bytes, and failure sends an error carrying the loader's code. Parsing
 * problems and exceptions thrown while setting up the request are caught and reported as channel
 * errors.
 */
package com.alibaba.android.darkportal.image;

import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.darkportal.image.pojo.ImageRequestParams;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;

public class ImageLoaderPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    public ImageLoaderPlugin(DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    private void loadImageByNative(MethodCall call, final MethodChannel.Result result) {
        try {
            // The arguments are turned into text and parsed as JSON. Null arguments throw here and
            // are reported by the catch below.
            ImageRequestParams imageRequestParams = JsonMapper.json2pojo(call.arguments.toString(), ImageRequestParams.class);
            if (imageRequestParams == null) {
                // A failed parse is converted into an exception so the single catch block reports
                // it.
                throw new RuntimeException("image load params invalid");
            }
            // Width and height come from the request params, and the module tag labels these loads
            // as Flutter ones.
            ScrawlerManager.requestUrl(imageRequestParams.imageUrl)
                    .width(imageRequestParams.getWidth())
                    .height(imageRequestParams.getHeight())
                    .enablCDNSize(true)
                    .setModule("Flutter_ImageLoader")
                    .into(new IImageLoader.FetchedListener() {
                        @Override
                        public void onSuccess(BasicImageLoaderParams params, Bitmap resource) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output. The full bitmap is encoded before replying.
                            resource.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            result.success(byteArray);
                        }

                        @Override
                        public void onFailed(BasicImageLoaderParams params, String errorCode, Throwable throwable) {
                            // The loader's error code becomes the Flutter error code, with an
                            // empty message.
                            result.error(errorCode, "", null);
                        }
                    });
        } catch (Exception e) {
            // The exception message is used as the error code and may be null.
            result.error(e.getMessage(), "", null);
        }
    }

    @Override
    public boolean onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("nativeloadimage")) {
            loadImageByNative(call, result);
            return true;
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
