// Stand-in for the outside library com.taobao.android.hresource.interactors (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.hresource.interactors;

import android.content.SharedPreferences;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import java.util.Map;

public class AgentResourceInteractor {
    private static final AgentResourceInteractor INSTANCE = new AgentResourceInteractor();
    public boolean applyResource(ResourceInfo arg0) {
        return false;
    }
    public void cancel(int arg0) {}
    public ErrorCodeMsg cancel(int arg0, Object[] arg1) {
        return null;
    }
    public static AgentResourceInteractor getInstance() {
        return INSTANCE;
    }
    public String getVersion() {
        return null;
    }
    public void querySystemStatus(SystemStatusCallback arg0) {}
    public ErrorCodeMsg submit(int arg0, String arg1, String arg2, String arg3, Object[] arg4) {
        return null;
    }
    public void updateOpenStatusFromOrange(Map<String, String> arg0, SharedPreferences arg1) {}
    public void updateOpenStatusFromSP(SharedPreferences arg0) {}
    public void updateSceneStatus(SceneStatus arg0) {}
}
