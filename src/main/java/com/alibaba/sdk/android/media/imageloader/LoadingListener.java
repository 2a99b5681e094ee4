// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.imageloader;

public class LoadingListener {
    public void onLoadingComplete(ImageLoaderTask.ImageLoaderTaskImple arg0) {}
    public void onLoadingFailed(ImageLoaderTask.ImageLoaderTaskImple arg0, String arg1) {}
}
