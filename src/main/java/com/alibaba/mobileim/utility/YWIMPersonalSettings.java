/*
 * Reads and writes an IM account's message-receive settings (push while PC online, do-not-disturb,
 * per-contact, per-group, per-plugin and custom key/value settings) through SocketChannel, with
 * one instance per app key. Writes go straight to the channel with a setting callback of the
 * matching kind. Reads first try in-memory caches, and for custom or common settings also stored
 * preferences. They fall back to a server query through getSettings when local data does not cover
 * every requested key. The five caches are plain HashMaps exposed as the live maps by the @hide
 * getters, so whatever is put into them is what the cache-first reads return.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.callback.AllQueryCallback;
import com.alibaba.mobileim.callback.CommonQueryCallback;
import com.alibaba.mobileim.callback.CommonSettingCallback;
import com.alibaba.mobileim.callback.CustomQueryCallback;
import com.alibaba.mobileim.callback.CustomSettingCallback;
import com.alibaba.mobileim.callback.MsgNotDisturbSettingCallback;
import com.alibaba.mobileim.callback.PeerQueryCallback;
import com.alibaba.mobileim.callback.PeerSettingCallback;
import com.alibaba.mobileim.callback.PluginQueryCallback;
import com.alibaba.mobileim.callback.PluginSettingCallback;
import com.alibaba.mobileim.callback.QuerySettingCallback;
import com.alibaba.mobileim.callback.TribeQueryCallback;
import com.alibaba.mobileim.callback.TribeSettingCallback;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.settings.YWCommonSettingsModel;
import com.alibaba.mobileim.gingko.model.settings.YWPeerSettingsModel;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginSettingsModel;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过该类，可以实现个性化设置功能
 */
public class YWIMPersonalSettings {

	private static final String TAG = "YWIMPersonalSettings";

	/**
	 * Keyed by "enaliint" followed by the contact's user id, the same form getSettings and
	 * getP2PMsgReceiveSettings build.
	 */
	private HashMap<String, YWPeerSettingsModel> peerSettingCache;

	private HashMap<Long, YWTribeSettingsModel> tribeSettingCache;
	/**
	 * Keyed by the account's long login user id.
	 */
	private HashMap<String, YWCommonSettingsModel> commonSettingCache;
	/**
	 * Keyed by the custom setting key alone, with no account part, unlike the preference keys read
	 * in getCustomSettings.
	 */
	private HashMap<String, String> customSettingCache;
	private HashMap<Long, PluginSettingsModel> pluginSettingsCache;

	/**
	 * Private, so instances come only from getInstance, which returns the same object for the same
	 * app key.
	 */
	private YWIMPersonalSettings() {
		peerSettingCache = new HashMap<String, YWPeerSettingsModel>();
		tribeSettingCache = new HashMap<Long, YWTribeSettingsModel>();
		commonSettingCache = new HashMap<String, YWCommonSettingsModel>();
		customSettingCache = new HashMap<String, String>();
		pluginSettingsCache = new HashMap<Long, PluginSettingsModel>();
	}

	private static class IMSettingsHolder {
		/**
		 * Gains one entry per distinct app key (a null key included) and loses none here.
		 */
		private static final Map<String, YWIMPersonalSettings> sMap = new HashMap<String, YWIMPersonalSettings>();

		public static YWIMPersonalSettings getIMPersonalSettings(String appkey) {

			// Lookup and insert share one lock, so two threads asking for a new app key at once
			// get the same instance; the caches inside are not guarded by this lock.
			synchronized (sMap) {
				YWIMPersonalSettings imPersonalSettings = sMap.get(appkey);
				if (imPersonalSettings == null) {
					imPersonalSettings = new YWIMPersonalSettings();
					sMap.put(appkey, imPersonalSettings);
				}

				return imPersonalSettings;
			}
		}
	}

	/**
	 * 获取IMPersonalSettings
	 */
	public static YWIMPersonalSettings getInstance(String appkey) {
		YWIMPersonalSettings settings = IMSettingsHolder
				.getIMPersonalSettings(appkey);
		return settings;
	}

	/**
	 * 修改“电脑在线时，接收手机消息推送”开关状态。
	 * 
	 * @param pushWwPcOL
	 *            设置手机消息推送状态开关，0：不推送，1：推送。
	 * @param callback 异步回调，@see
	 *            com.alibaba.mobileim.callback.CommonSettingCallback
	 */
	public void configReceivePushWhenPcOnLine(YWAccount account,
			int pushWwPcOL, int application, IWxCallback callback) {

		// The value is sent as given; nothing here restricts it to 0 or 1.
		SocketChannel.getInstance().configReceivePushWhenPcOnLine(account.getWxAccount().getWXContext(), pushWwPcOL, application,
				new CommonSettingCallback(account.getWxAccount(), "pushWwPcOL", pushWwPcOL,
						callback));
	}

	/**
	 * 修改“免打扰”开关状态
	 * 
	 * @param type
	 *            免打扰类型
	 * @param callback @see
	 *            com.alibaba.mobileim.callback.MsgNotDisturbSettingCallback
	 */
	public void configReceiveMsgNoDisturb(YWAccount account, int type,
			String start, String end, int application, IWxCallback callback) {

		SocketChannel.getInstance().configReceiveMsgNoDisturb(account.getWxAccount().getWXContext(), type,
				start, end, application,
				new MsgNotDisturbSettingCallback(account.getWxAccount(), type, callback, start, end));

	}

	/**
	 * @param type
	 *            设置类型：peer、common、all、extra、tribe或plugin
	 * @param keys
	 *            可以是Tribe的ID，P2P联系人，或自定义域的key
	 */
	private void getSettings(Account account, String type, List<Object> keys, int application,
			IWxCallback callback) {
		// With no account nothing is sent and the callback is never invoked.
		if (account == null) {
			return;
		}
		QuerySettingCallback querySettingCallback = null;
		List<Object> keyids = keys;
		
		// For peer queries the key list is rebuilt: each IYWContact becomes "enaliint" plus its
		// user id and any other element is dropped, so [contactA, "x"] becomes one prefixed id.
		// The rebuilt list, not the original, is what asyncGetSetting sends.
		if ("peer".equals(type)) {
			if (keyids != null) {
				keyids = new ArrayList<Object>(keyids.size());
				for (int i = 0; i < keys.size(); i++) {
					Object key = keys.get(i);
					if (key instanceof IYWContact) {
						keyids.add("enaliint" + ((IYWContact) key).getUserId());
					}
				}
			}
		} 

		// 免打扰、PC在线时手机推送、个人设置
		if ("common".equals(type)) {
			// The string copies go only to the query callback; the channel still receives keyids
			// as they are.
			if (keyids != null) {
				List<String> stringKeys = new ArrayList<String>(keyids.size());
				for (Object key : keyids) {
					stringKeys.add(String.valueOf(key));
				}
				querySettingCallback = new CommonQueryCallback(account, stringKeys,
						callback);
			} else {
				querySettingCallback = new CommonQueryCallback(account, null,
						callback);
			}
		} else if ("all".equals(type)) {// 获取全部设置信息
			querySettingCallback = new AllQueryCallback(account, callback);
		} else if ("extra".equals(type)) {
			// 自定义域设置
			if (keyids != null) {
				List<String> stringKeys = new ArrayList<String>(keyids.size());
				for (Object key : keyids) {
					stringKeys.add(String.valueOf(key));
				}
				querySettingCallback = new CustomQueryCallback(account, stringKeys,
						callback);
			} else {
				querySettingCallback = new CustomQueryCallback(account, null,
						callback);
			}
		} else if ("tribe".equals(type)) {
			querySettingCallback = new TribeQueryCallback(account, keyids, callback);
		} else if ("peer".equals(type)) {
			// This second "peer" test picks the callback; the first one only rewrote the keys. The
			// peer and plugin callbacks get no key list.
			querySettingCallback = new PeerQueryCallback(account, callback);
		} else if ("plugin".equals(type)) {
			querySettingCallback = new PluginQueryCallback(account, callback);
		}

		if (account != null) {
			SocketChannel.getInstance().asyncGetSetting(account.getWXContext(), querySettingCallback,
					type, keyids, application);
		}

	}

	/**
	 * 查询群组消息接收状态
	 * 
	 * @param tribeIds
	 *            所查询的群组ID列表
	 * @param callback
	 *            @see com.alibaba.mobileim.callback.TribeQueryCallback
	 */
	public void getTribeMsgReceiveSettings(Account account,
			List<Long> tribeIds, int application, IWxCallback callback) {

		// A null id list sends nothing and never calls the callback. The copy is cast through
		// List<?> because a List<Long> cannot be cast directly to List<Object>.
		if (tribeIds != null) {
			List<Long> tribeIdsList = new ArrayList<Long>(tribeIds);
			getSettings(account, "tribe", (List<Object>)(List<?>) tribeIdsList,
					application, callback);
		}
	}

	/**
	 * 查询P2P消息接收状态
	 */
	public void getP2PMsgReceiveSettings(Account account,
			List<IYWContact> contacts, int application, IWxCallback callback) {
		if (contacts != null) {

			List<YWPeerSettingsModel> result = new ArrayList<YWPeerSettingsModel>();
			for (IYWContact contact : contacts) {
				// Null contacts are skipped but still counted in contacts.size(), so a list
				// containing null always fails the full-hit check below.
				if (contact == null) {
					continue;
				}
				String prefKey = "enaliint" + contact.getUserId();
				if (peerSettingCache.containsKey(prefKey) && peerSettingCache.get(prefKey) != null) {
					result.add(peerSettingCache.get(prefKey));
				}
			}

			// All or nothing: 3 contacts with 2 cached gives 2 != 3, so all 3 are queried from the
			// server, not just the missing one. A null callback also forces a server query, while
			// an empty list gives 0 == 0 and an empty result with no query.
			if (result.size() == contacts.size() && callback != null) {
				// 将查询结果派发出来
				callback.onSuccess(result);
			} else {
				List<Object> contactsInList = null;
				if (contacts != null) {
					contactsInList = new ArrayList<Object>(contacts);
				}
				getSettings(account, "peer", contactsInList, application, callback);
			}
		} else {
			// A null list asks the server for peer settings with no keys.
			getSettings(account, "peer", null, application, callback);
		}

	}

	/**
	 * 查询“电脑在线时，接收手机消息推送”开关状态
	 */
	@Deprecated
	public YWCommonSettingsModel getReceivePushWhenPcOnlineSetting(
			YWAccount account) {
		return getCacheCommonSettings(account);
	}
	
	/**
	 * 查询“电脑在线时，接收手机消息推送”开关状态，value==1时PC在线推送
	 */
	public boolean isReceivePushWhenPcOnline(YWAccount account) {
		YWCommonSettingsModel commonSettingsModel = getReceivePushWhenPcOnlineSetting(account);
		// Only pushWwPcOL == 1 counts as on; 0 or any other value gives false.
		return (commonSettingsModel != null && commonSettingsModel.getPushWwPcOL() == 1) ;
	}

	/**
	 * 查询“免打扰”开关状态
	 */
	public YWCommonSettingsModel getReceiveMsgNotDisturbSetting(
			YWAccount account) {
		// 从缓存查询
		return getCacheCommonSettings(account);
	}

	/**
	 * 查询所有设置
	 */
	public void getAllSettings(YWAccount account, int application,
			IWxCallback callback) {
		getSettings(account.getWxAccount(), "all", null, application, callback);
	}

	public void getCommonSettings(YWAccount account, int application,
			IWxCallback callback) {
		// A cached non-null model is delivered wrapped in a one-element list. A missing or null
		// entry, or a null callback, leads to a "common" server query with no keys.
		if (commonSettingCache.containsKey(account.getLongLoginUserId())) {
			YWCommonSettingsModel model = commonSettingCache.get(account
					.getLongLoginUserId());
			if (model != null && callback != null) {
				List<YWCommonSettingsModel> result = new ArrayList<YWCommonSettingsModel>();
				result.add(model);
				callback.onSuccess(result);
				return;
			}
		}

		getSettings(account.getWxAccount(), "common", null, application, callback);
	}

	public void getCustomSettings(YWAccount account, List<String> keys,
			int application, IWxCallback callback) {
		if (keys != null) {
			// Hits are collected per key, and a null cached value counts as a miss.
			HashMap<String, String> result = new HashMap<String, String>();
			for (String key : keys) {
				if (customSettingCache.containsKey(key) && customSettingCache.get(key) != null) {
					result.put(key, customSettingCache.get(key));
				}
			}
			// The prefs fallback loads only the requested keys stored for the account. For example,
			// requesting [a, b] with prefs holding {a, c} gives size 1 != 2, so the server is
			// queried.
			if(result.size() == 0){
				//缓存中没找到从本地找
				Set<String> customKeys = IMPrefsTools.getStringSetValue(SysUtil.getApplication(), account.getLongLoginUserId()+"customSettingsKeySet");
				// The key set is read under longLoginUserId + "customSettingsKeySet" and each
				// value under longLoginUserId + key.
				if(customKeys != null){
					for (String key : customKeys){
						if (!keys.contains(key)) {
							continue;
						}
						// Whatever the preference read returns is put into the result and counts
						// toward the full-match check.
						String value = IMPrefsTools.getStringPrefs(SysUtil.getApplication(), account.getLongLoginUserId()+key);
						result.put(key, value);
								
					}
				}
			}

			// A partial in-memory hit, such as 1 of 2 keys cached, skips the preference fallback
			// and queries the server for both keys. Duplicate keys make keys.size() larger than
			// the map can grow, so such a request always goes to the server.
			if (result.size() == keys.size() && callback != null) {
				callback.onSuccess(result);
				return;
			}
		}

		// Null keys reach the server as a null list.
		List<Object> contactsInList = null;
		if (keys != null) {
			contactsInList = new ArrayList<Object>(keys);
		}
		getSettings(account.getWxAccount(), "extra", contactsInList, application, callback);
	}

	/**
	 * 设置群组消息接收状态
	 * 
	 * @param tribeId
	 *            所要设置的tribeId
	 */
	public void configTribeMsgReceiveSettings(YWAccount account, long tribeId,
			int pPushNotificationValue, int pNotDisturbEnableValue, int application,
			IWxCallback callback) {

		SocketChannel.getInstance().configTribeMsgReceiveSettings(account.getWxAccount().getWXContext(),
				tribeId, pPushNotificationValue, pNotDisturbEnableValue, application,
				new TribeSettingCallback(account.getWxAccount(), tribeId,
						pPushNotificationValue, pNotDisturbEnableValue, callback));
	}

	/**
	 * 设置P2P消息接收状态
	 */
	public void configP2PMsgReceiveSettings(Account account, String appKey,
			String targetId, int pPushNotificationValue,
			int pNotDisturbEnableValue, IWxCallback callback) {
		// Normalizes to the prefixed form: "123" becomes "enaliint123" while "enaliint123" is left
		// as it is, so callers may pass either form.
		targetId = targetId.startsWith("enaliint") ? targetId : "enaliint" + targetId;

		// Unlike the other writes, this call passes no application value to the channel.
		SocketChannel.getInstance().configPeerMsgReceiveSettings(account.getWXContext(),
				targetId, pPushNotificationValue,
				pNotDisturbEnableValue, new PeerSettingCallback(
						account, targetId,
						pPushNotificationValue, callback));

	}

	/**
	 * 设置自定义域设置
	 */
	public void configCustomSettings(YWAccount account,
			HashMap<String, String> params, int application, IWxCallback callback) {

		SocketChannel.getInstance().configCustomSettings(account.getWxAccount().getWXContext(), params,
				application,
				new CustomSettingCallback(account.getWxAccount(), params, callback));
	}
	
	/**
	 * 获取通用设置缓存
	 *
	 * @hide
	 */
	public HashMap<String, YWCommonSettingsModel> getCommonSettingCache() {
		return commonSettingCache;
	}

	/**
	 * 获取自定义域设置缓存
	 *
	 * @hide
	 */
	public HashMap<String, String> getCustomSettingCache() {
		return customSettingCache;
	}

	/**
	 * 获取P2P消息接收设置缓存
	 *
	 * @hide
	 */
	public HashMap<String, YWPeerSettingsModel> getPeerSettingCache() {
		return peerSettingCache;
	}

	/**
	 * 获取插件设置缓存
	 *
	 * @hide
	 */
	public HashMap<Long, PluginSettingsModel> getPluginSettingsCache() {
		return pluginSettingsCache;
	}

	/**
	 * 获取群组消息接收设置缓存
	 *
	 * @hide
	 */
	public HashMap<Long, YWTribeSettingsModel> getTribeSettingCache() {
		return tribeSettingCache;
	}

	/*
	 * 从缓存中获取“电脑在线时，接收手机消息推送”,“免打扰”状态
	 */
	private YWCommonSettingsModel getCacheCommonSettings(YWAccount account) {
		if (getCommonSettingCache() != null
				&& getCommonSettingCache().containsKey(
						account.getLongLoginUserId())) {
			return getCommonSettingCache().get(account.getLongLoginUserId());
		}
		// Nothing built here is put back into the cache, so each cache miss rereads the
		// preferences.
		YWCommonSettingsModel settingsModel = new YWCommonSettingsModel();
		int ww_onLine = IMPrefsTools.getIntPrefs(
				SysUtil.getApplication(), account.getLongLoginUserId()
						+ "pushWwPcOL");
		// Defaults for fields the stored JSON lacks are type 0 and both times "0000". For example,
		// stored {"type":1,"start":"2200"} yields type 1, start "2200" and end "0000".
		int value = 0;
		String start = "0000";
		String end = "0000";
		String msgNoDisturb = IMPrefsTools.getStringPrefs(
				SysUtil.getApplication(), account.getLongLoginUserId()
						+ "msgRemindNoDisturb");
		try {
			JSONObject tempJson = new JSONObject(msgNoDisturb);
			if(tempJson.has("type")){
				value = tempJson.getInt("type");
			}
			if(tempJson.has("start")){
				start = tempJson.getString("start");
			}
			if(tempJson.has("end")){
				end = tempJson.getString("end");
			}
		} catch (JSONException e) {
			// A string that fails to parse as JSON keeps all three defaults and only prints the
			// stack trace.
			e.printStackTrace();
		}

		settingsModel.setPushWwPcOL(ww_onLine);
		settingsModel.setMsgRemindNoDisturbType(value);
		settingsModel.setMsgRemindNoDisturbTimeEnd(end);
		settingsModel.setMsgRemindNoDisturbTimeStart(start);
		return settingsModel;
	}

	/**
	 * 查询插件设置消息接受状态
	 * @param account 当前帐号
	 * @param plugins 查询的插件列表
	 */
	public void getPluginSettings(Account account,
								  List<Long> plugins, int application, IWxCallback callback) {
		List<Object> pluginsList = null;
		if (plugins != null) {
			pluginsList = new ArrayList<Object>(plugins);
		}
		getSettings(account, "plugin", pluginsList, application, callback);
	}

	/**
	 * 设置插件设置消息接受状态
	 * @param account 当前帐号
	 * @param pluginId 要设置的插件Id
	 * @param pPushNotificationValue 要设置的消息接受状态
	 */
	public void configPluginPushSettings(Account account,
										 Long pluginId, boolean pPushNotificationValue, int application, IWxCallback callback) {
		// true is sent as 1 and false as 0, and the same number goes to the callback.
		if (pPushNotificationValue){
			PluginSettingCallback pluginSettingCallback = new PluginSettingCallback(account,
			 		pluginId,1,callback);
			SocketChannel.getInstance().configPluginPushSettings(account.getWXContext(), pluginId, 1, application, pluginSettingCallback);
		}else{
			PluginSettingCallback pluginSettingCallback = new PluginSettingCallback(account,
					pluginId,0,callback);
			SocketChannel.getInstance().configPluginPushSettings(account.getWXContext(), pluginId, 0, application, pluginSettingCallback);
		}
	}
}
