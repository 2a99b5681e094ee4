/*
 * A FrameLayout whose drawing is sent to a bound Surface instead of the window. Until bindSurface
 * or bindSurfaceTexture supplies a Surface, draw returns without painting anything. After that,
 * each draw clears the surface and paints this view and its children into it. A pre-draw listener
 * registered at construction invalidates this view when it or its first child is dirty, so changes
 * reach the surface on a following frame.
 */
package com.taobao.gpuview.view.nativeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class NativeView extends FrameLayout {

    private static final String TAG = "NativeViewContainer";
    private Surface mGLTextureSurface;
    private Surface mOwnedSurface;

    public NativeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // the constructor of FrameLayout will not go into onDraw(),
        // so add setWillNotDraw(false).
        setWillNotDraw(false);
        addOnPreDrawListener();
    }

    //在构造函数时调用
    public void addOnPreDrawListener() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //这个回调会在所有的ViewDraw之前调用
                    //NativeView默认就是刷新的，需要改成确定好，不再刷新
                    if (NativeView.this.isDirty()
                            || NativeView.this.getChildCount() > 0 &&
                            NativeView.this.getChildAt(0).isDirty()) {
                        NativeView.this.invalidate();
                    }
                    /**
                     * 这边这里是非常重要的
                     * 由于 Android 的 ViewTree 是统一绘制的
                     * 比如 NativeRoot -> GPURoot -> NativeSubView 形成的结构
                     * 其中 NativeRoot 和 NativeSubView 需要离屏绘制，但是 GPURoot 并不能发现，
                     * 因为他只会调用到 NativeRoot ，所以需要通过 PreDraw Hook 一下，不能影响到正常的绘制流程
                     * 所以，必须让他返回 true
                     * 当前为什么一级嵌套是正常的呢？
                     * 因为 GPURoot 是 ViewGroup，如果发现 GPURoot 不在当前的绘制流程中，会直接标记 GPURoot Dirty
                     */
                    return true;
                }
            });
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas passed in by the view system is never painted; without a bound surface, the
        // call ends here.
        if (mGLTextureSurface == null) {
            return;
        }
        long start = System.currentTimeMillis();
        Surface surface = mGLTextureSurface;
        Canvas canvas2;
        // A hardware canvas is used from API level M onward. Older versions lock a software canvas
        // over the whole surface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canvas2 = surface.lockHardwareCanvas();
        } else {
            canvas2 = surface.lockCanvas(null);
        }
        // Clearing to transparent first keeps the previous frame's pixels from showing wherever
        // the content is transparent.
        canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.draw(canvas2);
        surface.unlockCanvasAndPost(canvas2);
    }

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 这种方式是将 NativeView 作为视频帧
     */
    public void bindSurface(Surface surface) {
        // The caller keeps ownership of this surface, and this view only stores the reference.
        mGLTextureSurface = surface;
    }

    /**
     * 这种方式是将 NativeView 直接绘制到屏幕上
     */
    public void bindSurfaceTexture(SurfaceTexture surfaceTexture) {
        // This view owns the Surface made here and releases its previously owned one before
        // replacing it.
        if (mOwnedSurface != null) {
            mOwnedSurface.release();
        }
        mOwnedSurface = new Surface(surfaceTexture);
        mGLTextureSurface = mOwnedSurface;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 此方法是重新设置的 NativeView 的尺寸，这个是强制设置的，可能会产生内容压缩
     */
    public void setViewSize(int width, int height) {
        // Replaces any earlier layout parameters with a plain ViewGroup.LayoutParams of the given
        // size, which the next layout pass applies.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }
}
