/*
 * Answers two queries about the device and app. The synchronous "clientinfo" returns OS and
 * hardware identifiers, and the callback-based "getSystemInfo" gathers app version, device id,
 * locale, battery, storage and screen data into one JSON object. Values come from
 * android.os.Build, from the runtime context held by SourcingBase, and from system services looked
 * up on the passed Context. Any other method name returns null or false, which tells the caller
 * this plugin does not handle it.
 */
package com.alibaba.intl.android.container.modules;

import android.alibaba.support.util.ApplicationUtil;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.android.container.utils.FileUtil;
import android.alibaba.support.util.LocaleUtil;

import java.io.File;

public class ClientInfoModulePlugin extends BaseModulePlugin
{

    /**
     * Reports the total size of the data partition as block count times block size. For example,
     * 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes, which FileUtil then formats as
     * text. Any failure is logged and yields an empty string.
     */
    private static String getInternalMemorySize() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getBlockCountLong();
            return FileUtil.formatFileSize(availableBlocks * blockSize);
        }catch (Throwable t){
            Log.e("ClientInfoModulePlugin", "getInternalMemorySize...", t);
            return "";
        }
    }

    /**
     * params is not read. ttid, sid, network, sysName and clientVersion are always empty strings.
     * sysVersion is the numeric API level as text, and sdkVersion is the Build.VERSION.SDK string.
     */
    public Result clientinfo(JSONObject params)
    {
        String sysVersion = String.valueOf(Build.VERSION.SDK_INT);

        String sdkVersion = Build.VERSION.SDK;
        String deviceName = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        JSONObject ret = new JSONObject();

        try
        {
            ret.put("ttid", "");
            ret.put("sid","");
            ret.put("network","");
            ret.put("sysName","");
            ret.put("clientVersion","");
            ret.put("sysVersion", sysVersion);
            ret.put("sdkVersion", sdkVersion);
            ret.put("deviceName", deviceName);
            ret.put("deviceModel", deviceModel);

            return Result.setResultSuccess(ret);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // The failure carries the exception's message.
            return Result.setResultFail(e.getMessage());
        }
    }

    /**
     * versionName is sent under both "version" and "versionName". "locale" holds the current
     * country, the same value as "country", and "mode" is fixed to "release". The result is always
     * delivered as a success through the callback.
     */
    public void getSystemInfo(Context context, ResultCallback callback) {

        String deviceId = ApplicationUtil.getDeviceId(context);
        int versionCode = SourcingBase.getInstance().getRuntimeContext().getVersionCode();
        String versionName = SourcingBase.getInstance().getRuntimeContext().getVersionName();

        JSONObject systemInfo = new JSONObject();
        systemInfo.put("platform","Android");
        systemInfo.put("version",versionName);
        systemInfo.put("versionCode",versionCode);
        systemInfo.put("versionName",versionName);
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        systemInfo.put("appKey",runtimeContext.getMtopAppkey());
        systemInfo.put("mode","release");
        systemInfo.put("deviceId",deviceId);
        systemInfo.put("localeCode",LocaleUtil.getSystemLocaleCode());
        systemInfo.put("timeZone",LocaleUtil.getTimeZone());
        systemInfo.put("system",Build.VERSION.SDK_INT);
        systemInfo.put("deviceBrand",Build.BRAND);
        systemInfo.put("deviceName",Build.DEVICE);
        systemInfo.put("model",Build.MODEL);
        systemInfo.put("CPU",Build.CPU_ABI);
        systemInfo.put("storage",getInternalMemorySize());

        systemInfo.put("country", runtimeContext.getCurrentCountry());
        systemInfo.put("language", runtimeContext.getCurrentLanguage());
        systemInfo.put("locale", runtimeContext.getCurrentCountry());

        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // currentBattery is added only when the battery service is available; it holds the
        // capacity percentage from BATTERY_PROPERTY_CAPACITY.
        if (batteryManager != null) {
            systemInfo.put("currentBattery", batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
        }

        // pixelRatio stays 0 if no display metrics come back. Screen sizes are sent in physical
        // pixels: a 1080 px wide screen at density 2.625 gives screenWidth 1080 and pixelRatio
        // 2.625.
        float scale = 0.0f;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            scale = dm.density;
            int screenWidth = Math.round(dm.widthPixels / scale);
            systemInfo.put("screenWidth", dm.widthPixels);
            systemInfo.put("screenHeight", dm.heightPixels);
        }
        systemInfo.put("pixelRatio", scale);

        callback.sendResult(Result.setResultSuccess(systemInfo));
    }

    @Override
    public Result onMethodCall(Context context, String methodName, JSONObject params)
    {
        // Returning null tells the caller there is no synchronous handler for this name.
        if (methodName.equals("clientinfo"))
        {
            return clientinfo(params);
        }

        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject params, ResultCallback callback) {
        if (methodName.equals("getSystemInfo"))
        {
            getSystemInfo(context, callback);
            return true;
        }
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "ONZruYRPGkLLSu/kGJPqpTST8bZsLPA6zV/pVSbIUlo=";
    }
}
