/*
 * Provides two static helpers for member data. One sends a synchronous, login-requiring Mtop POST
 * call that asks for another account's contact details and parses the reply into a ContactInfo. It
 * returns null when the request throws, the API reports failure or parsing fails. The other picks
 * one of two privacy-agreement page addresses from the app's language setting, with the system
 * locale as a fallback.
 */
package com.alibaba.icbu.alisupplier.member;

import android.alibaba.member.sdk.pojo.ContactInfo;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

import java.util.Locale;

public class BizMember {

    public static ContactInfo getAccountInfoByRelation(String loginId) {

        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.getAccountInfoByRelationNew", "1.1", "POST");
        wrapper.addRequestParameters("targetLoginId", loginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;

        MtopResponseWrapper mtopResponse = null;
        try {
            // An MtopException leaves mtopResponse null, and the check below turns that into a
            // null result. No separate error value is returned.
            mtopResponse = MtopClient.syncRequest(wrapper, MtopResponseWrapper.class);
        } catch (MtopException e) {
            e.printStackTrace();
        }

        if (mtopResponse == null || !mtopResponse.isApiSuccess()) {
            return null;
        }

        try {
            // Any parse exception is printed and swallowed, so callers only ever see a ContactInfo
            // or null.
            return mtopResponse.parseResponseDataAsObject(ContactInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPrivacyProtocol(Context context) {
        String langCode = null;
        try {
            LanguageSetModel setting = null;
            if (LanguageInterface.getInstance() != null) {
                setting = LanguageInterface.getInstance().getAppLanguageSetting();
            }
            if (setting != null) {
                langCode = setting.getLanguage();
            }
            // A missing, empty or blank app setting falls back to the system locale. On API 24 and
            // above, the first entry of the locale list is used instead of the older single locale
            // field.
            if (langCode == null || langCode.trim().length() == 0) {
                Locale locale = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                } else {
                    locale = Resources.getSystem().getConfiguration().locale;
                }
                langCode = locale.getLanguage();
            }
        } catch (Throwable e) {
        }

        // Locale.getLanguage gives a bare code such as "zh", so the region forms only match values
        // from the app setting. If any Throwable hits before langCode is set, langCode stays null
        // and the first address is chosen. For example, an app setting of "zh_TW" picks the first
        // address, and a system locale of en-US gives "en", which picks the second.
        if (langCode == null || "zh".equalsIgnoreCase(langCode) || "zh_CN".equalsIgnoreCase(langCode) || "zh_TW".equalsIgnoreCase(langCode)) {
            return "https://terms.alicdn.com/legal-agreement/terms/privacy/20221109150553979/20221109150553979.html"; // 中文
        }
        return "https://terms.alicdn.com/legal-agreement/terms/privacy/20221021115240862/20221021115240862.html"; // 英文
    }
}
