package com.taobao.message.launcher.init;

/**
 * Base of the channel initializers: holds the account (identifier) and the channel type. The hooks
 * do nothing here; each channel adds its own work.
 */
public class BaseNewChannelInitialize implements MessageChannelInitializer {
    protected final String identifier;
    protected final String channelType;

    public BaseNewChannelInitialize(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public void initService() {}

    @Override
    public void startReceiveMessage() {}

    @Override
    public void unInit() {}
}
