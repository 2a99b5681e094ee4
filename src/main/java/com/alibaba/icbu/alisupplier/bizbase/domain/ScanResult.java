/*
 * Serializable holder for the outcome of a scan: an action string, an else-operation, text
 * content, an op model and an int type, each set and read through plain accessors. The string and
 * int constants name the values these fields are documented to take, plus two key names, "action"
 * and "text".
 */
package com.alibaba.icbu.alisupplier.bizbase.domain;

import java.io.Serializable;

public class ScanResult implements Serializable {
    /**
     * *跳转webview
     */
    public static final String ACTION_WEBVIEW = "webview";
    /**
     * 应用内打开
     */
    public static final String ACTION_APP = "app";
    /**
     * 禁止跳转
     */
    public static final String ACTION_FORBIDDEN = "forbidden";

    /**
     * 立即触发
     */
    public static final String ACTION_OP_MODEL_IMD = "immediately";
    /**
     * 非立即触发
     */
    public static final String APP_OP_ELSE = "else";
    /**
     * 跳转动作，webview, app
     */
    public static final String RESULT_ACTION = "action";
    /**
     * Key name for the content; its value is "text", not the field name content.
     */
    public static final String RESULT_CONTENT = "text";

    /**
     * 默认
     */
    public static final int RESULT_TYPE_DEF = 0;
    /**
     * 无默认
     */
    public static final int RESULT_TYPE_NODEF = 1;

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 3551870727132906688L;
    private String action;
    private String appElseOp;
    private String content;
    private String opModel;

    /**
     * 0 ::： 默认
     * <p>
     * 1::：无默认
     */
    private int type;

    public String getAction() {
        return action;
    }

    public String getAppElseOp() {
        return appElseOp;
    }

    public String getContent() {
        return content;
    }

    public String getOpModel() {
        return opModel;
    }

    public int getType() {
        return type;
    }

    /**
     * The setters store values as given, with no check against the constants, so null or unlisted
     * strings and any int pass through.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setAppElseOp(String appElseOp) {
        this.appElseOp = appElseOp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOpModel(String opModel) {
        this.opModel = opModel;
    }

    public void setType(int type) {
        this.type = type;
    }
}
