/*
 * Formats timestamps as date strings using patterns and time-zone data obtained through
 * OrangeDataUtil. Until the config values arrive, each public format method first runs
 * formatSDKConfigInit. It then registers this singleton as the language listener and takes a
 * pattern from the FormatDTO. In standard format a local time zone is used; otherwise the zone
 * comes from the cached TimeZoneDTO and each 'z' in the pattern is replaced by a localized zone
 * name. onLanChanged clears the init flag and the cached format, so the next call reloads them.
 */
package com.alibaba.global.format;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.global.currencyFormat.util.CurrencyFormatUtil;
import com.alibaba.global.format.constants.FormatConstants;
import com.alibaba.global.format.model.FormatDTO;
import com.alibaba.global.format.model.TimeZoneDTO;
import com.alibaba.global.format.model.ZoneNameReplacement;
import com.alibaba.global.format.orange.OrangeDataUtil;
import com.alibaba.global.format.util.LocalDefaultMapping;
import com.alibaba.global.locale.core.GlobalLocaleManager;
import com.alibaba.global.locale.interfaces.OnChangeLanListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class GlobalFormatter implements OnChangeLanListener {

    /**
     * Loaded in formatSDKConfigInit or lazily by the format methods; onLanChanged does not reset
     * it.
     */
    private TimeZoneDTO mTimeZoneDTO;
    //当前多语言切换，如果切换了多语言，则此标志位设为false

    private static boolean mIsInited = false;

    private static class FormatUtilHolder {
        private static final GlobalFormatter formatUtil = new GlobalFormatter();
    }

    private GlobalFormatter() {

    }

    public static GlobalFormatter getInstance() {
        return FormatUtilHolder.formatUtil;
    }


    /**
     * 设置配置中心信息
     * @param appKey
     * @param ttid
     */
    public void orangeInit(Context context,String appKey, String ttid) {
        OrangeDataUtil.init(context,appKey, ttid);
    }


    /**
     * 初始化Format模块SDK配置中心配置项
     * @param context
     */
    public void formatSDKConfigInit(Context context) {
        //初始化patternIndex
        OrangeDataUtil.getOrangePatternIndex(context);
        //初始化formatTime
        OrangeDataUtil.getOrangeFormatTime(context);
        //获取时区配置
        if (!LocalDefaultMapping.isStandardFormat()) {
            OrangeDataUtil.getOrangeZone(context);
            mTimeZoneDTO = OrangeDataUtil.getTimeZoneDTO(context);
        }

        //如果使用标准格式，或者请求回来时区信息，则认为已经初始化结束
        if (((LocalDefaultMapping.isStandardFormat()) ||
                OrangeDataUtil.mZoneValueFromOrange) &&
                OrangeDataUtil.mFormatValueFromOrange &&
                OrangeDataUtil.mPatterIndexValueFromOrange) {
            mIsInited = true;
        }
    }

    public String format(Context context, long time) {
        if (!mIsInited) {
            formatSDKConfigInit(context);
        }
        //初始化多语言监听
        GlobalLocaleManager.getInstance().setChangeLanListener(this);
        String formatStr = OrangeDataUtil.getOrangeFormatDTO(context).ABBREVIATED;
        TimeZone timeZone;
        if (LocalDefaultMapping.isStandardFormat()) {//如果配置为使用默认Format，则走本地格式化
            // This overload uses the device default zone, whereas the pattern overload asks
            // GlobalLocaleManager for the zone.
            timeZone = TimeZone.getDefault();
        } else {
            if (mTimeZoneDTO == null) {
                mTimeZoneDTO = OrangeDataUtil.getTimeZoneDTO(context);
            }
            // An unknown zoneId makes TimeZone.getTimeZone return GMT rather than fail.
            timeZone = TimeZone.getTimeZone(mTimeZoneDTO.zoneId);
            formatStr = formatZoneString(context, formatStr, mTimeZoneDTO.ZoneNameReplacement);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        sdf.setTimeZone(timeZone);
        String formatedDate = sdf.format(new Date(time));
        Log.e("GlobalFormatter", "formatedDate = " + formatedDate + ",data from orange is " + OrangeDataUtil.mZoneValueFromOrange);
        return formatedDate;
    }

    public String format(Context context, long time, FormatConstants.PATTERN pattern) {
        if (!mIsInited) {
            formatSDKConfigInit(context);
        }
        //初始化多语言监听
        GlobalLocaleManager.getInstance().setChangeLanListener(this);

        FormatDTO formatDTO = OrangeDataUtil.getOrangeFormatDTO(context);
        String formatStr;
        // Any value other than WIDE, NARROW, L or YMD, ABBREVIATED included, uses the abbreviated
        // pattern.
        switch (pattern) {
            case WIDE:
                formatStr = formatDTO.WIDE;
                break;
            case NARROW:
                formatStr = formatDTO.NARROW;
                break;
            case L:
                formatStr = formatDTO.L;
                break;
            case YMD:
                formatStr = formatDTO.YMD;
                break;
            default:
                formatStr = formatDTO.ABBREVIATED;
                break;
        }

        TimeZone timeZone;
        if (LocalDefaultMapping.isStandardFormat()) {//如果配置为使用默认Format，则走本地格式化
            timeZone = TimeZone.getTimeZone(GlobalLocaleManager.getInstance().getTimeZone(context));
        } else {
            if (mTimeZoneDTO == null) {
                mTimeZoneDTO = OrangeDataUtil.getTimeZoneDTO(context);
            }
            timeZone = TimeZone.getTimeZone(mTimeZoneDTO.zoneId);
            formatStr = formatZoneString(context, formatStr, mTimeZoneDTO.ZoneNameReplacement);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        sdf.setTimeZone(timeZone);
        String formatedDate = sdf.format(new Date(time));
        return formatedDate;
    }

    /**
     * 获取公共的时间格式
     * @param context
     * @return
     */
    public FormatDTO format(Context context) {
        if (!mIsInited) {
            formatSDKConfigInit(context);
        }
        //初始化多语言监听
        GlobalLocaleManager.getInstance().setChangeLanListener(this);
        return OrangeDataUtil.getOrangeFormatDTO(context);
    }

    /**
     * Looks up the zone name for the current language identity and falls back to the "en" entry;
     * if both are empty the pattern is returned unchanged. String.replace swaps every 'z', so
     * "HH:mm z" with zone name N becomes "HH:mm N".
     */
    private String formatZoneString(Context context, String formatStr, ZoneNameReplacement zoneNameReplacement) {
        HashMap<String, String> zoneMap = zoneNameReplacement.z;
        String langIdentify = GlobalLocaleManager.getInstance().getLangIdentity(context);
        String zoneName = zoneMap.get(langIdentify);
        if (TextUtils.isEmpty(zoneName)) {//如果不包含当前多语言的，为其添加英文时区
            zoneName = zoneMap.get("en");
        }
        if (!TextUtils.isEmpty(zoneName)) {
            formatStr = formatStr.replace("z", zoneName);
        }
        return formatStr;
    }

    /**
     * number format
     * x,xxx.xx    (28392928392.58  ->  28,392,928,392.58)
     */
    public String formatNumber(BigDecimal source) {
        // Converts through double first, so digits beyond double precision are lost; a null source
        // throws NullPointerException.
        return CurrencyFormatUtil.formatNumberToString(source.doubleValue());
    }

    @Override
    public void onLanChanged(String newLan) {
        // Acts only after a completed init, resetting the format flag and cached format so that
        // they are fetched again. The zone and pattern-index flags and mTimeZoneDTO stay as they
        // are.
        if (mIsInited) {//如果已经初始化了，则将标志位设为false，需要重新走一套初始化流程
            mIsInited = false;
            OrangeDataUtil.mFormatValueFromOrange = false;
            OrangeDataUtil.mOrangeFormatValue = null;
        }
    }
}
