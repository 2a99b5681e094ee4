/*
 * Draws a capture overlay around the rectangle held in MaskOptions. onDraw creates its paints
 * lazily, then draws in order: the captured bitmap inside the rect, a rounded border with
 * everything outside it filled with maskColor, the centered card number, a progress stroke traced
 * clockwise around the edges, and an optional moving scan band. Nothing is drawn until
 * setMaskOptions supplies options. Setters store state and call postInvalidate, which may be
 * called off the UI thread. The scan animation reads rect.top and rect.bottom only when it starts,
 * so options must be set before startScanLineAnimation.
 */
package android.alibaba.ocr.ui.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class NewCaptureMaskView extends View {
    private Bitmap mCaptureBitmap;
    private Paint mPaint, mShaderPaint;

    /**
     * Eight radii, an x and y pair for each corner, in the order Path.addRoundRect expects; every
     * entry is set to 12 on each draw.
     */
    private final float[] cornerRadii = new float[8];

    private MaskOptions mOptions;

    /**
     * Percentage of the rect's perimeter traced by drawOutsideMask; zero or less draws nothing,
     * and no clamping is applied.
     */
    private int mCaptureProgress;
    private String cardNumber;
    
    // Grid 扫描线动画 
    private float mScanLineY = -1f;
    /**
     * Writes mScanLineY from rect.top to rect.bottom; a negative mScanLineY (the initial -1 and
     * the value after stopping) suppresses the band.
     */
    private ValueAnimator mScanLineAnimator;
    private Paint mScanLinePaint;
    private boolean mIsScanning = false;
    /**
     * In dp, multiplied by display density in drawScanLine; at density 3 the band is 180 px tall,
     * centered on mScanLineY.
     */
    private static final int SCAN_LINE_HEIGHT = 60;


    /**
     * Public mutable fields read on every draw; rect must be non-null once options are set,
     * because every drawing step dereferences it.
     */
    public static class MaskOptions {
        public RectF rect;
        public int maskColor = Color.parseColor("#CC000000");
        public int strokeColor = Color.parseColor("#70F5FF");
        public int textColor = Color.parseColor("#ffffffff");
        public int rectMaskColor = Color.parseColor("#00000000");
        /**
         * rectangleStrokeWidth sizes the rounded border; strokeWidth sizes the progress edges,
         * which are inset by strokeWidth / 2 (integer division, 9 for 18) so each line stays
         * inside rect.
         */
        public int rectangleStrokeWidth = 4;
        public int strokeWidth = 18;

        public MaskOptions(RectF rect){
            this.rect = rect;
        }

        @Override
        public String toString() {
            return ("MaskOptions{" +
                    "rect=" + rect +
                    ", maskColor=" + maskColor +
                    ", strokeColor=" + strokeColor +
                    ", strokeWidth=" + strokeWidth +
                    "}").toString();
        }
    }

    public NewCaptureMaskView(Context context) {
        super(context);
    }

    public NewCaptureMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCaptureMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public NewCaptureMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Runs on every onDraw but allocates each paint only once.
     */
    private void initPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
        }
        if (mShaderPaint == null) {
            mShaderPaint = new Paint();
        }
    }

    //渐变动画，更换背景色
    private ValueAnimator startBgAnim() {
        ValueAnimator backGroundAnim = new ValueAnimator();
        // Animates maskColor from opaque white to opaque black over 300 ms, writing into mOptions,
        // so options must be set; the animator is returned unstarted.
        backGroundAnim.setIntValues(0xffffffff, 0xff000000);
        backGroundAnim.setEvaluator(new ArgbEvaluator());
        backGroundAnim.setInterpolator(new DecelerateInterpolator());
        backGroundAnim.setDuration(300);
        backGroundAnim.addUpdateListener(animation -> {
            mOptions.maskColor = (int) animation.getAnimatedValue();
            postInvalidate();
        });


        return backGroundAnim;
    }

    //线条动画
    private ValueAnimator startLineAnim() {
        // Evenly spaced keyframes under a linear interpolator give a steady 0 to 100 over 700 ms,
        // each frame routed through setCaptureProgress; returned unstarted.
        ValueAnimator progressAnim = ValueAnimator.ofInt(0, 25, 50, 75, 100);
        progressAnim.setInterpolator(new LinearInterpolator());
        progressAnim.addUpdateListener(animation -> setCaptureProgress((int) animation.getAnimatedValue()));
        progressAnim.setDuration(700);
        return progressAnim;

    }

    /**
     * 绘制截图
     */
    private void drawBitmap(Canvas canvas){
        if (null == mCaptureBitmap){
            return;
        }
        // A null source rect scales the whole bitmap into mOptions.rect, stretching it if the
        // aspect ratios differ.
        canvas.drawBitmap(mCaptureBitmap, null, mOptions.rect, mShaderPaint);

    }

    /**
     * 绘制中心卡号
     * @param canvas 画布
     */
     private void drawCenterCardNumber(Canvas canvas) {
         RectF rect = mOptions.rect;
         mPaint.setColor(mOptions.textColor);
         mPaint.setTextSize(72f);
         mPaint.setTypeface(Typeface.DEFAULT_BOLD);
         mPaint.setStyle(Paint.Style.FILL);
         mPaint.setTextAlign(Paint.Align.CENTER);
         Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
         float top = fontMetrics.top;//为基线以上的坐标
         float bottom = fontMetrics.bottom;//为基线以下的坐标
         // FontMetrics.top is negative and bottom positive, so subtracting their half-sum centres
         // the glyph box on the rect; with top -76 and bottom 20 the baseline sits 28 px below
         // centerY.
         int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);
         if (null != cardNumber){
             canvas.drawText(cardNumber, rect.centerX(), baseLineY, mPaint);
         }
    }

    /**
     * 绘制遮罩层
     */
    private void drawMask(Canvas canvas){
        if (null == mOptions){
            return;
        }
        // Order matters: the bitmap goes first, the outside fill is clipped away from the rect so
        // the bitmap stays visible, and text, progress and scan band are layered on top.
        drawBitmap(canvas);
        drawStrokeRect(canvas);
        drawCenterCardNumber(canvas);
        //按进度绘制四边
        drawOutsideMask(canvas);
        //绘制 Grid 扫描线
        drawScanLine(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        initPaint();
        drawMask(canvas);
        super.onDraw(canvas);
    }

    /**
     * 绘制蒙层四边
     *
     */
    private void drawOutsideMask(Canvas canvas) {
        if (mCaptureProgress <= 0){
            return;
        }
        RectF rect = mOptions.rect;
        int strokeWidth = mOptions.strokeWidth;
        //绘制四边
        mPaint.setColor(mOptions.maskColor);
        mPaint.setStrokeWidth(strokeWidth);
        //上边
        float width = mOptions.rect.width();
        float height = mOptions.rect.height();
        //上边+右边
        float widthAndRight = width + height;
        //四边总长
        float widthAndTwoHeight = 2f * width + 2 * height;
        // Maps percent to distance along the perimeter, traced top left-to-right, right downward,
        // bottom right-to-left, then left upward. For a 400x250 rect the perimeter is 1300;
        // progress 60 gives 780, which exceeds 650 (top plus right) but not 1050, so top and right
        // are full and the bottom runs 130 px leftward from the right corner.
        float progress = widthAndTwoHeight * mCaptureProgress / 100f;
        if (progress <= width){
            //绘制上边
            canvas.drawLine(
                    rect.left,
                    rect.top + strokeWidth / 2,
                    rect.left + progress,
                    rect.top + strokeWidth / 2, mPaint);
        }else if (progress <= widthAndRight){
            //绘制上边
            canvas.drawLine(rect.left, rect.top + strokeWidth / 2, rect.right, rect.top + strokeWidth / 2, mPaint);
            //绘制右边
            canvas.drawLine(rect.right - strokeWidth / 2, rect.top, rect.right - strokeWidth / 2, rect.top + (progress - width), mPaint);
        }else if (progress <= 2f * width + height){
            //绘制上边
            canvas.drawLine(rect.left, rect.top + strokeWidth / 2, rect.right, rect.top + strokeWidth / 2, mPaint);
            //绘制右边
            canvas.drawLine(rect.right - strokeWidth / 2, rect.top, rect.right - strokeWidth / 2, rect.bottom, mPaint);
            //绘制底边
            canvas.drawLine(rect.right, rect.bottom - strokeWidth / 2, rect.right - (progress - width - height), rect.bottom - strokeWidth / 2, mPaint);
        }else {
            //绘制上边
            canvas.drawLine(rect.left, rect.top + strokeWidth / 2, rect.right, rect.top + strokeWidth / 2, mPaint);
            //绘制右边
            canvas.drawLine(rect.right - strokeWidth / 2, rect.top, rect.right - strokeWidth / 2, rect.bottom, mPaint);
            //绘制底边
            canvas.drawLine(rect.right, rect.bottom - strokeWidth / 2, rect.left, rect.bottom - strokeWidth / 2, mPaint);
            //绘制左边
            canvas.drawLine(rect.left + strokeWidth / 2, rect.bottom, rect.left + strokeWidth / 2, rect.bottom - (progress - 2 * width - height), mPaint);
        }


    }

    /**
     * 绘制 Grid 扫描线 - 在卡片区域内从上到下移动的扫描条
     */
    private void drawScanLine(Canvas canvas) {
        if (!mIsScanning || mOptions == null) {
            return;
        }
        
        float scanLineY = mScanLineY;
        if (scanLineY < 0) {
            return;
        }
        
        // The sweep range was fixed when the animation started, so if rect has moved since, the
        // position can fall outside it and the band is skipped for that frame.
        RectF rect = mOptions.rect;
        
        // 确保扫描线在卡片范围内
        if (scanLineY < rect.top || scanLineY > rect.bottom) {
            return;
        }
        
        if (mScanLinePaint == null) {
            mScanLinePaint = new Paint();
            mScanLinePaint.setStyle(Paint.Style.FILL);
        }

        // 将 SCAN_LINE_HEIGHT (60dp) 转换为像素以适配不同屏幕密度
        float density = getResources().getDisplayMetrics().density;
        float scanLineHeight = density * SCAN_LINE_HEIGHT;
        float halfHeight = scanLineHeight / 2f;
        
        // 计算扫描条的上下边界，确保不超出卡片范围
        float top = Math.max(rect.top, scanLineY - halfHeight);
        // Clamping to rect shortens the band near the edges: at scanLineY equal to rect.top it
        // spans only from rect.top to rect.top plus halfHeight.
        float bottom = Math.min(rect.bottom, scanLineY + halfHeight);
        
        // 创建渐变效果
        LinearGradient gradient = new LinearGradient(
            rect.left, top,
            rect.left, bottom,
            new int[]{
                0,
                Color.argb(128, 112, 245, 255),

            },
            new float[]{0f, 1f},
            Shader.TileMode.CLAMP
        );
        
        // The gradient is rebuilt every frame because its endpoints follow top and bottom; it
        // fades from transparent at the top to half-alpha cyan at the bottom, so the leading edge
        // of the downward sweep is the brightest.
        mScanLinePaint.setShader(gradient);
        canvas.drawRect(rect.left, top, rect.right, bottom, mScanLinePaint);
    }

    /**
     * 开始 Grid 扫描线动画
     */
    public void startScanLineAnimation() {
        // A second call while scanning does nothing, as does a call before options are set.
        if (mIsScanning || mOptions == null) {
            return;
        }
        mIsScanning = true;
        RectF rect = mOptions.rect;
        
        // 创建从上到下的动画
        mScanLineAnimator = ValueAnimator.ofFloat(rect.top, rect.bottom);
        mScanLineAnimator.setDuration(2000); // 2秒循环
        mScanLineAnimator.setInterpolator(new LinearInterpolator());
        // Restarts from rect.top every 2 seconds until stopScanLineAnimation cancels it.
        mScanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mScanLineAnimator.setRepeatMode(ValueAnimator.RESTART);
        mScanLineAnimator.addUpdateListener(animation -> {
            mScanLineY = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        mScanLineAnimator.start();
    }

    /**
     * 停止扫描线动画
     */
    public void stopScanLineAnimation() {
        // Works whether or not a sweep is running; clearing mScanLineY and redrawing removes any
        // band still on screen.
        mIsScanning = false;
        if (mScanLineAnimator != null) {
            mScanLineAnimator.cancel();
            mScanLineAnimator = null;
        }
        mScanLineY = -1f;
        postInvalidate();
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator so it no longer posts redraws for a detached view.
        stopScanLineAnimation();
    }

    /**
     * 重置截图进度条
     */
    public void reset(){
        setCaptureProgress(0);
        setCaptureBitmap(null);
        // Dereferences mOptions without a check, so options must be set first; restores the
        // default mask color that startBgAnim may have changed.
        mOptions.maskColor = Color.parseColor("#CC000000");
        stopScanLineAnimation();
    }

    /**
     * 绘制矩形，并圆角镂空
     */
    private void drawStrokeRect(Canvas canvas){
        RectF rect = mOptions.rect;
        //绘制 Grid 边框
        mPaint.setColor(mOptions.strokeColor);
        mPaint.setStrokeWidth(mOptions.rectangleStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        // The border radius equals the cornerRadii value, so the cut-out edge follows the border's
        // curve.
        canvas.drawRoundRect(rect, 12f, 12f, mPaint);

        //绘制圆角镂空，4个角，一个角2个弧长
        mPaint.setColor(mOptions.maskColor);
        mPaint.setStrokeWidth(mOptions.strokeWidth);
        mPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        for (int i = 0; i <= 7; i++) {
            cornerRadii[i] = 12f;
        }
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        canvas.save();
        // DIFFERENCE removes the rounded rect from the clip, so the full-view fill covers only the
        // outside; save and restore keep this clip from affecting the later drawing steps.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        canvas.restore();
    }

    /**
     * 设置蒙层的配置信息
     *
     * @param options            配置信息，包括矩形区域，蒙层颜色，边框颜色，边框宽度
     */
    public void setMaskOptions(MaskOptions options) {
        // Keeps the caller's object itself, so later writes to its fields, including maskColor
        // from startBgAnim or reset, show up on the next draw.
        mOptions = options;
        postInvalidate();
    }

    /**
     * A null number is allowed; drawCenterCardNumber then draws no text.
     */
    public void setCardNumber(String cardNumber){
        this.cardNumber = cardNumber;
        postInvalidate();
    }

    /**
     * 设置截图Bitmap，绘制在中心矩形区域
     * @param captureBitmap  截取的图片，会在中心区域显示
     */
    public void setCaptureBitmap(Bitmap captureBitmap){
        // Passing null clears the image, as reset does.
        this.mCaptureBitmap = captureBitmap;
        postInvalidate();
    }

    /**
     * 设置截图更新进度
     * @param captureProgress 进度 0~100，大于0时按上、右、下、左的顺序绘制四边
     */
    public void setCaptureProgress(int captureProgress) {
        this.mCaptureProgress = captureProgress;
        postInvalidate();
    }

}
