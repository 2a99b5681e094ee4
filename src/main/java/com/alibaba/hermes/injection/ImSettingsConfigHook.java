package com.alibaba.hermes.injection;

/**
 * Lets the host app decide how the IM module notifies: which messages it fetches, whether it
 * shows notifications, plays sounds or vibrates, and whether the default push server is used.
 */
public interface ImSettingsConfigHook {

    boolean isNeedGetATMMessage();

    boolean isNeedDefaultImPushServer();

    boolean isNeedOpenATMSound();

    boolean isNeedOpenATMVibrate();

    boolean isNeedDisplayATMNotification();

    boolean isDoNotDisturb();
}
