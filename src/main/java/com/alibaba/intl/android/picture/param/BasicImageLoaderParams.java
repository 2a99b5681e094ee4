/*
 * Mutable parameter holder for one image load. It covers the target view, held weakly, plus the
 * URL or resource id, size limits, placeholder and error images, cache and network flags, shape
 * and border styling, CDN and format options, and tracking and business labels. Objects are built
 * from a ScrawlerManager.RequestBuilder, from another params object, from a URL alone or from an
 * ImageView, and are then adjusted through setters. Several setters return this so calls can be
 * chained. Getters that read the view or the URL return null-safe or raw values, depending on the
 * method.
 */
package com.alibaba.intl.android.picture.param;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.loader.impl.PhenixImageLoader;
import com.alibaba.intl.android.picture.track.TrackInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BasicImageLoaderParams {

    /**
     * Starting width and height; the URL-only and ImageView constructors leave both dimensions at
     * this value.
     */
    protected static final int DEFAULT_SIZE = -1;
    /**
     * Boxed Integer, so null means no resource id has been set.
     */
    @DrawableRes
    @RawRes
    protected Integer mResourceId;
    protected String mUrl = null;
    protected String mLocationUrl = null;
    /**
     * Holds the view through a weak reference, so the view can be collected and the view getters
     * can later return null.
     */
    protected WeakReference<? extends View> mViewSoftReference;
    private TrackInfo mTrackInfo;
    /**
     * Shared by setWidth, setMaxRequiredWidth and getMaxRequiredWidth; the same holds for height
     * and its three methods.
     */
    protected int width = DEFAULT_SIZE;
    protected int height = DEFAULT_SIZE;
    private boolean useMaxRequiredDimension = false;
    protected boolean mAnimatorEnabled = false;
    protected int emptyImage = 0;     //empty image means no theImage is found
    protected int defaultImage = 0;   //default image is used while loading theImage
    protected int brokenImage = 0;    //broken image means load theImage failed
    protected boolean mSkipCache = false;
    protected boolean mRoundCorner = false;
    protected int mRoundCornerRadius = 0;
    /**
     * Reads PhenixImageLoader.sScale when the object is built. The builder constructor leaves it
     * at that value, while the copy constructor takes the source's scale.
     */
    protected float mScale = PhenixImageLoader.sScale;
    protected boolean mCDNSize = true;//use cdn size service or not
    protected boolean mCDNClipEnable = true;
    protected boolean previousDrawableAsHolder = false;
    protected int mBorderThickness = 2;
    protected int mBorderInsideColor = 0xa3b6d2e7;
    /**
     * Whether the Drawable is releasable
     * Default close
     */
    protected boolean mReleaseable = false;
    /**
     * Whether the default tag is used
     * Default close
     */
    protected boolean mUseDefaultTag = false;
    protected String mPageUrl = null;
    protected String mModule = null;
    protected String mBizModule = null;
    /**
     * Unique identification of the image source
     */
    public String mImageSource = null;
    /**
     * Is  support webp format
     */
    protected boolean mEnableWebpTransform = false;
    /**
     * Stored by reference from the builder or source params, so changes to that map show up here.
     */
    protected Map<String, Object> mExtData;
    protected boolean cacheOnly = false;
    protected boolean netOnly = false;
    /**
     * Image listening
     */
    protected IImageLoader.ImageLoaderProgressListener mProgressListener;
    /**
     * Display as round image
     * The default is false
     */
    protected boolean mCircle;
    protected BlurParam mBlurParam;
    /**
     * Changed only through asBitmap(); no constructor sets it.
     */
    private boolean asBitmap = false;
    private boolean asGif;
    private boolean useAvifAbility = false;
    protected String quality;

    /**
     * Copies the builder's settings, some through setters that only assign the value. The view is
     * wrapped in a new weak reference. Scale and the bitmap flag are not read from the builder and
     * keep their defaults.
     */
    public BasicImageLoaderParams(ScrawlerManager.RequestBuilder builder) {
        setTargetView(builder.getTargetView());
        previousDrawableAsHolder = builder.isPreviousDrawableAsHolder();
        mBorderInsideColor = builder.getBorderInsideColor();
        mBorderThickness = builder.getBorderThickness();
        mUrl = builder.getUrl();
        width = builder.getWidth();
        height = builder.getHeight();
        mAnimatorEnabled = builder.isAnimatorEnabled();
        emptyImage = builder.getEmptyImage();
        defaultImage = builder.getDefaultImage();
        brokenImage = builder.getBrokenImage();
        mSkipCache = builder.isSkipCache();
        mExtData = builder.getExtData();
        cacheOnly = builder.isCacheOnly();
        netOnly = builder.isNetOnly();
        mProgressListener = builder.getProgressListener();
        mCircle = builder.isCircle();
        mRoundCorner = builder.isRoundCorner();
        mRoundCornerRadius = builder.getRoundCornerRadius();
        mBlurParam = builder.getBlurParam();
        mCDNSize = builder.isEnableCDNSize();
        mCDNClipEnable = builder.isEnableCDNClip();
        releasableDrawable(builder.isReleasableDrawable());
        enableWebpTransform(builder.isEnableWebpTransform());
        mUseDefaultTag = builder.isUseDefaultTag();
        mPageUrl = builder.getPageUrl();
        setBizModule(builder.getBizModule());
        setModule(builder.getModule());
        mImageSource = builder.getImageSource();
        useMaxRequiredDimension = builder.isUseMaxRequiredDimension();
        setQuality(builder.getQuality());
        asGif = builder.isAsGif();
        useAvifAbility = builder.isUseAvifAbility();
    }

    /**
     * Sets only the URL. The view reference stays null, which the view getters handle by returning
     * null.
     */
    public BasicImageLoaderParams(String url) {
        this.mUrl = url;
    }

    /**
     * Copies the source field by field. Track info, location URL, resource id and the bitmap, GIF
     * and AVIF flags are not copied and keep their defaults. The view reference copied first is
     * replaced by a new weak reference to the same view, or to null if the view was already
     * collected.
     */
    public BasicImageLoaderParams(BasicImageLoaderParams params) {
        previousDrawableAsHolder = params.isPreviousDrawableAsHolder();
        mBorderInsideColor = params.mBorderInsideColor;
        mBorderThickness = params.mBorderThickness;
        mViewSoftReference = params.mViewSoftReference;
        mUrl = params.mUrl;
        width = params.width;
        height = params.height;
        mAnimatorEnabled = params.mAnimatorEnabled;
        emptyImage = params.emptyImage;
        defaultImage = params.defaultImage;
        brokenImage = params.brokenImage;
        mSkipCache = params.mSkipCache;
        mExtData = params.mExtData;
        cacheOnly = params.isCacheOnly();
        netOnly = params.isNetOnly();
        mProgressListener = params.getProgressListener();
        mCircle = params.isCircle();
        mRoundCorner = params.isRoundCorner();
        mRoundCornerRadius = params.getRoundCornerRadius();
        mBlurParam = params.getBlurParam();
        mCDNSize = params.isCDNSize();
        mCDNClipEnable = params.isCDNClipEnable();
        setTargetView(params.getTargetView());
        releasableDrawable(params.isReleasableDrawable());
        enableWebpTransform(params.isEnableWebpTransform());
        mUseDefaultTag = params.mUseDefaultTag;
        mPageUrl = params.mPageUrl;
        mBizModule = params.mBizModule;
        mModule = params.mModule;
        mImageSource = params.mImageSource;
        useMaxRequiredDimension = params.useMaxRequiredDimension;
        mScale = params.mScale;
        quality = params.quality;
    }

    /**
     * The URL stays null, so getDownLoadUrl and getIdentityKey return an empty string until setUrl
     * is called.
     */
    public BasicImageLoaderParams(ImageView imageView) {
        setTargetView(imageView);
    }

    public BasicImageLoaderParams(ImageView imageView, boolean previousDrawableAsHolder) {
        setTargetView(imageView);
        this.previousDrawableAsHolder = previousDrawableAsHolder;
    }

    /**
     * The target view, if it is an ImageView
     */
    public ImageView getImageView() {
        // Returns null when no reference exists, when the view was collected, or when the target
        // is a View that is not an ImageView.
        View view = mViewSoftReference == null ? null : mViewSoftReference.get();
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        return null;
    }

    /**
     * To decode the image into a Bitmap
     */
    public BasicImageLoaderParams asBitmap(boolean asBitmap) {
        // Returns this for chaining, like asGif.
        this.asBitmap = asBitmap;
        return this;
    }

    /**
     * To decode the image into a Gif
     */
    public BasicImageLoaderParams asGif(boolean asGif) {
        this.asGif = asGif;
        return this;
    }

    /**
     * Open CDN WebP conversion, the default is false
     */
    public void enableWebpTransform(boolean enable) {
        mEnableWebpTransform = enable;
    }

    /**
     * One-way switch; no method sets it back to false.
     */
    public void forceUseMaxRequiredDimension() {
        this.useMaxRequiredDimension = true;
    }

    public String getBizModule() {
        return mBizModule;
    }

    public BlurParam getBlurParam() {
        return mBlurParam;
    }

    public int getBorderInsideColor() {
        return mBorderInsideColor;
    }

    public int getBorderThickness() {
        return mBorderThickness;
    }

    /**
     * Prompt picture download failed
     */
    public int getBrokenImage() {
        return brokenImage;
    }

    /**
     * Prompt picture downloading
     */
    public int getDefaultImage() {
        return defaultImage;
    }

    /**
     * Get down picture url
     */
    public String getDownLoadUrl() {
        // Never returns null: an unset URL becomes an empty string. getIdentityKey maps it the
        // same way, while getUrl returns the raw value.
        if (mUrl == null) {
            return "";
        }
        return mUrl;
    }

    /**
     * Prompt picture can not find
     */
    public int getEmptyImage() {
        return emptyImage;
    }

    public Map<String, Object> getExtData() {
        return mExtData;
    }

    public String getIdentityKey() {
        return mUrl == null ? "" : mUrl;
    }

    public String getLocationUrl() {
        return mLocationUrl;
    }

    /**
     * Returns the same field that setHeight and setMaxRequiredHeight write.
     */
    public int getMaxRequiredHeight() {
        return height;
    }

    public int getMaxRequiredWidth() {
        return width;
    }

    public String getModule() {
        return mModule;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public IImageLoader.ImageLoaderProgressListener getProgressListener() {
        return mProgressListener;
    }

    public String getQuality() {
        return quality;
    }

    /**
     * The resource id of the picture to display
     *
     * @return the resource id of the picture, if null then not set
     */
    @DrawableRes
    @RawRes
    public Integer getResourceId() {
        // Returns null when no resource id was set.
        return mResourceId;
    }

    public int getRoundCornerRadius() {
        return mRoundCornerRadius;
    }

    /**
     * Zoom ratio of picture
     */
    public float getScale() {
        return mScale;
    }

    public View getTargetView() {
        // Unlike getImageView, returns any View type.
        return mViewSoftReference == null ? null : mViewSoftReference.get();
    }

    public TrackInfo getTrackInfo() {
        return mTrackInfo;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isCDNClipEnable() {
        return mCDNClipEnable;
    }

    public boolean isCDNSize() {
        return mCDNSize;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }

    public boolean isCircle() {
        return mCircle;
    }

    public boolean isEnableWebpTransform() {
        return mEnableWebpTransform;
    }

    public boolean isNetOnly() {
        return netOnly;
    }

    /**
     * Whether the image downloads, the previous Drawable as this download task displays holder
     */
    public boolean isPreviousDrawableAsHolder() {
        return previousDrawableAsHolder;
    }

    public boolean isReleasableDrawable() {
        return mReleaseable;
    }

    public boolean isRoundCorner() {
        return mRoundCorner;
    }

    public boolean isSkipCache() {
        return mSkipCache;
    }

    public boolean isUseAvifAbility() {
        return useAvifAbility;
    }

    public boolean isUseDefaultTag() {
        return mUseDefaultTag;
    }

    public boolean isUseMaxRequiredDimension() {
        return useMaxRequiredDimension;
    }

    public void releasableDrawable(boolean releaseable) {
        mReleaseable = releaseable;
    }

    /**
     * Uses TextUtils.equals, which treats two nulls as equal: with an unset URL, sameUrl(null) is
     * true, but sameUrl("") is false.
     */
    public boolean sameUrl(String targetUrl) {
        return TextUtils.equals(targetUrl, mUrl);
    }

    public void setBizModule(String bizModule) {
        mBizModule = bizModule;
    }

    public void setBlurParam(BlurParam blurParam) {
        mBlurParam = blurParam;
    }

    public void setBorderInsideColor(int mBorderInsideColor) {
        this.mBorderInsideColor = mBorderInsideColor;
    }

    public void setBorderThickness(int mBorderThickness) {
        this.mBorderThickness = mBorderThickness;
    }

    public void setBrokenImage(int brokenImage) {
        this.brokenImage = brokenImage;
    }

    public void setCDNClipEnable(boolean CDNClip) {
        mCDNClipEnable = CDNClip;
    }

    /**
     * Set whether the CDN size service is used
     */
    public void setCDNSize(boolean CDNSize) {

        mCDNSize = CDNSize;
    }

    public void setCacheOnly(boolean mCacheOnly) {
        this.cacheOnly = mCacheOnly;
    }

    public void setCircle(boolean circle) {
        mCircle = circle;
    }

    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setEmptyImage(int emptyImage) {
        this.emptyImage = emptyImage;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Alias for setTargetView, limited to ImageView arguments.
     */
    public void setImageView(ImageView imageView) {
        setTargetView(imageView);
    }

    public void setLocationUrl(String locationUrl) {
        this.mLocationUrl = locationUrl;
    }

    /**
     * Writes the same field as setHeight.
     */
    public void setMaxRequiredHeight(int height) {
        this.height = height;
    }

    /**
     * Writes the same field as setWidth.
     */
    public void setMaxRequiredWidth(int width) {
        this.width = width;
    }

    public void setModule(String module) {
        mModule = module;
    }

    public void setNetOnly(boolean netOnly) {
        this.netOnly = netOnly;
    }

    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
    }

    public void setPreviousDrawableAsHolder(boolean previousDrawableAsHolder) {
        this.previousDrawableAsHolder = previousDrawableAsHolder;
    }

    public void setProgressListener(IImageLoader.ImageLoaderProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setResourceId(@DrawableRes @RawRes Integer resourceId) {
        this.mResourceId = resourceId;
    }

    public BasicImageLoaderParams setRoundCorner(boolean roundCorner) {
        mRoundCorner = roundCorner;
        return this;
    }

    public BasicImageLoaderParams setRoundCornerRadius(int roundCornerRadius) {
        mRoundCornerRadius = roundCornerRadius;
        return this;
    }

    /**
     * Takes an int that is widened to float, so setScale(2) stores 2.0f and a fractional scale
     * cannot be set through this method.
     */
    public void setScale(int scale) {
        this.mScale = scale;
    }

    public void setTargetView(View imageView) {
        // Always creates a new weak reference, even for a null view. After any call the reference
        // is non-null, and get() returns null in that case.
        mViewSoftReference = new WeakReference<>(imageView);
    }

    /**
     * Returns this for chaining; track info is set only here.
     */
    public BasicImageLoaderParams setTrackInfo(TrackInfo trackInfo) {
        mTrackInfo = trackInfo;
        return this;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public BasicImageLoaderParams setUseAvifAbility(boolean useAvifAbility) {
        this.useAvifAbility = useAvifAbility;
        return this;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * One-way switch to true; only the constructors can bring in false.
     */
    public void skipCache() {
        this.mSkipCache = true;
    }

}
