// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.imageloader (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.imageloader;

import android.graphics.drawable.Drawable;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

public class VvImageLoader {

    private IImageLoaderAdapter adapter;

    public void setImageLoaderAdapter(IImageLoaderAdapter adapter) {
        this.adapter = adapter;
    }

    /** Loads through the adapter; with none set the load fails at once. */
    public void loadImage(String url, ViewBase view, int width, int height, Listener listener) {
        if (adapter != null) {
            adapter.loadImage(url, view, width, height, listener);
        } else if (listener != null) {
            listener.onImageLoadFailed();
        }
    }

    public interface IImageLoaderAdapter {
        void loadImage(String arg0, ViewBase arg1, int arg2, int arg3, VvImageLoader.Listener arg4);
    }

    public interface Listener {
        void onImageLoadFailed();
        void onImageLoadSuccess(Drawable arg0);
    }
}
