/*
 * Navigation bar adapter for Weex. show, hide, setTitle and setStyle are forwarded to the
 * "navigator" API plugin under their own action names, and each returns an empty WXError whatever
 * the plugin does. Every other operation performs nothing and returns a WXError whose result is
 * "WX_NOT_SUPPORTED". onCreateOptionsMenu returns false, so no menu is created.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.view.Menu;

import com.alibaba.aliweex.WXError;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.we.WXContainerManager;
import com.taobao.weex.WXSDKInstance;

public class NavigatorBarModuleAdapter extends INavigationBarModuleAdapter {
  /**
   * Null params are sent as an empty string. The three trailing empty strings fill the page id,
   * page URL and page name arguments of callApiPlugin.
   */
  private void callApiPlugin(WXSDKInstance wxsdkInstance, String name, JSONObject paramsObj) {
    WXContainerManager.callApiPlugin(wxsdkInstance, "navigator", name, paramsObj == null ? "" : paramsObj.toJSONString(), "", "", "");
  }

  @Override
  public WXError show(WXSDKInstance wxsdkInstance, JSONObject paramsObj) {
    callApiPlugin(wxsdkInstance, "setNavBarShow", paramsObj);
    // The plugin call's return value is not inspected, so JS always sees success.
    return new WXError();
  }

  @Override
  public WXError hide(WXSDKInstance wxsdkInstance, JSONObject paramsObj) {
    callApiPlugin(wxsdkInstance, "setNavBarHide", paramsObj);
    return new WXError();
  }

  @Override
  public WXError setTitle(WXSDKInstance wxsdkInstance, JSONObject paramsObj) {
    callApiPlugin(wxsdkInstance, "setNavBarTitle", paramsObj);
    return new WXError();
  }

  @Override
  public WXError setLeftItem(WXSDKInstance wxsdkInstance, JSONObject paramsObj, OnItemClickListener onItemClickListener) {
    // Item buttons are not supported, and the click listener is never kept.
    WXError result = new WXError();
    result.result = "WX_NOT_SUPPORTED";
    return result;
  }

  @Override
  public WXError setRightItem(WXSDKInstance wxsdkInstance, JSONObject paramsObj, OnItemClickListener onItemClickListener) {
    WXError result = new WXError();
    result.result = "WX_NOT_SUPPORTED";
    return result;
  }

  @Override
  public WXError setMoreItem(WXSDKInstance wxsdkInstance, JSONObject paramsObj, OnItemClickListener onItemClickListener) {
    WXError result = new WXError();
    result.result = "WX_NOT_SUPPORTED";
    return result;
  }

  @Override
  public WXError setStyle(WXSDKInstance wxsdkInstance, JSONObject paramsObj) {
    // The caller's object is changed in place: "color" is filled from "backgroundColor" (null if
    // absent), and both keys go to the setBackground action.
    if (!(paramsObj == null)) {
      paramsObj.put("color", paramsObj.getString("backgroundColor"));
    }
    callApiPlugin(wxsdkInstance, "setBackground", paramsObj);
    return new WXError();
  }

  @Override
  public WXError hasMenu(WXSDKInstance wxsdkInstance, JSONObject paramsObj) {
    WXError result = new WXError();
    result.result = "WX_NOT_SUPPORTED";
    return result;
  }

  @Override
  public WXError setTransparent(WXSDKInstance wxsdkInstance, JSONObject paramsObj) {
    WXError result = new WXError();
    result.result = "WX_NOT_SUPPORTED";
    return result;
  }

  @Override
  public WXError getHeight(WXSDKInstance wxsdkInstance) {
    WXError result = new WXError();
    result.result = "WX_NOT_SUPPORTED";
    return result;
  }

  @Override
  public WXError getStatusBarHeight(WXSDKInstance wxsdkInstance) {
    WXError result = new WXError();
    result.result = "WX_NOT_SUPPORTED";
    return result;
  }

  @Override
  public WXError setBadgeStyle(WXSDKInstance wxsdkInstance, JSONObject paramsObj) {
    WXError result = new WXError();
    result.result = "WX_NOT_SUPPORTED";
    return result;
  }

  @Override
  public boolean onCreateOptionsMenu(WXSDKInstance wxsdkInstance, Menu menu) {
    WXError result = new WXError();
    result.result = "WX_NOT_SUPPORTED";
    return false;
  }
}
