/*
 * Turns a batch of local image paths into files ready to send when run, and reports once through
 * PrepareCallback with the original array and one PrepareImageResult per image that succeeded.
 * Each path is checked for existence and passed to prepareImg, which keeps small GIFs, and any
 * image when needScale is false, as they are. Otherwise it decodes the image to fit 960×960,
 * halving the target after each OutOfMemoryError, and saves the bitmap through CameraImageHelper
 * under "/daldafen/image". Missing or failing images are dropped, so the result list can be
 * shorter than the input.
 */
package com.taobao.daldafen.module.im.controller;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.base.LocalImageDecoder;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ThumbnailUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WWPrepareImageTask implements Runnable {

    private static final String sTAG = "WWPrepareImageTask";
    private Uri[] uris;
    private boolean needRotate;
    /**
     * Passed to CameraImageHelper as the saved file's extension; both shorter constructors leave
     * it null.
     */
    private String extension;
    /**
     * The three-argument constructor sets this true.
     */
    private boolean needScale;
    private PrepareCallback callback;

    public WWPrepareImageTask(Uri[] uris, boolean needRotate, PrepareCallback callback) {
        this(uris, needRotate, null, true, callback);
    }

    public WWPrepareImageTask(Uri[] uris, boolean needRotate, boolean needScale, PrepareCallback callback) {
        this(uris, needRotate, null, needScale, callback);
    }

    public WWPrepareImageTask(Uri[] uris, boolean needRotate, String extension, boolean needScale, PrepareCallback callback) {
        this.uris = uris;
        this.needRotate = needRotate;
        this.callback = callback;
        this.extension = extension;
        this.needScale = needScale;
    }

    public interface PrepareCallback {
        void onPrepareResult(Uri[] originalImgList, List<PrepareImageResult> resultList);
    }

    public static class PrepareImageResult {
        /**
         * -1 marks a size that was not measured; small GIF results keep it.
         */
        public int width = -1;
        public int height = -1;
        public String filePath;
        public String previewPath;
        /**
         * Only the small-GIF path changes this to "gif"; scaled and original results report "jpg"
         * whatever the source format.
         */
        public String mimeType = "jpg";
        public boolean isOriginal = false;
    }

    @Override
    public void run() {
        // Null or empty input gives the callback a null list, while a batch where every image was
        // skipped gives an empty list.
        if (uris == null || uris.length == 0) {
            callback.onPrepareResult(uris, null);
            return;
        }
        List<PrepareImageResult> resultList = new ArrayList<>();
        for (Uri uri : uris) {
            try {
                String path = uri.toString();
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                PrepareImageResult result = prepareImg(uri, needRotate);
                if (result != null) {
                    resultList.add(result);
                }
            } catch (Exception e) {
                LogUtil.e(sTAG, "Prepare image " + uri + " failed: ", e);
            }
        }
        callback.onPrepareResult(uris, resultList);
    }

    private PrepareImageResult prepareImg(Uri uri, boolean considerExif) {
        PrepareImageResult result = new PrepareImageResult();
        // GIFs under 500 KB (512000 bytes) are returned untouched with no size measured; larger
        // GIFs fall through to the decoding path.
        if (FileTools.isGif(uri.toString()) && new File(uri.toString()).length() < 500 * 1024) {
            result.filePath = uri.toString();
            result.previewPath = result.filePath;
            result.width = -1;
            result.height = -1;
            result.mimeType = "gif";
            return result;
        }
        if (!needScale) {
            result.filePath = uri.toString();
            result.previewPath = result.filePath;
            // Unscaled images are only measured, not re-encoded, which isOriginal reports to the
            // caller.
            Rect rect = ThumbnailUtils.getWidthAndHeight(result.filePath);
            result.width = rect.width();
            result.height = rect.height();
            result.isOriginal = true;
            return result;
        }

        String url = "file://" + uri.toString();
        LogUtil.v(sTAG, "prepareImg --url " + url);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(considerExif)
                .build();
        // Decoding uses a FIT_INSIDE bound; after each OutOfMemoryError both sides are halved,
        // e.g. 960 to 480 to 240, and decoding is tried again.
        ImageSize targetSize = new ImageSize(960, 960);
        Bitmap bmp = null;
        LocalImageDecoder decoder = new LocalImageDecoder(false);
        try {
            do {
                ImageDecodingInfo decodingInfo = new ImageDecodingInfo("", url, "", targetSize,
                        ViewScaleType.FIT_INSIDE, null, options);
                try {
                    bmp = decoder.decode(decodingInfo, decoder.getImageInfo(decodingInfo));
                    // A null bitmap breaks out of the loop and reaches the final return null.
                    if (bmp == null) {
                        break;
                    }
                    // The EXIF flag also chooses the size cap: with rotation, saveBitmap gets a 1
                    // MB (1048576-byte) limit; without it, -1 is passed.
                    int limit = -1;
                    if (considerExif) {
                        limit = 1 * 1024 * 1024;
                    }
                    result.filePath = saveBitmap(bmp, limit);
                    result.previewPath = result.filePath;
                    result.width = bmp.getWidth();
                    result.height = bmp.getHeight();
                    // The finally block recycles bmp even on this return, so only the saved path
                    // and the dimensions read before it are kept.
                    return result;
                } catch (OutOfMemoryError e) {
                    LogUtil.e(sTAG, "prepareImg --OutOfMemoryError " + targetSize.toString(), e);
                    targetSize = new ImageSize(targetSize.getWidth() / 2, targetSize.getHeight() / 2);
                    // retry with a smaller target size after freeing the current bitmap
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    continue;
                } catch (Exception e) {
                    LogUtil.e(sTAG, "prepareImg --Exception " + targetSize.toString(), e);
                    // Any other failure returns null, so run leaves this uri out.
                    return null;
                }
            } while (true);
        } finally {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        return null;
    }

    private String saveBitmap(Bitmap bmp, int limit) {
        String extensionName = extension;
        return CameraImageHelper.saveBitmapWithLimit(bmp, "/daldafen/image", extensionName, limit);
    }
}
