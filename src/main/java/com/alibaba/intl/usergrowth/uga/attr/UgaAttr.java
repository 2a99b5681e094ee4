/*
 * Reports install attribution data to an Mtop endpoint on a background timer. On init it restores
 * or creates an install id, then after 2 seconds, and every 2 seconds after that, calls
 * sendUgaAttrEntity, stopping after 10 calls. Each call either builds a fresh entity from device
 * and app data when none is stored, or reuses the stored one and goes on only if the saved Google
 * Play referrer has changed. On API success it passes any returned launchUrl to the callback and
 * stores the entity, so later ticks stay quiet until the referrer changes. doDestroy clears the
 * config, which makes pending ticks return early.
 */
package com.alibaba.intl.usergrowth.uga.attr;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.intl.usergrowth.uga.AbstractLifeCycle;
import com.alibaba.intl.usergrowth.uga.UgaConfig;
import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;
import com.alibaba.intl.usergrowth.uga.util.UgaUtil;
import com.ut.mini.UTAnalytics;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

public class UgaAttr extends AbstractLifeCycle {

    private UgaConfig mUgaConfig;
    private Timer timer;
    private String appInstallId;
    /**
     * The delays are in milliseconds: the first send runs 2000 ms after doInit, then every 2000
     * ms.
     */
    private final long initialDelay = 2 * 1000L;
    private final long cycleDelay = 2 * 1000L;
    private final long maxRetries = 10;
    /**
     * Counts timer ticks and is never reset, so a second doInit on the same instance after 10
     * ticks stops its new timer at the first tick.
     */
    private long runCount = 0L;
    private String ttidPrefix;

    private UgaAttrCallback ugaAttrCallback;

    @Override
    protected synchronized void doInit(UgaConfig config) {
        mUgaConfig = config;
        UgaAttrEntity stored = reload(mUgaConfig.getContext());
        // An id already set through setAppInstallId takes priority over the stored one.
        if (stored != null && appInstallId == null) {
            appInstallId = stored.appInstallId;
        }
        if (stored == null && appInstallId == null) {
            // Example: app key "k1" gives "k1_" plus 32 hex digits plus "_" plus the current epoch
            // milliseconds.
            String uuid = UUID.randomUUID().toString().replace("-", "");
            appInstallId = TextUtils.join("_", new String[]{
                            mUgaConfig.getAppKey(), uuid, Long.toString(System.currentTimeMillis())
                    }
            );
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Post-increment means ticks with counts 0 through 9 send, and the eleventh tick
                // (count 10) cancels the timer, so there are at most 10 sends.
                if (runCount++ >= maxRetries) {
                    timer.cancel();
                    return;
                }
                sendUgaAttrEntity();
            }
        }, initialDelay, cycleDelay);
    }

    /**
     * end your work and stop the timer
     */
    @Override
    protected synchronized void doDestroy() {
        mUgaConfig = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * set referrer
     *
     * @param context Context
     * @param referrer referrer
     */
    public void setGooglePlayReferrer(final Context context, final String referrer) {
        // The write runs off the caller's thread, and the next timer tick compares this value with
        // the stored entity's referrer and resends if they differ.
        UgaUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                SharedPreferencesManager preferencesManager = new SharedPreferencesManager(context);
                preferencesManager.setGooglePlayReferrer(referrer);
            }
        });
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public void setAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
    }

    /**
     * Synchronized with doInit and doDestroy, so a destroy cannot clear mUgaConfig partway through
     * a send.
     */
    private synchronized void sendUgaAttrEntity() {
        if (mUgaConfig == null) {
            return;
        }
        UgaAttrEntity entity = reload(mUgaConfig.getContext());
        if (entity == null) {
            entity = build(mUgaConfig.getContext());
        } else {
            SharedPreferencesManager preferencesManager = new SharedPreferencesManager(mUgaConfig.getContext());
            String referrer = preferencesManager.getGooglePlayReferrer();
            // TextUtils.equals treats two nulls as equal, so a stored entity without a referrer
            // and no saved referrer also returns without a request.
            if (TextUtils.equals(referrer, entity.referrer)) {
                return;
            }
            entity.referrer = referrer;
        }
        ttidPrefix = mUgaConfig.getChannel() + "@" + mUgaConfig.getName() + "_Android_";
        // Thrown on the timer thread; a built entity copies the appInstallId field, and a reloaded
        // one carries whatever was stored.
        if (TextUtils.isEmpty(entity.appInstallId)) {
            throw new RuntimeException("The appInstallId is empty.");
        }

        // Set before serializing, so the timestamp is both sent and saved.
        entity.lastRequestTimestamp = System.currentTimeMillis();

        Map<String, String> params = new HashMap<String, String>();
        params.put("data", UgaAttrEntity.toJSONString(entity));

        MtopResponse res = sendToMtop(entity.appVersion, params);
        // Nothing is saved on failure, so the next tick rebuilds, or reuses the old referrer, and
        // tries again until the tick limit.
        if (res == null || !res.isApiSuccess()) {
            LoggerFactory.getLogger().warn("mtop request failed. code = %s, msg = %s", res == null ? null : res.getRetCode(), res == null ? null : res.getRetMsg());
            return;
        }
        try {
            JSONObject jsonMap = res.getDataJsonObject();
            if (null != jsonMap) {
                JSONObject resultJson = jsonMap.optJSONObject("result");
                if (null != resultJson) {
                    String launchUrl = resultJson.optString("launchUrl", null);
                    if (null != launchUrl && null != ugaAttrCallback) {
                        ugaAttrCallback.call(launchUrl);
                    }
                }
            }
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("_app_install_id", appInstallId);
        } catch (Exception e) {
            LoggerFactory.getLogger().error("json parse error！", e);
        }
        // Reached even when the response JSON could not be read; the entity is still saved, which
        // stops further sends for the same referrer.
        LoggerFactory.getLogger().info("It's success to send attr info to mtop. res = " + res.getDataJsonObject());
        SharedPreferencesManager preferencesManager = new SharedPreferencesManager(mUgaConfig.getContext());
        preferencesManager.saveUgaAttrEntity(entity);
    }

    /**
     * Needs a live mUgaConfig and a ttidPrefix set by sendUgaAttrEntity. It blocks until the
     * synchronous request finishes and allows 2 retries.
     */
    public MtopResponse sendToMtop(final String appVersion, final Map<String, String> data) {
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.alibaba.usergrowth.app.install.attribution");
        request.setVersion("1.0");
        request.setNeedEcode(false);
        request.setNeedSession(false);
        request.setData(ReflectUtil.convertMapToDataStr(data));
        return Mtop.instance("INNER", mUgaConfig.getContext()).build(request, ttidPrefix + appVersion).retryTime(2).reqMethod(MethodEnum.POST).syncRequest();
    }

    private UgaAttrEntity reload(Context context) {
        SharedPreferencesManager preferencesManager = new SharedPreferencesManager(context);
        return preferencesManager.reloadUgaAttrEntity();
    }

    private UgaAttrEntity build(Context context) {
        UgaAttrEntity entity = new UgaAttrEntity();
        Locale locale = UgaUtil.getLocale(context);
        // Copies the current field, which doInit has already set from storage or generated.
        entity.appInstallId = appInstallId;
        entity.bundleId = context.getPackageName();
        entity.channel = mUgaConfig.getChannel();
        entity.appKey = mUgaConfig.getAppKey();
        entity.adid = UgaUtil.getGooglePlayAdId(context);
        entity.lat = UgaUtil.isGooglePlayTrackingEnabled(context);
        entity.mac = UgaUtil.getMacAddress(context);
        entity.androidId = UgaUtil.getAndroidId(context);

        entity.utdid = UgaUtil.getUtdid(context);
        entity.umidToken = UgaUtil.getUmidToken(context);

        // If any of these three calls throws, the remaining ones in the group stay null, but
        // building goes on.
        try {
            entity.imei = UgaUtil.getImei(context, 0);
            entity.imeis = UgaUtil.getImeis(context);
            entity.imsi = UgaUtil.getImsi(context);
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("UgaAttr failed. e = %s", e.getMessage());
        }
        entity.meids = UgaUtil.getMeids(context);
        entity.telelphoneIds = UgaUtil.getTelelphoneIds(context);
        entity.networkOperator = UgaUtil.getNetworkOperator(context);

        entity.versionCode = UgaUtil.getVersionCode(context);
        entity.appVersion = UgaUtil.getAppVersion(context);

        entity.deviceType = UgaUtil.getDeviceType(context);
        entity.deviceName = android.os.Build.MODEL;
        entity.deviceManufacturer = Build.MANUFACTURER;
        entity.osName = "Android";
        entity.osVersion = android.os.Build.VERSION.RELEASE;
        entity.apiLevel = Integer.toString(android.os.Build.VERSION.SDK_INT);
        // With no locale, language and country stay null.
        if (locale != null) {
            entity.language = locale.getLanguage();
            entity.country = locale.getCountry();
        }

        entity.localTime = UgaUtil.dateFormat(new Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z");
        entity.appInstallTime = UgaUtil.getAppInstallTime(context);
        entity.appLastUpdateTime = UgaUtil.getAppLastUpdateTime(context);
        entity.timeZoneId = TimeZone.getDefault().getID();


        entity.hardwareName = Build.DISPLAY;

        // The first supported ABI is preferred, with the single CPU ABI as the fallback when the
        // list is null or empty.
        String[] abis = UgaUtil.getSupportedAbis();
        if (abis == null || abis.length == 0) {
            entity.abi = UgaUtil.getCpuAbi();
        } else {
            entity.abi = abis[0];
        }

        entity.buildName = Build.ID;
        entity.vmInstructionSet = UgaUtil.getVmInstructionSet();

        SharedPreferencesManager preferencesManager = new SharedPreferencesManager(context);
        // Records the referrer at build time, so the next tick's comparison sees no change until a
        // new referrer is saved.
        entity.referrer = preferencesManager.getGooglePlayReferrer();
        return entity;
    }

    public void setUgaAttrCallback(UgaAttrCallback ugaAttrCallback) {
        this.ugaAttrCallback = ugaAttrCallback;
    }
}
