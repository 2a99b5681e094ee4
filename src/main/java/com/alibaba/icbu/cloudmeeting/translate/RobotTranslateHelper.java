/*
 * Builds the JSON request that starts a translation session and parses each translation result
 * JSON into a plain holder object. BuildStartTranslateInfo nests the RTC fields under "rtc_info"
 * beside the two language ids and returns an empty string if building throws. TransToResultFormat
 * never throws: it prints any parse failure and still returns a holder, with every field left at
 * its default when the input cannot be parsed.
 */
package com.alibaba.icbu.cloudmeeting.translate;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotTranslateHelper {
    /**
     * Its fields are package-private, so only code in this package can fill them before passing
     * the object to BuildStartTranslateInfo.
     */
    public static class StartTranslateInfo {
        String appId = "";
        String appKey = "";
        String channelId = "";
        String userId = "";
        // 源语言
        String sourceLanguageId = "";
        // 目标语言
        String targetLanguageId = "";
    }

    /**
     * Its fields start at 0, false and "", and TransToResultFormat keeps those values for keys it
     * cannot read.
     */
    public static class TranslateResultFormat {
        //当前所识别的句子在全部结果中的序号
        public int sentenceId = 0;
        // 行数据开始时间
        public long beginTime = 0;
        // 行数据结束时间
        public long endTime = 0;
        //当前识别的总文本
        public String originText = "";
        //翻译后的新文本
        public String transText = "";
        // 结束标志
        public boolean isFinish = false;
    }

    /**
     * For example, appKey "k" with target "en" yields
     * {"rtc_info":{"AppKey":"k",...},"target_language_id":"en","source_language_id":...}. The RTC
     * keys use capitalised names and the language keys use snake case.
     */
    public String BuildStartTranslateInfo(StartTranslateInfo pInfo) {
        try {
            JSONObject jsonInfo = new JSONObject();

            JSONObject rtcInfo = new JSONObject();
            rtcInfo.put("AppKey", pInfo.appKey);
            rtcInfo.put("AppId", pInfo.appId);
            rtcInfo.put("ChannelId", pInfo.channelId);
            rtcInfo.put("UserId", pInfo.userId);
            jsonInfo.put("rtc_info", rtcInfo);
            jsonInfo.put("target_language_id", pInfo.targetLanguageId);
            jsonInfo.put("source_language_id", pInfo.sourceLanguageId);

            return jsonInfo.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when building or serialising the JSON threw, so callers must treat "" as
        // failure.
        return "";
    }

    /**
     * Missing keys fall back to the org.json opt defaults of 0, false or "", so an absent key and
     * a real zero or empty value look the same.
     */
    public TranslateResultFormat TransToResultFormat(String pTranslateData) {
        TranslateResultFormat result = new TranslateResultFormat();

        try {
            JSONObject jsonObject = new JSONObject(pTranslateData);
            result.beginTime = jsonObject.optLong("BeginTime");
            result.endTime = jsonObject.optLong("EndTime");
            result.isFinish =  jsonObject.optBoolean("Finish");
            result.sentenceId = jsonObject.optInt("SentenceId");
            result.originText = jsonObject.optString("Text");
            result.transText = jsonObject.optString("TransText");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
