/*
 * Keeps a compositor's extensions and drives them on its command queue. Extensions may be added
 * from any thread under a lock, and their onCreate is queued. Each frame, started through the
 * extension host, snapshots the list, calls every frame enter, lets the subclass render, calls
 * every frame exit, clears the host's pending frame and reports the elapsed time. Closing empties
 * the list at once and destroys the removed extensions later on the queue.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.os.SystemClock;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.business.session.CompositorCollector;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.stage.android.DefaultCompositionClient;

import java.util.ArrayList;

/**
 * Holds the extensions of a compositor and runs frames on its command queue: every extension
 * enters the frame, the scene is rendered, every extension exits the frame.
 */
public abstract class AbstractCompositor extends Compositor {
    protected final Context context;
    protected final DefaultCommandQueue commandQueue;
    protected final boolean export;
    protected final ExtensionHost host;
    private final DefaultCompositionClient composition;
    /**
     * Guarded by its own monitor because it is changed from caller threads and read on the command
     * queue.
     */
    private final ArrayList<AbstractExtension> extensions = new ArrayList<>();

    private CompositorCollector statisticsCallback;
    private int shardMask = -1;
    private int videoWidth;
    private int videoHeight;
    private boolean paused;

    protected AbstractCompositor(Context context, DefaultCommandQueue commandQueue,
                                 TypefaceResolver typefaceResolver, boolean export) {
        this.context = context;
        this.commandQueue = commandQueue;
        this.export = export;
        this.host = new ExtensionHost(this, context, commandQueue);
        this.composition = new DefaultCompositionClient(typefaceResolver);
    }

    /**
     * The factory runs on the calling thread. onCreate is queued only after the extension is in
     * the list, so it runs in queue order with frame tasks.
     */
    public <T extends AbstractExtension> T addExtension(Function<ExtensionHost, T> factory) {
        T extension = factory.apply(host);
        synchronized (extensions) {
            extensions.add(extension);
        }
        commandQueue.enqueue(extension::onCreate);
        return extension;
    }

    @Override
    public <T> T getExtension(Class<T> type) {
        // Returns the first extension in insertion order that is an instance of the type,
        // subclasses included; null when none matches.
        synchronized (extensions) {
            for (AbstractExtension e : extensions) {
                if (type.isInstance(e)) {
                    return type.cast(e);
                }
            }
        }
        return null;
    }

    @Override
    public Composition0 getComposition() {
        return composition;
    }

    public void notifyContentChanged(Project project, int contentMask) {
        composition.notifyContentChanged(project, contentMask);
    }

    public void setStatisticsCallback(CompositorCollector callback) {
        this.statisticsCallback = callback;
    }

    public void setCompositorTracker(CompositorTracker tracker) {
        host.setTracker(tracker);
    }

    /** Which shards of the scene to render; all by default. */
    public void setShardMask(int shardMask) {
        this.shardMask = shardMask;
    }

    public int getShardMask() {
        return shardMask;
    }

    @Override
    public void setVideoFrame(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isExport() {
        return export;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    /** Runs one frame; called on the command queue. */
    void doFrame(ExtensionHost host) {
        // While paused, preview frames are dropped, but the pending mark is still cleared so that
        // the next scheduleFrame renders directly. Export renders regardless of pause.
        if (paused && !export) {
            host.clearPendingFrame();
            return;
        }
        ArrayList<AbstractExtension> list;
        synchronized (extensions) {
            // Copying under the lock lets other threads add extensions or close while this frame
            // iterates without holding it.
            list = new ArrayList<>(extensions);
        }
        long start = SystemClock.elapsedRealtime();
        for (AbstractExtension e : list) {
            e.onFrameEnter();
        }
        doRender(host);
        for (AbstractExtension e : list) {
            e.onFrameExit();
        }
        host.clearPendingFrame();
        // Read once into a local so that the null check and the call use the same collector. The
        // time covers enter, render and exit, in elapsedRealtime milliseconds.
        CompositorCollector collector = statisticsCallback;
        if (null != collector) {
            collector.onFrame(SystemClock.elapsedRealtime() - start, 0, 0);
        }
    }

    /** Renders the scene to the host's outputs; called on the command queue. */
    protected abstract void doRender(ExtensionHost host);

    @Override
    public void close() {
        ArrayList<AbstractExtension> list;
        synchronized (extensions) {
            // Clearing here makes getExtension return null and later frames see no extensions at
            // once, while onDestroy then release run afterwards on the queue, one extension at a
            // time.
            list = new ArrayList<>(extensions);
            extensions.clear();
        }
        commandQueue.enqueue(() -> {
            for (AbstractExtension e : list) {
                e.onDestroy();
                e.release();
            }
        });
    }
}
