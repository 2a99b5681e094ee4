/*
 * Reuses ImMessageDao's logic for group messages by naming group_message as the table it works on.
 */
package com.taobao.tao.amp.db;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class GroupMessageDao extends ImMessageDao {
    private String TAG = "amp_sdk:GroupMessageDao";

    static {
        ReportUtil.trackClass(-2009166364);
    }

    @Override
    public String getTableName() {
        return "group_message";
    }
}
