package com.alibaba.intl.android.lordaeron.model;

import java.util.Map;

/**
 * How one recommendation scene is loaded ahead: the API (mtop, or the default one), the scene
 * and model ids of the gallery and of its filter tabs, fixed business parameters, and whether a
 * loaded result may be used only once.
 */
public class ScenePreloadConfig {
    public String mtop;
    public String recommendScene;
    public String modelId;
    public String filterModelId;
    public Map<String, Object> bizParam;
    public boolean disposable;
}
