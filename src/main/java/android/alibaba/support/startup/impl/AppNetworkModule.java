/*
 * Startup module that wires image loading to the network layer. On init it registers a fresh
 * tracking listener with ScrawlerManager and registers itself as the connection config. It answers
 * the connection-type query from the picture SPDY switch.
 */
package android.alibaba.support.startup.impl;

import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;

import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;

/**
 * 图片网络配置
 */
public class AppNetworkModule extends AbstractStartUpModule
        implements IImageLoader.IImageConnectionConfig {

    private DefaultImageNetworkTrackListener mDefaultImageNetworkTrackListener;

    public AppNetworkModule(Context context, boolean isForei18n) {
        super(context, "AppNetworkModule");
        mDefaultImageNetworkTrackListener = new DefaultImageNetworkTrackListener();
    }

    @Override
    protected void doInit() {
        ScrawlerManager.setNetworkTrackListener(mDefaultImageNetworkTrackListener);
        ScrawlerManager.setImageConnectionConfig(this);
    }

    @Override
    public int getSupportedConnectionType() {
        // 0: 开启图片SPDY时使用, 1: 否则
        int connType = NetHttpsConfigUtil.isEnablePictureSpdy()
                ? 0 : 1;
        return connType;
    }
}
