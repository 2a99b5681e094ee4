package com.alibaba.hermes.im.presenter;

/**
 * Shows notifications for the pushed IM messages while registered: onResume registers for pushes,
 * onDestroy unregisters.
 */
public interface PresenterPush {

    void onResume();

    void onDestroy();
}
