/*
 * Turns one image, given either as a file path or as a content Uri, into a JSON object holding a
 * base64 copy of the re-encoded image. process() first resolves a Uri to a real path, then
 * optionally copies the file to a newly generated location. It reads the rotation and dimensions
 * from disk, scales and optionally rotates through BitmapUtils, and compresses with the configured
 * format and quality. It returns null when no path can be resolved or the copy fails, and throws
 * when compression fails. process() overwrites fileName as it runs, so later calls on the same
 * instance start from the resolved or copied path.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils.imagepick;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.BitmapUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.Base64Utility;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import com.alibaba.fastjson.JSONObject;

public class ImageProcesser {

    private static final String sTAG = "ImageProcesser";

    private int reqWidth;
    private int reqHeight;
    private String mimeType;
    private int quality;

    private String fileName; // 原图片路径
    /**
     * Set only by the Uri constructor; when non-null, process() resolves it to a path and replaces
     * fileName with the result.
     */
    private Uri fileUri;

    private boolean needRotate;
    private boolean needCopy;

    public ImageProcesser(String fileName,
                          boolean needCopy,
                          boolean needRotate,
                          int reqWidth,
                          int reqHeight,
                          int quality,
                          String mimeType) {
        this.fileName = fileName;
        this.needCopy = needCopy;
        this.needRotate = needRotate;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.mimeType = mimeType;
        this.quality = quality;
    }

    public ImageProcesser(Uri fileUri,
                          boolean needCopy,
                          boolean needRotate,
                          int reqWidth,
                          int reqHeight,
                          int quality,
                          String mimeType) {
        this.fileUri = fileUri;
        this.needCopy = needCopy;
        this.needRotate = needRotate;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.mimeType = mimeType;
        this.quality = quality;
    }

    /**
     * A null result means the Uri gave no usable path or the copy failed; errors from scaling or
     * compression propagate, and the finally block still recycles the bitmap.
     */
    public JSONObject process() throws Exception {
        Bitmap bm = null;
        ByteArrayOutputStream bs = null;
        if (fileUri != null) {
            fileName = FileTools.getRealPath(AppContext.getInstance().getContext(), fileUri);
            if (StringUtils.isBlank(fileName)) {
                LogUtil.w(sTAG, "图像文件的路径为空，无法上传图像");
                return null;
            }
        }
        File originFile;
        // When copying, every later step reads the copy, and the returned key field reports the
        // copy's absolute path rather than the source path.
        if (needCopy) {
            originFile = CameraImageHelper.generateImg("/daldafen/image");
            if (!FileTools.copyFile(new File(fileName), originFile)) {
                LogUtil.e(sTAG, "copy file failed for send pic !");
                return null;
            }
            fileName = originFile.getAbsolutePath();
        } else {
            originFile = new File(fileName);
        }
        // Rotation and bounds are read from the file on disk before decoding and passed to
        // scaleBitMap along with needRotate.
        int degree = ThumbnailUtils.getRotate(fileName);
        Rect rect = ThumbnailUtils.getWidthAndHeight(fileName);
        JSONObject json;
        try {
            bm = BitmapUtils.scaleBitMap(fileName, rect, reqWidth, reqHeight, mimeType, needRotate, degree, quality);
            bs = new ByteArrayOutputStream();
            // Only a mimeType exactly equal to "PNG" (case-sensitive) selects PNG; anything else
            // is encoded as JPEG. Android ignores the quality value for lossless PNG.
            boolean isSuccess = bm.compress(mimeType.equals("PNG") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, bs);
            if (!isSuccess) {
                throw new RuntimeException("compress failed");
            }
            // Closing a ByteArrayOutputStream keeps its buffer, so toByteArray below still returns
            // the compressed bytes.
            try {
                bs.flush();
                bs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String picName = originFile.getName();
            String base64 = Base64Utility.encode(bs.toByteArray());
            json = new JSONObject();
            json.put("base64", base64);
            // The size comes from the scaled bitmap, not the original file, joined by an
            // underscore, e.g. 800_600.
            json.put("size", bm.getWidth() + "_" + bm.getHeight());
            json.put("name", picName);
            json.put("key", fileName);
        } finally {
            // Frees the bitmap's pixel memory even when compression threw; the bitmap is not read
            // after this point.
            if (bm != null) {
                bm.recycle();
            }
        }
        return json;
    }
}
