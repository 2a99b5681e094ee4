package com.taobao.gpuview.base.gl.descriptor;

import java.nio.Buffer;

/**
 * Describes a GL buffer: its name in the context, the target it binds to, and the data uploaded
 * into it (size in bytes).
 */
public interface IGLBufferDescriptor {

    String getName();

    int getTargetType();

    int getSize();

    Buffer getData();
}
