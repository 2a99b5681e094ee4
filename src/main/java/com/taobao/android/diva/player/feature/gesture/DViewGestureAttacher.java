/*
 * Turns a horizontal drag on a GLDivaView into stepping through its frames. The base attacher
 * reports drag deltas to onMove because the constructor registers this object as its own listener.
 * The deltas add up in mDeltaX, and the sum is scaled so that a drag of 125 dp covers the whole
 * frame count. That offset is added to the last drawn index, clamped to the valid range, and drawn
 * when the frame changes.
 */
package com.taobao.android.diva.player.feature.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.taobao.android.diva.common.gesture.BaseGestureAttacher;
import com.taobao.android.diva.player.gl.GLDivaView;
import com.taobao.android.diva.player.utils.SizeUtils;

public class DViewGestureAttacher extends BaseGestureAttacher<GLDivaView> implements BaseGestureAttacher.OnGestureListener {
    private float mDeltaX = 0.f;
    private final float mMoveRange;

    public DViewGestureAttacher(Context context, GLDivaView glDivaView) {
        super(context, glDivaView);
        // Drag width in pixels that maps to one full pass over all frames.
        mMoveRange = SizeUtils.dp2px(mContext, 125.0F);
        addOnGestureListener(this);
    }


    @Override
    public void onMove(float deltaX, float deltaY) {
        mDeltaX += deltaX;
        if (mView != null && mView.getDataSource() != null) {
            Log.i("DIVA_PLAYER", "[onTouch]mFocusX:" + mDeltaX + ", mFocusY:" + mDeltaX);
            int lastIndex = mView.getLastDrewFrameIdx();
            int size = mView.getDataSource().getCount();
            // The cast truncates toward zero, so with 36 frames and a 250 px range, 20 px gives
            // 2.88 and moves 2 frames, while 5 px gives 0.72 and moves none.
            int newIndex = (int) (mDeltaX / mMoveRange * size) + lastIndex;
            if (newIndex < 0) {
                newIndex = 0;
            } else if (newIndex >= size) {
                newIndex = size - 1;
            }
            Log.i("DIVA_PLAYER", "[onTouch] consume touch event, lastIndex:" + lastIndex + ", newIndex:" + newIndex);
            // Also draws when nothing has been drawn yet, even if the index did not change.
            if (newIndex != lastIndex || !mView.hasFrameDrew()) {
                Bitmap bitmap = mView.getDataSource().getBitmapByIndex(newIndex);
                mView.draw(bitmap, newIndex);
                // The sum is cleared only after a draw, so drags shorter than one frame step keep
                // adding up until they cross one.
                mDeltaX = 0.f;
                Log.e("DIVA_PLAYER", "[onTouch] consume touch event, update canvas.");
            }
            // edge case
            if ((newIndex == 0 && deltaX < 0) || (newIndex == size - 1 && deltaX > 0)) {
                // Pushing further past either end drops the overshoot, so reversing direction
                // moves frames at once instead of first unwinding it.
                mDeltaX = 0.f;
            }
        }
    }

    @Override
    public void onMoveBegin() {

    }

    @Override
    public void onMoveEnd() {

    }

}
