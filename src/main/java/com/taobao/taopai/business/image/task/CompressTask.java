/*
 * Prepares one picked image for later use, off the main thread. doInBackground copies the media's
 * path, sequence and id into an Image. It then either keeps the file as it is, or decodes it
 * downsampled to the size from BitmapSizeUtil.getSize, rotates it by the degree
 * Utils.readExifInterface returns, and writes it to the disk cache. Every return goes through
 * supportAndroidQ_CopyImage. On Android Q that method copies the final path into the app cache
 * and, on success, points the Image at the copy.
 */
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.utils.NormalUtil;

import java.io.File;

public class CompressTask extends AsyncTask<MediaImage, Void, Image> {

    private Context mContext;

    private Config mConfig;

    public CompressTask(Context mContext) {
        this.mContext = mContext;
        // The config is read once per task from the Pissarro singleton. Its GIF flag decides
        // whether GIFs skip decoding.
        mConfig = Pissarro.instance().getConfig();
    }

    @Override
    public Image doInBackground(MediaImage... params) {
        // Only the first argument is processed; any further MediaImages are ignored.
        MediaImage media = params[0];
        String path = media.getPath();
        Image image = new Image();
        image.setPath(path);
        image.setSequence(media.getSequence());
        image.id = media.getId();
        int degree = Utils.readExifInterface(path);

        // Allowed GIFs are passed through untouched, because a BitmapFactory decode would keep
        // only one frame.
        if (mConfig.isSupportGif() && MimeTypeCompat.isGIFType(media.getMimeType())) {
            return supportAndroidQ_CopyImage(image);
        }

        BitmapSize target = BitmapSizeUtil.getSize(mContext);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only decode: it fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that is within the target, of a supported type and unrotated is kept without
        // re-encoding. Any non-zero degree forces the decode path so the rotation is applied to
        // the pixels.
        if (options.outWidth <= target.getWidth()
                && options.outHeight <= target.getHeight()
                && MimeTypeCompat.isSupportType(media.getMimeType()) && degree == 0) {
            return supportAndroidQ_CopyImage(image);
        }
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, target.getWidth(), target.getHeight());
        options.inJustDecodeBounds = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A null result means the file could not be decoded, so the original path is kept.
            if (bitmap == null)
                return supportAndroidQ_CopyImage(image);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(degree);
                // The rotated result replaces the reference. For 90 or 270 degrees its width and
                // height are swapped.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // The name is the numeric sum of the current millis and this task's hash, so 1000 + 7
            // gives "1007". On success the Image points at the cached file instead of the source.
            String fileName = String.valueOf(System.currentTimeMillis() + hashCode());
            String storePath = DiskLruCacheHelper.syncStoreBitmap(mContext, bitmap, fileName);
            image.setPath(storePath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return supportAndroidQ_CopyImage(image);
    }

    private Image supportAndroidQ_CopyImage(Image image) {
        // Below Android Q the path is returned unchanged.
        if (!NormalUtil.isAndroidQ())
            return image;

        try {
            // The path is parsed as a Uri and opened read-only through the ContentResolver. Each
            // copy goes to cache/q_copy under a millisecond-stamped name.
            AssetFileDescriptor afd = mContext.getContentResolver().openAssetFileDescriptor(Uri.parse(image.getPath()), "r");
            File dest = new File(mContext.getCacheDir(), "q_copy/" + System.currentTimeMillis());
            dest.getParentFile().mkdirs();
            FileUtil.copy(dest, afd.getParcelFileDescriptor());
            image.setPath(dest.getAbsolutePath());
        } catch (Throwable throwable) {
            String msg = throwable.toString();
        }
        return image;
    }
}
