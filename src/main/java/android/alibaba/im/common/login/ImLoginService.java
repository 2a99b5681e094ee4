/*
 * Contract for an IM login service: it logs in with credentials, an IHavanaToken provider and an
 * app key, logs out, exposes the engine, and keeps an integer login status with a list of change
 * listeners.
 */
package android.alibaba.im.common.login;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;

import com.alibaba.mobileim.YWIMCore;

import java.util.List;

public interface ImLoginService {
    void login(final String loginId, final String pwd, IHavanaToken havanaToken, final String appKey,
               final ImCallback imCallback);

    void imLogout(ImCallback loginOutCallback);

    ImEngine getImEngine();

    void setLoginStatus(int status);

    int getLoginStatus();

    void addLoginStatusChangeListener(OnLoginStatusChangeListener onLoginStatusChangeListener);

    void removeLoginStatusChangeListener(OnLoginStatusChangeListener onLoginStatusChangeListener);

    List<OnLoginStatusChangeListener> getAllLoginStatusChangeListeners();

    /**
     *
     * @return null 如果引擎未初始化
     */
    @Deprecated
    YWIMCore getImCore();

    /**
     * The default reports no login in progress, unless an implementation overrides it.
     */
    default boolean imLogining(){
        return false;
    }

    IHavanaToken getHavanaToken();

    /**
     * 强制设置登录标记
     */
    default void forceSetLoginFlag(){

    }
}
