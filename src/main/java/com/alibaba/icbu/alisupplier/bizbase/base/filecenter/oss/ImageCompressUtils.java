/*
 * Makes a scaled, re-encoded copy of a local image in the download cache and reports its path,
 * byte size and dimensions, leaving the source file untouched. Image bounds are read first through
 * getImgWH. scaleImg then decodes through LocalImageDecoder with EXIF rotation applied, halving
 * the target size and retrying whenever decoding runs out of memory. On any failure, or when no
 * change is needed, the returned ImageInfo describes the original file.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.oss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.alibaba.icbu.alisupplier.bizbase.base.LocalImageDecoder;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.BitmapUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.FileCenterUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.File;

public class ImageCompressUtils {

    private static final String TAG = "ImageCompressUtils";

    /**
     * Result of scaleImg: path stays the original path unless a compressed copy was saved,
     * fileSize is in bytes, and all numbers stay zero when the source file is missing.
     */
    public static class ImageInfo{
        public String path;
        public long fileSize;
        public int width;
        public int height;
    }

    /**
     * 压缩图片,但不修改原图
     * @param originImgPath 原始图片路径
     * @param tW 压缩宽
     * @param tH 压缩高
     * @param qua 压缩质量(quality)
     */
    public static ImageInfo scaleImg(String originImgPath, int tW, int tH, int qua){
        LogUtil.d(TAG, "scaleImg -- path " + originImgPath + " tw " + tW+ " tH " + tH + " qua " + qua);
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.path = originImgPath;
        File file = new File(originImgPath);
        if(originImgPath == null || !file.exists()){
            LogUtil.e(TAG, "scaleImg -- file not exist! ");
            return imageInfo;
        }
        // Null here only when the file is missing, so both checks return an ImageInfo holding just
        // the path.
        Rect originWH = getImgWH(originImgPath);
        if(originWH == null){
            LogUtil.e(TAG, "scaleImg -- file not exist! ");
            return imageInfo;
        }

        imageInfo.fileSize = file.length();
        imageInfo.height = originWH.height();
        imageInfo.width = originWH.width();

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true).build();
        // A non-positive target falls back to the original dimension, e.g. tW=0, tH=800 on a
        // 3000x2000 image gives a 3000x800 bound, fitted inside.
        ImageSize targetSize = new ImageSize(tW > 0 ? tW : originWH.right, tH > 0 ? tH : originWH.bottom);
        LogUtil.d(TAG, "scaleImg -- target size " + targetSize);
        Bitmap scaledBitmap = null;
        LocalImageDecoder localImageDecoder = new LocalImageDecoder(false);
        // Only an OutOfMemoryError sends control round again; every other path breaks out after
        // one pass.
        while (true) {
            ImageDecodingInfo imageDecodingInfo = new ImageDecodingInfo("", originImgPath, "", targetSize, ViewScaleType.FIT_INSIDE, null, displayImageOptions);
            try{
                LocalImageDecoder.ImageInfo img = localImageDecoder.getImageInfo(imageDecodingInfo);
                LogUtil.d(TAG, "scaleImg -- imageInfo " + img.getImageSize()
                        + " -- rotation " + img.getRotation());
                //不需要压缩
                if(img.getRotation() == 0 && (tW <= 0 || tW >= originWH.right)
                        && (tH <= 0 || tH >= originWH.bottom) && qua <= 0){
                    LogUtil.d(TAG, "do nothing ,just return original img");
                    break;
                }
                img.setMaxTextureLimit(false);
                scaledBitmap = localImageDecoder.decode(imageDecodingInfo, img);
                if(scaledBitmap == null){
                    LogUtil.e(TAG, "decode img failed!");
                    break;
                }
                LogUtil.d(TAG, "dst img w --" + scaledBitmap.getWidth() + " - h -- " + scaledBitmap.getHeight());

                // Rescales only when both targets are positive and the decoded size differs, e.g.
                // 1200x900 decoded against a 1000x1000 target.
                if(tW > 0 && tH > 0
                        && (tW != scaledBitmap.getWidth() || tH != scaledBitmap.getHeight())){ //scale
                    scaledBitmap = BitmapUtils.scaleBitmap(scaledBitmap, tW, tH, ViewScaleType.FIT_INSIDE, false, true);
                }
                // Without a cache directory nothing is written and the original info is returned.
                String dir = FileCenterUtils.getDownloadCacheDirectory(AppContext.getInstance().getContext());
                if(dir != null){
                    String compressFileName = CameraImageHelper.saveBitmapWithLimit(scaledBitmap, dir, ".png", -1, qua);
                    if (compressFileName != null) {
                        imageInfo.path = compressFileName;
                        // Width and height are read here because the finally block recycles this
                        // bitmap before the method returns.
                        imageInfo.width = scaledBitmap.getWidth();
                        imageInfo.height = scaledBitmap.getHeight();
                        File compressFile = new File(compressFileName);
                        imageInfo.fileSize = compressFile.length();
                    }
                    break;
                }
                break;
            }catch (OutOfMemoryError e) {
                // Each retry halves both sides, e.g. 2000x1500 becomes 1000x750, then 500x375.
                targetSize = new ImageSize(targetSize.getWidth() / 2, targetSize.getHeight() / 2);
                LogUtil.e(TAG, "prepareImg --OutOfMemoryError -- down size to " + targetSize.toString(), e);
            } catch (Exception e) {
                LogUtil.e(TAG, "prepareImg --Exception " + targetSize.toString(), e);
                break;
            } finally {
                // Runs on every pass, so no decoded bitmap outlives the call; callers get only the
                // saved file.
                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
            }
        }
        return imageInfo;
    }

    /**
     * 获取图片宽高
     * @return right:w bottom:h
     */
    public static Rect getImgWH(String imgPath){
        if(imgPath == null || !new File(imgPath).exists()){
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is parsed: decodeFile allocates no pixels and just fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        // Anchored at the origin so right equals width and bottom equals height, which scaleImg
        // reads directly.
        return new Rect(0, 0,options.outWidth, options.outHeight);
    }

}
