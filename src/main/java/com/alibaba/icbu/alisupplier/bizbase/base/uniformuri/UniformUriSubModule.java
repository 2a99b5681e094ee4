package com.alibaba.icbu.alisupplier.bizbase.base.uniformuri;

/**
 * The sub modules a module uri may name in its "sub_module" parameter: the page it opens.
 */
public enum UniformUriSubModule {
    SUB_MODULE_WW_CHAT("sub_module_ww_chat"),
    SUB_MODULE_WW_CONTACT_LIST("sub_module_ww_contact_list"),
    SUB_MODULE_WW_INFO("sub_module_ww_info"),
    SUB_MODULE_SETTING_SUBACCOUNT("sub_module_setting_subaccount"),
    SUB_MODULE_SETTING_WW("sub_module_setting_ww"),
    SUB_MODULE_MSG("sub_module_msg"),
    SUB_MODULE_MSG_LIST("sub_module_msg_list"),
    SUB_MODULE_NOTIFY("sub_module_notify"),
    SUB_MODULE_FM_INFO("sub_module_fm_info"),
    SUB_MODULE_FEEDBACK("sub_module_feedback"),
    SUB_MODULE_CIRCLES_MINE("sub_module_circles_mine"),
    SUB_MODULE_CIRCLES_ACTIVITY_DETAILE("sub_module_circles_activity_detaile"),
    SUB_MODULE_PLUGIN_SETTING("sub_module_plugin_setting"),
    SUB_MODULE_QTASK_LIST("sub_module_qtask_list"),
    SUB_MODULE_QTASK_DETAIL("sub_module_qtask_detail"),
    SUB_MODULE_QTASK_CREATE("sub_module_qtask_create");

    private final String value;

    UniformUriSubModule(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The sub module whose value (or constant name) is the given name, ignoring case; null if none. */
    public static UniformUriSubModule valueFrom(String name) {
        if (name == null) {
            return null;
        }
        for (UniformUriSubModule subModule : values()) {
            if (subModule.value.equalsIgnoreCase(name) || subModule.name().equalsIgnoreCase(name)) {
                return subModule;
            }
        }
        return null;
    }
}
