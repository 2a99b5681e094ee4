package com.alibaba.icbu.app.seller.poplayer;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.poplayer.util.ASPopLayerUtil;
import com.alibaba.intl.android.container.base.IRouter;
import com.alibaba.intl.android.container.base.RouterDefaults;

import java.util.HashMap;

public class PopLayerRouter implements IRouter {
    @Override
    public boolean canRoute(String s) {
        // Null and empty strings are rejected here, so startsWith is never called on null.
        if (TextUtils.isEmpty(s)) {
            return false;
        }

        return s.startsWith("poplayer://");
    }

    @Override
    public void open(Context context, String s, HashMap hashMap) {
        RouterDefaults.open(this, context, s, hashMap);
    }

    @Override
    public void open(Context context, String url) {
        ASPopLayerUtil.launchPopLayer(context, url, "");
    }
}
