/*
 * Renders an avatar inside a FrameLayout from an inflated layout: a round or square image,
 * optional text, a disabled mask, a badge, and an indicator icon with an outer stroke. XML
 * attributes are read once in obtainDefStyle. buildAvatar then turns the shape, size and
 * visibility flags into pixel sizes (initAvatarSizeParams), layout params (setAvatarLayoutParams),
 * corner radii and view visibilities. Most public setters change a field and call
 * invalidateAfterAttrsChanged, which reruns buildAvatar. Some setters only toggle a view directly.
 * URL images go through the shared image loader, and a result is applied only when its callback
 * URL equals the requested one.
 */
package com.alibaba.intl.android.avatar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TypefaceTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.avatar.enums.AvatarContentType;
import com.alibaba.intl.android.avatar.enums.AvatarShapeType;
import com.alibaba.intl.android.avatar.enums.AvatarSizeType;
import com.alibaba.intl.android.badge.BaseParentBadge;
import com.alibaba.intl.android.graphics.RoundImageView;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.loader.DPLImageLoaderManager;
import com.alibaba.intl.android.loader.IDPLImageLoader;
import com.alibaba.intl.android.loader.IDPLImageLoaderObserver;

public class BaseParentAvatar extends FrameLayout {

    private final String TAG = "BaseParentAvatar";
    /**
     * Gates the extra error logs in the two load methods.
     */
    private final boolean mDebug = true;

    /**
     * Public and also returned by getAvatarBadgeView, so callers can style the badge directly.
     */
    public BaseParentBadge mBadgeView;
    public AppCompatImageView mIndicatorIcon;

    private Context mContext;
    private Resources mResources;

    /**
     * Current image for each shape. Both start from the same default resource, and buildAvatar
     * applies only the one matching mAvatarShapeType.
     */
    private Drawable mRoundImageViewDrawable;
    private Drawable mSquareImageViewDrawable;

    /**
     * These come from the backgrounds of the inflated views. They are mutated in buildAvatar
     * before their corner radii are changed.
     */
    private GradientDrawable mAvatarOutStrokeDrawable;
    private GradientDrawable mAvatarInnerBorderDrawable;
    private GradientDrawable mMaskImageViewDrawable;
    private Drawable mIndicatorIconDrawable;

    private FrameLayout mRootViewGroup;
    private FrameLayout mContainerViewGroup;
    /**
     * Bound once in init to one of two layout views, chosen by the indicator flags at that moment.
     */
    private FrameLayout mAvatarInnerBorderView;
    private FrameLayout mAvatarOutStrokeView;
    private FrameLayout mImageViewGroup;
    private FrameLayout mBadgeViewGroup;
    private FrameLayout mIndicatorIconViewGroup;
    private RoundImageView mRoundImageView;
    private RoundImageView mSquareImageView;
    private RoundImageView mMaskImageView;
    private TypefaceTextView mDefaultTextView;

    private AvatarShapeType mAvatarShapeType;
    private AvatarSizeType mAvatarSizeType;
    private AvatarContentType mAvatarContentType;
    private boolean isBadgeVisible;
    private boolean isIndicatorIconVisible;
    private boolean isIndicatorStrokeVisible;
    private boolean isTextViewVisible;
    private boolean isDisabled;

    /**
     * Set only for the NORMAL, LARGE and EXTRA_LARGE sizes. Read only when a round avatar has one
     * of those sizes.
     */
    private int mRoundIndicatorMargin;
    /**
     * Pixel size from getDimensionPixelSize, which is why buildAvatar applies it with
     * COMPLEX_UNIT_PX.
     */
    private int mTextSize;
    /**
     * Holds BADGE_SIZE_S or BADGE_SIZE_L. initAvatarSizeParams overwrites it for each size, so the
     * default only lasts until the first build.
     */
    private int mBadgeSize;
    /**
     * Square side lengths in pixels, derived from mAvatarImageViewSize in initAvatarSizeParams.
     */
    private int mAvatarRootSize;
    private int mAvatarContainerSize;
    private int mAvatarOutStrokeAreaSize;
    private int mAvatarInnerStrokeAreaSize;
    private int mAvatarImageViewSize;

    /**
     * Pixel values computed once when the class loads, using ScreenUtils at that time.
     */
    private final static int DP28 = ScreenUtils.dp2px(28);
    private final static int DP32 = ScreenUtils.dp2px(32);
    private final static int DP40 = ScreenUtils.dp2px(40);
    private final static int DP44 = ScreenUtils.dp2px(44);
    private static int DP48 = ScreenUtils.dp2px(48);
    private static int DP56 = ScreenUtils.dp2px(56);
    private static int DP60 = ScreenUtils.dp2px(60);
    private static int DP72 = ScreenUtils.dp2px(72);
    private static int DP4 = ScreenUtils.dp2px(4);
    private static float DP4F = ScreenUtils.dp2pixel(4);
    private static int DP2 = ScreenUtils.dp2px(2);
    private static int DP1 = ScreenUtils.dp2px(1);

    /**
     * Boolean aliases used for the visibility flags, not View visibility constants.
     */
    private static boolean VISIBILITY_GONE = false;
    private static boolean VISIBILITY_VISIBLE = true;

    /**
     * These must match the integer values of the avatarSizeType attribute. An unmatched value
     * falls through to the default case in obtainDefStyle.
     */
    private final static int MINI = 0;
    private final static int SMALL = 1;
    private final static int NORMAL = 2;
    private final static int LARGE = 3;
    private final static int EXTRA_LARGE = 4;

    private final static int ROUND = 0;
    private final static int SQUARE = 1;

    /**
     * Codes for the avatarContent attribute. CUSTOM_IMAGE is 0, so it is also the value used when
     * the attribute is absent.
     */
    private final static int DEFAULT_ICON = 1;
    private final static int TEXT = 2;
    private final static int NUMBER = 3;
    private final static int CUSTOM_IMAGE = 0;

    /**
     * Codes passed straight to BaseParentBadge.setBadgeSize.
     */
    private final static int BADGE_SIZE_S = 0;
    private final static int BADGE_SIZE_L = 1;

    private static int DEFAULT_BADGE_SIZE = BADGE_SIZE_S;
    private static AvatarShapeType DEFAULT_SHAPE = AvatarShapeType.ROUND;
    private static AvatarSizeType DEFAULT_SIZE = AvatarSizeType.MINI;
    private static AvatarContentType DEFAULT_CONTENT_TYPE = AvatarContentType.CUSTOM_IMAGE;

    /**
     * Starts true, and init runs once per instance from a constructor, so the hide block in init
     * runs during construction and then clears this.
     */
    private boolean firstVisibilityInit = true;

    /**
     * Each constructor forwards to init, passing null attrs or a zero style where none is given,
     * so only the class defaults apply.
     */
    public BaseParentAvatar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BaseParentAvatar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BaseParentAvatar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Sets defaults first so that attributes missing from XML keep them. The parameter context is
     * used only for styled attributes; mContext comes from getContext().
     */
    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        mContext = getContext();
        mResources = mContext.getResources();

        mAvatarShapeType = DEFAULT_SHAPE;
        mAvatarSizeType = DEFAULT_SIZE;
        mAvatarContentType = DEFAULT_CONTENT_TYPE;
        mBadgeSize = DEFAULT_BADGE_SIZE;
        isBadgeVisible = VISIBILITY_GONE;
        isIndicatorIconVisible = VISIBILITY_GONE;
        isIndicatorStrokeVisible = VISIBILITY_GONE;
        isTextViewVisible = VISIBILITY_GONE;
        isDisabled = false;

        mRoundImageViewDrawable = ContextCompat.getDrawable(mContext, R.drawable.avatar_default);
        mSquareImageViewDrawable = ContextCompat.getDrawable(mContext, R.drawable.avatar_default);
        mIndicatorIconDrawable = ContextCompat.getDrawable(mContext, R.drawable.live_icon16);

        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout, so the findViewById calls below resolve inside it.
        LayoutInflater.from(mContext).inflate(R.layout.layout_base_parent_avatar, this);
        mRoundImageView = findViewById(R.id.iv_avatar_round_image);
        mMaskImageView = findViewById(R.id.iv_avatar_image_mask);
        mSquareImageView = findViewById(R.id.iv_avatar_square_image);
        mDefaultTextView = findViewById(R.id.tv_avatar_default);
        mRootViewGroup = findViewById(R.id.root_avatar);
        mContainerViewGroup = findViewById(R.id.container_avatar);
        mAvatarOutStrokeView = findViewById(R.id.avatar_out_stroke);
        mImageViewGroup = findViewById(R.id.frame_avatar_image);
        mBadgeViewGroup = findViewById(R.id.frame_avatar_badge);
        mBadgeView = findViewById(R.id.badge_avatar);
        mIndicatorIconViewGroup = findViewById(R.id.frame_avatar_indicator_icon);
        mIndicatorIcon = findViewById(R.id.iv_avatar_indicator_icon);

        // The casts require these backgrounds to be GradientDrawables. Any other background type
        // throws ClassCastException here.
        mAvatarOutStrokeDrawable = (GradientDrawable) mAvatarOutStrokeView.getBackground();
        mMaskImageViewDrawable = (GradientDrawable) mMaskImageView.getBackground();

        // Must run before the border view is chosen below, because that choice reads the indicator
        // flags loaded from XML.
        obtainDefStyle(context, attrs, defStyleAttr);
        // This is the only place the border view is picked. Later indicator changes keep this view
        // and only resize it in setAvatarLayoutParams.
        if (isIndicatorStrokeVisible || isIndicatorIconVisible) {
            mAvatarInnerBorderView = findViewById(R.id.avatar_inner_stroke);
        } else {
            mAvatarInnerBorderView = findViewById(R.id.avatar_default_border);
        }
        mAvatarInnerBorderDrawable = (GradientDrawable) mAvatarInnerBorderView.getBackground();

        // Hide the optional views once, right after inflation.
        if (firstVisibilityInit) {
            mRoundImageView.setVisibility(GONE);
            mSquareImageView.setVisibility(GONE);
            mMaskImageView.setVisibility(GONE);
            mDefaultTextView.setVisibility(GONE);
            mBadgeViewGroup.setVisibility(GONE);
            mIndicatorIconViewGroup.setVisibility(GONE);
            mAvatarOutStrokeView.setVisibility(GONE);
            // The inner border is the one optional-looking view left visible.
            mAvatarInnerBorderView.setVisibility(View.VISIBLE);
            firstVisibilityInit = false;
        }
        buildAvatar();
    }

    /**
     * Each switch places default before the first case, so any unmatched integer maps to the first
     * enum. For example, avatarSizeType 7 becomes MINI. avatarContent is mapped the same way.
     */
    private void obtainDefStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseParentAvatar, defStyleAttr, 0);
        try {
            switch (array.getInteger(R.styleable.BaseParentAvatar_avatarShape, ROUND)) {
                default:
                case ROUND:
                    mAvatarShapeType = AvatarShapeType.ROUND;
                    break;
                case SQUARE:
                    mAvatarShapeType = AvatarShapeType.SQUARE;
                    break;
            }
            switch (array.getInteger(R.styleable.BaseParentAvatar_avatarSizeType, MINI)) {
                default:
                case MINI:
                    mAvatarSizeType = AvatarSizeType.MINI;
                    break;
                case SMALL:
                    mAvatarSizeType = AvatarSizeType.SMALL;
                    break;
                case NORMAL:
                    mAvatarSizeType = AvatarSizeType.NORMAL;
                    break;
                case LARGE:
                    mAvatarSizeType = AvatarSizeType.LARGE;
                    break;
                case EXTRA_LARGE:
                    mAvatarSizeType = AvatarSizeType.EXTRA_LARGE;
                    break;
            }
            switch (array.getInteger(R.styleable.BaseParentAvatar_avatarContent, CUSTOM_IMAGE)) {
                default:
                case CUSTOM_IMAGE:
                    mAvatarContentType = AvatarContentType.CUSTOM_IMAGE;
                    break;
                case DEFAULT_ICON:
                    mAvatarContentType = AvatarContentType.DEFAULT_ICON;
                    break;
                case TEXT:
                    mAvatarContentType = AvatarContentType.TEXT;
                    break;
                case NUMBER:
                    mAvatarContentType = AvatarContentType.NUMBER;
                    break;
            }
            isBadgeVisible = array.getBoolean(R.styleable.BaseParentAvatar_isBadgeVisible, VISIBILITY_GONE);
            isIndicatorIconVisible = array.getBoolean(R.styleable.BaseParentAvatar_isIndicatorIconVisible, VISIBILITY_GONE);
            isIndicatorStrokeVisible = array.getBoolean(R.styleable.BaseParentAvatar_isIndicatorStrokeVisible, VISIBILITY_GONE);
            isTextViewVisible = array.getBoolean(R.styleable.BaseParentAvatar_isTextViewVisible, VISIBILITY_GONE);
            isDisabled = array.getBoolean(R.styleable.BaseParentAvatar_isDisabled, false);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            array.recycle();
        }
    }

    /**
     * Sizes must be computed first, because the layout params, text size and corner radii below
     * all read them.
     */
    private void buildAvatar() {
        initAvatarSizeParams();
        setAvatarLayoutParams();

        mBadgeView.setBadgeSize(mBadgeSize);

        mDefaultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        // A radius of half the side turns the square image into a circle; a NORMAL 48dp image gets
        // a 24dp radius. The square shape uses fixed 4dp corners instead.
        if (mAvatarShapeType == AvatarShapeType.ROUND) {
            mRoundImageView.setVisibility(VISIBLE);
            mSquareImageView.setVisibility(GONE);
            mRoundImageView.setRoundImage(mRoundImageViewDrawable, mAvatarImageViewSize / 2f);
        } else {
            mRoundImageView.setVisibility(GONE);
            mSquareImageView.setVisibility(VISIBLE);
            mSquareImageView.setRoundImage(mSquareImageViewDrawable, DP4F);
        }

        // Either indicator flag shows the icon group and the outer stroke together. The icon
        // drawable is applied only in this branch.
        if (isIndicatorIconVisible || isIndicatorStrokeVisible) {
            mIndicatorIconViewGroup.setVisibility(VISIBLE);
            mAvatarOutStrokeView.setVisibility(VISIBLE);
            mIndicatorIcon.setImageDrawable(mIndicatorIconDrawable);
        } else {
            mIndicatorIconViewGroup.setVisibility(GONE);
            mAvatarOutStrokeView.setVisibility(GONE);
        }
        if (isBadgeVisible) {
            mBadgeViewGroup.setVisibility(VISIBLE);
        } else {
            mBadgeViewGroup.setVisibility(GONE);
        }
        if (isTextViewVisible) {
            mDefaultTextView.setVisibility(VISIBLE);
        } else {
            mDefaultTextView.setVisibility(GONE);
        }
        // mutate gives these drawables their own state, so radius changes do not leak to other
        // drawables loaded from the same resource. The square shape keeps the radii defined by the
        // drawable resource.
        mAvatarOutStrokeDrawable.mutate();
        mAvatarInnerBorderDrawable.mutate();
        if (mAvatarShapeType == AvatarShapeType.ROUND) {
            mAvatarOutStrokeDrawable.setCornerRadius(mAvatarImageViewSize / 2f);
            mAvatarInnerBorderDrawable.setCornerRadius(mAvatarImageViewSize / 2f);
        }

        mMaskImageViewDrawable.mutate();
        // The mask's corners follow the shape (half the side for round, 4dp for square) so it
        // covers exactly the visible image.
        if (isDisabled) {
            if (mAvatarShapeType == AvatarShapeType.ROUND)
                mMaskImageViewDrawable.setCornerRadius(mAvatarImageViewSize / 2f);
            else mMaskImageViewDrawable.setCornerRadius(DP4F);
            mMaskImageView.setVisibility(VISIBLE);
        } else {
            mMaskImageView.setVisibility(GONE);
        }

    }

    /**
     * Every view is set to a square of its computed side. For NORMAL: image 48dp, both stroke
     * areas 52dp, container 56dp, root 56dp.
     */
    private void setAvatarLayoutParams() {
        ViewGroup.LayoutParams rootViewGroupParams = mRootViewGroup.getLayoutParams();
        rootViewGroupParams.width = rootViewGroupParams.height = mAvatarRootSize;
        mRootViewGroup.setLayoutParams(rootViewGroupParams);

        ViewGroup.LayoutParams containerViewGroupParams = mContainerViewGroup.getLayoutParams();
        containerViewGroupParams.width = containerViewGroupParams.height = mAvatarContainerSize;
        mContainerViewGroup.setLayoutParams(containerViewGroupParams);

        ViewGroup.LayoutParams avatarOutStrokeViewParams = mAvatarOutStrokeView.getLayoutParams();
        avatarOutStrokeViewParams.width = avatarOutStrokeViewParams.height = mAvatarOutStrokeAreaSize;
        mAvatarOutStrokeView.setLayoutParams(avatarOutStrokeViewParams);

        ViewGroup.LayoutParams avatarInnerStrokeViewParams = mAvatarInnerBorderView.getLayoutParams();
        // With an indicator the inner border takes the 4dp-larger stroke area; otherwise it
        // matches the image exactly.
        if (isIndicatorStrokeVisible || isIndicatorIconVisible)
            avatarInnerStrokeViewParams.height = avatarInnerStrokeViewParams.width = mAvatarInnerStrokeAreaSize;
        else
            avatarInnerStrokeViewParams.height = avatarInnerStrokeViewParams.width = mAvatarImageViewSize;

        mAvatarInnerBorderView.setLayoutParams(avatarInnerStrokeViewParams);

        ViewGroup.LayoutParams imageViewGroupParams = mImageViewGroup.getLayoutParams();
        imageViewGroupParams.width = imageViewGroupParams.height = mAvatarImageViewSize;
        mImageViewGroup.setLayoutParams(imageViewGroupParams);
        if (mAvatarShapeType == AvatarShapeType.ROUND) {
            ViewGroup.LayoutParams roundImageViewParams = mRoundImageView.getLayoutParams();
            roundImageViewParams.width = roundImageViewParams.height = mAvatarImageViewSize;
            mRoundImageView.setLayoutParams(roundImageViewParams);
        } else {
            ViewGroup.LayoutParams squareImageViewParams = mSquareImageView.getLayoutParams();
            squareImageViewParams.width = squareImageViewParams.height = mAvatarImageViewSize;
            mSquareImageView.setLayoutParams(squareImageViewParams);
        }

        ViewGroup.LayoutParams maskImageViewParams = mMaskImageView.getLayoutParams();
        maskImageViewParams.width = maskImageViewParams.height = mAvatarImageViewSize;
        mMaskImageView.setLayoutParams(maskImageViewParams);
        // A 1dp elevation raises the mask's drawing order above sibling views with lower
        // elevation, so it draws over the image.
        mMaskImageView.setElevation(DP1);

        FrameLayout.LayoutParams iconViewParams;
        // Large round avatars pin the icon with top-left margins. For NORMAL, a 36dp margin (32dp
        // + 4dp) lands it near the bottom-right of the circle. Every other case anchors it to the
        // end-bottom corner.
        if (mAvatarShapeType == AvatarShapeType.ROUND &&
                (mAvatarSizeType == AvatarSizeType.NORMAL || mAvatarSizeType == AvatarSizeType.LARGE || mAvatarSizeType == AvatarSizeType.EXTRA_LARGE)) {
            iconViewParams = (FrameLayout.LayoutParams) mIndicatorIconViewGroup.getLayoutParams();
            iconViewParams.gravity = Gravity.NO_GRAVITY;
            iconViewParams.setMargins(mRoundIndicatorMargin, mRoundIndicatorMargin, 0, 0);
        } else {
            iconViewParams = (FrameLayout.LayoutParams) mIndicatorIconViewGroup.getLayoutParams();
            iconViewParams.gravity = Gravity.END | Gravity.BOTTOM;
        }
        mIndicatorIconViewGroup.setLayoutParams(iconViewParams);
    }

    /**
     * In every size the stroke areas are the image plus 4dp and the container is the image plus
     * 8dp. The root equals the container, except in MINI, where it is a fixed 44dp around a 36dp
     * container. Each indicator margin works out to the image side minus 12dp, e.g. LARGE: 44 + 4
     * = 60 − 12 = 48dp. An unmatched size leaves all values unchanged.
     */
    private void initAvatarSizeParams() {
        switch (mAvatarSizeType) {
            case MINI:
                mAvatarImageViewSize = DP28;
                mAvatarOutStrokeAreaSize = mAvatarImageViewSize + DP4;
                mAvatarInnerStrokeAreaSize = mAvatarImageViewSize + DP4;
                mAvatarContainerSize = mAvatarImageViewSize + DP4 * 2;
                mAvatarRootSize = DP40 + DP4;
                mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_subtitle2);
                mBadgeSize = BADGE_SIZE_S;
                break;
            case SMALL:
                mAvatarImageViewSize = DP40;
                mAvatarOutStrokeAreaSize = mAvatarImageViewSize + DP4;
                mAvatarInnerStrokeAreaSize = mAvatarImageViewSize + DP4;
                mAvatarContainerSize = mAvatarImageViewSize + DP4 * 2;
                mAvatarRootSize = mAvatarContainerSize;
                mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_subtitle2);
                mBadgeSize = BADGE_SIZE_S;
                break;
            case NORMAL:
                mAvatarImageViewSize = DP48;
                mAvatarOutStrokeAreaSize = mAvatarImageViewSize + DP4;
                mAvatarInnerStrokeAreaSize = mAvatarImageViewSize + DP4;
                mAvatarContainerSize = mAvatarImageViewSize + DP4 * 2;
                mAvatarRootSize = mAvatarContainerSize;
                mRoundIndicatorMargin = DP32 + DP4;
                mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_title1);
                mBadgeSize = BADGE_SIZE_S;
                break;
            case LARGE:
                mAvatarImageViewSize = DP60;
                mAvatarOutStrokeAreaSize = mAvatarImageViewSize + DP4;
                mAvatarInnerStrokeAreaSize = mAvatarImageViewSize + DP4;
                mAvatarContainerSize = mAvatarImageViewSize + DP4 * 2;
                mAvatarRootSize = mAvatarContainerSize;
                mRoundIndicatorMargin = DP44 + DP4;
                mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_title1);
                mBadgeSize = BADGE_SIZE_L;
                break;
            case EXTRA_LARGE:
                mAvatarImageViewSize = DP72;
                mAvatarOutStrokeAreaSize = mAvatarImageViewSize + DP4;
                mAvatarInnerStrokeAreaSize = mAvatarImageViewSize + DP4;
                mAvatarContainerSize = mAvatarImageViewSize + DP4 * 2;
                mAvatarRootSize = mAvatarContainerSize;
                mRoundIndicatorMargin = DP56 + DP4;
                mTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_font_size_title1);
                mBadgeSize = BADGE_SIZE_L;
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the views, then invalidates and requests layout because sizes may have changed. A
     * missing resource (e.g. a dimension lookup) is printed, not rethrown, so the avatar keeps its
     * previous state.
     */
    public void invalidateAfterAttrsChanged() {
        try {
            buildAvatar();
            invalidate();
            requestLayout();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The target view is picked by the shape at call time, and the loader is asked for a square
     * bitmap the size of the image. With no loader the call only logs.
     */
    public void loadAvatarImageResource(String targetUrl) {

        IDPLImageLoader imageLoader = DPLImageLoaderManager.getImageLoader();

        RoundImageView view;
        if (mAvatarShapeType == AvatarShapeType.ROUND)
            view = mRoundImageView;
        else view = mSquareImageView;
        if (null != imageLoader) {
            imageLoader.loadImageBitmap(
                    targetUrl, view,
                    mAvatarImageViewSize,
                    mAvatarImageViewSize,
                    new IDPLImageLoaderObserver() {
                        @Override
                        public void fail(String url, String message) {
                            Log.e(TAG, message);
                        }

                        @Override
                        public void success(String url, Drawable drawable) {
                            // Drops any callback whose URL differs from the requested one. The
                            // check calls targetUrl.equals, so targetUrl must be non-null for a
                            // success to be handled.
                            if (!targetUrl.equals(url)) {
                                return;
                            }
                            // Stores the drawable for the current shape and rebuilds.
                            setAvatarImageDrawable(drawable);
                        }

                    });
        } else {
            if (mDebug) {
                Log.e(TAG, "imageLoader is null, cannot get instance of imageLoader form AvatarImageLoaderManager.getImageLoader()");
            }
        }
    }


    /**
     * Same flow as the avatar image, but the target is the indicator icon, still requested at the
     * image's size. A matching result goes through setAvatarIndicatorIcon.
     */
    public void loadAvatarIndicatorIcon(String targetUrl) {
        IDPLImageLoader imageLoader = DPLImageLoaderManager.getImageLoader();

        AppCompatImageView view = mIndicatorIcon;

        if (null != imageLoader) {
            imageLoader.loadImageBitmap(
                    targetUrl, view,
                    mAvatarImageViewSize,
                    mAvatarImageViewSize,
                    new IDPLImageLoaderObserver() {
                        @Override
                        public void fail(String url, String message) {
                            Log.e(TAG, message);
                        }

                        @Override
                        public void success(String url, Drawable drawable) {
                            if (!targetUrl.equals(url)) {
                                if (mDebug) {
                                    Log.e(TAG, "url is not equals to the targetUrl.");
                                }
                                return;
                            }
                            setAvatarIndicatorIcon(drawable);
                        }

                    });
        } else {
            if (mDebug) {
                Log.e(TAG, "imageLoader is null, cannot get instance of imageLoader from AvatarImageLoaderManager.getImageLoader()");
            }
        }
    }

    /**
     * Both branches show the badge group, but only a changed number is pushed to the badge and
     * triggers a rebuild. buildAvatar sets the group's visibility from isBadgeVisible, which this
     * method leaves unchanged.
     */
    public void setAvatarBadgeNumber(int number) {
        if (number != mBadgeView.getBadgeCurrentNumber()) {
            mBadgeViewGroup.setVisibility(VISIBLE);
            mBadgeView.setNumber(number);
            invalidateAfterAttrsChanged();
        } else {
            mBadgeViewGroup.setVisibility(VISIBLE);
        }
    }

    /**
     * Updates the flag as well as the view, so later rebuilds keep the same badge visibility. No
     * rebuild is needed for this change alone.
     */
    public void setAvatarBadgeVisibility(boolean visible) {
        if (visible) {
            isBadgeVisible = VISIBILITY_VISIBLE;
            mBadgeViewGroup.setVisibility(VISIBLE);
        } else {
            isBadgeVisible = VISIBILITY_GONE;
            mBadgeViewGroup.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds only on a real transition. Disabling shows the shape-matched mask in buildAvatar;
     * enabling hides it.
     */
    public void setAvatarEnable(boolean enable) {
        if (enable && isDisabled) {
            isDisabled = false;
            invalidateAfterAttrsChanged();
        } else if (!enable && !isDisabled) {
            isDisabled = true;
            invalidateAfterAttrsChanged();
        }
    }


    /**
     * Drawable does not override equals, so this compares identity, and it passes unless the
     * drawable is the one stored for both shapes. For example, after a round avatar stores D,
     * passing D again still passes, because the square slot holds the default. Only the current
     * shape's slot is replaced.
     */
    public void setAvatarImageDrawable(Drawable drawable) {
        if (!mRoundImageViewDrawable.equals(drawable) || !mSquareImageViewDrawable.equals(drawable)) {
            if (mAvatarShapeType == AvatarShapeType.ROUND) {
                mRoundImageViewDrawable = drawable;
            } else if (mAvatarShapeType == AvatarShapeType.SQUARE) {
                mSquareImageViewDrawable = drawable;
            }
            invalidateAfterAttrsChanged();
        }
    }

    /**
     * Resolves the resource through ContextCompat and follows the same compare-and-rebuild path as
     * a drawable.
     */
    public void setAvatarImageResource(@DrawableRes int resourceId) {
        setAvatarImageDrawable(ContextCompat.getDrawable(mContext, resourceId));
    }

    public void setAvatarIndicatorIcon(@DrawableRes int resourceId) {
        setAvatarIndicatorIcon(ContextCompat.getDrawable(mContext, resourceId));
    }

    /**
     * When the text is already visible, the text is updated with no rebuild. Otherwise a reference
     * comparison decides whether to mark the view visible, set the text and rebuild, so equal text
     * in a different object still rebuilds.
     */
    public void setAvatarText(CharSequence charSequence) {
        if (isTextViewVisible == VISIBILITY_VISIBLE) {
            mDefaultTextView.setText(charSequence);
            return;
        }
        if (charSequence != mDefaultTextView.getText()) {
            isTextViewVisible = VISIBILITY_VISIBLE;
            mDefaultTextView.setText(charSequence);
            invalidateAfterAttrsChanged();
        }
    }

    /**
     * These getters expose inner views for direct changes that buildAvatar may later override.
     */
    public BaseParentBadge getAvatarBadgeView() {
        return mBadgeView;
    }

    public AppCompatImageView getAvatarIndicatorIcon() {
        return mIndicatorIcon;
    }

    public FrameLayout getAvatarIndicatorStroke() {
        return mAvatarOutStrokeView;
    }

    /**
     * Ignored while the text is hidden, and the color is not kept for later.
     */
    public void setAvatarTextColor(@ColorInt int textColor) {
        if (isTextViewVisible == VISIBILITY_VISIBLE)
            mDefaultTextView.setTextColor(textColor);
    }

    /**
     * Toggles the flag and the view directly, without rebuilding.
     */
    public void setAvatarTextViewVisibility(boolean visible) {
        if (visible) {
            isTextViewVisible = VISIBILITY_VISIBLE;
            mDefaultTextView.setVisibility(VISIBLE);
        } else {
            isTextViewVisible = VISIBILITY_GONE;
            mDefaultTextView.setVisibility(GONE);
        }
    }


    /**
     * Icon and stroke flags always move together here, and a rebuild runs only when the combined
     * state changes.
     */
    public void setIndicatorVisibility(boolean visible) {
        if (visible && !isIndicatorIconVisible && !isIndicatorStrokeVisible) {
            isIndicatorIconVisible = VISIBILITY_VISIBLE;
            isIndicatorStrokeVisible = VISIBILITY_VISIBLE;
            invalidateAfterAttrsChanged();
        } else if (!visible && (isIndicatorIconVisible || isIndicatorStrokeVisible)) {
            isIndicatorIconVisible = VISIBILITY_GONE;
            isIndicatorStrokeVisible = VISIBILITY_GONE;
            invalidateAfterAttrsChanged();
        }
    }

    /**
     * Identity comparison as in setAvatarImageDrawable. The rebuild puts the new drawable on the
     * icon only while an indicator flag is on.
     */
    public void setAvatarIndicatorIcon(Drawable drawable) {
        if (!mIndicatorIconDrawable.equals(drawable)) {
            mIndicatorIconDrawable = drawable;
            invalidateAfterAttrsChanged();
        }
    }
}
