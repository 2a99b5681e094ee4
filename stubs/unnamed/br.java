/*
 * Stand-in for the plug-in framework's resource loader base (the package and class names are the
 * ones the callers give): it holds the app's resources and loads the images of plug-in entries.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.ImageView;

public abstract class br {

    /** The app's resources. */
    protected final Resources res;

    public br(Resources resources) {
        this.res = resources;
    }

    /** Shows the image imageUri (e.g. "native://name.png" or an http address) in v. */
    public abstract void loadImage(String imageUri, ImageView v);
}
