/*
 * Holds a SQL condition read from JSON whose placeholders are replaced by the current time and the
 * BehaviX period session id.
 */
package com.alibaba.icbu.alisupplier.dai.strategy;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.android.behavix.status.BehaviXStatusMgr;

import java.io.Serializable;

@Keep
public class DaiComputeCondition implements Serializable {
    private static final String PLACE_HOLDER_CURRENT_TIME = "$$CURRENT_TIME$$"; // 当前时间
    private static final String PLACE_HOLDER_SESSION_START_TIME = "$$SESSION_TIME$$"; // 当前session

    @JSONField(name = "sql")
    public String sql = "";

    @JSONField(serialize = false, deserialize = false)
    private String decodedSql = "";

    @JSONField(serialize = false, deserialize = false)
    private boolean sqlDecoded = false;

    /**
     * The substitution runs once and later calls return the cached string, so the embedded time is
     * that of the first call, not of each call.
     */
    public String getDecodedSql() {
        if (!sqlDecoded) {
            decodedSql = sql.replace(PLACE_HOLDER_CURRENT_TIME, String.valueOf(System.currentTimeMillis()));
            decodedSql = decodedSql.replace(PLACE_HOLDER_SESSION_START_TIME, BehaviXStatusMgr.getInstance().getPeriodSessionId());
            sqlDecoded = true;
        }

        return decodedSql;
    }
}
