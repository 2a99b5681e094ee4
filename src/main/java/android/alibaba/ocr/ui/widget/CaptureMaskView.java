/*
 * Draws a dim mask over everything outside the card frame, then the captured bitmap scaled into
 * the frame, then a white outline. onCapture animates a progress from 0 to 1 over 600 ms. Each
 * step redraws with a second outline in the capture colour, traced clockwise from the top-left
 * corner by that fraction of the perimeter. The traced outline stays full after the animation
 * ends, until reset clears it along with the bitmap. Nothing is drawn until mask options with a
 * frame are set.
 */
package android.alibaba.ocr.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the camera preview around the card frame and outlines the frame. Once a card is read,
 * the captured part is shown inside the frame while its outline is drawn round.
 */
public class CaptureMaskView extends View {

    /**
     * Time for the traced outline to go once round the frame.
     */
    private static final long CAPTURE_DURATION_MS = 600;

    /**
     * The card frame in view pixels, with the colours and stroke width of the mask.
     */
    public static class MaskOptions {
        /**
         * Frame in this view's pixels; onDraw draws nothing while it is null.
         */
        public Rect rect;
        public int maskColor = Color.parseColor("#99000000");
        public int strokeColor = Color.parseColor("#ffffffff");
        public int captureColor = Color.parseColor("#70F5FF");
        public int strokeWidth = 6;

        public MaskOptions(Rect rect) {
            this.rect = rect;
        }
    }

    /**
     * Told when the capture outline is complete.
     */
    public interface OnCaptureListener {
        void onCaptured();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private MaskOptions mOptions;
    private Bitmap mCaptureBitmap;
    /**
     * Fraction of the perimeter traced, 0 to 1; at 0 no capture outline is drawn.
     */
    private float mCaptureProgress;
    /**
     * The running capture animation, kept so that a new capture, a reset or detaching can cancel
     * it.
     */
    private ValueAnimator mCaptureAnimator;

    public CaptureMaskView(Context context) {
        super(context);
    }

    public CaptureMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaskOptions(MaskOptions options) {
        mOptions = options;
        postInvalidate();
    }

    /**
     * The captured image, drawn inside the card frame; null removes it.
     */
    public void setCaptureBitmap(Bitmap captureBitmap) {
        mCaptureBitmap = captureBitmap;
        postInvalidate();
    }

    /**
     * Draws the capture outline round the frame and then tells the listener.
     */
    public void onCapture(final OnCaptureListener listener) {
        // Cancelling the earlier animation first keeps its listener from firing, because its
        // cancel flag is then set.
        cancelCapture();
        mCaptureAnimator = ValueAnimator.ofFloat(0f, 1f);
        mCaptureAnimator.setDuration(CAPTURE_DURATION_MS);
        mCaptureAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCaptureProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mCaptureAnimator.addListener(new AnimatorListenerAdapter() {
            // Each animator gets its own flag, because ValueAnimator still calls onAnimationEnd
            // after onAnimationCancel.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && listener != null) {
                    listener.onCaptured();
                }
            }
        });
        mCaptureAnimator.start();
    }

    /**
     * Back to the empty frame, for a new scan.
     */
    public void reset() {
        cancelCapture();
        mCaptureProgress = 0f;
        mCaptureBitmap = null;
        postInvalidate();
    }

    private void cancelCapture() {
        if (mCaptureAnimator != null) {
            mCaptureAnimator.cancel();
            mCaptureAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator from invalidating a view that has left the window.
        cancelCapture();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOptions == null || mOptions.rect == null) {
            return;
        }
        Rect rect = mOptions.rect;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mOptions.maskColor);
        // Four bands around the frame: top and bottom span the full width, the sides only the
        // frame's height, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), rect.top, mPaint);
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, mPaint);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, mPaint);

        if (mCaptureBitmap != null && !mCaptureBitmap.isRecycled()) {
            // A null source rect draws the whole bitmap, scaled into the frame.
            canvas.drawBitmap(mCaptureBitmap, null, rect, null);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mOptions.strokeWidth);
        mPaint.setColor(mOptions.strokeColor);
        canvas.drawRect(rect, mPaint);

        if (mCaptureProgress > 0f) {
            // The outline runs along top, right, bottom and left in turn.
            float perimeter = 2f * (rect.width() + rect.height());
            // Example: a 300 by 200 frame has perimeter 1000. At progress 0.4 the length is 400,
            // so the top edge of 300 is drawn whole and the right edge of 200 gets the remaining
            // 100, ending halfway down it.
            float length = perimeter * mCaptureProgress;
            mPath.reset();
            mPath.moveTo(rect.left, rect.top);
            float[][] corners = {
                    {rect.right, rect.top}, {rect.right, rect.bottom},
                    {rect.left, rect.bottom}, {rect.left, rect.top}};
            float x = rect.left;
            float y = rect.top;
            for (float[] corner : corners) {
                // The edges are axis-aligned, so the summed differences give each edge's length.
                float segment = Math.abs(corner[0] - x) + Math.abs(corner[1] - y);
                if (length >= segment) {
                    mPath.lineTo(corner[0], corner[1]);
                    length -= segment;
                    x = corner[0];
                    y = corner[1];
                } else {
                    // A zero-length edge, from a frame of zero width or height, would otherwise
                    // divide by zero.
                    float f = segment == 0 ? 0 : length / segment;
                    mPath.lineTo(x + (corner[0] - x) * f, y + (corner[1] - y) * f);
                    break;
                }
            }
            mPaint.setColor(mOptions.captureColor);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
