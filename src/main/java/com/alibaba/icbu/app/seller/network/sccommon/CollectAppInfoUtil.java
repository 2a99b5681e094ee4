/*
 * Gathers device, locale, network, channel and app version details, fills a CollectAppInfoHttpTask
 * with them and runs it asynchronously. Account ids are added from three stored tokens, each only
 * when present and not blank. The app language is also handed to AppCollectedInfoUtil before the
 * request goes out.
 */
package com.alibaba.icbu.app.seller.network.sccommon;

import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.language.LanguageSettingUtil;
import android.content.Context;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.constants.LanguageEnumSeller;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.util.AndroidUtil;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;

import java.util.Locale;

public class CollectAppInfoUtil {

  public static void collectAppInfo(Context context) {
    TelephoneInfoHelper telephoneHelper = TelephoneInfoHelper.getTelephoneHelper();
    Locale locale = Locale.getDefault();
    // The app language comes from the saved language setting key mapped to a language model's
    // locale, not from the device default, so it can differ from the system language sent below.
    String sAppLanguage = LanguageEnumSeller.getInstance().getLangModelByName(LanguageSettingUtil.getAppLanguageSettingKey()).getLocale().toString();
    AppCollectedInfoUtil.setLanguageSetting(sAppLanguage);
    CollectAppInfoHttpTask collectAppInfoHttpTask = new CollectAppInfoHttpTask();
    // Lower-casing with Locale.ENGLISH keeps the result independent of the device locale, so
    // ANDROID becomes android even under a Turkish locale.
    collectAppInfoHttpTask.setTerminalType("ANDROID".toLowerCase(Locale.ENGLISH))
      .setCountryCode(locale.getCountry().toLowerCase(Locale.ENGLISH))
      .setNetwork(NetworkInfoHelper.getNetworkType(context.getApplicationContext()))
      .setDeviceModel(telephoneHelper.getMtype())
      .setScreenHeight(telephoneHelper.getScreenHeight())
      .setScreenWidth(telephoneHelper.getScreenWidth())
      .setChannelId(AndroidUtil.getChannel(context.getApplicationContext()))
      .setDpScaling(telephoneHelper.getDisplayDensity())
      .setOsVersion(telephoneHelper.getOsVersion())
      .setSysLanguage(locale.toString())
      .setAppLanguage(sAppLanguage)
      .setTimeZone(AndroidUtil.getTimeZone())
      .setDeviceIdZone(telephoneHelper.getDeviceId())
      .setversionCodeZone(String.valueOf(AndroidUtil.getVerCode(context)));

    // The master token's resourceOwnerId becomes loginId, the ICBU token's aliId becomes aliId and
    // the Taobao token's aliId becomes taobaoAliId.
    OAuthToken token = Global.getTokenStore().findTokenByType(OAuthToken.TYPE_MASTER);
    if (token != null && !StringUtil.isBlank(token.resourceOwnerId)) {
      collectAppInfoHttpTask.setLoginId(token.resourceOwnerId);
    }
    token = Global.getTokenStore().findTokenByType(OAuthToken.TYPE_ICBU);
    if (token != null && !StringUtil.isBlank(token.aliId)) {
      collectAppInfoHttpTask.setAliId(token.aliId);
    }
    token = Global.getTokenStore().findTokenByType(OAuthToken.TYPE_TAOBAO);
    if (token != null && !StringUtil.isBlank(token.aliId)) {
      collectAppInfoHttpTask.setTaobaoAliId(token.aliId);
    }
    collectAppInfoHttpTask.doAsyncTask();
  }
}
