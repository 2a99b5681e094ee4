/*
 * Responds to member account events by starting or stopping the IM layer. These events all go
 * through initAtmAfterAccountLogin: a successful login, a successful token refresh, and a finished
 * account load with a logged-in member. The first run in the process configures the IM engines,
 * the reconnection listener, the contact profile, PriveTecUtils and the push presenter. Every run
 * then rebuilds contacts and calls HermesLogin.doLogin with a tag naming the event. The static
 * flag sHasInitAtm is the shared state that separates the first run from later ones. Logout goes
 * the other way: it logs out of HermesLogin and sends a local broadcast.
 */
package android.alibaba.hermes;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.presenter.IcbuContactSupplementServiceImpl;
import android.alibaba.hermes.im.login.HermesLogin;
import android.alibaba.hermes.im.presenter.PresenterPushImpl;
import android.alibaba.hermes.im.util.PriveTecUtils;
import android.alibaba.hermes.im.util.FlutterSearchHelper;
import android.alibaba.im.common.ImEngine;
import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.AtmContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.ImProvider;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.mtop.MtopClient;

public class HermesAuthLifeCycle implements AuthLifecycleListener {
    private static final String TAG = "LoginLifecycle";
    /**
     * Static, so it is shared by every instance in the process. Once true,
     * initAtmAfterAccountLogin skips engine setup and only logs in again. setHasInitAtm can set it
     * from outside without running the setup.
     */
    private static boolean sHasInitAtm = false;
    /**
     * Bound to the main looper. It is used to move load-finished work onto the main thread and to
     * delay the IM login in loadContactsAndLoginIM.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * These tags are passed as "from" to HermesLogin.doLogin. Of the three, only
     * LOGIN_FROM_ACCOUNT_LOGIN also turns on widget settings after the first setup.
     */
    private static final String LOGIN_FROM_APP_LOGIN = "HermesAuthLifeCycle_AccountLoadFinished";
    private static final String LOGIN_FROM_ACCOUNT_LOGIN = "HermesAuthLifeCycle_AccountLogin";
    private static final String LOGIN_FROM_REFRESH_TOKEN = "HermesAuthLifeCycle_RefreshAccessToken";

    @Override
    public void onAccountLogin(String aliId, String loginId, boolean isSuccess) {
        // A failed login starts nothing and is only logged.
        if (isSuccess) {
            initAtmAfterAccountLogin(LOGIN_FROM_ACCOUNT_LOGIN);

            FlutterSearchHelper.triggerSync(true);
        }

        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onAccountLogin. isSuccess=" + isSuccess);
        }
    }

    @Override
    public void onAccountLogout(String aliId, String loginId) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onAccountLogout. loginId=" + loginId);
        }
        // Each step has its own try, so a throwing logout still lets the broadcast go out.
        // Throwables from either step are swallowed.
        try {
            HermesLogin.getInstance().logout(loginId);
        } catch (Throwable t) {
            // do nothing
        }
        try {
            Application context = SourcingBase.getInstance().getApplicationContext();
            // With no application context, no logout broadcast is sent.
            if (context != null) {
                Intent intent = new Intent(HermesManager.ACTION_EVENT_MEMBERLOGOUT);
                intent.putExtra("accountId", aliId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (Throwable t) {
            // do nothing
        }
    }

    @Override
    public void onRefreshAccessToken(String aliId, String loginId, String accessToken, boolean isSuccess) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onRefreshAccessToken. loginId=" + loginId + " ,isSuccess=" + isSuccess);
        }
        // A failed refresh is only logged.
        if (isSuccess) {
            initAtmAfterAccountLogin(LOGIN_FROM_REFRESH_TOKEN);
            String sid = MemberInterface.getInstance().getLoginSid();
            // The IM setup runs first; then the refreshed token is checked against the member's
            // sid. TextUtils.equals treats two nulls as equal, so only a real mismatch sends the
            // monitor event. The event reports whether each value is present, not the token or sid
            // itself.
            if (!TextUtils.equals(accessToken, sid)) {
                MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor",
                    new TrackMap("case", "onRefreshAccessToken")
                        .addMap("hasAccessToken", !TextUtils.isEmpty(accessToken))
                        .addMap("hasSid", !TextUtils.isEmpty(sid))
                        .addMap("loginId", loginId)
                        .addMap("aliId", aliId)
                        .addMap("hasAccountLogin", MemberInterface.getInstance().hasAccountLogin())
                );
            }
        }
    }

    @Override
    public void onPostAccountLoadFinished(boolean hasAccountLogin) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onPostAccountLoadFinished. hasAccountLogin=" + hasAccountLogin);
        }

        // No account means nothing to start.
        if (!hasAccountLogin) {
            return;
        }

        // The caller reports a login but MemberInterface does not. The mismatch is tracked with
        // the IM channel, and IM setup is skipped.
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor",
                    new TrackMap("case", "onPostAccountLoadFinished")
                    .addMap("imChannel", ImChannelHelper.getInstance().getChannel()));
            return;
        }

        Looper mainLooper = Looper.getMainLooper();
        // Setup must run on the main thread. From a background thread it is posted, so it runs
        // later and this method returns first.
        if (Looper.myLooper() != mainLooper) {
            // post to main thread
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    initAtmAfterAccountLogin(LOGIN_FROM_APP_LOGIN);
                }
            });
        } else {
            initAtmAfterAccountLogin(LOGIN_FROM_APP_LOGIN);
        }
    }

    /**
     * The first call does the full setup and then logs in; every later call only logs in. For
     * example, login followed by token refresh gives one full setup tagged
     * LOGIN_FROM_ACCOUNT_LOGIN, then only loadContactsAndLoginIM(LOGIN_FROM_REFRESH_TOKEN).
     */
    private void initAtmAfterAccountLogin(String from) {
        if (!sHasInitAtm) {
            // Set before the setup runs, so a setup that throws partway is not repeated by later
            // calls; those calls take the else branch.
            sHasInitAtm = true;

            if (ImLog.debug()) {
                ImLog.dLogin(TAG, "initAtmAfterAccountLogin. from=" + from);
            }

            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            // The https-hook flag doubles as permission to switch IM environment. When it is set,
            // the environment type is read from preferences for each engine.
            boolean enableIMEnvSwitch = runtimeContext.isHttpsHook();
            String appKey = runtimeContext.getMtopAppkey();
            AtmContext wxAtmContext = new AtmContext(1);
            wxAtmContext.setAppKey(appKey)
                    .setAppId(runtimeContext.getOpenIMAppId())
                    .setPrefix("enaliint")
                    .setCanSwitchImEnv(enableIMEnvSwitch)
                    .setOnlyMainProcess(true);
            if (enableIMEnvSwitch) {
                wxAtmContext.setTcmsEnvType(HermesModule.getMtopEnvValueFromPref(enableIMEnvSwitch));
            }
            ImEngine.initWx(wxAtmContext);

            // The second engine context is built only when the channel equals 1; otherwise only
            // the first engine is initialized.
            if (ImChannelHelper.getInstance().getChannel() == 1) {
                AtmContext sixeAtmContext = new AtmContext(1);
                sixeAtmContext.setAppKey(appKey)
                        .setCanSwitchImEnv(enableIMEnvSwitch)
                        .setTtid(MtopClient.getMtopRuntime().ttid)
                        .setPaasAppKey("YOUR_PAAS_APP_KEY")
                        .setYwAppId(31)
                        .setYwAppKey(appKey);
                // With switching disabled, the PaaS environment type is fixed at 0.
                if (enableIMEnvSwitch) {
                    sixeAtmContext.setPaasEnvType(HermesModule.getMtopEnvValueFromPref(enableIMEnvSwitch));
                } else {
                    sixeAtmContext.setPaasEnvType(0);
                }
                ImEngine.initPaaS(sixeAtmContext);
            }

            HermesModule hermesModule = HermesModule.getInstance();

            // The reconnection handler registered here is the same one HermesManager reads and
            // writes the disconnect code on.
            ImContextFactory.getInstance().with().registerConnectionListener(hermesModule.getImReConnectionHandler());
            ImProvider.getInstance().setContactProfile(new IcbuContactSupplementServiceImpl());

            // A RuntimeException goes to ApplicationUtil.ignoreRuntimeException. An Error is
            // rethrown only in debug or https-hook runs and is swallowed otherwise.
            try {
                PriveTecUtils.init(SourcingBase.getInstance().getApplicationContext());
            } catch (RuntimeException e) {
                ApplicationUtil.ignoreRuntimeException(e);
            } catch (Error e) {
                if (runtimeContext.isDebug() || runtimeContext.isHttpsHook()) {
                    throw e;
                }
            }

            try {
                // Runs when no settings hook is set or the hook asks for the default push server;
                // see HermesManager.isNeedDefaultImPushServer.
                if (HermesManager.isNeedDefaultImPushServer()) {
                    new PresenterPushImpl().onResume();
                }
            } catch (Throwable t) {
                // do nothing
            }

            // The listener hears about the ready environment after engines and listeners are set,
            // but before the login is started.
            if (hermesModule.getHermesInitializeListener() != null) {
                hermesModule.getHermesInitializeListener().onAtmRuntimeEnvReady();
            }

            loadContactsAndLoginIM(from);

            // Widget settings are shown only on an explicit account login, not on load-finished or
            // refresh, and only when the toolbar widget switch is on.
            if (LOGIN_FROM_ACCOUNT_LOGIN.equals(from) && MsgBoxInterface.getInstance().isToolbarWidgetSwitchOn()) {
                HermesManager.displayWidgetSettings(true, false);
            }
            HermesModule.getInstance().updateInitStatus();
        } else {
            loadContactsAndLoginIM(from);
        }
    }

    /**
     * Rebuilds the contacts manager on every call, then logs in. When the channel is 1, doLogin
     * runs on the main thread after getImLoginDelayTime milliseconds. Otherwise it runs at once on
     * the calling thread.
     */
    private void loadContactsAndLoginIM(final String from) {
        BusinessFriendsManager.getInstance().reBuildContactsManager();
        if (ImChannelHelper.getInstance().getChannel() == 1) {
            final int delay = ImChannelHelper.getInstance().getImLoginDelayTime();
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HermesLogin.getInstance().doLogin(null, from);
                    if (ImLog.debug()) {
                        ImLog.dLogin(TAG, "doLogin. delay=" + delay + "," + "from=" + from);
                    }
                }
            }, delay);
        } else {
            HermesLogin.getInstance().doLogin(null, from);
        }
    }

    /**
     * True after the first setup has started or after setHasInitAtm.
     */
    public static boolean hasInitAtm() {
        return sHasInitAtm;
    }

    /**
     * Marks setup as done without doing it. From then on, account events only rebuild contacts and
     * log in.
     */
    public static void setHasInitAtm() {
        sHasInitAtm = true;
    }
}
