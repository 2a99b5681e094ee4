/*
 * Lists the calls of one API server as enum constants, each holding the path appended to the base
 * url, a dotted method key and the HTTP method the call is sent with.
 * NetProviderProxy.requestJdyApi, when called without an explicit method, takes httpMethod from
 * the constant. Each constant also carries a type of HTTP or HTTPS, and every listed constant uses
 * the three-argument constructor, which sets HTTP. The fields are public and not final, so a
 * change made to one anywhere is seen by every user of that constant.
 */
package com.alibaba.icbu.alisupplier.network.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants are kept in alphabetical order of name. values() and ordinal() follow this order, so
 * inserting one shifts the ordinals of all those after it.
 */
public enum JDY_API{
	// Each call names its path on the API server (appended to its base url) and the key its
	// result is found under in the answer.
	CONFIG_EMOTICON_PACKAGE("/config_emoticon_package", "config.emoticon.package", Request.HttpMethod.POST),
	EDIT_ROLE("/edit_role", "edit.role", Request.HttpMethod.POST),
	EDIT_SUB_USER("/edit_sub_user", "edit.sub.user", Request.HttpMethod.POST),
	/**
	 * Entries from here to GET_USER_RANK_BALANCE are all GET; the five after them are POST.
	 */
	GET_ALL_PERMISSIONS("/get_all_permissions", "get.all.permissions", Request.HttpMethod.GET),
	GET_ALL_ROLES("/get_all_roles", "get.all.roles", Request.HttpMethod.GET),
	GET_ALL_SUB_USERS("/get_all_sub_users", "get.all.sub.users", Request.HttpMethod.GET),
	GET_API_GROUP("/get_api_group", "get.api.group", Request.HttpMethod.GET),
	GET_AUTH("/get_auth", "get.auth", Request.HttpMethod.GET),
	GET_CLIENT_SETTING("/get_client_setting", "get.client.setting", Request.HttpMethod.GET),
	GET_COMMON_URL("/get_common_url", "get.common.url", Request.HttpMethod.GET),
	GET_DEVICE_SETTING("/get_device_setting", "get.device.setting", Request.HttpMethod.GET),
	GET_EMOTICON("/get_emoticon", "get.emoticon", Request.HttpMethod.GET),
	GET_EMPLOYEE("/get_employee", "get.employee", Request.HttpMethod.GET),
	GET_PLUGIN_RESOURCE_API("/get_plugin_resource_api", "get.plugin.resource.api", Request.HttpMethod.GET),
	GET_PREVIEW_FILE_URL("/get_preview_file_url", "get.preview.file.url", Request.HttpMethod.GET),
	GET_QRCODE("/get_qrcode", "get.qrcode", Request.HttpMethod.GET),
	GET_ROLE_PERMISSION("/get_role_permission", "get.role.permission", Request.HttpMethod.GET),
	GET_SHOP_ASSET("/get_shop_asset", "get.shop.asset", Request.HttpMethod.GET),
	GET_SHOP_QRCODE("/get_shop_qrcode", "get.shop.qrcode", Request.HttpMethod.GET),
	GET_SHOP_TITLE("/get_shop_title", "get.shop.title", Request.HttpMethod.GET),
	GET_SUB_USER("/get_sub_user", "get.sub.user", Request.HttpMethod.GET),
	GET_SUB_USER_PERMISSION("/get_sub_user_permission", "get.sub.user.permission", Request.HttpMethod.GET),
	GET_USER_DOMAIN_LIST("/get_user_domain_list", "get.user.domain.list", Request.HttpMethod.GET),
	GET_USER_INFO("/get_user_info", "get.user.info", Request.HttpMethod.GET),
	GET_USER_RANK("/get_user_rank", "get.user.rank", Request.HttpMethod.GET),
	GET_USER_RANK_BALANCE("/get_user_rank_balance", "get.user.rank.balance", Request.HttpMethod.GET),
	INIT_WORMHOLE_DATA("/init_wormhole_data", "init.wormhole.data", Request.HttpMethod.POST),
	INIT_WORMHOLE_TABLE("/init_wormhole_table", "init.wormhole.table", Request.HttpMethod.POST),
	INVITEURL_CREATE("/inviteurl_create", "inviteurl.create", Request.HttpMethod.POST),
	LOGIN_OPENACCOUNT("/login_openaccount", "login.openaccount", Request.HttpMethod.POST),
	LOGOUT_OPENACCOUNT("/logout_openaccount", "logout.openaccount", Request.HttpMethod.POST),
	/**
	 * The method is chosen per entry, not per name prefix: MULTI_ADVERTISEMENT_GET is GET while
	 * the three MULTI_RESOURCE_PLUGIN entries after it are POST.
	 */
	MULTI_ADVERTISEMENT_GET("/multi_advertisement_get", "multi.advertisement.get", Request.HttpMethod.GET),
	MULTI_RESOURCE_PLUGIN_MY_SET("/multi_resource_plugin_my_set", "multi.resource.plugin.my.set", Request.HttpMethod.POST),
	MULTI_RESOURCE_PLUGIN_PROTOCOL_MY("/multi_resource_plugin_protocol_my", "multi.resource.plugin.protocol.my", Request.HttpMethod.POST),
	MULTI_RESOURCE_PLUGIN_PROTOCOL_SET("/multi_resource_plugin_protocol_set", "multi.resource.plugin.protocol.set", Request.HttpMethod.POST),
	OPEN_ACCOUNT_IMTOKEN_GET("/open_account_imtoken_get", "open.account.imtoken.get", Request.HttpMethod.GET),
	OPEN_ACCOUNT_PROFILE_QUERY("/open_account_profile_query", "open.account.profile.query", Request.HttpMethod.GET),
	OPEN_ACCOUNT_SUMMARY_PROFILE_QUERY("/open_account_summary_profile_query", "open.account.summary.profile.query", Request.HttpMethod.GET),
	PLUGIN_EVALUATE_GET("/plugin_evaluate_get", "plugin.evaluate.get", Request.HttpMethod.GET),
	PLUGIN_EVALUATE_REFUSE("/plugin_evaluate_refuse", "plugin.evaluate.refuse", Request.HttpMethod.POST),
	PLUGIN_FEEDBACK_ADD("/plugin_feedback_add", "plugin.feedback.add", Request.HttpMethod.POST),
	PLUGIN_FEEDBACK_GET("/plugin_feedback_get", "plugin.feedback.get", Request.HttpMethod.GET),
	PLUGIN_FEEDBACK_SAVE("/plugin_feedback_save", "plugin.feedback.save", Request.HttpMethod.POST),
	POST_CLIENT_SETTING("/post_client_setting", "post.client.setting", Request.HttpMethod.POST),
	POST_SHARE("/post_share", "post.share", Request.HttpMethod.POST),
	POST_TICKETSYSTEM_COMMENT_ADD("/post_ticketsystem_comment_add", "post.ticketsystem.comment.add", Request.HttpMethod.POST),
	POST_USER_DOMAIN("/post_user_domain", "post.user.domain", Request.HttpMethod.POST),
	POST_USER_LOCATION("/post_user_location", "post.user.location", Request.HttpMethod.POST),
	PROFILE_UPDATE("/profile_update", "profile.update", Request.HttpMethod.POST),
	REFRESH_AUTH("/refresh_auth", "refresh.auth", Request.HttpMethod.POST),
	REPORT_ERROR("/report_error", "report.error", Request.HttpMethod.POST),
	REQUEST_SMS_CHECKCODE("/request_sms_checkcode", "request.sms.checkcode", Request.HttpMethod.POST),
	/**
	 * The four SEARCH entries are GET; every entry after them is POST.
	 */
	SEARCH_ASSOCIATION_PAGE("/search_association_page", "search.association.page", Request.HttpMethod.GET),
	SEARCH_GLOBAL_MULTI("/search_global_multi", "search.global.multi", Request.HttpMethod.GET),
	SEARCH_HOME_PAGE("/search_home_page", "search.home.page", Request.HttpMethod.GET),
	SEARCH_SORT_INDEX("/search_sort_index", "search.sort.index", Request.HttpMethod.GET),
	TOP_AUTH("/top_auth", "top.auth", Request.HttpMethod.POST),
	URL_PROXY_SHORT("/url_proxy_short", "url.proxy.short", Request.HttpMethod.POST),
	VERIFY_SMS_CHECCODE("/verify_sms_checcode", "verify.sms.checcode", Request.HttpMethod.POST),
	WORKBENCH_API_PLUGIN_MINE_LIST("/workbench_api_plugin_mine_list", "workbench.api.plugin.mine.list", Request.HttpMethod.POST),
	WORKLINK_ATTACHMENT_UPLOAD("/worklink_attachment_upload", "worklink.attachment.upload", Request.HttpMethod.POST),
	WORKLINK_TICKET_GROUP("/worklink_ticket_group", "worklink.ticket.group", Request.HttpMethod.POST),
	WORKLINK_TICKET_UPDATE("/worklink_ticket_update", "worklink.ticket.update", Request.HttpMethod.POST);
	/**
	 * Values for the type field; constants built with the three-argument constructor get HTTP.
	 */
	public static final int HTTP = 0;
	public static final int HTTPS = 1;

	/**
	 * SOURCE retention keeps this annotation out of class files, so nothing can read it at run
	 * time; it has no members.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface TYPE {
	}

	
	/**
	 * Set by the constructors to HTTP or HTTPS, but nothing checks the range, so any int a caller
	 * later assigns is kept.
	 */
	public int type;
    public String api;
    public String method;
    /**
     * The four-argument requestJdyApi overload uses this when the caller passes no method.
     */
    public Request.HttpMethod httpMethod;

    /**
     * Every listed constant is built with this constructor, so the type is always HTTP.
     */
    JDY_API(String api, String method, Request.HttpMethod httpMethod) {
        this.api = api;
        this.method = method;
        this.httpMethod = httpMethod;
		this.type = HTTP;
    }

	/**
	 * Lets a constant choose HTTP or HTTPS; no listed constant calls it.
	 */
	JDY_API(int type, String api, String method, Request.HttpMethod httpMethod) {
		this.api = api;
		this.method = method;
		this.httpMethod = httpMethod;
		this.type = type;
	}
}
