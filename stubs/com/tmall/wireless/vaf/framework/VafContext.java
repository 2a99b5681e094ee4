// Stand-in for the outside library com.tmall.wireless.vaf.framework (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.framework;

import android.app.Activity;
import android.content.Context;
import com.tmall.wireless.vaf.virtualview.imageloader.VvImageLoader;

public class VafContext {
    private Activity curActivity;
    private VvImageLoader.IImageLoaderAdapter imageLoaderAdapter;

    public VafContext(Context arg0) {}
    public VafContext(Context arg0, boolean arg1) {}

    public void forViewConstruction() {}
    public void getContainerService() {}
    public void getEventManager() {}
    public void getImageLoader() {}
    public ViewManager getViewManager() {
        return null;
    }
    public void onDestroy() {}
    public void setCurActivity(Activity arg0) { this.curActivity = arg0; }
    public VvImageLoader.IImageLoaderAdapter setImageLoaderAdapter(VvImageLoader.IImageLoaderAdapter arg0) {
        return null;
    }
}
