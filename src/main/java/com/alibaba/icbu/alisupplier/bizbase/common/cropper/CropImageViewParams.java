/*
 * Adds a crop box to TouchImageView: it keeps the box's sizing mode and limits, lets the user drag
 * the box's corners, and sets pan and zoom so the image stays under the box. A corner drag goes
 * through isChangeEdge to pick a corner, then onEdgeChange, which reshapes the delta for a fixed
 * ratio, moves the inherited mRectF through applyToRect, and undoes the move when needUpdateRect
 * reports a broken limit. Pans and flings go through customeFixTrans, which shifts the inherited
 * matrix back until the on-screen image rectangle contains mRectF. Zoom helpers read and set the
 * parent's zoom, state and imageWidth.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.cropper;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class CropImageViewParams extends TouchImageView {

    public enum FixedTYPE {
        FIXEDSIZE,//FIXEDSIZE表示固定大小，无法拖动边缘调整框大小
        FIXEDRATIO,//FIXEDRATIO表示拖动的时候框大小可以跟着变，但是框的长宽比始终保持一个固定值
        NONE//默认没有固定大小，也没有固定长宽比
    }

    static {
        ReportUtil.by(-1312874047);
    }

    /**
     * Distance in view coordinates, not a percentage: a touch counts as near a corner only when it
     * is within 50 of that corner on both axes.
     */
    protected final int NEAR_PERCENT = 50;
    /**
     * -1 means unset; onEdgeChange uses the pair as ratio weights, and autoInitZoom's fixed-ratio
     * branch runs only when initWidth is positive.
     */
    protected int initWidth = -1;//如果是SIZE或者RATIO固定，则会设定一个初始框大小
    protected int initHieght = -1;
    protected int maxWidth = Integer.MAX_VALUE;//框的大小上限
    protected int maxHieght = Integer.MAX_VALUE;
    /**
     * Static and not final, so a change here applies to every instance; both are checked by
     * needUpdateRect and by the fixed-ratio pre-check in onEdgeChange.
     */
    protected static int MIN_SIZE = 50;//拖动时框的最小大小
    protected static int MIN_PADDING = 30;//拖动时框的贴边最小距离

    protected FixedTYPE mCropType = FixedTYPE.NONE;//用来存储剪切框大小模式
    protected Point imageViewSize = null;//记录控件尺寸


    protected float DEFAULT_MERGIN = 0.1f;

    /**
     * autoInitZoom adds this to a computed zoom to get the maximum zoom, and adds the margin below
     * to get the starting zoom.
     */
    protected int DEFAULT_MAX_ZOOM = 3;
    protected float DEFAULT_CURRENT_ZOOM_MARGIN = 0.5f;
    /**
     * When true, autoInitZoom's fixed-ratio branch also runs for a non-square initial size.
     */
    protected boolean needInitCrop = false;


    public CropImageViewParams(Context context) {
        super(context);
    }

    public CropImageViewParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageViewParams(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInitSize(int initWidth,int initHieght) {
        this.initWidth = initWidth;
        this.initHieght = initHieght;
    }

    public void setMaxSize(int maxWidth,int maxHieght) {
        this.maxWidth = maxWidth;
        this.maxHieght = maxHieght;
    }

    public void setFixedType(FixedTYPE fixedType) {
        mCropType = fixedType;
    }

    public void setNeedInitCrop(boolean needInitCrop) {
        this.needInitCrop = needInitCrop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        imageViewSize = new Point(w, h);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
//重新设定imageViewSize
        imageViewSize = new Point(getWidth(), getHeight());
    }

    //平移后如果框超出了图片范围，再把图片平移回来，保证框始终在图片里面
    protected void customeFixTrans(float deltaX, float deltaY) {

        // The move is applied first and then checked, and any correction is appended to the same
        // matrix. Example: image left 100 and box left 80 gives xTranslate = customeCeil(-20) =
        // -20, which moves the image's left edge to 80.
        matrix.postTranslate(deltaX, deltaY);

        RectF rectImage2screen = getImageRect2Screen(matrix);
        if (rectImage2screen == null || mRectF == null || rectImage2screen.contains(mRectF)) {
            return;
        }

        float xTranslate = 0;
        float yTranslate = 0;

        // True when the centres are further apart than half the spare width, meaning the box
        // sticks out on this axis. Example: image 400 wide, box 200 wide, spare 100 on each side,
        // centres 120 apart, so the box is out.
        if (Math.abs(rectImage2screen.centerX() - mRectF.centerX()) > (rectImage2screen.width() - mRectF.width()) / 2) {
            xTranslate = customeCeil(mRectF.left < rectImage2screen.left ? (mRectF.left - rectImage2screen.left) : (mRectF.right - rectImage2screen.right));
        }

        if (Math.abs(rectImage2screen.centerY() - mRectF.centerY()) > (rectImage2screen.height() - mRectF.height()) / 2) {
            yTranslate = customeCeil(mRectF.top < rectImage2screen.top ? (mRectF.top - rectImage2screen.top) : (mRectF.bottom - rectImage2screen.bottom));
        }

        if (xTranslate != 0 || yTranslate != 0) {

            matrix.postTranslate(xTranslate, yTranslate);
        }
    }

    @Override
    protected void fixTransWhileFling(float deltaX, float deltaY) {
        // Flings use the same keep-the-box-inside correction as drags.
        customeFixTrans(deltaX, deltaY);
    }

    /**
     * Rounds away from zero (2.1 gives 3, -2.1 gives -3), so a correction is never smaller than
     * the overshoot.
     */
    protected int customeCeil(double f) {
        if (f > 0) {
            return (int) (Math.ceil(f));
        } else if (f < 0) {
            return (int) (-1 * Math.ceil(Math.abs(f)));
        }
        return 0;
    }


    protected enum CHANGE_EDGE {
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
        NONE
    }

    //判断当前手指点有没有靠近框的拐角，如果是就返回靠近那个拐角
    protected CHANGE_EDGE isChangeEdge(PointF point) {

        // A fixed-size box has no draggable corners. Left is tested before right, so when the box
        // is narrower than twice NEAR_PERCENT a touch near both edges picks the left corner.
        if (point == null || mRectF == null || mCropType == FixedTYPE.FIXEDSIZE) {
            return CHANGE_EDGE.NONE;
        }


        if (Math.abs(point.x - mRectF.left) < NEAR_PERCENT)
        {
            if (Math.abs(point.y - mRectF.top) < NEAR_PERCENT) {
                return CHANGE_EDGE.LEFT_TOP;
            } else if (Math.abs(point.y - mRectF.bottom) < NEAR_PERCENT) {
                return CHANGE_EDGE.LEFT_BOTTOM;
            }
        } else if (Math.abs(point.x - mRectF.right) < NEAR_PERCENT) {
            if (Math.abs(point.y - mRectF.top) < NEAR_PERCENT) {
                return CHANGE_EDGE.RIGHT_TOP;
            } else if (Math.abs(point.y - mRectF.bottom) < NEAR_PERCENT) {
                return CHANGE_EDGE.RIGHT_BOTTOM;
            }
        }
        return CHANGE_EDGE.NONE;
    }


    //拐角变动时更新框的信息，框的信息都是mRectF这个矩形控制，拐角只是用来标记操作点
    protected void onEdgeChange(float deltaX, float deltaY, CHANGE_EDGE change_edge) {

        if (change_edge == null || mCropType == FixedTYPE.FIXEDSIZE) {
            return;
        }


        // Reshapes the drag to the initWidth:initHieght ratio. On the LEFT_TOP/RIGHT_BOTTOM
        // diagonal both edges move the same way: with init 300x100 and a drag of (8, 4), the sum
        // 12 gives (9, 3). On the other diagonal the y change is negated: RIGHT_TOP with (8, -4)
        // gives a sum of 12 and then (9, -3).
        if (mCropType == FixedTYPE.FIXEDRATIO) {
            if (change_edge != CHANGE_EDGE.LEFT_TOP &&
                    change_edge != CHANGE_EDGE.RIGHT_BOTTOM) {
                float sumDelta = deltaX - deltaY;
                deltaX = sumDelta * initWidth / (initWidth + initHieght);
                deltaY = 0 - sumDelta * initHieght / (initWidth + initHieght);
            } else {
                float sumDelta = deltaX + deltaY;
                deltaX = sumDelta * initWidth / (initWidth + initHieght);
                deltaY = sumDelta * initHieght / (initWidth + initHieght);
            }

        }


        // With a fixed ratio, a move that would enter the padding is dropped on both axes instead
        // of clamped, so the ratio is kept.
        if (mCropType == FixedTYPE.FIXEDRATIO) {
            switch (change_edge) {
                case LEFT_TOP:
                    if (mRectF.left + deltaX < MIN_PADDING || mRectF.top + deltaY < MIN_PADDING) {
                        deltaX = deltaY = 0;
                    }
                    break;
                case RIGHT_BOTTOM:
                    if (mRectF.right + deltaX > getWidth() - MIN_PADDING || mRectF.bottom + deltaY > getHeight() - MIN_PADDING) {
                        deltaX = deltaY = 0;
                    }
                    break;
                case LEFT_BOTTOM:
                    if (mRectF.left + deltaX < MIN_PADDING || mRectF.bottom + deltaY > getHeight() - MIN_PADDING) {
                        deltaX = deltaY = 0;
                    }
                    break;
                case RIGHT_TOP:
                    if (mRectF.right + deltaX > getWidth() - MIN_PADDING || mRectF.top + deltaY < MIN_PADDING) {
                        deltaX = deltaY = 0;
                    }
                    break;
            }
        }




        // Applies the move, then reverts it with the negated delta if any limit is broken. If the
        // box already broke a limit before the move, every drag is reverted.
        applyToRect(deltaX, deltaY, change_edge);

        if (needUpdateRect()) {
            applyToRect(0 - deltaX, 0 - deltaY, change_edge);
        }
    }

    /**
     * CHANGE_EDGE.NONE leaves the box unchanged but still triggers a redraw.
     */
    private void applyToRect(float deltaX, float deltaY, CHANGE_EDGE change_edge) {
        switch (change_edge) {
            case LEFT_TOP:
                mRectF.left += deltaX;
                mRectF.top += deltaY;
                break;
            case RIGHT_BOTTOM:
                mRectF.right += deltaX;
                mRectF.bottom += deltaY;
                break;
            case LEFT_BOTTOM:
                mRectF.left += deltaX;
                mRectF.bottom += deltaY;
                break;
            case RIGHT_TOP:
                mRectF.right += deltaX;
                mRectF.top += deltaY;
                break;
        }
        invalidate();
    }

    //框贴边距离小于最小边距或者框小于最小大小时返回true，此时撤销本次变动
    private boolean needUpdateRect() {
        boolean needUpdate = false;
        needUpdate = needUpdate || mRectF.left < MIN_PADDING || getWidth() - mRectF.right < MIN_PADDING;
        needUpdate = needUpdate || mRectF.top < MIN_PADDING || getHeight() - mRectF.bottom < MIN_PADDING;
        needUpdate = needUpdate || mRectF.width() < MIN_SIZE || mRectF.height() < MIN_SIZE;
        return needUpdate;
    }

    /**
     * When the image does not cover the box, the zoom is set from the ratio of box size to
     * on-screen image size. Example: box 600x400 over an image shown at 300x400 gives currentZoom
     * = max(400/400, 600/300) = 2, so the minimum is 2, the zoom is 2.5, and the maximum is the
     * larger of the view-fill ratio and 5.
     */
    protected void autoInitZoom() {
        RectF rectImage2screen = getImageRect2Screen();
        if (!rectImage2screen.contains(mRectF)) {

            float minZoom = (float) Math.max(1.0 * getWidth() / rectImage2screen.width(),
                    1.0 * getHeight() / rectImage2screen.height());
            float currentZoom = (float) Math.max(1.0 * mRectF.height() / rectImage2screen.height(),
                    1.0f * mRectF.width() / rectImage2screen.width());
            setMaxZoom(Math.max(minZoom, currentZoom + DEFAULT_MAX_ZOOM));
            setMinZoom(currentZoom);
            setZoom(currentZoom + DEFAULT_CURRENT_ZOOM_MARGIN);
        }

        // The fixed-ratio branch replaces those values. It takes the larger of two values: box
        // width scaled by imageWidth/initWidth and divided by view width and current zoom, and the
        // same cover ratio as above. That cover ratio comes from the image rectangle read before
        // any zoom change in this call. The maximum is DEFAULT_MAX_ZOOM more than that value and
        // the minimum is half of it.
        if (mCropType == FixedTYPE.FIXEDRATIO && getCurrentZoom() > 0
                && mRectF != null && mRectF.width() > 0 && mRectF.height() > 0
                && initWidth > 0
                && (initWidth == initHieght || needInitCrop)
                && getWidth() > 0 && getHeight() > 0 && imageWidth >= initWidth) {

            float nearImageCurrentZoom = Math.max((float) (1.0 * mRectF.width() * imageWidth / (getWidth() * initWidth * getCurrentZoom())),
                    (float) Math.max(1.0 * mRectF.height() / rectImage2screen.height(),
                            1.0f * mRectF.width() / rectImage2screen.width()));

            setMaxZoom(DEFAULT_MAX_ZOOM + nearImageCurrentZoom);
            setMinZoom(nearImageCurrentZoom / 2);
            setZoom(nearImageCurrentZoom);
        }
        invalidate();
    }


    //以(x, y)为中心，带动画把图片放大到填满整个控件
    protected void fullScreenImageView(float x, float y) {

        final RectF rectImage2screen = getImageRect2Screen();
        if (state == State.NONE) {
            // Multiplies the current zoom by the factor that makes the shown image cover the view
            // on both axes. Example: view 1000x800, image shown at 500x800, zoom 1, so the target
            // is max(2, 1) = 2.
            float resizeZoom = (float) (getCurrentZoom() * Math.max(1.0 * getWidth() / rectImage2screen.width(),
                    1.0 * getHeight() / rectImage2screen.height()));
            setZoomWithAnim(x, y, resizeZoom);
        }
    }

    protected void setZoomWithAnim(float x, float y, float resizeZoom) {
        if (state == State.NONE) {
            // Runs only when no gesture is active (state NONE); otherwise the request is dropped.
            compatPostOnAnimation(new DoubleTapZoom(resizeZoom, x, y, false));
        }
    }

    protected void autoAdjustZoomWithAnim(boolean with_anim) {

        // 框不在图片里面时，缩放不够就带动画放大，否则把图片平移回来让框落在图片里面
        RectF rectImage2screen = getImageRect2Screen();
        float containZoom = getContainZoom();

        if (!rectImage2screen.contains(mRectF)) {

            // When animating, the zoom goes to the contain zoom about the view centre, and no
            // translation happens in this call.
            if ((getCurrentZoom() < containZoom) && with_anim) {
                setZoomWithAnim(getWidth() / 2, getHeight() / 2, containZoom);
            } else {
                int dosex = 0, dosey = 0;
                // Left is checked before right and top before bottom, so if the box overhangs both
                // sides of an axis only the left or top gap is closed.
                if (mRectF.left < rectImage2screen.left) {
                    dosex = customeCeil(mRectF.left - rectImage2screen.left);
                } else if (mRectF.right > rectImage2screen.right) {
                    dosex = customeCeil(mRectF.right - rectImage2screen.right);
                }
                if (mRectF.top < rectImage2screen.top) {
                    dosey = customeCeil(mRectF.top - rectImage2screen.top);
                } else if (mRectF.bottom > rectImage2screen.bottom) {
                    dosey = customeCeil(mRectF.bottom - rectImage2screen.bottom);
                }

                matrix.postTranslate(dosex, dosey);
                // The adjusted matrix only shows on screen once it is set on the view here.
                setImageMatrix(matrix);
            }
        }
    }
}
