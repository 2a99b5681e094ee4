/*
 * Keeps process-wide static settings for reading passwords: the checker list, the price and DNS
 * URL patterns, the URL verify adapter and an on/off switch. Each getter falls back to a built-in
 * default when nothing was set.
 */
package com.taobao.taopassword.config;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.taopassword.check.DefaultUrlVerifyAdapter;
import com.taobao.taopassword.check.ITPChecker;
import com.taobao.taopassword.check.TPDNSAdapter;
import com.taobao.taopassword.check.TPExtendChecker;
import com.taobao.taopassword.check.TPPasswordChecker;
import com.taobao.taopassword.check.TPRegexLoaderAdapter;
import com.taobao.taopassword.check.TPUrlChecker;
import com.taobao.taopassword.check.UrlVerifyAdapter;

import java.util.ArrayList;

public class TPGetConfig {

    private static ArrayList<ITPChecker> checkers;
    private static TPRegexLoaderAdapter regexLoaderAdapter;
    private static boolean checkEnabled = true;
    private static UrlVerifyAdapter urlVerifyAdapter;
    private static TPDNSAdapter dnsAdapter;
    /**
     * Captures the text between two yen signs, either of the two forms; the lazy middle group
     * takes the shortest span, so "¥ab¥cd¥" yields "ab" as group 2.
     */
    private static final String PRICE_REGEX_DEFAULT = "(\uFFE5|¥)(.+?)(\uFFE5|¥)";
    public static final String LAIWANG_URL_REGEX = ".*http(s?)://(baron|share).laiwang.com.*tm=.*";

    static {
        ReportUtil.by(38558164);
    }

    /**
     * Custom checkers go first and the three defaults are appended after them when addDefault is
     * set; with addDefault false and a null or empty list, the result is an empty list.
     */
    public static void setCheckers(ArrayList<ITPChecker> checkers, boolean addDefault) {
        if (TPGetConfig.checkers == null) {
            TPGetConfig.checkers = new ArrayList<ITPChecker>();
        }
        TPGetConfig.checkers.clear();
        if (checkers != null && !checkers.isEmpty()) {
            TPGetConfig.checkers.addAll(checkers);
        }
        if (addDefault) {
            TPGetConfig.checkers.add(new TPPasswordChecker());
            TPGetConfig.checkers.add(new TPUrlChecker());
            TPGetConfig.checkers.add(new TPExtendChecker());
        }
    }

    /**
     * Builds the three defaults on first use if setCheckers never ran; callers share and can
     * change the returned list.
     */
    public static ArrayList<ITPChecker> getCheckers() {
        if (checkers == null) {
            checkers = new ArrayList<ITPChecker>();
            checkers.add(new TPPasswordChecker());
            checkers.add(new TPUrlChecker());
            checkers.add(new TPExtendChecker());
        }
        return checkers;
    }

    public static void setRegexLoaderAdapter(TPRegexLoaderAdapter regexLoaderAdapter) {
        TPGetConfig.regexLoaderAdapter = regexLoaderAdapter;
    }
    /**
     * Uses the adapter's pattern unless there is no adapter or it loads a null or empty string, in
     * which case the price default applies.
     */
    public static String getRegexPattern(){
        if(regexLoaderAdapter == null){
            return PRICE_REGEX_DEFAULT;
        }
        String regex = regexLoaderAdapter.load();
        if(TextUtils.isEmpty(regex)){
            return PRICE_REGEX_DEFAULT;
        }
        return regex;
    }
    public static void setCheckEnabled(boolean checkEnabled) {
        TPGetConfig.checkEnabled = checkEnabled;
    }

    public static boolean isCheckEnabled() {
        return checkEnabled;
    }

    public static void setUrlVerifyAdapter(UrlVerifyAdapter adapter) {
        urlVerifyAdapter = adapter;
    }

    public static UrlVerifyAdapter getUrlVerifyAdapter() {
        if (urlVerifyAdapter == null) {
            urlVerifyAdapter = new DefaultUrlVerifyAdapter();
        }
        return urlVerifyAdapter;
    }

    /**
     * Unlike getRegexPattern, a null or empty result from the adapter is returned as is.
     */
    public static String getDnsUrlPattern() {
        if (dnsAdapter == null) {
            return LAIWANG_URL_REGEX;
        }
        return dnsAdapter.load();
    }

    public static void setDnsAdapter(TPDNSAdapter dnsAdapter) {
        TPGetConfig.dnsAdapter = dnsAdapter;
    }

    public static void preload() {
    }
}
