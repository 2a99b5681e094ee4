/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.graphics.opengl): the native 2D drawer. The
 * native renderer is not part of this build; this keeps the shader program supplier and the
 * version it asks for, and reads the program only when asked.
 */
package com.taobao.tixel.graphics.opengl;

import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.function.Supplier;

import java.nio.ByteBuffer;

public class NativeDraw2D extends Draw2D {
    private final Supplier<ByteBuffer> programSupplier;
    private final int versionMajor;
    private final int versionMinor;
    private final Tracker tracker;

    public NativeDraw2D(Supplier<ByteBuffer> programSupplier, int versionMajor, int versionMinor, Tracker tracker) {
        this.programSupplier = programSupplier;
        this.versionMajor = versionMajor;
        this.versionMinor = versionMinor;
        this.tracker = tracker;
    }

    public ByteBuffer loadProgram() {
        return programSupplier.get();
    }
}
