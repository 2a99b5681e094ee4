/*
 * User-tracking proxy with no effect: it records nothing and returns a null utdid.
 */
package com.taobao.daldafen.launcher.container.miniapp.proxy;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.proxy.IUserTrackProxy;

import java.util.Map;

public class UsertrackProxyImpl implements IUserTrackProxy {
    @Override
    public String getUtdid(Context context) {
        return null;
    }

    @Override
    public void setExposureTag(View view, String spm, String arg, Map<String, String> map) {

    }

    @Override
    public void controlHit(String pageName, Map<String, String> map) {

    }
}
