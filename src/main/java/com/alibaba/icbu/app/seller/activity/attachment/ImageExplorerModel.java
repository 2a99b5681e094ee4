/*
 * Loads images from the MediaStore for a picker: folders grouped by bucket, the images in one
 * folder, thumbnails shown asynchronously in ImageViews, and compressed copies. One process-wide
 * instance is reference counted: getStrongInstance sets up the handler, two single-thread
 * executors, a memory LRU cache and the compress helper on the first reference, and release tears
 * them down when the count returns to zero. getWeakInstance adds no reference, so it relies on
 * some strong holder still existing. A thumbnail load decodes on the image thread, then posts to
 * the handler. There the view's tag is checked so that a recycled view keeps only its latest
 * request, and a per-view task map cancels any earlier load for the same view.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.collection.LruCache;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageExplorerModel {
    public static final String MIME_TYPE_JPEG = "image/jpeg";
    public static final String MIME_TYPE_PNG = "image/png";
    public static final String MIME_TYPE_GIF = "image/gif";
    private static final String[] ACCEPTABLE_IMAGE_TYPES = new String[]{
            MIME_TYPE_JPEG, MIME_TYPE_PNG, MIME_TYPE_GIF};
    private static final String THUMB_PREFIX = "thumb_";

    Context mContext;
    private Handler mHandler;
    private ExecutorService mImageThreadPool;
    private ExecutorService mCompressThreadPool;
    private LruCache<String, Bitmap> mBitmapCache;
    private Map<ImageView, LoadImageTask> mTaskMap;
    ImageCompressHelper mCompressHelper;

    /**
     * Holder class idiom: the instance is created when Holder is first loaded, and class
     * initialisation makes that creation thread-safe without locking.
     */
    static class Holder{
        private static final ImageExplorerModel sInstance = new ImageExplorerModel();

        private Holder(){}
    }

    public static ImageExplorerModel getStrongInstance(Context context){
        ImageExplorerModel model = Holder.sInstance;
        model.alloc(context);
        return model;
    }

    /**
     * Does not touch mRefs; with no strong reference held, the pools, cache and context may be
     * null.
     */
    public static ImageExplorerModel getWeakInstance(){
        return Holder.sInstance;
    }

    private ImageExplorerModel(){}

    /**
     * Number of strong holders; it is changed only while holding this object's lock, since alloc
     * synchronizes on this and release is a synchronized method.
     */
    private int mRefs = 0;
    private void alloc(Context context){
        synchronized (this){
            if(mRefs == 0){
                mContext = context.getApplicationContext();
                // A no-argument Handler binds to the looper of the thread calling alloc, so the
                // first strong reference must come from a looper thread such as the main thread;
                // load results are posted there.
                mHandler = new Handler();
                mImageThreadPool = Executors.newSingleThreadExecutor();
                mCompressThreadPool = Executors.newSingleThreadExecutor();
                initCache();
                mTaskMap = new HashMap<ImageView, LoadImageTask>();
                mCompressHelper = new ImageCompressHelper();
                mCompressHelper.init(mContext);
            }
            mRefs++;
        }
    }

    /**
     * Calls made at a count of zero are ignored. At the last release, shutdownNow interrupts
     * running work and drops queued loads and compressions.
     */
    public synchronized void release(){
        if(mRefs > 0){
            mRefs--;
            if(mRefs == 0){
                mImageThreadPool.shutdownNow();
                mImageThreadPool = null;
                mCompressThreadPool.shutdownNow();
                mCompressThreadPool = null;
                mCompressHelper.clear();
                mTaskMap.clear();
                mBitmapCache.evictAll();
                mBitmapCache = null;
                mHandler = null;
            }
        }
    }

    private void initCache(){
        // The cache is sized in kilobytes, for example a 256 MB heap gives 262144 KB, of which a
        // sixteenth is 16384 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 16;
        mBitmapCache = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Reports kilobytes to match the cache size, for example 384 row bytes times 96
                // rows is 36864 bytes, or 36 KB; integer division counts a bitmap under 1 KB as 0.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    /**
     * Call from the thread that created mHandler, because mTaskMap is an unsynchronized HashMap
     * that the posted completion runnable also changes.
     */
    public void loadThumb(long imageId, ImageView imageView){
        String key = getThumbKey(imageId);
        Bitmap bitmap = mBitmapCache.get(key);

        // Cancels any load still pending for this view, so that a recycled list row is not
        // overwritten by an image from its previous position.
        LoadImageTask oldTask = mTaskMap.get(imageView);
        if(oldTask != null){
            oldTask.cancel();
            mTaskMap.remove(imageView);
        }

        // The tag is set before any load starts; setImage compares it with the task's key to
        // decide whether the result still belongs to this view.
        imageView.setTag(key);
        if(bitmap != null){
            imageView.setImageBitmap(bitmap);
        }else {
            LoadThumbTask task = new LoadThumbTask(mContext.getContentResolver(), imageId, imageView, key);
            task.runTask();
            mTaskMap.put(imageView, task);
        }
    }

    /**
     * Keyed by file path and built with needCache false, so camera thumbnails bypass the LRU cache
     * and are decoded on every call.
     */
    public void loadCameraThumb(String path, ImageView imageView){
        LoadImageTask oldTask = mTaskMap.get(imageView);
        if(oldTask != null){
            oldTask.cancel();
            mTaskMap.remove(imageView);
        }

        imageView.setTag(path);
        LoadCameraThumbTask task = new LoadCameraThumbTask(path, imageView);
        task.runTask();
        mTaskMap.put(imageView, task);
    }

    public void loadFullImage(long imageId, ImageView imageView){
        //TODO:NOT IMPLEMENT
    }

    abstract class LoadImageTask{
        final ImageView mImageView;
        /**
         * Written on the caller's thread and read on the image thread, hence volatile.
         */
        private volatile boolean mIsCanceled;
        private Runnable mRunnable;
        final String mKey;
        private final boolean mNeedCache;

        abstract Bitmap loadImage();

        LoadImageTask(ImageView imageView, String key, boolean needCache) {
            mImageView = imageView;
            mIsCanceled = false;
            mKey = key;
            mNeedCache = needCache;
        }

        /**
         * The bitmap is cached even when the task was canceled meanwhile, so a later request for
         * the same key is served from memory.
         */
        public void runTask(){
            mImageThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = loadImage();

                    if(mNeedCache && bitmap != null){
                        mBitmapCache.put(mKey, bitmap);
                    }

                    // Cancellation is checked only after loadImage returns; the decode itself
                    // always runs to the end.
                    if(!mIsCanceled){
                        setImage(bitmap);
                    }
                }
            });
        }

        /**
         * If the result was already posted, removing the callback stops it from reaching the view.
         */
        public void cancel(){
            mIsCanceled = true;
            if(mRunnable != null){
                mHandler.removeCallbacks(mRunnable);
            }
        }

        /**
         * Runs on the image thread and moves the view update to mHandler's thread. A null bitmap
         * shows the default photo, but only if the tag still matches.
         */
        protected void setImage(final Bitmap bitmap){
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    String intaginKey = (String) mImageView.getTag();
                    if(mKey.equals(intaginKey)){
                        if(bitmap != null){
                            mImageView.setImageBitmap(bitmap);
                        }else {
                            mImageView.setImageResource(R.drawable.default_photo);
                        }
                    }
                    mRunnable = null;
                    mTaskMap.remove(mImageView);
                }
            };
            mHandler.post(mRunnable);
        }
    }

    class LoadCameraThumbTask extends LoadImageTask{
        private final String mPath;
        LoadCameraThumbTask(String path, ImageView imageView) {
            super(imageView, path, false);
            mPath = path;
        }

        @Override
        Bitmap loadImage() {
            // Decodes the file at mPath through ImageUtils with 96 by 96 as the target size.
            Bitmap bitmap = ImageUtils.getScaleBitmap(mPath, 96, 96);
            return bitmap;
        }
    }

    class LoadThumbTask extends LoadImageTask{
        private final ContentResolver mResolver;
        private final long mId;
        LoadThumbTask(ContentResolver resolver, long id, ImageView imageView, String key) {
            super(imageView, key, true);
            mId = id;
            mResolver = resolver;
        }

        @Override
        Bitmap loadImage() {
            // Asks the MediaStore for the MICRO_KIND thumbnail of this image id; a null result
            // leads to the placeholder in setImage.
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mResolver, mId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            return bitmap;
        }
    }

    /**
     * For example, image id 42 gives the key "thumb_42".
     */
    String getThumbKey(long imageId){
        return THUMB_PREFIX + String.valueOf(imageId);
    }

    /**
     * Returns one FolderItem per bucket with its image count, newest bucket first by latest date
     * taken. The _ID in each grouped row comes from one of the bucket's images and serves as the
     * folder's cover thumbnail. Any query error is printed, and the list built so far, possibly
     * empty, is returned.
     */
    public List<FolderItem> getFolders(){
        List<FolderItem> resultList = new ArrayList<FolderItem>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();
        String[] projection = new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media._ID, "count(" + MediaStore.Images.Media._ID + ") as folderCount"};
        Cursor cursor = null;
        try{
            // the selection closes the provider's parenthesis early to append a group-by clause
            cursor = mContext.getContentResolver().query(uri, projection, MediaStore.Images.Media.MIME_TYPE + " in (?, ?, ?)) group by (" + MediaStore.Images.Media.BUCKET_ID,
                    ACCEPTABLE_IMAGE_TYPES, "max(" + MediaStore.Images.ImageColumns.DATE_TAKEN + ") desc");
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int thumbImageIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int folderCountIndex = cursor.getColumnIndex("folderCount");

                while (!cursor.isAfterLast()){
                    String bucketId = cursor.getString(bucketIdIndex);
                    String bucketName = cursor.getString(bucketNameIndex);
                    long thumbImageId = cursor.getLong(thumbImageIdIndex);
                    int count = cursor.getInt(folderCountIndex);

                    FolderItem item = new FolderItem(bucketName, bucketId, count, thumbImageId);
                    resultList.add(item);
                    cursor.moveToNext();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * Returns the bucket's JPEG, PNG and GIF images, newest first, and an empty list when no
     * strong reference has ever set mContext.
     */
    public List<ImageItem> getImagesByFolderId(String folderId){
        List<ImageItem> resultList = new ArrayList<ImageItem>();
        if(mContext != null){
            final String[] PROJECTION = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE };
            final String SELECTION = MediaStore.Images.Media.MIME_TYPE + " in (?, ?, ?) and " + MediaStore.Images.Media.BUCKET_ID + "=?";
            final String[] selectionArgs = new String[ACCEPTABLE_IMAGE_TYPES.length + 1];//add e.g "three images + folderId String = four args" to selectionArgs
            System.arraycopy(ACCEPTABLE_IMAGE_TYPES, 0, selectionArgs, 0, ACCEPTABLE_IMAGE_TYPES.length);
            selectionArgs[ACCEPTABLE_IMAGE_TYPES.length] = folderId;
            final String SORT_BY = MediaStore.Images.Media.DATE_TAKEN + " desc";
            Cursor c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, selectionArgs, SORT_BY);
            if(c != null){
                if(c.getCount() > 0){
                    c.moveToFirst();
                    int idIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
                    int pathIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
                    int typeIndex = c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

                    while (!c.isAfterLast()){
                        long id = c.getLong(idIndex);
                        String data = c.getString(pathIndex);
                        String mineType = c.getString(typeIndex);
                        ImageItem item = new ImageItem(data, id, mineType);
                        resultList.add(item);
                        c.moveToNext();
                    }
                }
                c.close();
            }
        }
        return resultList;
    }

    /**
     * data holds the MediaStore DATA column, the image's file path.
     */
    public static class ImageItem{
        final String data;
        final long id;
        final String mineType;
        ImageItem(String data, long id, String mineType){
            this.data = data;
            this.id = id;
            this.mineType = mineType;
        }
    }

    /**
     * id is the bucket id passed to getImagesByFolderId, and thumbId is an image id suitable for
     * loadThumb.
     */
    public static class FolderItem{
        final String name;
        final String id;
        final int count;
        final long thumbId;
        FolderItem(String name, String id, int count, long thumbId){
            this.name = name;
            this.id = id;
            this.count = count;
            this.thumbId = thumbId;
        }
    }

    /**
     * Work runs on the single compress thread, so requests complete in submission order and the
     * callback is invoked on that thread, not the main thread. The pool exists only while a strong
     * reference is held.
     */
    public Future<?> getCompressedFile(final ImageItem item, final CompressCallback callback){
        return mCompressThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                File file = mCompressHelper.getCompressImageFile(mContext, item);
                if(callback != null){
                    callback.onFinish(item, file);
                }
            }
        });
    }

    public interface CompressCallback{
        public void onFinish(ImageItem source, File target);
    }


    /**
     * Matches case-insensitively and accepts only JPEG and PNG; GIF is accepted by isSupportType
     * below but is not reported as compressible.
     */
    public boolean isSupportCompress(String mineType){
        boolean isSupport = false;
        if(mineType != null){
            mineType = mineType.toLowerCase();
            if(MIME_TYPE_JPEG.equals(mineType) || MIME_TYPE_PNG.equals(mineType)){
                isSupport = true;
            }
        }
        return isSupport;
    }

    public boolean isSupportType(String mineType){
        boolean isSupport = false;
        if(mineType != null){
            mineType = mineType.toLowerCase();
            if(MIME_TYPE_JPEG.equals(mineType) || MIME_TYPE_PNG.equals(mineType)
                    || MIME_TYPE_GIF.equals(mineType)){
                isSupport = true;
            }
        }
        return isSupport;
    }

}
