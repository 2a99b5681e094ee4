// Stand-in for android-gif-drawable (its native decoder cannot run here): an ImageView that shows the first frame the platform decodes. Only the members the program calls, written from its callers.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context arg0, AttributeSet arg1, int arg2) { super(arg0, arg1, arg2); }
    public GifImageView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }
}
