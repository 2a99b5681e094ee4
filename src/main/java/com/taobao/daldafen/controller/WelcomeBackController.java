/*
 * Keeps per-account dynamic display data current through DynamicDisplayManager: the module list
 * and the resource skin. requestModuleList answers at once from locally cached module info and,
 * when that info is missing or due for update, fetches new info on a background task, saves it
 * only if it changed, and can post a ResetMainTabEvent so the main tabs are rebuilt.
 * requestResourceSkin always fetches the skin on a background task.
 */
package com.taobao.daldafen.controller;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.biz.DynamicDisplayManager;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.task.Coordinator;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class WelcomeBackController extends BaseController {
    private static final String TAG = "WelcomeBackController";
    private final static String KEY_REQ_MODULE_LIST = "req_module_list";
    private final static String KEY_REQ_SKIN_LIST = "req_skin_list";
    private final static String KEY_EXECUTE_LOGIN_CALLBACK = "executeLoginCallback";
    private final static String KEY_MODULE_MAIN_FLAG = "module_main_flag";

    private final static int FLAG_BIT_1 = 1;//实际对应1位
    private final static int FLAG_BIT_2 = 1 << 1;//实际对应2位
    private final static int FLAG_BIT_4 = 1 << 2;//实际对应3位
    private final static int FLAG_BIT_7 = 7;//实际对应1、2、3位

    protected DynamicDisplayManager dynamicDisplayManager = DynamicDisplayManager.getInstance();

    static {
        ReportUtil.by(-1472734241);
    }

    /**
     * 请求模块列表
     *
     * @param longNick
     */
    public boolean requestModuleList(final String longNick, final boolean needResetMainTab) {
        // The account is resolved from the nick through the inherited account manager, and the
        // same account is used for the cache read and the background fetch.
        final IAccount account = accountManager.getAccountByNick(longNick);
        final JSONObject localInfo = dynamicDisplayManager.initModuleInfoFromLocal(account);
        // A fetch is scheduled when nothing is cached or the manager says the cache is due for
        // update; otherwise only the cached info is used.
        if (localInfo == null || dynamicDisplayManager.checkNeedUpdateModuleInfo(account)) {
            Coordinator.execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject newInfo = dynamicDisplayManager.requestModuleInfo(account);
                    // Comparing JSON text means a reply identical to the cache causes no save and
                    // no tab reset; with no cached info, any non-null reply is saved.
                    if (newInfo != null
                            && (localInfo == null || !StringUtils.equals(localInfo.toString(), newInfo.toString()))) {
                        dynamicDisplayManager.saveModuleInfo(account.getLongNick(), newInfo);
                        if (needResetMainTab) {
                            // The tab reset is posted only when new info was saved and the caller
                            // asked for it.
                            MsgBus.postMsg(new ResetMainTabEvent());
                        }
                    }
                }
            }, 30);
        }

        // Reflects only whether cached info existed at call time, not the background fetch, so
        // true lets the caller render from the cache right away.
        return localInfo != null;
    }

    /**
     * 请求皮肤信息
     *
     * @param longNick
     * @param forceFromNet 仅用于日志输出
     */
    public void requestResourceSkin(final String longNick, boolean forceFromNet) {
        LogUtil.d(TAG, "requestResourceSkin -- forceFromNet " + forceFromNet);
        Coordinator.execute(new Runnable() {
            @Override
            public void run() {
                // The account is looked up when the task runs, not when this method is called.
                IAccount account = accountManager.getAccountByNick(longNick);
                dynamicDisplayManager.requestResourceSkin(account, true);
            }
        }, 30);
    }

}
