/*
 * Holds three independent on/off flags for push alerts; as plain boolean fields each starts false,
 * so a new instance asks for no sound, no vibration and no LED light until its setters are called.
 */
package com.alibaba.intl.android.notification;

/**
 * Whether push notifications sound, vibrate and light the LED.
 */
public class NotificationConfiguration {

    private boolean needSound;
    private boolean needVibrate;
    private boolean needLedLight;

    public boolean isNeedSound() {
        return needSound;
    }

    public void setNeedSound(boolean needSound) {
        this.needSound = needSound;
    }

    public boolean isNeedVibrate() {
        return needVibrate;
    }

    public void setNeedVibrate(boolean needVibrate) {
        this.needVibrate = needVibrate;
    }

    public boolean isNeedLedLight() {
        return needLedLight;
    }

    public void setNeedLedLight(boolean needLedLight) {
        this.needLedLight = needLedLight;
    }
}
