// Stand-in for the outside library uk.co.senab.photoview (not served by a registry): only the members the program calls, written from its callers.
package uk.co.senab.photoview;

import android.view.View;
import android.widget.ImageView;
import pl.droidsonroids.gif.GifImageView;

public class PhotoViewAttacher {
    private float maximumScale;
    private float mediumScale;
    private float minimumScale;
    private PhotoViewAttacher.OnViewTapListener onViewTapListener;
    private ImageView.ScaleType scaleType;

    public PhotoViewAttacher(GifImageView arg0) {}

    public void setMaximumScale(float arg0) { this.maximumScale = arg0; }
    public void setMediumScale(float arg0) { this.mediumScale = arg0; }
    public void setMinimumScale(float arg0) { this.minimumScale = arg0; }
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener arg0) { this.onViewTapListener = arg0; }
    public void setScaleType(ImageView.ScaleType arg0) { this.scaleType = arg0; }
    public void update() {}

    public interface OnViewTapListener {
        void onViewTap(View arg0, float arg1, float arg2);
    }
}
