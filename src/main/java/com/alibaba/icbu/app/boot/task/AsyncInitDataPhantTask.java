/*
 * Builds a DataPhant configuration from the app version, an app id and three config names, then
 * starts DataPhant with it. The config callback reads the current account, locale and language
 * each time one of its getters is called, not once at launch. The getters fall back to an empty
 * string when there is no account, no alid, no country or no language.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.util.ApplicationUtil;
import android.text.TextUtils;

import com.alibaba.android.intl.dp.DataPhant;
import com.alibaba.android.intl.dp.bean.DataPhantConfig;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.intl.android.network.util.AndroidUtil;

public class AsyncInitDataPhantTask extends QnLauncherAsyncTask {
    private static final String TAG = "AsyncInitDataPhantTask";

    public AsyncInitDataPhantTask() {
        super("AsyncInitDataPhantTask", 1);
    }

    @Override
    public void run() {
        DataPhantConfig config = new DataPhantConfig()
                .setVersion(ApplicationUtil.getVersion(SourcingBase.getInstance().getApplicationContext()))
                .setAppId("YOUR_DATAPHANT_APP_ID")
                .setConfigName("abtest_dataphant_config")
                .setWhiteListConfigName("abtest_dataphant_whitelist")
                .setLaunchConfigName("abtest_dataphant_launch_config")
                .setConfigCallback(
                        new DataPhantConfig.ConfigCallback() {
                            @Override
                            public String getAccountId() {
                                // With no current account an empty id is returned; with an
                                // account, its loginId is returned unchanged.
                                AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
                                String accountId = "";
                                return account != null ? account.loginId : accountId;
                            }

                            @Override
                            public String getAliId() {
                                String userId = MemberInterface.getInstance().getCurrentAccountAlid();
                                // A null alid and an empty alid both come back as an empty string.
                                return TextUtils.isEmpty(userId) ? "" : userId;
                            }

                            @Override
                            public String getCountry() {
                                String country = AndroidUtil.getLocaleCountryInfo(SourcingBase.getInstance().getApplicationContext());
                                if (country != null) {
                                    // The country is upper-cased using the default locale. For
                                    // example, "us" becomes "US", and a null country becomes "".
                                    country = country.toUpperCase();
                                } else {
                                    country = "";
                                }
                                return country;
                            }

                            @Override
                            public String getLanguage() {
                                final String language = LanguageHelper.getInstance().getDefaultLang();
                                String accountId = "";
                                String newLang = language;
                                // The two Chinese codes are rewritten as script-tagged forms:
                                // LanguageCode.ZH becomes "zh-Hans" and LanguageCode.ZT becomes
                                // "zh-Hant". Any other code passes through unchanged, and null
                                // yields "". The equals calls are made on the constants, so a null
                                // language does not throw here.
                                if (LanguageCode.ZH.lang.equals(language)) {
                                    newLang = "zh-Hans";
                                } else if (LanguageCode.ZT.lang.equals(language)) {
                                    newLang = "zh-Hant";
                                }
                                return newLang != null ? newLang : accountId;
                            }
                        }
                );
        DataPhant.get().init(config);
    }
}
