package com.taobao.message.launcher.init;

/** The initializer of one channel; the channel's own SDK is not part of this build, so the base's hooks are used. */
public class CCNewChannelInitialize extends BaseNewChannelInitialize {
    public CCNewChannelInitialize(String identifier, String channelType) {
        super(identifier, channelType);
    }
}
