/*
 * Stand-in for the Taopai media join task (com.taobao.taopai.media.task): keeps what the importer
 * set up for the join (encoders, media policies, graphics device, 2D drawer, tracker).
 */
package com.taobao.taopai.media.task;

import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.graphics.opengl.Draw2D;

public class DefaultMediaJoinTaskBuilder extends MediaJoinTaskBuilder {
    private final EncoderFactory encoderFactory;
    private final int mediaPolicies;
    private GraphicsDevice mGraphicsDevice;
    private Draw2D mDraw2D;
    private VideoImportStatisticsCollector mTracker;

    public DefaultMediaJoinTaskBuilder(EncoderFactory encoderFactory, int mediaPolicies) {
        this.encoderFactory = encoderFactory;
        this.mediaPolicies = mediaPolicies;
    }

    public void setGraphicsDevice(GraphicsDevice device) {
        this.mGraphicsDevice = device;
    }

    public void setDraw2D(Draw2D draw2D) {
        this.mDraw2D = draw2D;
    }

    public void setTracker(VideoImportStatisticsCollector tracker) {
        this.mTracker = tracker;
    }
}
