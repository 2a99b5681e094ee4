// Stand-in for the outside library com.taobao.android.hresource.interactors (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.hresource.interactors;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

public interface ResourceInteractor {
    boolean applyResource(ResourceInfo arg0);
    ErrorCodeMsg cancel(int arg0, Object[] arg1);
    String getName();
    String getSimpleName();
    String getVersion();
    void querySystemStatus(SystemStatusCallback arg0);
    ErrorCodeMsg submit(int arg0, String arg1, String arg2, String arg3, Object[] arg4);
    void updateSceneStatus(SceneStatus arg0);
    boolean works();
}
