/*
 * Dims the whole activity window except for circular holes around chosen views. It then outlines
 * each hole and draws an arrow bitmap and lines of white text beside it. setUnmaskView registers
 * targets, and show adds this view to the activity's decor view. Any click or long click, or a
 * menu or back key event reaching the view, removes it again. onDraw makes two passes over the
 * targets: the first clips every circle out and fills the rest with maskColor, and the second
 * draws outline, arrow and text, reusing tmpRect, arrowMatrix and the radius settled in the first
 * pass.
 */
package com.alibaba.icbu.app.seller.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class MaskView extends View
{
    /**
     * Pixels by which a forced arrow direction (scaleX of 1 or -1) pulls the arrow back toward the
     * target's centre.
     */
    private static final int ARROW_LEFT_OFFSET = 15;
    /**
     * Pixel gap kept between circle and arrow, and again between arrow and text block.
     */
    private static final int ARROW_TOP_OFFSET = 10;

    /**
     * Alpha 153 of 255 makes the grey fill about 60 percent opaque.
     */
    private int maskColor = Color.argb(153, 96, 96, 96);

    /**
     * Scratch rectangle shared by every drawing step; each target's bounds overwrite it, so its
     * value only means something within one target's sequence of steps.
     */
    private Rect tmpRect = new Rect();
    /**
     * Zero or less means the next draw sets it from the first visible target's size; after that it
     * stays fixed and is shared by every target.
     */
    private int radius = -1;
    private ViewGroup decorView;
    private Path path;
    private Paint paint;
    private int circleColor = 0xc0ff3000;
    /**
     * Stroke width passed through UIHelper.dip2Pixel on each draw before it is set on the paint.
     */
    private int circleStroke = 2;
    private Bitmap arrow;
    private Matrix arrowMatrix;

    private List<MaskTarget> targets;

    /**
     * One registered highlight. info holds the text lines, and arrowResoure is a drawable id
     * decoded on every draw when above zero. scaleX forces the arrow to point one way when it is 1
     * or -1, and any other value lets the view choose by screen side.
     */
    public static class MaskTarget
    {
        String[] info;
        View unmaskView;

        int arrowResoure= 0;
        int scaleX = 0;
    }

    public MaskView(Activity activity)
    {
        // The view itself is built on the application context, while init still takes the window's
        // decor view from the activity.
        super(activity.getApplicationContext());
        this.targets = new ArrayList<MaskTarget>();
        init(activity);
    }

    public MaskView(Activity activity, AttributeSet attrs)
    {
        super(activity.getApplicationContext(), attrs);
        this.targets = new ArrayList<MaskTarget>();
        init(activity);
    }

    public MaskView(Activity activity, AttributeSet attrs, int defStyle)
    {
        super(activity.getApplicationContext(), attrs, defStyle);
        this.targets = new ArrayList<MaskTarget>();
        init(activity);
    }

    private void init(Activity activity)
    {
        this.decorView = (ViewGroup)activity.getWindow().getDecorView();
        this.path = new Path();
        this.paint = new Paint();
        // Arrow drawn for each target that has no drawable of its own.
        this.arrow = BitmapFactory.decodeResource(getResources(), R.drawable.mask_arrow_northwest);
        this.arrowMatrix = new Matrix();

        paint.setAntiAlias(true);

        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.mask_font_size));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.MONOSPACE);
        setUseSoftware();
        
        this.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hide();
            }
        });

        this.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View arg0)
            {
                hide();
                return true;
            }
        });
    }

    // clipPath needs a software layer
    private void setUseSoftware()
    {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Adds this view to the decor view. Call it only while the view is detached, because adding a
     * view that already has a parent throws, and hide is what detaches it.
     */
    public void show()
    {
        setVisibility(View.VISIBLE);
        decorView.addView(this);
    }

    public void hide()
    {
        // Stops a second removal when several click, key or back paths call hide in turn.
        if (getVisibility() == View.GONE)
        {
            return;
        }
        setVisibility(View.GONE);
        decorView.removeView(this);
    }

    public void setUnmaskView(View v, String info)
    {
        setUnmaskView(v, info, true);
    }

    public void setUnmaskView(View v, String info, boolean flush)
    {
        MaskTarget target = new MaskTarget();
        target.unmaskView = v;
        // Text is split at newline characters into one drawn line each; null yields no lines, so
        // only the circle is drawn.
        target.info = info != null ? info.split("\n") : new String[0];
        targets.add(target);
        // Without flush, the new target appears on the next redraw that something else triggers.
        if(flush)
        {
            postInvalidate();
        }
    }

    /**
     * Registers a target with its own arrow drawable and direction; an arrow id of zero or less
     * falls back to the default arrow. Unlike the other overloads it never invalidates.
     */
    public void setUnmaskView(View v, String info,int arrow, int scaleX)
    {
        MaskTarget target = new MaskTarget();
        target.unmaskView = v;
        target.info = info != null ? info.split("\n") : new String[0];
        target.arrowResoure = arrow <= 0? 0 : arrow;
        target.scaleX = scaleX;
        targets.add(target);
    }

    public void setMaskColor(int color)
    {
        this.maskColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawMask(canvas);
    }

    private void drawMask(Canvas canvas)
    {
        // The circle clips must be undone before the second pass, or the outlines and arrows
        // inside the holes would be clipped away; save and restore bracket them.
        canvas.save();

        // draw circle clip
        for (MaskTarget t : targets)
        {
            // Each call subtracts one circle, so after the loop the clip is the window minus every
            // hole.
            addClipPath(canvas, t.unmaskView);
        }

        canvas.drawColor(maskColor);

        canvas.restore();

        // draw circle, arrow and tip
        for (MaskTarget t : targets)
        {
            Bitmap bmp = null;
            if (t.arrowResoure > 0)
            {
                // Decoded anew on each pass when a target has its own arrow.
                bmp = BitmapFactory.decodeResource(getResources(), t.arrowResoure);
            } else
            {
                bmp = arrow;
            }
            drawArrowAndTip(canvas, t.unmaskView, t.info, bmp,t.scaleX);
        }
    }

    private void drawArrowAndTip(Canvas canvas, View unmaskView, String[] info, Bitmap arrow, int scaleX)
    {
        // Skips targets that are null or have no part on screen, the same ones addClipPath
        // skipped.
        if (unmaskView == null || !unmaskView.getGlobalVisibleRect(tmpRect))
        {
            return;
        }

        // calculate offset on tmpRect
        addRectOffset(unmaskView);

        // draw circle
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(UIHelper.dip2Pixel(circleStroke, getResources()));
        // Uses the radius that addClipPath fixed during the first pass.
        canvas.drawCircle(tmpRect.centerX(), tmpRect.centerY(), radius, paint);

        // no tip?
        if (info.length <= 0)
        {
            return;
        }

        // calculate tip position
        calInfoLocation(arrow, tmpRect, info, scaleX);

        // calInfoLocation has just set arrowMatrix, flipping and placing the arrow.
        canvas.drawBitmap(arrow, arrowMatrix, paint);

        // draw text
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(UIHelper.dip2Pixel(1, getResources()));
        // calInfoLocation left tmpRect.left and top at the baseline of the first text line; each
        // line moves down by one line height.
        int lineHeight = getInfoLineHeight();
        for (String txt : info)
        {
            canvas.drawText(txt, tmpRect.left, tmpRect.top, paint);
            tmpRect.top += lineHeight;
        }
    }

    private void addClipPath(Canvas canvas, View unmaskView)
    {
        // not visible
        if (unmaskView == null || !unmaskView.getGlobalVisibleRect(tmpRect))
        {
            return;
        }

        // calculate offset on tmpRect
        addRectOffset(unmaskView);

        // calculate circle radius
        int width = tmpRect.width();
        int height = tmpRect.height();
        if (radius <= 0)
        {
            // Half the diagonal, rounded up, so the circle reaches the corners of the padded rect.
            // Addition binds tighter than the shift: for 100 by 60, sqrt of 13600 is 116, plus 1
            // is 117, and shifted right once gives 58.
            radius = (int)Math.sqrt(width * width + height * height) + 1 >> 1;
        }

        path.reset();
        path.addCircle(tmpRect.centerX(), tmpRect.centerY(), radius, Path.Direction.CCW);
        // DIFFERENCE removes the circle from the current clip instead of limiting drawing to it.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
    }

    /**
     * Shrinks tmpRect by the view's padding so the hole centres on the padded content area.
     */
    private void addRectOffset(View unmaskView)
    {
        tmpRect.left += unmaskView.getPaddingLeft();
        tmpRect.right -= unmaskView.getPaddingRight();
        tmpRect.top += unmaskView.getPaddingTop();
        tmpRect.bottom -= unmaskView.getPaddingBottom();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The key is still passed on to the superclass after hiding.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
        {
            hide();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Places the arrow with arrowMatrix, then moves rect.left and rect.top to the text's baseline
     * origin. Take a 40 by 40 arrow, scaleX 0, radius 58 and a target centred at (100, 200) in a
     * 720 by 1280 view. The arrow points right and down with its centre at (120, 288). Two 30
     * pixel lines of width 200 then start at left 40 and baseline 348.
     */
    private void calInfoLocation(Bitmap arrow, Rect rect, String[] info, int scaleX)
    {
        // move bitmap to 0,0
        arrowMatrix.reset();
        // Centres the bitmap on the origin so the following scale flips it in place.
        arrowMatrix.postTranslate(-arrow.getWidth() >> 1, -arrow.getHeight() >> 1);

        // horizontal arrow direction and rect.left
        int scalex = 1;
        if (scaleX == -1)
        {
            scalex = -1;
            rect.left = rect.centerX() - (arrow.getWidth() >> 1) + ARROW_LEFT_OFFSET;
        } else if (scaleX == 1)
        {
            scalex = 1;
            rect.left = rect.centerX() + (arrow.getWidth() >> 1) - ARROW_LEFT_OFFSET;
        } else
        {
            // With no forced direction, the arrow points toward the screen's horizontal middle and
            // sits half its width to that side of the target centre.
            if (rect.centerX() > getWidth() >> 1)
            {
                scalex = -1;
                rect.left = rect.centerX() - (arrow.getWidth() >> 1);
            } else
            {
                scalex = 1;
                rect.left = rect.centerX() + (arrow.getWidth() >> 1);
            }
        }

        // vertical arrow direction and rect.top
        int scaley = 1;
        // Targets in the lower half get arrow and text above the circle, with scaley -1 flipping
        // the bitmap; targets in the upper half get them below it.
        if (rect.centerY() > getHeight() >> 1)
        {
            scaley = -1;
            rect.top = rect.centerY() - radius - (arrow.getHeight() >> 1) - ARROW_TOP_OFFSET;
        } else
        {
            scaley = 1;
            rect.top = rect.centerY() + radius + (arrow.getHeight() >> 1) + ARROW_TOP_OFFSET;
        }
        // The scale flips the centred bitmap, then the translate moves its centre to rect.left and
        // rect.top.
        arrowMatrix.postScale(scalex, scaley);
        arrowMatrix.postTranslate(rect.left, rect.top);

        // move text & rect.left, rect.top
        int height = getInfoLineHeight();
        // The text block is centred on the arrow's far edge: left shifts by half the arrow width
        // in the arrow's direction, minus half the widest line.
        int width = getInfotWidth(info);

        // align
        rect.left += (arrow.getWidth() >> 1) * scalex - (width >> 1);
        // The text is nudged in steps of a quarter of its width, at least one pixel, until it
        // fits inside this view horizontally.
        int offset = Math.max(width >> 2, 1);

        // boundary
        while (rect.left < 0)
        {
            rect.left += offset;
        }
        while (rect.left + width > getWidth())
        {
            rect.left -= offset;
        }

        // vertical boundary
        rect.top += ((height * info.length + arrow.getHeight() >> 1) + ARROW_TOP_OFFSET) * scaley;
    }

    /**
     * Widest line in pixels at the paint's current text size; zero for an empty array.
     */
    private int getInfotWidth(String[] info)
    {
        int width = 0;
        for (String s : info)
        {
            int w = (int)paint.measureText(s);
            if (w > width)
            {
                width = w;
            }
        }
        return width;
    }

    private int getInfoLineHeight()
    {
        // Text size plus the pixel value UIHelper.dip2Pixel gives for 2, used as the step between
        // lines.
        return (int)(paint.getTextSize() + UIHelper.dip2Pixel(2, getResources()));
    }

    public void setCircleColor(int color)
    {
        this.circleColor = color;
    }

    /**
     * A positive value is used for every target; zero or less makes the next draw recompute it
     * from the first visible target.
     */
    public void setRadius(int radius)
    {
        this.radius = radius;
    }

    public void setCircleStroke(int stroke)
    {
        this.circleStroke = stroke;
    }
}
