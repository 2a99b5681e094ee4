/*
 * Follows a SurfaceHolder through its callbacks and keeps one render output for its surface. Each
 * surfaceChanged queues a task that drops the old output, makes a window-surface output from the
 * holder's current surface and hands it with its size to the host as render output and canvas
 * size. Destroying the surface or switching holders queues the drop of the output.
 */
package com.taobao.taopai.stage;

import android.view.SurfaceHolder;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutput;

/**
 * Renders the stage into the surface of a SurfaceHolder, such as a preview view's, while that
 * surface exists.
 */
public class SurfaceOutputExtension extends AbstractExtension implements SurfaceHolder.Callback {
    private final ExtensionHost host;
    private final DefaultCommandQueue commandQueue;
    private SurfaceHolder surfaceHolder;
    private RenderOutput output;

    public SurfaceOutputExtension(ExtensionHost host) {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        setSurfaceHolder(holder, 0);
    }

    /** Only output 0 exists; other indices are ignored. */
    public void setSurfaceHolder(SurfaceHolder holder, int which) {
        // Setting the current holder again does nothing, so it is not registered twice.
        if (0 != which || holder == surfaceHolder) {
            return;
        }
        if (null != surfaceHolder) {
            surfaceHolder.removeCallback(this);
            commandQueue.enqueue(this::doDestroyOutput);
        }
        surfaceHolder = holder;
        if (null != holder) {
            holder.addCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        commandQueue.enqueue(() -> {
            doDestroyOutput();
            output = commandQueue.getDevice().createWindowSurfaceRenderOutput(holder.getSurface());
            // When no output can be made the host is left without one, since doDestroyOutput
            // already cleared it.
            if (null != output) {
                host.setRenderOutput(output, width, height);
                host.setCanvasSize(width, height);
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        commandQueue.enqueue(this::doDestroyOutput);
    }

    private void doDestroyOutput() {
        if (null != output) {
            // The host lets go of the output before it is closed, so it never holds a closed one.
            host.setRenderOutput(null, 0, 0);
            output.close();
            output = null;
        }
    }

    @Override
    public void onDestroy() {
        if (null != surfaceHolder) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }
        doDestroyOutput();
    }
}
