/*
 * Decides whether the privacy consent dialog must be shown and records consent, keeping one
 * boolean under KEY_IS_AGREE_PRIVACY in the privacy_file preferences. isNeedShowPrivacyDialog
 * reads that flag and agreePrivacy sets it. The three class getters tell the privacy library which
 * activities host startup, the dialog and the main screen.
 */
package com.alibaba.icbu.app.seller.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.intl.privacy.interfaces.PrivacyControlInterface;
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.daldafen.launcher.business.splash.InitActivity;

import java.util.Locale;

public class PrivacyControlImpl implements PrivacyControlInterface {

    private static final String TAG = "PrivacyControlImpl";

    private static final String SP_FILE_NAME = "privacy_file";
    private static final String KEY_IS_AGREE_PRIVACY = "KEY_IS_AGREE_PRIVACY";

    /**
     * Any failure while reading preferences counts as not agreed, so the dialog is shown again
     * rather than skipped.
     */
    private static boolean isAgreePrivacy(Context context) {
        boolean isAgreePrivacy = false;

        try{
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, SP_FILE_NAME);
            isAgreePrivacy = sp.getBoolean(KEY_IS_AGREE_PRIVACY, false);
        }catch (Throwable e){
            isAgreePrivacy = false;
        }
        return isAgreePrivacy;
    }

    private static boolean isChineseLocale() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        }else {
            locale = Resources.getSystem().getConfiguration().locale;
        }

        if (locale != null && ! TextUtils.isEmpty(locale.getCountry()) && locale.getCountry().equalsIgnoreCase("cn")) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void agreePrivacy(Context context) {
        // commit writes synchronously, so a check made right after this returns already sees true.
        // A failed write is only printed, and consent stays unrecorded.
        try{
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, SP_FILE_NAME);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(KEY_IS_AGREE_PRIVACY, true);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isNeedShowPrivacyDialog(Context context) {
        // When the runtime context reports isAAB as true, this returns false without reading the
        // stored flag. Otherwise the dialog is needed until agreePrivacy has stored true.
        boolean isGooglePlayChannel = !(SourcingBase.getInstance().getRuntimeContext().isAAB());

        if (!isGooglePlayChannel) {
            return false;
        }
        boolean isAgreePrivacy = isAgreePrivacy(context);
        return ! isAgreePrivacy;
    }

    @Override
    public Class<?> getDefaultMainActivityClass() {
        return InitActivity.class;
    }

    @Override
    public Class<?> getPrivacyDialogActivityClass() {
        return PrivacySupplierDialogActivity.class;
    }

    @Override
    public Class<?> getPrivacyStartupActivityClass() {
        return PrivacySupplierStartupActivity.class;
    }

}
