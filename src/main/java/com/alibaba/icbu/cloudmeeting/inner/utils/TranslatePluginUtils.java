/*
 * Holds static settings and helpers for the speech recognition and translation plugin: credentials
 * and endpoint URLs that setUp replaces together, a running flag that reportError clears, a
 * stripper for leading punctuation in result text, and a holder for one recognition result.
 */
package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class TranslatePluginUtils {
    private static final String TAG = "ICBU-Meeting_Translate";
    public static boolean isRunning;
    /**
     * Filled once by the static block with the ASCII comma, period and question mark plus three
     * more characters; removeRedundantSymbol treats these, together with the space, as strippable.
     */
    private static Set<Character> redundantSymbols;
    public static String APP_ID = "YOUR_APP_ID";
    public static String API_KEY = "YOUR_API_KEY";
    public static String API_SECRET = "YOUR_API_SECRET";
    public static String RECOGNIZE_URL = "wss://ist-api.xfyun.cn/v2/ist";
    public static String TRANS_URL = "https://itrans.xfyun.cn/v2/its";
    public static final int SDK_ENABLE_ERROR = -1001;
    private static String recognizeCode;
    private static String transSrcCode;
    private static String transDstCode;

    static {
        HashSet<Character> hashSet = new HashSet<>();
        redundantSymbols = hashSet;
        hashSet.add(',');
        redundantSymbols.add('.');
        redundantSymbols.add('?');
        redundantSymbols.add('\uff0c');
        redundantSymbols.add('\u3002');
        redundantSymbols.add('\uff1f');
    }

    // Strips leading punctuation and spaces, always keeping the last character
    public static String removeRedundantSymbol(String str) {
        char[] charArray = str.toCharArray();
        int start = 0;
        // The bound length - 1 keeps the last character. Example: ", .hi" advances start past ',',
        // ' ' and '.', stops at 'h' with start 3, and returns "hi"; "??" returns "?"; "" skips the
        // loop and returns "". A null str throws.
        for (int index = 0; index < charArray.length - 1 && (redundantSymbols.contains(charArray[index]) || charArray[index] == ' '); index++) {
            start++;
        }
        return new String(charArray, start, charArray.length - start);
    }

    /**
     * Only clears isRunning; the stored configuration is left as it is.
     */
    public static void reportError() {
        isRunning = false;
    }

    /**
     * All or nothing: if any argument is null or empty, none of the five values change.
     */
    public static void setUp(String appId, String apiKey, String apiSecret, String recognizeUrl, String transUrl) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret) || TextUtils.isEmpty(recognizeUrl) || TextUtils.isEmpty(transUrl)) {
            return;
        }
        APP_ID = appId;
        API_KEY = apiKey;
        API_SECRET = apiSecret;
        RECOGNIZE_URL = recognizeUrl;
        TRANS_URL = transUrl;
    }

    /**
     * One recognition result: its text, the caller-supplied sn and whether the result is final.
     */
    public static class IstResult {
        public boolean isFinished;
        public int sn;
        public String text;

        public IstResult(String text, int sn, boolean isFinished) {
            this.text = text;
            this.isFinished = isFinished;
            this.sn = sn;
        }
    }
}
