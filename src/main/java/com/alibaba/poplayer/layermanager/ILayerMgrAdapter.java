package com.alibaba.poplayer.layermanager;

/**
 * Serves the layer manager's config and tells it when the config changes.
 */
public interface ILayerMgrAdapter {
    void addConfigObserver(LayerManager layerManager);

    void initializeConfigContainer(LayerManager layerManager);

    String getConfigByKey(String key);
}
