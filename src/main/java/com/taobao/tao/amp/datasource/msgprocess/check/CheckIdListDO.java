/*
 * An ArrayList of sync ids to check; fakeSize reports an assumed range size when the list holds
 * only the range bounds.
 */
package com.taobao.tao.amp.datasource.msgprocess.check;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;

/**
 * 消息check,描述要求消息的范围
 *
 * 1. list 存储需要check的消息ID
 * 2. 如果范围太大(大于100),退化为sync
 */
public class CheckIdListDO extends ArrayList<String> {
    /**
     * 模拟size
     */
    public int fakeSize = 0;

    static {
        ReportUtil.by(-360770013);
    }
}
