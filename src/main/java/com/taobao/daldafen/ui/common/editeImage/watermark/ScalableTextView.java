/*
 * Draws a text string inside a stroked box on a View and lets the user drag, rotate and scale it
 * by touch. Layout attributes and resource defaults set the initial text, colours, padding and
 * gravity. onDraw places the box once the view has a size, rotates the canvas about the box
 * centre, and keeps that rotation and its inverse for hit testing. onTouchEvent either drags the
 * box or, when the press starts on the rotate icon, scales it about its centre and updates the
 * angle, which is committed on release. A short tap inside the box opens a text input whose result
 * arrives through onTextChange.
 */
package com.taobao.daldafen.ui.common.editeImage.watermark;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 自定义view实现该类旋转，伸缩
 */

public class ScalableTextView extends View implements WatermaskInputHelper.WatermaskDialogListener {
    private final int DEFAULT_TEXT_MAEGIN = 10;
    private final int DEFAULT_LAYOUT_GRAVITY = 0;
    private final int DEFAULT_STROKE_WIDTH = 10;//先写死
    private final int CLICK_DISTANCE = 10;//像素
    private final int DEFAULT_ROTATE_PADDING = 60;//先写死
    /**
     * Any angle whose absolute value is below these 5 degrees is drawn as 0, and the box is
     * stroked in DEFAULT_HORIZONTAL_COLOR, so 4 snaps level while 5 does not.
     */
    private final int DEFAULT_HORIZONTAL_TORARENT = 5;
    private final int DEFAULT_HORIZONTAL_COLOR = 0xFF00FF00;
    /**
     * Multiplier on the icon size when building the touch area: with 1 the area reaches a full
     * icon width and height on each side of the icon centre, so a 40x40 icon gets an 80x80 hit
     * box.
     */
    private final int DEFAULT_ENLARGE_DX = 1;//旋转图标触摸区域的放大倍数
    private final int DEFAULT_MIN_HEIGHT = 20;

    /**
     * Text shadow offset is x = -2·cos(120°) = 1 and y = 2·sin(120°) ≈ 1.73 pixels, so it falls
     * slightly right and down.
     */
    private final int SHADE_RADIUS = 2;
    private final float SHADE_COEFFICIENT = 2.0f;
    private final double SHADE_ANGLE = Math.PI * 2 / 3.0;
    private final int SHADE_COLOR = 0xB2000000;

    private int rectColor = 0xFF0894EC;
    private int textColor = 0xFF0894EC;
    private int textSize = -1;
    private int strokeWidth = DEFAULT_STROKE_WIDTH;
    private int textMargin = 10;
    private int rectPadding = -1;
    private String mText = "";
    private int rotateSrc = -1;
    /**
     * angle is the committed rotation in degrees; angleChange holds the extra rotation of a rotate
     * gesture still in progress and is added into angle on ACTION_UP.
     */
    private int angle = 0;
    private int angleChange = 0;
    /**
     * Set once initTextRect has placed the box and never cleared, so later size changes do not
     * re-place it.
     */
    private boolean isInitTextRect = false;
    private boolean isMoving = false;
    /**
     * Summed |dx|+|dy| of the current gesture, reset on ACTION_DOWN and compared with
     * CLICK_DISTANCE on ACTION_UP.
     */
    private int mTranSlateDestance = 0;//滑动的距离
    private int mLayoutGravity = DEFAULT_LAYOUT_GRAVITY;
    private int mHorizontalPadding = 0;
    private int mVerticalPadding = 0;
    private MODE mMode;//mode表示是否是按在旋转图标处
    private PointF mEventPoint = null;
    /**
     * Scratch array shared by onDraw, chooesAppropriateEdge, getRotateDistance and
     * ifOutOfTextBound; each of them overwrites it.
     */
    float[] rotatePos = new float[2];
    private Paint mTextPaint = new Paint();
    private Paint mRectPaint = new Paint();
    private Bitmap mRotateBitmap = null;
    /**
     * Both matrices are rebuilt in every onDraw around the box centre, so touch handling hit-tests
     * against the geometry of the last frame drawn.
     */
    private Matrix mRotateMatric = new Matrix();
    private Matrix mReverseRotateMatric = new Matrix();
    private float textLength = 0;
    private float textHeight = 0;
    /**
     * mTextRect is the stroked box in unrotated view coordinates, and mTextBoundRect is the
     * measured text extent that is recentred on the box before drawing. mTextRectOld freezes the
     * box at the start of a rotate gesture, and mRotateRect is the icon touch area in rotated
     * screen coordinates.
     */
    private Rect mTextRect = new Rect();
    private Rect mTextBoundRect = new Rect();
    private Rect mTextRectOld = new Rect();
    private Rect mRotateRect = new Rect();
    private TextMoveListener mTextMoveListener = null;

    static {
        ReportUtil.by(-461042997);
        ReportUtil.by(781907764);
    }

    enum MODE {
        ROTATE, MOVE
    }

    public ScalableTextView(Context context) {
        this(context, null);
    }

    public ScalableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableTextView(Context context, AttributeSet attrs, int attrIndex) {
        super(context, attrs, attrIndex);
        // Attributes are copied into fields and the array is recycled before init runs, since init
        // reads only the fields.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScalableTextView, attrIndex, 0);
        initTypedArray(array);
        array.recycle();
        init();
    }

    private void initTypedArray(TypedArray array) {
        int size = array.getIndexCount();
        for (int i = 0; i < size; i++) {
            int index = array.getIndex(i);
            if (index == R.styleable.ScalableTextView_rectColor) {
                rectColor = array.getColor(index, Color.BLUE);
            } else if (index == R.styleable.ScalableTextView_txtColor) {
                textColor = array.getColor(index, Color.WHITE);
            } else if (index == R.styleable.ScalableTextView_txtSize) {
                textSize = array.getDimensionPixelSize(index, -1);
            } else if (index == R.styleable.ScalableTextView_textMargin) {
                textMargin = array.getDimensionPixelSize(index, DEFAULT_TEXT_MAEGIN);
            } else if (index == R.styleable.ScalableTextView_RectPadding) {
                rectPadding = array.getDimensionPixelOffset(index, -1);
            } else if (index == R.styleable.ScalableTextView_text) {
                mText = array.getString(index);
                if (mText == null || mText.length() == 0) {
                    mText = getResources().getString(R.string.watermask_info);
                }
            } else if (index == R.styleable.ScalableTextView_textAngle) {
                // The attribute value is negated, so a positive value turns the box
                // counter-clockwise on screen, because canvas.rotate turns positive angles
                // clockwise.
                angle = 0 - array.getInteger(index, 0);
            } else if (index == R.styleable.ScalableTextView_layout_gravity) {
                mLayoutGravity = array.getInteger(index, DEFAULT_LAYOUT_GRAVITY);
            } else if (index == R.styleable.ScalableTextView_paddingHorizontal) {
                mHorizontalPadding = array.getDimensionPixelSize(index, 0);
            } else if (index == R.styleable.ScalableTextView_paddingVertical) {
                mVerticalPadding = array.getDimensionPixelSize(index, 0);
            } else if (index == R.styleable.ScalableTextView_tv_strokeWidth) {
                strokeWidth = array.getInteger(index, DEFAULT_STROKE_WIDTH);
            } else if (index == R.styleable.ScalableTextView_rotateSrc) {
                rotateSrc = array.getResourceId(index, -1);
            }
        }
    }

    private void init() {
        // A non-positive size or padding, including the -1 left when the attribute is absent,
        // falls back to dimension resources.
        if (textSize <= 0) {
            textSize = getResources().getDimensionPixelSize(R.dimen.water_mask_defualt_size);
        }

        if (rectPadding <= 0) {
            rectPadding = getResources().getDimensionPixelOffset(R.dimen.wareter_mask_rect_padding);
        }

        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setShadowLayer(SHADE_RADIUS, (float) (0 - SHADE_COEFFICIENT * Math.cos(SHADE_ANGLE)), (float) (SHADE_COEFFICIENT * Math.sin(SHADE_ANGLE)), SHADE_COLOR);
        mRectPaint.setColor(rectColor);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(strokeWidth);
        // The custom rotate icon is used only when a positive resource id was supplied.
        mRotateBitmap = BitmapFactory.decodeResource(getResources(), rotateSrc > 0 ? rotateSrc : R.drawable.jdy_watermask_rotate);
        //利用paint计算矩形的宽高
        setText(mText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText == null || mText.length() == 0) {
            return;
        }
        // The snapped angle drives both the drawing and the two matrices, so hit testing sees the
        // same level box the user sees.
        int tempAngle = angle + angleChange;
        if (Math.abs(angle + angleChange) < DEFAULT_HORIZONTAL_TORARENT) {
            //直接画绘制水平线
            mRectPaint.setColor(DEFAULT_HORIZONTAL_COLOR);
            tempAngle = 0;
        } else {
            mRectPaint.setColor(rectColor);
        }
        // Before the view is measured this returns without placing anything, and the box is drawn
        // with its empty default Rect.
        initTextRect();
        canvas.save();
        canvas.rotate(tempAngle, mTextRect.centerX(), mTextRect.centerY());
        canvas.drawRect(mTextRect, mRectPaint);
        // Recentres the measured text on the box; its left edge and bottom then serve as the
        // drawText origin and baseline.
        updateTextBoundRect();
        canvas.drawText(mText, mTextBoundRect.left, mTextBoundRect.bottom, mTextPaint);
        canvas.restore();
        // The forward matrix maps box corners to the screen, and the reverse one maps touches back
        // into the box's upright frame.
        mReverseRotateMatric.setRotate(0 - tempAngle, mTextRect.centerX(), mTextRect.centerY());
        mRotateMatric.setRotate(tempAngle, mTextRect.centerX(), mTextRect.centerY());
        // chooesAppropriateEdge reuses rotatePos itself, so the chosen unrotated corner is copied
        // into it only after the call returns, and then mapped.
        Point point = chooesAppropriateEdge();
        rotatePos[0] = point.x;
        rotatePos[1] = point.y;
        mRotateMatric.mapPoints(rotatePos);
        // The touch area is centred on the rotated corner and spans a full icon size on each side,
        // while the drawn icon spans only half.
        mRotateRect.set((int) (rotatePos[0] - (mRotateBitmap.getWidth() * DEFAULT_ENLARGE_DX))
                , (int) (rotatePos[1] - (mRotateBitmap.getHeight() * DEFAULT_ENLARGE_DX))
                , (int) (rotatePos[0] + (mRotateBitmap.getWidth() * DEFAULT_ENLARGE_DX))
                , (int) (rotatePos[1] + (mRotateBitmap.getHeight() * DEFAULT_ENLARGE_DX)));
        // The icon is hidden during a gesture, but mRotateRect keeps updating.
        if (!isMoving) {
            canvas.drawBitmap(mRotateBitmap, (int) (rotatePos[0] - mRotateBitmap.getWidth() / 2), (int) (rotatePos[1] - mRotateBitmap.getHeight() / 2), mTextPaint);
        }
    }

    private void updateTextBoundRect() {
        mTextBoundRect.offset(mTextRect.centerX() - mTextBoundRect.centerX(), mTextRect.centerY() - mTextBoundRect.centerY());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The gesture type is fixed at touch-down: a press inside the icon area scales and
                // rotates, and a press anywhere else drags, even outside the box.
                mMode = mRotateRect.contains((int) event.getX(), (int) event.getY()) ? MODE.ROTATE : MODE.MOVE;
                mEventPoint = new PointF(event.getX(), event.getY());
                if (mMode == MODE.ROTATE) {
                    // Snapshot that lets reSizeTextRect scale each move from the box as it was at
                    // touch-down, not cumulatively.
                    mTextRectOld = new Rect(mTextRect);
                }
                mTranSlateDestance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                isMoving = true;
                // In MOVE mode mEventPoint advances with each event, so this sums step lengths. In
                // ROTATE mode it stays at the down point, so each event adds the full offset from
                // there.
                mTranSlateDestance = mTranSlateDestance + (int) (Math.abs(mEventPoint.x - event.getX()) + Math.abs(mEventPoint.y - event.getY()));
                if (mMode == MODE.MOVE) {
                    updateTextRect((int) (event.getX() - mEventPoint.x), (int) (event.getY() - mEventPoint.y));
                    mEventPoint.set(event.getX(), event.getY());
                } else if (mMode == MODE.ROTATE) {
                    // Scale is the current distance from the box centre over the touch-down
                    // distance: a press 50 px away that is dragged to 75 px gives 1.5.
                    float scale = getDestanceChange(new PointF(mTextRect.centerX(), mTextRect.centerY()), mEventPoint, new PointF(event.getX(), event.getY()));
                    // Resizing is skipped when the current height times scale is not above 20 px,
                    // but the angle still updates.
                    if (mTextRect.height() * scale > DEFAULT_MIN_HEIGHT) {
                        reSizeTextRect(scale);
                    }
                    // Measured from the touch-down point, so angleChange is replaced on each move
                    // rather than accumulated.
                    angleChange = 0 - (int) getAngleChange(new PointF(mTextRect.centerX(), mTextRect.centerY()), mEventPoint, new PointF(event.getX(), event.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: a press at 0° about the centre released straight below it (90°, since y
                // grows downward) gives getAngleChange -90 and angleChange 90, so angle grows by
                // 90, a quarter turn clockwise.
                if (mMode == MODE.ROTATE) {
                    angleChange = 0 - (int) getAngleChange(new PointF(mTextRect.centerX(), mTextRect.centerY()), mEventPoint, new PointF(event.getX(), event.getY()));
                    angle = angle + angleChange;
                    angleChange = 0;
                }
                // A tap is under 10 px of summed travel that ends inside the rotated box; a rotate
                // press that barely moved and ends inside the box also counts.
                if (mTranSlateDestance < CLICK_DISTANCE && !ifOutOfTextBound((int) event.getX(), (int) event.getY())) {
                    showInputDialog();
                }
                isMoving = false;
                break;
            default:
                break;
        }
        // The event is always consumed and the view redrawn, so all following moves of the gesture
        // reach this view.
        invalidate();
        return true;
    }

    /**
     * Without a listener the box moves freely. With one, if the new centre falls outside, the move
     * slides along the single axis that keeps the centre inside, and it is dropped when both axes
     * alone, or neither, are out.
     */
    private void updateTextRect(int dx, int dy) {
        if (mTextMoveListener == null) {
            mTextRect.offset(dx, dy);
            return;
        }
        if (!mTextMoveListener.isOutOfImageBound(mTextRect.centerX() + dx, mTextRect.centerY() + dy)) {
            mTextRect.offset(dx, dy);
            return;
        }
        if (mTextMoveListener.isOutOfImageBound(mTextRect.centerX() + dx, mTextRect.centerY()) && !mTextMoveListener.isOutOfImageBound(mTextRect.centerX(), mTextRect.centerY() + dy)) {
            mTextRect.offset(0, dy);
        }
        if (!mTextMoveListener.isOutOfImageBound(mTextRect.centerX() + dx, mTextRect.centerY()) && mTextMoveListener.isOutOfImageBound(mTextRect.centerX(), mTextRect.centerY() + dy)) {
            mTextRect.offset(dx, 0);
        }
    }

    /**
     * Undoes the last drawn rotation on the touch point, so an upright Rect.contains can test the
     * tilted box.
     */
    private boolean ifOutOfTextBound(float px, float py) {
        rotatePos[0] = px;
        rotatePos[1] = py;
        mReverseRotateMatric.mapPoints(rotatePos);
        return !mTextRect.contains((int) rotatePos[0], (int) rotatePos[1]);
    }

    /**
     * Measures the text with the paint's current size and updates textLength and textHeight, which
     * initTextRect reads for the first placement; the box itself is not resized here.
     */
    public void setText(String text) {
        mText = text;
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBoundRect);
        textLength = mTextBoundRect.width();
        textHeight = mTextBoundRect.height();
    }

    /**
     * Needs a listener; it moves the box centre to the listener's point, keeping the box size, and
     * then measures the default text. Does nothing when isInit is false.
     */
    public void reset2Center(boolean isInit) {
        if (isInit) {
            Point center = mTextMoveListener.getCenter();
            mTextRect.offsetTo(center.x - mTextRect.width() / 2, center.y - mTextRect.height() / 2);
            setText(getResources().getString(R.string.watermask_info));
        }
    }

    /**
     * Example: a 200x60 snapshot at scale 1.5 becomes 300x90 around the same centre; with padding
     * 20, stroke 10 and 5 characters, the text size becomes (300-40-10)/5 = 50.
     */
    private void reSizeTextRect(float scale) {
        int centerX = mTextRectOld.centerX();
        int centerY = mTextRectOld.centerY();
        float scaleWidth = scale * mTextRectOld.width();
        float scaleHeight = scale * mTextRectOld.height();
        mTextRect.left = (int) (centerX - scaleWidth / 2);
        mTextRect.top = (int) (centerY - scaleHeight / 2);
        mTextRect.right = (int) (centerX + scaleWidth / 2);
        mTextRect.bottom = (int) (centerY + scaleHeight / 2);
        mTextPaint.setTextSize((scaleWidth - rectPadding * 2 - strokeWidth) / mText.length());
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBoundRect);
    }

    /**
     * Keeps the box centre and sets its size to the current text bounds plus padding on each side;
     * with false it changes nothing.
     */
    private void updateTextRect(boolean isInitBound) {
        int centerX = mTextRect.centerX();
        int centerY = mTextRect.centerY();
        int width = mTextBoundRect.width() + rectPadding * 2;
        int height = mTextBoundRect.height() + rectPadding * 2;
        if (isInitBound) {
            mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBoundRect);
            mTextRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        }
    }

    /**
     * Example: a 1080x720 view holding a 300x80 box with CENTER gravity gives left 390 and top
     * 320; an unknown gravity value leaves the box at 0,0.
     */
    private void initTextRect() {
        if (isInitTextRect) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        isInitTextRect = true;
        int rectLength = (int) (textLength + rectPadding * 2);
        int rectHeight = (int) (textHeight + rectPadding * 2);
        int left = 0, top = 0;
        if (mLayoutGravity == LAYOUT_GRAVITY.CENTER.getValue()) {//center
            left = width / 2 - rectLength / 2;
            top = height / 2 - rectHeight / 2;
        } else if (mLayoutGravity == LAYOUT_GRAVITY.LEFTTOP.getValue()) {
            left = mHorizontalPadding;
            top = mVerticalPadding;
        } else if (mLayoutGravity == LAYOUT_GRAVITY.LEFTBOTTOM.getValue()) {
            left = mHorizontalPadding;
            top = height - rectHeight - mVerticalPadding;
        } else if (mLayoutGravity == LAYOUT_GRAVITY.RIGHTTOP.getValue()) {
            left = width - rectLength - mHorizontalPadding;
            top = mVerticalPadding;
        } else if (mLayoutGravity == LAYOUT_GRAVITY.RIGHTBOTTOM.getValue()) {
            left = width - rectLength - mHorizontalPadding;
            top = height - rectHeight - mVerticalPadding;
        }
        mTextRect.set(left, top, left + rectLength, top + rectHeight);
    }

    /**
     * 计算起点和终点相对中心点的角度差
     */
    private float getAngleChange(PointF centerPoint, PointF startPoint, PointF endPoint) {
        // atan2 takes y first, and screen y grows downward, so angles increase clockwise. The
        // result, start minus end in degrees, is not wrapped, so crossing ±180° gives a difference
        // near 360.
        float currentDegree = (float) Math.toDegrees(Math.atan2(endPoint.y - centerPoint.y, endPoint.x - centerPoint.x));
        float preDegree = (float) Math.toDegrees(Math.atan2(startPoint.y - centerPoint.y, startPoint.x - centerPoint.x));
        return preDegree - currentDegree;
    }

    /**
     * Keeps the icon on the top-right corner while its rotated position is over 60 px from the
     * right edge and below the top of the view. Otherwise it picks, among the other three corners,
     * the one whose rotated position is nearest the view centre, and ties go to bottom-right.
     */
    private Point chooesAppropriateEdge() {
        int width = getWidth();
        getHeight();
        rotatePos[0] = mTextRect.right;
        rotatePos[1] = mTextRect.top;
        mRotateMatric.mapPoints(rotatePos);
        if (rotatePos[0] + DEFAULT_ROTATE_PADDING < width && rotatePos[1] + DEFAULT_ROTATE_PADDING - DEFAULT_ROTATE_PADDING > 0) {
            return new Point(mTextRect.right, mTextRect.top);
        }
        int distanceLT = getRotateDistance(mTextRect.left, mTextRect.top);
        int distanceLB = getRotateDistance(mTextRect.left, mTextRect.bottom);
        int distanceRB = getRotateDistance(mTextRect.right, mTextRect.bottom);
        if (distanceLT < distanceLB && distanceLT < distanceRB) {
            return new Point(mTextRect.left, mTextRect.top);
        }
        if (distanceLB < distanceLT && distanceLB < distanceRB) {
            return new Point(mTextRect.left, mTextRect.bottom);
        }
        return new Point(mTextRect.right, mTextRect.bottom);
    }

    /**
     * Returns 0 before the view is measured, which makes all corners tie and selects bottom-right.
     */
    private int getRotateDistance(int x, int y) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return 0;
        }
        rotatePos[0] = x;
        rotatePos[1] = y;
        mRotateMatric.mapPoints(rotatePos);
        return (int) Math.sqrt(Math.pow(rotatePos[0] - getWidth() / 2, 2) + Math.pow(rotatePos[1] - getHeight() / 2, 2));
    }

    /**
     * The ratio is 1 whenever the finger stays on a circle round the centre.
     */
    private float getDestanceChange(PointF centerPoint, PointF startPoint, PointF endPoint) {
        float preDestance = (float) Math.sqrt(Math.pow(startPoint.x - centerPoint.x, 2) + Math.pow(startPoint.y - centerPoint.y, 2));
        float currentDestance = (float) Math.sqrt(Math.pow(endPoint.x - centerPoint.x, 2) + Math.pow(endPoint.y - centerPoint.y, 2));
        return currentDestance / preDestance;
    }

    /**
     * Passes the current text and this view, as the WatermaskDialogListener, to a new
     * WatermaskInputHelper; onTextChange below is that listener method.
     */
    private void showInputDialog() {
        WatermaskInputHelper textDialogHelper = new WatermaskInputHelper(this, mText, this);
    }

    @Override
    public void onTextChange(String newText) {
        // Blank input keeps the old text; otherwise the box is resized around its current centre
        // to fit the new text.
        if (StringUtils.isBlank(newText)) {
            return;
        }
        setText(newText);
        updateTextRect(true);
    }

    /**
     * The values match the integers read from the layout_gravity attribute in initTypedArray, and
     * initTextRect compares against them.
     */
    enum LAYOUT_GRAVITY {
        CENTER(0),
        RIGHTBOTTOM(1),
        RIGHTTOP(2),
        LEFTBOTTOM(3),
        LEFTTOP(4);

        private final int value;

        LAYOUT_GRAVITY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Returns a copy, so callers get the live size, colour and shadow without changing how this
     * view draws.
     */
    public Paint getTextPaint() {
        return new Paint(mTextPaint);
    }

    /**
     * Includes any rotation of a gesture in progress and, unlike onDraw, applies no 5-degree snap.
     */
    public int getAngle() {
        return angle + angleChange;
    }

    /**
     * A copy of the text bounds centred on the box, the same rectangle onDraw uses for the text
     * origin.
     */
    public Rect getTextBoundRect() {
        Rect boundRect = new Rect(mTextBoundRect);
        boundRect.offset(mTextRect.centerX() - boundRect.centerX(), mTextRect.centerY() - boundRect.centerY());
        return boundRect;
    }

    /**
     * updateTextRect passes prospective centre coordinates to isOutOfImageBound; getCenter
     * supplies the point that reset2Center moves the box to.
     */
    public interface TextMoveListener {
        boolean isOutOfImageBound(float dx, int dy);

        Point getCenter();
    }

    public void setTextMoveListener(TextMoveListener textMoveListener) {
        mTextMoveListener = textMoveListener;
    }

    public String getText() {
        return mText;
    }
}
