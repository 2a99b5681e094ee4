/*
 * Holds the logic behind the settings screen. It clears unread flags and refreshes hints, hides
 * the floating IM view, and compares a stored newer version with the running one. It also reports
 * message-setting unreads and detects a backup account. invokeCheckForUpdateTask runs the update
 * check as a background job and hands its outcome to subscribers only as a CheckForUpdateEvent on
 * MsgBus.
 */
package com.taobao.daldafen.module.settings.bussiness.controller;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.update.CheckAndUpdateManager;
import com.alibaba.icbu.alisupplier.bizbase.base.update.ClientVersionInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.update.UnreadFlag;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.utils.VersionUtils;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;

public class SettingController extends BaseController {

    /**
     * Resolved lazily by checkHintService and cached once found. While it is null, each check asks
     * ServiceManager again.
     */
    private IHintService hintService = null;

    private static final String TASK_CHRCK_UPDATE = "SettingController check for update task";

    ConfigManager mConfigManager = ConfigManager.getInstance();

    CheckAndUpdateManager mCheckAndUpdateManager = new CheckAndUpdateManager();

    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }

    public void clearUnreadFlag(UnreadFlag.MASK mask) {
        // Thanks to short-circuiting, the service is looked up and a refresh event posted only
        // when clearUnread reports true.
        if (UnreadFlag.clearUnread(mask) && checkHintService()) {
            hintService.post(hintService.buildSettingsRefreshEvent(), false);
        }
    }

    public void destroyWWFloat(){
        IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (openImService != null) {
            openImService.toggleWWFloatView(false);
        }
    }

    //判断是否有新版本
    public boolean hasNewVersion() {
        // True only when the version stored under setting_new_version compares greater than the
        // running VERSION_NAME. The stored value is passed as null when nothing has been saved.
        return VersionUtils.compareVersion(PriviVel.global().getString("setting_new_version", null),
            mConfigManager.getString("VERSION_NAME")) > 0;
    }

    //检查消息设置是否有未读：包含系统设置和会话推荐
    public boolean needShowMsgSettingsUnread() {
        // True if the global config_unread flag is set, or if the fore account's
        // recommend_unread_category count is above 0.
        return PriviVel.global().getBoolean("config_unread",false) || PriviVel
                .account(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick())
                .getInt("recommend_unread_category",0)>0;
    }

    /**
     * 获取未读信息的flag
     * @return
     */
    public int getUnreadFlag() {
        return UnreadFlag.getUnread();
    }

    /**
     * 是否有备份账号在线
     * @return boolean
     */
    public boolean hasBackAccount() {
        // With one cached online account this gives false, and with two or more it gives true.
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getCacheOnlineAccounts().size() > 1;
    }

    /**
     * Posted when diagnostic data of the settings screen has been written out.
     */
    public static class DumpEvent extends MsgRoot {
    }

    /**
     * Defaults remain no result, no update needed and download status 16 until the job fills them
     * in.
     */
    public static class CheckForUpdateEvent extends MsgRoot {
        public APIResult<ClientVersionInfo> result = null;
        public boolean isNeedUpdate = false;
        public int downloadStatus = 16;
    }

    public void invokeCheckForUpdateTask() {
        // Submitted under a fixed task name, and the result is delivered only through MsgBus.
        submitJob(TASK_CHRCK_UPDATE, new Runnable() {

            @Override
            public void run() {
                CheckForUpdateEvent checkForUpdateEvent = new CheckForUpdateEvent();
                checkForUpdateEvent.result = mCheckAndUpdateManager.checkUpdateInfo(
                        CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount(), "setting");
                // Both follow-up checks read result.getResult(), so they depend on checkUpdateInfo
                // returning a non-null APIResult.
                checkForUpdateEvent.isNeedUpdate = mCheckAndUpdateManager.checkNeedUpdate(
                        checkForUpdateEvent.result.getResult());
                checkForUpdateEvent.downloadStatus = mCheckAndUpdateManager.checkDownloadStatus(
                        checkForUpdateEvent.result.getResult());
                MsgBus.postMsg(checkForUpdateEvent);
            }
        });
    }

}
