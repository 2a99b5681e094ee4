// Stand-in for the outside library com.tmall.wireless.vaf.framework (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.framework;

import android.app.Activity;
import android.content.Context;
import com.tmall.wireless.vaf.virtualview.imageloader.VvImageLoader;

public class VafContext {
    private Activity curActivity;
    private VvImageLoader.IImageLoaderAdapter imageLoaderAdapter;
    private final com.tmall.wireless.vaf.framework.cm.ContainerService containerService =
        new com.tmall.wireless.vaf.framework.cm.ContainerService();
    private final com.tmall.wireless.vaf.virtualview.event.EventManager eventManager =
        new com.tmall.wireless.vaf.virtualview.event.EventManager();

    private final Context context;

    public VafContext(Context arg0) { this.context = arg0; }
    public VafContext(Context arg0, boolean arg1) { this.context = arg0; }

    /** The context that native views of the virtual views are made with. */
    public Context forViewConstruction() { return context; }
    public com.tmall.wireless.vaf.framework.cm.ContainerService getContainerService() {
        return containerService;
    }
    public com.tmall.wireless.vaf.virtualview.event.EventManager getEventManager() {
        return eventManager;
    }
    private final VvImageLoader imageLoader = new VvImageLoader();

    /** The loader hands each load to the adapter set with setImageLoaderAdapter. */
    public VvImageLoader getImageLoader() {
        return imageLoader;
    }
    public ViewManager getViewManager() {
        return null;
    }
    public void onDestroy() {}
    public void setCurActivity(Activity arg0) { this.curActivity = arg0; }
    public VvImageLoader.IImageLoaderAdapter setImageLoaderAdapter(VvImageLoader.IImageLoaderAdapter arg0) {
        VvImageLoader.IImageLoaderAdapter previous = imageLoaderAdapter;
        imageLoaderAdapter = arg0;
        imageLoader.setImageLoaderAdapter(arg0);
        return previous;
    }
}
