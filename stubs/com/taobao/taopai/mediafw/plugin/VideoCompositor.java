/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw.plugin): the export node that
 * renders each decoded frame through a compositor into the encoder's surface.
 */
package com.taobao.taopai.mediafw.plugin;

import android.view.Surface;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.nle.DefaultProject;

public class VideoCompositor extends MediaNode {
    private final DefaultCommandQueue commandQueue;
    private final Function<DefaultCommandQueue, AbstractCompositor> compositorCreator;
    private final DefaultProject project;
    private final VideoExportStatisticsCollector stats;
    private final int shardMask;
    private int videoWidth;
    private int videoHeight;
    private Surface outputSurface;
    private int outputPixelFormat = -1;

    public VideoCompositor(MediaNodeHost host, DefaultCommandQueue commandQueue,
                           Function<DefaultCommandQueue, AbstractCompositor> compositorCreator,
                           DefaultProject project, VideoExportStatisticsCollector stats, int shardMask) {
        super(host);
        this.commandQueue = commandQueue;
        this.compositorCreator = compositorCreator;
        this.project = project;
        this.stats = stats;
        this.shardMask = shardMask;
    }

    public VideoCompositor setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        return this;
    }

    public VideoCompositor setOutputSurface(Surface surface) {
        this.outputSurface = surface;
        return this;
    }

    public VideoCompositor setOutputPixelFormat(int pixelFormat) {
        this.outputPixelFormat = pixelFormat;
        return this;
    }
}
