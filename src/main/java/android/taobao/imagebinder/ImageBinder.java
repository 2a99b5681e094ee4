/*
 * Binds network images to views, either as a view background or as an ImageView's image, and does
 * all view changes on the main thread while subclasses supply download, cache and release through
 * abstract hooks. Two concurrent maps, one for backgrounds and one for image views, hold for each
 * view either the pending URL string or the bound DrawableProxy. setDrawable fills these maps, and
 * the download callbacks post messages to a main-looper handler whose handleMessage swaps URL
 * entries for proxies, progress images or failure handling. Further maps keep each view's progress
 * drawable, so its pool handler can be removed, and its original scale type, restored on final
 * binding. flushImg2Cache and flushCache2Img turn bound proxies back into URLs and rebind them
 * when GPU mode is on.
 */
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.imagepool.BitmapConvertor;
import com.taobao.tao.imagepool.BitmapCreator;
import com.taobao.tao.imagepool.ImageFullLinkStatistics;
import com.taobao.tao.imagepool.ImagePool;
import com.taobao.tao.imagepool.ImageSizeCallback;
import com.taobao.tao.imagepool.utility.TBDrawable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片下载绑定抽象类
 */
public abstract class ImageBinder implements Handler.Callback{
    
    /**
     * System property read by reflection in flushImg2Cache(true) to decide whether GPU mode is
     * forced.
     */
    private final static String HARDWARE_UI_PROPERTY = "persist.sys.ui.hw";
    /**
     * Message codes for handleMessage: UPDATE_IMG carries a possibly null proxy with the url in
     * the data bundle, UPDATE_PROGRESS a progress drawable plus url, UPDATE_IMG_FAILED the url
     * itself as obj.
     */
    private final static int UPDATE_IMG = 1001;
    private final static int UPDATE_PROGRESS = 1002;
    private final static int UPDATE_IMG_FAILED = 1003;
    /**
     * Static, so one callback and one coefficient are shared by every binder instance.
     */
    static ImageSizeCallback mImageSizeCallback = null;
    /**
     * Multiplies the view width in checkImageSize, for example coef 1.5 and a 200 px view warn
     * only when the download is wider than 300 px.
     */
    static float mCoef = 1.0f;
    protected BitmapConvertor mConvertor;

    static {
        ReportUtil.report(-90202054);
        ReportUtil.report(-1043440182);
    }
    
    /**
     * Changes the size-monitor settings for all binders at once, not only this instance.
     */
    public static void setImageDownloadSizeMonitor(float coef , ImageSizeCallback callback) {
   	 mImageSizeCallback = callback;
   	 mCoef = coef;
    }
    
    /**
     * Per-size delay for posting a finished image: onImageDownloaded waits mDelayTime * imgSize
     * ms, so 2 with imgSize 500 delays by 1000 ms; 0 posts at once.
     */
    private long mDelayTime = 0;
    /**
     * Animation resource started on each view in bindImg; 0 disables it, so mContext is then never
     * used.
     */
    private int mAnimId;
    private Application mContext; 

    /**
     * Set only inside flushImg2Cache; either flag makes the flush methods strip drawables and keep
     * URLs instead.
     */
    private boolean mForceGPU = false;// 强制使用GPU
    private boolean mInGPUMode = false;// 是否在GPU模式下
    
    private boolean mShowProgress = false;
    private ProgressImageMaker mPercentImageMaker;
    private ScaleType mProgressScaleType = ScaleType.CENTER;

    private ImageBinderListener mImageBinderListener;
    private ImageBinderFailedListener mBinderFailedListener;
    /**
     * SRC下载原图的变量
     */
    private Map<ImageView, Object> mSrcMap = new ConcurrentHashMap<ImageView, Object>();
    /**
     * Same layout as the source map but for backgrounds: a String value means the download is
     * pending, a DrawableProxy means it is bound.
     */
    private Map<View, Object> mBkgMap = new ConcurrentHashMap<View, Object>();
    private Map<View, Drawable> mProgressMap = new ConcurrentHashMap<View, Drawable>();/*保存TBDrawable的Map，目的是在绑定的时候可以适时的停止TBDrawable上的Handler对UI界面的不必要干涉*/
    private Map<View, ScaleType> mScaleTypeMap = new ConcurrentHashMap<View, ScaleType>();/* 保存原来的ScaleType，绑定真实图片时恢复 */
    /**
     * Runs handleMessage on the main looper, so callbacks coming from download threads touch views
     * only on the UI thread.
     */
    private SafeHandler mMainHandler = new SafeHandler(Looper.getMainLooper(), this);
    
   
    
    /**
     * 是否运行在GPU模式
     */
    public boolean ismInGPUMode() {
        return mInGPUMode;
    }

    public void setmInGPUMode(boolean mInGPUMode) {
        this.mInGPUMode = mInGPUMode;
    }
    
    /**
     * animId and application are used together: the context is only needed to load that animation
     * when a binding completes.
     */
    public ImageBinder(int animId, Application application){
        this();
        this.mAnimId = animId;
        this.mContext = application;
    }

    public ImageBinder(int animId, Application application,BitmapConvertor convertor){
    	this();
    	this.mAnimId = animId;
    	this.mContext = application;
    	this.mConvertor = convertor;
    }
    /**
     * Leaves mAnimId at 0 and mContext null, which is consistent because no animation is then
     * loaded.
     */
    public ImageBinder() {

    }

    /**
     * Applies to all later onImageDownloaded calls; the actual delay is this value times the image
     * size.
     */
    public void setDelayTime(long delayTime) {
        this.mDelayTime = delayTime;
    }

    /**
     * Returns true when the image was bound from memory or the url is null, false when a download
     * was started or is already pending for this view.
     */
    public boolean setBackgroundDrawable(String url, View v) {
        return setDrawable(url, v, mBkgMap, true);
    }
    
    public boolean setBackgroundDrawable(String url, View v, BitmapCreator BitmapCreator) {
        return setDrawable(url, v, mBkgMap, true, BitmapCreator);
    }
    
    public boolean setImageDrawable(String url, ImageView imgView) {
        return setDrawable(url, imgView, mSrcMap, false);
    }
    
    public boolean setImageDrawable(String url, ImageView imgView, BitmapCreator BitmapCreator) {
        return setDrawable(url, imgView, mSrcMap, false, BitmapCreator);
    }
    
    /**
     * Left to subclasses; the shown class gives it no shared behaviour.
     */
    public abstract boolean setImageDrawableDelay(String url, ImageView imgView);
    
    /**
     * 释放所有已绑定的图片并清空缓存
     */
    public void recycle()
    {
        // Views may only be touched on the main thread, so any other caller fails fast.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new CalledFromWrongThreadException();
        }
        // Iterates over an array snapshot of the entries; only DrawableProxy values are recycled
        // and detached, pending URL strings are just dropped by clear.
        Object[] entrys = mBkgMap.entrySet().toArray();
        Object object;
        for (int i = 0; i < entrys.length; i++)
        {
            object = ((Entry<View, Object>) entrys[i]).getValue();
            if (object instanceof DrawableProxy)
            {
                ((DrawableProxy) object).recycle();
                ((Entry<View, Object>) entrys[i]).getKey().setBackgroundDrawable(null);
            }
        }
        // With the entries gone, later download callbacks for those URLs find no waiting view and
        // post nothing.
        mBkgMap.clear();
        entrys = mSrcMap.entrySet().toArray();
        for (int i = 0; i < entrys.length; i++)
        {
            object = ((Entry<ImageView, Object>) entrys[i]).getValue();
            if (object instanceof DrawableProxy)
            {
                ((DrawableProxy) object).recycle();
                ((Entry<ImageView, Object>) entrys[i]).getKey().setImageDrawable(null);
            }
        }
        mSrcMap.clear();
        entrys = mProgressMap.entrySet().toArray();
        for (int i = 0; i < entrys.length; i++)
        {
            object = ((Entry<View, Drawable>) entrys[i]).getValue();
            if (object != null && (object instanceof TBDrawable)) 
            {
                // Removing the handler stops the progress drawable from updating a view after the
                // binder is recycled.
                ImagePool.getInstance().removeHandler(((TBDrawable)object).getHandler());
            }
        }
        mProgressMap.clear();
        mScaleTypeMap.clear();
        // The subclass cache is cleared only after every bound proxy has been released.
        clearCache();
    }

    /**
     * GPU模式下，把保存的url重新绑定到View上
     */
    public void flushCache2Img() {
        // Does nothing unless GPU mode is forced or set, the only case where flushImg2Cache turns
        // proxies back into URLs.
        if (!mForceGPU && !mInGPUMode) {
            return;
        }
        Object[] entrys = mBkgMap.entrySet().toArray();
        Object urlObj;
        View view;
        for (int i = 0; i < entrys.length; i++)
        {
            urlObj = ((Entry<Object, Object>) entrys[i]).getValue();
            view = ((Entry<View, Object>) entrys[i]).getKey();
            if (urlObj instanceof String) {
                // The entry is removed first because setDrawable returns early with false when the
                // view already holds the same URL string, which would skip the rebind.
                mBkgMap.remove(view);
                this.setBackgroundDrawable((String) urlObj, view);
            }
        }
        entrys = mSrcMap.entrySet().toArray();
        for (int i = 0; i < entrys.length; i++)
        {
            urlObj = ((Entry<Object, Object>) entrys[i]).getValue();
            ImageView srcView = ((Entry<ImageView, Object>) entrys[i]).getKey();
            if (urlObj instanceof String) {
                mSrcMap.remove(srcView);
                this.setImageDrawable((String) urlObj, srcView);
            }
        }
        
    }

    /**
     * Same as a call with force false, so mForceGPU is reset and only mInGPUMode decides.
     */
    public void flushImg2Cache() {
        flushImg2Cache(false);
    }

    public void flushImg2Cache(boolean force) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new CalledFromWrongThreadException();
        }
        // Reset on every call, so forced GPU mode lasts only until the next flush without force.
        mForceGPU = false;
        try {
            if (force) {
                // SystemProperties is reached by reflection; the method is static so the receiver
                // passed to invoke is not used, and any reflection failure is printed and leaves
                // mForceGPU false.
                Class clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("getBoolean", String.class, boolean.class);
                mForceGPU = (Boolean)method.invoke(clazz, HARDWARE_UI_PROPERTY, false);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        Object[] entrys = mBkgMap.entrySet().toArray();
        Object value;
        boolean isDrawableProxy = false;
        for (int i = 0; i < entrys.length; i++)
        {
            value = ((Entry<View, Object>) entrys[i]).getValue();
            if (value == null)
            {
                continue;
            }
            isDrawableProxy = value instanceof DrawableProxy;
            // Each bound proxy gets flushImg2Cache whatever the mode; the detach step below runs
            // only in GPU mode.
            if (isDrawableProxy) {
                ((DrawableProxy) value).flushImg2Cache();
            }
            // In GPU mode the background is cleared and the proxy is replaced by its URL, so
            // flushCache2Img can bind it again later; pending URL strings stay as they are.
            if (mForceGPU || mInGPUMode) {
                View bkg = ((Entry<View, Object>) entrys[i]).getKey();
                bkg.setBackgroundDrawable(null);
                String url = isDrawableProxy ? ((DrawableProxy) value).getUrl() : null;
                if (url != null) {
                    mBkgMap.put(bkg, url);
                }
            }
        }
        entrys = mSrcMap.entrySet().toArray();
        for (int i = 0; i < entrys.length; i++)
        {
            value = ((Entry<View, Object>) entrys[i]).getValue();
            // Same treatment for image views: flush each proxy, then in GPU mode clear the image
            // and store the URL back.
            isDrawableProxy = value instanceof DrawableProxy;
            if (isDrawableProxy) {
                ((DrawableProxy) value).flushImg2Cache();
            }
            if (mForceGPU || mInGPUMode) {
                ImageView src = ((Entry<ImageView, Object>) entrys[i]).getKey();
                src.setImageDrawable(null);
                String url = isDrawableProxy ? ((DrawableProxy) value).getUrl() : null;
                if (url != null) {
                    mSrcMap.put(src, url);
                }
            }
        }
    }

    /**
     * Called by the subclass when a download ends; it posts only if some view still waits on
     * exactly this URL, and getDrawableInner runs on the calling thread before posting.
     */
    protected void onImageDownloaded(String url, int imgSize) {
        TaoLog.Logd("ImageBinder", "image download:"+url);
        if (mBkgMap.containsValue(url) || mSrcMap.containsValue(url))
        {
            Message msg = Message.obtain();
            msg.what = UPDATE_IMG;
            msg.obj = getDrawableInner(url);// 返回的结果可能为null
            msg.getData().putString("url", url);
            if (mDelayTime != 0) {
                // Larger images wait longer: the delay is mDelayTime milliseconds per unit of
                // imgSize.
                mMainHandler.sendMessageDelayed(msg, mDelayTime * imgSize);
            } else {
                mMainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Posts a failure only while a view still waits on the URL; handleMessage then hands it to
     * bindImageFail for both maps.
     */
    protected void onImageDownloadedFailed(final String url, int imgSize) {
        TaoLog.Logd("ImageBinder", "image download Failed:"+url);
        if (mBkgMap.containsValue(url) || mSrcMap.containsValue(url)) {
            Message msg = Message.obtain();
            msg.what = UPDATE_IMG_FAILED;
            msg.obj = url;
            mMainHandler.sendMessage(msg);
        }
    }

    protected void onImageProgress(String url, int current, int total) {
        // Progress is ignored entirely unless showProgress(true) was called.
        if (!isShowProgress()) {
            return ;
        }
        TaoLog.Logd("ImageBinder", "image onProgress:"+current+"/"+total);
        if (mBkgMap.containsValue(url) || mSrcMap.containsValue(url)) {
            Message msg = Message.obtain();
            msg.what = UPDATE_PROGRESS;
            // Rounds down to whole tens, for example current 37 of total 100 gives 37*10/100 = 3
            // and so 30; a total of 0 gives 0.
            int percent = (total != 0) ? 10 * (current*10/total) : 0;
            msg.obj = getPercentImage(percent, url);
            msg.getData().putString("url", url);
            // Without a ProgressImageMaker getPercentImage returns null and no message is sent.
            if (msg.obj != null) {
                mMainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Binds the given proxy to the first view waiting on url, then clears drawable_ so each
     * further matching view gets its own proxy from getDrawableInner, since one proxy records one
     * bound view.
     */
    private void bindImg(Map map, String url, boolean background, DrawableProxy drawable)
    {
        DrawableProxy drawable_ = drawable;
        Object[] entrys = map.entrySet().toArray();
        View view = null;
        for (int i = 0; i < entrys.length; i++)
        {
            Object obj = ((Entry<View, Object>) entrys[i]).getValue();
            // Views already holding a proxy are skipped; only pending URL entries can be bound.
            if (!(obj instanceof String)) {
                continue;
            }
            if (url.equals(obj))
            {
                if (drawable_ == null)
                {// 下载绑定
                    drawable_ = getDrawableInner(url);
                }
                // If no drawable can be produced the view keeps its URL entry and stays pending.
                if (drawable_ == null) {
                    continue;
                }
                view = ((Entry<View, Object>) entrys[i]).getKey();
                if (view == null)
                {
                    drawable_ = null;
                    continue;
                }
                // Any progress drawable for this view is unregistered from the pool and dropped
                // before the real image replaces it.
                Drawable d = mProgressMap.get(view);
                //将原来的progress透明图所消息的handler移除掉
                if (d != null && (d instanceof TBDrawable)) {
                    ImagePool.getInstance().removeHandler(((TBDrawable)d).getHandler());
                    mProgressMap.remove(view);
                }
                // 绑定图片到View上
                boolean handle = mImageBinderListener != null ? mImageBinderListener.onImageBind(url,
                        background, drawable_.getRealDrawable(), view) : false;
                // When the listener consumes the bind, the view leaves the map and the proxy is
                // not reused for the next view.
                if (handle)
                {
                    // ImageBinder监听了该事件。不处理图片绑定了
                    map.remove(view); 
                    drawable_ = null;
                    continue;
                } else
                {
                	// 检查图片大小
                	checkImageSize(url, view, drawable_);
                    if (background) {
                        view.setBackgroundDrawable(drawable_);
                    } else if (view instanceof ImageView) {
                        ImageView img = (ImageView) view;
                        // Restores the scale type saved in setDrawable before the progress image
                        // changed it.
                        if (mScaleTypeMap.get(view)!=null) {
                            img.setScaleType(mScaleTypeMap.get(view));
                        }
                        img.setImageDrawable(drawable_);
                    }
                }

                if (mAnimId != 0) {
                    //根据是否传入animId来决定是否设置动画效果
                    view.startAnimation(AnimationUtils.loadAnimation(mContext, mAnimId));
                    TaoLog.Logd("ImageBinder", "animation:"+view.toString());
                }
                
                // Marks the proxy as bound; handleMessage reads getBindedView to tell whether the
                // posted proxy was used.
                drawable_.setBindedView(view);
                // Replaces the URL string with the proxy, so later callbacks for this URL no
                // longer match this view.
                map.put(view, drawable_);
                TaoLog.Logd("ImageBinder", "image download and bind:"+url);
                drawable_ = null;// 为了下个绑定，需要另一个新的Drawable对象

            }
        }
    }
    
    /**
     * Zero widths, as for a view not yet laid out or an unknown bitmap size, skip the check; with
     * coef 1 and a 100 px view, a 120 px download logs a warning.
     */
    public void checkImageSize(String url, View view, DrawableProxy drawable) {
    	float viewWidth = view.getWidth();
    	float downloadWidth = drawable.getBitmapWidth();
    	if (viewWidth > 0) {
    		if (downloadWidth > 0) {
    			float hitWidth = mCoef * viewWidth;
    			if (hitWidth < downloadWidth){
    			    Log.d("ImageBinder", "Image Size Warning url:"+url+",view width："+viewWidth+"，download width:"+downloadWidth+"");
    			}
    		}  
    	}
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // UPDATE_IMG: a null proxy means getDrawable failed after download, so it is handled like
        // a failure for both maps.
        if (msg.what == UPDATE_IMG)
        {
            DrawableProxy drawable = (DrawableProxy) msg.obj;
            if (drawable == null)
            {// 获取到图片出错需要处理
                String url = msg.getData().getString("url");
                bindImageFail(mBkgMap, url, true);
                bindImageFail(mSrcMap, url, false);
                return true;
            }
            // Backgrounds are served first with the posted proxy.
            bindImg(mBkgMap, drawable.getUrl(), true, drawable);
            // If no background used it, image views get the same proxy; otherwise they get fresh
            // ones from getDrawableInner.
            if (drawable.getBindedView() == null) {// 没有绑定成功
                bindImg(mSrcMap, drawable.getUrl(), false, drawable);
            } else {
                bindImg(mSrcMap, drawable.getUrl(), false, null);
            }
            // A proxy bound to no view at all is recycled here since nothing else holds it.
            if (drawable.getBindedView() == null) {// 完全没有绑定成功，主动recycle
                drawable.recycle();
            }
            
            return true;
        }
        else if(msg.what == UPDATE_PROGRESS){
            Drawable drawable = (Drawable) msg.obj;
            String url = msg.getData().getString("url");
            // The same progress drawable instance is offered to every matching view in both maps.
            bindProgressImg(mBkgMap, url, true, drawable);
            bindProgressImg(mSrcMap, url, false, drawable);
            return true;
        }
        else if (msg.what == UPDATE_IMG_FAILED) {
            String url = (String) msg.obj;
            bindImageFail(mBkgMap, url, true);
            bindImageFail(mSrcMap, url, false);
            return true;
        }
        // Codes other than the three above are reported as not handled.
        return false;
    }
    
    /**
     * A null drawable is ignored, which also covers onImageProgress never posting one.
     */
    private void bindProgressImg(Map map, String url, boolean background, Drawable drawable) {
        if (drawable == null) {
            return ;
        }
        Object[] entrys = map.entrySet().toArray();
        for (int i = 0; i < entrys.length; i++) {
            Object obj = ((Entry<View, Object>)entrys[i]).getValue();
            if (obj instanceof String && url.equals(obj)) {
                View view = ((Entry<View, Object>)entrys[i]).getKey();
                if (view == null) {
                    continue;
                }
                
                // The previous progress drawable's pool handler is removed before the new one
                // replaces it in mProgressMap.
                Drawable d = mProgressMap.get(view);
                //将原来的progress透明图所消息的handler移除掉
                if (d != null && (d instanceof TBDrawable)) {
                    ImagePool.getInstance().removeHandler(((TBDrawable)d).getHandler());
                }
                
                mProgressMap.put(view, drawable);
                boolean bProcess = false;
                if (mImageBinderListener != null) {
                    bProcess = mImageBinderListener.onProgressBind(url, drawable, view);
                }
                // If the listener did not take it, an ImageView switches to mProgressScaleType and
                // other views show the progress as background.
                if (!bProcess) {
                    if (view instanceof ImageView) {
                        ImageView img = (ImageView)view;
                        img.setScaleType(mProgressScaleType);
                        img.setImageDrawable(drawable);
                    } else {
                        view.setBackgroundDrawable(drawable);
                    }
                }
            }
        }
    }
    
    /**
     * Each view waiting on url is offered to the failed listener; returning true keeps its URL
     * entry, otherwise the entry is removed so a later setDrawable with the same url starts a new
     * download.
     */
    private void bindImageFail(Map map, String url, boolean background) {
        Object[] entrys = map.entrySet().toArray();
        for (int i = 0; i < entrys.length; i++) {
            Object obj = ((Entry<View, Object>)entrys[i]).getValue();
            if (obj instanceof String && url.equals(obj)) {
                View view = ((Entry<View, Object>)entrys[i]).getKey();
                boolean bProcess = false;
                if (mBinderFailedListener != null) {
                    bProcess = mBinderFailedListener.onBindFailed(url, background, view);
                }
                if (!bProcess) {
                    map.remove(view);
                }
            }
        }
    }

    /**
     * 内部函数，不包含网络下载
     */
    private DrawableProxy getDrawableInMemInner(String url)
    {
        // Memory-only lookup used by setDrawable for a synchronous bind; null sends the caller
        // down the download path.
        Drawable drawable = getDrawableInMem(url);
        if (drawable != null) {
            return DrawableProxy.obtain(drawable, url, this);
        }
        return null;
    }

    /**
     * Wraps whatever getDrawable returns in a proxy tied to this binder; null when the subclass
     * has no drawable.
     */
    private DrawableProxy getDrawableInner(String url)
    {
        Drawable drawable = getDrawable(url);
        if (drawable != null) {
            return DrawableProxy.obtain(drawable, url, this);
        }
        return null;
    }

    /**
     * Subclass hooks; getDrawable is called from onImageDownloaded on the callback's thread and
     * from bindImg on the main thread.
     */
    protected abstract Drawable getDrawable(String url);

    protected abstract Drawable getDrawableInMem(String url);

    protected abstract void downloadImg(String url);

    protected abstract void downloadImg(String url, BitmapCreator bc);
    
    /**
     * Called by setDrawable when a view that was waiting on one URL is given another.
     */
    protected abstract void cancelDownload(String url);

    protected abstract void releaseDrawable(Drawable drawable);

    protected abstract void clearCache();

    public abstract void pauseDownload();

    public abstract void resumeDownload();

    public abstract void stop();

    public abstract void resume();
    
    public abstract void destroy();

    @SuppressWarnings("unchecked")
    private boolean setDrawable(String url, View view, Map map, boolean isBackGround)
    {
        // Same as the full form with no BitmapCreator, so downloadImg(url) is used.
        return setDrawable(url, view, map, isBackGround, null);
    }
    
    @SuppressWarnings("unchecked")
    private boolean setDrawable(String url, View view, Map map, boolean isBackGround, BitmapCreator bc)
    {
        // Must run on the main thread because it reads and changes the view.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new CalledFromWrongThreadException();
        }
        // Timing starts here and is cancelled on every path that returns true with an existing or
        // memory image.
        ImageFullLinkStatistics.startCacheStatistic(url, System.currentTimeMillis());
        Object obj = map.get(view);
        if (obj != null)
        {
            if (obj instanceof DrawableProxy)
            {// 该View已经绑定了DrawableProxy
                // Same URL on a live proxy is a no-op success; a recycled proxy with the same URL
                // is treated as a new bind.
                if ((url != null) && url.equals(((DrawableProxy) obj).getUrl())
                        && !((DrawableProxy) obj).isRecycled())
                {// 重复绑定同一个图片
                    TaoLog.Logi("ImageBinder", "rebind and loaded:"+url);
                    ImageFullLinkStatistics.cancelStatistic(url);
                    return true;
                }
                // Otherwise the view is cleared before the old proxy is recycled; outside
                // background mode the view must be an ImageView.
                if (isBackGround) {
                    view.setBackgroundDrawable(null);
                } else {
                    ImageView img = (ImageView) view;
                    img.setImageDrawable(null);
                }
                ((DrawableProxy) obj).recycle();// 释放原来的Drawable
            } else {
                // A view already waiting on the same URL returns false without starting a second
                // download.
                if (obj.equals(url)) {// 重复绑定同一个图片
                    TaoLog.Logi("ImageBinder", "rebind and loading:"+url);
                    return false;
                } else {
                    // 该View现在绑定了一个网络的url，但是后来此View想重新绑定一个图片，所以需要取消下载
                    cancelDownload((String) obj);
                } 
            }
        }

        // A null url only clears the view's entry, after any old proxy was released or old
        // download cancelled, and reports true.
        if (url == null) {
            TaoLog.Logi("ImageBinder", "url is null error");
            map.remove(view);
            return true;
        }
        DrawableProxy drawable = getDrawableInMemInner(url);
        if (drawable != null)
        {// 获取到图片Drawable了，直接绑定
            drawable.setBindedView(view);
            // Unlike bindImg, a listener that consumes the bind still leaves the proxy recorded in
            // the map for this view.
            boolean handle = mImageBinderListener != null ? mImageBinderListener.onImageBind(url,
                    isBackGround, drawable.getRealDrawable(), view) : false;
            if (!handle)
            {
                TaoLog.Logd("ImageBinder", "done:"+url);
                if (isBackGround) {
                    view.setBackgroundDrawable(drawable);
                } else {
                    ImageView img = (ImageView) view;
                    img.setImageDrawable(drawable);
                }
            }
            map.put(view, drawable);
            TaoLog.Logd("ImageBinder", "image binded:"+url);
            ImageFullLinkStatistics.cancelStatistic(url);
            return true;// 绑定成功
        } else
        {
            TaoLog.Logd("ImageBinder", "image to be downloaded:"+url);
            // A progress image is shown only when progress is enabled and a maker is set.
            if (isShowProgress() && mPercentImageMaker != null) {
                if (!isBackGround && view instanceof ImageView) {
                    ImageView img = (ImageView)view;
                    // The current scale type is saved so bindImg can restore it once the real
                    // image arrives.
                    mScaleTypeMap.put(view, img.getScaleType());
                }
                Drawable progressImg = getPercentImage(0,url);
                if (progressImg != null) {
                    boolean bProcess;
                    if (mImageBinderListener != null) {
                        bProcess = mImageBinderListener.onProgressBind(url, progressImg, view);
                    }else 
                        bProcess = false;
                    if (!bProcess) {
                        if (isBackGround) {
                            view.setBackgroundDrawable(progressImg);
                        } else {
                            ImageView img = (ImageView) view;
                            img.setScaleType(mProgressScaleType);
                            img.setImageDrawable(progressImg);
                        }
                    }
                    mProgressMap.put(view, progressImg);
                }
            }
            // The URL is stored before the download starts, so the callbacks' containsValue checks
            // can find this view.
            map.put(view, url);
            if (bc == null)
            {// 下载图片
                downloadImg(url);
            }
            else
            {// 下载图片
                downloadImg(url,bc);
            }
            // false tells the caller the image is pending, not bound.
            return false;
        }
    }
    
    /**
     * Controls both the initial 0% image in setDrawable and whether onImageProgress posts updates.
     */
    public void showProgress(boolean b) {
        mShowProgress = b;
    }
    
    public boolean isShowProgress() {
        return mShowProgress;
    }

    /**
     * Returns null without a maker, which both callers treat as "show no progress".
     */
    private Drawable getPercentImage(int percent, String url) {
        if (mPercentImageMaker != null) {
            return mPercentImageMaker.getProgressImage(percent,url);
        }
        return null;
    }

    public void setProgressImageMaker(ProgressImageMaker maker) {
        mPercentImageMaker = maker;
    }
    
    /**
     * Scale type used while a progress image is shown; CENTER unless changed.
     */
    public void setProgressScaleType(ScaleType type) {
        mProgressScaleType = type;
    }
    
    public void setImageBinderListener(ImageBinderListener listener) {
        mImageBinderListener = listener;
    }
    
    public void setImageBinderFailedListener (ImageBinderFailedListener listener){
        mBinderFailedListener = listener;
    }
    
    /**
     * Receives percent 0 at download start and then multiples of 10 from onImageProgress;
     * returning null shows nothing.
     */
    public interface ProgressImageMaker {
        Drawable getProgressImage(int percent, String url);
    }

    public interface ImageBinderListener {

        /**
         * 绑定图片到某个Image的时候调用（包括bg或src）
         * @param isBackGround true代表画到了view的背景
         * @return 如果该listener已经处理，则返回true，如果返回false，则依然执行画到背景的逻辑
         */
        boolean onImageBind(String url, final boolean isBackGround, Drawable drawable, View view);

        /**
         * Return true to show the progress drawable yourself; false lets the binder set it on the
         * view.
         */
        boolean onProgressBind(String url, Drawable drawable, View view);

    }
    
    public interface ImageBinderFailedListener{
        /**
         * Return true to keep the view's pending URL entry; false lets the binder remove it.
         */
        boolean onBindFailed(String url, boolean background, View view);
    }
}
