/*
 * Shows a list of CacheFile entries, received serialized in the launch intent, as swipeable pages
 * in a ViewPager. From a page the user can fetch the full-size original, save the shown image to
 * shared storage, delete the current entry, or open it in ActScrawler. ImagePagerAdapter builds
 * each page from a pooled layout whose ViewHolder tag keeps its views. It picks a preview source
 * from the entry and, for the "chat_message_big" module, can show local files in a
 * SubsamplingScaleImageView. State shared across pages is mCacheFiles, the adapter's per-position
 * full-load flags, and mIndownloadingProgress, which lets only one original download run at a
 * time; load outcomes go to trackSuccess and trackError.
 */
package com.alibaba.intl.android.picture;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.activity.toolbox.tools.ImageDownloadHelper;
import android.alibaba.support.base.activity.toolbox.tools.ImageDownloadLoadListener;
import android.alibaba.support.base.activity.toolbox.tools.ImageDownloadProgressListener;
import android.alibaba.support.base.activity.toolbox.tools.ImagePickerUtils;
import android.alibaba.support.imaging.model.MediaException;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;
import com.alibaba.intl.core.compat.EnvironmentCompat;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 消息附件图片预览界面.
 */
public class ActGalleryBrowser extends ParentBaseActivity implements OnClickListener, OnLongClickListener {
    /**
     * Intent extra key for the page to open first; onCreate reads it with a default of 0 and
     * initControl hands it to the pager.
     */
    public static final String INTENT_PICTURE_INDEX = "PictureIndex";
    /**
     * Intent extra key for the Serializable ArrayList of CacheFile; without it onCreate returns
     * early, so no adapter is built and pager stays null.
     */
    public static final String INTENT_CACHE_FILE_LIST = "CacheFileList";
    /**
     * Width or height value reported by the preview view when its size is not defined;
     * needUseSubsamplingScalImage treats it as a reason to take the download-and-scale path.
     */
    public static final int PHENIX_IMAGE_NOT_DEFINED_W_H = -2;
    /**
     * Main-looper handler for delayed UI steps such as hiding the preview after 1000 ms and
     * posting download progress; onDestroy removes all its callbacks and messages.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Public Downloads directory, read only by the deprecated saveMyBitmap on devices below
     * Android 10.
     */
    private final File downloadPath = EnvironmentCompat.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS);
    /**
     * Pages in pager order; null when the intent carried no list, and shrunk in place by
     * deleteCurrentCacheFile.
     */
    protected ArrayList<CacheFile> mCacheFiles = null;
    protected int index = 0;
    /**
     * Set to the position of the page most recently built by instantiateItem; the pager also
     * builds neighbouring pages, so this is not a reliable record of the visible page.
     */
    protected int currentPosition = 0;
    protected ViewPager pager;
    protected ImagePagerAdapter mImagePagerAdapter;
    /**
     * False while a RequestTask is saving, set in its onPreExecute and set back in onPostExecute
     * whatever the result.
     */
    protected boolean saveImageFinishFlag = true;
    /**
     * Shared by all pages: while true, downloadBigImageIfNeed returns at once. It is cleared on
     * fail, on load, on IOException, or 1000 ms after onEnd.
     */
    protected boolean mIndownloadingProgress = false;
    /**
     * When non-empty it is passed to each preview view, and the value "chat_message_big" selects
     * the scale-view and preview-caching path in instantiateItem.
     */
    protected String mFromBizModule;
    /**
     * Bound to the thread that creates the activity; finishUpdate posts title refreshes through
     * it.
     */
    private Handler myHandler = new Handler();

    /**
     * Sends a failed "LoadMsgResource" event carrying the current account id, the load type, the
     * error message and the file id, plus the channel, messageId and result extras from the launch
     * intent (null when the intent lacks them).
     */
    final void trackError(String type, String msg, String path) {
        Intent intent = getIntent();
        TrackMap trackMap = new TrackMap("success", "false")
                .addMap("userId", MemberInterface.getInstance().getCurrentAccountAlid())
                .addMap("type", type)
                .addMap("channel", intent.getStringExtra("channel"))
                .addMap("messageId", intent.getStringExtra("messageId"))
                .addMap("errorMsg", msg)
                .addMap("fileId", path)
                .addMap("result", intent.getStringExtra("result"));
        MonitorTrackInterface.getInstance().sendCustomEvent("LoadMsgResource", trackMap);
    }

    /**
     * Counterpart of trackError with the same event name and intent fields, adding the elapsed
     * milliseconds and whether the image came from a cache; result is fixed at 0 here rather than
     * read from the intent.
     */
    final void trackSuccess(String type, long costTime, String path, boolean isCache) {
        Intent intent = getIntent();
        TrackMap trackMap = new TrackMap("success", "true")
                                        .addMap("userId", MemberInterface.getInstance().getCurrentAccountAlid())
                                        .addMap("type", type)
                                        .addMap("channel", intent.getStringExtra("channel"))
                                        .addMap("messageId", intent.getStringExtra("messageId"))
                                        .addMap("costTime", costTime)
                                        .addMap("fileId", path)
                                        .addMap("fromCache", isCache)
                                        .addMap("result", 0);
        MonitorTrackInterface.getInstance().sendCustomEvent("LoadMsgResource", trackMap);
    }

    /**
     * Inserts a PNG row under the Pictures relative path through MediaStore, then compresses the
     * bitmap at quality 100 into the stream the resolver opens for it. Returns compress's result.
     * Flush and close failures are swallowed so they don't change that result, while failures of
     * insert or openOutputStream propagate to the caller.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean saveBitmapForQ(Bitmap bitmap, @NonNull String imgName) throws Exception {
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream outputStream = resolver.openOutputStream(uri);
        boolean saveSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        if (null != outputStream) {
            try {
                outputStream.flush();
            } catch (IOException e) {
            }
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        return saveSuccess;
    }

    /**
     * 删除当前资源文件
     */
    public int deleteCurrentCacheFile() {
        // Local copy of the visible item; it shadows the currentPosition field, which can point at
        // an off-screen neighbour.
        int currentPosition = pager.getCurrentItem();

        // Returns 0 when the list is missing or the position is past its end, the same value
        // returned after deleting the last remaining entry.
        if (mCacheFiles != null && mCacheFiles.size() > currentPosition) {
            mCacheFiles.remove(currentPosition);
            // Rebuilds the full-load flags keyed by the new positions: keys above the removed one
            // shift down by one and the removed key is dropped. Example: deleting position 1 from
            // {0:true, 2:true, 3:false} gives {0:true, 1:true, 2:false}.
            SparseBooleanArray loadState = new SparseBooleanArray();
            for (int i = 0; i < mImagePagerAdapter.mFullImageLoadState.size(); i++) {
                int key = mImagePagerAdapter.mFullImageLoadState.keyAt(i);
                if (key != currentPosition) {
                    loadState.put(key > currentPosition ? key - 1 : key,
                            mImagePagerAdapter.mFullImageLoadState.valueAt(i));
                }
            }
            mImagePagerAdapter.mFullImageLoadState = loadState;
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
            // every page against the shortened list and the re-keyed flags.
            mImagePagerAdapter.notifyDataSetChanged();
            // 跳转，如果当前是0，那么不需要跳转
            if (mCacheFiles.size() > 0) {
                // Steps back one page unless the first page was deleted. For example, deleting
                // position 3 shows position 2, while deleting position 0 stays at 0, which now
                // holds the former second entry.
                int newPosition = currentPosition;
                if (currentPosition > 0) {
                    newPosition = currentPosition - 1;
                }

                pager.setCurrentItem(newPosition);
            }
            // Remaining entry count, so a caller can tell when the list has become empty.
            return mCacheFiles.size();
        }
        return 0;
    }

    /**
     * Returns null when the element isn't a CacheFile; the list came from an unchecked cast in
     * onCreate, so the element type is tested here. A null list or an out-of-range position throws
     * from ArrayList access.
     */
    public CacheFile getCurrentCacheFile(int currentPosition) {
        Object object = mCacheFiles.get(currentPosition);
        CacheFile cacheFile = null;
        if (object instanceof CacheFile) {
            cacheFile = (CacheFile) object;
        }
        return cacheFile;
    }

    /**
     * 通过Uri获取文件名.
     */
    @Deprecated
    public String getFileNameFormURI(String uri){
        // Returns the text after the last slash, e.g. "a/b/c.png" gives "c.png" and "a/b/" gives
        // an empty string. With no slash it returns the decimal hashCode of the whole string, and
        // a null or empty input returns null.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        int lastIndex = uri.lastIndexOf("/");
        if (lastIndex != -1) {
            return uri.substring(lastIndex + 1);
        }
        return String.valueOf(uri.hashCode());
    }

    /**
     * 获取资源文件数.
     */
    public int getPagerCount() {
        // Backs the adapter's getCount, so a missing list yields zero pages instead of a
        // NullPointerException.
        return mCacheFiles != null ? mCacheFiles.size() : 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableAutofill();
        setContentView(getInitLayout());
        Intent intent = getIntent();
        //noinspection unchecked
        mCacheFiles = (ArrayList<CacheFile>) intent.getSerializableExtra(INTENT_CACHE_FILE_LIST);
        if (mCacheFiles == null) {
            return;
        }
        index = intent.getIntExtra(INTENT_PICTURE_INDEX, 0);
        initControl();
    }

    /**
     * Overridable layout id; any replacement must contain a ViewPager with id pager, because
     * initControl casts and uses it without a null check.
     */
    public int getInitLayout() {
        return R.layout.layout_activity_image_pager;
    }

    /**
     * Builds the adapter through buildAdapter, attaches it and moves to the requested index. The
     * optional divider view opens the current entry in ActScrawler when tapped.
     */
    public void initControl() {
        pager = (ViewPager) findViewById(R.id.pager);
        mImagePagerAdapter = buildAdapter();
        pager.setAdapter(mImagePagerAdapter);
        pager.setCurrentItem(index);
        View view = findViewById(R.id.id_divider_1);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOpenScrawler();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back control is handled. Image taps reach this method through onImageClicked
        // with the image view, whose id matches neither case, so they have no effect here.
        if (view.getId() == R.id.id_go_back) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        // Clearing pager makes updatePageAndSpace skip its work afterwards, and removing every
        // mHandler callback stops pending hide and progress steps from touching views after
        // destruction.
        if (pager != null) {
            pager.destroyDrawingCache();
            pager = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shows a loader's progress as a whole percentage in a page's loading text. It reaches the
     * activity only through a WeakReference and ignores updates once the activity is gone or
     * destroyed.
     */
    public static class ImageLoaderProgressListener implements IImageLoader.ImageLoaderProgressListener {

        /**
         * Created on the first in-progress update and reused afterwards, so repeated updates don't
         * allocate a new builder each time.
         */
        private StringBuilder sb;

        private final TextView imageLoadingText;

        private final WeakReference<ActGalleryBrowser> activityRef;

        public ImageLoaderProgressListener(ActGalleryBrowser activity, TextView textView) {
            super();
            activityRef = new WeakReference<>(activity);
            this.imageLoadingText = textView;
        }

        @Override
        public void onProgressChanged(String uri, float progress) {
            final ParentBaseActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // Progress is a fraction with 1 meaning done; e.g. 0.456 becomes 45.6, which the int
            // cast truncates to "45%".
            if (progress == 1) {
                imageLoadingText.setVisibility(View.GONE);
            } else {
                imageLoadingText.setVisibility(View.VISIBLE);
                if (sb == null) {
                    sb = new StringBuilder(12);
                }
                sb.setLength(0);
                sb.append((int) (progress * 100f)).append("%");
                imageLoadingText.setText(sb);
            }
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // Long presses on the page image only record a click event and consume the press;
        // saveImage is not called from here.
        if (view.getId() == R.id.image) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"onImageLongClick", null);
            return true;
        }
        return false;
    }

    /**
     * Saves one bitmap on a background thread and reports the result with a toast. As an inner
     * class it uses the activity for toasts and for saveImageFinishFlag. Callers must pass the
     * bitmap to save as the single execute argument, read as params[0].
     */
    public class RequestTask extends AsyncTask<Bitmap, Integer, Integer> {

        /**
         * Result codes passed from doInBackground to onPostExecute; anything other than the two
         * error codes is shown as success.
         */
        private static final int successCode = 0;
        private static final int unknowError = 1;
        private static final int sdcardError = 2;

        private String imageName;

        public RequestTask(String imageName) {
            this.imageName = imageName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            saveImageFinishFlag = false;
        }

        @Override
        public Integer doInBackground(Bitmap... params) {
            // A missing name falls back to the current time in milliseconds as a decimal string,
            // and the success toast then shows that name.
            if (TextUtils.isEmpty(imageName)) {
                imageName = String.valueOf(System.currentTimeMillis());
            }
            try {
                // 会判断是否已经有过下载，如果有过下载直接会复制到目标文件，没有下载本地图片数据
                String downloadFilePath = ImageDownloadHelper.getDownloadImagePath(imageName);
                // An empty path means no earlier download of this name exists, so the passed
                // bitmap is written; otherwise the downloaded file is copied and params[0] is not
                // used.
                if (TextUtils.isEmpty(downloadFilePath)) {
                    saveBitmapToDevice(params[0], imageName);
                } else {
                    ImageDownloadHelper.saveImageOrVideoByAppCache(imageName, downloadFilePath);
                }
            } catch (MediaException e1) {
                e1.printStackTrace();
                return sdcardError;
            } catch (Exception e) {
                e.printStackTrace();
                return unknowError;
            }

            return successCode;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            switch (result) {
                case sdcardError:
                    ToastUtil.showToastMessage(ActGalleryBrowser.this, R.string.sdcard_err, Toast.LENGTH_SHORT);
                    break;
                case unknowError:
                    ToastUtil.showToastMessage(ActGalleryBrowser.this, R.string.common_failed, Toast.LENGTH_SHORT);
                    break;

                default:
                    // The toast always names imageName plus ".png", whichever of the two save
                    // branches ran.
                    String savaSuccess = SourcingBase.getInstance().getApplicationContext().getString(R.string.common_success);
                    ToastUtil.showToastMessage(ActGalleryBrowser.this, savaSuccess + " " + imageName + ".png",
                                               Toast.LENGTH_LONG);
                    break;
            }

            saveImageFinishFlag = true;
        }
    }

    /**
     * Writes the bitmap as a quality-100 PNG named imgName plus ".png" in the public Pictures
     * folder. It throws MediaException for missing or read-only storage and IOException when
     * compression reports failure, so RequestTask can tell the two cases apart.
     */
    public void saveBitmapToDevice(Bitmap bitmap, String imgName) throws Exception {
        boolean sdCardExist = EnvironmentCompat.isExternalStorageAvailable();
        boolean isRead = EnvironmentCompat.isExternalStorageReadOnly();
        if (!sdCardExist || isRead) {
            throw new MediaException("ExternalStorage Error");
        }

        // Android 10 and later go through MediaStore; older versions write the file directly and
        // then ask the media scanner to index it so galleries list it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!saveBitmapForQ(bitmap, imgName)) {
                throw new IOException("Bitmap compress failed");
            }
        } else {
            File target = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), imgName + ".png");
            try {
                FileOutputStream fout = new FileOutputStream(target);
                boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                // Closed before the compress result is checked, so the stream is released when
                // compress returns false.
                fout.close();
                if (!saved) {
                    throw new IOException("Bitmap compress failed");
                }
                MediaScannerConnection.scanFile(SourcingBase.getInstance().getApplicationContext(),
                                                new String[] {target.getAbsolutePath()}, new String[] {"image/png"},
                                                null);
            } catch (FileNotFoundException e) {
                // Logged and rethrown so the caller still maps the failure to a result code.
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Saves the image shown on the page at position. The page is found through the position tag
     * that instantiateItem puts on each preview view. A missing view or drawable ends in a failure
     * toast and a monitor event.
     */
    public void saveImage(int position) {
        ImageView mImageView = (ImageView) pager.findViewWithTag(position);
        if (mImageView == null || mImageView.getDrawable() == null) {
            ToastUtil.showToastMessage(ActGalleryBrowser.this, R.string.common_failed, Toast.LENGTH_SHORT);
            MonitorTrackInterface.getInstance().sendCustomEvent("ImageGalleryBrowserMonitor",
                    new TrackMap("saveImageFailed", "localZoomableImageNull")
                            .addMap("position", position));
            return;
        }

        Bitmap createdBitmap = null;
        Drawable zoomDrawable = mImageView.getDrawable();

        try {
            // A BitmapDrawable gives its bitmap directly. Any other drawable is drawn into a new
            // ARGB_8888 bitmap at its intrinsic size, and a drawable reporting a non-positive
            // size, such as -1, makes createBitmap throw and lands in the catch.
            if (zoomDrawable instanceof BitmapDrawable) {
                // 获取原始的bitmap。
                createdBitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
            } else {
                // 非BitmapDrawable时绘制到新的Bitmap
                createdBitmap = Bitmap.createBitmap(zoomDrawable.getIntrinsicWidth(),
                        zoomDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createdBitmap);
                zoomDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                zoomDrawable.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MonitorTrackInterface.getInstance().sendCustomEvent("ImageGalleryBrowserMonitor",
                    new TrackMap("saveImageFailed", "createBitmapError").addMap("error", e.getMessage())
                            .addMap("position", position));
            // A null bitmap here makes the code below copy the cached full-image file instead.
            createdBitmap = null;
        }
        try {
            // The file name comes from the pager's current item, built from the entry's uri and
            // md5 with the "original" tag. This is the same key that getOriginalImageCache and
            // downloadBigImageIfNeed use.
            CacheFile cacheFile = mCacheFiles.get(pager.getCurrentItem());

            String imageName = ImageDownloadHelper.formatFileMd5(cacheFile.getUri(), cacheFile.getMd5(),
                                                                 "original");
            if (createdBitmap != null) {
                new RequestTask(imageName).execute(createdBitmap);
            } else {
                // Fallback without a bitmap: the full image url is treated as a file path and
                // copied only if that file exists and is non-empty.
                String oldFileName = cacheFile.getFullImageUrl();
                File file = new File(oldFileName);
                if (file.exists() && file.length() > 0) {
                    ImageDownloadHelper.saveImageOrVideoByAppCache(imageName, oldFileName);
                    ToastUtil.showToastMessage(this, SourcingBase.getInstance().getApplicationContext()
                            .getString(R.string.common_success) + " " + imageName + ".png", Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToastMessage(this, R.string.common_failed, Toast.LENGTH_SHORT);
                }
            }
        } catch (Throwable e) {
            // Any throwable in this block, including a missing list or a failed copy, ends in the
            // generic failure toast.
            ToastUtil.showToastMessage(this, R.string.common_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 把bitmap保存到内存卡.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Deprecated
    public boolean saveMyBitmap(Bitmap mBitmap, String bitName) throws IOException {
        // Deprecated variant that returns false instead of throwing on storage problems. On
        // Android 10 and later it delegates to saveBitmapForQ and turns any exception into false.
        // Older versions write into the public Downloads folder and broadcast a media scan
        // request, and errors from createNewFile still propagate as IOException.
        boolean sdCardExist = EnvironmentCompat.isExternalStorageAvailable();
        boolean isRead = EnvironmentCompat.isExternalStorageReadOnly();
        if (!sdCardExist || isRead) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                return saveBitmapForQ(mBitmap, bitName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            File createDir = downloadPath;

            if (!createDir.exists()) {
                // mkdir creates only the last directory level, so a missing parent leaves the
                // folder uncreated.
                createDir.mkdir();
            }
            File f = new File(downloadPath, bitName + ".png");
            f.createNewFile();
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 通知图库更新
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(f));
            sendBroadcast(mediaScanIntent);

            return true;
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once with this page name and its behavix flag turned off, then returned on later
        // calls.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("act_gallery_browser");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    /**
     * Factory hook called once from initControl, so a subclass can supply its own
     * ImagePagerAdapter.
     */
    public ImagePagerAdapter buildAdapter() {
        return new ImagePagerAdapter();
    }

    /**
     * 图片分页适配器.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Pool of page layouts detached by destroyItem and taken back first-in-first-out by
         * instantiateItem; it is created on the first detach.
         */
        private LinkedList<View> mCachedItemViewList;

        /**
         * Bottom navigation-bar inset in pixels, learned from the first insets callback on API 35
         * and above and applied as padding on later pages; 0 means not yet known.
         */
        private int mBottom = 0;

        private LayoutInflater inflater;
        /**
         * Per-position flag telling instantiateItem to use the full image as the page source. It
         * is set when an entry's only source is its full image url, and deleteCurrentCacheFile
         * re-keys it.
         */
        private SparseBooleanArray mFullImageLoadState;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
            mFullImageLoadState = new SparseBooleanArray();
        }

        /**
         * Checks in a background job whether a full-size copy is already reachable: in the
         * scrawler disk cache, as a downloaded original, or as a local file. When one is found it
         * shows it, using the scale view for a downloaded original or reloading the cached url
         * otherwise. When none is found, or the check throws, it offers the original-image button.
         */
        private void checkFullImageButtonShow(final ViewHolder viewHolder) {
            Async.on(ActGalleryBrowser.this, new Job<Boolean>() {
                @Override
                public Boolean doJob() throws Exception {
                    return ScrawlerManager.hasBitmapDiskCached(viewHolder.fullImageUrl)
                            || !TextUtils.isEmpty(getOriginalImageCache(viewHolder.previewImageUrl, viewHolder.fileId))
                            || isLocalFiles(viewHolder.fullImageUrl);
                }
            }).success(new Success<Boolean>() {

                @Override
                public void result(Boolean result) {
                    // The cache lookup is repeated here to tell which of the three sources made
                    // the check true.
                    final String originPath = getOriginalImageCache(viewHolder.previewImageUrl, viewHolder.fileId);
                    boolean originImageExist = !TextUtils.isEmpty(originPath);
                    final long startLoadTime = System.currentTimeMillis();
                    if (result) {
                        setImageSizeText(viewHolder);
                        if (originImageExist) {
                            // Starts a load of the preview url with empty callbacks; the decoded
                            // original is then put into both image views right after.
                            viewHolder.mPreviewImg.load(viewHolder.previewImageUrl, new IImageLoader.FetchedListener() {
                                @Override
                                public void onFailed(BasicImageLoaderParams params, String msg, Throwable error) {

                                }

                                @Override
                                public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                                }

                            });
                            viewHolder.mFullTextView.setVisibility(View.GONE);
                            trackSuccess("cacheLoadOriginImageNew",
                                    System.currentTimeMillis() - startLoadTime, viewHolder.fileId, true);
                            // Flattens the decoded original onto white; when decoding fails, the
                            // scale view is pointed at the file path instead.
                            Bitmap bitmap = drawBackgroundBitmap(originPath);
                            if (bitmap != null) {
                                viewHolder.mPreviewImg.setImageBitmap(bitmap);
                                ImageSource source = ImageSource.bitmap(bitmap);
                                viewHolder.scaleImageView.setImage(source);
                            } else {
                                ImageSource source = ImageSource.uri(originPath);
                                viewHolder.scaleImageView.setImage(source);
                            }
                            viewHolder.scaleImageView.setVisibility(View.VISIBLE);
                            // The preview stays visible for 1000 ms while the scale view takes
                            // over, then it is hidden.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.mPreviewImg.setVisibility(View.GONE);
                                }
                            }, 1000);
                        } else if (isLocalFiles(viewHolder.fullImageUrl)) {
                            // The full image is a local file, so there is nothing to fetch and
                            // only the button is hidden.
                            viewHolder.mFullTextView.setVisibility(View.GONE);
                        } else {
                            // The remaining true case is a full image in the scrawler disk cache;
                            // loading its url is tracked with fromCache set to true.
                            viewHolder.mPreviewImg.load(viewHolder.fullImageUrl, new IImageLoader.FetchedListener() {
                                @Override
                                public void onFailed(BasicImageLoaderParams params, String msg, Throwable error) {
                                    trackError("cacheLoadOriginImage", msg, viewHolder.fileId);
                                }

                                @Override
                                public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                                    trackSuccess("cacheLoadOriginImage",
                                            System.currentTimeMillis() - startLoadTime, viewHolder.fileId, true);
                                }
                            });
                        }
                    } else {
                        // No full-size copy exists, so the user is offered the download button and
                        // the size label stays hidden until a load finishes.
                        showFullImageButton(viewHolder);
                        viewHolder.mTvImageSize.setVisibility(View.GONE);
                    }
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                         @Override
                         public void error(Exception e) {
                             showFullImageButton(viewHolder);
                         }
                     }
            ).fireDbAsync();
        }

        /**
         * Downloads the original under the same "original" name that getOriginalImageCache looks
         * up, so a later rebuild of the page finds it as cached. The shared mIndownloadingProgress
         * flag makes taps on any page return at once while a download runs. Start and progress
         * updates are posted to mHandler, while onEnd and onLoad change views directly.
         */
        final void downloadBigImageIfNeed(final ViewHolder viewHolder) {
            try {
                if (mIndownloadingProgress) {
                    return;
                }
                String imageName = ImageDownloadHelper.formatFileMd5(viewHolder.previewImageUrl, viewHolder.fileId,
                                                                     "original");
                mIndownloadingProgress = true;
                final long startTime = System.currentTimeMillis();
                ImageDownloadHelper.downloadBigImage(viewHolder.fullImageUrl, imageName, new ImageDownloadProgressListener() {
                    @Override
                    public void onStart() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String text = getString(R.string.alicloud_driver_preview_downloading);
                                // The downloading string contains a "{}" placeholder, which is
                                // removed rather than filled with a value.
                                text = text.replace("{}", "");
                                viewHolder.mFullTextView.setText(text);
                            }
                        });
                    }

                    @Override
                    public void onEnd() {
                        if (isDestroyed()) {
                            return;
                        }
                        // Shows the done text, then after 1000 ms clears the download flag, hides
                        // the button and shows the size label, unless the activity was destroyed.
                        String text = getString(R.string.common_navigationbar_done);
                        viewHolder.mFullTextView.setText(text);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return;
                                }
                                mIndownloadingProgress = false;
                                viewHolder.mFullTextView.setVisibility(View.GONE);
                                setImageSizeText(viewHolder);
                            }
                        }, 1000);
                    }

                    // One builder shared by all progress posts of this download, created on the
                    // first post.
                    StringBuilder mStringBuilder = null;

                    @Override
                    public void onProgress(float progress) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return;
                                }
                                if (mStringBuilder == null) {
                                    mStringBuilder = new StringBuilder(12);
                                }
                                mStringBuilder.setLength(0);
                                // One decimal place, e.g. 0.4567 gives "45.7%". String.format uses
                                // the default locale, so the separator may be a comma. The text is
                                // not set again when it is unchanged.
                                mStringBuilder.append(String.format("%.1f%%", progress * 100));
                                if (TextUtils.equals(mStringBuilder, viewHolder.mFullTextView.getText())) {
                                    return;
                                }
                                viewHolder.mFullTextView.setText(mStringBuilder);
                            }
                        });
                    }
                }, new ImageDownloadLoadListener() {
                    @Override
                    public void onFail(String msg) {
                        // On failure only the flag is cleared and the error tracked; the button
                        // keeps its last progress text, so a tap can start a new attempt.
                        mIndownloadingProgress = false;
                        trackError("clickOnLoadOriginImageNew", msg, viewHolder.fileId);
                    }

                    @Override
                    public void onLoad(String originPath) {
                        // Shows the downloaded original in the scale view the same way the
                        // cached-original case in checkFullImageButtonShow does, then hides the
                        // preview after 1000 ms.
                        mIndownloadingProgress = false;
                        viewHolder.mFullTextView.setVisibility(View.GONE);
                        setImageSizeText(viewHolder);
                        trackSuccess("clickOnLoadOriginImageNew", System.currentTimeMillis() - startTime,
                                viewHolder.fileId, false);
                        viewHolder.scaleImageView.setVisibility(View.VISIBLE);
                        Bitmap bitmap = drawBackgroundBitmap(originPath);
                        if (bitmap != null) {
                            viewHolder.mPreviewImg.setImageBitmap(bitmap);
                            ImageSource source = ImageSource.bitmap(bitmap);
                            viewHolder.scaleImageView.setImage(source);
                        } else {
                            ImageSource source = ImageSource.uri(originPath);
                            viewHolder.scaleImageView.setImage(source);
                        }

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return;
                                }
                                viewHolder.mPreviewImg.setVisibility(View.GONE);
                            }
                        }, 1000);

                    }
                });
            } catch (IOException e) {
                mIndownloadingProgress = false;
                e.printStackTrace();
            }
        }

        /**
         * Decodes the file at full resolution and flattens it onto white; returns null for an
         * empty path or a file BitmapFactory can't decode.
         */
        private Bitmap drawBackgroundBitmap(String bitmapPath) {
            if (TextUtils.isEmpty(bitmapPath)) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);
            return drawBackgroundBitmapWithbitmap(bitmap);
        }

        /**
         * Draws the bitmap over a white fill on a new bitmap of the same size and config, so
         * transparent areas show as white. The input bitmap is left unchanged and a second
         * full-size bitmap is allocated; a null input returns null.
         */
        final Bitmap drawBackgroundBitmapWithbitmap(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }

            Bitmap backgroundBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(backgroundBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            return backgroundBitmap;
        }

        /**
         * Label made of the original-image string followed by the size in parentheses; the units
         * and rounding come from the platform's short file-size formatter.
         */
        private String getFormatImageSize(long size) {
            return getString(R.string.image_original_image) + "(" +
                    android.text.format.Formatter.formatShortFileSize(ActGalleryBrowser.this, size) + ")";
        }

        /**
         * 判断本地是否有缓存
         */
        private String getOriginalImageCache(String imagePreviewUrl, String messageId) {
            // A non-empty result means the original was downloaded earlier. The key combines the
            // preview url, the id passed as messageId (the entry's md5 at every call here) and the
            // "original" tag.
            return ImageDownloadHelper.getDownloadImagePath(ImageDownloadHelper.formatFileMd5(imagePreviewUrl,
                    messageId, "original"));
        }

        // 判断地址是否为URL，本地文件没有check period，如果有地址且可以取得文件的大小即认为为
        // 本地文件，不需要异步处理
        private boolean isLocalFiles(String fullImageUrl) {
            // True only for an existing file with non-zero length, so a remote url string, a
            // missing file or an empty file all count as not local.
            if (TextUtils.isEmpty(fullImageUrl)) return false;
            File lFile = new File(fullImageUrl);
            return lFile.exists() && lFile.length() > 0;
        }

        /**
         * Returns true for a null or empty name, a name with no dot, or a suffix after the last
         * dot of jpg, jpeg, png or gif in any case. For example, "a.PNG" and "abc" give true and
         * "a.webp" gives false.
         */
        private boolean isSupportImageExtension(String extension) {
            boolean isSupport = true;
            if (TextUtils.isEmpty(extension)) {
                return true;
            }
            int index = extension.lastIndexOf(".");
            if (index == -1) {//无后缀
                return true;
            }
            extension = extension.substring(index + 1).toLowerCase(Locale.ROOT);
            if ("jpg".equals(extension) || "jpeg".equals(extension)
                    || "png".equals(extension) || "gif".equals(extension)) {
                isSupport = true;
            } else {
                isSupport = false;
            }

            return isSupport;
        }

        /**
         * Chooses the download-and-scale path when the feature switch is on and the preview's
         * required size exceeds 4,000,000 pixels, or when either side is the -2 sentinel. E.g.
         * 2500×2000 = 5,000,000 qualifies, while 1920×1080 = 2,073,600 does not. The suffix test
         * runs on fileId.
         */
        final boolean needUseSubsamplingScalImage(final ViewHolder viewHolder) {
            if (!isSupportImageExtension(viewHolder.fileId)) {
                return false;
            }
            float maxRequiredHeight = viewHolder.mPreviewImg.getMaxRequiredHeight();
            float maxRequiredWidth = viewHolder.mPreviewImg.getMaxRequiredWidth();
            return ImagePickerUtils.isUsedSubsamplingScaleImageView()
                    && (maxRequiredHeight * maxRequiredWidth > 4000000f
                    || maxRequiredWidth == PHENIX_IMAGE_NOT_DEFINED_W_H
                    || maxRequiredHeight == PHENIX_IMAGE_NOT_DEFINED_W_H);
        }

        /**
         * Shows the original-image button, with the size when it is known, and wires its tap.
         * Large images go through downloadBigImageIfNeed, and any other image loads its full url
         * into the preview with percentage progress.
         */
        private void showFullImageButton(final ViewHolder viewHolder) {
            if (viewHolder.imageSize == 0) {
                viewHolder.mFullTextView.setText(getString(R.string.image_original_image));
            } else {
                viewHolder.mFullTextView.setText(getFormatImageSize(viewHolder.imageSize));
            }
            viewHolder.mFullTextView.setVisibility(View.VISIBLE);
            viewHolder.mFullTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (needUseSubsamplingScalImage(viewHolder)) {
                        downloadBigImageIfNeed(viewHolder);
                        return;
                    }
                    viewHolder.mPreviewImg.setProgressListener(new IImageLoader.ImageLoaderProgressListener() {

                        StringBuilder mStringBuilder = null;

                        @Override
                        public void onProgressChanged(String imgURI, float progress) {
                            if (isDestroyed()) {
                                return;
                            }
                            // Full progress shows the done text, and 1000 ms later hides the
                            // button and shows the size label, unless the activity is destroyed by
                            // then.
                            if (progress == 1) {
                                viewHolder.mFullTextView.setText(R.string.common_navigationbar_done);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        viewHolder.mFullTextView.setVisibility(View.GONE);
                                        setImageSizeText(viewHolder);
                                    }
                                }, 1000);
                            } else {
                                viewHolder.mFullTextView.setVisibility(View.VISIBLE);
                                if (mStringBuilder == null) {
                                    mStringBuilder = new StringBuilder(12);
                                }
                                mStringBuilder.setLength(0);
                                // Whole percent by truncation, e.g. 0.999 shows "99%" until
                                // progress reaches exactly 1.
                                mStringBuilder.append((int) (progress * 100)).append("%");
                                viewHolder.mFullTextView.setText(mStringBuilder);
                            }
                        }
                    });
                    final long startTime = System.currentTimeMillis();
                    viewHolder.mPreviewImg.load(viewHolder.fullImageUrl,
                            new IImageLoader.FetchedListener() {
                                @Override
                                public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
                                    viewHolder.mFullTextView.setVisibility(View.GONE);
                                    // The raw bitmap is used when flattening returns null, which
                                    // happens only for a null input.
                                    Bitmap resultBitmap = drawBackgroundBitmapWithbitmap(bitmap);
                                    if (resultBitmap != null) {
                                        viewHolder.mPreviewImg.setImageBitmap(resultBitmap);
                                    } else {
                                        viewHolder.mPreviewImg.setImageBitmap(bitmap);
                                    }
                                    trackSuccess("clickOnLoadOriginImage",
                                            System.currentTimeMillis() - startTime, viewHolder.fileId, false);
                                }

                                @Override
                                public void onFailed(BasicImageLoaderParams params, String msg, Throwable error) {
                                    trackError("clickOnLoadOriginImage", msg, viewHolder.fileId);
                                }
                            });
                }
            });
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Detaches the page and keeps its layout, with its ViewHolder tag, for the next
            // instantiateItem; instantiateItem resets its images, texts and listeners on reuse.
            View view = (View) object;
            ((ViewPager) container).removeView(view);
            //回收复用
            if (mCachedItemViewList == null) {
                mCachedItemViewList = new LinkedList<>();
            }
            mCachedItemViewList.addLast(view);

        }

        /**
         * Drops the page layouts kept for reuse. Subclasses release their own pages too.
         */
        public void onDestroy() {
            if (mCachedItemViewList != null) {
                mCachedItemViewList.clear();
            }
        }

        /**
         * Empty override of the View-typed overload; the ViewGroup overload below is the one that
         * posts the title refresh.
         */
        @Override
        public void finishUpdate(View container) {

        }

        /**
         * The layout must contain views with ids image, scaleImage, image_loading_text, full_image
         * and tv_pic_size, because instantiateItem casts and uses them.
         */
        public int getLayoutRes() {
            return R.layout.layout_item_pager_image;
        }

        @Override
        public int getCount() {
            return getPagerCount();
        }

        /**
         * POSITION_NONE for every page forces the pager to rebuild all pages on
         * notifyDataSetChanged, which deleteCurrentCacheFile relies on after shifting entries.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Builds one page. It takes a pooled layout or inflates a new one with a ViewHolder,
         * resets every view and field left from earlier use, picks the preview source and starts
         * loading. Finally it captures the position and chosen uri in click listeners on both
         * image views and adds the page at index 0 of the container.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            currentPosition = position;
            LoadableGalleryImageView previewImg;
            ViewHolder viewHolder;
            View imageLayout;
            if (mCachedItemViewList != null && mCachedItemViewList.size() > 0) {
                imageLayout = mCachedItemViewList.pollFirst();
                viewHolder = (ViewHolder) imageLayout.getTag();
            } else {
                imageLayout = inflater.inflate(getLayoutRes(), (ViewGroup) container, false);
                viewHolder = new ViewHolder();
                viewHolder.mPreviewImg = (LoadableGalleryImageView) imageLayout.findViewById(R.id.image);
                viewHolder.scaleImageView = (SubsamplingScaleImageView) imageLayout.findViewById(R.id.scaleImage);
                viewHolder.mImageLoadingText = (TextView) imageLayout.findViewById(R.id.image_loading_text);
                viewHolder.mFullTextView = (TextView) imageLayout.findViewById(R.id.full_image);
                viewHolder.mTvImageSize = (TextView) imageLayout.findViewById(R.id.tv_pic_size);
                imageLayout.setTag(viewHolder);
            }

            // On API 35 and above, a page built while mBottom is 0 registers an insets listener
            // that records the navigation-bar height as bottom padding for the size label's
            // parent. Pages built after that reuse the recorded height directly.
            if (android.os.Build.VERSION.SDK_INT >= 35) {
                if (mBottom == 0) {
                    ViewCompat.setOnApplyWindowInsetsListener(imageLayout, new OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                            int navigationHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                            mBottom = navigationHeight;
                            if (viewHolder.mTvImageSize != null) {
                                ((View) viewHolder.mTvImageSize.getParent()).setPadding(0, 0, 0, navigationHeight);
                            }
                            return insets;
                        }
                    });
                } else {
                    if (viewHolder.mTvImageSize != null) {
                        ((View) viewHolder.mTvImageSize.getParent()).setPadding(0, 0, 0, mBottom);
                    }
                }
            }

            previewImg = viewHolder.mPreviewImg;
            // Both calls clear any image a reused layout still shows from its previous page.
            previewImg.setImageDrawable(null);
            previewImg.setImageBitmap(null);
            previewImg.setKeepScale(true);
            if (!TextUtils.isEmpty(mFromBizModule)) {
                previewImg.setBizModule(mFromBizModule);
            }
            previewImg.setPageUrl("ActGalleryBrowser");
            viewHolder.mFullTextView.setVisibility(View.GONE);
            viewHolder.mTvImageSize.setVisibility(View.GONE);
            viewHolder.mImageLoadingText.setVisibility(View.GONE);
            viewHolder.position = position;
            // Reset because pooled holders still carry the previous page's values, which
            // checkFullImageButtonShow, setImageSizeText and the progress-size check below read.
            viewHolder.fullImageUrl = null;
            viewHolder.imageSize = 0;
            viewHolder.scaleImageView.setVisibility(View.GONE);
            viewHolder.mPreviewImg.setVisibility(View.VISIBLE);
            final View layout = imageLayout;
            CacheFile cacheFile = getCurrentCacheFile(position);
            final String finalRequestURI;
            // A non-CacheFile element still gets a page, added empty with no listeners.
            if (cacheFile == null) {
                //TODO item 为null，后期需要解决该问题
                ((ViewPager) container).addView(layout, 0);
                return imageLayout;
            }
            viewHolder.previewImageUrl = cacheFile.getUri();
            viewHolder.fileId = cacheFile.getMd5();
            final boolean isFullImageLoaded = mFullImageLoadState.get(position, false);
            if (!isFullImageLoaded) {
                String fullImageUrl = cacheFile.getFullImageUrl();
                if (!TextUtils.isEmpty(fullImageUrl)) {
                    viewHolder.fullImageUrl = fullImageUrl;
                    // imageSize is set only here, so only entries with a full image url can reach
                    // the 2 MiB progress threshold below.
                    viewHolder.imageSize = cacheFile.getFileSize();
                    checkFullImageButtonShow(viewHolder);
                }
            } else {
                if (cacheFile.getFileSize() != 0) {
                    viewHolder.mTvImageSize.setVisibility(View.VISIBLE);
                    viewHolder.mTvImageSize.setText(getFormatImageSize(cacheFile.getFileSize()));
                }
            }
            viewHolder.mPreviewImg.setTag(position); // 供saveImage按位置查找

            String itemUri;
            // A remote preview is looked up in the preview cache; for a local preview file itemUri
            // stays empty so the cached-preview branch is skipped.
            if (!isLocalFiles(viewHolder.previewImageUrl)) {
                itemUri = ImageDownloadHelper.getPreviewImagePath(viewHolder.previewImageUrl, viewHolder.fileId,
                                                                  "preview");
            } else {
                itemUri = "";
            }
            int cufHeight = cacheFile.getHeight();
            int cufWidth = cacheFile.getWidth();
            // 像素过多时限制宽高
            if (cufHeight * cufWidth > 16000000) {
                cufHeight = 4000;
                cufWidth = 4000;
            }
            // True when a branch leaves a uri for the image loader; the cached-preview and asset
            // branches show their image themselves.
            boolean loadStream = false;
            // Source priority: the flagged full image, then the local path, the cached preview,
            // the uri, the asset path, and last the full url or bare uri.
            if (isFullImageLoaded && !TextUtils.isEmpty(cacheFile.getFullImageUrl())) {
                itemUri = cacheFile.getFullImageUrl();
                if (cacheFile.getWidth() > 0 && cacheFile.getHeight() > 0) {
                    viewHolder.mPreviewImg.setMaxRequiredHeight(cufHeight);
                    viewHolder.mPreviewImg.setMaxRequiredWidth(cufWidth);
                }
                loadStream = true;
            } else if (!TextUtils.isEmpty(cacheFile.getLocalPath())) {
                // 使用本地地址读取图片显示
                File lFile = new File(cacheFile.getLocalPath());
                itemUri = cacheFile.getLocalPath();
                if (lFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decode reads the file's pixel size without loading pixels, for
                    // use as the required size.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(lFile.getAbsolutePath(), options);
                    viewHolder.mPreviewImg.setMaxRequiredWidth(options.outWidth);
                    viewHolder.mPreviewImg.setMaxRequiredHeight(options.outHeight);
                }
                loadStream = true;
            } else if (!TextUtils.isEmpty(itemUri)) {
                // The cached preview is decoded in full here, during the page build, and is not
                // passed to the loader.
                long startTime = System.currentTimeMillis();
                // 直接解码本地预览图缓存显示
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Bitmap originBitmap = BitmapFactory.decodeFile(itemUri, options);
                Bitmap backgroundBitmap = drawBackgroundBitmapWithbitmap(originBitmap);
                if (backgroundBitmap != null) {
                    viewHolder.mPreviewImg.setImageBitmap(backgroundBitmap);
                } else {
                    viewHolder.mPreviewImg.setImageBitmap(originBitmap);
                }
                trackSuccess("image",
                        System.currentTimeMillis() - startTime, cacheFile.getMd5(), true);
            } else if (!TextUtils.isEmpty(cacheFile.getUri())) {
                itemUri = cacheFile.getUri();

                // Uses the entry's size when both sides are positive; otherwise the uri is treated
                // as a file path and its size is read from the file's bounds.
                if (cufWidth > 0 && cufHeight > 0) {
                    viewHolder.mPreviewImg.setMaxRequiredHeight(cufHeight);
                    viewHolder.mPreviewImg.setMaxRequiredWidth(cufWidth);
                } else {
                    //这个宽高是有可能为0的，因此需要根据图片的详细信息去计算宽高的大小
                    File lFile = new File(cacheFile.getUri());
                    if (lFile.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(lFile.getAbsolutePath(), options);
                        viewHolder.mPreviewImg.setMaxRequiredWidth(options.outWidth);
                        viewHolder.mPreviewImg.setMaxRequiredHeight(options.outHeight);
                    }
                }
                loadStream = true;
            } else if (!TextUtils.isEmpty(cacheFile.getAssetPath())) {
                // Asset entries are loaded through ScrawlerManager, and itemUri is null, so click
                // handlers receive a null path.
                ScrawlerManager.load(cacheFile.getAssetPath(), viewHolder.mPreviewImg);
                itemUri = null;
            } else {
                // When the full url is the only source it is flagged for this position, so the
                // next rebuild of the page takes the first branch.
                if (!TextUtils.isEmpty(cacheFile.getFullImageUrl())) {
                    itemUri = cacheFile.getFullImageUrl();
                    viewHolder.mPreviewImg.setMaxRequiredHeight(cufHeight);
                    viewHolder.mPreviewImg.setMaxRequiredWidth(cufWidth);
                    mFullImageLoadState.put(position, true);
                } else {
                    itemUri = cacheFile.getUri();
                }
                loadStream = true;
            }
            finalRequestURI = itemUri;
            if (loadStream) {
                // Shows loading progress only for entries above 2 MiB (2,097,152 bytes).
                if (viewHolder.imageSize > 2097152L) {
                    viewHolder.mPreviewImg.setProgressListener(new ImageLoaderProgressListener(ActGalleryBrowser.this,
                            viewHolder.mImageLoadingText));
                }

                if ("chat_message_big".equals(mFromBizModule)) {
                    final long startLoadTime = SystemClock.elapsedRealtime();
                    // A local file is decoded at full size and shown in the scale view with the
                    // preview hidden; an undecodable file is handed to the scale view by path.
                    if(isLocalFiles(finalRequestURI)){
                        viewHolder.mPreviewImg.setVisibility(View.GONE);
                        viewHolder.mFullTextView.setVisibility(View.GONE);
                        trackSuccess("cacheLoadImageNew",
                                SystemClock.elapsedRealtime() - startLoadTime, viewHolder.fileId, true);
                        Bitmap bitmap = drawBackgroundBitmap(finalRequestURI);
                        if (bitmap != null) {
                            viewHolder.mPreviewImg.setImageBitmap(bitmap);
                            ImageSource source = ImageSource.bitmap(bitmap);
                            viewHolder.scaleImageView.setImage(source);
                        } else {
                            ImageSource source = ImageSource.uri(finalRequestURI);
                            viewHolder.scaleImageView.setImage(source);
                        }
                        viewHolder.scaleImageView.setVisibility(View.VISIBLE);

                    }else {
                        // A remote image is saved as a "preview" copy in a background job after
                        // loading, then shown flattened onto white; failures in either step are
                        // tracked.
                        viewHolder.mPreviewImg.load(finalRequestURI, new IImageLoader.FetchedListener() {
                            @Override
                            public void onSuccess(BasicImageLoaderParams params, final Bitmap bitmap) {
                                Async.on(ActGalleryBrowser.this, new Job<Bitmap>() {
                                    @Override
                                    public Bitmap doJob() throws Exception {
                                        final long costTime =
                                                SystemClock.elapsedRealtime() - startLoadTime;
                                        ImageDownloadHelper.savePreviewBitmapToDevice(bitmap, finalRequestURI, cacheFile.getMd5(), "preview");
                                        trackSuccess("image",
                                                costTime, cacheFile.getMd5(), false);
                                        Bitmap memoryBitmap = drawBackgroundBitmapWithbitmap(bitmap);
                                        if (memoryBitmap != null) {
                                            return memoryBitmap;
                                        }
                                        return bitmap;
                                    }
                                }).success(new Success<Bitmap>() {
                                    @Override
                                    public void result(Bitmap bitmap) {
                                        viewHolder.mPreviewImg.setImageBitmap(null);
                                        viewHolder.mPreviewImg.setImageBitmap(bitmap);
                                    }
                                }).error(new android.nirvana.core.async.contracts.Error() {
                                    @Override
                                    public void error(Exception e) {
                                        trackError("image",
                                                e.toString(), cacheFile.getMd5());
                                    }
                                }).fireDbAsync();

                            }

                            @Override
                            public void onFailed(BasicImageLoaderParams params, String msg, Throwable error) {
                                trackError("image", msg, cacheFile.getMd5());
                            }
                        });
                    }
                } else {
                    // Modules other than "chat_message_big" use a plain load with no callbacks.
                    viewHolder.mPreviewImg.load(finalRequestURI);
                }
            }

            final LoadableGalleryImageView mImageView = viewHolder.mPreviewImg;
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both views pass the preview view, so subclasses overriding onImageClicked
                    // see the same view whichever one was tapped.
                    ActGalleryBrowser.this.onImageClicked(mImageView, position, finalRequestURI);
                }

            });
            mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActGalleryBrowser.this.onImageLongClicked(mImageView, position, finalRequestURI);
                    return true;
                }
            });

            viewHolder.scaleImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActGalleryBrowser.this.onImageClicked(mImageView, position, finalRequestURI);
                }
            });

            viewHolder.scaleImageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ActGalleryBrowser.this.onImageLongClicked(mImageView, position, finalRequestURI);
                    return true;
                }
            });

            ((ViewPager) container).addView(layout, 0);
            return layout;
        }

        /**
         * A size of 0 means unknown, and the label then stays in whatever state it has.
         */
        public void setImageSizeText(ViewHolder viewHolder) {
            if (viewHolder.imageSize == 0) {
                return;
            }
            viewHolder.mTvImageSize.setVisibility(View.VISIBLE);
            viewHolder.mTvImageSize.setText(getFormatImageSize(viewHolder.imageSize));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its layout view itself, as returned by instantiateItem.
            return view.equals(object);
        }

        /**
         * Pager state is neither saved nor restored; saveState returns null.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // The title refresh is posted so it runs after the current update pass, reading the
            // page count at that later time.
            super.finishUpdate(container);
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    getBrowser().updatePageAndSpace(ImagePagerAdapter.this.getCount());
                }
            });
        }

        final ActGalleryBrowser getBrowser() {
            return ActGalleryBrowser.this;
        }
    }

    /**
     * Extension hooks: the default implementations forward the view to onClick or onLongClick and
     * ignore position and path.
     */
    public void onImageClicked(LoadableGalleryImageView view, int position, String path) {
        onClick(view);
    }

    public void onImageLongClicked(LoadableGalleryImageView view, int position, String path) {
        onLongClick(view);
    }

    /**
     * Opens ActScrawler with the visible entry under the "CacheFile" extra; a non-CacheFile
     * element is ignored.
     */
    public void onOpenScrawler() {
        CacheFile currentCacheFile = getCurrentCacheFile(pager.getCurrentItem());
        if (currentCacheFile == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ActGalleryBrowser.this, ActScrawler.class);
        intent.putExtra("CacheFile", currentCacheFile);
        ActGalleryBrowser.this.startActivity(intent);
    }

    /**
     * Holds a page layout's view references and the data of the page last built into it. It is
     * stored as the layout's tag so pooled layouts keep it, and its private constructor limits
     * creation to code inside the activity class.
     */
    public static class ViewHolder {
        public LoadableGalleryImageView mPreviewImg;
        public SubsamplingScaleImageView scaleImageView;
        public TextView mFullTextView;
        TextView mTvImageSize;
        public TextView mImageLoadingText;
        public String previewImageUrl;
        public String fullImageUrl;
        public long imageSize;
        public int position;
        public String fileId;

        private ViewHolder() {
        }
    }

    /**
     * 更新标题,如果有多张图.（1/4)
     *
     * @param pagerCount 总数
     */
    public void updatePageAndSpace(int pagerCount) {
        // Title is the one-based page over the total, e.g. the third of four pages shows "3/4". It
        // is skipped without an action bar or after onDestroy has cleared pager.
        if (getSupportActionBar() != null && pager != null) {
            getSupportActionBar().setTitle(String.valueOf(pager.getCurrentItem() + 1) + "/" + String.valueOf(
                    pagerCount));
        }
    }

}
