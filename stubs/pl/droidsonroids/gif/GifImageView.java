// Stand-in for the outside library pl.droidsonroids.gif (not served by a registry): only the members the program calls, written from its callers.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class GifImageView {
    private Bitmap imageBitmap;
    private int imageResource;
    private Uri imageURI;
    private View.OnLongClickListener onLongClickListener;

    public GifImageView(Context arg0, AttributeSet arg1, int arg2) {}

    public BitmapDrawable getDrawable() {
        return null;
    }
    public int getMeasuredHeight() {
        return 0;
    }
    public int getMeasuredWidth() {
        return 0;
    }
    public void invalidate() {}
    protected void onDraw(Canvas arg0) {}
    public void setImageBitmap(Bitmap arg0) { this.imageBitmap = arg0; }
    public void setImageResource(int arg0) { this.imageResource = arg0; }
    public void setImageURI(Uri arg0) { this.imageURI = arg0; }
    public void setOnLongClickListener(View.OnLongClickListener arg0) { this.onLongClickListener = arg0; }
}
