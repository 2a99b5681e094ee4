/*
 * Lets the user pan and zoom an image in an ImageView by driving a Matrix from touch events, and
 * reports single taps and tap-to-cancel gestures to optional listeners. initScale must run first:
 * it switches the view to matrix scaling, fits the whole image inside the draw area and centres
 * it. Until then touches still change the matrix, but refreshView does not apply it. One finger
 * drags from savedMatrix, two fingers scale about their midpoint, and a quick second tap toggles
 * between MAX_SCALE and midScale; every refresh clamps the scale and re-centres. On devices
 * without multitouch, zoom buttons step the scale instead.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class ScaleImageHelper implements View.OnTouchListener {
    private ImageView imageView;
    private float matrixScale = 1;// 放大 和 缩小 比例
    private float midScale = 1;// 中间位置放大比例

    private float minScaleR = 0.3f; // 最小缩放比例
    private Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a gesture starts; each move rebuilds matrix from it, so offsets are
     * measured from the gesture start rather than added up.
     */
    private Matrix savedMatrix = new Matrix();

    private boolean inited;

    // we can be in one of these 3 states 模式状态
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Current gesture, NONE, DRAG or ZOOM; it is written in onTouch and read again by the delayed
     * cancel runnable.
     */
    private volatile int mode = NONE;

    // remember some things for zooming
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger distance when the second finger goes down; the current distance divided by this gives
     * the zoom factor.
     */
    private float oldDist;

    private int screenWidth; // 原始图片绘制区域
    private int screenHeight; // 原始图片绘制区域

    private int width; // 原始图片宽度
    private int height; // 原始图片高度

    private float initialScale;
    private float initialScaleW; // 宽度方向初始缩放比例
    private float initialScaleH; // 高度方向初始缩放比例

    private static final int MAX_SCALE = 3;// 最大缩放倍数
    private ZoomControls zoomControls; // 缩放按钮
    private Context context;

    private static final long CANCEL_TIME = 800;
    private CancelModeTouchListener listener;
    /**
     * True while the current touch still counts as a tap that may fire the cancel listener; a
     * second tap, a second finger or a move beyond 50 px clears it.
     */
    private volatile boolean canCancel;
    private Handler handler = new Handler();

    private long firstTime;
    /**
     * Downs counted toward a single or double tap; reset to 0 once a double tap is decided, and by
     * pinches or long moves.
     */
    private int clickTime;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted CANCEL_TIME after the first tap; it reports a single tap only if no second tap has
     * reset clickTime in the meantime.
     */
    private Runnable singleTouchRunnable = new Runnable() {
        @Override
        public void run() {
            if (clickTime == 1) {
                clickTime = 0;
                if (singleTouchCallback != null) {
                    singleTouchCallback.onSingleTouch();
                }
            }
        }
    };

    private SingleTouchCallback singleTouchCallback;

    public ScaleImageHelper(Context context, ImageView imageView,
                            ZoomControls zoomControls, int width,
                            int height, int screenWidth, int screenHeight) {
        this.context = context;
        this.imageView = imageView;
        this.zoomControls = zoomControls;
        this.width = width;
        this.height = height;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // The listener is registered here, so touches are handled even before initScale, though
        // the matrix is not applied until then.
        imageView.setOnTouchListener(this);
    }

    public void initScale() {
        inited = true;
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        initialZoom();
        center();
        imageView.setImageMatrix(matrix);
        // 不支持多点触控，显示缩放按钮控制缩放
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
            initZoomListener();
        }
    }

    /**
     * Computes the same limits as initialZoom, but applies midScale instead of the fit scale.
     */
    private void minZoom() {
        // The minimum scale is half the width-fit scale, capped at 1; for example, a 2160 px wide
        // image in a 1080 px area gives 1080 / 2160 / 2 = 0.25, and midScale 0.5.
        minScaleR = (float) screenWidth / width / 2;
        if (minScaleR > 1) {
            minScaleR = 1f;
        }

        midScale = minScaleR * 2;
        if (midScale > 1) {
            midScale = 1f;
        }

        matrix.setScale(midScale, midScale);
    }

    private void initialZoom() {
        minScaleR = (float) screenWidth / width / 2;
        if (minScaleR > 1)
            minScaleR = 1f;

        midScale = minScaleR * 2;
        if (midScale > 1) {
            midScale = 1f;
        }

        // The fit scale is the smaller of the two axis ratios, so the whole image fits; for
        // example, a 1080x1920 area and a 2000x1000 image give min(0.54, 1.92) = 0.54.
        initialScaleW = (float) screenWidth / width;
        initialScaleH = (float) screenHeight / height;
        initialScale = Math.min(initialScaleW, initialScaleH);
        matrix.setScale(initialScale, initialScale);
        matrixScale = initialScale;
    }

    private void doubleClickScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // An x scale equal to midScale, within a tiny tolerance, means the image is at the middle
        // level, so this tap zooms to MAX_SCALE; any other scale returns to midScale.
        if (Math.abs(values[Matrix.MSCALE_X] - midScale) < 0.0000001) {// 处于中间位置
            // 放大到最大倍数
            matrix.setScale(MAX_SCALE, MAX_SCALE);
            matrixScale = MAX_SCALE;
            // Shifts left and up by half the scaled size, in integer arithmetic; for example, a
            // 400x300 image moves by -600, -450, and refreshView then re-centres it.
            matrix.postTranslate(-width * MAX_SCALE / 2, -height * MAX_SCALE / 2);
        } else {
            // 中间倍数
            matrixScale = midScale;
            matrix.setScale(midScale, midScale);
        }
    }

    /**
     * 初始化缩放按钮监听
     */
    private void initZoomListener() {
        // Controls already shown have their listeners, so the listeners are not registered twice.
        if (zoomControls.isShown()) {
            return;
        }

        zoomControls.show();
        zoomControls.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The limit is checked before scaling, so one step can overshoot; for example, at
                // 2.8 the next tap gives 3.5.
                if (matrixScale > MAX_SCALE) {
                    return;
                }
                matrixScale *= 1.25f;
                matrix.postScale(1.25f, 1.25f);
                savedMatrix.set(matrix);
                center();
                imageView.setImageMatrix(matrix);
            }
        });
        zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Likewise, one zoom-out step can go below minScaleR.
                if (matrixScale < minScaleR) {
                    return;
                }
                matrixScale *= 0.8f;
                matrix.postScale(0.8f, 0.8f);
                savedMatrix.set(matrix);
                center();
                imageView.setImageMatrix(matrix);
            }
        });
    }

    /**
     * Determine the space between the first two fingers 计算两点之间的距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void center() {
        center(true, true);
    }

    private void center(boolean horizontal, boolean vertical) {

        Matrix m = new Matrix();
        m.set(matrix);
        // Maps the image bounds through the current matrix to get its on-screen rectangle.
        RectF rect = new RectF(0, 0, width, height);
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        if (vertical) {
            // 图片小于屏幕大小，则居中显示。大于屏幕，上方留空则往上移，下方留空则往下移
            if (height < screenHeight) {
                // For example, a 600 px tall image in a 1920 px area, with its top at 100, moves
                // by (1920 - 600) / 2 - 100 = 560.
                deltaY = (screenHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = imageView.getHeight() - rect.bottom;
            }
        }

        if (horizontal) {
            int screenWidth = this.screenWidth;
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void CheckView() {
        // Scale limits are applied only during a pinch; drags are only re-centred.
        if (mode == ZOOM) {
            float[] p = new float[9];
            matrix.getValues(p);
            if (p[0] < minScaleR) {
                // setScale replaces the whole matrix and drops its translation; center() below
                // puts the image back in place.
                matrix.setScale(minScaleR, minScaleR);
            }
            if (p[0] > MAX_SCALE) {
                // 最大缩放比例限制为MAX_SCALE
                float scale = MAX_SCALE / p[0];
                matrix.postScale(scale, scale);
            }
        }
        center();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index, so second-finger events match ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 单点触控
                clickTime++;
                // First tap: reschedules the single-tap check and starts a drag from the current
                // matrix.
                if (clickTime == 1) {
                    firstTime = System.currentTimeMillis();
                    uiHandler.removeCallbacks(singleTouchRunnable);
                    uiHandler.postDelayed(singleTouchRunnable, CANCEL_TIME);
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    
                    canCancel = true;
                } else if (clickTime == 2) {
                    long time = System.currentTimeMillis();
                    // A second down within CANCEL_TIME and within 50 px of the first counts as a
                    // double tap; otherwise it starts a new drag. Either way the tap count
                    // restarts.
                    if ((time - firstTime < CANCEL_TIME) && (Math.abs(event.getX() - start.x) < 50)
                            && (Math.abs(event.getY() - start.y) < 50)) {
                        doubleClickScale();
                        mode = NONE;
                        refreshView();
                    } else {
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                    }
                    
                    canCancel = false;
                    clickTime = 0;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 多点触摸
                oldDist = spacing(event);
                // 手支点起始距离(两点之间距离)，忽略误点情况
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                
                canCancel = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch, and the remaining finger does not
                // drag until a new down.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP: // 抬起
            	
                // After a tap-like touch, the cancel listener fires CANCEL_TIME later, and only if
                // no new gesture has started and nothing has cleared canCancel in the meantime.
                if (canCancel) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mode == NONE && canCancel) {
                                if (listener != null) {
                                    listener.modeInCancel();
                                }
                            }
                        }
                    }, CANCEL_TIME);
                }
                
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                if (mode == DRAG) { // 单点触摸移动
                    matrix.set(savedMatrix);
                    float curX = event.getX();
                    float curY = event.getY();
                    matrix.postTranslate(curX - start.x, curY - start.y);// 重新设置
                } else if (mode == ZOOM) { // 多点触摸移动
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float tScale = newDist / oldDist;
                        // For example, fingers moving from 200 to 300 px apart scale the saved
                        // matrix by 1.5 about the midpoint where the pinch began.
                        matrix.postScale(tScale, tScale, mid.x, mid.y);
                    }

                    // A pinch ends tap counting.
                    clickTime = 0;
                }
                
                // 移动超过50像素则不再触发取消
                // Such a move is a drag, not a tap, so it does not count towards a single or
                // double tap either.
                if (Math.abs(event.getX() - start.x) > 50 || Math.abs(event.getY() - start.y) > 50) {
                    canCancel = false;
                    clickTime = 0;
                    uiHandler.removeCallbacks(singleTouchRunnable);
                }
                
                // Runs on every move, so the limits and centring apply during the gesture, not
                // only at release.
                refreshView();
                break;
        }

        return true;
    }

    private void refreshView() {
        // Before initScale the matrix is not applied to the view.
        if (!inited) {
            return;
        }
        CheckView();
        imageView.setImageMatrix(matrix);
    }

    /**
     * 设置手势取消模式监听
     */
    public void setCancelModeTouchListener(CancelModeTouchListener listener) {
        this.listener = listener;
    }

    public static interface CancelModeTouchListener {
        void modeInCancel();
    }


    public void setSingleTouchCallback(SingleTouchCallback runnable) {
        this.singleTouchCallback = runnable;
    }

    public static interface SingleTouchCallback {
        void onSingleTouch();
    }
}
