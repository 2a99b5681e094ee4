/*
 * Declares the login contract. Login and logout report through callbacks, while the state queries
 * answer synchronously. Listeners come in add/remove or register/unregister pairs, and
 * getAllLoginStatusChangeListeners returns the status listeners as a list.
 */
package com.alibaba.im.common.login;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.Nullable;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.openatm.callback.AtmCallback;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImPushListener;
import com.alibaba.openatm.openim.DTImCore;

import java.util.List;

/**
 * Sign-in of one account to the IM engine: login and logout, the link's state, and the listeners
 * told of state changes, connection events and pushed messages.
 */
public interface ImLoginService {

    /**
     * Both the callback and the tracking source may be null here; imLogout's parameters carry no
     * nullability marks in this interface.
     */
    void login(@Nullable AtmCallback<Boolean> callback, @Nullable TrackFrom trackFrom);

    void imLogout(ImCallback<Boolean> callback, TrackFrom trackFrom);

    void reLogin();

    void reLoginIfNeed();

    boolean isLogin();

    boolean isLoggingIn();

    boolean isKickOff();

    boolean getHasSucceed();

    String getLoginFailInfo();

    int getConnectionErrorCode();

    /**
     * Returns one of the five ConnectionStatus values, from UNCONNECTED to AUTHED.
     */
    ConnectionStatus getLoginStatus();

    DTImCore getDTImCore();

    /**
     * Takes raw engine AIMMessage objects, not ImMessage; ImMessageService declares the same
     * method.
     */
    void onMsgAddedBySyncRemote(List<AIMMessage> aimMessages);

    void addDpsManagerListener(DPSMangerStatusListener listener);

    void removeDpsManagerListener(DPSMangerStatusListener listener);

    void addLoginStatusChangeListener(OnLoginStatusChangeListener listener);

    void removeLoginStatusChangeListener(OnLoginStatusChangeListener listener);

    List<OnLoginStatusChangeListener> getAllLoginStatusChangeListeners();

    void registerConnectionListener(ImConnectionListener listener);

    void unregisterConnectionListener(ImConnectionListener listener);

    void registerMessagePushListener(ImPushListener<ImMessage> listener);

    void unregisterMessagePushListener(ImPushListener<ImMessage> listener);
}
