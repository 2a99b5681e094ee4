/*
 * Location module for Weex. Inside a QAPWXSDKInstance, reload and replace become calls to the
 * "navigator" API plugin. Any other instance gets the superclass behaviour.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import com.alibaba.aliweex.adapter.module.WXLocationModule;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.we.WXContainerManager;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

public class QAPLocationModule extends WXLocationModule {

  @Override
  @JSMethod
  public void reload(Boolean forceGet) {
    if (mWXSDKInstance instanceof QAPWXSDKInstance) {
      // forceGet is ignored on the plugin path.
      WXContainerManager.callApiPlugin(mWXSDKInstance, "navigator", "reload", "", "", "", "");
    } else {
      super.reload(forceGet);
    }
  }

  @Override
  @JSMethod
  public void replace(String url) {
    if (mWXSDKInstance instanceof QAPWXSDKInstance) {
      JSONObject params = new JSONObject();
      params.put("url", url);
      // replace is carried out as a push with clearTop true, not as an in-place replacement.
      params.put("clearTop", true);
      WXContainerManager.callApiPlugin(mWXSDKInstance, "navigator", "push", params.toJSONString(), "", "", "");
    } else {
      super.replace(url);
    }
  }
}
