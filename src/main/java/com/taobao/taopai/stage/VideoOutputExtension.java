package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.TextureOutputLink;

/**
 * Hands every rendered frame to a consumer, such as a recorder's video encoder.
 */
public class VideoOutputExtension extends AbstractExtension {
    private final ExtensionHost host;

    public VideoOutputExtension(ExtensionHost host) {
        this.host = host;
    }

    public void setImageConsumer(TextureOutputLink consumer) {
        host.setVideoOutput(consumer);
    }
}
