/*
 * Supplies the ILoginManager singleton, which opens the logout dialog with a tracking event and
 * hands login-URL checks to LoginUtils.
 */
package com.taobao.daldafen.api;

import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.login.ILoginManager;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.taobao.daldafen.module.login.aliuser.mvp.view.LogoutDialogActivity;
import com.taobao.daldafen.module.login.utils.LoginUtils;

public class LoginManagerImpl implements ILoginManager {

    private static LoginManagerImpl mLoginManagerImpl;

    /**
     * The check and the creation both run under the class lock, so callers on different threads
     * get the same instance.
     */
    public static ILoginManager getInstance() {
        synchronized (LoginManagerImpl.class) {
            if (mLoginManagerImpl == null) {
                synchronized (LoginManagerImpl.class) {
                    mLoginManagerImpl = new LoginManagerImpl();
                }
            }
        }
        return mLoginManagerImpl;
    }

    @Override
    public void startLogoutDialogActivity() {
        Bundle b = new Bundle();
        // The reason code 14 set here is repeated as the "extra" value in the tracking event
        // below, so both places must change together.
        b.putInt("whyCallMe", 14);
        LogoutDialogActivity.start(AppContext.getInstance().getContext(), b);
        TrackMap map = new TrackMap("entry", "startLogoutDialogActivity");
        map.addMap("extra", "14");
        IcbuTrack.monitorTrack("LogoutDialog", map);
    }

    @Override
    public boolean isLoginUrl(String url) {
        return LoginUtils.isLoginUrl(url);
    }
}
