package com.taobao.gpuview.base.gl;

import com.taobao.gpuview.base.operate.IResultObserver;

import java.util.List;

/**
 * Attaches and detaches GL objects, now on the calling GL thread or posted to the render thread.
 */
public interface IGLAttacher {

    <T extends GLAttachable> boolean attachToGL(List<T> obj);

    <T extends GLAttachable> void detachFromGL(List<T> obj);

    <T extends GLAttachable> void postAttachToGL(IResultObserver<T[]> ob, T... obj);

    <T extends GLAttachable> void postDetachFromGL(T... obj);

    <T extends GLAttachable> void postAttachToGL(IResultObserver<List<T>> ob, List<T> obj);

    <T extends GLAttachable> void postDetachFromGL(List<T> obj);

    void postAttachToGL(GLAttachable... obj);

    boolean attachToGL(GLAttachable... obj);

    void detachFromGL(GLAttachable... obj);
}
