// Written from the program's own callers: the members they use.
package com.taobao.android.jarviswe.load;

import com.taobao.android.jarviswe.bean.JarvisPkgBean;
import java.util.List;
import java.util.Map;

public interface JarvisPkgLoad {
    void addDebugConfigs(String arg0);
    JarvisPkgBean getRegisterBeanForTriggerId(String arg0);
    List<String> getTriggerIdList();
    Map<String, String> getTriggerToModelName();
    void reCheckPkgInfo();
    Map<String, String> sceneModelVersion(String arg0);
}
