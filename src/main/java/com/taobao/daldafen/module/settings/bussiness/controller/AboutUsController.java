/*
 * Backs the about screen. It looks up a plug-in and runs a protocol URL using the fore account's
 * user id, reads the app version string, and fills the configured permission-protocol URL template
 * with a code for the current language.
 */
package com.taobao.daldafen.module.settings.bussiness.controller;

import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;

public class AboutUsController extends BaseController {

    /**
     * Captured once, when the controller is created.
     */
    ConfigManager mConfigManager = ConfigManager.getInstance();


    /**
     * The plug-in of the appkey among the fore account's plug-ins, or null.
     */
    public Plugin getPluginByAppKey(String appKey) {
        long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        return PluginRepository.getInstance().queryPluginByAppkey(userId, appKey);
    }

    /**
     * Runs a protocol url (as typed in the debug settings) for the fore account.
     */
    public void testProtocol(String url) {
        // A null, empty or whitespace-only URL is ignored. Otherwise the trimmed text is parsed,
        // so surrounding spaces never reach Uri.parse.
        if (url == null || url.trim().length() == 0) {
            return;
        }
        long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        UniformUriExecutor.create().execute(Uri.parse(url.trim()), UniformCallerOrigin.QN, userId, null);
    }

    /**
     * 获取版本号
     * @return String
     */
    public String getVersionName() {
        String versionName = ConfigManager.getVersionString();

        return versionName;
    }

    public String getPermissionUrl() {
        String language = LanguageHelper.getInstance().getDefaultLang();
        String languageCode ;
        // The language mapping gives EN "en" and ZT "zh-Hant". Any other value, null included,
        // gives "zh-Hans".
        if(LanguageCode.EN.lang.equals(language)){
            languageCode = "en";
        }else if(LanguageCode.ZT.lang.equals(language)){
            languageCode = "zh-Hant";
        }else {
            languageCode = "zh-Hans";
        }
        // The template is read from config key USE_PERMISSION_PROTOCAL_URL, and String.format
        // inserts the language code, so the template must hold a matching format specifier.
        return String.format(mConfigManager.getString("USE_PERMISSION_PROTOCAL_URL"),languageCode);
    }
}
