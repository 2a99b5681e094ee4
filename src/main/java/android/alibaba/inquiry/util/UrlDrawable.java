/*
 * Drawable whose bitmap is assigned after creation and drawn at the top-left corner; until then it
 * draws nothing.
 */
package android.alibaba.inquiry.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

public class UrlDrawable extends BitmapDrawable {
    public Bitmap bitmap;
    private Paint paint = new Paint();
    
    @Override
    public void draw(Canvas canvas) {
        if(bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
