/*
 * Binds a control view's touch stream to a gyro-capable view and a move-gesture detector.
 * attachTouchEventToView installs this object as the touch listener and creates the detector. Each
 * touch then blocks parent interception, stops gyro detection on press, restarts it on release or
 * cancel, and feeds the event to the detector. The detector calls back onMoveBegin, onMove and
 * onMoveEnd, which fan out to every registered listener, with onMove passing the focus delta.
 */
package com.taobao.android.diva.common.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.android.diva.common.base.IGyroView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势事件绑定基类
 */
public abstract class BaseGestureAttacher<T extends IGyroView> implements View.OnTouchListener, MoveGestureDetector.OnMoveGestureListener {

    private MoveGestureDetector mMoveDetector;
    private View mCtrlView;

    public Context mContext;
    public T mView;
    private List<OnGestureListener> mOnGestureListenerList = new ArrayList<OnGestureListener>();

    public BaseGestureAttacher(Context context, T view) {
        this.mContext = context;
        this.mView = view;
    }

    public interface OnGestureListener {
        void onMove(float deltaX, float deltaY);

        void onMoveBegin();

        void onMoveEnd();
    }

    public void attachTouchEventToView(View ctrlView) {
        mCtrlView = ctrlView;
        ctrlView.setOnTouchListener(this);
        startMoveDetect();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keep the parent from intercepting touches meant for this view
        if (mCtrlView != null && mCtrlView.getParent() != null) {
            mCtrlView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Pause gyro tracking while the user is touching
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
	            mView.stopGyroDetect();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
	            mView.startGyroDetect();
			break;
		}
        boolean result = false;
        // Returns false once stopMoveDetect has cleared the detector, so the view stops consuming
        // touches while the gyro pause and resume above still run.
        result |= (mMoveDetector != null) && mMoveDetector.onTouchEvent(event);

        return result;
    }

    public void startMoveDetect() {
        if (null == mMoveDetector) {
            // Built only if none exists, using the application context rather than mContext
            // itself.
            mMoveDetector = new MoveGestureDetector(mContext.getApplicationContext(), this);
        }
    }

    public void stopMoveDetect() {
        // Dropping the detector disables move callbacks; startMoveDetect recreates it.
        mMoveDetector = null;
    }

    public void addOnGestureListener(OnGestureListener onGestureListener) {
        // Duplicates are ignored, so a listener added twice is called once per event.
        if (!mOnGestureListenerList.contains(onGestureListener)) {
            mOnGestureListenerList.add(onGestureListener);
        }
    }

    @Override
    public boolean onMove(MoveGestureDetector detector) {
        for (OnGestureListener it : mOnGestureListenerList) {
            if (null != it) {
                PointF point = detector.getFocusDelta();
                it.onMove(point.x, point.y);
            }
        }
        return true;
    }

    @Override
    public boolean onMoveBegin(MoveGestureDetector detector) {
        for (OnGestureListener it : mOnGestureListenerList) {
            if (null != it) {
                it.onMoveBegin();
            }
        }
        return true;
    }

    @Override
    public void onMoveEnd(MoveGestureDetector detector) {
        for (OnGestureListener it : mOnGestureListenerList) {
            if (null != it) {
                it.onMoveEnd();
            }
        }
    }
}
