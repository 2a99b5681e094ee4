/*
 * Turns plug-in and message-account data, either PluginInfo objects or org.json objects, into
 * PlugInModel and AliSellerMessageAccountModel instances and stores them in the
 * AliSellerPlugInManager and AliSellerMessageAccountManager singletons. The list form of
 * parsePluginTable replaces the whole plug-in list. The JSON form merges changes into it by
 * plug-in id. Both build every model through createPluginModel before they touch the manager's
 * list, then call updatePluginTableSyncStatus. Localized text is read by getI18nString as three
 * slots, and plug-in types come from a JSON "type" field or from the scheme of a home page URL.
 */
package com.alibaba.icbu.app.seller.plugin;

import com.ali.crm.plugin.I18nString;
import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.model.PluginInfo;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliSellerPlatformParser {
	/**
	 * These tokens are compared case-sensitively with the JSON "type" value or with the part of a
	 * home page URL before the first colon.
	 */
	private final static String PLUGIN_TYPE_NATIVE = "native";
	private final static String PLUGIN_TYPE_HTTP = "http";
	private final static String PLUGIN_TYPE_HTTPS = "https";
	private final static String PLUGIN_TYPE_HTML5 = "html5";
    private final static String PLUGIN_TYPE_SCHEME_ALISUPPLIER = "alisupplier";
    private final static String PLUGIN_TYPE_SCHEME_ENALIBABA = "enalibaba";

	private static final String pluginTypeCut = ":";

	/**
	 * These suffixes are appended to a base key in slot order: slot 0 reads the bare key, slot 1
	 * reads key+"Cn" and slot 2 reads key+"Tw".
	 */
	private static final String[] i18nStringSubKey = new String[] { "",
			"Cn", "Tw" };

	/**
	 * Returns false for a null list and skips the sync-status update. Otherwise it returns true,
	 * and null PluginInfo entries are skipped because createPluginModel returns null for them.
	 */
	public static boolean parsePluginTable(List<PluginInfo> list) {
		if (list == null) {
			return false;
		}
		ArrayList<PlugInModel> currentPlugins = AliSellerPlugInManager.getInstance().getAllPlugIns();
		ArrayList<PlugInModel> newPlugins = new ArrayList<PlugInModel>();
        List<String> installed = AliSellerPlugInManager.getInstance()
            .getInstalledPlugInIds();
		for (int i = 0; i < list.size(); i++) {
			PlugInModel plugin = createPluginModel(list.get(i));
			if (plugin != null) {
				newPlugins.add(plugin);
			}
		}

		// The current list is cleared and refilled only when at least one model was built. An
		// empty input keeps the existing plug-ins, but the sync status is still updated and true
		// is returned.
		if (newPlugins.size() > 0) {
            currentPlugins.clear();
			for (PlugInModel plugin : newPlugins) {
                // A plug-in flagged new is highlighted only when its icon URI does not appear in
                // the installed id list.
                if(plugin.isNew() && !installed.contains(plugin.getIconUri())){
                    plugin.setNeedHightLight(true);
                }
				currentPlugins.add(plugin);
			}
			AliSellerPlugInManager.getInstance().setPlugins(currentPlugins);
		}

		AliSellerPlugInManager.getInstance().updatePluginTableSyncStatus();

		return true;
	}

	/**
	 * Applies an incremental "updatePluginList" to the current plug-ins by id. It returns true
	 * only when that array is present, and false for a null object, a missing array or a
	 * JSONException.
	 */
	public static boolean parsePluginTable(JSONObject plugin) {
		if (plugin == null) {
			return false;
		}

		ArrayList<PlugInModel> currentPlugins = AliSellerPlugInManager
				.getInstance().getAllPlugIns();
		ArrayList<PlugInModel> newPlugins = new ArrayList<PlugInModel>();
        List<String> installed = AliSellerPlugInManager.getInstance()
            .getInstalledPlugInIds();

		String operateTime = plugin.optString("operateTime");
		JSONArray updatePluginArray;
		try {
			// Every model is built before any list change, so a non-object element throws
			// JSONException and returns false with the manager left untouched.
			updatePluginArray = plugin.optJSONArray("updatePluginList");
			if (updatePluginArray != null) {
				for (int i = 0; i < updatePluginArray.length(); i++) {
					PlugInModel plugInModel = createPluginModel(updatePluginArray
							.getJSONObject(i));
					if (plugInModel != null) {
						newPlugins.add(plugInModel);
					}
				}

				if (newPlugins.size() > 0) {
					for (PlugInModel updatePlugin : newPlugins) {
						PlugInModel oldPlugin = AliSellerPlugInManager
								.getInstance().getPlugin(updatePlugin.getId());
						// For a known id, a deleted entry is removed and any other entry replaces
						// the old one at the same position. For an unknown id, the entry is
						// appended unless it is marked deleted.
						if (oldPlugin != null) {
							if (updatePlugin.isDeleted()) {
								currentPlugins.remove(oldPlugin);
							} else {
								currentPlugins.set(
										currentPlugins.indexOf(oldPlugin),
										updatePlugin);
							}
						} else {
							if (!updatePlugin.isDeleted()) {
	                            // Highlighting is applied only to newly appended plug-ins, never
	                            // to replacements of existing ones.
	                            if(updatePlugin.isNew() && !installed.contains(updatePlugin.getIconUri())){
	                                updatePlugin.setNeedHightLight(true);
	                            }
								currentPlugins.add(updatePlugin);
							}
						}
					}

					AliSellerPlugInManager.getInstance().setPlugins(
							currentPlugins);
				}

				// The sync status is updated whenever the array exists, even when it is empty.
				AliSellerPlugInManager.getInstance()
						.updatePluginTableSyncStatus();
				return true;
			}
		} catch (JSONException e) {
			return false;
		}

		return false;
	}

	/**
	 * Builds a model from a PluginInfo. The version code is fixed at "0", the version name at
	 * "version" and the size at 0, the description repeats the introduction, and the type is
	 * derived from the home page URL.
	 */
	private static PlugInModel createPluginModel(PluginInfo pluginInfo) {
		if (pluginInfo == null) {
			return null;
		}
		PlugInModel pluginModel = new PlugInModel();
		pluginModel.setId(pluginInfo.getPluginId());
		pluginModel.setIsDeleted(false);
		if (!pluginModel.isDeleted()) {
			pluginModel.setName(pluginInfo.getTitle());
			pluginModel.setVersionCode("0");
			pluginModel.setVersionName("version");
			pluginModel.setSize(0);
			pluginModel.setIntroduction(pluginInfo.getIntroduction());
			pluginModel.setDescription(pluginModel.getIntroduction());
			pluginModel.setEntrance(pluginInfo.getHomePageUrl());
			pluginModel.setType(getPluginType(pluginInfo.getHomePageUrl()));
			pluginModel.setOrder(pluginInfo.getPluginSequence());
			pluginModel.setIconUri(pluginInfo.getIconUrl());
			pluginModel.setGroup(pluginInfo.getPluginGroup());
			pluginModel.setPluginLocation(pluginInfo.getPluginLocation());
			pluginModel.setAvaliable(true);
			pluginModel.setSite(pluginInfo.getSite());
			pluginModel.setSetting(pluginInfo.getSetting());
			pluginModel.setUninstallable(pluginInfo.isErasable());
            pluginModel.setInstalled(pluginInfo.isInstalled());

			// When auto-login is needed, the autologin type follows the site: site "4" gives "1",
			// site "0" gives "2", and any other site, or no auto-login at all, leaves "0".
			String isAutologinType = "0";
			if (pluginInfo.isNeedAutoLogin()) {
				if (String.valueOf(4).equals(pluginInfo.getSite())) {
					isAutologinType = "1";
				} else if (String.valueOf(0).equals(pluginInfo.getSite())) {
					isAutologinType = "2";
				}
			}

			pluginModel.setAutologinType(isAutologinType);
            pluginModel.setIsNew(pluginInfo.isNewbie());

		}
		return pluginModel;
	}

	/**
	 * Builds a model from a JSON entry. Only "isDeleted" equal to "y" marks a deletion, and a
	 * deleted model carries just its id, which is enough for the merge in parsePluginTable.
	 */
	private static PlugInModel createPluginModel(JSONObject plugin) {
		if (plugin == null) {
			return null;
		}
		PlugInModel pluginModel = new PlugInModel();
		pluginModel.setId(plugin.optString("pluginId"));
		pluginModel.setIsDeleted(plugin.optString("isDeleted", "n").equals("y"));
		if (!pluginModel.isDeleted()) {
			pluginModel.setName(getI18nString(plugin, "name"));
			pluginModel.setVersionCode(plugin.optString("version"));
			pluginModel.setVersionName(plugin.optString("pluginVersionName"));
			pluginModel.setSize(0);
			pluginModel.setIntroduction(getI18nString(plugin, "introduction"));
			pluginModel.setDescription(pluginModel.getIntroduction());
			pluginModel.setEntrance(plugin.optString("url"));
			pluginModel.setType(getPluginType(plugin));
			pluginModel.setOrder(plugin.optInt("sequence", 0));
			pluginModel.setIconUri(plugin.optString("icon"));
			pluginModel.setGroup(plugin.optString("pluginGroup"));
			pluginModel.setOnlineTime(plugin.optLong("gmtCreate"));
			pluginModel.setOfflineTime(plugin.optLong("disableTime"));
			// "isDefault" equal to "y" sets defFlag to 3. Any other value, or a missing key, sets
			// 0.
			pluginModel.setDefFlag(plugin.optString("isDefault", "n").equals(
					"y") ? 3 : 0);
			pluginModel.setAvaliable(true);
			pluginModel.setMsgRelation(plugin.optString("pacId"));
			pluginModel.setSite(plugin.optString("site"));
			pluginModel.setExt(plugin.optString("ext"));
			pluginModel.setSetting(plugin.optString("setting"));
			pluginModel.setRequiredClientVersion(plugin.optInt("appVersion", 0));
			// A missing "isErasable" counts as "y", so the plug-in is uninstallable unless the
			// JSON says otherwise.
			pluginModel.setUninstallable(plugin.optString("isErasable", "y")
					.equals("y"));
			pluginModel.setAutologinType(plugin.optString("isNeedAutoLogin"));
			pluginModel.setSupportLanguage(plugin.optString("supportLang"));
			pluginModel.setIsNew(plugin.optString("isNew", "n").equals("y"));
			pluginModel.setDuty(plugin.optString("duty"));
		}
		return pluginModel;
	}

	/**
	 * Reads one localized value per suffix. For example, with key "name" and only "name"="Mail"
	 * present, the result is {"Mail","Mail","Mail"}.
	 */
	private static String[] getI18nString(JSONObject json, String key) {
		String[] i18nName = new String[i18nStringSubKey.length];
		for (int i = 0; i < i18nName.length; i++) {
			i18nName[i] = json.optString(key + i18nStringSubKey[i]);
			// A blank slot falls back to slot 0. When the bare key is itself blank, slot 0 stays
			// as it was read.
			if (StringUtil.isBlank(i18nName[i])) {
				i18nName[i] = i18nName[0];
			}
		}
		return i18nName;
	}

	private static PlugInModel.PluginType getPluginType(JSONObject plugin) {
		String type = plugin.optString("type");
		if (PLUGIN_TYPE_HTTP.equals(type) || PLUGIN_TYPE_HTTPS.equals(type)) {
			return PlugInModel.PluginType.HTTP;
		} else if (PLUGIN_TYPE_HTML5.equals(type)) {
			return PlugInModel.PluginType.HTML5;
		} else if (PLUGIN_TYPE_NATIVE.equals("type")) {
			return PlugInModel.PluginType.NATIVE;
		}

		return PlugInModel.PluginType.NATIVE;
	}
	
	public static PlugInModel.PluginType getPluginType(String homePageUrl){
		if(StringUtil.isBlank(homePageUrl)){
			return PlugInModel.PluginType.NATIVE;
		}
		int cutIndex = homePageUrl.indexOf(pluginTypeCut);
		if(cutIndex < 0){
			return PlugInModel.PluginType.NATIVE;
		}
		String scheme = homePageUrl.substring(0, cutIndex);
		if(PLUGIN_TYPE_NATIVE.equals(scheme)){
			return PlugInModel.PluginType.NATIVE;
		}else if(PLUGIN_TYPE_HTML5.equals(scheme)){
			return PlugInModel.PluginType.HTML5;
		}else if(PLUGIN_TYPE_HTTP.equals(scheme) || PLUGIN_TYPE_HTTPS.equals(scheme)){
			return PlugInModel.PluginType.HTTP;
		}else if(PLUGIN_TYPE_SCHEME_ENALIBABA.equals(scheme)){
			return PlugInModel.PluginType.SCHEME_ALIBABA;
		}else if(PLUGIN_TYPE_SCHEME_ALISUPPLIER.equals(scheme)){
			return PlugInModel.PluginType.SCHEME_ALISUPPILER;
		}
		return PlugInModel.PluginType.NATIVE;
	}

	/**
	 * Resets the account manager first, so earlier accounts are dropped even when "data" is
	 * absent. It always returns true, and "operateTime" is stored together with the new accounts.
	 */
	public static boolean parseMessageTable(JSONObject msgTable) {
		AliSellerMessageAccountManager.reset();
		String operateTime = msgTable.optString("operateTime");
		JSONArray msgArray = msgTable.optJSONArray("data");
		if (msgArray != null) {
			Vector<AliSellerMessageAccountModel> messageAcount = new Vector<AliSellerMessageAccountModel>();
			for (int i = 0; i < msgArray.length(); i++) {
				messageAcount.add(createMessageAccount(msgArray
						.optJSONObject(i)));
			}
			AliSellerMessageAccountManager.getInstance().setMessageAccount(
					messageAcount, operateTime);
		}
		return true;
	}

	/**
	 * The tag repeats the "pacId" message id, and a missing "site" becomes -1.
	 */
	private static AliSellerMessageAccountModel createMessageAccount(
			JSONObject messageAcount) {
		AliSellerMessageAccountModel accountModel = new AliSellerMessageAccountModel();
		accountModel.messageId = messageAcount.optString("pacId");
		accountModel.imageUrl = messageAcount.optString("icon");
		accountModel.name = new I18nString(getI18nString(messageAcount, "name"));
		accountModel.descption = new I18nString(getI18nString(messageAcount,
				"descption"));
		accountModel.site = messageAcount.optInt("site", -1);
		accountModel.tag = accountModel.messageId;
		return accountModel;
	}

	/**
	 * Each locale falls back along the chain zh-TW to zh-CN to en-US to "" when its key is absent,
	 * and the values are ordered to match the i18nStringSubKey slots.
	 */
	private static I18nString fromJson(JSONObject localeNameObj) {
		String nameEN = localeNameObj.optString("en-US", "");
		String nameCN = localeNameObj.optString("zh-CN", nameEN);
		String nameTW = localeNameObj.optString("zh-TW", nameCN);
		return new I18nString(new String[] { nameEN, nameCN, nameTW });
	}

	/**
	 * Attaches the sub-message types of each group in "msgTypeDetail" to the account whose "pacId"
	 * matches. It returns false when the input, the id, the account or the detail object is
	 * missing.
	 */
	public static boolean parseMessageSetting(JSONObject msgSetting) {
		if (msgSetting == null) {
			return false;
		}

		String messageId = msgSetting.optString("pacId");
		if (StringUtil.isBlank(messageId)) {
			return false;
		}

		AliSellerMessageAccountModel messageModel = AliSellerMessageAccountManager
				.getInstance().getMessageModel(messageId);
		if (messageModel == null) {
			return false;
		}

		JSONObject subMessageTypes = msgSetting.optJSONObject("msgTypeDetail");
		if (subMessageTypes == null) {
			return false;
		}

		Iterator<String> groupTypes = subMessageTypes.keys();
		while (groupTypes.hasNext()) {
			String type = groupTypes.next();
			JSONObject group = subMessageTypes.optJSONObject(type);
			if (group != null) {
				I18nString groupNames = new I18nString(getI18nString(group,
						"name"));
				JSONObject subMessageType = group.optJSONObject("subTypeList");
				if (subMessageType != null) {
					Iterator<String> subTypes = subMessageType.keys();
					ArrayList<String> subMessageList = new ArrayList<String>();
					// A group's state is true only if every sub-type value is 1, and a value that
					// is absent or not a number counts as 1. For example, {"a":1,"b":0} gives
					// false, and an empty subTypeList gives true with no sub-types.
					boolean state = true;
					while (subTypes.hasNext()) {
						String subType = subTypes.next();
						state &= subMessageType.optInt(subType, 1) == 1;
						subMessageList.add(subType);
					}
					messageModel.addSubMessageTypesByGroup(type, groupNames,
							subMessageList.toArray(new String[subMessageList
									.size()]), state);
				}
			}
		}

		return true;
	}

}
