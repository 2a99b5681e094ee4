package com.taobao.gpuview.base.gl;

/**
 * Something that owns GL objects: attach() creates them on the thread of a current GL context and
 * tells whether that worked, detach() releases them.
 */
public interface GLAttachable {

    boolean attach();

    void detach();
}
