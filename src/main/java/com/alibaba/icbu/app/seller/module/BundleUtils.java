/*
 * Adds entries to the settings screen through ISettingService; each entry is a SettingModule with
 * a path, an index, a label or icon, and an action that runs when the entry is tapped.
 * registerSettingBundle is the entry point. It registers the profile and help entries through
 * registerProfileSettingBundle, then the language and feedback entries, and finally drops the
 * "mine.account" entry. Plugin actions serialize a JSON client info into an "openPlugin" protocol
 * URI and run it for the foreground account. When ISettingService cannot be found, both methods
 * return without registering anything.
 */
package com.alibaba.icbu.app.seller.module;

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
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.controller.accountinfo.IcbuAccountInfoController;
import com.taobao.daldafen.icbu.global.IGetIcbuAccountListener;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;
import com.taobao.daldafen.module.settings.bussiness.view.language.SelectLanguageActivity;

public class BundleUtils {

    /**
     * Builds the profile and help entries from account info that may be null. With null info, the
     * profile subtitle is null and the help entry falls back to the default plugin key. On a cache
     * miss, the method can run twice for the same paths: first with null, then with fetched info.
     */
    public static void registerProfileSettingBundle(AccountInfoIcbu accountInfoIcbu) {
        ISettingService service = ServiceManager.getInstance().getService(ISettingService.class);
        if (service == null) {
            return;
        }
        //公司名字
        String subName = accountInfoIcbu != null ? accountInfoIcbu.companyName : null;
        // Profile entry at index 16 under "mine_base", with the company name as its subtitle.
        SettingModule personalInfo = new SettingModule.Builder()
                .setPath("mine_base")
                .setIndex(16)
                .setSubName(subName)
                .setAction(new ISettingAction() {
                    @Override
                    public void onAction(Context context, @NonNull SettingModule settingBundle) {
                        JSONObject clientInfo = new JSONObject();
                        clientInfo.put("appkey", "<profile-plugin-appkey>");
                        //用户信息
                        JSONObject pageInfo = new JSONObject();
                        pageInfo.put("url", "qap:///myProfile.js");
                        clientInfo.put("page", pageInfo.toString());
                        Uri onlineUri = UniformUri.buildProtocolUri("openPlugin",
                                clientInfo.toString(),
                                "qn.mobileCommon.0.0");
                        // The user id is read when the entry is tapped, so the plugin opens for
                        // whichever account is in the foreground at that moment.
                        UniformUriExecutor.create().execute(onlineUri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                    }
                })
                .build();
        service.register(personalInfo);

        String helpAppKey;
        // Only non-null info with isOverseaUser set picks the oversea key; unknown accounts get
        // the default help plugin.
        if (accountInfoIcbu == null || !accountInfoIcbu.isOverseaUser) {
            helpAppKey = "<help-plugin-appkey>";
        } else {
            helpAppKey = "<oversea-help-plugin-appkey>";
        }
        SettingModule help = new SettingModule.Builder()
                .setPath("mine.assist")
                .setIndex(32)
                .setDescription(0)
                .setIconFont(AppContext.getInstance().getContext().getString(R.string.ic_barrage_fill))
                .setNameRes(R.string.asc_feedback_setting_help)
                .setAction(new ISettingAction() {
                    @Override
                    public void onAction(Context context, @NonNull SettingModule settingBundle) {
                        JSONObject clientInfo = new JSONObject();
                        // The key was fixed when this module was built, so a later registration
                        // with fetched info is what changes it.
                        clientInfo.put("appkey", helpAppKey);
                        // Unlike the profile entry, no page is given; the plugin opens by key
                        // alone.
                        Uri onlineUri = UniformUri.buildProtocolUri("openPlugin",
                                clientInfo.toString(),
                                "qn.mobileCommon.0.0");
                        UniformUriExecutor.create().execute(onlineUri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                    }
                })
                .build();
        service.register(help);
    }

    public static void registerSettingBundle(long userId) {
        ISettingService service = ServiceManager.getInstance().getService(ISettingService.class);
        if (service == null) {
            return;
        }

        AccountInfoIcbu accountInfoIcbu = IcbuAccountManager.getInstance().getIcbuAccountInfoFromCache(userId);
        // Registering right away, even with null info, makes the entries visible before any
        // network round trip. The callback below registers them again with the fetched info.
        registerProfileSettingBundle(accountInfoIcbu);
        if (accountInfoIcbu == null) {
            IcbuAccountInfoController.getInstance().getAccountInfo(userId, new IGetIcbuAccountListener() {
                @Override
                public void getIcbuAccount(AccountInfoIcbu accountInfo) {
                    registerProfileSettingBundle(accountInfo);
                }
            }, false);
        }

        SettingModule language = new SettingModule.Builder()
                .setPath("mine.language")
                .setIndex(21)
                .setIconFont(AppContext.getInstance().getContext().getString(R.string.ic_int_fill))
                .setNameRes(R.string.setting_mine_language_title)
                .setAction(new ISettingAction() {
                    @Override
                    public void onAction(Context context, @NonNull SettingModule settingBundle) {
                        Intent intent = new Intent(context, SelectLanguageActivity.class);
                        // The activity is started from the application context rather than the
                        // tapped context, and a non-activity context needs a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getInstance().getContext().startActivity(intent);
                    }
                })
                .build();
        service.register(language);

        SettingModule feedback = new SettingModule.Builder()
                .setPath("mine.feedback")
                .setIndex(33)
                .setIconFont(AppContext.getInstance().getContext().getString(R.string.ic_brush_fill))
                .setNameRes(R.string.asc_feedback_setting_feedback)
                .setAction(new ISettingAction() {
                    @Override
                    public void onAction(Context context, @NonNull SettingModule settingBundle) {
                        // The tapped context is cast to an Activity to open the feedback scene.
                        Feedback.getInstance().open(new SceneParam((Activity) context, ""));
                    }
                })
                .build();
        service.register(feedback);
        // Runs after the new entries are registered, so the settings list ends without the
        // "mine.account" entry.
        service.unRegister("mine.account");
    }
}
