package com.taobao.android.jarviswe.load;

import com.taobao.android.jarviswe.bean.JarvisPkgBean;

import org.json.JSONObject;

/** Reads task packages that a debugging tool pushes, the way published ones are read. */
final class JarvisPkgLoadManager {
    private static final JarvisPkgLoadManager INSTANCE = new JarvisPkgLoadManager();

    private JarvisPkgLoadManager() {
    }

    static JarvisPkgLoadManager getInstance() {
        return INSTANCE;
    }

    /** The package of a debug solution; its scene name comes from "sceneName". */
    JarvisPkgBean parseDebugJVSBean(JSONObject solution) {
        JarvisPkgBean bean = JarvisPkgLoadManagerV3.getInstance().parseJVSBean(solution, "debug", false);
        if (bean != null && solution != null) {
            String sceneName = solution.optString("sceneName", null);
            if (sceneName != null) {
                bean.sceneName = sceneName;
            }
        }
        return bean;
    }
}
