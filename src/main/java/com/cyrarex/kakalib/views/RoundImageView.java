/*
 * Image view that draws its bitmap scaled to the measured size and passed through
 * ImageTool.toRoundCorner, in place of the platform's usual image drawing.
 */
package com.cyrarex.kakalib.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.taobao.imagebinder.DrawableProxy;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrarex.kakalib.util.ImageTool;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class RoundImageView extends ImageView
{
    static
    {
        ReportUtil.by(-393279571);
    }
    
    public RoundImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public RoundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public RoundImageView(Context context)
    {
        super(context);
    }
    
    /**
     * super.onDraw is never called, so scale type, padding and the image matrix have no effect. A
     * DrawableProxy is unwrapped first. A drawable that isn't a BitmapDrawable makes the cast
     * throw, while a null drawable, a zero size or a null bitmap draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        
        Drawable drawable = this.getDrawable();
        
        if( drawable instanceof DrawableProxy ){
            drawable = ((DrawableProxy)drawable).getRealDrawable();
        }
        BitmapDrawable bd = (BitmapDrawable)drawable;
        if (bd == null)
            return;
        
        int w = this.getWidth();
        int h = this.getHeight();
        
        if (w == 0 || h == 0)
            return; // nothing to do
        
        Bitmap bitmap = bd.getBitmap();
        if (null == bitmap)
            return;
        int new_w = this.getMeasuredWidth();
        int new_h = this.getMeasuredHeight();
        Bitmap new_bitmap = bitmap;
        // A 60x60 bitmap in a 120x80 view is stretched to 120x80, ignoring aspect ratio. This
        // scaled copy is created on every draw where the sizes differ.
        if (new_w != bitmap.getWidth() || new_h != bitmap.getHeight())
        { // 尺寸与视图不一致时产生缩放后的Bitmap对象
            new_bitmap = Bitmap.createScaledBitmap(bitmap, new_w, new_h, true);
        }
        
        // Drawn at the top-left corner with no paint. The value 9 and the four false flags are
        // passed to the helper unchanged.
        canvas.drawBitmap(ImageTool.toRoundCorner(RoundImageView.this.getContext(), new_bitmap, 9, new_w, new_h, false,
                false, false, false), 0, 0, null);
    }
}
