package com.taobao.avplayer;

import android.content.Context;

import com.ut.device.UTDevice;

/** Parameters the player reports with its requests. */
public class DWConfigParamsAdapter {
    /** This device's id for reports. */
    public String getUtdid(Context context) {
        return context == null ? null : UTDevice.getUtdid(context);
    }
}
