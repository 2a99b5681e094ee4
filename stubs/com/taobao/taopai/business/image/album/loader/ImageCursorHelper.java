/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.album.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.album.loader;

public interface ImageCursorHelper {
    void setMaxImageSize(int p0);
    void start(Object p0);
    void destory();
    public interface LoaderCallback {
    }
}
