package com.taobao.daldafen.ui.common.editeImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.CropOverlayView;
import com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.edge.Edge;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick.TouchImageView;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.common.editeImage.watermark.ScalableTextView;
import com.taobao.daldafen.ui.common.editeImage.watermark.WaterMarkingFactory;

/**
 * Stacks a zoomable image, a crop overlay and a movable watermark text. Screen positions are
 * mapped to bitmap pixels through the image view's matrix.
 */
public class EditableImageView extends FrameLayout implements
        ScalableTextView.TextMoveListener {

    // Instance variables
    // ************************************************************************
    private TouchImageView mImageView = null;

    private Bitmap mBitmap;
    private EditableListener mEditableListener = null;
    private EditableMode mode = EditableMode.NONE;

    // For rotating image
    private int mDegreesRotated = 0;


    private int mLayoutWidth;
    private int mLayoutHeight;

    protected CropOverlayView mCropOverlayView;
    private WaterMarkingFactory mWaterMarkingFactory;
    private ScalableTextView txtWataermask;

    // Instance variables for customizable attributes

    private int mGuidelines = DEFAULT_GUIDELINES;
    private boolean mFixAspectRatio = DEFAULT_FIXED_ASPECT_RATIO;
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_X;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_Y;
    private int mImageResource = DEFAULT_IMAGE_RESOURCE;

    // ************************************************************************
    // Key for bundling the rotation in the instance state
    private static final String DEGREES_ROTATED = "DEGREES_ROTATED";
      /**
       * 0 means "no resource"; setImageResource ignores it.
       */
      private static final int DEFAULT_IMAGE_RESOURCE = 0;

    private boolean hasChanged = false;

    /**
     * <p>
     * <strong> The default guidelines to set. </strong>
     * </p>
     */

    public static final int DEFAULT_GUIDELINES = 1;
    /**
     * <p>
     * <strong> The default fixed aspect ratio. </strong>
     * </p>
     */
    public static final boolean DEFAULT_FIXED_ASPECT_RATIO = false;
    /**
     * <p>
     * <strong> The default aspect ratio to use when fixed. </strong>
     * </p>
     */
    public static final int DEFAULT_ASPECT_RATIO_X = 1;
    /**
     * <p>
     * <strong> The default aspect ratio to use when fixed. </strong>
     * </p>
     */
    public static final int DEFAULT_ASPECT_RATIO_Y = 1;

    static {
        ReportUtil.by(-420332829);
        ReportUtil.by(-1211219381);
    }

    private static final Rect EMPTY_RECT = new Rect();

    // Constructors
    // ************************************************************************

    /**
     * Construction with Context.
     */
    public EditableImageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Construction with Context and AttributeSet. Gets the custom attributes.
     *
     * @param context The context
     * @param attrs   The attribute set from which to get the custom attributes
     */
    public EditableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CropImageView, 0, 0);

        try {
            mGuidelines = ta.getInteger(
                    R.styleable.CropImageView_guidelines, DEFAULT_GUIDELINES);
            mFixAspectRatio = ta.getBoolean(
                    R.styleable.CropImageView_fixAspectRatio,
                    DEFAULT_FIXED_ASPECT_RATIO);
            mAspectRatioX = ta.getInteger(
                    R.styleable.CropImageView_aspectRatioX, DEFAULT_ASPECT_RATIO_X);
            mAspectRatioY = ta.getInteger(
                    R.styleable.CropImageView_aspectRatioY, DEFAULT_ASPECT_RATIO_Y);
            mImageResource = ta.getResourceId(
                    R.styleable.CropImageView_imageResource, DEFAULT_IMAGE_RESOURCE);
        } finally {
            ta.recycle();
        }
        // init runs after the attributes are read, so the overlay and the initial image get the
        // styled values rather than the defaults.
        init(context);
    }

    // Saving and Restoring Instance State
    // ************************************************************************

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt(DEGREES_ROTATED, mDegreesRotated);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            // If a bitmap is set, restore its rotation
            if (mBitmap != null) {
                // rotateImage adds to mDegreesRotated, so the saved value is restored again
                // afterwards. For example, with a saved value of 90, the call leaves 180, and the
                // reset brings it back to 90. Without a bitmap, the saved rotation is dropped.
                mDegreesRotated = bundle.getInt(DEGREES_ROTATED);
                // Retrieve the arguments
                int degreesRotated = mDegreesRotated;
                // Rotate the image to the saved orientation
                rotateImage(mDegreesRotated);
                mDegreesRotated = degreesRotated;
            }
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    // Public Functions
    // ************************************************************************

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // The crop overlay is bounded by the image's on-screen rectangle. With no bitmap, it gets
        // an empty rectangle.
        if (mBitmap != null) {
            Rect imageViewRect = getImageRect2Screen();
            mCropOverlayView.setBitmapRect(imageViewRect);
        } else {
            mCropOverlayView.setBitmapRect(EMPTY_RECT);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (mBitmap != null) {
            // Children are measured first. The view's own size is then replaced below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Infinity marks a dimension in which the bitmap already fits. The smaller ratio
            // decides the scale. For example, a 2000x1000 bitmap in a 1000x1000 spec gives
            // widthRatio 0.5, so the desired size is 1000x500.
            double heightRatio = Double.POSITIVE_INFINITY;
            double widthRatio = Double.POSITIVE_INFINITY;

            // A height of 0 is treated as unbounded by setting it to the bitmap height.
            if (heightSize == 0) {
                heightSize = mBitmap.getHeight();
            }
            if (widthSize < mBitmap.getWidth()) {
                widthRatio = (double) widthSize / (double) mBitmap.getWidth();
            }
            if (heightSize < mBitmap.getHeight()) {
                heightRatio = (double) heightSize
                        / (double) mBitmap.getHeight();
            }
            int desiredWidth;
            int desiredHeight;
            // Ratios remain infinity if both are false
            if (widthRatio != Double.POSITIVE_INFINITY
                    || heightRatio != Double.POSITIVE_INFINITY) {
                if (widthRatio <= heightRatio) {
                    // The width has a higher ratio or is equal
                    desiredHeight = (int) (mBitmap.getHeight() * widthRatio);
                    desiredWidth = widthSize;
                } else {
                    // The height has the higher ratio
                    desiredWidth = (int) (mBitmap.getWidth() * heightRatio);
                    desiredHeight = heightSize;
                }
            } else {
                // Both were less than
                desiredWidth = mBitmap.getWidth();
                desiredHeight = mBitmap.getHeight();
            }

            int width = getOnMeasureSpec(widthMode, widthSize, desiredWidth);
            int height = getOnMeasureSpec(heightMode, heightSize, desiredHeight);
            mLayoutWidth = width;
            mLayoutHeight = height;
            Rect imageViewRect = getImageRect2Screen();
            mCropOverlayView.setBitmapRect(imageViewRect);
            setMeasuredDimension(mLayoutWidth, mLayoutHeight);
        } else {
            mCropOverlayView.setBitmapRect(EMPTY_RECT);
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The measured size is pushed into the layout params so the parent keeps the view at the
        // image's size.
        if (mLayoutWidth > 0 && mLayoutHeight > 0) {
            // Gets original parameters, and creates the new parameters
            ViewGroup.LayoutParams origparams = this.getLayoutParams();
            origparams.width = mLayoutWidth;
            origparams.height = mLayoutHeight;
            this.setLayoutParams(origparams);
        }
    }

    /**
     * Gets the image resource ID.
     */
    public int getImageResource() {
        return mImageResource;
    }

    /**
     * Sets a Bitmap as the content of this view.
     */
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, and the current bitmap stays.
        if (bitmap == null) {
            return;
        }
        mBitmap = bitmap;
        mImageView.setImageBitmap(mBitmap);
        // The overlay is still null when init loads mImageResource, because the image is set
        // before the overlay is looked up.
        if (mCropOverlayView != null) {
            Rect imageViewRect = getImageRect2Screen();
            mCropOverlayView.setBitmapRect(imageViewRect);
            //resetUI前设置bitmap
            mCropOverlayView.forceResetCropOverlayView();
        }

    }

    /**
     * Sets a Bitmap as the content of this view, rotated by its EXIF orientation.
     */
    public void setImageBitmap(final Bitmap bitmap, ExifInterface exif) {
        if (bitmap == null) {
            return;
        }

        if (exif == null) {
            setImageBitmap(bitmap);
            return;
        }

        Matrix matrix = new Matrix();
        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotate = -1;
        // Only the three pure rotations are handled. Other EXIF orientations, flipped ones
        // included, show the bitmap as is.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
        }

        if (rotate == -1) {
            setImageBitmap(bitmap);
            return;
        }

        matrix.postRotate(rotate);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true));
    }

    /**
     * Sets a Bitmap loaded from the given resource ID.
     */
    public void setImageResource(int resId) {
        if (resId != DEFAULT_IMAGE_RESOURCE) {
            setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        }
    }

    /**
     * Gets the cropped image based on the current cropping window.
     */
    public Bitmap getCroppedImage() {
        // Find the coordinates of the cropped rectangle within the scaled
        // bitmap.

        Rect imageRect = getImageRect2Screen();
        // Requires a bitmap. Screen pixels are scaled to bitmap pixels. For example, a 2000 px
        // wide bitmap shown 500 px wide gives a ratio of 4, so a crop edge 100 px into the image
        // becomes x = 400. Unlike getActualCropRect, nothing is clamped, so the crop window has to
        // lie inside the image.
        float actualImageWidth = mBitmap.getWidth();
        float actualImageHeight = mBitmap.getHeight();
        float ratioWidth = actualImageWidth / imageRect.width();
        float ratioHeight = actualImageHeight / imageRect.height();
        float x = Edge.LEFT.getCoordinate() - imageRect.left;
        float y = Edge.TOP.getCoordinate() - imageRect.top;
        float w = Edge.getWidth();
        float h = Edge.getHeight();

        return Bitmap.createBitmap(mBitmap, (int) (x * ratioWidth),
                (int) (y * ratioHeight), (int) (w * ratioWidth),
                (int) (h * ratioHeight));
    }

    public Bitmap getWatermaskImage() {
        if (mWaterMarkingFactory == null) {
            mWaterMarkingFactory = new WaterMarkingFactory();
        }
        // textRect is converted in place from screen to bitmap coordinates by mapping2RealRect.
        // The text view is re-centred after the watermark is drawn.
        Paint paint = this.txtWataermask.getTextPaint();

        Rect textRect = this.txtWataermask.getTextBoundRect();
        double scale = mapping2RealRect(textRect);
        // scale the text
        float textSize = paint.getTextSize();
        // The text is scaled by the larger axis ratio. For example, a ratio of 4 turns 12 px into
        // 48 px, truncated to an int.
        paint.setTextSize((int) (textSize * scale));
        Bitmap bitmap = mWaterMarkingFactory.addWatermarkText(mBitmap, paint, this.txtWataermask.getAngle(), textRect, this.txtWataermask.getText());
        this.txtWataermask.reset2Center(true);
        return bitmap;
    }

    private double mapping2RealRect(Rect textRect) {
        // screen image rect - > real image rect
        Rect drawable = new Rect();
        mImageView.getDrawingRect(drawable);
        Matrix matrix = mImageView.getImageMatrix();
        // get image rect in screen
        RectF drawableRect = new RectF();
        matrix.mapRect(drawableRect,
                new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()));
        // The rectangle is first made relative to the drawn image's top-left corner, then scaled.
        // For example, image left 50, text left 150 and wRatio 4 give a bitmap left of 400.
        textRect.offset((int) (0 - drawableRect.left),
                (int) (0 - drawableRect.top));
        // mapping the rect on screen to real image rect
        double wRatio = mBitmap.getWidth() * 1.0 / drawableRect.width();
        double hRatio = mBitmap.getHeight() * 1.0 / drawableRect.height();
        textRect.set((int) (textRect.left * wRatio),
                (int) (textRect.top * hRatio),
                (int) (textRect.right * wRatio),
                (int) (textRect.bottom * hRatio));
        //return max ratio
        return wRatio > hRatio ? wRatio : hRatio;
    }

    /**
     * Returns the crop window as a Rect in the source image.
     */
    public RectF getActualCropRect() {
        Rect imageRect = getImageRect2Screen();
        float actualImageWidth = mBitmap.getWidth();
        float actualImageHeight = mBitmap.getHeight();
        float ratioWidth = actualImageWidth / imageRect.width();
        float ratioHeight = actualImageHeight / imageRect.height();
        float x = Edge.LEFT.getCoordinate() - imageRect.left;
        float y = Edge.TOP.getCoordinate() - imageRect.top;
        float w = Edge.getWidth();
        float h = Edge.getHeight();

        // The result is clamped to the bitmap bounds and given in bitmap pixels.
        float left = Math.max(0, x * ratioWidth);
        float top = Math.max(0, y * ratioHeight);
        float right = Math.min(mBitmap.getWidth(), x * ratioWidth + w
                * ratioWidth);
        float bottom = Math.min(mBitmap.getHeight(), y * ratioHeight + h
                * ratioHeight);
        return new RectF(left, top, right, bottom);
    }

    /**
     * Sets whether fixed aspect ratio is enabled. When fixed aspect ratio is not
     * enabled, the crop window may be resized freely. When it is enabled, the
     * crop window may be resized by dragging its corners, will retain its aspect
     * ratio, and is set by calling setAspectRatio.
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mCropOverlayView.setFixedAspectRatio(fixedAspectRatio);
    }

    /**
     * Sets the guidelines for the CropOverlayView to be either on, off, or to
     * show when resizing the cropping window.
     */
    public void setGuidelines(int guidelines) {
        mCropOverlayView.setGuidelines(guidelines);
    }

    /**
     * Sets the both the X and Y values of the aspectRatio.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mCropOverlayView.setAspectRatioX(mAspectRatioX);

        mAspectRatioY = aspectRatioY;
        mCropOverlayView.setAspectRatioY(mAspectRatioY);

    }

    /**
     * Rotates image by the specified number of degrees clockwise.
     */
    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotated copy replaces mBitmap, so later crops and watermarks use the rotated pixels.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                mBitmap.getHeight(), matrix, true);
        setImageBitmap(mBitmap);
        mDegreesRotated += degrees;
        // Java's % keeps the sign, so negative rotations give values in (-360, 0].
        mDegreesRotated = mDegreesRotated % 360;
    }


    /**
     * Initialize the EditableImageView by inflating the layout and setting any
     * custom attributes.
     */
    private void init(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the children are added to this FrameLayout.
        View layout = inflater.inflate(R.layout.common_edite_image_view, this, true);
        mImageView = layout.findViewById(R.id.ImageView_image);
        setImageResource(mImageResource);
        mCropOverlayView = layout.findViewById(R.id.CropOverlayView);
        mCropOverlayView.setInitialAttributeValues(mGuidelines, mFixAspectRatio, mAspectRatioX,
                mAspectRatioY);
        this.txtWataermask = (ScalableTextView) layout.findViewById(R.id.txtWataermask);
        this.txtWataermask.setTextMoveListener(this);

        mImageView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only a long press without dragging saves the image. A listener must be set
                // before any click or long press.
                if (!mImageView.isMoved()) {
                    mEditableListener.onSaveImage();
                    return true;
                }
                return false;
            }
        });
        mImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditableListener.onImageClick();
            }
        });
    }

    /**
     * Determines the specs for the onMeasure function. Calculates the width or
     * height depending on the mode.
     *
     * @param measureSpecMode The mode of the measured width or height.
     * @param measureSpecSize The size of the measured width or height.
     * @param desiredSize     The desired size of the measured width or height.
     * @return The final size of the width or height.
     */
    private static int getOnMeasureSpec(int measureSpecMode,
                                        int measureSpecSize, int desiredSize) {

        // Measure Width
        int spec;
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            // Must be this size
            spec = measureSpecSize;
        } else if (measureSpecMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...; match_parent value
            spec = Math.min(desiredSize, measureSpecSize);
        } else {
            // Be whatever you want; wrap_content
            spec = desiredSize;
        }

        return spec;
    }

    public void setMaxRect(int width, int hight) {
        // These are static Edge fields, shared by every instance.
        Edge.mMaxWidth = width;
        Edge.mMaxHieght = hight;
    }

//    control mode for gestures
    public enum EditableMode {
        CROP, WATERMASK, NONE
    }

    public void setEditableListener(EditableListener editableListener) {
        this.mEditableListener = editableListener;
    }

    public EditableMode getMode() {
        return mode;
    }

    public void setMode(EditableMode mode) {
        this.mode = mode;
        // Entering crop mode resets the zoom, so the crop rectangle maps onto the unscaled image.
        if (mode == EditableMode.CROP) {
            if (mImageView != null) {
                mImageView.resetScale();
            }
        }
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void clean() {
        // After this, getBitmap returns a recycled bitmap. Methods that read pixels must not be
        // called on it.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    public boolean isHasChanged() {
        return hasChanged;
    }

    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    /**
     * The point is in view coordinates and is tested against the image's on-screen bounds.
     */
    @Override
    public boolean isOutOfImageBound(float x, int y) {
        Matrix matrix = mImageView.getImageMatrix();
        // get image rect in screen
        RectF drawableRect = new RectF();
        matrix.mapRect(drawableRect,
                new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()));
        return !drawableRect.contains(x, y);
    }

    @Override
    public Point getCenter() {
        Rect rect = getImageRect2Screen();
        if (rect != null) {
            return new Point(rect.centerX(), rect.centerY());
        }
        return null;
    }

    /**
     * Requires a non-null mBitmap. The edges are truncated to whole pixels.
     */
    private final Rect getImageRect2Screen() {
        Matrix matrix = mImageView.getImageMatrix();
        RectF drawableRect = new RectF();
        matrix.mapRect(drawableRect, new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()));
        return new Rect((int) drawableRect.left, (int) drawableRect.top, (int) drawableRect.right, (int) drawableRect.bottom);
    }

    public void preUpdateVisiblity() {
        this.txtWataermask.setVisibility(View.GONE);
        this.mCropOverlayView.setVisibility(View.GONE);
    }

    public void setWatermaskViewVisible(int visibility) {
        txtWataermask.setVisibility(visibility);
    }

    public void setCropViewVisible(int visibility) {
        mCropOverlayView.setVisibility(visibility);
    }

    /**
     * 计算是否在最右边，图片放大将铺满屏幕时返回false
     *
     * @return 右边无空则放回false
     */
    public boolean onRightSide() {
        return this.mImageView.onRightSide;
    }

    public boolean onLeftSide() {
        return this.mImageView.onLeftSide;
    }

    public boolean onBottomSide() {
        return this.mImageView.onBottomSide;
    }

    public boolean onTopSide() {
        return this.mImageView.onTopSide;
    }


    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Disabling the image view stops its clicks and gestures, not just its clickable flag.
        if (mImageView != null) {
            mImageView.setClickable(clickable);
            mImageView.setEnabled(clickable);
        }
        if (mCropOverlayView != null) {
            mCropOverlayView.setClickable(clickable);
        }
    }

    /**
     * 重置图片大小,最小化
     */
    public void resetScale() {
        mImageView.resetScale();
    }

}
