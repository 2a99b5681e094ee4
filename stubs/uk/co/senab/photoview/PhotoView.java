// Stand-in for the PhotoView library (not served by Maven Central): an ImageView without pinch zoom. Only the members the program calls, written from its callers.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private int maximumScale;
    private float mediumScale;
    private float minimumScale;
    private PhotoViewAttacher.OnViewTapListener onViewTapListener;

    public PhotoView(Context arg0) { super(arg0); }
    public PhotoView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void setMaximumScale(int arg0) { this.maximumScale = arg0; }
    public void setMediumScale(float arg0) { this.mediumScale = arg0; }
    public void setMinimumScale(float arg0) { this.minimumScale = arg0; }
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener arg0) { this.onViewTapListener = arg0; }
}
