/*
 * Implements ILanguage as a singleton created the first time getInstance loads Holder. Reads go
 * through getDefaultLang, which rereads the stored default on each call and falls back to the
 * supported Android system language. Writes go to PriviVel keys, and changeContextLanguage pushes
 * a Locale into a Context's Resources configuration. On start, checkSystemDefaultLanguage compares
 * the stored system language with the current one; on first run or on a change it can expire
 * account sessions and relocalize the app context. It also holds the nine built-in languages and
 * the LanguageChangedListeners that notifyLanguageChanged calls.
 */
package com.alibaba.icbu.alisupplier.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.language.ILanguage;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.intl.android.i18n.base.LanguageChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Singleton that resolves the app language from a user-chosen default, per-site account languages
 * and the last seen system language. All of these are kept in global PriviVel storage.
 */
public class LanguageHelper implements ILanguage {

    private static final String KEY_SYSTEM_LANG = "key_system_lang";
    private static final String KEY_DAFAULT_LANG = "key_default_lang";
    /**
     * Per-site keys are this prefix plus the user site, e.g. site 4 gives key_account_lang_4.
     */
    private static final String KEY_ACCOUNT_LANG = "key_account_lang_";

    /**
     * get and saveUserSwitchLang use it with no suffix, so one value is shared by all accounts.
     */
    private static final String KEY_ACCOUNT_USER_SWITCH_LANG = "key_account_user_switch_lang_";
    /**
     * Only this exact site string counts as supporting a language switch; see isSupportSwitchLang.
     */
    private final static String SUPPORTED_SWITCH_LANG_SITE = "4";

    private static final String TAG = "LanguageHelper";

    /**
     * Cache set by saveDefaultLang and checkSystemDefaultLanguage, but getDefaultLang overwrites
     * it from storage on every call.
     */
    private String defaultLang;

    private List<LanguageCode> mInnerSupportList;

    /**
     * Changed and iterated without synchronization; a listener must not register or unregister
     * from inside onLanguageChanged, since notifyLanguageChanged walks this list directly.
     */
    private ArrayList<LanguageChangedListener> mLanguageChangedListeners = new ArrayList<>();

    public static final class Holder {
        private static LanguageHelper languageHelper = new LanguageHelper();
        private Holder() {}
    }

    public static LanguageHelper getInstance() {
        return LanguageHelper.Holder.languageHelper;
    }

    private LanguageHelper() {
        mInnerSupportList = new ArrayList<LanguageCode>(5);
        defaultLang = null;
        initInnerSupportList();
    }

    @Override
    public void changeSystemLanguage(String targetLang) {
        Context context = CoreApiImpl.getInstance().getContext();
        changeContextLanguage(context, targetLang);
    }

    @Override
    public String getAccountLang(IAccount account) {
        if (account == null || account.getUserSite() == null) {
            // With no account or no site, the app-wide default stands in for the per-site
            // language.
            return getDefaultLang();
        }
        return getAccountLang(String.valueOf(account.getUserSite()));
    }

    @Override
    public String getAccountLang(String userSite) {
        // A stored per-site language wins; otherwise site "4" takes the stored system language,
        // possibly empty if none was saved, and every other site gets LanguageCode.ZH.
        String accountLang = PriviVel.global(false).getString(KEY_ACCOUNT_LANG + userSite, "");
        if (StringUtils.isEmpty(accountLang)) {
            accountLang = getAccountSupportedLang(userSite);
        }

        LogUtil.i(TAG, "站点：" + userSite +" 语言为：" + accountLang);
        return accountLang;
    }

    @Override
    public String getDefaultLang() {
        initFaultLang();
        LogUtil.i(TAG, "千牛当前默认语言为：" + defaultLang);
        return defaultLang;
    }

    @Override
    public String getDefaultLocale() {
        // Passes the JVM default Locale as LanguageCode's fallback and returns the chosen Locale's
        // toString form.
        Locale local = LanguageCode.localeFromLanguage(getDefaultLang(), Locale.getDefault());
        return local.toString();
    }

    public List<LanguageCode> getInnerSupportList() {
        // Returns the live list, so changes made by callers affect every later lookup, including
        // getSupportedAndroidSystemLang.
        return mInnerSupportList;
    }

    @Override
    public String getQAPLanguageCode(String lang) {
        return LanguageCode.localeFromLanguage(lang, Locale.US).toString();
    }

    @Override
    public List<LanguageCode> getSupportedList() {
        return getInnerSupportList();
    }

    @Override
    public String getSupportedAndroidSystemLang() {
        // Matches the context's upper-case code case-insensitively against the built-in codes,
        // e.g. a zh_TW system gives ZT, which matches "zt"; a language outside the nine, such as
        // French, returns LanguageCode.EN's code.
        String defaultLang = LanguageUtils.getSystemLanguage();
        for (LanguageCode supportedLanguage : mInnerSupportList) {
            if (supportedLanguage.lang.equalsIgnoreCase(defaultLang)) {
                return supportedLanguage.lang;
            }
        }
        return LanguageCode.EN.lang;
    }

    @Override
    public String getSystemLang() {
        return PriviVel.global(false).getString(KEY_SYSTEM_LANG, "");
    }

    @Override
    public String getUserSwitchLang() {
        return PriviVel.global(false).getString(KEY_ACCOUNT_USER_SWITCH_LANG, "");
    }

    @Override
    public boolean isChinese() {
        return LanguageCode.ZH.equalLang(getDefaultLang());
    }

    /**
     * On API 24 and above it creates and destroys a throwaway WebView on the app context; any
     * Throwable is logged and swallowed.
     */
    public void checkWebView() {
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }
        try {
            Context context = CoreApiImpl.getInstance().getContext();
            WebView webView = new WebView(context);
            webView.destroy();
        } catch (Throwable e) {
            LogUtil.w(TAG, e.getMessage(), e);
        }
    }

    @Override
    @UiThread
    public String checkSystemDefaultLanguage(boolean cache, boolean needKillLogin) {
        //启动逻辑处理

        String systemRealLang = checkSystemLanguage();
        if (!cache)
        {
            return systemRealLang;
        }

        String systemOldLang = getSystemLang();
        LogUtil.w(TAG, "保存的系统语言为：" + systemOldLang);

        //首次启动时，systemCache为空，
        if (StringUtils.isEmpty(systemOldLang)) {
            LogUtil.w(TAG, "首次启动时，系统语言为：" + systemRealLang);
            if (!LanguageCode.ZH.equalLang(systemRealLang)) {
                if (needKillLogin) {
                    clearAccountLoginStatus();
                }
                changeSystemLanguage(systemRealLang);
            }
        } else if (!systemOldLang.equals(systemRealLang)) {
            LogUtil.w(TAG, "非首次启动时，系统语言为：" + systemRealLang);
            if (needKillLogin) {
                clearAccountLoginStatus();
            }
            changeSystemLanguage(systemRealLang);
        }
        defaultLang = systemRealLang;
        // Saving the current value makes the next launch compare against it, so each system change
        // is acted on once.
        saveSystemLang(systemRealLang);
        return systemRealLang;
    }

    @Override
    public String checkSystemLanguage() {
        // Because the default falls back to the system language when nothing is saved, the context
        // changes here only after the user has saved a different default; the system language is
        // returned either way.
        String linLang = getDefaultLang();
        String systemLang = getSupportedAndroidSystemLang();
        LogUtil.w(TAG, "Android系统语言为：" + systemLang);

        if (StringUtils.isNotEmpty(linLang) && !linLang.equals(systemLang)) {
            LogUtil.w(TAG, "用户设置千牛的语言为：" + linLang);

            changeSystemLanguage(linLang);
        }
        return systemLang;
    }

    @Override
    public boolean isSupportSwitchLang(IAccount account) {
        if (account == null) {
            return false;
        }

        return isSupportSwitchLang(String.valueOf(account.getUserSite()));
    }

    @Override
    public boolean isSupportSwitchLang(String userSite) {
        if (SUPPORTED_SWITCH_LANG_SITE.equals(userSite)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void checkContextDefaultLanguage(Context context, IAccount account) {
        String accountLang = getAccountLang(account);
        if (context == null) {
            return;
        }
        String contextLang = LanguageUtils.getContextLanguage(context);
        // Relocalizes the context only when its language code differs from the account's, so
        // repeat calls with no change leave the Resources untouched.
        if (!StringUtils.equals(accountLang, contextLang)) {
            LogUtil.w(TAG, "语言切换时切换context的语言配置：" + accountLang);
            changeContextLanguage(context, accountLang);
        }
    }

    /**
     * Passes Locale.US as LanguageCode's fallback; updateConfiguration changes the context's
     * Resources in place, so later lookups through it use the new locale. Null resources or
     * configuration leave it unchanged.
     */
    private void changeContextLanguage(Context context, String targetLang) {
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }

        Configuration config = resources.getConfiguration();
        if (config == null) {
            return;
        }


        Locale target = LanguageCode.localeFromLanguage(targetLang, Locale.US);
        config.setLocale(target);

        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Marks the session expired for each account returned by queryAccountList(2), so those users
     * must log in again; a null or empty list does nothing.
     */
    private void clearAccountLoginStatus() {
        IAccountBehalf accountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();

        List<Account> accountList = CoreApiImpl.getInstance().getAccountBehalfImpl().queryAccountList(2);

        if (accountList != null && accountList.size() > 0) {
            for (IAccount ac : accountList) {
                LogUtil.w(TAG, "覆盖安装时前台账号登录jdysession过期：" + ac.getLongNick());
                accountBehalf.setSessionExpire(ac.getUserId());
            }
        }
    }

    private String getAccountSupportedLang(String userSite) {
        if (isSupportSwitchLang(userSite)) {
            return getSystemLang();
        }
        return LanguageCode.ZH.lang;
    }

    /**
     * A read that throws is treated like a missing value, and an empty value falls back to the
     * supported system language.
     */
    private void initFaultLang() {
        try {
            defaultLang = PriviVel.global(false).getString(KEY_DAFAULT_LANG, "");
        } catch (Exception ignore) {
            // ignore
        }

        if (StringUtils.isEmpty(defaultLang)) {
            defaultLang = getSupportedAndroidSystemLang();
        }
        LogUtil.i(TAG, "千牛设置的语言为：" + defaultLang);

    }

    /**
     * Nine fixed entries; their lang codes are the values that getSupportedAndroidSystemLang
     * matches against and returns.
     */
    private void initInnerSupportList() {
        mInnerSupportList.add(new LanguageCode("zh", "简体中文", Locale.SIMPLIFIED_CHINESE));
        mInnerSupportList.add(new LanguageCode("zt", "繁體中文", Locale.TRADITIONAL_CHINESE));
        mInnerSupportList.add(new LanguageCode("en", "English", Locale.US));
        mInnerSupportList.add(new LanguageCode("vi", "Tiếng Việt", new Locale("vi","VN")));
        mInnerSupportList.add(new LanguageCode("it", "Italiano", Locale.ITALY));
        mInnerSupportList.add(new LanguageCode("tr", "Türkçe", new Locale("tr","TR")));
        mInnerSupportList.add(new LanguageCode("ko", "한국어", Locale.KOREA));
        mInnerSupportList.add(new LanguageCode("th", "ไทย", new Locale("th","TH")));
        mInnerSupportList.add(new LanguageCode("ja", "日本語", Locale.JAPAN));
    }

    @Override
    public void saveAccountLang(IAccount account, String lang) {
        // The key suffix is the account's site, so all accounts on one site share a language;
        // account must be non-null.
        PriviVel.global(false).putString(KEY_ACCOUNT_LANG + account.getUserSite(), lang);
    }

    @Override
    public void saveDefaultLang(String lang) {
        LogUtil.w(TAG, "切换语言为：" + lang);
        PriviVel.global(false).putString(KEY_DAFAULT_LANG, lang);
        // The cache is updated too, though getDefaultLang rereads storage anyway.
        defaultLang = lang;
    }

    @Override
    public void saveSystemLang(String lang) {
        PriviVel.global(false).putString(KEY_SYSTEM_LANG, lang);
    }

    @Override
    public void saveUserSwitchLang(String lang) {
        PriviVel.global(false).putString(KEY_ACCOUNT_USER_SWITCH_LANG, lang);
    }

    /**
     * Persists the default and the per-site language, relocalizes the app context, then tells
     * bundles; account must be an Account instance because of the cast.
     */
    public void switchCurrentLang(IAccount account, String targetLang) {
        LanguageHelper.getInstance().saveDefaultLang(targetLang);
        LanguageHelper.getInstance().saveAccountLang(account, targetLang);
        LanguageHelper.getInstance().changeSystemLanguage(targetLang);

        //尝试同步通知
        CoreApiImpl.getInstance().getBundleMngrImpl().dispatchSwitchLanguage((Account)account, targetLang);
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice and needs two
     * unregister calls.
     */
    public void registerListener(LanguageChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (mLanguageChangedListeners == null) {
            mLanguageChangedListeners = new ArrayList<>();
        }

        mLanguageChangedListeners.add(listener);
    }

    public void unregisterListener(LanguageChangedListener listener) {
        if (listener == null) {
            return;
        }

        if (mLanguageChangedListeners != null) {
            mLanguageChangedListeners.remove(listener);
        }
    }

    public void notifyLanguageChanged(String lang) {
        if (mLanguageChangedListeners != null) {
            for (LanguageChangedListener listener : mLanguageChangedListeners) {
                if (listener != null) {
                    listener.onLanguageChanged(lang);
                }
            }
        }
    }
}
