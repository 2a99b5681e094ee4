/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.album.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.album.loader;

import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.image.edit.entities.MediaImage;

import java.util.List;

/**
 * Loads the pictures of the device's gallery for the picker. The album engine is not here: a
 * started load ends at once with a reset, as a load of an empty gallery does.
 */
public class ImageCursorHelper {
    private final LoaderCallback callback;
    private int maxImageSize;

    public ImageCursorHelper(FragmentActivity activity, LoaderCallback callback) {
        this.callback = callback;
    }

    public void setMaxImageSize(int p0) {
        this.maxImageSize = p0;
    }

    public void start(Object p0) {
        if (callback != null) {
            callback.onLoaderReset();
        }
    }

    public void destory() {
    }

    public interface LoaderCallback {
        void onLoadFinished(List<MediaImage> medias);

        void onLoaderReset();
    }
}
