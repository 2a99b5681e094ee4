/*
 * Image editor screen reached by route. It loads a local file or a remote URL into the ImgView and
 * maps toolbar callbacks (mode, color, text, undo, clip) onto ImgView calls. On done it writes the
 * edited bitmap to a JPEG file on a background queue, then returns the path and a CacheFile to the
 * caller as the activity result. Callers start it with startLocal or startRemote and read the
 * EXTRA_IMAGE_* keys back from the result intent.
 */
package android.alibaba.support.imaging;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.support.analytics.PageTrackInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import android.alibaba.support.imaging.core.ImgMode;
import android.alibaba.support.imaging.core.ImgText;
import android.alibaba.support.imaging.view.ImgView;
import android.alibaba.support.util.FileUtil;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.nirvana.core.cache.DiskManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alibaba.intl.stream.InputStreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RouteScheme(scheme_host = "image_edit")
public final class ImageEditActivity extends ImageEditBaseActivity {

    /**
     * Intent extra keys; the source path and save path keys are read on input and written again
     * into the result intent.
     */
    public static final String EXTRA_IMAGE_SOURCE_PATH = "IMAGE_SOURCE_PATH";
    public static final String EXTRA_IMAGE_REMOTE_URL = "IMAGE_REMOTE_URL";

    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";
    public static final String EXTRA_IMAGE_SAVE_CACHE_FILE = "IMAGE_SAVE_CACHE_FILE";
    public static final String EXTRA_IMAGE_SOURCE_PAGE = "source";

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    /**
     * Opens the editor for a file path; savePath may be empty, in which case onDoneClick picks a
     * file in the app_temp cache.
     */
    public static void startLocal(
            Activity activity, String sourcePath, String savePath, int requestCode) {
        Intent intent = new Intent(activity, ImageEditActivity.class);
        intent.putExtra(EXTRA_IMAGE_SOURCE_PATH, sourcePath);
        intent.putExtra(EXTRA_IMAGE_SAVE_PATH, savePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the editor for an image URL; loadBitmap falls back to the URL only when there is no
     * source path and no existing file at the save path.
     */
    public static void startRemote(
            Activity activity, String remoteUrl, String savePath, int requestCode) {
        Intent intent = new Intent(activity, ImageEditActivity.class);
        intent.putExtra(EXTRA_IMAGE_REMOTE_URL, remoteUrl);
        intent.putExtra(EXTRA_IMAGE_SAVE_PATH, savePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onColorChanged(int color) {
        mImgView.setPenColor(color);
    }

    @Override
    public void onTextLayerDone(ImgText imgText) {
        mImgView.addStickerText(imgText);
    }

    /**
     * Tapping the active mode again turns it off by switching to NONE; entering CLIP also sets the
     * op display to 1.
     */
    @Override
    public void onModeClick(ImgMode mode) {
        if (mImgView.getMode() == mode) {
            mode = ImgMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();
        if (mode == ImgMode.CLIP) {
            setOpDisplay(1);
        }
    }

    /**
     * Undo only applies to doodle and mosaic strokes; in any other mode the tap does nothing.
     */
    @Override
    public void onUndoClick() {
        ImgMode mode = mImgView.getMode();
        if (mode == ImgMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == ImgMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    @Override
    public void onResetClipClick() {
        mImgView.resetClip();
    }

    @Override
    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    @Override
    public void onCancelClipClick() {
        mImgView.cancelClip();
        // The display follows the mode ImgView reports after cancelling: 1 if it is still CLIP,
        // otherwise 0.
        setOpDisplay(mImgView.getMode() == ImgMode.CLIP ? 1 : 0);
    }

    @Override
    public void onDoneClipClick() {
        mImgView.doClip();
        // Same rule as in onCancelClipClick, applied after the clip is done.
        setOpDisplay(mImgView.getMode() == ImgMode.CLIP ? 1 : 0);
    }

    @Override
    public void onCancelClick() {
        finish();
    }

    /**
     * Resolves a save path, then saves on the default queue. The activity finishes on every path,
     * with RESULT_OK and the saved file only if the bitmap was written.
     */
    @Override
    public void onDoneClick() {
        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        String savePath = intent.getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        // With no path from the caller, the file name is built as fileName + "." + extension in
        // the app_temp disk cache, using jpg when the source name has no extension.
        if (TextUtils.isEmpty(savePath)) {
            String sourceImgPath = intent.getStringExtra(EXTRA_IMAGE_SOURCE_PATH);
            String fileName = FileUtil.getFileName(sourceImgPath);
            String extensionName = FileUtil.getExtensionName(fileName);
            if (TextUtils.isEmpty(extensionName)) {
                extensionName = "jpg";
            }

            File cacheFile = DiskManager.getInstance().getFile("app_temp", fileName + "." + extensionName);
            // If no cache file is returned, savePath stays empty, so the FileOutputStream open
            // below throws and the catch turns it into RESULT_CANCELED.
            if (cacheFile != null) {
                savePath = cacheFile.getPath();
            }
        }

        // Copied into a local that is never reassigned so the anonymous Job can capture it.
        String path = savePath;
        Async.on(this, new Job<Object>() {
            @Override
            public Object doJob() {
                // A null bitmap skips the write and ends the screen as cancelled.
                Bitmap bitmap = mImgView.saveBitmap();
                if (bitmap != null) {
                    FileOutputStream output = null;
                    boolean saved = false;
                    try {
                        output = new FileOutputStream(path);
                        // Always encoded as JPEG at quality 80, whatever extension the path has.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
                        output.flush();
                        saved = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                    // A failed write still recycles the bitmap before cancelling, so it is
                    // released on both exits of this branch.
                    if (!saved) {
                        bitmap.recycle();
                        setResult(RESULT_CANCELED);
                        finish();
                        return null;
                    }

                    CacheFile cacheFile = new CacheFile();
                    cacheFile.setAssetPath(path);
                    // The file size is read after the stream is closed, so it covers the flushed
                    // JPEG.
                    cacheFile.setFileSize(new File(path).length());

                    bitmap.recycle();

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_IMAGE_SAVE_PATH, path);
                    // The original source path goes back with the result, next to the saved path.
                    intent.putExtra(EXTRA_IMAGE_SOURCE_PATH, getIntent().getStringExtra(EXTRA_IMAGE_SOURCE_PATH));
                    intent.putExtra(EXTRA_IMAGE_SAVE_CACHE_FILE, cacheFile);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                return null;
            }
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * Picks the image to show and starts an asynchronous load into imgView. Returns true once a
     * load has started, and false when the intent has neither a usable path nor a URL.
     */
    @Override
    public boolean loadBitmap(final ImgView imgView) {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        String sourceImgPath = intent.getStringExtra(EXTRA_IMAGE_SOURCE_PATH);
        String path = intent.getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        // An existing file at the save path takes priority over the source path, so an earlier
        // saved edit is reopened instead of the original.
        if (!TextUtils.isEmpty(path) && MediaStoreUtil.isFilePathExists(path)) {
            sourceImgPath = path;
        }

        if (!TextUtils.isEmpty(sourceImgPath)) {
            InputStream inputStream = null;
            int width = 0;
            int height = 0;

            try {
                inputStream = InputStreamUtil.openStream(sourceImgPath);
                // inJustDecodeBounds reads only the header for width and height, without
                // allocating pixels; if opening or decoding fails, both stay 0.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                width = options.outWidth;
                height = options.outHeight;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            int maxWidth = ImageLoaderUtils.getMaxWidthForLoadableImageView(this);
            int maxHeight = ImageLoaderUtils.getMaxHeightForLoadableImageView(this);
            int requestWidth = maxWidth, requestHeight = maxHeight;
            // Example: an 800x600 image with limits of 1080x1920 is requested at 800x600, while a
            // 4000x3000 image, or one whose size could not be read, is requested at the limits.
            if (width > maxWidth || height > maxHeight || height == 0 || width == 0) {
                // keep the maximum loadable size
            } else {
                requestWidth = width;
                requestHeight = height;
            }

            BasicImageLoaderParams params = new BasicImageLoaderParams(
                    ScrawlerManager.wrapFile(sourceImgPath));
            params.setMaxRequiredWidth(requestWidth);
            params.setMaxRequiredHeight(requestHeight);
            // The cache is skipped so the file is read fresh each time, which matters when the
            // same save path was just rewritten.
            params.skipCache();
            ScrawlerManager.loadBitmap(params, new IImageLoader.FetchedListener() {
                @Override
                public void onFailed(BasicImageLoaderParams params, String errorMsg, Throwable error) {

                }

                @Override
                public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                    imgView.setImageBitmap(bitmap);
                }
            });
        } else {
            String url = intent.getStringExtra(EXTRA_IMAGE_REMOTE_URL);
            if (!TextUtils.isEmpty(url)) {
                ScrawlerManager.loadBitmap(url, new IImageLoader.FetchedListener() {
                    @Override
                    public void onFailed(BasicImageLoaderParams params, String errorMsg, Throwable error) {

                    }

                    @Override
                    public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                        imgView.setImageBitmap(bitmap);
                    }
                });
                // Returns before the download finishes; the bitmap is set later in onSuccess.
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Created once and reused; behavix tracking is turned off for this page.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("act_image_edit");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
}
