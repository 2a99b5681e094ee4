/*
 * Static entry point for image loading. Initialisation goes to ImageLoaderRuntime, and every load,
 * preload and low-memory call is passed to the loader that ImageLoaderFactory.getInstance()
 * returns. The disk and memory cache checks talk to Phenix directly: the disk checks run only when
 * ImageLoaderRuntime.isPhenixAvailable is set, and the memory check reads Phenix internals by
 * reflection. RequestBuilder collects options in mutable fields. One of its into() methods then
 * copies them into a BasicImageLoaderParams and hands that to the matching static load overload of
 * the outer class. The only static state is the memory-cache limit, which is computed lazily and
 * then kept.
 */
package com.alibaba.intl.android.picture;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.alibaba.intl.android.picture.cdn.ImageUrlHandler;
import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.loader.ImageLoaderFactory;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.param.BlurParam;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.taobao.phenix.builder.MemCacheBuilder;
import com.taobao.phenix.cache.HotEndLruCache;
import com.taobao.phenix.cache.LruCache;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.request.SchemeInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网络图片加载类
 */
public class ScrawlerManager {
    /**
     * Holds the cache limit once getMaxCacheSize has computed it; 0 means it has not been computed
     * yet.
     */
    private static int maxCacheSize = 0;
    /**
     * 10 MiB, which is 10485760 bytes. This is both the upper bound and the fallback for
     * getMaxCacheSize.
     */
    private static final int DEFAULT_MEMORY_CACHE_SIZE = 1024 * 1024 * 10;

    /**
     * 初始化图片加载的参数
     */
    @Deprecated
    public static void executeInitialize(Application app, String appVersion, boolean enableDebug) {
        // Sets the version, the debug flag and redirect following (always true here) on the
        // configure object from getInstance(), then starts the runtime the same way as the
        // non-deprecated overload.
        ImageLoaderConfigure configure = ImageLoaderConfigure.getInstance()
                .setAppVersion(appVersion)
                .setEnableDebug(enableDebug)
                .setFollowRedirects(true);
        ImageLoaderRuntime.executeInitialize(app, configure);
    }

    /**
     * 获取图片加载的缓存上限，最大10M
     * @return
     */
    public static int getMaxCacheSize() {
        // Computed on the first call only; later calls return the stored value.
        if(maxCacheSize == 0) {
            // The limit is the smaller of 10 MiB and a fifth of the heap the VM may use. With a
            // 256 MiB heap, a fifth is about 51 MiB, so the result is 10485760. With a 20 MiB
            // heap, a fifth is 4194304, and that is the result. The min is taken in long and is at
            // most 10 MiB, so the int cast cannot overflow.
            if ((maxCacheSize = (int)Math.min((long) DEFAULT_MEMORY_CACHE_SIZE, Runtime.getRuntime().maxMemory() / 5)) == 0) {
                // If a fifth of maxMemory rounds down to 0, the limit falls back to the 10 MiB
                // default so it never stays 0.
                maxCacheSize = DEFAULT_MEMORY_CACHE_SIZE;
            }
        }
        return maxCacheSize;
    }

    /**
     * Reports whether Phenix has a non-empty disk cache entry for the url. It returns false when
     * Phenix is not available, when there is no entry or an empty one, or when any exception is
     * thrown.
     */
    public static boolean hasBitmapDiskCached(String url) {
        try {
            if(ImageLoaderRuntime.isPhenixAvailable) {
                ResponseData data = Phenix.instance().fetchDiskCache("", url, 0, false);
                if(data != null) {
                    try {
                        // An entry counts as a hit only if it has a stream and a positive length.
                        if(data.inputStream != null && data.length > 0) {
                            return true;
                        }
                    } finally {
                        // The ResponseData is released on every path once it has been fetched,
                        // including right after the true return is chosen.
                        data.release();
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Decodes the image of the url from the disk cache only, shrunk by sampleSize (1 keeps the
     * full size). Null when it isn't cached or can't be decoded; nothing is downloaded.
     */
    public static Bitmap getDiskBitmap(String url, int sampleSize) {
        // A null or empty url returns null before Phenix is touched.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            if (ImageLoaderRuntime.isPhenixAvailable) {
                ResponseData data = Phenix.instance().fetchDiskCache("", url, 0, false);
                if (data != null) {
                    try {
                        if (data.inputStream != null && data.length > 0) {
                            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                            // Values below 1 are raised to 1, so 0 or a negative number decodes at
                            // full size. With 4, BitmapFactory decodes a quarter of the width and
                            // height, so a 400x400 image becomes 100x100.
                            options.inSampleSize = Math.max(1, sampleSize);
                            // decodeStream runs before the finally block does, so the stream is
                            // fully read before the data is released. A decode failure returns
                            // null.
                            return android.graphics.BitmapFactory.decodeStream(data.inputStream, null, options);
                        }
                    } finally {
                        // Releases the disk cache response whether the decode succeeded, returned
                        // null or threw.
                        data.release();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Key值判断是否相同
     * @param url
     * @param comaperAll true已全部相同，false部分相同
     * @return
     */
    public static boolean hasBitmapMemoryCached(String url, boolean comaperAll) {
        // A null or empty url never matches, so it returns false without using reflection.
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Reads Phenix's private memory-cache builder and then its memoryCache method by
            // reflection. If a member is missing, or a cast fails, the exception falls into the
            // catch block and the result is false.
            Field builderField = Phenix.class.getDeclaredField("mMemCacheBuilder");
            builderField.setAccessible(true);
            MemCacheBuilder memCacheBuilder = (MemCacheBuilder) builderField.get(Phenix.instance());
            Method cacheMethod = MemCacheBuilder.class.getDeclaredMethod("memoryCache");
            cacheMethod.setAccessible(true);
            LruCache memCache = (LruCache) cacheMethod.invoke(memCacheBuilder);
            // A missing or empty cache is answered at once, without scanning any keys.
            if(memCache == null || memCache.isEmpty()) {
                return false;
            }
            // Only a HotEndLruCache is scanned, through its private mLocationMap. Any other cache
            // type falls through to false.
            if(memCache instanceof HotEndLruCache) {
                HotEndLruCache hotEndLruCache = (HotEndLruCache) memCache;
                Field locationMapField = HotEndLruCache.class.getDeclaredField("mLocationMap");
                locationMapField.setAccessible(true);
                HashMap<String, Object> locationMap = (HashMap<String, Object>) locationMapField.get(hotEndLruCache);
                Set<String> keys = locationMap.keySet();
                for (String key : keys) {
                    // With comaperAll true a key must equal the url. Otherwise a key that starts
                    // with the url is enough: url "abc" matches key "abcdef" in prefix mode but
                    // not in exact mode.
                    if(comaperAll) {
                        if(!TextUtils.isEmpty(key) && key.equals(url)) {
                            return true;
                        }
                    } else {
                        if(!TextUtils.isEmpty(key) && key.startsWith(url)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 初始化图片加载的参数
     */
    public static void executeInitialize(Application app, ImageLoaderConfigure configure) {
        // Same as the deprecated overload, except the caller supplies the whole configure object.
        ImageLoaderRuntime.executeInitialize(app, configure);
    }

    /**
     * 根据原始的URL封装文件名URL
     */
    /**
     * The User-Agent that image requests send.
     */
    public static String getImageUserAgent() {
        // Read from ImageLoaderRuntime on each call; nothing is stored here.
        return ImageLoaderRuntime.getImageUserAgent();
    }

    public static String wrapFile(String unwrapFile) {
        if(unwrapFile == null) {
            return unwrapFile;
        }
        if(unwrapFile.startsWith("file://")) {
            return unwrapFile;
        }
        if(unwrapFile.startsWith("content://")) {
            return unwrapFile;
        }
        return "file://" + unwrapFile;
    }

    /**
     * 封装ASSET的URL
     */
    public static String wrapAsset(String clzzUrl) {
        return "asset://" + clzzUrl;
    }

    /**
     * 根据ResId封装为自定义Scheme
     */
    public static String wrapRes(int resId) {
        // The resource id is written in decimal after the prefix.
        return "res://" + resId;
    }


    //-------------------------------外部OPEN接口--------------------------------

    public static ImageRequestBuilder load(String url) {
        // Each open method below only passes its arguments to the current loader from
        // ImageLoaderFactory.getInstance().
        return ImageLoaderFactory.getInstance().load(url);
    }

    public static void load(String url, ImageView imageView) {
        ImageLoaderFactory.getInstance().load(url, imageView);
    }

    public static void loadBitmap(String url, IImageLoader.FetchedListener fetchedListener) {
        ImageLoaderFactory.getInstance().loadBitmap(url, fetchedListener);
    }

    public static Bitmap loadBitmap(String url, int size) {
        return ImageLoaderFactory.getInstance().loadBitmap(url, size);
    }

    public static Bitmap loadBitmapOrigin(String url, int size) {
        return ImageLoaderFactory.getInstance().loadBitmapOrigin(url, size);
    }

    public static void load(@DrawableRes int resId, ImageView imageView) {
        ImageLoaderFactory.getInstance().load(resId, imageView);
    }

    public static BasicImageLoaderParams load(BasicImageLoaderParams taskParams, ImageView targetView) {
        return ImageLoaderFactory.getInstance().load(taskParams, targetView);
    }

    public static void load(BasicImageLoaderParams taskParams, IImageLoader.FetchedListener fetchedListener) {
        // Params with a Bitmap listener go to loadBitmap. The overload with a Drawable listener
        // goes to loadDrawable instead.
        ImageLoaderFactory.getInstance().loadBitmap(taskParams, fetchedListener);
    }

    public static void load(BasicImageLoaderParams taskParams, IImageLoader.DrawableFetchedListener fetchedListener) {
        ImageLoaderFactory.getInstance().loadDrawable(taskParams, fetchedListener);
    }

    public static void load(Context context, BasicImageLoaderParams taskParams, IImageLoader.FetchedListener fetchedListener) {
        ImageLoaderFactory.getInstance().loadBitmap(context, taskParams, fetchedListener);
    }

    public static void loadBitmap(BasicImageLoaderParams taskParam, @NonNull IImageLoader.FetchedListener fetchedListener) {
        ImageLoaderFactory.getInstance().loadBitmap(taskParam, fetchedListener);
    }

    public static void preLoad(String currentUrl, List<String> nextUrls, IImageLoader.PreloadListener listener) {
        ImageLoaderFactory.getInstance().preLoad(currentUrl, nextUrls, listener);
    }

    public static void onLowMemory(Context context) {
        IImageLoader imageLoader = ImageLoaderFactory.getInstance();
        // The loader is checked for null only here; the other pass-through methods call it
        // directly.
        if(imageLoader != null) {
            imageLoader.onLowMemory(context);
        }
    }

    /**
     * 设置网络请求的监听回调
     */
    @Deprecated
    public static void setNetworkTrackListener(@NonNull ImageNetworkTrackListener listener) {
        // Stored in ImageLoaderRuntime, which is where network tracking is read from.
        ImageLoaderRuntime.setNetworkTrackListener(listener);
    }
    /**
     * Sets where the image loader reads the connection type from.
     */
    public static void setImageConnectionConfig(IImageLoader.IImageConnectionConfig config) {
        ImageLoaderRuntime.setImageConnectionConfig(config);
    }

    /**
     * 构建request
     *
     * @param url 原始URL链接
     */
    @Deprecated
    public static RequestBuilder requestUrl(String url) {
        // Unlike requestUrl(View, String), this one turns off CDN sizing and sets no target view.
        RequestBuilder builder = new RequestBuilder(url);
        builder.enablCDNSize(false);
        return builder;
    }

    public static RequestBuilder requestUrl(View view, String url) {
        // Keeps CDN sizing on, its default, and records the view the result is meant for.
        RequestBuilder builder = new RequestBuilder(url);
        builder.targetView(view);
        return builder;
    }

    public static RequestBuilder requestRes(@DrawableRes int id) {
        // The resource id becomes a url through Phenix's SchemeInfo.wrapRes, not through this
        // class's wrapRes.
        return new RequestBuilder(SchemeInfo.wrapRes(id));
    }

    /**
     * 构建request
     */
    public static class RequestBuilder {
        //load use
        protected String mUrl;
        /**
         * -1 means no size was given; reziseWithView overwrites it only with a positive limit.
         */
        protected int width = -1;
        protected int height = -1;
        protected boolean mAnimatorEnabled = false;
        protected int emptyImage = 0;
        protected boolean mSkipCache = false;
        protected int defaultImage = 0;
        protected int brokenImage = 0;
        protected boolean cacheOnly = false;
        protected boolean netOnly = false;
        protected IImageLoader.ImageLoaderProgressListener mProgressListener;
        /**
         * Private, so it can be changed only through asBitmap and read through isAsBitmap.
         */
        private boolean asBitmap = false;
        protected boolean mIsCircle = false;

        protected boolean mRoundCorner = false;
        protected int mRoundCornerRadius = 0;
        protected BlurParam mBlurParam;

        //边框相关处理
        protected int mBorderThickness = 0;
        /**
         * Used as the border color when setBorderInsideColor is never called.
         */
        protected int mBorderInsideColor = 0xa3b6d3e7;

        /**
         * Both CDN options start enabled. requestUrl(String) is the only factory here that turns
         * CDN sizing off.
         */
        protected boolean enableCDNSize = true;
        protected boolean enableCDNClip = true;

        protected boolean useMaxRequiredDimension;
        protected View targetView = null;

        protected boolean mEnableWebpTransform = false;
        protected boolean mEnableAvifTransform = false;

        //可释放的Drawable
        protected boolean mReleasableDrawable = false;

        //设置默认占位TAG
        protected boolean mUseDefaultTag = false;

        //打点参数
        protected String mPageUrl = null;
        protected String mModule = null;
        protected String mBizModule = null;
        protected String mImageSource = null;
        protected Map<String, Object> mExtData;

        //Gif与Avif相关设置
        private boolean asGif = false;
        /**
         * Can only be changed through setUseAvifAbility, which returns void.
         */
        private boolean useAvifAbility = false;

        //设置上次加载的Drawable作为占位Holder
        protected boolean previousDrawableAsHolder = false;

        /**
         * Stays null unless setQuality is called, and is passed along unchanged.
         */
        private String quality;

        public RequestBuilder(String url) {
            mUrl = url;
        }

        /**
         * Url地址
         *
         * @param url
         * @return
         */
        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * 开启尺寸的CDN服务，默认开启
         */
        public RequestBuilder enablCDNSize(boolean enabled) {
            this.enableCDNSize = enabled;
            return this;
        }

        /**
         * 开启剪裁的CDN服务，默认开启
         */
        public RequestBuilder enablCDNClip(boolean enabled) {
            this.enableCDNClip = enabled;
            return this;
        }

        /**
         * 设置是否使用最大需求尺寸
         */
        public void setUseMaxRequiredDimension(boolean use) {
            // Same effect as useMaxRequiredDimension, but returns nothing, so it cannot be
            // chained.
            this.useMaxRequiredDimension = use;
        }

        public RequestBuilder useMaxRequiredDimension(boolean use) {
            this.useMaxRequiredDimension = use;
            return this;
        }

        /**
         * 图片的宽度，默认为-1
         *
         * @param width
         * @return
         */
        public RequestBuilder width(int width) {
            this.width = width;
            return this;
        }

        public RequestBuilder targetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public RequestBuilder reziseWithView(View view) {
            // Takes the screen size as the upper bound and asks ImageUrlHandler.limitSize for the
            // view's limits. A limit of 0 or less leaves the current width or height unchanged.
            int[] screenArr = ImageUtil.getScreenSize(view.getContext());
            int maxWidth = screenArr[0];
            int maxHeight = screenArr[1];
            int[] limitArr = ImageUrlHandler.limitSize(view, maxWidth, maxHeight);
            // Only positive limits are applied. So if the limit is {300, 0}, width becomes 300 and
            // height keeps its earlier value, possibly -1.
            if (limitArr[0] > 0) {
                width = limitArr[0];
            }
            if (limitArr[1] > 0) {
                height = limitArr[1];
            }
            return this;
        }


        /**
         * 图片的高度，默认为-1
         *
         * @param height
         * @return
         */
        public RequestBuilder height(int height) {
            this.height = height;
            return this;
        }

        public boolean isEnableWebpTransform() {
            return mEnableWebpTransform;
        }

        public boolean isEnableAvifTransform() {
            return mEnableAvifTransform;
        }

        /**
         * 设置默认图片占位符
         *
         * @param defaultImage 默认占位符
         * @return
         */
        public RequestBuilder defaultImage(int defaultImage) {
            this.defaultImage = defaultImage;
            return this;
        }

        /**
         * 设置URL为null或者EMPTY的时显示的图片
         *
         * @param resId
         */
        public RequestBuilder emptyImage(int resId) {
            this.emptyImage = resId;
            return this;
        }

        /**
         * 设置如果图片下载失败，显示的图片占位符
         *
         * @param brokenImage 下载失败时填充的图片占位符
         * @return
         */
        public RequestBuilder brokenImage(int brokenImage) {
            this.brokenImage = brokenImage;
            return this;
        }

        /**
         * 是否跳过从缓存中获取图片，如果跳过缓存直接从网络中加载，默认加载从缓存中加载
         *
         * @param skipCached 默认为false
         * @return
         */
        public RequestBuilder skipCache(boolean skipCached) {
            this.mSkipCache = skipCached;
            return this;
        }

        /**
         * 设置单独只从缓存中（内存和磁盘）加载该图片，如果本地缓存中没有缓存图片，则不会从网络或其他途径进行请求图片
         *
         * @param cacheOnly
         */
        public void cacheOnly(boolean cacheOnly) {
            // Returns void, so it cannot be chained. Only the field is set here; how it combines
            // with netOnly and skipCache depends on the loader that reads both.
            this.cacheOnly = cacheOnly;
        }

        /**
         * 设置直接从网络中加载图片，不从本地加载
         *
         * @param netOnly
         */
        public void netOnly(boolean netOnly) {
            this.netOnly = netOnly;
        }

        /**
         * 获取图片的进度监听器
         *
         * @return
         */
        public IImageLoader.ImageLoaderProgressListener getProgressListener() {
            return this.mProgressListener;
        }

        /**
         * Not chainable. getProgressListener returns the last value set, or null.
         */
        public void progressListener(IImageLoader.ImageLoaderProgressListener progressListener) {
            this.mProgressListener = progressListener;
        }

        /**
         * 是否返回BITMAP
         *
         * @param asBitmap
         * @return
         */
        public RequestBuilder asBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        /**
         * 图片质量属性，同一张图片、同一种尺寸，质量高低会直接影响缓存的命中率，影响流量消耗和访问速度。
         *
         * @param quality
         * @return
         */
        public RequestBuilder setQuality(String quality) {
            this.quality = quality;
            return this;
        }

        /**
         * 是否将图片转换为圆形图片
         *
         * @param isCircle
         */
        public void setCircle(boolean isCircle) {
            // Not chainable. It only sets the circle flag; the round-corner options are separate
            // fields.
            this.mIsCircle = isCircle;
        }

        public RequestBuilder setRoundCorner(boolean roundCorner) {
            this.mRoundCorner = roundCorner;
            return this;
        }

        /**
         * Sets only the radius; setRoundCorner sets the flag on its own.
         */
        public RequestBuilder setRoundCornerRadius(int roundCornerRadius) {
            this.mRoundCornerRadius = roundCornerRadius;
            return this;
        }

        /**
         * 是否动画加载图片
         *
         * @param enabled
         * @return
         */
        public RequestBuilder animatorEnabled(boolean enabled) {
            this.mAnimatorEnabled = enabled;
            return this;
        }

        /**
         * Returns void, unlike most of the setters in this builder.
         */
        public void asGif(boolean asGif) {
            this.asGif = asGif;
        }

        public RequestBuilder releasableDrawable(boolean enabled) {
            this.mReleasableDrawable = enabled;
            return this;
        }

        /**
         * 模糊处理参数
         */
        public void setBlurParam(BlurParam blurParam) {
            // Null, the default, means no blur parameters.
            this.mBlurParam = blurParam;
        }

        //----------------------边框功能处理--------------------------------------
        public void setBorderThickness(int thickness) {
            // The thickness starts at 0, and the color at mBorderInsideColor's default, unless
            // these are set.
            this.mBorderThickness = thickness;
        }

        public void setBorderInsideColor(int insideColor) {
            this.mBorderInsideColor = insideColor;
        }

        /**
         * Only the WebP flag has a setter in this class; isEnableAvifTransform returns the field's
         * initial value unless something else changes it.
         */
        public RequestBuilder enableWebpTransform(boolean enable) {
            this.mEnableWebpTransform = enable;
            return this;
        }

        public RequestBuilder useDefaultTag(boolean useDefaultTag) {
            this.mUseDefaultTag = useDefaultTag;
            return this;
        }

        public RequestBuilder setPageUrl(String pageUrl) {
            this.mPageUrl = pageUrl;
            return this;
        }


        public RequestBuilder setModule(String module) {
            this.mModule = module;
            return this;
        }


        public RequestBuilder setBizModule(String bizModule) {
            this.mBizModule = bizModule;
            return this;
        }


        public RequestBuilder setImageSource(String imageSource) {
            this.mImageSource = imageSource;
            return this;
        }


        /**
         * The map is stored by reference, so later changes to it are seen by whatever reads
         * getExtData.
         */
        public RequestBuilder extData(Map<String, Object> extData) {
            this.mExtData = extData;
            return this;
        }

        //获取加载器的方式
        public void into(IImageLoader.FetchedListener fetchedListener) {
            // A new BasicImageLoaderParams is built from the current fields on each call, so the
            // same builder can be reused after further changes.
            BasicImageLoaderParams taskParam = new BasicImageLoaderParams(this);
            load(taskParam, fetchedListener);
        }

        public void into(ImageView imageView) {
            // The size is worked out from the ImageView first, so a width or height set earlier is
            // replaced wherever limitSize gives a positive value.
            reziseWithView(imageView);
            BasicImageLoaderParams taskParam = new BasicImageLoaderParams(this);
            // Resolves to the outer class's static load(BasicImageLoaderParams, ImageView), which
            // returns params that are ignored here.
            load(taskParam, imageView);
        }

        public void into(IImageLoader.DrawableFetchedListener fetchedListener) {
            BasicImageLoaderParams taskParam = new BasicImageLoaderParams(this);
            // Goes to the overload that calls the loader's loadDrawable rather than loadBitmap.
            load(taskParam, fetchedListener);
        }

        //获取属性的方法
        public String getUrl() {
            // The getters below are how BasicImageLoaderParams and the loaders read the options;
            // each returns its field unchanged.
            return mUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isAnimatorEnabled() {
            return mAnimatorEnabled;
        }

        public int getDefaultImage() {
            return defaultImage;
        }

        public Map<String, Object> getExtData() {
            return mExtData;
        }

        public View getTargetView() {
            return targetView;
        }

        public boolean isAsGif() {
            return asGif;
        }

        public int getBrokenImage() {
            return brokenImage;
        }

        public boolean isSkipCache() {
            return mSkipCache;
        }

        public boolean isCacheOnly() {
            return cacheOnly;
        }

        public boolean isNetOnly() {
            return netOnly;
        }

        public boolean isAsBitmap() {
            return asBitmap;
        }

        public BlurParam getBlurParam() {
            return mBlurParam;
        }

        public int getEmptyImage() {
            return emptyImage;
        }

        public boolean isCircle() {
            return mIsCircle;
        }

        public String getQuality() {
            return quality;
        }

        public boolean isUseMaxRequiredDimension() {
            return useMaxRequiredDimension;
        }

        public boolean isEnableCDNSize() {
            return enableCDNSize;
        }

        public String getModule() {
            return mModule;
        }

        public String getBizModule() {
            return mBizModule;
        }

        public String getPageUrl() {
            return mPageUrl;
        }

        public String getImageSource() {
            return mImageSource;
        }

        public boolean isReleasableDrawable() {
            return mReleasableDrawable;
        }

        public int getBorderThickness() {
            return mBorderThickness;
        }

        public int getBorderInsideColor() {
            return mBorderInsideColor;
        }

        public int getRoundCornerRadius() {
            return mRoundCornerRadius;
        }

        public boolean isEnableCDNClip() {
            return enableCDNClip;
        }

        public boolean isUseDefaultTag() {
            return mUseDefaultTag;
        }

        public boolean isRoundCorner() {
            return mRoundCorner;
        }

        public boolean isUseAvifAbility() {
            return useAvifAbility;
        }

        /**
         * Not chainable; false until it is set.
         */
        public void setUseAvifAbility(boolean useAvifAbility) {
            this.useAvifAbility = useAvifAbility;
        }

        public boolean isPreviousDrawableAsHolder() {
            return previousDrawableAsHolder;
        }

        public void setPreviousDrawableAsHolder(boolean previousDrawableAsHolder) {
            // Not chainable; it only sets the flag, which is read through
            // isPreviousDrawableAsHolder.
            this.previousDrawableAsHolder = previousDrawableAsHolder;
        }
    }
}
