/*
 * Shows a cover image over the video area and keeps it in step with playback. It loads the image
 * from a URL into a full-size cover view, hides the cover with a fade when the first frame
 * renders, and shows it again on error, release or recycle. When fit-to-image is on, the loaded
 * bitmap is passed back to this class, which may crop the cover to the video's aspect ratio. The
 * auto-show flag decides whether these playback callbacks may change visibility.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import android.alibaba.support.util.LogUtil;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;

import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;
import com.alibaba.sdk.android.mediaplayer.view.VideoCoverImageView;

public class CoverImageUIControllerAdapter extends BaseUIControllerAdapter implements IImageLoader.FetchedListener {

    /**
     * Log tag, built from the class name plus a media suffix.
     */
    private static final String TAG = CoverImageUIControllerAdapter.class.getSimpleName() + ".AliSourcingMedia";

    public static final int ANIMATION_DURATION = 200;
    protected final VideoCoverImageView mCoverImageView;

    protected boolean mAutoShow = true;
    protected String mLastCoverImageUrl = null;
    protected boolean mViewFitImageSize = false;

    public CoverImageUIControllerAdapter(Context context) {
        this(context, null);
    }

    public CoverImageUIControllerAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverImageUIControllerAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cover fills the container until changeCoverImageViewHeight shrinks it to the video's
        // height.
        mCoverImageView = new VideoCoverImageView(getContext());
        addView(mCoverImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Crops the cover to the video's shape when the bitmap's aspect ratio differs from the
     * video's. It does nothing without a positive container width, a player control, a positive
     * video ratio, or when the scale type is already FIT_XY or CENTER_CROP.
     */
    public void changeCoverImageViewHeight(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || mCoverImageView == null) {
            return;
        }

        int width = getWidth();// 容器的宽
        if (width <= 0) {
            return;
        }

        IVideoPlayerControl videoControl = getVideoPlayerControl();
        if (videoControl == null) {
            return;
        }
        float ratio = videoControl.getAspectRatio();// 视频的宽高比
        if (ratio <= 0) {// 视频的宽高比无效
            return;
        }

        ScaleType scaleType = mCoverImageView.getScaleType();
        if (scaleType == ScaleType.FIT_XY || scaleType == ScaleType.CENTER_CROP) {
            return;
        }
        // Example: width 1080 with video ratio 2.0 gives fitHeight 540, while a 4:3 cover gives
        // 1080 / 1.333 = 810. The heights differ, so the cover becomes CENTER_CROP, 540 high and
        // centred.
        float fitHeight = (float) width / ratio;
        float coverRatio = 1.0f * bitmap.getWidth() / bitmap.getHeight();
        // This is an exact float comparison, so any difference in the computed heights triggers
        // the crop.
        if ((float) width / coverRatio != fitHeight) {// 按封面宽高比与按视频宽高比算出的高度不相等，表示封面有留白
            setScaleType(ScaleType.CENTER_CROP);
            // The cast truncates the height, so 607.5 becomes 607.
            setCoverImageViewHeightAndGravity((int)fitHeight, Gravity.CENTER);
            LogUtil.w(TAG, "changeUIControllerAdapterHeight");
        }
    }

    public void setScaleType(ScaleType scaleType) {
        if (mCoverImageView != null) {
            mCoverImageView.setScaleType(scaleType);
        }
    }

    /**
     * This only applies when the cover's layout params are FrameLayout params. Those are the
     * params set in the constructor.
     */
    public void setCoverImageViewHeightAndGravity(int height, int gravity) {
        if (mCoverImageView != null) {// 修改封面视图的布局参数
            View coverLayout = mCoverImageView;
            if (coverLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)coverLayout.getLayoutParams();
                params.gravity = gravity;
                params.height = height;
                coverLayout.setLayoutParams(params);
            }
        }
    }

    public void setCoverBitmap(Bitmap bitmap) {
        if (mCoverImageView == null) {
            return;
        }
        mCoverImageView.setImageBitmap(bitmap);
    }

    /**
     * Picks the size to request. It uses the declared layout width and height, but MATCH_PARENT
     * (-1) and WRAP_CONTENT (-2) are not positive, so it then falls back to the measured size.
     * Before layout that size can be 0, and the call then sets no maximum size.
     */
    public void setCoverImageUrl(ScaleType scaleType, String url) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = 0, height = 0;
        if (params != null) {
            width = params.width;
            height = params.height;
        }
        if (width <= 0 || height <= 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
        setCoverImageUrl(scaleType, url, width, height);
    }

    public void setCoverImageUrl(String url) {
        setCoverImageUrl(ScaleType.FIT_CENTER, url);
    }

    public void setCoverImageUrl(ScaleType scaleType, String url, int requiredWidth, int requiredHeight) {
        setCoverImageUrl(scaleType, url, requiredWidth, requiredHeight, false);
    }

    /**
     * The URL is stored before the null check, so getLastCoverImageUrl returns null after a clear.
     */
    public void setCoverImageUrl(ScaleType scaleType, String url, int requiredWidth, int requiredHeight, boolean noLoadScale) {
        mLastCoverImageUrl = url;
        if (url == null) {
            mCoverImageView.setImageBitmap(null);
            return;
        }

        // A maximum size is set only when both dimensions are positive; otherwise earlier limits
        // stay.
        if (requiredWidth > 0 && requiredHeight > 0) {
            mCoverImageView.setMaxRequiredWidth(requiredWidth);
            mCoverImageView.setMaxRequiredHeight(requiredHeight);
        }

        // noScale is called unless noLoadScale is true.
        if (!noLoadScale) {
            mCoverImageView.noScale();
        }

        mCoverImageView.setScaleType(scaleType);

        mCoverImageView.setQuality("1.0");

        // When a placeholder resource is set, the view also gets a flat light-grey background.
        if (mCoverImageView.getDefaultImage() != 0) {
            ShapeDrawable dw = new ShapeDrawable(new RectShape());
            dw.getPaint().setColor(Color.parseColor("#F2F2F2"));
            mCoverImageView.setBackground(dw);
        }

        // A fetch listener is passed only when fit-to-image is on. That routes the bitmap to
        // onSuccess and then to changeCoverImageViewHeight.
        mCoverImageView.load(url, mViewFitImageSize ? this : null);
    }

    /**
     * Resets the current image and the default, empty and broken images to resource 0.
     */
    public void setEmptyDefaultImage() {
        if (mCoverImageView == null) {
            return;
        }
        mCoverImageView.setImageResource(0);
        mCoverImageView.setDefaultImage(0);
        mCoverImageView.setEmptyImage(0);
        mCoverImageView.setBrokenImage(0);
    }

    public String getLastCoverImageUrl() {
        return mLastCoverImageUrl;
    }

    public boolean isAutoShow() {
        return mAutoShow;
    }

    public void setAutoShow(boolean autoShow) {
        mAutoShow = autoShow;
    }

    public void setViewFitImageSize(boolean viewFitImageSize) {
        this.mViewFitImageSize = viewFitImageSize;
    }

    /**
     * An error shows the cover again so the failed surface is hidden.
     */
    @Override
    public void onVideoError(String errorType, String errorDescription) {
        super.onVideoError(errorType, errorDescription);
        showCoverImageView(true);
    }

    @Override
    public void onVideoRelease() {
        super.onVideoRelease();
        showCoverImageView(true);
    }

    /**
     * The cover fades out only once real video is on screen, which avoids showing a blank surface.
     */
    @Override
    public void onRenderedFirstFrame(int width, int height) {
        super.onRenderedFirstFrame(width, height);
        showCoverImageView(false);
    }

    @Override
    public void onMediaRecycled() {
        super.onMediaRecycled();
        showCoverImageView(true);
    }

    /**
     * The resize is posted so it runs on the view's queue, where getWidth can be read and the
     * layout params can change.
     */
    @Override
    public void onSuccess(BasicImageLoaderParams basicImageLoaderParams, Bitmap bitmap) {
        post(() -> changeCoverImageViewHeight(bitmap));
    }

    @Override
    public void onFailed(BasicImageLoaderParams basicImageLoaderParams, String s, Throwable throwable) {

    }

    /**
     * Playback callbacks come through here and are ignored when auto-show is off. Use
     * showCoverImageViewByManual to bypass the flag.
     */
    public void showCoverImageView(boolean isShow) {
        if (!mAutoShow) {
            return;
        }
        showView(mCoverImageView, isShow);
    }

    /**
     * Ignores the auto-show flag and switches the cover at once, without animation. It returns
     * early if the cover is already fully shown or fully hidden.
     */
    public void showCoverImageViewByManual(boolean isShow) {
        if (mCoverImageView == null) {
            return;
        }
        if (isShow) {
            if (mCoverImageView.getVisibility() == View.VISIBLE && mCoverImageView.getAlpha() >= 1f) {
                return;
            }
            mCoverImageView.setAlpha(1f);
            mCoverImageView.setVisibility(VISIBLE);
        } else {
            if (mCoverImageView.getVisibility() == View.GONE && mCoverImageView.getAlpha() <= 0f) {
                return;
            }
            mCoverImageView.setAlpha(0f);
            mCoverImageView.setVisibility(GONE);
        }
    }

    /**
     * Showing is instant and hiding is a 200 ms fade, after which the view is set to GONE.
     */
    public void showView(View view, boolean isShow) {
        if (isShow) {
            // The listener is cleared before cancelling so a pending hide's onAnimationEnd cannot
            // set the view to GONE after it has been shown.
            view.animate().setListener(null).cancel();
            if (view.getVisibility() == View.VISIBLE && MediaLibUtil.floatGreaterEquals(view.getAlpha(), 1f)) {
                return;
            }
            view.clearAnimation();
            view.setAlpha(1f);
            view.setVisibility(VISIBLE);
        } else {
            if (view.getVisibility() == View.GONE && MediaLibUtil.floatLessEquals(view.getAlpha(), 0f)) {
                return;
            }
            view.clearAnimation();
            view.animate()
                .alphaBy(1f)
                .alpha(0f)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(GONE);
                    }
                })
                .start();
        }

    }
}
