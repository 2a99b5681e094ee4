/*
 * Builds a horizontal strip of thumbnails and lays a translucent overlay over it to mark the
 * chosen range. setDuration creates the strip and starts the thumbnailer. Then initClipAreaOverlay
 * or showDragOverlayRange places the overlay, and from then on a touch near either edge of the
 * overlay drags that edge. toX and toMillis map between time and pixels linearly across the
 * strip's width, and placeOverlay recomputes the overlay's margin and width after each change. A
 * drag keeps the start at or before the end. When a maximum clip duration is set, a drag also
 * keeps the range no longer than that maximum.
 */
package com.taobao.taopai.business.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import java.util.ArrayList;
import java.util.List;

/**
 * The key frames of the video in a row, with a marked range over them whose two ends can be
 * dragged. The listener hears of drags and of the new start and end times, in milliseconds.
 */
public class TPVideoClipAreaView extends FrameLayout {

    /**
     * Reach in dp on each side of an overlay edge within which a touch grabs that edge.
     */
    private static final int HANDLE_DP = 16;

    private final LinearLayout imageContainer;
    private final View rangeOverlay;
    private final List<ImageView> imageViews = new ArrayList<>();
    /**
     * HANDLE_DP converted to pixels at the screen's density. For example, 16 dp at density 3 gives
     * 48 px.
     */
    private final int handleWidth;
    private VideoClipAreaChangedListener mClipAreaChangedListener;
    /**
     * Longest range a drag may leave, in ms. A value of 0 or less means there is no limit.
     */
    private int mMaxClipDuration;
    /**
     * Video length in ms and the divisor of every time/pixel mapping. While it is not positive,
     * toX returns 0.
     */
    private int duration;
    private int startMs;
    private int endMs;
    /**
     * Set once setDuration has created the thumbnail views, and never cleared.
     */
    private boolean keyFrameFilled;
    /**
     * The edge the current gesture moves: 0 for none, 1 for the start, 2 for the end.
     */
    private int dragging;

    public TPVideoClipAreaView(Context context) {
        super(context);
        handleWidth = Math.round(HANDLE_DP * context.getResources().getDisplayMetrics().density);
        imageContainer = new LinearLayout(context);
        imageContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The strip wraps its thumbnails until initClipAreaOverlay gives it an explicit width.
        addView(imageContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rangeOverlay = new View(context);
        // White at alpha 0x66, roughly 40% opacity, so the thumbnails stay visible under the
        // range.
        rangeOverlay.setBackgroundColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        rangeOverlay.setVisibility(GONE);
        // Starts with zero width; placeOverlay sets its left margin and width.
        addView(rangeOverlay, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void setClipAreaChangedListener(VideoClipAreaChangedListener listener) {
        this.mClipAreaChangedListener = listener;
    }

    public void setMaxClipDuration(int maxClipDuration) {
        this.mMaxClipDuration = maxClipDuration;
    }

    /**
     * Lays out frameCount key frames over the duration (ms) and asks the thumbnailer for them.
     */
    public void setDuration(TimelineThumbnailer thumbnailer, int duration, int frameCount) {
        // Stored even when it is invalid, so the mappings see a non-positive duration and fall
        // back to 0.
        this.duration = duration;
        if (duration <= 0 || frameCount <= 0) {
            return;
        }
        // Each thumbnail is a square of this size, and the thumbnailer is asked for images of the
        // same size.
        int itemSize = getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size);
        for (int i = 0; i < frameCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageContainer.addView(imageView, new LinearLayout.LayoutParams(itemSize, itemSize));
            imageViews.add(imageView);
        }
        keyFrameFilled = true;
        if (thumbnailer != null) {
            // Converts ms to µs in long arithmetic. For example, 3,000,000 ms times 1000 would
            // overflow an int.
            thumbnailer.setTimeRange(0, duration * 1000L, frameCount);
            thumbnailer.setImageSize(itemSize);
            // Each frame the thumbnailer reports goes to the view at that frame's index.
            thumbnailer.setOnProgressCallback((source, index, bitmap) -> setBitmapByIndex(index, bitmap));
            thumbnailer.start();
        }
    }

    private void setBitmapByIndex(int index, Bitmap bitmap) {
        if (index < 0 || index >= imageViews.size()) {
            return;
        }
        // Indices outside the strip are dropped. The bitmap is copied as immutable, so the view
        // holds its own bitmap rather than the thumbnailer's.
        imageViews.get(index).setImageBitmap(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
    }

    public boolean isKeyFrameFilled() {
        return keyFrameFilled;
    }

    /**
     * Sizes the row of key frames to width pixels and marks the first initDuration ms.
     */
    public void initClipAreaOverlay(int width, int initDuration) {
        LayoutParams params = (LayoutParams) imageContainer.getLayoutParams();
        params.width = width;
        imageContainer.setLayoutParams(params);
        // Clamps the initial range to the video length once that is known. For example,
        // initDuration 15000 over a 9000 ms video marks 0 to 9000.
        showDragOverlayRange(0, Math.min(initDuration, duration > 0 ? duration : initDuration));
    }

    public void showInitClipAreaOverlay(int initDuration) {
        showDragOverlayRange(0, initDuration);
    }

    /**
     * Marks the range from startMs to endMs.
     */
    public void showDragOverlayRange(int startMs, int endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
        rangeOverlay.setVisibility(VISIBLE);
        placeOverlay();
    }

    public void hideClipAreaOverlay() {
        rangeOverlay.setVisibility(GONE);
    }

    private int toX(int millis) {
        // Falls back to this view's width before the strip has been laid out.
        int width = imageContainer.getWidth() > 0 ? imageContainer.getWidth() : getWidth();
        // Multiplies in long to avoid int overflow. For example, 4500 ms on a 900 px strip over
        // 9000 ms gives x = 450.
        return duration <= 0 ? 0 : (int) ((long) millis * width / duration);
    }

    private int toMillis(float x) {
        int width = imageContainer.getWidth() > 0 ? imageContainer.getWidth() : getWidth();
        if (width <= 0) {
            return 0;
        }
        // Clamped to 0..duration, so dragging past either end pins to the video's bounds. For
        // example, x = 300 on a 900 px strip over 9000 ms gives 3000 ms.
        return (int) Math.max(0, Math.min(duration, (long) (x * duration / width)));
    }

    private void placeOverlay() {
        LayoutParams params = (LayoutParams) rangeOverlay.getLayoutParams();
        params.leftMargin = toX(startMs);
        // Kept non-negative in case the end maps to the left of the start.
        params.width = Math.max(0, toX(endMs) - toX(startMs));
        rangeOverlay.setLayoutParams(params);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When no range is shown, touches get the default handling.
        if (rangeOverlay.getVisibility() != VISIBLE) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start edge is tested first. When both edges are within reach, as in a very
                // short range, the start edge wins.
                if (Math.abs(x - toX(startMs)) <= handleWidth) {
                    dragging = 1;
                } else if (Math.abs(x - toX(endMs)) <= handleWidth) {
                    dragging = 2;
                } else {
                    // A touch away from both edges is not consumed, so the rest of that gesture is
                    // not delivered to this view.
                    return false;
                }
                if (mClipAreaChangedListener != null) {
                    mClipAreaChangedListener.onDragStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int time = toMillis(x);
                if (dragging == 1) {
                    // The start cannot pass the end. If the range then exceeds the maximum, the
                    // start is pulled toward the end. For example, end 20000, max 15000 and a
                    // finger at 2000 ms give a start of 5000.
                    startMs = Math.min(time, endMs);
                    if (mMaxClipDuration > 0 && endMs - startMs > mMaxClipDuration) {
                        startMs = endMs - mMaxClipDuration;
                    }
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onClipStartChanged(startMs);
                    }
                } else if (dragging == 2) {
                    // Mirrors the start case: the end stays at or after the start and at most the
                    // maximum beyond it.
                    endMs = Math.max(time, startMs);
                    if (mMaxClipDuration > 0 && endMs - startMs > mMaxClipDuration) {
                        endMs = startMs + mMaxClipDuration;
                    }
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onClipEndChanged(endMs);
                    }
                }
                placeOverlay();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture, including by cancel, clears the dragged edge and reports
                // onDragEnd.
                dragging = 0;
                if (mClipAreaChangedListener != null) {
                    mClipAreaChangedListener.onDragEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface VideoClipAreaChangedListener {
        void onDragStart();

        void onDragEnd();

        void onClipStartChanged(long startTimeMs);

        void onClipEndChanged(long endTimeMs);
    }
}
