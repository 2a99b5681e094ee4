/*
 * Collects the current account's id and language, the device locale, time zone, OS release and app
 * version code, and sends them as one request in a job handed to submitJob. It then records
 * whether that request succeeded as a custom tracking event keyed by device id.
 */
package com.taobao.daldafen.icbu.controller.appglobal;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Build;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.language.LanguageUtils;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;

import java.util.Locale;
import java.util.TimeZone;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollectController extends BaseController {
    /**
     * Returns as soon as the job is handed to submitJob. The given loginId is copied into the
     * request as-is and is not checked against the current account.
     */
    public void submitCollectAppInfoTask(final String loginId) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
                // Empty strings are the defaults when there is no current account, so the request
                // and the tracking event are still sent, with blank aliId and appLanguage.
                String aliId = "";
                String appLanguage = "";
                if (account != null) {
                    aliId = String.valueOf(account.getUserId());
                    appLanguage = LanguageHelper.getInstance().getAccountLang(account);
                }

                // The context's locale comes first and the JVM default is the fallback. For a
                // locale of zh_CN, systemLanguage becomes "zh" and countryCode becomes "CN".
                Locale locale = LanguageUtils.getContextLocale(CoreApiImpl.getInstance().getContext());
                if (locale == null) {
                    locale = Locale.getDefault();
                }
                String shortLanguage = locale.getLanguage();
                String country = locale.getCountry();
                // With false and SHORT, this gives the short standard-time name even during
                // daylight saving, e.g. "PST" rather than "PDT".
                String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
                String opVersion = Build.VERSION.RELEASE;
                int versionCode = AppContext.getInstance().getAppVersionCode();
                JSONObject jsonObject = new JSONObject();
                JSONObject param = new JSONObject();

                // The track map is built before the request so the event carries deviceId and
                // aliId whatever the outcome.
                TrackMap trackMap = new TrackMap("deviceId", ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext()));
                trackMap.addMap("aliId", aliId);

                try {
                    param.put("loginId", loginId);
                    param.put("aliId", aliId);
                    param.put("appLanguage", appLanguage);
                    param.put("systemLanguage", shortLanguage);
                    param.put("versionCode", String.valueOf(versionCode));
                    param.put("timeZone", timeZone);
                    param.put("countryCode", country);
                    param.put("opVersion", opVersion);

                    jsonObject.put("api", "mtop.alibaba.intl.common.collectAppInfo");
                    jsonObject.put("param", param);
                    jsonObject.put("ecode", "0");
                    jsonObject.put("isHttps", "1");
                    jsonObject.put("isSec", "0");
                    jsonObject.put("post", "0");
                    jsonObject.put("v", "1.0");
                    Log.e("collectappinfo", "AppInfo: api json "+jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Blocks this job's thread until the response arrives. The current account is
                // looked up again here instead of reusing the earlier one.
                MtopResponse mtopResponse = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), jsonObject, true, true);
                // A null response and an API-level failure both count as bind_failed.
                if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                    trackMap.addMap("result", "bind_success");
                } else {
                    trackMap.addMap("result", "bind_failed");
                }
                MonitorTrackInterface.getInstance().sendCustomEvent("user_bind_device_info", trackMap);
                Log.e("collectappinfo", "AppInfo: MtopResponse "+mtopResponse);
            }
        });
    }
}
