/*
 * Canvas element that draws a document track through a DefaultDocumentDrawable, optionally fitting
 * a view box into the canvas; setters and animation mark it invalid so the next time step redraws
 * it.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.taobao.tixel.android.drawable.DefaultDocumentDrawable;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.dom.nle.Track;

public class DrawingElement extends CanvasElement
{
    private final DefaultDocumentDrawable drawable = new DefaultDocumentDrawable();
    private Track drawingTrack;
    // [x, y, w, h]
    @Nullable
    private int[] viewBox;

    public DrawingElement()
    {
        // new Handler() binds to the calling thread's Looper, so this constructor needs a thread
        // that has one.
        super(new Handler());
    }

    public DrawingElement(Handler handler)
    {
        super(handler);
    }

    @Override
    public void onAnimate(float time)
    {
        if (null == drawingTrack) {
            return;
        }

        // Only animated drawings are redrawn on every time step; static ones are redrawn after
        // setDrawing or setViewBox.
        if (drawable.hasAnimation()) {
            drawable.setCurrentPlayTime(time);
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        drawable.setBounds(0, 0, width, height);

        if (null != viewBox) {
            canvas.save();
            // fit the view box into the canvas, centered
            final float scaleX = (float) width / viewBox[2];
            final float scaleY = (float) height / viewBox[3];
            // A uniform scale keeps the aspect ratio: for a 720x1280 canvas and a box of width and
            // height 360, the scales are 2 and 3.56, so the scale is 2 and the offset is (0, 280).
            final float scaleAll = Math.min(scaleX, scaleY);
            canvas.translate((width - viewBox[2] * scaleAll) / 2, (height - viewBox[3] * scaleAll) / 2);
            canvas.scale(scaleAll, scaleAll);
        }

        // Clears the whole buffer to transparent so that earlier pixels do not show through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawable.draw(canvas);

        if (null != viewBox) {
            canvas.restore();
        }
    }

    public void setDrawing(Track drawing)
    {
        this.drawingTrack = drawing;
        drawable.setNode(drawing);
        invalidate();
    }

    public Track getDrawing()
    {
        return drawingTrack;
    }

    public void setTypefaceResolver(TypefaceResolver resolver)
    {
        drawable.setTypefaceResolver(resolver);
    }

    public void setViewBox(int[] viewBox)
    {
        this.viewBox = viewBox;
        invalidate();
    }
}
