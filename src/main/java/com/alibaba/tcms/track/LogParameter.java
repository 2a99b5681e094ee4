/*
 * Builds one log line from the shared SDK base info and the fields of a single event. toString
 * gathers 20 fields in a fixed order, then writes each one after a "|" separator, with a final
 * separator at the end. A null or empty field becomes an empty slot, so slot positions never shift
 * between lines. The key/value arguments are flattened into one slot by getArgsStr.
 */
package com.alibaba.tcms.track;

import android.text.TextUtils;

import com.alibaba.tcms.TCMPushIO;

import java.util.Properties;
import java.util.Set;

/**
 * 日志参数，toString 拼成以 | 分隔的一行日志
 */
public class LogParameter  {
    private final static int LOG_VERSION = 1;
    private final static String LOG_SPLIT = "|"; // 参数分隔符

    private SdkBaseInfo sdkBaseInfo;
    private String eventId; // 事件id
    private String page; // 用户行为发生的页面
    private String arg1; //用户行为标识/对应的具体信息
    private String arg2; // 成员变量来承载一些小的参数。比如操作的响应时间
    private String arg3; // 预留参数
    private Properties args; // 事件参数，写日志时会拼成String. (可为空)
    private String appkey; // 有些日志发到不同的appkey

    private String crashString; // crash信息

    public LogParameter(SdkBaseInfo baseInfo, String eventId, String page, String arg1, String arg2, String arg3, Properties args, String crashString, String appkey) {
        this.sdkBaseInfo = baseInfo;
        this.eventId = eventId;
        this.page = page;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.args = args;
        this.appkey = appkey;
        this.crashString = crashString;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The line starts with a separator and every field appends one after itself, so a full
        // line has 21 separators, e.g. "|1|...|...|".
        stringBuilder.append(LOG_SPLIT);

        // All fields are collected before anything is appended. A throw while reading them, such
        // as a null sdkBaseInfo, is swallowed and leaves only the leading "|".
        try {
            // 先取齐所有字段，再统一拼接；空字段只写分隔符
            String[] fields = new String[20];
            fields[0] = "" + LOG_VERSION;
            fields[1] = "1607186086";// 进程标识
            // Integer division by 1000 truncates, e.g. 1500 becomes 1.
            long time = TCMPushIO.getInstance().getServiceTime() / 1000;
            fields[2] = "" + time;
            // 以下是基础参数
            fields[3] = sdkBaseInfo.deviceId; // deviceId
            fields[4] = sdkBaseInfo.ip; // ip
            fields[5] = sdkBaseInfo.carrier; // carrier
            fields[6] = sdkBaseInfo.access; // access
            fields[7] = sdkBaseInfo.accessSubtype; // accessSubtype
            // Slot 8 holds the event's own appkey and falls back to the base appKey when that is
            // empty. Slot 9 always holds the base appKey, so both slots match unless an override
            // is given.
            if (TextUtils.isEmpty(appkey)) {
                fields[8] = sdkBaseInfo.appKey;
            } else {
                fields[8] = appkey;
            }
            fields[9] = sdkBaseInfo.appKey; // appKey
            fields[10] = sdkBaseInfo.appName; // platform，平台名
            fields[11] = sdkBaseInfo.appVersion; // appVersion
            fields[12] = sdkBaseInfo.ttid; // ttid
            // 以上是基础参数
            fields[13] = this.eventId; // eventId
            fields[14] = this.page; // page
            fields[15] = this.arg1; // arg1
            fields[16] = this.arg2; // arg2
            fields[17] = this.arg3; // arg3
            fields[18] = getArgsStr(); // args
            fields[19] = this.crashString; // crashString

            for (String field : fields) {
                if (!TextUtils.isEmpty(field)) {
                    stringBuilder.append(field);
                }
                stringBuilder.append(LOG_SPLIT);
            }

        } catch (Throwable throwable) {
        }
        return stringBuilder.toString();
    }

    /**
     * Returns "key:value" pairs joined by commas, with no trailing comma, e.g. {a=1, b=2} gives
     * "a:1,b:2". The order is the Properties key iteration order. Null or empty args give "".
     */
    private String getArgsStr() {
        StringBuilder sb = new StringBuilder();
        if (args == null || args.isEmpty()) {
            return sb.toString();
        }
        Set<Object> objectSet = args.keySet();
        int count = 0;
        int size = objectSet.size();
        // A non-String key fails this cast, and toString's catch then returns only "|".
        // getProperty returns null for a non-String value, which prints as "key:null".
        for (String objectKey : (Set<String>) (Set) objectSet) {
            String objectValue = args.getProperty(objectKey);
            sb.append(objectKey);
            sb.append(":");
            sb.append(objectValue);
            count++;
            if (count < size) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

}
