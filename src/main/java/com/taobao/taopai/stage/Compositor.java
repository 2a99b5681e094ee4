package com.taobao.taopai.stage;


public class Compositor {
    private final java.util.Map<Class<?>, Object> extensions = new java.util.HashMap<>();

    /** The extension of the given kind that this compositor has, or null. */
    public <T> T getExtension(Class<T> type) {
        return type.cast(extensions.get(type));
    }

    /** This stand-in renders nothing, so a change of content needs no redraw. */
    private final com.taobao.taopai.business.session.Composition0 composition = (project, content) -> {
    };

    public com.taobao.taopai.business.session.Composition0 getComposition() {
        return composition;
    }

    public void setVideoFrame(int p0, int p1) {
    }

    public void close() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
