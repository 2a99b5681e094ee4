package com.alibaba.icbu.alisupplier.bizbase.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.opengl.GLES10;
import android.util.Log;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.intl.stream.InputStreamUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.io.InputStream;

public class LocalImageDecoder extends BaseImageDecoder {

    /**
     * Lower bound for the bitmap size cap, used when the GL query reports a smaller value.
     */
    private static final int          DEFAULT_MAX_BITMAP_DIMENSION = 2048;

    private static ImageSize          maxBitmapSize;

    static {
        // Math.max keeps the cap at 2048 or more, even if the query leaves the array at 0; the
        // same value is used for width and height.
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int maxBitmapDimension = Math.max(maxTextureSize[0], DEFAULT_MAX_BITMAP_DIMENSION);
        maxBitmapSize = new ImageSize(maxBitmapDimension, maxBitmapDimension);
    }

    /**
     * Example, 4000x3000 source and 500x500 target: FIT_INSIDE power-of-2 halves to 2000x1500,
     * then doubles scale to 2 and 4, and stops once 500 and 375 no longer exceed 500, giving 4.
     * Non-power FIT_INSIDE gives max(8,6)=8. CROP power-of-2 also stops at 4, and non-power CROP
     * gives min(8,6)=6. A zero target dimension makes the non-power branches throw
     * ArithmeticException.
     */
    private static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale, boolean maxTextureLimit) {
        final int srcWidth = srcSize.getWidth();
        final int srcHeight = srcSize.getHeight();
        final int targetWidth = targetSize.getWidth();
        final int targetHeight = targetSize.getHeight();

        int scale = 1;
        switch (viewScaleType) {
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    final int halfWidth = srcWidth / 2;
                    final int halfHeight = srcHeight / 2;
                    while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) { // ||
                        scale *= 2;
                    }
                } else {
                    scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight); // max
                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    final int halfWidth = srcWidth / 2;
                    final int halfHeight = srcHeight / 2;
                    while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) { // &&
                        scale *= 2;
                    }
                } else {
                    scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight); // min
                }
                break;
        }

        // Integer division gives 0 when the source is smaller than the target (300/500), and a
        // sample size must be at least 1.
        if (scale < 1) {
            scale = 1;
        }
        // Applied after the view-based scale, so the cap can only raise the scale, never lower it.
        if (maxTextureLimit) {
            scale = considerMaxTextureSize(srcWidth, srcHeight, scale, powerOf2Scale);
        }
        return scale;
    }

    /**
     * Raises the scale until both scaled sides fit within maxBitmapSize. With a 2048 cap and a
     * 5000x1000 source starting at scale 1, power-of-2 mode goes 2 (2500 still too wide) then 4
     * (1250), while step mode goes 2, then 3 (1666).
     */
    private static int considerMaxTextureSize(int srcWidth, int srcHeight, int scale, boolean powerOf2) {
        final int maxWidth = maxBitmapSize.getWidth();
        final int maxHeight = maxBitmapSize.getHeight();

        while ((srcWidth / scale) > maxWidth || (srcHeight / scale) > maxHeight) {
            if (powerOf2) {
                scale *= 2;
            } else {
                scale += 1;
            }
        }

        return scale;
    }


    /**
     * Takes the inherited two-argument options path, and exceptions propagate to the caller,
     * unlike the overload that takes an ImageInfo.
     */
    @Override
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        Bitmap decodedBitmap;
        ImageFileInfo imageInfo;

        InputStream imageStream = getImageStream(imageDecodingInfo);

        try {
            // Reading size and rotation consumes the stream, so resetStream is needed before the
            // real decode reads pixels.
            imageInfo = defineImageSizeAndRotation(imageStream, imageDecodingInfo);
            imageStream = resetStream(imageStream, imageDecodingInfo);
            BitmapFactory.Options decodingOptions = prepareDecodingOptions(imageInfo.imageSize, imageDecodingInfo);
            decodedBitmap = BitmapFactory.decodeStream(imageStream, null, decodingOptions);
        } finally {
            IoUtils.closeSilently(imageStream);
        }

        // A null bitmap is logged and returned as null, and orientation is applied only to a
        // successful decode.
        if (decodedBitmap == null) {
            L.e("Image can't be decoded [%s]", imageDecodingInfo.getImageKey());
        } else {
            decodedBitmap = considerExactScaleAndOrientatiton(decodedBitmap, imageDecodingInfo, imageInfo.exif.rotation, imageInfo.exif.flipHorizontal);
        }
        return decodedBitmap;
    }

    /**
     * Size comes from the stream, and rotation and flip are read from EXIF at the URI's file path.
     * The result carries only MyImageFileInfo, and its maxTextureLimit is false until
     * setMaxTextureLimit is called.
     */
    public ImageInfo getImageInfo(ImageDecodingInfo imageDecodingInfo) throws IOException {
        ImageFileInfo imageInfo;
        MyImageFileInfo myImageInfo;
        InputStream imageStream = getImageStream(imageDecodingInfo);
        try {
            imageInfo = defineImageSizeAndRotation(imageStream, imageDecodingInfo);
            String exifPath = imageDecodingInfo.getImageUri();
            if (exifPath != null && exifPath.startsWith("file://")) {
                exifPath = exifPath.substring(7);
            }
            myImageInfo = new MyImageFileInfo(imageInfo.imageSize, myDefineExifOrientation(exifPath));
        } finally {
            IoUtils.closeSilently(imageStream);
        }
        return new ImageInfo(myImageInfo);
    }

    @Override
    public InputStream getImageStream(ImageDecodingInfo decodingInfo) throws IOException {
        String imageUri = decodingInfo.getImageUri();
        if (StringUtils.isBlank(imageUri)) {
            return null;
        }
        if (imageUri.startsWith("file://")){
            imageUri = imageUri.substring(7, imageUri.length());
        }

        return InputStreamUtil.openStream(imageUri);
    }

    /**
     * Maps the EXIF orientation tag to clockwise rotation degrees plus a horizontal-flip flag, so
     * TRANSPOSE becomes flip with 270 and FLIP_VERTICAL becomes flip with 180. A missing or
     * unlisted tag, or an IOException while reading, leaves 0 and false, so the caller always gets
     * a result.
     */
    public MyExifInfo myDefineExifOrientation(String imageUri) {
        int rotation = 0;
        boolean flip = false;
        try {
            ExifInterface exif = new ExifInterface(imageUri);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flip = true;
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    flip = true;
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    flip = true;
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    flip = true;
                    rotation = 90;
                    break;
            }
        } catch (IOException e) {
            L.w("Can't read EXIF tags from file [%s]", imageUri);
        }
        return new MyExifInfo(rotation, flip);
    }

    /**
     * NONE keeps full size, NONE_SAFE uses the library's minimum safe sample size, and every other
     * scale type is computed against the target size, with power-of-2 stepping only for
     * IN_SAMPLE_POWER_OF_2. maxTextureLimit decides whether the GL-based cap is applied.
     */
    public BitmapFactory.Options prepareDecodingOptions(ImageSize srcImageSize, ImageDecodingInfo imageDecodingInfo, boolean maxTextureLimit) {
        ImageScaleType scaleType = imageDecodingInfo.getImageScaleType();
        int scale = 1;
        if (scaleType == ImageScaleType.NONE) {
            scale = 1;
        } else if (scaleType == ImageScaleType.NONE_SAFE) {
            scale = ImageSizeUtils.computeMinImageSampleSize(srcImageSize);
        } else {
            ImageSize targetSize = imageDecodingInfo.getTargetSize();
            boolean powerOf2 = scaleType == ImageScaleType.IN_SAMPLE_POWER_OF_2;
            scale = computeImageSampleSize(srcImageSize, targetSize, imageDecodingInfo.getViewScaleType(), powerOf2, maxTextureLimit);
        }
        // Logs only when subsampling happens and logging was enabled in the constructor.
        if (scale > 1 && loggingEnabled) {
            L.d("Subsample original image (%1$s) to %2$s (scale = %3$d) [%4$s]", srcImageSize, srcImageSize.scaleDown(scale), scale, imageDecodingInfo.getImageKey());
        }

        // inSampleSize is written into the options object obtained from imageDecodingInfo, and
        // that same object is returned.
        BitmapFactory.Options decodingOptions = imageDecodingInfo.getDecodingOptions();
        decodingOptions.inSampleSize = scale;
        return decodingOptions;
    }

    /**
     * With null imageInfo, the size and rotation come from the stream and the texture cap is on.
     * With an ImageInfo, the stored size and orientation are used, but the stream is still reset
     * before decoding. An ImageInfo from getImageInfo carries only MyImageFileInfo, so imageInfo1
     * stays null and the imageInfo2 fields are used below.
     */
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo, ImageInfo imageInfo) throws IOException {
        Bitmap decodedBitmap = null;
        ImageFileInfo imageInfo1 = null;
        MyImageFileInfo imageInfo2 = null;
        InputStream imageStream = getImageStream(imageDecodingInfo);
        try {
            try {
                if (imageInfo != null){
                    imageInfo2 = imageInfo.myImageFileInfo;
                }
                if (imageInfo != null) {
                    imageInfo1 = imageInfo.imageFileInfo;
                }else {
                    imageInfo1 = defineImageSizeAndRotation(imageStream, imageDecodingInfo);
                }
                imageStream = resetStream(imageStream, imageDecodingInfo);
                // A caller-supplied ImageInfo keeps the cap off unless setMaxTextureLimit(true)
                // was called on it.
                BitmapFactory.Options decodingOptions = prepareDecodingOptions(imageInfo1==null ? imageInfo2.imageSize : imageInfo1.imageSize, imageDecodingInfo, imageInfo ==null || imageInfo.maxTextureLimit);
                decodedBitmap = BitmapFactory.decodeStream(imageStream, null, decodingOptions);
            } catch (Exception e) {
                Log.e("cmm", e.getMessage()+"", e);
            }
        } finally {
            IoUtils.closeSilently(imageStream);
        }

        if (decodedBitmap == null) {
            L.e("Image can't be decoded [%s]", imageDecodingInfo.getImageKey());
        } else {
            // Takes rotation and flip from whichever holder is set, preferring the base-class
            // ImageFileInfo.
            decodedBitmap = considerExactScaleAndOrientatiton(decodedBitmap, imageDecodingInfo, imageInfo1 == null ? imageInfo2.exif.rotation : imageInfo1.exif.rotation,

                    imageInfo1 == null ? imageInfo2.exif.flipHorizontal :imageInfo1.exif.flipHorizontal);
        }
        return decodedBitmap;
    }

    /**
     * loggingEnabled is passed to the base class and also gates the subsampling debug log in
     * prepareDecodingOptions.
     */
    public LocalImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    /**
     * Returns null when no ImageInfo is given; otherwise builds options from its stored size
     * through the inherited two-argument prepareDecodingOptions.
     */
    public BitmapFactory.Options getOptions(ImageDecodingInfo imageDecodingInfo , ImageInfo imageInfo){
        return  imageInfo == null ? null : prepareDecodingOptions(imageInfo.getImageSize(), imageDecodingInfo);
    }

    /**
     * Holds one of two size-and-orientation holders, depending on which constructor was used.
     * Every getter reads imageFileInfo when it is set and falls back to myImageFileInfo.
     * maxTextureLimit starts false.
     */
    public static class ImageInfo {

        private ImageFileInfo imageFileInfo;
        private MyImageFileInfo myImageFileInfo;
        private boolean maxTextureLimit;

        public ImageInfo(ImageFileInfo imageFileInfo){
          this.imageFileInfo = imageFileInfo;
        }

        public ImageInfo(MyImageFileInfo myImageFileInfo){
            this.myImageFileInfo = myImageFileInfo;
        }

        public boolean getFlipHorizontal(){
            if(imageFileInfo!= null){
                return imageFileInfo.exif.flipHorizontal;
            }else {
                return myImageFileInfo.exif.flipHorizontal;
            }
        }

        public ImageSize getImageSize(){
            if(imageFileInfo!= null){
                return imageFileInfo.imageSize;
            }else {
                return myImageFileInfo.imageSize;
            }
        }

        public int getRotation(){
            if(imageFileInfo!= null){
                return imageFileInfo.exif.rotation;
            }else {
                return myImageFileInfo.exif.rotation;
            }
        }

        /**
         * Must be called before the ImageInfo is passed to decode(info, ImageInfo) to turn on the
         * texture cap for that decode.
         */
        public void setMaxTextureLimit(boolean maxTextureLimit) {
            this.maxTextureLimit = maxTextureLimit;
        }
    }

    /**
     * Information about image file: size and EXIF orientation
     *
     */
    public static class MyImageFileInfo {
        public final ImageSize imageSize;
        public final MyExifInfo exif;

        public MyImageFileInfo(ImageSize imageSize, MyExifInfo exifInfo) {
            this.imageSize = imageSize;
            this.exif = exifInfo;
        }
    }

    /**
     * Information for EXIF tags
     *
     */
    public static class MyExifInfo {
        /**
         * Degrees of clockwise rotation, one of 0, 90, 180 or 270 when produced by
         * myDefineExifOrientation.
         */
        public final int rotation;
        public final boolean flipHorizontal;

        /**
         * Default means no rotation and no flip.
         */
        public MyExifInfo() {
            this.rotation = 0;
            this.flipHorizontal = false;
        }

        public MyExifInfo(int rotation, boolean flipHorizontal) {
            this.rotation = rotation;
            this.flipHorizontal = flipHorizontal;
        }
    }
}
