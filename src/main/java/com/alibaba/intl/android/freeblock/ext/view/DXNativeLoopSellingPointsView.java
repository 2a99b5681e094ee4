/*
 * Shows a list of selling points in a ViewFlipper that slides them upward in turn on a fixed
 * period. updateHintLoopItems rebuilds the flipper's children, turning each non-null SellingPoint
 * into a horizontal row of prefix icons, a one-line label and suffix icons. It enables flipping
 * only for at least two items and a positive duration. The flips are driven by a static
 * AnimateTicker shared by every attached view with the same duration, so those views advance
 * together on one main-thread Handler; a view joins its ticker on attach and leaves it on detach.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DXNativeLoopSellingPointsView extends FrameLayout {

    private static final long HINT_ANIMATION_DURATION = 300L;
    /**
     * Set by updateHintLoopItems; while false the view stays registered with its ticker but is
     * skipped on each tick.
     */
    private boolean isEnabled = false;
    /**
     * Tick period in milliseconds, and also the key of the shared ticker this view registers with.
     */
    private int mDuration;

    @Nullable
    private ViewFlipper mViewFlipper;
    /**
     * Process-wide map from duration to ticker, used from the attach and detach callbacks. A
     * ticker stays in the map after its last view leaves and is restarted by the next
     * registration.
     */
    @NonNull
    private final static SparseArray<AnimateTicker> mAnimateTickers = new SparseArray<>();

    /**
     * Runs one repeating tick per duration: while any view is registered, it calls showNext on
     * each enabled registered view every mTickDuration ms.
     */
    public static class AnimateTicker {
        @NonNull
        private final Set<DXNativeLoopSellingPointsView> mLoopSellingPointsViews = new HashSet<>();
        @NonNull
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        @NonNull
        private final Runnable mTickRunnable = new Runnable() {
            @Override
            public void run() {
                // Ends the self-reposting loop once the last view has unregistered.
                if (!isRunning) {
                    return;
                }

                for (DXNativeLoopSellingPointsView view : mLoopSellingPointsViews) {
                    if (view != null && view.isEnabled && view.mViewFlipper != null) {
                        view.mViewFlipper.showNext();
                    }
                }

                // Reposts itself, so ticks keep a fixed period until unregisterTick removes the
                // callback.
                mHandler.postDelayed(this, mTickDuration);
            }
        };

        private boolean isRunning = false;
        private final long mTickDuration;

        public AnimateTicker(long tickDuration) {
            mTickDuration = tickDuration;
        }

        /**
         * The set ignores a duplicate registration; the first view starts the loop, and its first
         * flip comes one full period later.
         */
        public void registerTick(@NonNull DXNativeLoopSellingPointsView view) {
            mLoopSellingPointsViews.add(view);

            if (!isRunning) {
                isRunning = true;
                mHandler.postDelayed(mTickRunnable, mTickDuration);
            }
        }

        /**
         * Stops posting only when no views remain; the ticker itself stays in mAnimateTickers for
         * reuse.
         */
        public void unregisterTick(@NonNull DXNativeLoopSellingPointsView view) {
            mLoopSellingPointsViews.remove(view);

            if (mLoopSellingPointsViews.isEmpty()) {
                if (isRunning) {
                    isRunning = false;
                    mHandler.removeCallbacks(mTickRunnable);
                }
            }
        }
    }

    public static class SellingPoint {
        @Nullable
        public String text;
        @Nullable
        public String textColor;
        public boolean textBold;
        @Nullable
        public Integer textSize;
        @Nullable
        public Float textIntervalSpace;
        @Nullable
        public String backgroundColor;
        @Nullable
        public Float backgroundPadding;
        @Nullable
        public Float backgroundRadius;
        @Nullable
        public List<SellingPointIcon> prefixIcons;
        @Nullable
        public List<SellingPointIcon> suffixIcons;
        @Nullable
        public Map<String, Object> traceInfo;
    }

    public static class SellingPointIcon {
        @Nullable
        public String url;
        @Nullable
        public Float intervalSpace;
        @Nullable
        public Float imageWidthHeightRatio;
        public boolean disableBorder;
    }

    public DXNativeLoopSellingPointsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DXNativeLoopSellingPointsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DXNativeLoopSellingPointsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DXNativeLoopSellingPointsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    @NonNull
    private ViewGroup generateSellingPointView(@NonNull SellingPoint point, int textSizeInPx, int defaultTextColor) {
        // Pixel sizes for icon padding: 2 dp on each side adds up to the 4 dp used in the icon
        // width formula below.
        int borderSizeSpX = dp2px(getContext(), 1.0f);
        int paddingSmallSpX = dp2px(getContext(), 2f);
        int paddingLargeSpX = dp2px(getContext(), 4f);

        ViewGroup parentView;
        LinearLayout sellingPointLayout = new LinearLayout(getContext());
        sellingPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        sellingPointLayout.setGravity(Gravity.CENTER_VERTICAL);

        if (point.backgroundPadding != null) {
            int padding = dp2px(getContext(), point.backgroundPadding);
            sellingPointLayout.setPadding(padding, 0, padding, 0);
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        if (!TextUtils.isEmpty(point.backgroundColor)) {
            // Color.parseColor throws on a malformed string; this call is outside the try below,
            // so the exception reaches updateHintLoopItems, which then drops this item's view.
            drawable.setColor(Color.parseColor(point.backgroundColor));
        }

        if (point.backgroundRadius != null) {
            drawable.setCornerRadius(dp2px(getContext(), point.backgroundRadius));
        }

        sellingPointLayout.setBackground(drawable);
        parentView = sellingPointLayout;

        if (point.prefixIcons != null) {
            for (int i = 0; i < point.prefixIcons.size(); i++) {
                SellingPointIcon sellingPointIcon = point.prefixIcons.get(i);
                if (sellingPointIcon == null) {
                    continue;
                }

                LoadableImageView icon = new LoadableImageView(getContext());
                // Bordered icons get the background drawable and 2 dp padding all round;
                // borderless ones get only 1 dp at top and bottom.
                if (!sellingPointIcon.disableBorder) {
                    icon.setBackgroundResource(R.drawable.dx_loop_selling_icon_background);
                    icon.setPaddingRelative(paddingSmallSpX, paddingSmallSpX, paddingSmallSpX, paddingSmallSpX);
                } else {
                    icon.setPaddingRelative(0, borderSizeSpX, 0, borderSizeSpX);
                }
                icon.setAdjustViewBounds(true);

                int iconWidth;
                if (sellingPointIcon.imageWidthHeightRatio != null && sellingPointIcon.imageWidthHeightRatio > 0) {
                    // Scales the content height by the ratio and adds back the 4 dp of horizontal
                    // padding. For example, textSizeInPx 30 at density 2 gives an icon height of
                    // 36 and a content height of 28, so ratio 2 gives 56 + 8 = 64 px.
                    iconWidth = (int) (sellingPointIcon.imageWidthHeightRatio * (textSizeInPx * 1.2f - paddingLargeSpX) + paddingLargeSpX);
                } else {
                    iconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        iconWidth,
                        (int) (textSizeInPx * 1.2f)
                );
                // Spacing goes only between prefix icons, never before the first one.
                if (i != 0) {
                    if (sellingPointIcon.intervalSpace != null) {
                        params.setMarginStart(dp2px(getContext(), sellingPointIcon.intervalSpace));
                    }
                }

                sellingPointLayout.addView(icon, params);
                icon.load(sellingPointIcon.url);
            }
        }

        TextView simpleTextView = new TypefaceTextView(getContext());

        if (FontCompat.isEnableFontCompat()) {
            int textStyle = point.textBold ? Typeface.BOLD : Typeface.NORMAL;
            Typeface compatTypeface = FontCompat.getTextViewTypeface(null, textStyle);
            simpleTextView.setTypeface(compatTypeface, textStyle);
        } else {
            simpleTextView.getPaint().setFakeBoldText(point.textBold);
        }

        simpleTextView.setMaxLines(1);
        simpleTextView.setEllipsize(TextUtils.TruncateAt.END);
        simpleTextView.setIncludeFontPadding(false);
        try {
            // A per-item textSize is read as dp and converted; otherwise the shared pixel size is
            // used. A bad textColor string makes parseColor throw, which keeps the size already
            // set and leaves the TextView's default color.
            simpleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (point.textSize != null && point.textSize > 0) ? dp2px(getContext(), point.textSize) : textSizeInPx);
            simpleTextView.setTextColor(!TextUtils.isEmpty(point.textColor) ? Color.parseColor(point.textColor) : defaultTextColor);
        } catch (Exception ignore) {
        }
        simpleTextView.setText(point.text);
        simpleTextView.setGravity(Gravity.CENTER_VERTICAL);

        // The label is 1.5 times the text size tall, taller than the 1.2 times used for icons, and
        // the row's vertical centering lines them up.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (textSizeInPx * 1.5f));
        // The text gets its start margin only when prefix icons come before it.
        if (point.prefixIcons != null && !point.prefixIcons.isEmpty()) {
            if (point.textIntervalSpace != null) {
                params.setMarginStart(dp2px(getContext(), point.textIntervalSpace));
            }
        }
        sellingPointLayout.addView(simpleTextView, params);

        if (point.suffixIcons != null) {
            for (int i = 0; i < point.suffixIcons.size(); i++) {
                SellingPointIcon sellingPointIcon = point.suffixIcons.get(i);
                if (sellingPointIcon == null) {
                    continue;
                }

                LoadableImageView icon = new LoadableImageView(getContext());
                if (!sellingPointIcon.disableBorder) {
                    icon.setBackgroundResource(R.drawable.dx_loop_selling_icon_background);
                    icon.setPaddingRelative(paddingSmallSpX, paddingSmallSpX, paddingSmallSpX, paddingSmallSpX);
                } else {
                    icon.setPaddingRelative(0, borderSizeSpX, 0, borderSizeSpX);
                }
                icon.setAdjustViewBounds(true);

                int iconWidth;
                if (sellingPointIcon.imageWidthHeightRatio != null && sellingPointIcon.imageWidthHeightRatio > 0) {
                    iconWidth = (int) (sellingPointIcon.imageWidthHeightRatio * (textSizeInPx * 1.2f - paddingLargeSpX) + paddingLargeSpX);
                } else {
                    iconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                LinearLayout.LayoutParams suffixParams = new LinearLayout.LayoutParams(
                        iconWidth,
                        (int) (textSizeInPx * 1.2f)
                );

                // Unlike prefix icons, every suffix icon, the first included, takes its interval
                // as a start margin, which separates it from the text.
                if (sellingPointIcon.intervalSpace != null) {
                    suffixParams.setMarginStart(dp2px(getContext(), sellingPointIcon.intervalSpace));
                }

                sellingPointLayout.addView(icon, suffixParams);
                icon.load(sellingPointIcon.url);
            }
        }
        return parentView;
    }

    private void init(@NonNull Context context) {
        try {
            // A failure here leaves mViewFlipper null, which updateHintLoopItems treats as
            // disabled.
            mViewFlipper = new ViewFlipper(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;

            addView(mViewFlipper, params);

            setupHintLoopAnimation();
        } catch (Exception ignore) {
        }
    }

    private void registerAnimationInternal() {
        // Keyed by the current mDuration, so views sharing a duration share one ticker and flip in
        // step.
        AnimateTicker ticker = mAnimateTickers.get(mDuration, null);
        if (ticker == null) {
            ticker = new AnimateTicker(mDuration);
            mAnimateTickers.put(mDuration, ticker);
        }
        ticker.registerTick(this);
    }

    private void setupHintLoopAnimation() {
        // The incoming item moves from one parent height below up to its resting place, while the
        // outgoing one moves from rest to one parent height above. Both take 300 ms and together
        // give an upward scroll.
        Animation infoMoveUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f);
        infoMoveUp.setDuration(HINT_ANIMATION_DURATION);

        Animation contentMoveUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, -1f);
        contentMoveUp.setDuration(HINT_ANIMATION_DURATION);

        if (mViewFlipper != null) {
            mViewFlipper.setInAnimation(infoMoveUp);
            mViewFlipper.setOutAnimation(contentMoveUp);
        }
    }

    private void unregisterAnimationInternal() {
        // Looks up the ticker by the current mDuration; if none exists, there is nothing to
        // remove.
        AnimateTicker ticker = mAnimateTickers.get(mDuration, null);
        if (ticker != null) {
            ticker.unregisterTick(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerAnimationInternal();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterAnimationInternal();
    }

    /**
     * Replaces every flipper child with views built from the non-null items. The duration is
     * stored for the next attach and, together with the item count, sets isEnabled. textSize is in
     * pixels, and textColor is a color int used for items without their own color.
     */
    public void updateHintLoopItems(int duration, int textSize, int textColor, @Nullable List<SellingPoint> sellingPoints) {
        mDuration = duration;

        if (mViewFlipper != null) {
            mViewFlipper.removeAllViews();

            List<SellingPoint> sellingPointList = new ArrayList<>();
            if (sellingPoints != null) {
                for (SellingPoint item : sellingPoints) {
                    if (item == null) {
                        continue;
                    }

                    // Counted before building, so an item whose view failed to build still counts
                    // toward enabling the flip.
                    sellingPointList.add(item);

                    try {
                        ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        ViewGroup itemView = generateSellingPointView(item, textSize, textColor);
                        mViewFlipper.addView(itemView, itemParams);
                    } catch (Exception ignore) {
                    }
                }
            }

            // A single item or a non-positive duration leaves the flipper static on its first
            // child.
            isEnabled = sellingPointList.size() > 1 && duration > 0;
        } else {
            isEnabled = false;
        }
    }

    private static int dp2px(@NonNull Context context, float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: 1 dp at density 1.5 gives 2
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
