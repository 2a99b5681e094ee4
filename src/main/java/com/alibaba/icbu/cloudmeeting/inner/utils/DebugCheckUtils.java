/*
 * Holds process-wide debug switches and meeting language codes in public static fields, each
 * mirrored in AppCacheSharedPreferences under a fixed key. init loads the stored values once per
 * process and uses fallbacks for anything missing. Each setter writes both the field and its
 * stored value, so a change survives a restart. A separate TreeMap of named start and end
 * timestamps from SystemClock.elapsedRealtime lets callers time steps and list the intervals by
 * name.
 */
package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.alibaba.support.AppCacheSharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DebugCheckUtils {

    /**
     * The four language fields stay null until init runs, then hold the stored code or a fixed
     * default; the setters below keep them in step with the "meeting" store.
     */
    public static String srcLang ;//源语言
    public static String dstLang;//目标语言
    public static  String srcMicroLang ;//源语言对应微软编码
    public static  String dstMicroLang ;//目标语言对应微软编码
    /**
     * Filled once by the static block with two ids, each mapped to itself.
     */
    public static Map<String,String> idMap = new HashMap<>();
    /**
     * Set only at the end of init; once true, later init calls return without rereading storage,
     * so values written to storage outside these setters are not picked up.
     */
    private static boolean isInit = false;

    static {
        idMap.put("1825434601","1825434601");
        idMap.put("2209106852999","2209106852999");
    }

    /**
     * These initial values hold only until init. Where nothing is stored, init uses its own
     * fallbacks, which differ for useAgoraPreJoinForCaller (true here, false in init) and
     * onlySupportRecognize (false here, true in init).
     */
    public static boolean canPublishAudio = true;
    public static boolean canPublishVideo = true;
    /**
     * A TreeMap, so getTimeDetail lists records sorted by name rather than by start time.
     */
    private static Map<String,TimeRecord> timeMap = new TreeMap<>();
    public static boolean useNewSignalHandler = true;
    public static boolean useAccsChannel = true;
    public static boolean useMtopChannel = true;
    public static boolean useImChannel = true;
    public static boolean closeTimoutVerify = false;
    public static boolean onlyAcceptCall = false;
    public static int timeoutGap =180;
    public static  boolean subscribeBigStream = true;
    public static boolean useAgoraPreJoinForCaller = true;
    public static boolean useAgora = true;
    public static boolean usePoorNetwork = false;
    public static boolean sendCancelAfterReceiveSuccessjoin = false;
    public static boolean useMicrosoft = false;
    public static boolean onlySupportRecognize = false;








    /**
     * The stored key is spelled "closeTimeoutVerify" while the field is closeTimoutVerify; init
     * reads the same key, so the two stay paired.
     */
    public static void closeTimeoutVerify(boolean closeTimoutVerify){
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"closeTimeoutVerify",closeTimoutVerify);
        DebugCheckUtils.closeTimoutVerify = closeTimoutVerify;
    }

    public static void enableMicrosoft(boolean useMicrosoftLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useMicrosoft",useMicrosoftLocal);
        useMicrosoft = useMicrosoftLocal;
    }

    public static void enablePublishAudio(boolean canPublishAudioLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"canPublishAudio",canPublishAudioLocal);
        canPublishAudio = canPublishAudioLocal;
    }

    public static void enablePublishVideo(boolean canPublishVideoLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"canPublishVideo",canPublishVideoLocal);
        canPublishVideo = canPublishVideoLocal;
    }


    public static void enableUseAccsChannel(boolean useAccsChannelLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useAccsChannel",useAccsChannelLocal);
        useAccsChannel = useAccsChannelLocal;
    }

    /**
     * Persists under the key "useAliyunReceive" but sets useAgora; init reads that key back into
     * useAgora, so renaming either side breaks the pairing.
     */
    public static void enableUseAliyunReceive(boolean useAliyunReceiveLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useAliyunReceive",useAliyunReceiveLocal);
        useAgora = useAliyunReceiveLocal;
    }

    public static void enableUseImChannel(boolean useImChannelLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useImChannel",useImChannelLocal);
        useImChannel = useImChannelLocal;
    }

    public static void enableUseMtopChannel(boolean useMtopChannelLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useMtopChannel",useMtopChannelLocal);
        useMtopChannel = useMtopChannelLocal;
    }

    /**
     * Each line is "name : interval" in milliseconds of elapsedRealtime, so a record started at
     * 5000 and ended at 5300 gives "name : 300". A record that was never ended keeps end at 0 and
     * shows the negative start, e.g. "name : -5000".
     */
    public static List<String> getTimeDetail() {
        List<String> data = new ArrayList<>();
        for (Map.Entry<String, TimeRecord> entry : timeMap.entrySet()) {
            data.add(entry.getKey() + " : "+ entry.getValue().getTimeInterval() );
        }
        return data;
    }

    /**
     * Calling a setter before init does no harm, since the setter has already stored the value
     * init reads back, apart from the timeoutGap clamp below.
     */
    public static void init() {
        if(isInit){
            return;
        }
        canPublishAudio = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"canPublishAudio",true);
        canPublishVideo = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"canPublishVideo",true);
        useNewSignalHandler = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useNewSignalHandler",true);
        useAccsChannel = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useAccsChannel",true);
        useMtopChannel = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useMtopChannel",true);
        useImChannel = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useImChannel",true);
        closeTimoutVerify = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"closeTimeoutVerify",false);
        onlyAcceptCall = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"onlyAcceptCall",false);
        // timeoutGap is the only integer among these keys; it pairs with putCacheInteger in
        // setTimeoutGap.
        timeoutGap = AppCacheSharedPreferences.getCacheInteger(SourcingBase.getInstance().getApplicationContext(),"timeoutGap",180);
        useAgoraPreJoinForCaller = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useAgoraPreJoinForCaller",false);
        // A stored gap below 30 falls back to 180, so setTimeoutGap(20) keeps 20 for this run, but
        // the next init reads 20 and uses 180. Values of 30 or more are kept as stored.
        if(timeoutGap < 30){
            timeoutGap = 180;
        }
        subscribeBigStream = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"subscribeBigStream",true);
        useAgora = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useAliyunReceive",true);
        useMicrosoft = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useMicrosoft",false);
        onlySupportRecognize = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"onlySupportRecognize",true);
        // Language codes come from the "meeting" store that the language setters write to; an
        // empty or missing value is replaced by the fixed defaults below.
        srcLang = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(),"meeting", "srcLang");
        dstLang = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(),"meeting", "dstLang");
        dstMicroLang = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(),"meeting", "dstMicroLang");
        srcMicroLang = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(),"meeting", "srcMicroLang");
        if(TextUtils.isEmpty(srcMicroLang)){
            srcMicroLang = "zh-CN_中文";
        }
        if(TextUtils.isEmpty(srcLang)){
            srcLang = "zh_cn_中文";
        }
        if(TextUtils.isEmpty(dstLang)){
            dstLang = "en_us_英文";
        }
        if(TextUtils.isEmpty(dstMicroLang)){
            dstMicroLang = "en-US_英文";
        }
        LogUtil.d("ICBU-Meeting_Debug","语言初始化："+srcLang+" "+dstLang + " microdstLang:"+dstMicroLang);
        sendCancelAfterReceiveSuccessjoin = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"sendCancelAfterReceiveSuccessjoin",false);
        // Marked only after every value is loaded, so an exception thrown partway leaves isInit
        // false and a later call tries again.
        isInit = true;
    }

    /**
     * Names never passed to recordTimeStart are ignored; calling this twice overwrites end with
     * the later time.
     */
    public static void recordTimeEnd(String name) {
        TimeRecord record =     timeMap.get(name);
        if(record != null){
            record.end = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Starting a name again replaces its record and drops any end time recorded for it.
     */
    public static void recordTimeStart(String name) {
        TimeRecord record = new TimeRecord(SystemClock.elapsedRealtime());
        timeMap.put(name,record);
    }

    /**
     * Unlike most boolean setters, the language setters assign the field before storing it. No
     * setter checks its value, so an empty string stored here is replaced by the default on the
     * next init.
     */
    public static void setDstLang(String dstLang) {
        DebugCheckUtils.dstLang = dstLang;
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(),"meeting","dstLang",dstLang);
    }

    public static void setMicroDstLang(String dstMicroLang) {
        DebugCheckUtils.dstMicroLang = dstMicroLang;
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(),"meeting","dstMicroLang",dstMicroLang);
    }

    public static void setMicroSrcLang(String srcMicroLang) {
        DebugCheckUtils.srcMicroLang = srcMicroLang;
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(),"meeting","srcMicroLang",srcMicroLang);
    }


    public static void setOnlyAcceptCall(boolean onlyAcceptCallLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"onlyAcceptCall",onlyAcceptCallLocal);
        onlyAcceptCall = onlyAcceptCallLocal;
    }

    public static void setOnlySupportRecognize(boolean onlySupportRecognizeLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"onlySupportRecognize",onlySupportRecognizeLocal);
        onlySupportRecognize = onlySupportRecognizeLocal;
    }

    public static void setSendCancelAfterReceiveSuccessjoin(boolean sendCancelAfterReceiveSuccessjoinLocal) {
        sendCancelAfterReceiveSuccessjoin = sendCancelAfterReceiveSuccessjoinLocal;
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"sendCancelAfterReceiveSuccessjoin",sendCancelAfterReceiveSuccessjoinLocal);
    }

    public static void setSrcLang(String srcLang) {
        DebugCheckUtils.srcLang = srcLang;
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(),"meeting","srcLang",srcLang);
    }

    public static void setSubscribeBigStream(boolean subscribeBigStreamLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"subscribeBigStream",subscribeBigStreamLocal);
        subscribeBigStream = subscribeBigStreamLocal;
    }

    /**
     * No range check here; the clamp in init applies on the next load.
     */
    public static void setTimeoutGap(int timeoutGapLocal) {
        AppCacheSharedPreferences.putCacheInteger(SourcingBase.getInstance().getApplicationContext(),"timeoutGap",timeoutGapLocal);
        timeoutGap = timeoutGapLocal;
    }

    public static void setUseAgoraPreJoinForCaller(boolean useAgoraPreJoinForCallerLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useAgoraPreJoinForCaller",useAgoraPreJoinForCallerLocal);
        useAgoraPreJoinForCaller = useAgoraPreJoinForCallerLocal;
    }

    public static void useNewSignalHandler(boolean useNewSignalHandlerLocal) {
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),"useNewSignalHandler",useNewSignalHandlerLocal);
        useNewSignalHandler = useNewSignalHandlerLocal;
    }

    /**
     * Clears only the timing records; flags, language codes and isInit are left as they are.
     */
    public static void restore() {
        timeMap.clear();
    }

    /**
     * start is fixed at construction; end stays 0 until recordTimeEnd sets it.
     */
    public static class TimeRecord{
        public long start;
        public long end;
        public TimeRecord(long time) {
            start = time;
        }

        public long getTimeInterval(){
            return end - start;
        }
    }
}
