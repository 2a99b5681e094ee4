/*
 * Turns an EGL surface into the stage's render output. Every change is posted to the host command
 * queue, so creation, resize and teardown run in the order requested: setEglSurface queues
 * teardown and then creation, and a later size change for the same surface passes the output to
 * the host. Creation alone does not publish the output; the host sees it only after doSizeChanged.
 */
package com.taobao.taopai.stage;

import android.opengl.EGLSurface;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.tixel.logging.Log;

public class EglSurfaceOutputExtension extends AbstractExtension
{
    private static final String TAG = "SurfaceOutput";

    private final DefaultCommandQueue commandQueue;
    protected RenderOutput currentOutput;
    private EGLSurface currentOutputEglSurface;
    private final ExtensionHost host;

    public EglSurfaceOutputExtension(ExtensionHost host)
    {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    /**
     * Create the render output for the given EGL surface.
     *
     * @param eglSurface the surface to use as the presentation target.
     */
    private void doCreateRenderOutput(EGLSurface eglSurface)
    {
        final GraphicsDevice device = this.commandQueue.getDevice();
        try {
            currentOutput = device.createWindowSurfaceRenderOutputFromEglSurface(eglSurface);
        } catch (Exception e) {
            Log.e(TAG, "surface maybe invalid", e);
            // Clearing the remembered surface makes later size changes for that surface be
            // ignored.
            currentOutputEglSurface = null;
            return;
        }
        currentOutputEglSurface = eglSurface;
    }

    private void doDestroyRenderOutput()
    {
        // The host is detached from the output before the output is closed.
        host.setRenderOutput(null, 0, 0);
        if (null != this.currentOutput) {
            currentOutput.close();
            currentOutput = null;
        }
    }

    private void sizeChanged(EGLSurface eglSurface, int width, int height)
    {
        // Identity check against the surface that was last created successfully.
        if (eglSurface != currentOutputEglSurface) {
            Log.w(TAG, "ignoring size change from an unknown SurfaceHolder");
            return;
        }

        if (null == currentOutput) {
            Log.w(TAG, "ignoring size change, no surface");
            return;
        }

        currentOutput.onSizeChanged();

        // For example, if the output reports 1080x1920 but 720x1280 was passed, the old output is
        // closed and rebuilt before it is handed to the host.
        if (currentOutput.getWidth() != width || currentOutput.getHeight() != height) {
            Log.w(TAG, "surface sizes do not match, recreating");

            currentOutput.close();
            currentOutput = null;

            final GraphicsDevice device = this.commandQueue.getDevice();
            try {
                this.currentOutput = device.createWindowSurfaceRenderOutputFromEglSurface(eglSurface);
            } catch (Exception e) {
                Log.e(TAG, "surface maybe invalid", e);
                host.getTracker().sendError(0, e);
                this.currentOutputEglSurface = null;
                return;
            }
        }

        host.setRenderOutput(currentOutput, width, height);
    }

    public void setEglSurface(EGLSurface eglSurface)
    {
        // Teardown always runs first; a null surface only removes the output.
        commandQueue.enqueue(() -> {
            doDestroyRenderOutput();
        });
        if (eglSurface != null) {
            commandQueue.enqueue(() -> {
                doCreateRenderOutput(eglSurface);
            });
        }
    }

    public void doSizeChanged(EGLSurface currentOutputEglSurface, int width, int height)
    {
        // The parameter shadows the field; the given surface is compared with the field inside
        // sizeChanged.
        commandQueue.enqueue(() -> {
            sizeChanged(currentOutputEglSurface, width, height);
        });
    }
}
