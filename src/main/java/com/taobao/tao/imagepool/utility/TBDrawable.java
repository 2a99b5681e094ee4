/*
 * A BitmapDrawable that prints and swallows exceptions from draw, reports and triggers recycling
 * of its bitmap, gives the bitmap's size in bytes, and carries an optional ImageHandler reference.
 */
package com.taobao.tao.imagepool.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.imagepool.ImageHandler;

public class TBDrawable extends BitmapDrawable
{
    static
    {
        ReportUtil.by(-1181661113);
    }

    public TBDrawable(Bitmap bitmap)
    {
        super(bitmap);
    }

    @Override
    public void draw(Canvas canvas)
    {
        try
        {
            // Drawing a recycled bitmap throws a RuntimeException; it is printed here instead of
            // reaching the view's draw pass.
            super.draw(canvas);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isRecycled()
    {
        Bitmap bm = this.getBitmap();
        return bm == null || bm.isRecycled();
    }

    /**
     * Returns true only when this call recycled the bitmap; it returns false when there is no
     * bitmap or it was already recycled.
     */
    public boolean recycle()
    {
        Bitmap bm = this.getBitmap();
        if (bm != null && !bm.isRecycled())
        {
            bm.recycle();
            return true;
        }
        return false;
    }

    public int getByteCount()
    {
        int bytecount = 0;
        Bitmap bm = this.getBitmap();
        if(bm != null)
        {
            if (bm.isRecycled())
            {
                return 0;
            }
            else
            {
                // Computed as row bytes times height; for example, a 100x100 ARGB_8888 bitmap has
                // 400 row bytes, giving 40000. A null or recycled bitmap counts as 0.
                bytecount = bm.getRowBytes() * bm.getHeight();
            }
        }
        
        return bytecount;
    }
    
    private ImageHandler handler;
    public void setHandler(ImageHandler handler) {
        this.handler = handler;
    }
    public ImageHandler getHandler() {
        return this.handler;
    }
}
