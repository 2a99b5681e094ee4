package com.taobao.taopai.stage;

import com.taobao.taopai.business.session.Composition0;

/**
 * Renders the content of a project through the extensions added to it.
 */
public abstract class Compositor {
    /** The extension of the given kind that this compositor has, or null. */
    public abstract <T> T getExtension(Class<T> type);

    public abstract Composition0 getComposition();

    public abstract void setVideoFrame(int width, int height);

    public abstract void close();

    public abstract void onPause();

    public abstract void onResume();
}
