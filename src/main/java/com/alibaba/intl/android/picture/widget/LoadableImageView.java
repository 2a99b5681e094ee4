/*
 * Wraps an ImageView so that images load through ScrawlerManager using one mutable
 * BasicImageLoaderParams per view, and so that bitmaps are released when the view or its window
 * turns invisible or the view detaches, then recovered when it is visible again. Bitmap drawables
 * set on the view are wrapped in a DrawableProxy bound to the view; release and recover act on
 * that proxy, and getDrawable unwraps it for callers. A load call updates the URL in the params,
 * cancels the previous request when the URL changes, then calls doLoad or showClickReload; the
 * first doLoad sets the flag that enables all later release and recovery. Click-to-load records
 * are kept in a static map from an activity hash to identity keys and are dropped when a view of
 * that activity detaches. When isUseAsOriginImageView() is true, the constructor and most
 * overridden hooks fall back to plain ImageView behavior.
 */
package com.alibaba.intl.android.picture.widget;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.listener.DispatchedFetchedListener;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.loader.ImageLoaderFactory;
import com.alibaba.intl.android.picture.loader.ImageLoaderType;
import com.alibaba.intl.android.picture.loader.ImagePickerLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.utils.LogUtil;
import com.alibaba.intl.widget.AscCompatImageView;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.request.SchemeInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Image View with loadable image, automatic image release and click-to-reload.
 */
public class LoadableImageView extends AscCompatImageView implements IImageTargetView {

    // ------------------------------------- Constant Fields
    private static final String LOG_TAG = "LoadableImageView";
    /**
     * Key returned by getActivityHash when no Activity can be found; it is not cached, and every
     * such view shares the one click-to-load queue stored under -1.
     */
    private static final Integer sDefault = -1;     /** default activity id */
    /**
     * Used both as the initial field value and as the attribute fallback in the constructor.
     */
    private static final boolean DEFAULT_AUTO_RELEASE_VALUE = true; /** default Automatically release image or not **/
    /**
     * Marker for an unset max width or height, and the fallback for absent place-holder
     * attributes; setImageResource ignores ids of zero or below, so a -1 place-holder never loads.
     */
    private static final int DEFAULT_SIZE = -1; /** default width and size */

    // ------------------------------------- Static Fields
    private static Map<Integer, ConcurrentLinkedQueue<String>> sRequestIdsByActivity = new ConcurrentHashMap<Integer, ConcurrentLinkedQueue<String>>();  /** Image Loader request Id Map, separator by different view */
    /**
     * When true, setAutoRelease also forwards the flag to the loader params; when false, only the
     * local flag changes.
     */
    private static boolean sReleasableDrawableOpen = true;

    // ------------------------------------- Non-static Fields
    private boolean mEnableAutoRelease = DEFAULT_AUTO_RELEASE_VALUE; /** Automatically isReleaseImageEnabled */
    /**
     * True only while dispatchWindowVisibilityChanged runs, so onWindowVisibilityChanged can tell
     * a dispatched change apart from a direct call.
     */
    private boolean mOutWindowVisibilityChangedReally;  /** Window visibility changed */
    /**
     * Set to the result of proxy.release() in releaseImageIfPossible and cleared by
     * recoverImageIfPossible; a pending value also blocks another release.
     */
    private boolean mShouldRecoverOnNextVisible = false; /** Should recover image, when next visible */
    private boolean mEnableLayoutOptimize = false;
    /**
     * Set in setImageDrawable when a bitmap is wrapped under fixed layout params and the
     * optimization is on; the next requestLayout consumes it and is skipped.
     */
    private boolean mDoNotLayout = false;
    /**
     * Becomes true after the first doLoad; until then releaseImageIfPossible and
     * recoverImageIfPossible do nothing.
     */
    private boolean mHasExecuteDoLoad = false;


    //animate drawable max loop cnt
    private boolean mIsAnimateDrawable = false;
    /**
     * Read only through dontAnimate(), which goes to the image-picker loader.
     */
    private boolean mAnimatorEnabled = true;
    /**
     * Tracks whether mLowMemoryCallback is currently registered with the context, so attach does
     * not register it twice.
     */
    private boolean mHasRegistedLowMemoryCallback = false;
    /**
     * Applied to each animated drawable in setImageDrawable; zero or negative values are passed on
     * as 0.
     */
    private int mMaxLoopCount = 99;
    private LowMemoryCallback mLowMemoryCallback;
    /**
     * While true, both doLoad variants return at once; resume clears it and loads.
     */
    public boolean mIsPaused = false;
    /**
     * One runnable per view, reused for each reload posted from onDraw and unbound on detach.
     */
    private DoLoadRun mDoLoadRun = new DoLoadRun();

    /**
     * Activity hash cached by getActivityHash once an Activity is found; it stays null until then.
     */
    private Integer mCurrentActivityId = null; /** view current request id */
    /**
     * Holds the URL, size limits, place-holders and flags for loading; doLoad replaces it with the
     * object ScrawlerManager.load returns.
     */
    protected BasicImageLoaderParams mLoaderImageContext = new BasicImageLoaderParams(this, true); /** context of Image Loader */

    /**
     * Only stored and read back by setQuality and getQuality in this class.
     */
    private String quality;

    public LoadableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadableImageView(Context context) {
        this(context, null);
    }

    /**
     * Create a view, reading the max size, place-holder and auto-release attributes.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public LoadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In plain ImageView mode, the attributes and init() are skipped, so place-holders and the
        // module stay unset.
        if (isUseAsOriginImageView()) {
            return;
        }
        // Load attributes
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadableImageView, 0, 0);
        try {
            // Attributes are read with getInt, so the XML values must be integers; an absent value
            // gives -1.
            int width = ta.getInt(R.styleable.LoadableImageView_li_maxWidth, DEFAULT_SIZE);

            // Height falls back to width: li_maxWidth 200 with no li_maxHeight gives a 200 by 200
            // bound, and with neither set both are -1.
            int height = ta.getInt(R.styleable.LoadableImageView_li_maxHeight, width);
            int defaultImageRes = ta.getInt(R.styleable.LoadableImageView_defaultImageRes, DEFAULT_SIZE);
            int emptyImageRes = ta.getInt(R.styleable.LoadableImageView_emptyImageRes, DEFAULT_SIZE);

            setMaxRequiredWidth(width);
            setMaxRequiredHeight(height);
            setDefaultImage(defaultImageRes);
            setEmptyImage(emptyImageRes);
            setAutoRelease(ta.getBoolean(R.styleable.LoadableImageView_autoReleaseImageEnabled, DEFAULT_AUTO_RELEASE_VALUE));
        } finally {
            // Recycling in finally returns the TypedArray even if a setter throws.
            ta.recycle();
        }

        // init() runs defaultMiddle(), which overwrites the default and empty place-holders read
        // above with the middle style.
        init();
    }

    /**
     * get hash of activity attaching this view
     *
     * @return
     */
    private Integer getActivityHash() {

        // Once cached, the hash stays fixed for the life of the view even if its context chain
        // changes.
        if (mCurrentActivityId != null) {
            return mCurrentActivityId;
        }

        Context ctx = getContext();

        if (ctx instanceof Activity) {
            return mCurrentActivityId = ctx.hashCode();
        }

        // Otherwise unwraps the root view's context, for example a theme wrapper around an
        // Activity, to find the hosting Activity.
        View root = getRootView();
        Context base = (null == root ? null : getBaseContext(root.getContext()));
        if (base instanceof Activity) {
            return mCurrentActivityId = base.hashCode();
        }

        // Not cached, so a later call can still resolve the Activity once the view is in its
        // hierarchy.
        return sDefault;
    }


    ///just for widget, get base context
    public static Context getBaseContext(Context context) {
        // Unwraps one wrapper level per call until it reaches an Activity or a context that is not
        // a ContextWrapper; null comes back unchanged.
        if (context == null) {
            return context;
        }

        if (context instanceof Activity){
            return context;
        }

        // Both theme wrapper types are also ContextWrappers, so the last branch would unwrap them
        // as well.
        if (context instanceof ContextThemeWrapper) {
            return getBaseContext(((ContextThemeWrapper) context).getBaseContext());
        }

        if (context instanceof android.view.ContextThemeWrapper) {
            return getBaseContext(((android.view.ContextThemeWrapper) context).getBaseContext());
        }

        if (context instanceof ContextWrapper) {
            return getBaseContext(((ContextWrapper) context).getBaseContext());
        }

        return context;
    }

    /**
     * check if the url clicked to load
     *
     * @param url
     * @return
     */
    private boolean isUrlAlreadyClickedLoad(String url) {
        // A null key counts as not clicked; otherwise the queue for this view's activity hash is
        // searched linearly.
        boolean isClickLoad = false;
        if (null != url) {
            Integer hash = getActivityHash();
            ConcurrentLinkedQueue<String> queue = sRequestIdsByActivity.get(hash);
            isClickLoad = (null != queue && queue.contains(url));
        }
        return isClickLoad;
    }

    /**
     * Mark present view clicked to load
     *
     * @param url
     */
    private void markUrlAlreadyClickedLoad(String url) {
        if (null != url) {
            Integer hash = getActivityHash();
            ConcurrentLinkedQueue<String> queue = sRequestIdsByActivity.get(hash);

            // The queue is created on first use; repeated marks append the same key again instead
            // of replacing it.
            if (null == queue) {
                queue = new ConcurrentLinkedQueue<String>();
                sRequestIdsByActivity.put(hash, queue);
            }

            queue.add(url);
        }
    }

    /**
     * Forget the click-to-load records of the activity this view belongs to.
     */
    private void releaseActivityId() {
        // Removes the records of every view in the activity, not just this one; nothing happens if
        // no Activity hash was ever cached.
        if (mCurrentActivityId != null && sRequestIdsByActivity != null) {
            sRequestIdsByActivity.remove(mCurrentActivityId);
        }
    }


    /**
     * The loader type comes from the runtime; the Glide type makes the view act as a plain
     * ImageView.
     */
    public ImageLoaderType getImageLoaderType() {
        return ImageLoaderRuntime.getImageLoaderType();
    }

    /**
     * When true, both URL and resource loads go to ImagePickerLoader instead of ScrawlerManager.
     */
    public boolean isImagePickerWidget() {
        return false;
    }

    /**
     * Set only the 'default' Place-holder to large style.
     */
    public LoadableImageView placeholderLarge() {
        // Returns this so that calls can be chained after construction.
        setDefaultImage(R.drawable.ic_no_pic);
        return this;
    }

    /**
     * Set only the 'default' Place-holder to middle style.
     */
    public LoadableImageView placeholderMiddle() {
        setDefaultImage(R.drawable.ic_no_pic_m);
        return this;
    }

    /**
     * Set only the 'default' Place-holder to small style.
     */
    public LoadableImageView placeholderSmall() {
        setDefaultImage(R.drawable.ic_no_pic_s);
        return this;
    }


    /**
     * Set 'default', 'empty', 'broken' Place-holders to large style.
     */
    public LoadableImageView defaultLarge() {
        // Sets all three place-holders to one drawable; init() applies the middle version.
        setEmptyImage(R.drawable.ic_no_pic);
        setDefaultImage(R.drawable.ic_no_pic);
        setBrokenImage(R.drawable.ic_no_pic);
        return this;
    }

    public int getBrokenImage() {
        return mLoaderImageContext.getBrokenImage();
    }

    /**
     * Set 'default', 'empty', 'broken' Place-holders to middle style.
     */
    public LoadableImageView defaultMiddle() {
        setEmptyImage(R.drawable.ic_no_pic_m);
        setDefaultImage(R.drawable.ic_no_pic_m);
        setBrokenImage(R.drawable.ic_no_pic_m);
        return this;
    }

    /**
     * Set 'default', 'empty', 'broken' Place-holders to small style.
     */
    public LoadableImageView defaultSmall() {
        setEmptyImage(R.drawable.ic_no_pic_s);
        setDefaultImage(R.drawable.ic_no_pic_s);
        setBrokenImage(R.drawable.ic_no_pic_s);
        return this;
    }

    /**
     * Init default values
     */
    public void init() {
        defaultMiddle();
        setModule(getClass().getSimpleName());
    }

    /**
     * Forwards to the params and changes nothing on this view directly.
     */
    public void forceUseMaxRequiredDimension() {
        mLoaderImageContext.forceUseMaxRequiredDimension();
    }

    /**
     * set image's max width layout params before ImageView layout.
     *
     * @param value
     */
    public void setMaxRequiredWidth(int value) {
        mLoaderImageContext.setMaxRequiredWidth(value);
    }

    public int getMaxRequiredWidth() {
        return mLoaderImageContext.getMaxRequiredWidth();
    }

    /**
     * set image's max require height layout params before imageview layout.
     *
     * @param value
     */
    public void setMaxRequiredHeight(int value) {
        // Forwards to the params' setHeight, which stores the maximum height bound.
        mLoaderImageContext.setHeight(value);
    }

    public int getMaxRequiredHeight() {
        return mLoaderImageContext.getMaxRequiredHeight();
    }

    /**
     * Resets both bounds to -1, the same value the constructor uses when no attribute is given.
     */
    public void setDefultSize() {
        setMaxRequiredWidth(DEFAULT_SIZE);
        setMaxRequiredHeight(DEFAULT_SIZE);
    }

    /**
     * The local flag gates releaseImageIfPossible and onStop; the params only receive it while
     * sReleasableDrawableOpen is true.
     */
    public void setAutoRelease(boolean releasable) {
        mEnableAutoRelease = releasable;
        if (sReleasableDrawableOpen) {
            releasableDrawable(releasable);
        }
    }

    public void setEmptyImage(int emptyImageRes) {
        mLoaderImageContext.setEmptyImage(emptyImageRes);
    }

    public int getEmptyImage() {
        return mLoaderImageContext.getEmptyImage();
    }

    /**
     * Set default image in the unloaded state
     *
     * @param defaultImageRes
     */
    public void setDefaultImage(int defaultImageRes) {
        mLoaderImageContext.setDefaultImage(defaultImageRes);
    }

    public int getDefaultImage() {
        return mLoaderImageContext.getDefaultImage();
    }

    public void setBrokenImage(int brokenImageRes) {
        mLoaderImageContext.setBrokenImage(brokenImageRes);
    }

    /**
     * Returns the live params object held by this view, so changes made through it apply to the
     * next load.
     */
    public BasicImageLoaderParams getParams() {
        return mLoaderImageContext;
    }

    public void releasableDrawable(boolean releasable) {
        mLoaderImageContext.releasableDrawable(releasable);
    }

    public void enableWebpTransform(boolean enableWebp) {
        mLoaderImageContext.enableWebpTransform(enableWebp);
    }

    public void pause() {
        // Only blocks later doLoad calls; it does not touch a request already started.
        mIsPaused = true;
    }

    public void resume() {
        mIsPaused = false;
        // Always loads again, even if the current image is already shown.
        doLoad();
    }

    /**
     * just for gif
     */
    public void asGif(boolean setGif) {
        mLoaderImageContext.asGif(setGif);
    }

    /**
     * Set image resource from Android.
     *
     * @param resId
     */
    @Override
    public void setImageResource(int resId) {
        if (isUseAsOriginImageView()) {
            super.setImageResource(resId);
            return;
        }
        // Ids of zero or below are ignored, so setImageResource(0) leaves the current drawable in
        // place.
        if (resId > 0) {
            ///default, empty, broken place holder image, we need to set tag, and we need to execute it immediately
            if (resId == getDefaultImage() || resId == getBrokenImage() || resId == getEmptyImage()) {
                // The tag records this place-holder's wrapped URI so the asynchronous callback can
                // detect that a newer place-holder replaced it.
                setTag(R.id.phenix_res_tag_id, SchemeInfo.wrapRes(resId));
                ScrawlerManager.requestRes(resId).into(new IImageLoader.DrawableFetchedListener() {
                    @Override
                    public void onSuccess(BasicImageLoaderParams imageInfo, Drawable drawable) {
                        // A missing or non-string tag means no place-holder request is current, so
                        // the result is dropped.
                        Object tagObj = LoadableImageView.this.getTag(R.id.phenix_res_tag_id);
                        if (!(tagObj instanceof String)) {
                            return;
                        }
                        String tagResUri = (String) tagObj;
                        // The result is applied only if its URL still equals the tagged URI, which
                        // filters out stale place-holder responses.
                        if (imageInfo == null || imageInfo.getUrl() == null || !imageInfo.getUrl().equals(tagResUri)) {
                            return;
                        }
                        Object ticketObj = LoadableImageView.this.getTag(R.id.phenix_tag_id);
                        PhenixTicket oldTicket = ticketObj instanceof PhenixTicket ? (PhenixTicket) ticketObj : null;

                        // A finished ticket under the load tag means the real image already
                        // arrived, so the place-holder must not cover it.
                        if (oldTicket != null && oldTicket.isDone()) {
                            return;
                        }
                        // Goes through this class's setImageDrawable, so a bitmap place-holder is
                        // wrapped like any other image.
                        LoadableImageView.this.setImageDrawable(drawable);
                    }

                    @Override
                    public void onFailed(BasicImageLoaderParams imageInfo, String errorCode, Throwable exception) {

                    }
                });
            } else {
                // Any other positive id is loaded like a regular resource image.
                load(resId);
            }
        }

    }

    /**
     * load image by resource
     *
     * @param resourceId
     */
    public void load(@DrawableRes int resourceId) {
        if (isImagePickerWidget()) {
            ImagePickerLoader.loadImagePickerResource(resourceId, LoadableImageView.this, dontAnimate(), centerCrop());
        } else {
            ScrawlerManager.load(resourceId, LoadableImageView.this);
        }
    }

    private void closeDelayRelease() {
        // Cancels the delayed release posted on detach, so a view reattached within 300 ms keeps
        // its bitmap.
        removeCallbacks(mDettachRelease);
    }

    /**
     * Get current url for view
     *
     * @return
     */
    public String getUrl() {

        if (null != mLoaderImageContext) {
            return mLoaderImageContext.getUrl();
        }
        return null;
    }

    @Override
    public boolean isUseAsOriginImageView() {
        // Checked in order: no Phenix, then the Glide type, then the superclass's own rule.
        if (!ImageLoaderRuntime.isPhenixAvailable) {
            return true;
        }
        if (getImageLoaderType() == ImageLoaderType.Glide) {
            return true;
        }
        return super.isUseAsOriginImageView();
    }

    /**
     * Holds the animated drawable through a weak reference, so the registration with the context
     * does not keep it reachable.
     */
    public static class LowMemoryCallback implements ComponentCallbacks {
        private WeakReference<AnimatedImageDrawable> mAnimateDrawableRef;

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {

            // Pauses the animation on low memory if the drawable is still reachable.
            AnimatedImageDrawable drawable = mAnimateDrawableRef.get();
            if(drawable != null) {
                drawable.pause(true);
            }
        }

        /**
         * Each new animated drawable replaces the reference; one callback object serves the view.
         */
        public void setAnimatedDrawable(AnimatedImageDrawable drawable) {
            mAnimateDrawableRef = new WeakReference<>(drawable);
        }
    }

    /**
     * Set the drawable for ImageView. Bitmap drawables are wrapped in a {@link DrawableProxy}
     * bound to this view, so that the bound bitmap can be released and recovered automatically.
     *
     * @param drawable The drawable to set
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (isUseAsOriginImageView()) {
            super.setImageDrawable(drawable);
            return;
        }

        // Reset on every call and set again below only for animated drawables.
        mIsAnimateDrawable = false;
        // super.getDrawable is used to get the proxy itself, not the unwrapped image.
        Drawable oldDrawable = super.getDrawable();
        if (drawable != null && ImageLoaderRuntime.isPhenixAvailable) {
            // Only non-animated bitmap drawables are wrapped; animated ones are set as they are.
            if (drawable instanceof PassableBitmapDrawable && !(drawable instanceof AnimatedImageDrawable)) {
                drawable = DrawableProxy.obtain((PassableBitmapDrawable) drawable).bindHostView(this);
                // Example: with the optimization on and params of 100 by 100 or MATCH_PARENT, the
                // next layout request is skipped; if either side is WRAP_CONTENT, layout runs as
                // usual.
                mDoNotLayout = mEnableLayoutOptimize && getLayoutParams() != null && getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        if (ImageLoaderRuntime.isPhenixAvailable && drawable instanceof AnimatedImageDrawable) {
            // Example: counts of 99 and 3 pass through, while 0 and -5 both become 0.
            if (mMaxLoopCount > 0) {
                ((AnimatedImageDrawable) drawable).setMaxLoopCount(mMaxLoopCount);
            } else {
                ((AnimatedImageDrawable) drawable).setMaxLoopCount(0);
            }
            mIsAnimateDrawable = true;
            // The callback is created and registered once per view; later animated drawables only
            // update its reference.
            if (mLowMemoryCallback == null) {
                mLowMemoryCallback = new LowMemoryCallback();
                getContext().registerComponentCallbacks(mLowMemoryCallback);
                mHasRegistedLowMemoryCallback = true;
            }
            mLowMemoryCallback.setAnimatedDrawable((AnimatedImageDrawable) drawable);
        }
        // The old proxy is released only when the new drawable is a different object and the proxy
        // reports different content, so resetting the same image keeps its bitmap.
        if (oldDrawable != drawable) {
            tryReleaseDrawable(oldDrawable, drawable);
        }
        // Called after the release so the view never shows a released bitmap.
        super.setImageDrawable(drawable);
    }

    @Override
    public Drawable getDrawable() {
        if (isUseAsOriginImageView()) {
            return super.getDrawable();
        }
        Drawable drawable = super.getDrawable();
        // Callers outside this class see the real drawable; internal code uses super.getDrawable
        // to reach the proxy.
        if (drawable instanceof DrawableProxy) {
            drawable = ((DrawableProxy) drawable).getRealDrawable();
        }
        return drawable;
    }

    public Drawable getPreviousDrawableAsHolder() {
        // Returns the current image only when the params allow it as a holder; otherwise null.
        if (mLoaderImageContext != null && mLoaderImageContext.isPreviousDrawableAsHolder()) {
            return getDrawable();
        }
        return null;
    }

    public void setImageSource(String source) {
        // Writes the params field directly, with no null check.
        mLoaderImageContext.mImageSource = source;
    }

    @Override
    public void setModule(String module) {
        // The module is set on both the superclass and the params so both see the same value.
        super.setModule(module);

        BasicImageLoaderParams loadParams = this.getParams();
        if (loadParams != null) {
            loadParams.setModule(module);
        }
    }

    public void setAnimatedImageMaxLoopCount(int count) {
        mMaxLoopCount = count;
    }

    public void enablePreviousDrawableAsHolder(boolean enable) {
        if (mLoaderImageContext != null) {
            mLoaderImageContext.setPreviousDrawableAsHolder(enable);
        }
    }

    /**
     * Used when swapping drawables; only a proxy is released, and only if its content differs from
     * the new drawable.
     */
    private void tryReleaseDrawable(Drawable oldRefer, Drawable newRefer) {
        if (oldRefer instanceof DrawableProxy) {
            DrawableProxy proxy = (DrawableProxy) oldRefer;
            if (proxy.isContentDifferent(newRefer)) {
                proxy.release();
            }
        }
    }

    public void tryReleaseDrawable() {
        Drawable drawable = super.getDrawable();
        if (drawable instanceof DrawableProxy) {
            DrawableProxy proxy = (DrawableProxy) drawable;
            // Released only while the proxy's callback is this view, so a proxy that now belongs
            // to another view is left alone.
            if (proxy.getCallback() == this) {
                proxy.release();
            }
        }
    }

    public void delayRelease(boolean delay) {

        // True posts the release after 300 ms, which a reattach can cancel; false releases at
        // once.
        if (delay) {
            postDelayed(mDettachRelease, 300);
        } else {
            tryReleaseDrawable();
        }
    }

    private Runnable mDettachRelease = new Runnable() {
        @Override
        public void run() {
            // Exceptions are caught because this runs later from the message queue.
            try {
                tryReleaseDrawable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDraw(Canvas canvas) {
        // Plain mode only clears the bitmap on a drawing failure and does not reload.
        if (isUseAsOriginImageView()) {
            try {
                super.onDraw(canvas);
            } catch (Throwable error) {
                setImageBitmap(null);
            }
            return;
        }
        try {
            super.onDraw(canvas);
        } catch (Throwable err) {

            // Clears the broken image and draws the empty frame before scheduling a reload.
            setImageBitmap(null);
            super.onDraw(canvas);

            // reload the image outside of the drawing pass
            try {
                if (mDoLoadRun != null) {
                    // Removes an earlier post so at most one reload is pending.
                    if (mDoLoadRun.hasPostByHandler) {
                        removeCallbacks(mDoLoadRun);
                    }
                    mDoLoadRun.setLoadableImageView(this);
                    mDoLoadRun.hasPostByHandler = true;
                    // Posted rather than run directly so that loading does not start inside the
                    // draw pass.
                    post(mDoLoadRun);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    /**
     * Deferred reload of the bound view, posted after a drawing failure.
     */
    public static class DoLoadRun implements Runnable {

        /**
         * Set to null on detach, so a run arriving late does nothing.
         */
        LoadableImageView view;

        boolean hasPostByHandler = false;

        public void setLoadableImageView(LoadableImageView view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (view == null) {
                return;
            }
            // Both branches load; showClickReload also sets the touch-reload bit before calling
            // doLoad.
            if (view.shouldClickToLoad()) {
                view.showClickReload();
                return;
            }
            view.doLoad();
        }
    }

    /**
     * Check if click to load image can be executed.
     *
     * @return <code>true</code> click to load image can get, otherwise <code>false</code>
     */
    public static boolean enableClickToLoad() {
        // Always true in this class, so shouldClickToLoad depends only on the other two checks.
        return true;
    }

    public boolean shouldClickToLoad() {
        // True unless the params are cache-only or the identity key was already clicked in this
        // activity; for example, after a touch marks the key it turns false.
        return enableClickToLoad() && !mLoaderImageContext.isCacheOnly() && !isUrlAlreadyClickedLoad(mLoaderImageContext.getIdentityKey());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isUseAsOriginImageView()) {
            return super.onTouchEvent(event);
        }
        // Touch reload needs three things: mTouchReload set by showClickReload, no proxy bitmap
        // shown, and click-to-load still applying.
        if (mTouchReload > 0 && !(super.getDrawable() instanceof DrawableProxy) && shouldClickToLoad()) {

            // first checking memory cache
            boolean cached = false;
            String url = getUrl();

            // A memory or disk cache hit skips the reload, since such images are expected to
            // arrive without a tap.
            if (ScrawlerManager.hasBitmapMemoryCached(url, false) || ScrawlerManager.hasBitmapDiskCached(url)) {
                cached = true;
            }
            if (!cached) {
                doLoad();
                // With the bit set, the key is marked after the load so that later
                // shouldClickToLoad calls for it return false.
                if ((mTouchReload & 0x10) > 0) {
                    if (mLoaderImageContext != null) {
                        markUrlAlreadyClickedLoad(mLoaderImageContext.getIdentityKey());
                    }
                }
            }
        }
        // The event still goes to the superclass, so click listeners keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
        if (isUseAsOriginImageView()) {
            return;
        }
        // Cancels any release delayed by a recent detach.
        closeDelayRelease();
        // Registers the low-memory callback again after detach removed it, but only if the current
        // image is animated.
        if (mIsAnimateDrawable && !mHasRegistedLowMemoryCallback && mLowMemoryCallback != null) {
            getContext().registerComponentCallbacks(mLowMemoryCallback);
            mHasRegistedLowMemoryCallback = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (isUseAsOriginImageView()) {
            return;
        }

        if (mLowMemoryCallback != null) {
            // Unregistered on every detach; the attach hook registers it again when needed.
            getContext().unregisterComponentCallbacks(mLowMemoryCallback);
            mHasRegistedLowMemoryCallback = false;
        }


        Context mContext = getContext();
        // True when the context is an Activity that is neither finishing nor destroyed; then
        // release waits 300 ms, otherwise, or for a non-Activity context, it happens at once.
        boolean isFinishing = mContext instanceof Activity
                && !(((Activity) mContext).isFinishing())
                && !(((Activity) mContext).isDestroyed());

        delayRelease(isFinishing);

        // Drops the click-to-load records for this view's activity.
        releaseActivityId();
        try {
            // Cancels a pending reload and unbinds the runnable so it cannot load into a detached
            // view.
            if(mDoLoadRun != null) {
                if (mDoLoadRun.hasPostByHandler) {
                    removeCallbacks(mDoLoadRun);
                }
                mDoLoadRun.setLoadableImageView(null);
                mDoLoadRun.hasPostByHandler = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Release the image when either the window or the view is invisible.
     */
    private void releaseImageWhenInvisible(boolean windowGone, boolean viewInvisible) {
        // Both callers in this class pass at least one true argument, so each call attempts a
        // release.
        if (viewInvisible || windowGone) {
            releaseImageIfPossible();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isUseAsOriginImageView()) {
            return;
        }

        // Only changes to this view's own visibility count; changes made by ancestors are ignored.
        if (changedView == this) {
            switch (visibility) {
                case VISIBLE: {
                    // Recovers without the size check used on the window path.
                    recoverImageIfPossible(false);
                    break;
                }
                case INVISIBLE:
                case GONE: {
                    releaseImageWhenInvisible(getWindowVisibility() != VISIBLE, true);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (isUseAsOriginImageView()) {
            return;
        }

        // only react when the change is dispatched through dispatchWindowVisibilityChanged
        if (mOutWindowVisibilityChangedReally) {
            // When the window becomes visible again, the image is recovered if the view is at
            // least 100 by 100.
            switch (visibility) {
                case VISIBLE: {
                    recoverImageIfPossible(true);
                    break;
                }
                case INVISIBLE:
                case GONE: {
                    // The window path always passes true for windowGone.
                    releaseImageWhenInvisible(true, getVisibility() != VISIBLE);
                    break;
                }
            }

        }
    }

    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        if (isUseAsOriginImageView()) {
            super.dispatchWindowVisibilityChanged(visibility);
            return;
        }
        // The base dispatch calls onWindowVisibilityChanged, so the flag is true exactly during
        // that callback and then cleared.
        mOutWindowVisibilityChangedReally = true;
        super.dispatchWindowVisibilityChanged(visibility);
        mOutWindowVisibilityChangedReally = false;
    }

    @Override
    public void requestLayout() {
        if (isUseAsOriginImageView()) {
            super.requestLayout();
            return;
        }
        // skip a single layout pass after a fixed-size drawable swap
        if (mDoNotLayout) {
            // One-shot: only the first request after a drawable swap is dropped.
            mDoNotLayout = false;
            return;
        }
        super.requestLayout();
    }

    /**
     * Synchronized on the view, like releaseImageIfPossible, so release and recover do not
     * interleave.
     */
    private synchronized void recoverImageIfPossible(boolean checkSize) {

        // Nothing was loaded yet, so there is nothing to recover.
        if (!mHasExecuteDoLoad) {
            return;
        }

        // Needs a pending recover and a window token, that is, an attached view.
        if (mShouldRecoverOnNextVisible && getWindowToken() != null) {
            // The flag is cleared before the size check: an 80 by 300 view on the window path
            // loses its pending recover and stays released.
            mShouldRecoverOnNextVisible = false;

            if (checkSize) {
                // Example: 120 by 150 passes; 120 by 90 returns without recovering.
                if (!(getWidth() >= 100 && getHeight() >= 100)) {
                    return;
                }
            }

            Drawable drawable = super.getDrawable();
            if (drawable instanceof DrawableProxy) {
                ((DrawableProxy) drawable).recover();
            }
        }
    }

    /**
     * release the memory of current ImageView, if possible.
     */
    private synchronized void releaseImageIfPossible() {
        // remember whether a release happened, so the image is recovered on the next visible
        if (mHasExecuteDoLoad && mEnableAutoRelease && !mShouldRecoverOnNextVisible) {

            // super.getDrawable is used so the proxy itself is released.
            Drawable drawable = super.getDrawable();
            // Stays false unless the current drawable is a proxy whose release reports success.
            mShouldRecoverOnNextVisible = false;
            if (drawable instanceof DrawableProxy) {
                DrawableProxy proxy = (DrawableProxy) drawable;
                // The return value decides whether a later visible event recovers the bitmap.
                mShouldRecoverOnNextVisible = proxy.release();
            }
        }
    }

    @Override
    public void setVisibility(int v) {
        // The superclass call runs first, so onVisibilityChanged's release, which records the
        // recover flag, happens before this one.
        super.setVisibility(v);

        if (isUseAsOriginImageView()) {
            return;
        }

        if (v == GONE || v == INVISIBLE) {
            // Releases whenever the view is hidden, regardless of mEnableAutoRelease or whether
            // doLoad ever ran.
            tryReleaseDrawable();
        }
    }

    public void onStop() {
        // Releases the proxy only when auto-release is on; no recover flag is recorded.
        if (mEnableAutoRelease) {
            tryReleaseDrawable();
        }
    }


    ///click-to-reload flags
    private int mTouchReload = 0;
    /**
     * ORed into mTouchReload by showClickReload; onTouchEvent uses it to allow touch reload and to
     * mark the clicked key.
     */
    private static final int MTOUCH_RELOAD_OUTSIDE_BIT = 0x10;

    /**
     * do load
     */
    public void doLoad() {
        // Paused views skip loading; resume calls this again.
        if (mIsPaused) {
            return;
        }
        if (null != mLoaderImageContext) {
            try {
                // The params are replaced by the returned object; a RuntimeException is logged and
                // ignored.
                mLoaderImageContext = ScrawlerManager.load(mLoaderImageContext, this);
            } catch (RuntimeException e) {
                LogUtil.ignoreException(e);
            }
            // Set even if the load threw, so release and recovery become active anyway.
            mHasExecuteDoLoad = true;
        }
    }

    /**
     * do load with fetchedListener
     *
     * @param fetchedListener
     */
    public void doLoad(IImageLoader.FetchedListener fetchedListener) {

        if (mIsPaused) {
            return;
        }

        if (null != mLoaderImageContext) {
            // The listener is wrapped with the current URL and this view; unlike doLoad(), the
            // params are not replaced and exceptions are not caught.
            ScrawlerManager.load(getContext(), mLoaderImageContext, new DispatchedFetchedListener(getUrl(), this, fetchedListener));
            mHasExecuteDoLoad = true;
        }
    }


    /**
     * Click-to-reload image. Handle by onTouchEvent.
     */
    public void showClickReload() {
        // Sets the bit that enables later touch reloads and still loads immediately.
        mTouchReload |= MTOUCH_RELOAD_OUTSIDE_BIT;
        doLoad();
    }


    /**
     * Click-to-reload image with a listener. Handle by onTouchEvent.
     *
     * @param listener
     */
    public void showClickReload(IImageLoader.FetchedListener listener) {
        mTouchReload |= MTOUCH_RELOAD_OUTSIDE_BIT;
        doLoad(listener);
    }

    /**
     * Load image by url.
     *
     * @param url
     */
    public void load(String url) {
        if (isImagePickerWidget()) {
            ImagePickerLoader.loadImagePickerUrl(url, LoadableImageView.this, dontAnimate(), centerCrop());
        } else {
            // Passes null for originalUrl and the listener, so only url is used.
            load(url, null, null);
        }
    }

    /**
     * <p>
     * <strong>You must make sure to use the same Context in ImageView</strong>
     *
     * @param url
     * @param listener
     */
    public void load(String url, IImageLoader.FetchedListener listener) {
        if (isImagePickerWidget()) {
            ImagePickerLoader.loadImagePickerUrl(url, LoadableImageView.this, dontAnimate(), centerCrop(), listener);
        } else {
            load(url, null, listener);
        }
    }

    public void load(String url, String originalUrl) {
        load(url, originalUrl, null);
    }

    public void load(String url, String originalUrl, IImageLoader.FetchedListener fetchedListener) {
        // A non-empty originalUrl wins: load("a", "b") loads "b".
        if (!TextUtils.isEmpty(originalUrl)) {
            url = originalUrl;
        }

        // The old URL is captured before it is overwritten, to detect a change.
        String oldUrl = null;
        if (null != mLoaderImageContext) {
            oldUrl = mLoaderImageContext.getUrl();
        }
        mLoaderImageContext.setUrl(url);
        boolean nullImg = false;
        // For an empty URL, the URL is cleared and the empty place-holder is shown if its id is
        // positive.
        if (TextUtils.isEmpty(url)) {
            nullImg = true;
            mLoaderImageContext.setUrl(null);
            int id = getEmptyImage();

            if (id > 0) {
                setImageResource(getEmptyImage());
            } else {
                // setImageResource(0) is ignored by the override, so setImageDrawable(null) is
                // what clears the image.
                setImageResource(0);
                setImageDrawable(null);
            }

            // Cancels any request still running for this view.
            ImageLoaderFactory.getInstance(getImageLoaderType()).cleanLoad(this);
        } else if (!TextUtils.equals(oldUrl, url)) {
            ImageLoaderFactory.getInstance(getImageLoaderType()).cleanLoad(this);
        }
        if (!nullImg) {
            // Both branches start a load; the click-to-load branch also sets the bit that allows
            // touch reload.
            if (shouldClickToLoad()) {
                if (fetchedListener == null) {
                    showClickReload();
                } else {
                    showClickReload(fetchedListener);
                }
            } else {
                if (fetchedListener == null) {
                    doLoad();
                } else {
                    doLoad(fetchedListener);
                }
            }
        }
    }

    /**
     * The tag is ignored, same as {@link #load(String)}.
     *
     * @param url
     * @param tag
     */
    @Deprecated
    public void load(String url, int tag) {
        // Equivalent to load(url), including the image-picker path.
        load(url);
    }

    /**
     * Directly can be called by subclass to handle other cases of exceptions
     *
     * @param imageInfo
     * @param e
     */
    public void handleImageLoaderError(Object imageInfo, Exception e) {

    }

    /**
     * Obtain the image URL
     *
     * @return
     */
    public String getImageUrl() {

        // Same as getUrl().
        return getUrl();
    }


    public void setProgressListener(IImageLoader.ImageLoaderProgressListener progressListener) {
        mLoaderImageContext.setProgressListener(progressListener);
    }

    /**
     * Whether loaded pictures fade in; on by default.
     */
    public void setAnimatorEnabled(boolean enabled) {
        // Read through dontAnimate(), which is only passed to the image-picker loader.
        mAnimatorEnabled = enabled;
    }

    public boolean dontAnimate() {
        return !mAnimatorEnabled;
    }

    public boolean centerCrop() {
        // Always false here; only used as an argument for the image-picker loader.
        return false;
    }

    public void setCircle(boolean circle) {
        mLoaderImageContext.setCircle(circle);
    }

    public int getDefaultPlaceHolder() {
        return getDefaultImage();
    }

    public int getErrorPlaceHolder() {
        // Returns the default place-holder, so the error and default place-holders are the same.
        return getDefaultImage();
    }

    public void setCDNSizeable(boolean flag) {
        // Forwards the flag to the params; doCDNSize and useOriginalSize set it to true and false.
        mLoaderImageContext.setCDNSize(flag);
    }

    public void doCDNSize() {
        mLoaderImageContext.setCDNSize(true);
    }

    public void useOriginalSize() {
        mLoaderImageContext.setCDNSize(false);
    }

    public void noScale() {
        // Sets the params scale to 1.
        mLoaderImageContext.setScale(1);
    }

    public void skipCache() {
        mLoaderImageContext.skipCache();
    }

    /**
     * 设置只从缓存获取图片，不发起网络请求
     */
    public void onlyCache(boolean onlyCache) {
        // With cache-only on, shouldClickToLoad returns false.
        mLoaderImageContext.setCacheOnly(onlyCache);
    }

    public void setPageUrl(String pageUrl) {
        mLoaderImageContext.setPageUrl(pageUrl);
    }

    public void setOriginalUrl(String originalUrl) {
        // Only stores the URL; unlike load(url, originalUrl), it neither cancels nor loads.
        setUrl(originalUrl);
    }

    public void setUrl(String url) {
        // Changes the URL without loading or cancelling; the next doLoad uses it.
        if (null != mLoaderImageContext) {
            mLoaderImageContext.setUrl(url);
        }
    }

    /**
     * Use Avif ability
     * @param useAvifAbility	true: can use avif ability     false:cannot use avif ability
     */
    public void setUseAvifAbility(boolean useAvifAbility) {
        // Forwards the flag to the params.
        mLoaderImageContext.setUseAvifAbility(useAvifAbility);
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }

    @Override
    public void setBizModule(String bizModule) {
        // Sets the business module on the params only, unlike setModule, which also calls the
        // superclass.
        mLoaderImageContext.setBizModule(bizModule);
    }

    @Override
    public boolean isTargetViewMatched(Object tag) {
        // A string tag matches only if it equals the current URL: tag "x" with URL "y" gives
        // false, while a non-string tag gives true.
        if (tag instanceof String && mLoaderImageContext != null) {
            return TextUtils.equals((String) tag, mLoaderImageContext.getUrl());
        }
        return true;
    }
}
