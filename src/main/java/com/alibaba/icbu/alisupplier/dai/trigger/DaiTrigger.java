/*
 * Describes a trigger read from JSON: a delay, lists and maps of string values keyed by page,
 * event and argument, and an optional SQL condition. The condition's %%CURRENT_TIME%% and
 * %%SESSION_TIME%% placeholders are replaced in one of two ways. decodeSQL replaces them on every
 * call, while generateDecodedSQL replaces them once per instance.
 */
package com.alibaba.icbu.alisupplier.dai.trigger;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.android.behavix.status.BehaviXStatusMgr;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@Keep
public class DaiTrigger implements Serializable {
    @JSONField(name = "delay")
    public long delay;

    @JSONField(name = "pages")
    public List<String> pages;

    @JSONField(name = "pagenin")
    public List<String> pagenin;

    @JSONField(name = "eventId")
    public int eventId;

    @JSONField(name = "arg1")
    public List<String> arg1;

    @JSONField(name = "arg1nin")
    public List<String> arg1nin;

    @JSONField(name = "args")
    public HashMap<String, List<String>> args;

    @JSONField(name = "argsnin")
    public HashMap<String, List<String>> argsnin;

    // 计算条件
    @JSONField(name = "conditionSql")
    public String conditionSql;

    /**
     * Without a JSONField annotation, this field is read and written under its own name.
     */
    public String uuid;

    @JSONField(deserialize = false, serialize = false)
    private String decodedSql = "";

    /**
     * Read inside the synchronized method below, so the first caller decodes and later callers
     * reuse the result.
     */
    @JSONField(deserialize = false, serialize = false)
    private volatile boolean sqlDecoded = false;

    private static final String PLACE_HOLDER_CURRENT_TIME = "%%CURRENT_TIME%%";
    private static final String PLACE_HOLDER_SESSION_START_TIME = "%%SESSION_TIME%%";

    /**
     * Substitutes fresh values on each call and needs a non-null conditionSql. Placeholders here
     * use %% rather than the $$ form of the compute condition.
     */
    public static String decodeSQL(String conditionSql) {
        String decodedSql = conditionSql.replace(PLACE_HOLDER_CURRENT_TIME, String.valueOf(System.currentTimeMillis()));
        decodedSql = decodedSql.replace(PLACE_HOLDER_SESSION_START_TIME, BehaviXStatusMgr.getInstance().getPeriodSessionId());
        return decodedSql;
    }

    /**
     * Caches the first result per instance, so the timestamp stays fixed after the first call.
     */
    public synchronized String generateDecodedSQL() {
        if (!sqlDecoded) {
            decodedSql = decodeSQL(conditionSql);
            sqlDecoded = true;
        }

        return decodedSql;
    }
}
