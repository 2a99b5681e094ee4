// Stand-in for the outside library uk.co.senab.photoview (not served by a registry): only the members the program calls, written from its callers.
package uk.co.senab.photoview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;

public class PhotoView {
    private Bitmap imageBitmap;
    private int maximumScale;
    private float mediumScale;
    private float minimumScale;
    private View.OnLongClickListener onLongClickListener;
    private AppCompatActivity onViewTapListener;
    private ImageView.ScaleType scaleType;
    private int visibility;

    public Drawable getDrawable() {
        return null;
    }
    public void setImageBitmap(Bitmap arg0) { this.imageBitmap = arg0; }
    public void setMaximumScale(int arg0) { this.maximumScale = arg0; }
    public void setMediumScale(float arg0) { this.mediumScale = arg0; }
    public void setMinimumScale(float arg0) { this.minimumScale = arg0; }
    public void setOnLongClickListener(View.OnLongClickListener arg0) { this.onLongClickListener = arg0; }
    public void setOnViewTapListener(AppCompatActivity arg0) { this.onViewTapListener = arg0; }
    public void setScaleType(ImageView.ScaleType arg0) { this.scaleType = arg0; }
    public void setVisibility(int arg0) { this.visibility = arg0; }
}
