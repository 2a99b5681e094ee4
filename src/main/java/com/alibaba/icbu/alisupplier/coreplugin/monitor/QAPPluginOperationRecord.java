/*
 * Structured log record for one attempt to open a QAP plugin. The nick is converted with
 * UserNickHelper.tbIdToHupanId in the constructor, so getUserNick and getKey return the converted
 * form. The result can be changed later through setResult, and the type is always "open_qap".
 */
package com.alibaba.icbu.alisupplier.coreplugin.monitor;

import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.mobileim.fulllink.structuredlog.AbsStructuredLogRecord;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 记录QAP插件的打开应用情况：操作类型、uuid、是否成功
 * QAP统计日志
 */
public class QAPPluginOperationRecord extends AbsStructuredLogRecord {
    private String uuid;
    private String userNick;
    private String appKey;
    private int result;
    private String record;

    static {
        ReportUtil.by(-1345344047);
    }

    public QAPPluginOperationRecord(String uuid, String userNick, String appKey, int result, String record) {
        this.uuid = uuid;
        this.userNick = UserNickHelper.tbIdToHupanId(userNick);
        this.appKey = appKey;
        this.result = result;
        this.record = record;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getUserNick() {
        return userNick;
    }

    @Override
    public String getRecord() {
        return record;
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public String getKey() {
        // The key joins three values with pipes. For example, a converted nick "a", appKey "k" and
        // uuid "u" give "a|k|u".
        return userNick + "|" + appKey + "|" + uuid;
    }

    @Override
    public String getType() {
        return "open_qap";
    }
}
