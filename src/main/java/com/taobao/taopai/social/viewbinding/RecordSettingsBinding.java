/*
 * Settings binding that RecordBinding creates together with itself and hands out.
 */
package com.taobao.taopai.social.viewbinding;

public class RecordSettingsBinding {
    public void startSelfTimer() {
    }

    public void onPause() {
    }

    public void setFlashlightEnabled() {
    }
}
