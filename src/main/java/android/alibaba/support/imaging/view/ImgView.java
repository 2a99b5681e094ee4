package android.alibaba.support.imaging.view;

import android.alibaba.support.imaging.core.ImgMode;
import android.alibaba.support.imaging.core.ImgText;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image being edited and edits it by touch, according to the mode: free lines in the pen
 * colour (doodle), pixelated strokes (mosaic), text stickers that can be dragged, and a crop frame
 * with 90 degree turns (clip). Lines, strokes and stickers are kept in image coordinates, so they
 * follow the image whatever the view size; {@link #saveBitmap()} draws them into a new bitmap.
 */
public class ImgView extends View {

    private static final int MOSAIC_CELL = 24;
    private static final float DOODLE_WIDTH_DP = 4f;
    private static final float MOSAIC_WIDTH_DP = 28f;
    private static final float STICKER_TEXT_SP = 24f;
    private static final float HANDLE_DP = 24f;

    private Bitmap mImage;
    private Bitmap mMosaicImage;
    private ImgMode mMode = ImgMode.NONE;
    private int mPenColor = Color.RED;

    private final List<Stroke> mDoodles = new ArrayList<Stroke>();
    private final List<Stroke> mMosaics = new ArrayList<Stroke>();
    private final List<Sticker> mStickers = new ArrayList<Sticker>();
    private Stroke mCurrentStroke;
    private Sticker mDraggedSticker;
    private float mLastX;
    private float mLastY;

    /** While clipping: the flattened image that the frame is laid over, and the frame on it. */
    private Bitmap mClipSource;
    private final RectF mClipRect = new RectF();
    private int mClipHandle = -1;

    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();

    public ImgView(Context context) {
        super(context);
        init();
    }

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mTextPaint.setTextSize(STICKER_TEXT_SP * getResources().getDisplayMetrics().scaledDensity);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mShadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage = bitmap;
        mMosaicImage = null;
        mDoodles.clear();
        mMosaics.clear();
        mStickers.clear();
        mClipSource = null;
        if (mMode == ImgMode.CLIP) {
            startClip();
        }
        invalidate();
    }

    public ImgMode getMode() {
        return mMode;
    }

    public void setMode(ImgMode mode) {
        if (mode == null) {
            mode = ImgMode.NONE;
        }
        if (mode == mMode) {
            return;
        }
        mMode = mode;
        if (mode == ImgMode.CLIP) {
            startClip();
        } else {
            mClipSource = null;
        }
        invalidate();
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    /** Adds a text sticker in the middle of the image. */
    public void addStickerText(ImgText text) {
        if (text == null || text.isEmpty() || mImage == null) {
            return;
        }
        float scale = getScale();
        Sticker sticker = new Sticker(text.getText(), text.getColor(), mTextPaint.getTextSize() / scale);
        sticker.x = mImage.getWidth() / 2f;
        sticker.y = mImage.getHeight() / 2f;
        mStickers.add(sticker);
        invalidate();
    }

    public void undoDoodle() {
        if (!mDoodles.isEmpty()) {
            mDoodles.remove(mDoodles.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mMosaics.isEmpty()) {
            mMosaics.remove(mMosaics.size() - 1);
            invalidate();
        }
    }

    /** Puts the crop frame back over the whole image and undoes the turns of this clip. */
    public void resetClip() {
        if (mMode == ImgMode.CLIP) {
            startClip();
            invalidate();
        }
    }

    /** Turns the image being clipped a quarter to the left. */
    public void doRotate() {
        if (mMode != ImgMode.CLIP || mClipSource == null) {
            return;
        }
        Matrix rotate = new Matrix();
        rotate.postRotate(-90);
        mClipSource = Bitmap.createBitmap(mClipSource, 0, 0, mClipSource.getWidth(), mClipSource.getHeight(), rotate, true);
        mClipRect.set(0, 0, mClipSource.getWidth(), mClipSource.getHeight());
        invalidate();
    }

    /** Leaves clipping and keeps the image as it was. */
    public void cancelClip() {
        mClipSource = null;
        mMode = ImgMode.NONE;
        invalidate();
    }

    /** Keeps the part inside the crop frame, with the edits drawn into it, and leaves clipping. */
    public void doClip() {
        if (mMode == ImgMode.CLIP && mClipSource != null) {
            Rect crop = new Rect();
            mClipRect.round(crop);
            crop.intersect(0, 0, mClipSource.getWidth(), mClipSource.getHeight());
            if (crop.width() > 0 && crop.height() > 0) {
                mImage = Bitmap.createBitmap(mClipSource, crop.left, crop.top, crop.width(), crop.height());
                mMosaicImage = null;
                mDoodles.clear();
                mMosaics.clear();
                mStickers.clear();
            }
        }
        mClipSource = null;
        mMode = ImgMode.NONE;
        invalidate();
    }

    /** The edited image: the image with its mosaic, lines and stickers drawn in; null without one. */
    public Bitmap saveBitmap() {
        if (mImage == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawLayers(canvas);
        return result;
    }

    private void startClip() {
        if (mImage == null) {
            mClipSource = null;
            return;
        }
        mClipSource = saveBitmap();
        mClipRect.set(0, 0, mClipSource.getWidth(), mClipSource.getHeight());
    }

    private Bitmap getShownImage() {
        return mMode == ImgMode.CLIP && mClipSource != null ? mClipSource : mImage;
    }

    private void updateMatrix() {
        mMatrix.reset();
        Bitmap shown = getShownImage();
        if (shown == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) shown.getWidth(), getHeight() / (float) shown.getHeight());
        float dx = (getWidth() - shown.getWidth() * scale) / 2f;
        float dy = (getHeight() - shown.getHeight() * scale) / 2f;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(dx, dy);
        mMatrix.invert(mInverse);
    }

    private float getScale() {
        updateMatrix();
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;
    }

    /** Draws the image and its edits, all in image coordinates. */
    private void drawLayers(Canvas canvas) {
        canvas.drawBitmap(mImage, 0, 0, mBitmapPaint);
        if (!mMosaics.isEmpty()) {
            Paint mosaicPaint = new Paint(mStrokePaint);
            mosaicPaint.setShader(new BitmapShader(getMosaicImage(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            for (Stroke stroke : mMosaics) {
                mosaicPaint.setStrokeWidth(stroke.width);
                canvas.drawPath(stroke.path, mosaicPaint);
            }
        }
        Paint doodlePaint = new Paint(mStrokePaint);
        for (Stroke stroke : mDoodles) {
            doodlePaint.setColor(stroke.color);
            doodlePaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, doodlePaint);
        }
        for (Sticker sticker : mStickers) {
            Paint paint = new Paint(mTextPaint);
            paint.setColor(sticker.color);
            paint.setTextSize(sticker.textSize);
            RectF bounds = sticker.bounds(paint);
            canvas.drawText(sticker.text, bounds.left, bounds.bottom - paint.descent(), paint);
        }
    }

    private Bitmap getMosaicImage() {
        if (mMosaicImage == null) {
            int w = Math.max(1, mImage.getWidth() / MOSAIC_CELL);
            int h = Math.max(1, mImage.getHeight() / MOSAIC_CELL);
            Bitmap small = Bitmap.createScaledBitmap(mImage, w, h, false);
            mMosaicImage = Bitmap.createScaledBitmap(small, mImage.getWidth(), mImage.getHeight(), false);
        }
        return mMosaicImage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = getShownImage();
        if (shown == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(mMatrix);
        if (mMode == ImgMode.CLIP && mClipSource != null) {
            canvas.drawBitmap(mClipSource, 0, 0, mBitmapPaint);
            float w = mClipSource.getWidth();
            float h = mClipSource.getHeight();
            canvas.drawRect(0, 0, w, mClipRect.top, mShadePaint);
            canvas.drawRect(0, mClipRect.bottom, w, h, mShadePaint);
            canvas.drawRect(0, mClipRect.top, mClipRect.left, mClipRect.bottom, mShadePaint);
            canvas.drawRect(mClipRect.right, mClipRect.top, w, mClipRect.bottom, mShadePaint);
            canvas.restore();
            RectF frame = new RectF();
            mMatrix.mapRect(frame, mClipRect);
            canvas.drawRect(frame, mFramePaint);
            return;
        }
        drawLayers(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getShownImage() == null) {
            return false;
        }
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        mInverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (mMode) {
            case DOODLE:
            case MOSAIC:
                return onStrokeTouch(event, x, y);
            case CLIP:
                return onClipTouch(event, x, y);
            default:
                return onStickerTouch(event, x, y);
        }
    }

    private boolean onStrokeTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float widthDp = mMode == ImgMode.DOODLE ? DOODLE_WIDTH_DP : MOSAIC_WIDTH_DP;
                float width = widthDp * getResources().getDisplayMetrics().density / getScale();
                mCurrentStroke = new Stroke(mPenColor, width);
                mCurrentStroke.path.moveTo(x, y);
                if (mMode == ImgMode.DOODLE) {
                    mDoodles.add(mCurrentStroke);
                } else {
                    mMosaics.add(mCurrentStroke);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentStroke != null) {
                    mCurrentStroke.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentStroke != null) {
                    mCurrentStroke.path.lineTo(x + 0.1f, y + 0.1f);
                }
                mCurrentStroke = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private boolean onStickerTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggedSticker = null;
                for (int i = mStickers.size() - 1; i >= 0; i--) {
                    Sticker sticker = mStickers.get(i);
                    Paint paint = new Paint(mTextPaint);
                    paint.setTextSize(sticker.textSize);
                    if (sticker.bounds(paint).contains(x, y)) {
                        mDraggedSticker = sticker;
                        break;
                    }
                }
                mLastX = x;
                mLastY = y;
                return mDraggedSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (mDraggedSticker != null) {
                    mDraggedSticker.x += x - mLastX;
                    mDraggedSticker.y += y - mLastY;
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                }
                return mDraggedSticker != null;
            default:
                mDraggedSticker = null;
                return true;
        }
    }

    private boolean onClipTouch(MotionEvent event, float x, float y) {
        if (mClipSource == null) {
            return false;
        }
        float handle = HANDLE_DP * getResources().getDisplayMetrics().density / getScale();
        float minSize = handle * 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mClipHandle = findHandle(x, y, handle);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                RectF r = mClipRect;
                float w = mClipSource.getWidth();
                float h = mClipSource.getHeight();
                switch (mClipHandle) {
                    case 0:
                        r.left = clamp(r.left + dx, 0, r.right - minSize);
                        r.top = clamp(r.top + dy, 0, r.bottom - minSize);
                        break;
                    case 1:
                        r.right = clamp(r.right + dx, r.left + minSize, w);
                        r.top = clamp(r.top + dy, 0, r.bottom - minSize);
                        break;
                    case 2:
                        r.left = clamp(r.left + dx, 0, r.right - minSize);
                        r.bottom = clamp(r.bottom + dy, r.top + minSize, h);
                        break;
                    case 3:
                        r.right = clamp(r.right + dx, r.left + minSize, w);
                        r.bottom = clamp(r.bottom + dy, r.top + minSize, h);
                        break;
                    case 4:
                        float moveX = clamp(dx, -r.left, w - r.right);
                        float moveY = clamp(dy, -r.top, h - r.bottom);
                        r.offset(moveX, moveY);
                        break;
                    default:
                        break;
                }
                invalidate();
                return true;
            default:
                mClipHandle = -1;
                return true;
        }
    }

    /** 0 to 3: the corner under the finger (top left, top right, bottom left, bottom right); 4: inside. */
    private int findHandle(float x, float y, float handle) {
        float[][] corners = {
                {mClipRect.left, mClipRect.top},
                {mClipRect.right, mClipRect.top},
                {mClipRect.left, mClipRect.bottom},
                {mClipRect.right, mClipRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) <= handle && Math.abs(corners[i][1] - y) <= handle) {
                return i;
            }
        }
        return mClipRect.contains(x, y) ? 4 : -1;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private static class Sticker {
        final String text;
        final int color;
        final float textSize;
        /** Centre of the text, in image coordinates. */
        float x;
        float y;

        Sticker(String text, int color, float textSize) {
            this.text = text;
            this.color = color;
            this.textSize = textSize;
        }

        RectF bounds(Paint paint) {
            float width = paint.measureText(text);
            float height = paint.descent() - paint.ascent();
            return new RectF(x - width / 2f, y - height / 2f, x + width / 2f, y + height / 2f);
        }
    }
}
