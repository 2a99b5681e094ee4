/*
 * Paints the text through a gradient one view-width wide, running from the text colour to white
 * and back to the text colour. While the view is visible, the gradient shifts right a little every
 * 40 ms, so a light band crosses the text and then starts over.
 */
package android.alibaba.ocr.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with a light band that sweeps across it again and again while it is shown.
 */
public class LinearGradientTextView extends AppCompatTextView {

    private static final long FRAME_DELAY_MS = 40;

    private LinearGradient mGradient;
    private final Matrix mMatrix = new Matrix();
    private int mViewWidth;
    private int mTranslate;

    public LinearGradientTextView(Context context) {
        super(context);
    }

    public LinearGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        if (w > 0) {
            int color = getCurrentTextColor();
            int light = 0xffffffff;
            // The band starts one width left of the text, where clamping keeps the text in its own
            // colour.
            mGradient = new LinearGradient(-w, 0, 0, 0, new int[]{color, light, color},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            getPaint().setShader(mGradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here while hidden ends the redraw loop that the delayed invalidate below keeps
        // going.
        if (mGradient == null || getVisibility() != View.VISIBLE) {
            return;
        }
        // Example: a width of 500 moves the band 20 px a frame; past 1000 the band has left the
        // right edge and wraps to 0, after about 51 frames.
        mTranslate += Math.max(1, mViewWidth / 25);
        if (mTranslate > 2 * mViewWidth) {
            mTranslate = 0;
        }
        mMatrix.setTranslate(mTranslate, 0);
        mGradient.setLocalMatrix(mMatrix);
        postInvalidateDelayed(FRAME_DELAY_MS);
    }
}
