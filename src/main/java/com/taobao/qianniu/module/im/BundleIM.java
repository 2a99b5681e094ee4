/*
 * Singleton IM module that plugs into the app's bundle lifecycle. It registers the open-IM
 * service, registers the chat protocols on lazy init type 1, and in the main process initializes
 * IM, with the legacy initImOld path as a fallback. Its login, logout, account-switch and language
 * callbacks report device login and logout per account, then either delegate to
 * LoginStateChangeInterface when its new path is enabled or do the listener, session and
 * float-ball work themselves. onBeforeLogout undoes what onLoginSuccess adds, and mDefLang links
 * onAppCreate to onSwitchLanguage.
 */
package com.taobao.qianniu.module.im;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.HermesAuthLifeCycle;
import com.alibaba.hermes.im.control.translate.impl.TranslateManagerImpl;
import android.alibaba.hermes.im.util.FlutterSearchHelper;
import com.alibaba.hermes.init.initializer.IMInitializer;
import com.alibaba.hermes.init.lifecycle.LoginStateChangeInterface;
import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.mine.ISettingAction;
import com.alibaba.icbu.alisupplier.api.mine.ISettingService;
import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolRegistry;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.SysUtil;
import com.alibaba.mobileim.chat.api.SellerChatBiz;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.qnsession.QNConversationManager;
import com.taobao.qianniu.module.im.floatball.FloatChatController;
import com.taobao.daldafen.module.im.hint.QnSessionBubble;
import com.taobao.daldafen.module.im.hint.WWChattingHint;
import com.taobao.daldafen.module.im.hint.WWNotification;
import com.taobao.daldafen.module.im.protocol.ModuleAssignTask;
import com.taobao.daldafen.module.im.protocol.ModuleOpenChat;
import com.taobao.daldafen.module.im.protocol.ModuleOpenEmoticonStore;
import com.taobao.daldafen.module.im.protocol.ModuleOpenPublicComment;
import com.taobao.daldafen.module.im.protocol.ModuleOpenSelectComponent;
import com.taobao.daldafen.module.im.protocol.ModuleOpenTribeChat;
import com.taobao.daldafen.module.im.protocol.ModuleOpenVideoChat;
import com.taobao.daldafen.module.im.protocol.ModuleSelectPhotos;
import com.taobao.daldafen.module.im.protocol.ModuleSendH5Card;
import com.taobao.daldafen.module.im.protocol.ModuleSendMessage;
import com.taobao.daldafen.module.im.protocol.ModuleTransferTask;
import com.taobao.qianniu.module.im.ui.message.SessionFlutterFragment;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;
import com.taobao.daldafen.module.im.utils.DeviceLogoutPendingCache;
import com.taobao.daldafen.module.im.utils.UtdidConflictDetectUtil;

import java.util.List;

public class BundleIM extends AbsBundle {
    private static final String TAG = "BundleIM";

    private BundleIM() {

    }

    /**
     * The instance is created when the nested Holder class is first loaded, which happens on the
     * first getInstance call.
     */
    public static BundleIM getInstance() {
        return Holder.instance;
    }

    @Override
    public String getName() {
        return "im";
    }

    @Override
    public void registerServices() {
        ServiceManager.getInstance().register(IOpenImService.class, OpenImServiceImpl.class);
    }

    @Override
    public void lazyInit(int type, Object obj) {
        // Only lazy-init type 1 registers the IM protocols; other types are ignored here.
        if (type == 1) {
            ProtocolRegistry.register("openChat", ModuleOpenChat.class);
            ProtocolRegistry.register("assignTask", ModuleAssignTask.class);
            ProtocolRegistry.register("openEmoticonStore", ModuleOpenEmoticonStore.class);
            ProtocolRegistry.register("openPublicComment", ModuleOpenPublicComment.class);
            ProtocolRegistry.register("openSelectComponent", ModuleOpenSelectComponent.class);
            ProtocolRegistry.register("openTribeChat", ModuleOpenTribeChat.class);
            ProtocolRegistry.register("openVideoChat", ModuleOpenVideoChat.class);
            ProtocolRegistry.register("selectPhotos", ModuleSelectPhotos.class);
            ProtocolRegistry.register("sendH5Card", ModuleSendH5Card.class);
            ProtocolRegistry.register("sendMessage", ModuleSendMessage.class);
            ProtocolRegistry.register("transferTask", ModuleTransferTask.class);
        }
    }

    @Override
    public void onAppCreate() {
        // These two steps run in every process; everything below is limited to the main process.
        SysUtil.init();
        DynamicModuleProxy.bindActivity(ChatActivity.class.getName(),
                ModuleCodeInfo.ROOT_QN_SESSION);

        final AppContext appContext = AppContext.getInstance();

        if (appContext.isMainProcess()) {
            // 初始化hermesDebug
            try {
                // Any failure while reading the runtime context is swallowed, so IM init still
                // proceeds with the debug flag left unchanged.
                RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
                ImLog.setDebug(runtimeContext.isDebug() || runtimeContext.isHttpsHook());
            } catch (Throwable e) {
            }

            // With the new initializer enabled, initImOld runs only as a fallback from onFail.
            // onFinish is empty, so on success initImOld is never run.
            if (IMInitializer.getInstance().isNewInitEnable()) {
                IMInitializer.getInstance().registerInitCallback(new IMInitializer.ImInitCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFail(){
                        initImOld(appContext);
                    }
                });
                IMInitializer.getInstance().init();

            } else {
                initImOld(appContext);
            }

            // mDefLang is seeded only in the main process. Elsewhere it stays null, so the first
            // onSwitchLanguage with a non-null lang counts as a change.
            mDefLang = LanguageHelper.getInstance().getDefaultLang();
        }

    }

    private void initImOld(AppContext appContext) {
        ImLog.d(TAG, "openIm onAppCreate start in MainProcess");
        // If the desktop service is absent, the session tab is silently not registered.
        IDesktopService iDesktopService = ServiceManager.getInstance().getService(IDesktopService.class);
        if (iDesktopService != null) {
            iDesktopService.registerTab(
                    ModuleCodeInfo.ROOT_QN_SESSION.getCode(),
                    SessionFlutterFragment.class,
                    MessageDesktopProxy.getInstance()
            );
        }
        ImLog.d(TAG, "openIm onAppCreate post");
        ImLog.d(TAG, "openIm onAppCreate execute");
        registerSettings();

        OpenIMManager.initEnv(appContext.getContext());

        // The three hints are registered after OpenIMManager.initEnv, and only if the hint service
        // resolves.
        IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
        if (hintService != null) {
            hintService.registerHint(new QnSessionBubble());
            hintService.registerHint(new WWChattingHint());
            hintService.registerHint(new WWNotification());
        }
        ImLog.d(TAG, "openIm onAppCreate end");
    }

    @Override
    public void onBeforeLogout(final Account account) {
        super.onBeforeLogout(account);
        if (account != null) {
            final String uId = account.getStrAliId();
            if (!TextUtils.isEmpty(uId)) {
                // The report is asynchronous. A null or false result stores the id as pending, and
                // onLoginSuccess clears that pending entry for the same id.
                SellerChatBiz.getInstance().deviceLogout(uId, (b, va) -> {
                    if ((b == null) || !b) {
                        //处理失败，添加到缓存中
                        DeviceLogoutPendingCache.savePending(uId);
                    }
                    ImUtils.monitorUT("DeviceLoginReportMonitor", new TrackMap("curAliId", uId)
                            .addMap("type", "logout")
                            .addMap("trackFrom", "BundleIMBeforeLogout")
                            .addMap("success", b != null && b)
                            .addMap("error", va != null ? va.getMessage() : ""));
                });
            }

            // This branch runs even when uId is empty or null, because only the device report is
            // guarded by the emptiness check.
            if (LoginStateChangeInterface.getInstance().isNewEnable()) {
                LoginStateChangeInterface.getInstance().onBeforeLogout(uId, account.getNick(), account.getLongNick(), account.getSurviveStatus());
            } else {
                // getSurviveStatus is null-checked before it is unboxed in the comparison.
                if (account.getSurviveStatus() != null && account.getSurviveStatus() == 2) {
                    //会话账号（非主账号）登出时，清掉浮球
                    FloatChatController.getInstance().destroy();
                }
                QNConversationManager.deleteAccountSession(uId);

                // Removes the two listeners that the legacy branch of onLoginSuccess adds, keeping
                // add and remove paired per account.
                ImEngine.withAliId(uId).getLoginService().removeLoginStatusChangeListener(HermesAuthLifeCycle.newContactSyncListener);
                ImEngine.withAliId(uId).getLoginService().removeLoginStatusChangeListener(HermesAuthLifeCycle.imSearchSyncListener);

            }
        }
    }


    @Override
    public void onLoginSuccess(final Account account) {
        super.onLoginSuccess(account);
        // 上报设备登录事件
        if (account != null && !TextUtils.isEmpty(account.getStrAliId())) {
            final String curAliId = account.getStrAliId();
            // Drops any pending logout stored by an earlier failed deviceLogout for this id before
            // reporting the new login.
            DeviceLogoutPendingCache.removePending(curAliId);
            SellerChatBiz.getInstance().deviceLogin(curAliId, (b, va) -> ImUtils.monitorUT("DeviceLoginReportMonitor", new TrackMap("curAliId", curAliId)
                    .addMap("type", "login")
                    .addMap("trackFrom", "BundleIMLogin")
                    .addMap("success", b != null && b)
                    .addMap("error", va != null ? va.getMessage() : "")));
        }
        // Only survive status 1 counts as a session account; a null status or a null account gives
        // false.
        boolean surviveAccount = account != null && account.getSurviveStatus() != null && (account.getSurviveStatus() == 1);
        if (account != null) {
            String aliId = account.getStrAliId();
            if (LoginStateChangeInterface.getInstance().isNewEnable()) {
                // A null survive status is passed as 0 on the new path.
                LoginStateChangeInterface.getInstance().onAccountLogin(aliId, account.getNick(), account.getLongNick(), account.getSurviveStatus() == null ? 0 : account.getSurviveStatus(), true, surviveAccount);
            } else {
                ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle.newContactSyncListener);
                ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle.imSearchSyncListener);

                // registerSettings(account) skips the settings entry for session accounts, that
                // is, status 1.
                registerSettings(account);
                QNConversationManager.getInstance().resetAccountSessions(account.getLongNick());

                CloudMeetingInterface.getInstance().initImSignalChannel(SourcingBase.getInstance().getApplicationContext(), account.getStrAliId());
            }
        }

        final boolean finalSessionAccount = surviveAccount;
        // The task runs off the calling thread under the "im" label, even when account is null.
        // The foreground-account selection happens only for non-null, non-session accounts.
        ThreadManager.getInstance().submit(() -> {
            OpenIMManager.getInstance().onPostLogin(account, finalSessionAccount);
            if (!finalSessionAccount && (null != account)) {
                OpenIMManager.getInstance().onForegroundAccountSelected(
                        account.getStrAliId(),
                        new TrackFrom("BundleIMLogin"));
            }
        }, "im", false);

        // These two calls run on the calling thread right after the submit, without waiting for
        // the background task.
        FlutterSearchHelper.triggerSync(true);

        UtdidConflictDetectUtil.updateConflict();
    }

    @Override
    public void onLogoutAll() {
        List<AccountInfo> loginList = MemberInterface.getInstance().getLoginAccountList();
        if (loginList != null && !loginList.isEmpty()) {
            for (AccountInfo login : loginList) {
                if (login != null && !TextUtils.isEmpty(login.aliId)) {
                    final String uId = login.aliId;
                    // Each logged-in account is reported on its own, and failures are stored as
                    // pending exactly as in onBeforeLogout.
                    SellerChatBiz.getInstance().deviceLogout(uId, (b, va) -> {
                        if ((b == null) || !b) {
                            //处理失败，添加到缓存中
                            DeviceLogoutPendingCache.savePending(uId);
                        }
                        ImUtils.monitorUT("DeviceLoginReportMonitor", new TrackMap("curAliId", uId)
                                .addMap("type", "logout")
                                .addMap("trackFrom", "BundleIMLogoutAll")
                                .addMap("loginCount", loginList.size())
                                .addMap("success", b != null && b)
                                .addMap("error", va != null ? va.getMessage() : ""));
                    });
                }
            }
        }
        if (LoginStateChangeInterface.getInstance().isNewEnable()) {
            LoginStateChangeInterface.getInstance().onLogoutAll();
        } else {
            FloatChatController.getInstance().destroy();
        }
        // super runs after the IM cleanup here, whereas the other overrides call super first.
        super.onLogoutAll();
    }

    /**
     * 切换账号时注册默认设置
     */
    @Override
    public void onSwitchAccount(Account account) {
        super.onSwitchAccount(account);
        if (LoginStateChangeInterface.getInstance().isNewEnable()) {
            // On the new path a null account becomes empty aliId and nick with survive false. Only
            // status 1 counts as survive.
            boolean survive = account != null && account.getSurviveStatus() != null && account.getSurviveStatus() == 1;
            String aliId = account == null ? "" : account.getStrAliId();
            String nick = account == null ? "" : account.getNick();

            LoginStateChangeInterface.getInstance().onSwitchAccount(aliId, nick, survive);

        } else {

            // On the legacy path a null account still reaches registerSettings, which then
            // registers the settings entry, but the foreground selection is skipped.
            registerSettings(account);
            if (account != null) {
                OpenIMManager.getInstance().onForegroundAccountSelected(account.getStrAliId(),
                        new TrackFrom("BundleIMSwitchAccount"));
            }
        }
    }

    private String mDefLang;

    private void updateImTranslateConfigWhenAppLanguageChanged(String aliId, TrackFrom trackFrom) {
        // The language cache reset happens synchronously on the calling thread. Only the
        // supported-language update is fired as a network async task.
        HermesUtils.resetUserLanguageCodeCache();
        Async.on(() -> {
            TranslateManagerImpl.updateTranslationSupportLanguage(aliId, true, trackFrom);
            return null;
        }).fireNetworkAsync();
    }


    @Override
    public void onSwitchLanguage(Account account, String lang) {
        super.onSwitchLanguage(account, lang);
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onSwitchLanguage. , lang=" + lang + ", defLang=" + mDefLang);
        }

        // TextUtils.equals treats two nulls as equal. For example, with mDefLang "en" and lang
        // "zh" the update fires and mDefLang becomes "zh"; a repeated "zh" then does nothing.
        if (!TextUtils.equals(lang, mDefLang)) {
            String aliId = null;
            if (account != null) {
                aliId = account.getStrAliId();
            }
            // aliId stays null without an account and is reported as "NoAccount".
            updateImTranslateConfigWhenAppLanguageChanged(aliId, new TrackFrom("onSwitchLanguage"));
            ImUtils.monitorUT("ImLoginMonitor",
                    new TrackMap("case", "BundleIMOnSwitchLanguage")
                            .addMap("lang", lang)
                            .addMap("selfAliId", aliId == null ? "NoAccount" : aliId));
        }
        // The new value is stored on every call, whether or not it changed.
        mDefLang = lang;
    }

    public static class Holder {
        static BundleIM instance = new BundleIM();
    }


    private void registerSettings(Account account) {
        boolean isSessionAccount = false;
        // A null account or a null survive status counts as not a session account, so the settings
        // entry is registered.
        if (account != null && account.getSurviveStatus() != null) {
            isSessionAccount = (account.getSurviveStatus() == 1);
        }

        if (!isSessionAccount) {
            registerSettings();
        }
    }

    private void registerSettings() {

        // Without a setting service nothing is registered, and the method returns quietly.
        ISettingService settingService = ServiceManager.getInstance().getService(ISettingService.class);
        if (settingService == null) {
            return;
        }
        final Context context = AppContext.getInstance().getContext();

        // The IM chat entry is registered under path "mine.ww" at index 18, using the icon font
        // and label resources.
        settingService.register(
                new SettingModule.Builder()
                        .setPath("mine.ww")
                        .setIndex(18)
                        .setIconFont(context.getString(R.string.ic_ww_setting))
                        .setNameRes(R.string.label_ww_chat)
                        .setAction(new ISettingAction() {
                    @Override
                    public void onAction(Context context, @NonNull SettingModule module) {

                        // The settings activity is started by package and class-name strings. It
                        // is passed the foreground account's user id as read at click time, not at
                        // registration time.
                        Utils.startActivity(context, "com.alibaba.icbu.app.seller", "com.taobao.qianniu.module.im.ui.setting.WxChatSettingActivity",
                                CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId());
                    }
                })
                        .build()
        );
    }

    @Override
    public void onBootUpgradeDB(int oldVersion, int newVersion) {
        // This only delegates to the base class; the IM bundle does no database upgrade work of
        // its own.
        super.onBootUpgradeDB(oldVersion, newVersion);
    }

    @Override
    public void onBootPluginReady() {
        // This only delegates to the base class, with no IM-specific work.
        super.onBootPluginReady();
    }
}
