/*
 * Callback that receives a fastjson JSONObject through invoke.
 */
package com.taobao.taopai.business.module.upload;

import com.alibaba.fastjson.JSONObject;

public interface FlutterCallback {
    void invoke(JSONObject dic);
}
