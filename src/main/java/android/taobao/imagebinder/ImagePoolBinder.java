/*
 * Queues image URLs for download through the shared ImagePool and binds the resulting drawables to
 * ImageViews on behalf of the ImageBinder base class. The inner ImageGroupImp is the pool-facing
 * side: the pool pulls work from it through scheduleNext and reports results through feedImage and
 * onProgress. The outer binder pushes URLs in through downloadImg and cancelDownload. Both sides
 * share one queue, a cursor into it, a pause flag and a creator map, and every queue change is
 * made while holding the queue's lock. Pausing defers view bindings and makes the group hand out
 * no work; resuming replays the deferred bindings.
 */
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.taobao.util.TaoLog;
import android.widget.ImageView;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.imagepool.BitmapConvertor;
import com.taobao.tao.imagepool.BitmapCreator;
import com.taobao.tao.imagepool.ImageFullLinkStatistics;
import com.taobao.tao.imagepool.ImageGroupBase;
import com.taobao.tao.imagepool.ImageHandler;
import com.taobao.tao.imagepool.ImagePool;
import com.taobao.tao.imagepool.ImagePoolPrinter;
import com.taobao.tao.imagepool.ScheduleInfo;
import com.taobao.tao.imagepool.utility.TBDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class ImagePoolBinder extends ImageBinder {

    /**
     * Non-static so it reads and writes the outer binder's queue, cursor, pause flag and creator
     * map directly.
     */
    public class ImageGroupImp extends ImageGroupBase{

        static {
            ReportUtil.by(783925882);
        }

        public ImageGroupImp(String groupName, Application application,
                int priority, int cachePolicy) {
            // The group registers itself as its own listener and starts as soon as it is built, so
            // scheduling can begin right after the binder's constructor returns.
            super(groupName, application, priority, cachePolicy);
            setImageListener(this);
            start();
        }
        @Override
        public void clear() {
            // Only cache policy 0 triggers a pool-wide cache clear; any other policy leaves the
            // cache untouched.
            if (mImageGroup.getCachePolicy() == 0) {
                ImagePool.getInstance().clearCache(0);
            }
        }
        @Override
        public boolean setActiveWindow(int first, int last) {
            return true;
        }
        @Override
        public void pause() {
            // Moves this group in the pool from its own priority to level 2, and the set flag
            // makes scheduleNext return null until resume.
            ImagePool.getInstance().setGroupPriority(this, m_priority, 2);
            mIsPaused = true;
        }
        @Override
        public void resume() {
            ImagePool.getInstance().setGroupPriority(this, 2, m_priority);
            mIsPaused = false;
        }

        @Override
        public void destroy() {
            // The flag is set first so scheduleNext hands out nothing while the group is being
            // detached from the pool.
            mIsPaused = true;
            clear();
            setImageListener(null);
            ImagePool.getInstance().removeImageGroup(this);
        }

        @Override
        public void deleteImage(String url) {

        }

        @Override
        public ScheduleInfo scheduleNext() {
            // Entries before mDownloadIndex have already been handed out; this walks forward from
            // the cursor and returns the first non-null URL. For example, with queue [a, b, c] and
            // cursor 1, it returns b with index 2 and leaves the cursor at 2.
            if (mIsPaused) {
                return null;
            }
            synchronized (mUrlsToLoad) {
                int urlSize = mUrlsToLoad.size();
                while (mDownloadIndex < urlSize) {
                    String urlToDownload = null;
                    try {
                        urlToDownload = mUrlsToLoad.get(mDownloadIndex);
                        ++mDownloadIndex;
                        TaoLog.Logd("ImagePoolBinder", "get url to download:" + this.toString()+
                                urlToDownload);
                        if(urlToDownload == null){
                            continue;
                        }
                        ScheduleInfo ret = new ScheduleInfo();
                        ret.index = mDownloadIndex;
                        // A creator registered for this URL through downloadImg makes the pool
                        // build the handler with it; otherwise a plain handler is created with the
                        // binder's cache policy.
                        if(urlToDownload != null && mMapUrlToCreator != null && mMapUrlToCreator.get(urlToDownload) != null){
                            ret.imageHandler = ImagePool.getInstance().createImageHandlerByCreator(urlToDownload, m_cachePolicy,
                                    mMapUrlToCreator.get(urlToDownload));
                            if(ret.imageHandler != null) {
                                ret.imageHandler.setGroupName(getGroupName());
                            }
                        } else {
                            ret.imageHandler = ImagePool.getInstance().createImageHandler(urlToDownload, m_cachePolicy);
                            if(ret.imageHandler != null) {
                                ret.imageHandler.setGroupName(getGroupName());
                            }
                        }
                        return ret;
                    } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            break;
                    }
                }
            }
            return null;
        }
        @Override
        public void appendList(ArrayList urlList) {

        }
        @Override
        public void appendURIList(ArrayList uriList) {

        }

        @Override
        public void feedImage(int result, String url, int totalSize) {
            //1. remove download list
            //2. call onImageDownloaded
            if (result == 0) {
                TaoLog.Logd("ImagePoolBinder", "downloadSuccess:" + url);
                synchronized (mUrlsToLoad) {
                    // A finished URL leaves the queue, and the cursor is shifted if needed so the
                    // next pending entry is not skipped.
                    removeDownloadUrl(url);
                }
                onImageDownloaded(url, totalSize);
            } else {
                TaoLog.Logd("ImagePoolBinder", "downloadFailed:" + url);
                synchronized (mUrlsToLoad) {
                    int downloadIndex = mUrlsToLoad.indexOf(url);
                    // Shifts the cursor back when the failed entry sits before it. Example: with
                    // queue [a, b, c], cursor 2 and b failing with -1, the cursor becomes 1 and
                    // the queue becomes [a, c, b], so c is scheduled next and b is retried after
                    // it.
                    if (downloadIndex < mDownloadIndex && downloadIndex != -1) {
                        --mDownloadIndex;
                    }
                    try {
                        // If the URL is no longer queued, indexOf gave -1 and this remove throws;
                        // the catch swallows it, so nothing is re-queued or reported.
                        mUrlsToLoad.remove(downloadIndex);
                        // -2: failed, do not retry
                        if (result != -2) {
                            mUrlsToLoad.add(url);
                        } else {
                            TaoLog.Logd("ImagePoolBinder", "FAIL_NO_REPEAT:" + url);
                            onImageDownloadedFailed(url, totalSize);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                // Any failure clears the pause flag and restores the group's priority, even when
                // the binder had been paused.
                resume();
            }
        }
        @Override
        public void onProgress(String url, int recvdSize, int totalSize, String userInfo, int nEvtStep) {
            onImageProgress(userInfo, recvdSize, totalSize);
        }

        @Override
        public void setURIList(ArrayList uriList) {

        }
        @Override
        public void setHandlerList(ArrayList listArray) {

        }
    }

    private ImageGroupImp mImageGroup;
    /**
     * Per-URL creators registered by downloadImg; scheduleNext and getDrawable consult it when
     * building handlers.
     */
    private Map<String, BitmapCreator> mMapUrlToCreator = new HashMap<String, BitmapCreator>();
    /**
     * Cursor into mUrlsToLoad that separates URLs already handed to the pool from those still
     * waiting.
     */
    private int mDownloadIndex = 0;
    /**
     * Set and cleared only by ImageGroupImp's pause, resume and destroy; it gates scheduling and
     * deferred view binding.
     */
    private boolean mIsPaused = false;
    private int mCachePolicy;
    /**
     * Views whose binding was deferred while paused, each keyed to the last URL requested for it.
     */
    private ConcurrentHashMap<ImageView, String> mUrlContainer = new ConcurrentHashMap<ImageView, String>(16);
    /**
     * URLs whose host is not "cdn.example", collected only while the pool has a printer, and
     * printed as one record on destroy.
     */
    private ArrayList<String> mGwAlicdnCom = new ArrayList<String>();
    /**
     * Download queue, also used as the lock for every change to the queue and the cursor.
     */
    private ArrayList<String> mUrlsToLoad = new ArrayList<String>();

    static {
        ReportUtil.by(229496694);
    }

    public ImagePoolBinder(int maxCount, String group, Application context, int priority, int cachePolicy){
        super(maxCount, context);
        mCachePolicy = cachePolicy;
        mImageGroup = new ImageGroupImp(group, context, priority, cachePolicy);
    }

    public ImagePoolBinder(int maxCount, String group, Application context, int priority, int cachePolicy, BitmapConvertor convertor){
        super(maxCount, context, convertor);
        mCachePolicy = cachePolicy;
        mImageGroup = new ImageGroupImp(group, context, priority, cachePolicy);
    }

    /**
     * Uses 0 as the base class's maxCount.
     */
    public ImagePoolBinder(String group, Application context, int priority, int cachePolicy, BitmapConvertor convertor){
        super(0, context, convertor);
        mCachePolicy = cachePolicy;
        mImageGroup = new ImageGroupImp(group, context, priority, cachePolicy);
    }

    public ImagePoolBinder(String group, Application context, int priority, int cachePolicy){
        this(group, context, priority, cachePolicy, null);
    }

    @Override
    protected Drawable getDrawableInMem(String url) {
        ImageHandler imageHandler = ImagePool.getInstance().getImageHandlerInMem(url);
        if (imageHandler != null) {
            // Looks only at handlers already in memory and never starts a download.
            return (BitmapDrawable) imageHandler.getDrawable();
        }
        return null;
    }

    @Override
    protected void releaseDrawable(Drawable d) {
        if(d == null){
            return;
        }
        // The drawable must be a TBDrawable; its handler is returned to the pool so the pool can
        // release it.
        ImageHandler h = ((TBDrawable)d).getHandler();
        if(h != null) {
            ImagePool.getInstance().releaseImageHandler(h);
        } else {
            TaoLog.Loge("TaoSdk.ImgPool", "releaseDrawable not released");
        }
    }

    @Override
    protected BitmapDrawable getDrawable(String url) {
        BitmapDrawable bd = null;
        // May create the handler in the pool, using the creator registered for this URL if there
        // is one.
        ImageHandler handler = ImagePool.getInstance().getImageHandler(url, mCachePolicy, mMapUrlToCreator.get(url));
        if(handler != null){
            if(mConvertor != null){
                bd = (BitmapDrawable) handler.getConvertedDrawable(mConvertor);
            } else {
                bd = (BitmapDrawable) handler.getDrawable();
            }
        }
        // A missing or recycled bitmap counts as no image, so callers never receive a drawable
        // that cannot be drawn.
        if (bd == null || bd.getBitmap() == null || bd.getBitmap().isRecycled()){
            TaoLog.Logw("TaoSdk.ImgPool", "getImageHandler return a recycled drawable! ");
            return null;
        } else {
            return bd;
        }
    }

    @Override
    public boolean setImageDrawableDelay(String url, ImageView imgView){
        if (!mIsPaused) {
            mUrlContainer.remove(imgView);
            return setImageDrawable(url, imgView);
        } else {
            // While paused, the view is remembered and blanked, and a later request for the same
            // view replaces the earlier URL.
            mUrlContainer.put(imgView, url);
            imgView.setImageDrawable(null);
            return false;
        }
    }

    @Override
    public void pauseDownload(){
        mImageGroup.pause();
    }
    @Override
    public void resumeDownload(){
        // Clearing the pause flag here lets the deferred views recorded by setImageDrawableDelay
        // be bound now.
        mImageGroup.resume();
        if(!mIsPaused){
            Iterator<Entry<ImageView, String>> iter = mUrlContainer.entrySet().iterator();
            while(iter.hasNext()){
                Entry<ImageView, String> entry = iter.next();
                ImageView img = entry.getKey();
                String url = entry.getValue();
                setImageDrawable(url, img);
            }
            mUrlContainer.clear();
        }
    }

    @Override
    protected void downloadImg(String url) {
        downloadImg(url, null);
    }

    @Override
    protected void downloadImg(String url, BitmapCreator creator) {
        ImageFullLinkStatistics.recordCacheTime(mImageGroup, url, System.currentTimeMillis());
        synchronized (mUrlsToLoad) {
            // The same URL added twice is queued twice.
            mUrlsToLoad.add(url);
            if(creator != null){
                mMapUrlToCreator.put(url, creator);
            }
        }
        // When not paused, every enqueue also restores the group's priority and flushes any
        // deferred views.
        if(!mIsPaused){
            resumeDownload();
        }
        if(ImagePool.getInstance().getPrinter() != null && !"cdn.example".equals(Uri.parse(url).getHost())) {
            mGwAlicdnCom.add(url);
        }
    }

    @Override
    public void destroy(){
        mImageGroup.destroy();
        // Statistics are cancelled for views that were still waiting on a deferred binding.
        Iterator<Entry<ImageView, String>> iter =   mUrlContainer.entrySet().iterator();
        while(iter.hasNext()){
            Entry<ImageView, String> entry = iter.next();
            String url = entry.getValue();
            //FullLinkStatistic
            ImageFullLinkStatistics.cancelStatistic(url);
        }
        mUrlContainer.clear();
        recycle();
        ImagePoolPrinter printer = ImagePool.getInstance().getPrinter();
        if(printer != null && mGwAlicdnCom.size() > 0) {
            // Two header entries go in front of the collected URLs. Example: ["u1"] is printed as
            // ["Image_Host", groupName, "u1"].
            mGwAlicdnCom.add(0, "Image_Host");
            mGwAlicdnCom.add(1, mImageGroup.getGroupName());
            printer.printExt(mGwAlicdnCom.toArray(new String[mGwAlicdnCom.size()]));
            mGwAlicdnCom.clear();
        }
    }

    @Override
    protected void cancelDownload(String url) {
        TaoLog.Logd("ImagePoolBinder", "cancelDownload:" + url);
        ImageFullLinkStatistics.cancelStatistic(url);
        ImagePool.getInstance().cancelDownload(url);
        synchronized (mUrlsToLoad) {
            removeDownloadUrl(url);
        }
    }

    /**
     * Callers must hold the mUrlsToLoad lock. Example: with queue [a, b, c] and cursor 2, removing
     * a gives [b, c] with cursor 1, so c stays next; without the decrement c would be skipped.
     */
    private void removeDownloadUrl(String url) {
        int downloadIndex = mUrlsToLoad.indexOf(url);
        if (downloadIndex < mDownloadIndex && downloadIndex != -1) {
            --mDownloadIndex;
        }
        if (downloadIndex != -1) {
                    try {
                        mUrlsToLoad.remove(downloadIndex);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
            }
    }

    @Override
    protected void clearCache() {
        if (mImageGroup.getCachePolicy() == 0) {
            ImagePool.getInstance().clearCache(0);
        }
    }

    @Override
    public void stop() {
        // Pauses scheduling, then flushes the bound images to the cache through the base class.
        pauseDownload();
        flushImg2Cache(true);
    }

    @Override
    public void resume() {
        // Restarts downloading and replays deferred views first, then restores images from the
        // cache.
        resumeDownload();
        flushCache2Img();
    }
}
