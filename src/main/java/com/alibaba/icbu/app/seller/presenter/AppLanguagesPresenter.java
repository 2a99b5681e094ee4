/*
 * Offers to switch the app to the device language when that language has changed, differs from the
 * app's current setting and is supported. A locale maps to a lookup key made of its lower-cased
 * language, with the lower-cased country added for Chinese: zh_TW gives "zh-tw", fr_FR gives "fr".
 * noticeSwitchLanguage runs the checks in order and shows a non-cancelable confirm dialog. On OK
 * it saves and applies the chosen language, then restarts at MainActivity so every screen reloads.
 */
package com.alibaba.icbu.app.seller.presenter;

import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.constants.LanguageEnumSeller;
import com.alibaba.icbu.app.seller.util.SellerLanguageUtil;
import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.Locale;

/**
 * 通知语言框
 */
public class AppLanguagesPresenter {
    /**
     * 是否可设置该语言
     */
    public static boolean ifLanguageCanBeSet(Locale locale) {
        // Stays false for a null locale or an empty language code.
        boolean ifCanBeSet = false;
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            String language = locale.getLanguage().toLowerCase();
            // Chinese variants are told apart by country; other languages are looked up by
            // language alone.
            if (language.equals("zh")) {//中文语言加上国家
                language = language + "-" + locale.getCountry().toLowerCase();
            }
            ifCanBeSet = LanguageEnumSeller.getInstance().isLanguageSupported(language);
        }
        return ifCanBeSet;
    }

    /**
     * 获取系统语言对象
     */
    public static LanguageSetModel getLanguageEnumBySysLocale(Locale locale) {
        LanguageSetModel sysLangModel = null;
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            String language = locale.getLanguage().toLowerCase();
            if (language.equals("zh")) {//中文语言加上国家
                language = language + "-" + locale.getCountry().toLowerCase();
            }
            sysLangModel = LanguageEnumSeller.getInstance().getLangModelByName(language);
            // An unknown key falls back to the default model instead of returning the lookup's
            // null result.
            if (sysLangModel == null) {//不存在
                sysLangModel = LanguageEnumSeller.getInstance().getLangModelDefault();
            }
        } else {
            sysLangModel = LanguageEnumSeller.getInstance().getLangModelDefault();
        }
        return sysLangModel;
    }

    /**
     * 判断是否与目前app设置语言一致
     */
    private boolean ifLanguageDiff(Locale locale) {
        // Chinese is compared by the full locale string, so zh_CN and zh_TW count as different.
        // Other languages compare the language only, so en_US and en_GB count as the same.
        boolean ifDiff = true;
        LanguageSetModel appLanguage = LanguageEnumSeller.getInstance().getLangModelByName(
            LanguageInterface.getInstance().getAppLanguageSettingKey());
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {//中文判断是否与app设置语言一致
            if (locale.toString().equals(appLanguage.getLocale().toString())) {
                ifDiff = false;
            }
        } else {
            if (locale.getLanguage().equals(appLanguage.getLocale().getLanguage()))//非中文判断语言是否等于app设置语言一致
                ifDiff = false;
        }
        return ifDiff;
    }

    /**
     * 提示切换语言
     */
    public void noticeSwitchLanguage(final Activity activity) {
        // Any exception from the checks or the dialog setup is caught and printed, so the calling
        // activity carries on.
        if (activity != null) {//提示切换语言
            try {
                Locale sysLocale = Locale.getDefault();
                // The dialog appears only when all four checks pass, and they are evaluated in
                // this order.
                if (sysLocale != null
                    && LanguageInterface.getInstance().ifSysLanguageChanged(sysLocale)
                    && ifLanguageDiff(sysLocale)
                    && AppLanguagesPresenter.ifLanguageCanBeSet(sysLocale)) {
                    // Resolves the model whose name goes into the dialog title and is saved if the
                    // user confirms.
                    final LanguageSetModel lang = getLanguageEnumBySysLocale(sysLocale);
                    DialogConfirm dialog = new DialogConfirm(activity);
                    dialog.setCustomTitle(activity.getString(R.string.multilanguage_toast_changetomulti) + ": " + lang.getLanguageName());
                    dialog.hideTextContent();
                    // Not cancelable, so the user has to choose between Cancel and OK.
                    dialog.setCancelable(false);
                    dialog.setCancelLabel(activity.getString(R.string.common_cancel));
                    dialog.setConfirmLabel(activity.getString(R.string.common_ok));
                    dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            // Only the positive button acts; Cancel closes the dialog without
                            // saving anything.
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                // The setting is saved and applied before the restart, so the
                                // relaunched screens start in the new language.
                                SellerLanguageUtil.saveSellerAppLanguageSetting(AppContext.getInstance().getContext().getApplicationContext(), lang);
                                LanguageInterface.getInstance().setAppLanguage(activity.getApplicationContext(), lang);
                                restartApplication(activity);
                            }
                        }
                    });
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重启app
     */
    private void restartApplication(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task and makes MainActivity its
        // new root. EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
