package com.taobao.android.dinamicx;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DinamicXEngine {
    public static boolean isDebug() {
        return false;
    }

    public DXTemplateItem fetchTemplate(DXTemplateItem p0) {
        return null;
    }

    public DXResult<DXRootView> createView(Context p0, DXTemplateItem p1) {
        return null;
    }

    public DXResult renderTemplate(Object p0, DXRootView p1, Object p2, JSONObject p3, int p4, DXRenderOptions p5) {
        return null;
    }

    public static Context getApplicationContext() {
        return null;
    }

    public Object registAtomicEvent(long p0, Object p1) {
        return null;
    }
}
