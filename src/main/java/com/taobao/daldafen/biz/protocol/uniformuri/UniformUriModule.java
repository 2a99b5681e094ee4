/*
 * Lists the top-level module targets, each paired with a lower-case string that getValue exposes.
 */
package com.taobao.daldafen.biz.protocol.uniformuri;

/**
 * 一级模块网关枚举
 */

public enum UniformUriModule {
    MODULE_MAIN("module_main"),//主页
    MODULE_MESSAGE_CENTER("module_messagecenter"),//消息中心
    MODULE_WANGWANG("module_wangwang"),//旺旺
    MODULE_PLUGIN("module_plugin"),
    MODULE_SETTING("module_setting"),//设置
    MODULE_CIRCLES("module_circles"),//朋友圈
    MODULE_QTASK("module_qtask");

    private String value;

    UniformUriModule(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
