package android.alibaba.products.overview.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical centre line (a card flip) and tells a listener how far the turn
 * has got, so the listener can swap the card's sides at the half-way point.
 */
public class RotateAnimation extends Animation {

    /** Hears the turn's progress, from 0 to 1. */
    public interface InterpolatedTimeListener {
        void interpolatedTime(float progress);
    }

    private final float mFromDegrees;
    private final float mToDegrees;
    private float mCenterX;
    private float mCenterY;
    private Camera mCamera;
    private InterpolatedTimeListener mListener;

    public RotateAnimation(float fromDegrees, float toDegrees) {
        this.mFromDegrees = fromDegrees;
        this.mToDegrees = toDegrees;
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCenterX = width / 2f;
        mCenterY = height / 2f;
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (mListener != null) {
            mListener.interpolatedTime(interpolatedTime);
        }
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
