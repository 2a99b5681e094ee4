/*
 * Declares the gateway API descriptors used by the workbench code. Each one is built once by
 * StandardApi.createWGApi from three things: an HTTP method, a gateway path, and the key under
 * which that API's result sits in the response JSON. Callers pass these constants to the network
 * layer and read the third value back through getParseKey; WidgetManager does this to pull the
 * custom-home result object out of the response. The class is final and holds only static
 * constants, so no instance is ever needed.
 */
package com.daldafen.workbench.api;

import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.StandardApi;

/**
 * The parse key of each constant must match the top-level key the server uses in its response, or
 * a parser that calls getParseKey finds no result object.
 */
public final class WorkbenchApi {

    /**
     * WidgetManager.refreshCustomHome requests this API and reads the url and appkey fields of the
     * object stored under its parse key.
     */
    public static final StandardApi WORKBENCH_H5_OR_QAP_LIST = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/multi.resource.hpmodule.desktop.change", "multi_resource_hpmodule_desktop_change_get_response");

    public static final StandardApi WORKBENCH_LIST = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.module.list.get", "workbench_module_list_get_response");

    /**
     * This is a POST entry, as are every update, set and disable entry below; read-style entries
     * use GET.
     */
    public static final StandardApi SET_MODULE_VISIBLE = StandardApi.createWGApi(Request.HttpMethod.POST,
            "/gw/api/workbench.module.visible.set", "workbench_module_visible_set_response");

    public static final StandardApi CUSTOM_HOME = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.custom.home.get", "workbench_custom_home_get_response");

    public static final StandardApi TASK_COUNT = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.task.count.get", "workbench_task_count_get_response");

    public static final StandardApi FINANCES_WIDGET = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.finances.widget.get", "workbench_finances_widget_get_response");

    public static final StandardApi SYCM_WIDGET = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.sycm.widget.get", "workbench_sycm_widget_get_response");

    public static final StandardApi GET_SHOP_NUMBERS = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.shop.numbers.get", "workbench_shop_numbers_get_response");

    public static final StandardApi UPDATE_SHOP_NUMBERS = StandardApi.createWGApi(Request.HttpMethod.POST,
            "/gw/api/workbench.shop.numbers.update", "workbench_shop_numbers_update_response");

    public static final StandardApi PLUGIN_SETTINGS = StandardApi.createWGApi(Request.HttpMethod.POST,
            "/gw/api/workbench.plugin.settings.update", "workbench_plugin_settings_update_response");

    public static final StandardApi PLUGIN_BY_APPKEY = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.plugin.by.appkey.get", "workbench_plugin_by_appkey_get_response");

    public static final StandardApi PLUGIN_CATEGORY_LIST = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.plugin.category.list.get", "workbench_plugin_category_list_get_response");

    public static final StandardApi PLUGIN_CATEGORY_DETAIL = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.plugin.category.detail.get", "workbench_plugin_category_detail_get_response");

    public static final StandardApi PLUGIN_RECOMMEND = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.plugin.recommend.get", "workbench_plugin_recommend_get_response");

    public static final StandardApi GET_PLUGIN_TOPIC = StandardApi.createWGApi(Request.HttpMethod.GET,
            "/gw/api/workbench.plugin.topic.get", "workbench_plugin_topic_get_response");

    /**
     * The update and disable entries for the user domain are separate descriptors with their own
     * paths and parse keys, so each needs its own parser key lookup.
     */
    public static final StandardApi POST_USER_DOMAIN = StandardApi.createWGApi(Request.HttpMethod.POST,
            "/gw/api/workbench.user.domain.update", "workbench_user_domain_update_response");

    public static final StandardApi POST_USER_DOMAIN_DISABLE = StandardApi.createWGApi(Request.HttpMethod.POST,
            "/gw/api/workbench.user.domain.disable", "workbench_user_domain_disable_response");
}
