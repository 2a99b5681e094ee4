/*
 * A text view that shows an editing highlight. A click enters edit mode, and onRender then fades
 * in a rectangle around the view over mAnimationDuration. Once that time has passed, animationEnd
 * restarts the fade after 500 ms for as long as edit mode lasts. editDone only leaves edit mode.
 */
package com.taobao.gpuview.view;

import android.util.DisplayMetrics;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.taobao.gpuview.base.gl.Color;
import com.taobao.gpuview.base.gl.GLCanvas;

public class GPUEditTextView extends GPUTextView{

    private boolean mIsInEditMode = false;
    private long mAnimationTime;
    private long mAnimationDuration = 300;
    private Interpolator mInterpolator;
    /**
     * Only the RGB of this colour is kept; onRender overwrites its alpha on every frame.
     */
    private final Color mEditColor = new Color(0xFFAAAA44);

    public GPUEditTextView(DisplayMetrics displayMetrics) {
        super(displayMetrics);
        mInterpolator = new AccelerateInterpolator();
        setOnClickListener(view -> {
            mIsInEditMode = true;
            // The fade is timed against the wall clock from this moment.
            mAnimationTime = System.currentTimeMillis();
            invalidate();
        });
    }

    private void animationEnd(){
        if (mIsInEditMode) {
            // 如果动画完成时，还在编辑状态中，则在500ms后重新开始动画
            postWorkRunnableDelayed(() -> {
                mAnimationTime = System.currentTimeMillis();
                invalidate();
            }, 500);
        }
    }

    @Override
    public void onRender(GLCanvas canvas) {
        super.onRender(canvas);
        if (mIsInEditMode) {
            long diffTime = System.currentTimeMillis() - mAnimationTime;
            if (diffTime > mAnimationDuration) {
                // 动画多次执行，完成闪烁
                animationEnd();
            } else {
                // For example, at 150 of 300 ms the input is 0.5, and the default
                // AccelerateInterpolator squares it to give an alpha of 0.25.
                float interpolation = mInterpolator.getInterpolation(((float) diffTime) / mAnimationDuration);
                mEditColor.a = interpolation;
                canvas.drawRectangle(0, 0, v_size.width, v_size.height, 4, mEditColor, false);
            }
        }
    }

    public void editDone(){
        // 只修改状态，之后的绘制不再显示编辑动画
        mIsInEditMode = false;
    }
}
