package com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.edge.Edge;
import com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.edge.EdgePair;
import com.alibaba.icbu.app.seller.R;

/**
 * The crop window drawn over an image: the area outside the window is dimmed, the window has a
 * border, corner marks and optional rule-of-thirds guidelines. The window is moved by dragging
 * inside it and resized by dragging a corner or a side; it stays inside the image's rectangle on
 * screen (set with {@link #setBitmapRect(Rect)}), in this view's coordinates. The window itself is
 * held by {@link Edge}.
 */
public class CropOverlayView extends View {

    private static final int GUIDELINES_OFF = 0;
    private static final int GUIDELINES_ON_TOUCH = 1;
    private static final int GUIDELINES_ON = 2;

    /** Share of the image's width and height left free on each side of a new window. */
    private static final float MARGIN_PERCENT = 0.1f;

    private static final float HANDLE_RADIUS_DP = 24;
    private static final float SNAP_RADIUS_DP = 3;
    private static final float BORDER_THICKNESS_DP = 2;
    private static final float CORNER_THICKNESS_DP = 4;
    private static final float CORNER_LENGTH_DP = 20;
    private static final float GUIDELINE_THICKNESS_PX = 1;

    /** The parts of the window a finger can take hold of, with the sides each one moves. */
    private enum Handle {
        TOP_LEFT(Edge.LEFT, Edge.TOP),
        TOP_RIGHT(Edge.RIGHT, Edge.TOP),
        BOTTOM_LEFT(Edge.LEFT, Edge.BOTTOM),
        BOTTOM_RIGHT(Edge.RIGHT, Edge.BOTTOM),
        LEFT(Edge.LEFT, null),
        TOP(Edge.TOP, null),
        RIGHT(Edge.RIGHT, null),
        BOTTOM(Edge.BOTTOM, null),
        CENTER(null, null);

        final EdgePair edges;

        Handle(Edge primary, Edge secondary) {
            edges = new EdgePair(primary, secondary);
        }
    }

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSurroundingPaint = new Paint();

    private final float mHandleRadius;
    private final float mSnapRadius;
    private final float mCornerThickness;
    private final float mCornerLength;

    /** The image's rectangle on screen, which bounds the window. */
    private final Rect mBitmapRect = new Rect();
    private boolean mInitialized = false;

    private Handle mPressedHandle;
    /** From the finger to the exact point of the pressed handle, so the window does not jump. */
    private final PointF mTouchOffset = new PointF();

    private int mGuidelines = GUIDELINES_ON_TOUCH;
    private boolean mFixAspectRatio = false;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandleRadius = dp(HANDLE_RADIUS_DP);
        mSnapRadius = dp(SNAP_RADIUS_DP);
        mCornerThickness = dp(CORNER_THICKNESS_DP);
        mCornerLength = dp(CORNER_LENGTH_DP);

        int lineColor = context.getColor(R.color.qn_66f2eada);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dp(BORDER_THICKNESS_DP));
        mBorderPaint.setColor(lineColor);
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setStrokeWidth(GUIDELINE_THICKNESS_PX);
        mGuidelinePaint.setColor(lineColor);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(mCornerThickness);
        mCornerPaint.setColor(Color.WHITE);
        mSurroundingPaint.setStyle(Paint.Style.FILL);
        mSurroundingPaint.setColor(context.getColor(R.color.qn_99222222));
        // Touches are taken while clickable; the owner turns that off while it is busy.
        setClickable(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Sets the guidelines (0 off, 1 while the window is touched, 2 always), whether the aspect
     * ratio is fixed, and the ratio, at once. The ratio values must be above 0.
     */
    public void setInitialAttributeValues(int guidelines, boolean fixAspectRatio, int aspectRatioX,
            int aspectRatioY) {
        checkGuidelines(guidelines);
        checkAspectRatio(aspectRatioX);
        checkAspectRatio(aspectRatioY);
        mGuidelines = guidelines;
        mFixAspectRatio = fixAspectRatio;
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
    }

    /** 0 hides the guidelines, 1 shows them while the window is touched, 2 always. */
    public void setGuidelines(int guidelines) {
        checkGuidelines(guidelines);
        mGuidelines = guidelines;
        if (mInitialized) {
            invalidate();
        }
    }

    /** A new window is laid out when the setting changes. */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        if (mFixAspectRatio == fixAspectRatio) {
            return;
        }
        mFixAspectRatio = fixAspectRatio;
        if (mInitialized) {
            initCropWindow();
            invalidate();
        }
    }

    public void setAspectRatioX(int aspectRatioX) {
        checkAspectRatio(aspectRatioX);
        mAspectRatioX = aspectRatioX;
        onAspectRatioChanged();
    }

    public void setAspectRatioY(int aspectRatioY) {
        checkAspectRatio(aspectRatioY);
        mAspectRatioY = aspectRatioY;
        onAspectRatioChanged();
    }

    private void onAspectRatioChanged() {
        if (mFixAspectRatio && mInitialized) {
            initCropWindow();
            invalidate();
        }
    }

    private static void checkGuidelines(int guidelines) {
        if (guidelines < GUIDELINES_OFF || guidelines > GUIDELINES_ON) {
            throw new IllegalArgumentException("Guideline value must be set between 0 and 2.");
        }
    }

    private static void checkAspectRatio(int value) {
        if (value <= 0) {
            throw new IllegalArgumentException("Aspect ratio value must be greater than 0.");
        }
    }

    /**
     * Sets the image's rectangle on screen. The first rectangle lays out the window; later ones
     * keep the window unless it no longer lies inside the image.
     */
    public void setBitmapRect(Rect bitmapRect) {
        boolean changed = !mBitmapRect.equals(bitmapRect);
        mBitmapRect.set(bitmapRect);
        if (!mInitialized || (changed && !windowInside(mBitmapRect))) {
            initCropWindow();
            invalidate();
        } else if (changed) {
            invalidate();
        }
    }

    /** Lays the window out afresh over the current image rectangle. */
    public void forceResetCropOverlayView() {
        initCropWindow();
        invalidate();
    }

    /**
     * The window is laid out afresh whenever the overlay is shown, since the window is shared by
     * every overlay and another one may have moved it.
     */
    @Override
    public void setVisibility(int visibility) {
        boolean shown = visibility == VISIBLE && getVisibility() != VISIBLE;
        super.setVisibility(visibility);
        if (shown) {
            initCropWindow();
            invalidate();
        }
    }

    private static boolean windowInside(Rect rect) {
        return Edge.LEFT.getCoordinate() >= rect.left && Edge.TOP.getCoordinate() >= rect.top
                && Edge.RIGHT.getCoordinate() <= rect.right && Edge.BOTTOM.getCoordinate() <= rect.bottom
                && Edge.getWidth() > 0 && Edge.getHeight() > 0;
    }

    private float aspectRatio() {
        return (float) mAspectRatioX / mAspectRatioY;
    }

    /**
     * Centres a window in the image rectangle, leaving MARGIN_PERCENT free on each side; with a
     * fixed ratio, the largest window of that ratio in that space. The window keeps within the
     * maximum size. An empty rectangle leaves no window.
     */
    private void initCropWindow() {
        Rect r = mBitmapRect;
        if (r.width() <= 0 || r.height() <= 0) {
            Edge.LEFT.setCoordinate(r.left);
            Edge.TOP.setCoordinate(r.top);
            Edge.RIGHT.setCoordinate(r.left);
            Edge.BOTTOM.setCoordinate(r.top);
            mInitialized = false;
            return;
        }
        float width = r.width() * (1 - 2 * MARGIN_PERCENT);
        float height = r.height() * (1 - 2 * MARGIN_PERCENT);
        if (mFixAspectRatio) {
            float ratio = aspectRatio();
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
            if (width > Edge.mMaxWidth) {
                width = Edge.mMaxWidth;
                height = width / ratio;
            }
            if (height > Edge.mMaxHieght) {
                height = Edge.mMaxHieght;
                width = height * ratio;
            }
        } else {
            width = Math.min(width, Edge.mMaxWidth);
            height = Math.min(height, Edge.mMaxHieght);
        }
        float left = r.exactCenterX() - width / 2;
        float top = r.exactCenterY() - height / 2;
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(left + width);
        Edge.BOTTOM.setCoordinate(top + height);
        mInitialized = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mInitialized) {
            return;
        }
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        Rect image = mBitmapRect;

        // The image outside the window is dimmed.
        canvas.drawRect(image.left, image.top, image.right, t, mSurroundingPaint);
        canvas.drawRect(image.left, b, image.right, image.bottom, mSurroundingPaint);
        canvas.drawRect(image.left, t, l, b, mSurroundingPaint);
        canvas.drawRect(r, t, image.right, b, mSurroundingPaint);

        if (mGuidelines == GUIDELINES_ON
                || (mGuidelines == GUIDELINES_ON_TOUCH && mPressedHandle != null)) {
            float w = (r - l) / 3;
            float h = (b - t) / 3;
            canvas.drawLines(new float[]{
                    l + w, t, l + w, b,
                    l + 2 * w, t, l + 2 * w, b,
                    l, t + h, r, t + h,
                    l, t + 2 * h, r, t + 2 * h}, mGuidelinePaint);
        }

        canvas.drawRect(l, t, r, b, mBorderPaint);

        // Corner marks just outside the border, each an L along the two sides.
        float ct = mCornerThickness;
        float half = ct / 2;
        float len = mCornerLength;
        canvas.drawLines(new float[]{
                l - ct, t - half, l + len, t - half,
                l - half, t - ct, l - half, t + len,
                r + ct, t - half, r - len, t - half,
                r + half, t - ct, r + half, t + len,
                l - ct, b + half, l + len, b + half,
                l - half, b + ct, l - half, b - len,
                r + ct, b + half, r - len, b + half,
                r + half, b + ct, r + half, b - len}, mCornerPaint);
    }

    /**
     * A press on a corner, a side or inside the window takes hold of it; a press elsewhere is left
     * to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable() || !mInitialized) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedHandle = getPressedHandle(x, y);
                if (mPressedHandle == null) {
                    return false;
                }
                setTouchOffset(x, y);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedHandle == null) {
                    return false;
                }
                moveHandle(x + mTouchOffset.x, y + mTouchOffset.y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedHandle == null) {
                    return false;
                }
                mPressedHandle = null;
                invalidate();
                return true;
            default:
                return mPressedHandle != null;
        }
    }

    /** Corners come first, then the sides, then the inside of the window. */
    private Handle getPressedHandle(float x, float y) {
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        if (near(x, y, l, t)) {
            return Handle.TOP_LEFT;
        } else if (near(x, y, r, t)) {
            return Handle.TOP_RIGHT;
        } else if (near(x, y, l, b)) {
            return Handle.BOTTOM_LEFT;
        } else if (near(x, y, r, b)) {
            return Handle.BOTTOM_RIGHT;
        } else if (Math.abs(y - t) <= mHandleRadius && x > l && x < r) {
            return Handle.TOP;
        } else if (Math.abs(y - b) <= mHandleRadius && x > l && x < r) {
            return Handle.BOTTOM;
        } else if (Math.abs(x - l) <= mHandleRadius && y > t && y < b) {
            return Handle.LEFT;
        } else if (Math.abs(x - r) <= mHandleRadius && y > t && y < b) {
            return Handle.RIGHT;
        } else if (x >= l && x <= r && y >= t && y <= b) {
            return Handle.CENTER;
        }
        return null;
    }

    private boolean near(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= mHandleRadius;
    }

    private void setTouchOffset(float x, float y) {
        float handleX = x;
        float handleY = y;
        if (mPressedHandle == Handle.CENTER) {
            handleX = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
            handleY = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;
        } else {
            for (Edge edge : new Edge[]{mPressedHandle.edges.primary, mPressedHandle.edges.secondary}) {
                if (edge == Edge.LEFT || edge == Edge.RIGHT) {
                    handleX = edge.getCoordinate();
                } else if (edge != null) {
                    handleY = edge.getCoordinate();
                }
            }
        }
        mTouchOffset.set(handleX - x, handleY - y);
    }

    private void moveHandle(float x, float y) {
        if (mPressedHandle == Handle.CENTER) {
            moveWindow(x, y);
        } else if (!mFixAspectRatio) {
            EdgePair edges = mPressedHandle.edges;
            edges.primary.adjustCoordinate(x, y, mBitmapRect, mSnapRadius);
            if (edges.secondary != null) {
                edges.secondary.adjustCoordinate(x, y, mBitmapRect, mSnapRadius);
            }
        } else if (mPressedHandle.edges.secondary != null) {
            moveCornerKeepingRatio(mPressedHandle.edges.primary, mPressedHandle.edges.secondary, x, y);
        } else {
            moveSideKeepingRatio(mPressedHandle.edges.primary, x, y);
        }
    }

    /** Moves the window's centre to (x, y), as far as the image rectangle allows. */
    private void moveWindow(float x, float y) {
        Rect r = mBitmapRect;
        float dx = x - (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
        float dy = y - (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;
        dx = Math.max(r.left - Edge.LEFT.getCoordinate(), Math.min(dx, r.right - Edge.RIGHT.getCoordinate()));
        dy = Math.max(r.top - Edge.TOP.getCoordinate(), Math.min(dy, r.bottom - Edge.BOTTOM.getCoordinate()));
        Edge.LEFT.offset(dx);
        Edge.RIGHT.offset(dx);
        Edge.TOP.offset(dy);
        Edge.BOTTOM.offset(dy);
    }

    /**
     * Clamps a window width between the minimum and the maximum, both taken as widths at the
     * current ratio; the maximum counts the space the image leaves, maxWidthInImage, and snaps
     * when the width comes within the snap radius of it.
     */
    private float clampWidth(float width, float maxWidthInImage, float ratio) {
        float max = Math.min(maxWidthInImage, Math.min(Edge.mMaxWidth, Edge.mMaxHieght * ratio));
        float min = Math.min(max, Math.max(Edge.MIN_CROP_LENGTH_PX, Edge.MIN_CROP_LENGTH_PX * ratio));
        if (max - width < mSnapRadius) {
            return max;
        }
        return Math.max(min, width);
    }

    /** The corner follows the finger; the opposite corner stays and the ratio is kept. */
    private void moveCornerKeepingRatio(Edge horizontal, Edge vertical, float x, float y) {
        Rect r = mBitmapRect;
        float ratio = aspectRatio();
        boolean right = horizontal == Edge.RIGHT;
        boolean bottom = vertical == Edge.BOTTOM;
        float anchorX = right ? Edge.LEFT.getCoordinate() : Edge.RIGHT.getCoordinate();
        float anchorY = bottom ? Edge.TOP.getCoordinate() : Edge.BOTTOM.getCoordinate();
        float spaceX = right ? r.right - anchorX : anchorX - r.left;
        float spaceY = bottom ? r.bottom - anchorY : anchorY - r.top;

        float width = Math.max((x - anchorX) * (right ? 1 : -1), (y - anchorY) * (bottom ? 1 : -1) * ratio);
        width = clampWidth(width, Math.min(spaceX, spaceY * ratio), ratio);
        float height = width / ratio;
        horizontal.setCoordinate(anchorX + (right ? width : -width));
        vertical.setCoordinate(anchorY + (bottom ? height : -height));
    }

    /** The side follows the finger; the opposite side stays and the window grows about its middle. */
    private void moveSideKeepingRatio(Edge edge, float x, float y) {
        Rect r = mBitmapRect;
        float ratio = aspectRatio();
        if (edge == Edge.LEFT || edge == Edge.RIGHT) {
            boolean right = edge == Edge.RIGHT;
            float anchor = right ? Edge.LEFT.getCoordinate() : Edge.RIGHT.getCoordinate();
            float space = right ? r.right - anchor : anchor - r.left;
            float width = clampWidth((x - anchor) * (right ? 1 : -1), Math.min(space, r.height() * ratio), ratio);
            float height = width / ratio;
            edge.setCoordinate(anchor + (right ? width : -width));
            float top = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate() - height) / 2;
            top = Math.max(r.top, Math.min(top, r.bottom - height));
            Edge.TOP.setCoordinate(top);
            Edge.BOTTOM.setCoordinate(top + height);
        } else {
            boolean bottom = edge == Edge.BOTTOM;
            float anchor = bottom ? Edge.TOP.getCoordinate() : Edge.BOTTOM.getCoordinate();
            float space = bottom ? r.bottom - anchor : anchor - r.top;
            float width = clampWidth((y - anchor) * (bottom ? 1 : -1) * ratio, Math.min(space * ratio, r.width()), ratio);
            float height = width / ratio;
            edge.setCoordinate(anchor + (bottom ? height : -height));
            float left = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate() - width) / 2;
            left = Math.max(r.left, Math.min(left, r.right - width));
            Edge.LEFT.setCoordinate(left);
            Edge.RIGHT.setCoordinate(left + width);
        }
    }
}
