/*
 * TextView that, on startRipple, grows a filled circle from its centre to just past its corners
 * over rippleDuration ms, then keeps the ripple colour as its background. onDraw drives the
 * animation by posting an invalidate every RATE_TIME ms until the duration passes. canRipple arms
 * the effect: it is set when XML gives a ripple colour, cleared when a ripple ends, and set again
 * by setVisibility(GONE) if the colour is non-zero.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class CeRippleTextView extends TextView{

    private Paint paint;
    private boolean canRipple = false;
    private boolean isRippling = false;
    private int rippleDuration = 200;
    private int rippleColor = 0;
    private long rippleStartTime = 0;
    private long currentRippleTime = 0;
    private float radiusMax = 0;
    private float x = -1;
    private float y = -1;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
    private Runnable delayStartTask = new Runnable() {
        @Override
        public void run() {
            startRipple();
        }
    };
    private static final int RATE_TIME = 5;
    /**
     * Bound to the looper of the constructing thread, normally the main thread.
     */
    private Handler canvasHandler = new Handler();
    public CeRippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CeRippleTextView);
        rippleDuration =a.getInteger(R.styleable.CeRippleTextView_ripple_duration, 200);
        if(a.hasValue(R.styleable.CeRippleTextView_ripple_background_color)){
            rippleColor = a.getColor(R.styleable.CeRippleTextView_ripple_background_color, 0);
            canRipple = true;
        }
        a.recycle(); 
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops pending refresh and delayed-start posts so that none run after detach.
        canvasHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas){
        if(isRippling) {
            // A start time of 0 marks the first frame, so the clock starts at the first draw, not
            // at startRipple.
            if(rippleStartTime==0) {
                rippleStartTime = System.currentTimeMillis();
            }
            currentRippleTime  = System.currentTimeMillis()-rippleStartTime;
            if(currentRippleTime>=rippleDuration) {
                if(!canRipple) {
                    // reset ripple
                    rippleStartTime = 0;
                    currentRippleTime = 0;
                    isRippling = false;
                    super.onDraw(canvas);
                    return;
                }else {
                    // Last frame: keep the ripple colour as the background and disarm; the
                    // background change redraws the view, and that draw takes the reset branch
                    // above.
                    setBackgroundColor(rippleColor);
                    canRipple = false;
                }
            } else {
                canvasHandler.postDelayed(refreshTask,RATE_TIME);
            }
            // For example, in a 100x40 view radiusMax is sqrt(50*50+20*20)+10, about 63.9, so at
            // 100 of 200 ms the radius is about 31.9.
            float currentR = radiusMax*((float)currentRippleTime/(float)rippleDuration);
            canvas.drawCircle(x, y, currentR, paint);
        } else if (!canRipple){
            super.onDraw(canvas);
        }
    }
    @Override
    public void setVisibility(int visibility){
        if(visibility==View.GONE){
            setBackgroundColor(0);
            canRipple = rippleColor != 0 ? true : false;
        }
        super.setVisibility(visibility);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
    public void startRipple(){
        if(isEnabled() && canRipple && !isRippling){
            x = (getMeasuredWidth()/2);
            y = (getMeasuredHeight()/2);
            // A width below 4px, as before the first layout, retries 1 ms later until the view is
            // measured.
            if(x>1) {
                radiusMax = (float)Math.sqrt(x*x+y*y)+10;
                isRippling = true;
                invalidate();
            } else {
                canvasHandler.postDelayed(delayStartTask,1);
            }
        }
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
        paint.setColor(rippleColor);
    }
}
