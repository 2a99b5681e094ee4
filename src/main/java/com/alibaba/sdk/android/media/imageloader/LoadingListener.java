// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.imageloader;

public interface LoadingListener {
    void onLoadingComplete(ImageLoaderTask.ImageLoaderTaskImple arg0);
    void onLoadingFailed(ImageLoaderTask.ImageLoaderTaskImple arg0, String arg1);
}
