package com.daldafen.workbench.business.setting.plugin.topic.controller;

import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.DESUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.workbench.api.WorkbenchApi;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取插件专题数据
 */
public class PluginTopicController extends BaseController {

	static {
		ReportUtil.by(-144954613);
	}

	/**
	 * Fetches the plugins of one topic package type on a background job and reports the outcome as
	 * a GetPluginTopicEvent on MsgBus.
	 */
	public void fetchPluginTopics(final int packageType){
		submitJob(new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramMap = new ArrayMap<String, String>();
				paramMap.put("packageType", Integer.toString(packageType));
				// Read once, so every parsed plugin and its local tag keys belong to the same
				// account even if the fore account changes during the request.
				long foreAccountUserId = accountManager.getForeAccountUserId();
				APIResult result = NetProviderProxy.getInstance().requestApi(accountManager.getForeAccount(), WorkbenchApi.GET_PLUGIN_TOPIC, paramMap, null);
				GetPluginTopicEvent event = new GetPluginTopicEvent();
				if (result.isSuccess()) {
					LogUtil.d("PluginController", " loadPluginTopicInfo : " + result.getJsonResult().toString());
					String encryptedData = result.getJsonResult().optString(WorkbenchApi.GET_PLUGIN_TOPIC.getParseKey());
					// The decryption key comes from the fore account user id. Enterprise login
					// reads the id through the AccountManager singleton, otherwise through the
					// controller's accountManager.
					String encryptKey = TopClient.getInstance().getEncrypt(ConfigManager.isEnterpriseLogin() ?
							AccountManager.getInstance().getForeAccountUserId() :
							accountManager.getForeAccountUserId());
					// Without a key nothing can be decrypted, and the request is reported as FAIL.
					if (StringUtils.isEmpty(encryptKey)) {
						LogUtil.w("MultiPluginApiParser", "encryptKey is null !");
						event.status = GetPluginTopicEvent.FAIL;
						MsgBus.postMsg(event);
						return;
					}
					// A decrypt failure is only logged. encryptedData then still holds the value
					// from the server and goes on to parsing.
					try {
						encryptedData = DESUtils.decrypt(encryptKey, encryptedData);
					} catch (Exception e) {
						LogUtil.e("MultiPluginApiParser", e.getMessage());
					}
					// A missing or empty payload reports EMPTY, not FAIL.
					if (StringUtils.isNotEmpty(encryptedData)) {
						LogUtil.d("PluginController", "plugin topic data decrypted, length: " + encryptedData.length());

						try {
							// A parse error anywhere leaves the loop before status is set to
							// SUCCESS.
							JSONArray plugins = new JSONArray(encryptedData);
							JSONObject plugin;
							event.plugins = new ArrayList<>();
							for (int i = 0; i < plugins.length(); i++) {
								MultiPlugin multiPlugin = new MultiPlugin();
								plugin = plugins.optJSONObject(i);
								{
									multiPlugin.setUserId(foreAccountUserId);
									multiPlugin.setPluginId(plugin.optInt("id"));
									multiPlugin.setDevType(plugin.optInt("dev_type"));
									multiPlugin.setBindFm(plugin.optString("bind_fm"));
									multiPlugin.setCallbackUrl(plugin.optString("callback_url"));
									multiPlugin.setVisible(plugin.optInt("visible"));
									multiPlugin.setSortIndex(plugin.optInt("sort_index"));
									multiPlugin.setDownloadUrl(plugin.optString("download_url"));
									multiPlugin.setName(plugin.optString("name"));
									multiPlugin.setAppKey(plugin.optString("appkey"));
									multiPlugin.setIconUrl(plugin.optString("icon_url"));
									multiPlugin.setArticleCode(plugin.optString("article_code"));
									multiPlugin.setStatus(plugin.optInt("status"));
									multiPlugin.setUserFolder(plugin.optString("user_folder"));
									multiPlugin.setCleaned(plugin.optInt("cleaned"));
									multiPlugin.setHidden(plugin.optInt("hidden"));
									multiPlugin.setExpireTime(plugin.optLong("expire_time"));
									multiPlugin.setAppSec(plugin.optString("app_sec"));
									multiPlugin.setAppLastrn(plugin.optString("app_lastrn"));
									multiPlugin.setPrice(plugin.optString("price"));
									multiPlugin.setDefaultSet(plugin.optBoolean("default_set"));
									multiPlugin.setDescription(plugin.optString("description"));
									multiPlugin.setAllUserCount(plugin.optInt("all_user_count"));
									multiPlugin.setOrderCount(plugin.optInt("order_count"));
									multiPlugin.setRecommendDes(plugin.optString("recommend_des"));
									multiPlugin.setUnShowValue(plugin.optBoolean("un_show"));
									// permit defaults to true when absent, so plugins without the
									// field count as permitted (1).
									multiPlugin.setHasPermission(plugin.optBoolean("permit", true) ? 1 : 0);
									multiPlugin.setEnterpriseType(plugin.optInt("enterprise_type"));
									String tagsStr = plugin.optString("tags");
									multiPlugin.setTags(tagsStr);
									// Flags are substring matches on the raw tags string, e.g.
									// "official,hot" gives official 1, hot 1, newly 0. Blank tags
									// leave all these fields unset.
									if (StringUtils.isNotBlank(tagsStr)) {
										multiPlugin.setIsOfficial(StringUtils.contains(tagsStr, "official") ? 1 : 0);
										multiPlugin.setSupportWindvane(StringUtils.contains(tagsStr, "windvane") ? 1 : 0);
										int hot = StringUtils.contains(tagsStr, "hot") ? 1 : 0;
										int newly = StringUtils.contains(tagsStr, "newly") ? 1 : 0;
										multiPlugin.setIsHot(hot);
										multiPlugin.setIsNew(newly);
										// Local unread markers follow the server hot/new tags; see
										// refreshLocalTag.
										refreshLocalTag(foreAccountUserId, multiPlugin.getHotKey(), hot != 0);
										refreshLocalTag(foreAccountUserId, multiPlugin.getNewKey(), newly != 0);
										multiPlugin.setHasPkg(StringUtils.contains(tagsStr, "static_resource") ? 1 : 0);
									}
									JSONObject features = plugin.optJSONObject("features");
									if (features != null) {
										// The wangwang flags count only when their value is the
										// string "true". new_subed is read as a JSON boolean. A
										// missing features object sets all three to 0.
										multiPlugin.setSupportWWNormal(StringUtils.equals(features.optString("supportww_normal"), "true") ?
												1 : 0);
										multiPlugin.setSupportWWGroup(StringUtils.equals(features.optString("supportww_group"), "true") ?
												1 : 0);
										multiPlugin.setNewSubed(features.optBoolean("new_subed") ? 1 : 0);
									} else {
										multiPlugin.setSupportWWNormal(0);
										multiPlugin.setSupportWWGroup(0);
										multiPlugin.setNewSubed(0);
									}
									String csWangwang = plugin.optString("cs_wangwang");
									if (!TextUtils.isEmpty(csWangwang)) {
										// cs_wangwang holds a JSON string. CsWW joins domain and
										// wangwang with no separator, e.g. "a" + "b" gives "ab".
										JSONObject cs_wangwang_json = new JSONObject(csWangwang);
										multiPlugin.setCsWW(cs_wangwang_json.optString("domain") + cs_wangwang_json.optString("wangwang"));
									}
									multiPlugin.setFwFm(plugin.optString("fuwu_fm"));
									JSONArray pInfo = plugin.optJSONArray("post_info");
									if (pInfo != null && pInfo.length() > 0) {
										StringBuilder sb = new StringBuilder();
										// Names are joined with commas and the trailing comma is
										// dropped, e.g. ["A","B"] gives "A,B".
										for (int j = 0; j < pInfo.length(); j++) {
											sb.append(pInfo.optJSONObject(j).optString("name"));
											sb.append(',');
										}
										if (sb.length() > 0) {
											sb.deleteCharAt(sb.length() - 1);
											multiPlugin.setPostNames(sb.toString());
										}
									}
									multiPlugin.setPostIds(plugin.optString("post_ids"));
									JSONArray userList = plugin.optJSONArray("user_list");
									if (userList != null && userList.length() > 0) {
										int len = userList.length();
										StringBuilder sb = new StringBuilder();
										// User ids are joined the same way. Entries that are not
										// numbers become 0 through optLong.
										for (int j = 0; j < len; j++) {
											sb.append(userList.optLong(j));
											sb.append(',');
										}
										if (sb.length() > 0) {
											sb.deleteCharAt(sb.length() - 1);
											multiPlugin.setUserList(sb.toString());
										}
									}
								}
								event.plugins.add(multiPlugin);
							}
							event.status = GetPluginTopicEvent.SUCCESS;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}else {
						event.status = GetPluginTopicEvent.EMPTY;
					}
				} else {
					event.status = GetPluginTopicEvent.FAIL;
				}
				// Posted for SUCCESS, EMPTY and FAIL alike. The fragment receives it on the main
				// thread.
				MsgBus.postMsg(event);
			}
		});
	}


	/**
	 * A per-account key exists only while the server still marks the tag. A key is removed once
	 * its tag disappears. When a tag first appears, its key is stored and the shared
	 * "plugin_tags_unread" flag is raised. An already stored tag does not raise the flag again, so
	 * each tag is reported unread only once.
	 */
	private void refreshLocalTag(long userId, String key, boolean hasUnread) {
		if(PriviVel.account(String.valueOf(userId)).contains(key)) {
			if(hasUnread == false) {
				PriviVel.account(String.valueOf(userId)).remove(key);
			}
		} else {
			if(hasUnread == true) {
				PriviVel.account(String.valueOf(userId)).putBoolean(key, true);
				PriviVel.account(String.valueOf(userId)).putBoolean("plugin_tags_unread", true);
			}
		}
	}


	/**
	 * status is SUCCESS, EMPTY or FAIL. plugins is null unless parsing of a non-empty payload
	 * started.
	 */
	public static class GetPluginTopicEvent extends MsgRoot{

		public static final int SUCCESS = 0;
		public static final int EMPTY = 1;
		public static final int FAIL = 2;

		public int status;
		public List<MultiPlugin> plugins;

		static {
			ReportUtil.by(-1581494661);
		}
	}

}
