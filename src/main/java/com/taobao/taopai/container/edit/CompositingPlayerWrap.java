package com.taobao.taopai.container.edit;

public class CompositingPlayerWrap {
    public CompositingPlayerWrap(Object p0) {
    }

    public Object getPlayer() {
        return null;
    }

    public Object addOnStateChangedCallback(Object p0) {
        return null;
    }

    public Object removeOnStateChangedCallback(Object p0) {
        return null;
    }

    public Object addOnCompletionCallback(Object p0) {
        return null;
    }

    public Object removeOnCompletionCallback(Object p0) {
        return null;
    }
}
