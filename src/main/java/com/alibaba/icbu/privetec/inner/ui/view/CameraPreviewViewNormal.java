/*
 * Opens the front camera when its surface is created and shows the live preview in it. It picks a
 * supported preview size whenever the surface size changes, and stops and releases the camera when
 * the surface is destroyed. mCamera is shared by these three callbacks and stays null when no
 * camera could be opened. setCanDraggable turns on dragging: the view follows the finger inside
 * its parent, snaps to the nearer left or right edge on release, and lets quick taps through as
 * clicks.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.icbu.cloudmeeting.inner.utils.CameraUtil;

import java.util.List;

public class CameraPreviewViewNormal extends SurfaceView {

    /**
     * The touch listener writes these on each event. lastX and lastY hold the press point in view
     * coordinates.
     */
    private int lastX, lastY, viewWidth, parentWidth, viewX, viewY;
    private long moveDownTime, clickGap;

    private SurfaceHolder.Callback mCameraPreviewSurfaceCallback;
    /**
     * Opened in surfaceCreated. It is null when no camera was found or starting the preview
     * failed, and the other callbacks then return early.
     */
    private Camera mCamera;

    private boolean canDraggable = false;

    private Drawable mDefaultBackgroundDrawable = getBackground();

    private int parentHeight;

    public CameraPreviewViewNormal(Context context) {
        super(context);
        initPreview();
    }

    private void initPreview(){
        mCameraPreviewSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 寻找摄像头
                int frontCamera = CameraUtil.getFrontCameraId();
                mCamera = CameraUtil.getCameraInstance(frontCamera);
                if (mCamera == null) {
                    return;
                }
                // 在Activity中设置预览方向
                if(getContext() instanceof Activity){
                    // Orientation is only adjusted when the context is an Activity; a wrapped
                    // context skips this step.
                    CameraUtil.setCameraDisplayOrientation((Activity) getContext(), frontCamera, mCamera);
                }
                // 开始预览
                try {
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                } catch (Exception e) {
                    Log.e("CameraPreviewViewNormal", "start preview failed", e);
                    // On failure the camera is released and cleared, so surfaceChanged and
                    // surfaceDestroyed do nothing.
                    mCamera.release();
                    mCamera = null;
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mCamera == null) {
                    return;
                }
                // 停止预览
                try {
                    // The preview is stopped before the parameters change; errors here and on
                    // restart are ignored.
                    mCamera.stopPreview();
                } catch (Exception e) {
                }
                // 设置预览尺寸
                Camera.Parameters parameters = mCamera.getParameters();
                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                // Chooses from the sizes the camera reports, using the new surface width and
                // height.
                Camera.Size previewSize = CameraUtil.getOptimalSize(previewSizes, width, height);
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                mCamera.setParameters(parameters);
                // 重新开始预览
                try {
                    mCamera.startPreview();
                } catch (Exception e) {
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mCamera == null) {
                    return;
                }
                // 停止预览
                try {
                    mCamera.stopPreview();
                    mCamera.release();
                } catch (Exception e) {
                }
            }
        };
        SurfaceHolder holder = getHolder();
        // 添加SurfaceHolder.Callback
        holder.addCallback(mCameraPreviewSurfaceCallback);
        // 设置surface格式
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    private void initView() {
        // Does nothing unless dragging is on; setCanDraggable sets the flag first and then calls
        // this.
        if (!canDraggable) {
            return;
        }
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                //获取到父类
                View parentView = (View) view.getParent();
                parentWidth = parentView.getWidth();
                parentHeight = parentView.getHeight();
                viewX = (int) view.getX();
                viewY = (int) view.getY();
                viewWidth = view.getWidth();
                int viewTop = viewY;
                int viewLeft = viewX;
                // Distances from each parent edge, taken from the view's current position. For
                // example, parent width 1000, view x 700 and width 200 give viewLeft 700 and
                // viewRight 100.
                int viewRight = parentWidth - viewLeft - viewWidth;
                int viewBottom = parentHeight - viewTop - view.getHeight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        moveDownTime = System.currentTimeMillis();
                        // Resetting to Long.MAX_VALUE makes the listener return true, so it
                        // consumes the press and every move.
                        clickGap = Long.MAX_VALUE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // lastX and lastY are not updated on moves. The view moves with the
                        // finger, so view-local coordinates stay measured from the press point.
                        int offsetX = x - lastX;
                        int offsetY = y - lastY;
                        //移动超出父类边缘时限制在边缘
                        if (offsetX < 0 && -offsetX > viewLeft) {
                            // Each step is clamped to the room left on that side. For example,
                            // viewLeft 30 and offsetX -50 gives -30, which stops the view at the
                            // left edge.
                            offsetX = -viewLeft;
                        } else if (offsetX > 0 && offsetX > viewRight) {
                            offsetX = viewRight;
                        }
                        if (offsetY > 0 && offsetY > viewBottom) {
                            offsetY = viewBottom;
                        } else if (offsetY < 0 && -offsetY > viewTop) {
                            offsetY = -viewTop;
                        }
                        offsetLeftAndRight(offsetX);
                        offsetTopAndBottom(offsetY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 松手后吸附到较近的一侧
                        if (viewRight > viewLeft) {
                            offsetLeftAndRight(-viewLeft);
                        } else {
                            offsetLeftAndRight(viewRight);
                        }
                        // clickGap is reset on press and set here. The listener returns clickGap > 200, so
                        // after a release within 200 ms of the press it returns false and the
                        // event reaches the view's own handling.
                        clickGap = System.currentTimeMillis() - moveDownTime;
                        break;
                }
                // 如果是视为点击事件则返回false
                return clickGap > 200;
            }
        });
    }

    public void setCanDraggable(boolean canDraggable){
        this.canDraggable = canDraggable;
        // Each true call installs a new listener in place of the old one; false removes it.
        if(canDraggable) {
            initView();
        }else {
            setOnTouchListener(null);
        }
    }

    public CameraPreviewViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreview();
    }

    public CameraPreviewViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPreview();
    }

    /**
     * Only switches the background: true removes it so the surface shows, and false puts back the
     * one captured at construction. Starting and stopping the camera follow the surface callbacks,
     * not this method.
     */
    public void showPreview(boolean showPreview) {
        if (showPreview) {
            setBackground(null);
            if (mCameraPreviewSurfaceCallback == null) {
                initPreview();
            }
        } else {
            setBackground(mDefaultBackgroundDrawable);
        }
    }

    public void clearBackground() {
        setBackground(null);
    }

    public void restoreBackground() {
        setBackground(mDefaultBackgroundDrawable);
    }
}
