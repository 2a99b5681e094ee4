/*
 * Top-level module identifiers, each holding a lowercase string exposed through getValue.
 */
package com.taobao.daldafen.biz.uniformuri;

/**
 * 模块名
 */
public enum UniformUriModule {
    MODULE_MAIN("module_main"),
    MODULE_MESSAGE_CENTER("module_messagecenter"),
    MODULE_WANGWANG("module_wangwang"),
    MODULE_PLUGIN("module_plugin"),
    MODULE_SETTING("module_setting"),
    MODULE_CIRCLES("module_circles"),
    MODULE_QTASK("module_qtask");



    /**
     * Set once by the constructor; handleModuleUri resolves modules by constant name, not by this
     * string.
     */
    private String value;

    private UniformUriModule(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
