/*
 * Adds entries to the "mine" settings menu through an ISettingService looked up from
 * ServiceManager. Each entry is a SettingModule with a path, an index, a name or icon, and an
 * ISettingAction that runs when the entry is tapped. registerSettingsForAccountId is the entry
 * point. It first registers the account-dependent entries from cached account info, and on a cache
 * miss it fetches the info and registers those entries again when the callback arrives. It then
 * adds the language and feedback entries and removes "mine.account". If the service is absent,
 * each method returns without registering anything.
 */
package com.taobao.daldafen.icbu.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.feedback.Feedback;
import com.alibaba.feedback.bean.SceneParam;
import com.alibaba.icbu.alisupplier.api.mine.ISettingAction;
import com.alibaba.icbu.alisupplier.api.mine.ISettingService;
import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.controller.accountinfo.IcbuAccountInfoController;
import com.taobao.daldafen.icbu.global.IGetIcbuAccountListener;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;
import com.taobao.daldafen.module.settings.bussiness.view.language.SelectLanguageActivity;

public class BundleUtils {

    static {
        ReportUtil.by(-528880484);
    }

    /**
     * 注册账号维度的设置项
     */
    public static void registerAccountSettings(AccountInfoIcbu accountInfoIcbu) {
        // Both methods look the service up on every call instead of holding on to it.
        ISettingService iSettingService = ServiceManager.getInstance().getService(ISettingService.class);
        if(iSettingService==null){
            return;
        }
        // The company name appears as the entry's sub name. It is null when there is no account
        // info.
        String subName = accountInfoIcbu != null ? accountInfoIcbu.companyName : null;

        // Adds a profile entry at path "mine_base", index 16. Tapping it opens a plugin through an
        // "openPlugin" protocol URI whose JSON arguments carry an appkey and a page.
        iSettingService.register(new SettingModule.Builder().setPath("mine_base").setIndex(16)
                .setSubName(subName)
                .setAction(new ISettingAction() {
                    @Override
                    public void onAction(Context context, @NonNull SettingModule settingModule) {
                        JSONObject json = new JSONObject();
                        json.put("appkey", "YOUR_PROFILE_APP_KEY");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("url", "qap:///myProfile.js");

                        // page is stored as the text of the inner JSON object, so the outer JSON
                        // holds an escaped JSON string rather than a nested object.
                        json.put("page", jsonObject.toString());
                        Uri workbenchAppUri = UniformUri.buildProtocolUri("openPlugin", json.toString(), "qn.mobileCommon.0.0");
                        // The user id is read from AccountManager when the entry is tapped, not
                        // taken from the account used at registration.
                        UniformUriExecutor.create().execute(workbenchAppUri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                    }
                })
                .build());

        // Chosen once, at registration. The oversea key is used only when account info exists and
        // isOverseaUser is true; null info falls back to the regular help key. The value is
        // effectively final, so the action below can capture it.
        String appKey = (accountInfoIcbu == null || !accountInfoIcbu.isOverseaUser) ? "YOUR_HELP_APP_KEY" : "YOUR_OVERSEA_HELP_APP_KEY";

        iSettingService.register(new SettingModule.Builder().setPath("mine.assist").setIndex(32)
                .setDescription(0)
                .setIconFont(AppContext.getInstance().getContext().getString(R.string.ic_barrage_fill))
                .setNameRes(R.string.asc_feedback_setting_help)
                .setAction(new ISettingAction() {
                    @Override
                    public void onAction(Context context, @NonNull SettingModule settingModule) {
                        JSONObject json = new JSONObject();
                        json.put("appkey", appKey);

                        Uri workbenchAppUri = UniformUri.buildProtocolUri("openPlugin", json.toString(), "qn.mobileCommon.0.0");
                        UniformUriExecutor.create().execute(workbenchAppUri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                    }
                })
                .build());
    }

    /**
     * 注册设置菜单
     *
     * @param accountId 当前登录账号
     */
    public static void registerSettingsForAccountId(final long accountId) {

        ISettingService iSettingService = ServiceManager.getInstance().getService(ISettingService.class);
        if(iSettingService==null){
            return;
        }

        // Reads only the cache. The result may be null if this account's info has not been loaded
        // yet.
        AccountInfoIcbu accountInfoIcbu = IcbuAccountManager.getInstance().getIcbuAccountInfoFromCache(accountId);

        // Registers at once, even with null info, so the entries exist without waiting for a
        // fetch.
        registerAccountSettings(accountInfoIcbu);

        if (accountInfoIcbu == null) {
            // On a cache miss, fetches the account info and runs registerAccountSettings a second
            // time with the result. The listener's parameter shadows the outer variable.
            IcbuAccountInfoController.getInstance().getAccountInfo(accountId, new IGetIcbuAccountListener() {
                @Override
                public void getIcbuAccount(AccountInfoIcbu accountInfoIcbu) {
                    registerAccountSettings(accountInfoIcbu);
                }
            }, false);
        }

        //切换语言
        iSettingService.register(new SettingModule.Builder().setPath("mine.language").setIndex(21)
                .setIconFont(AppContext.getInstance().getContext().getString(R.string.ic_int_fill))
                .setNameRes(R.string.setting_mine_language_title)
                .setAction(new ISettingAction() {
                    @Override
                    public void onAction(Context context, @NonNull SettingModule settingModule) {
                        Intent alibabaintent = new Intent(context, SelectLanguageActivity.class);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                        // non-Activity context, and the next line uses the application context.
                        alibabaintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getInstance().getContext().startActivity(alibabaintent);
                    }
                })
                .build());

        //意见反馈
        iSettingService.register(new SettingModule.Builder().setPath("mine.feedback").setIndex(33)
                .setIconFont(AppContext.getInstance().getContext().getString(R.string.ic_brush_fill))
                .setNameRes(R.string.asc_feedback_setting_feedback)
                .setAction(new ISettingAction() {
                    @Override
                    public void onAction(Context context, @NonNull SettingModule settingModule) {
                        // Casts context to Activity, so the action must be invoked with an
                        // Activity context, or it throws ClassCastException.
                        Feedback.getInstance().open(new SceneParam((Activity) context, ""));
                    }
                })
                .build());

        // Runs after the other entries are registered and removes any entry at path "mine.account"
        // from the menu.
        iSettingService.unRegister("mine.account");
    }
}
