// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.imageloader (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.imageloader;

import android.graphics.drawable.Drawable;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

public class VvImageLoader {

    public interface IImageLoaderAdapter {
        void loadImage(String arg0, ViewBase arg1, int arg2, int arg3, VvImageLoader.Listener arg4);
    }

    public interface Listener {
        void onImageLoadFailed();
        void onImageLoadSuccess(Drawable arg0);
    }
}
