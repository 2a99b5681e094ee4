/*
 * Serves remote API calls addressed to the "MCBasic" executor. execute switches on the numeric
 * code from RemoteApi, unpacks the request Bundle with the static unpack helpers, and forwards the
 * work to the hint service, the login-callback adapter, AliveEnvMC, NotificationEnvMC or
 * ASHelperMC. The public static package and unPack helpers are the other half of this protocol:
 * the calling side uses them to build request Bundles and to read result ints. Each key ("he",
 * "di", "mt", "ac", "ba", "tp", "h", "f", "k", "a") must therefore match on both sides. The
 * IHintService reference is fetched lazily and cached in the single hintService field.
 */
package com.taobao.qianniu.mc.executor;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.mc.IRemoteApiExecutor;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.daldafen.common.notification.AliveEnvMC;
import com.taobao.daldafen.common.notification.NotificationEnvMC;
import com.taobao.daldafen.common.notification.as.ASHelperMC;
import com.taobao.daldafen.mc.adapter.base.LoginCallbackAdapterMC;

/**
 * 包含管控服务基础功能的远程接口
 *
 */
public class MCBasicApiExecutor implements IRemoteApiExecutor {

    /**
     * 本对象标识
     */
    public static final String MY_TYPE = "MCBasic";
    static final String sTAG = "MCBasicApiExecutor";

    /**
     * These codes are compared against RemoteApi.getApi() in execute, and a code that execute does
     * not handle gets a null response.
     */
    public static final int API_HINT_EVENT = 2;
    public static final int API_DISABLE_HINT_SOUND = 3;
    public static final int API_JDY_LOGIN_CALLBACK = 4;
    /**
     * 用于检查是否在给定小时内应用(所在进程)被系统杀死过；不包含应用(所在进程)首次启动场景
     */
    public static final int CMD_KILLED_IN_HOURS = 5;
    /**
     * 检查是否被禁止发通知
     */
    public static final int CMD_CHECK_NOTIFICATION_FORBIDDEN = 6;

    public static final int CMD_CLEAR_NOTIFICATION_FORBIDDEN = 7;
    public static final int CMD_CLEAR_KILLED_IN_HOURS = 8;

    /**
     * 打开App通知配置页面
     */
    public static final int CMD_AS_OPEN_NOTIFICATION_SETTINGS = 9;

    /**
     * 打开通知辅助是否被启用
     */
    public static final int CMD_AS_IS_ENABLED = 10;

    /**
     * This field is cached on the first successful lookup by checkHintService. While the service
     * is unregistered it stays null and is looked up again on each call.
     */
    private IHintService hintService;

    @Override
    public RemoteResponse execute(RemoteApi api) throws RemoteException {
        // There are three kinds of outcome: fire-and-forget cases break and return null, failed
        // unpacking returns a response built with -3, and query commands return a response
        // carrying a 1/0 int.
        switch (api.getApi()) {
            case API_HINT_EVENT:
                // If the hint service cannot be resolved, the event is dropped silently and null
                // is returned, exactly as on success.
                if (checkHintService()) {
                    HintEvent hintEvent = api.getParams().getParcelable("he");
                    if (hintEvent != null) {
                        hintService.post(hintEvent, false);
                    } else {
                        LogUtil.e(sTAG, "API_HINT_EVENT handle failed, hint event invalid.");
                    }
                }
                break;

            case API_DISABLE_HINT_SOUND:
                DisableHintSoundParam param = unpackDisableHintSoundParam(api.getParams());
                // unpackDisableHintSoundParam yields null when the Bundle is null or lacks "di",
                // so the request is rejected before the hint service is even looked up.
                if (param == null) {
                    return new RemoteResponse(-3);
                } else if (checkHintService()) {
                    hintService.setDisableSound(param.disable, param.maxTime);
                }
                break;

            case API_JDY_LOGIN_CALLBACK:
                JdyLoginCallbackParam jdyLoginCallbackParam = unpackJdyLoginCB(api.getParams());
                // unpackJdyLoginCB returns null only for a null Bundle. A Bundle missing keys
                // still reaches the adapter, with a null accountId, false and 0.
                if (jdyLoginCallbackParam == null) {
                    return new RemoteResponse(-3);
                } else {
                    LoginCallbackAdapterMC.getInstance().onJdyLoginCallback(jdyLoginCallbackParam.accountId, jdyLoginCallbackParam.isBackAcc,
                            jdyLoginCallbackParam.type);
                }
                break;
            case CMD_KILLED_IN_HOURS:
                return doCheckKilledInHours(api);

            case CMD_CHECK_NOTIFICATION_FORBIDDEN:
                return doCheckNotificationForbidden();
            case CMD_CLEAR_NOTIFICATION_FORBIDDEN:
                return doClearNotificationForbidden();
            case CMD_CLEAR_KILLED_IN_HOURS:
                return doClearKilledInHours();
            case CMD_AS_IS_ENABLED:
                return doASIsEnabled();
        }
        return null;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * The ServiceManager lookup is repeated on each call until it succeeds; after that the cached
     * instance is reused.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }

    /**
     * 检测通知开关是否被屏蔽
     *
     * @return 通知开关被屏蔽时结果中"f"为1，否则为0
     */
    private RemoteResponse doCheckNotificationForbidden() {
        RemoteResponse rr = new RemoteResponse();
        boolean f = NotificationEnvMC.isNotificationDisabled();
        rr.putInt("f", f ? 1 : 0);
        return rr;
    }

    /**
     * 检测进程是否在一段时间内被系统杀掉至少一次(App启动场景排除）
     *
     * @param api 参数中"h"为小时数，等于24时，检测过去24小时即1天内是否被系统杀掉至少一次，其他依次类推
     * @return 在给定时间范围内被系统杀掉至少一次时结果中"k"为1，否则为0
     */
    private RemoteResponse doCheckKilledInHours(RemoteApi api) {
        // This defaults to 24 hours when there are no params or no "h" key. For 24 the product is
        // 24*60*60*1000 = 86,400,000 ms, which is the window passed to AliveEnvMC.killed.
        int aHours = unPackageCheckKilledInHours(api.getParams());
        RemoteResponse rr = new RemoteResponse();
        boolean k = AliveEnvMC.killed(aHours * 60 * 60 * 1000);
        rr.putInt("k", k ? 1 : 0);
        return rr;
    }

    /**
     * 清除被禁通知数据(辅助监听模块专用)
     */
    private RemoteResponse doClearNotificationForbidden() {
        NotificationEnvMC.clear();
        return new RemoteResponse();
    }

    /**
     * 清除被杀数据(辅助监听模块专用)
     */
    private RemoteResponse doClearKilledInHours() {
        AliveEnvMC.clear();
        return new RemoteResponse();
    }


    public static class DisableHintSoundParam {
        boolean disable;
        long maxTime;
    }

    public static class JdyLoginCallbackParam {
        String accountId;
        boolean isBackAcc;
        int type;
    }

    /**
     * Caller-side reader for the "f" flag written by doCheckNotificationForbidden. A null Bundle
     * or an absent key reads as not forbidden.
     */
    public static boolean unPackCheckNotificationForbiddenResp(Bundle data) {
        if (data != null) {
            return data.getInt("f", 0) == 1;
        }
        return false;
    }

    /**
     * Request side of CMD_KILLED_IN_HOURS; execute reads "h" back through
     * unPackageCheckKilledInHours.
     */
    public static Bundle packageCheckKilledInHours(int aHours) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("h", aHours);
        return bundle;
    }
    private static int unPackageCheckKilledInHours(Bundle params) {
        int h = 24;
        if (params != null) {
            h = params.getInt("h", 24);
        }
        return h;
    }
    /**
     * Caller-side reader for "k" from doCheckKilledInHours. Null data or a missing key means not
     * killed.
     */
    public static boolean unPackCheckKilledInHoursResp(Bundle data) {
        if (data != null) {
            return data.getInt("k", 0) == 1;
        }
        return false;
    }


    /**
     * 打开App通知配置页面
     *
     * @param which 写入参数"a"，true为1，false为0
     */
    public static Bundle packageOpenNotificationSettings(boolean which) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("a", which ? 1 : 0);
        return bundle;
    }

    /**
     * 是否打开App通知配置页面
     *
     * @return 参数"a"为1时返回true，否则返回false
     */
    public static boolean unPackageOpenNotificationSettings(Bundle bundle) {
        if (bundle != null) {
            return bundle.getInt("a", 0) == 1;
        }

        return false;
    }

    /**
     * 获取AS开启状态
     */
    private RemoteResponse doASIsEnabled() {
        RemoteResponse rr = new RemoteResponse();
        // This is a snapshot of the static ASHelperMC.enabled flag at call time, encoded as 1/0
        // under "a", the key that unPackageASIsEnabled reads.
        rr.putInt("a", ASHelperMC.enabled ? 1 : 0);
        return rr;
    }

    /**
     * 处理AS开启状态
     */
    public static boolean unPackageASIsEnabled(RemoteResponse rr) {
        // rr itself must be non-null. A response without a data Bundle reads as not enabled.
        BaseBundle bundle = rr.getData();
        if (bundle != null) {
            return bundle.getInt("a", 0) == 1;
        }
        return false;
    }

    /**
     * Request side of API_DISABLE_HINT_SOUND. "di" is always written, and its presence is what
     * unpackDisableHintSoundParam checks before accepting the request.
     */
    public static Bundle packageDisableHintSoundParam(boolean disable, long maxTime) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("di", disable);
        bundle.putLong("mt", maxTime);
        return bundle;
    }

    public static DisableHintSoundParam unpackDisableHintSoundParam(Bundle params) {
        if (params != null && params.containsKey("di")) {
            DisableHintSoundParam param = new DisableHintSoundParam();
            param.disable = params.getBoolean("di", false);
            // "mt" is read without a containsKey check, so a missing value becomes 0.
            param.maxTime = params.getLong("mt");
            return param;
        }
        return null;
    }

    /**
     * Request side of API_JDY_LOGIN_CALLBACK; the keys "ac", "ba" and "tp" must stay in step with
     * unpackJdyLoginCB.
     */
    public static Bundle packageJdyLoginCB(String accountId, boolean isBackAcc, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("ac", accountId);
        bundle.putBoolean("ba", isBackAcc);
        bundle.putInt("tp", type);
        return bundle;
    }

    public static JdyLoginCallbackParam unpackJdyLoginCB(Bundle params) {
        JdyLoginCallbackParam param = null;
        if (params != null) {
            param = new JdyLoginCallbackParam();
            param.accountId = params.getString("ac");
            param.isBackAcc = params.getBoolean("ba");
            param.type = params.getInt("tp");
        }
        return param;
    }

    public static final int JDY_CB_POST_LOGIN = 1;//登录后回调
    public static final int JDY_CB_PRE_LOGOUT = 2;//登出前回调
    public static final int JDY_CB_LOGOUT_ALL = 3;//一键登出(注销)后回调

}
