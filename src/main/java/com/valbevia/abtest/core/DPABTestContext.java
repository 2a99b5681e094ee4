/*
 * Process-wide singleton holding the application context and the app-supplied AppInfo, from which
 * the SDK reads channel, country, language, platform, version and the whitelist. init must run
 * first, because most getters call checkContext, which throws while applicationContext is still
 * null. Country, language and version fall back to the device locale or package info when AppInfo
 * leaves them empty. The account set through registerAccount is also kept here for account-based
 * sampling.
 */
package com.valbevia.abtest.core;

import android.content.Context;
import android.text.TextUtils;

import com.valbevia.abtest.beans.AppInfo;

import java.util.List;

public class DPABTestContext {

    private static Context applicationContext;

    private static DPABTestContext instance;
    private AppInfo appInfo;
    private int environment;
    private int algorithm;
    private IAccount account;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static DPABTestContext getInstance() {
        if (instance == null) {
            synchronized (DPABTestContext.class) {
                if (instance == null) {
                    instance = new DPABTestContext();
                }
            }
        }
        return instance;
    }

    public String getChannel() {
        checkContext();
        return appInfo != null ? appInfo.channel : "";
    }

    public String getCountry() {
        checkContext();
        // Example: when appInfo.country is "", the device locale's upper-case country code is
        // returned instead.
        return appInfo != null && !TextUtils.isEmpty(appInfo.country) ? appInfo.country : Utiles.getLocaleCountryInfo(applicationContext);
    }

    public String getLanguage() {
        checkContext();
        return appInfo != null && !TextUtils.isEmpty(appInfo.language) ? appInfo.language : Utiles.getLocaleLanguage(applicationContext);
    }

    public String getPlatform() {
        checkContext();
        return appInfo != null ? appInfo.platform : "android";
    }


    public String getVersion() {
        checkContext();
        return appInfo != null && !TextUtils.isEmpty(appInfo.version) ? appInfo.version : Utiles.getVersionCode(applicationContext);

    }

    public List<String> getWhiteList() {
        // Does not call checkContext, so before init it returns null instead of throwing.
        return appInfo != null ? appInfo.getWhiteList() : null;
    }

    public void init(Context context, AppInfo appInfo) {
        Utiles.checkNoNull(context, "init context can't be null!");
        // Only the application context is kept, so the stored reference lives as long as the
        // process rather than one screen.
        applicationContext = context.getApplicationContext();
        this.appInfo = appInfo;
    }

    public void setCountry(String country) {
        checkContext();
        // Without an AppInfo the new value is dropped with no error.
        if (appInfo != null) {
            appInfo.country = country;
        }
    }

    public void setLanguage(String language) {
        checkContext();
        if (appInfo != null) {
            appInfo.language = language;
        }
    }

    private DPABTestContext() {
    }

    private void checkContext() {
        Utiles.checkNoNull(applicationContext, "run DataphantABtest.initialize before");
    }

    public IAccount getAccount() {
        return account;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public int getEnvironment() {
        return environment;
    }

    public void registerAccount(IAccount accountInfo) {
        this.account = accountInfo;
    }
}
