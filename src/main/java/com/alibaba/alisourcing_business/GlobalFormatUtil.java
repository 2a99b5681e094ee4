/*
 * Formats a millisecond timestamp as a date-only string in the device's default time zone. The
 * pattern comes from the runtime's current language: "zh-Hans", matched ignoring case, gives
 * yyyy/MM/dd, and every other language falls back to MM/dd/yyyy.
 */
package com.alibaba.alisourcing_business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class GlobalFormatUtil {
  private static final String DEFAULT_FORMAT = "MM/dd/yyyy";
  /**
   * Date patterns keyed by uppercase two-letter language code.
   */
  static final HashMap<String, String> sRegionFormat = new HashMap<>();
  static      {
    sRegionFormat.put("EN","MM/dd/yyyy");
    sRegionFormat.put("AR","dd/MM/y G");
    sRegionFormat.put("DE","dd.MM.yyyy");
    sRegionFormat.put("ES","dd/MM/yyyy");
    sRegionFormat.put("FR","dd/MM/yyyy");
    sRegionFormat.put("HE","dd.MM.yyyy");
    sRegionFormat.put("HI","dd/MM/yyyy");
    sRegionFormat.put("ID","dd/MM/yyyy");
    sRegionFormat.put("IT","dd/MM/yyyy");
    sRegionFormat.put("JA","yyyy/MM/dd");
    sRegionFormat.put("KO","MM/dd/yyyy");
    sRegionFormat.put("NL","dd-MM-yyyy");
    sRegionFormat.put("PL","MM/dd/yyyy");
    sRegionFormat.put("PT","dd/MM/yyyy");
    sRegionFormat.put("RU","dd.MM.yyyy");
    sRegionFormat.put("TH","dd/MM/y");
    sRegionFormat.put("TR","dd.MM.yyyy");
    sRegionFormat.put("VI","dd/MM/yyyy");
    sRegionFormat.put("UK","MM/dd/yyyy");
    sRegionFormat.put("ZH","yyyy/MM/dd");
  }

  public static String formatDate(Context context, long mills) {
    String language = SourcingBase.getInstance().getRuntimeContext().getCurrentLanguage();
    String format = null;
    try {
      if ("zh-Hans".equalsIgnoreCase(language)) {
        // CHINESE
        format = "yyyy/MM/dd";
      }
    } catch (Throwable e) {
    }
    if (TextUtils.isEmpty(format))
      format = DEFAULT_FORMAT;
    TimeZone timeZone = TimeZone.getDefault();
    // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
    // threads. For example, mills = 0 with a UTC default zone gives 01/01/1970, or 1970/01/01
    // under zh-Hans.
    DateFormat simpleDateFormat = new SimpleDateFormat(format);
    simpleDateFormat.setTimeZone(timeZone);
    return simpleDateFormat.format(new Date(mills));
  }
}
