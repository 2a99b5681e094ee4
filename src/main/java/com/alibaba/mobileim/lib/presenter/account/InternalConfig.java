/*
 * Stores IM settings in shared preferences through IMPrefsTools. Per-account methods append the
 * EgoAccount ID to each key, while the "common" methods use the key exactly as given. init writes
 * default values until a remote fetch has succeeded, primes the CloudChatSyncUtil domain cache
 * from stored regexes, and then fetches a JSON config on a pool thread, unless DEBUG is off and
 * the last successful fetch was under 24 hours ago or the app ID is not 1 or 2. Known keys in the
 * response are copied into the common preferences, and the domain cache is refreshed. An activity
 * splash URL that is still inside its window is cached to the SD card by downloadActivitySplash.
 */
package com.alibaba.mobileim.lib.presenter.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;

import org.json.JSONObject;

public class InternalConfig implements IIMConfig {
	private static final String TAG = InternalConfig.class.getSimpleName();
	/**
	 * Account whose getID() suffixes every per-account key; it also supplies the server time for
	 * the splash check and is passed to downloadFile.
	 */
	private EgoAccount mWxContext;
	public static final String GET_CONTACTS_STAMP = "get_contact_stamp";
	public static final String BLACK_LIST_TIMESTAMP = "black_list_timestamp_new";
	/**
	 * Common key holding the wall-clock millis of the last fetch that returned data; a stored 0
	 * means no fetch has succeeded and triggers default seeding.
	 */
	private static final String INTERNAL_CONFIG_TIMESTAMP = "internal_config_timestamp";

	InternalConfig(EgoAccount context) {
		mWxContext = context;
	}

	@Override
	public void setIntPrefs(Context context, String key, int value) {
		// The ID is concatenated with no separator, so key "get_contact_stamp" for account ID
		// "abc" is stored as "get_contact_stampabc"; every per-account getter and setter builds
		// the key the same way.
		IMPrefsTools.setIntPrefs(context, key + mWxContext.getID(), value);
	}

	@Override
	public void setLongPrefs(Context context, String key, long value) {
		IMPrefsTools.setLongPrefs(context, key + mWxContext.getID(), value);
	}

	@Override
	public void setBooleanPrefs(Context context, String key, boolean value) {
		IMPrefsTools.setBooleanPrefs(context, key + mWxContext.getID(), value);
	}

	@Override
	public void setStringPrefs(Context context, String key, String value) {
		IMPrefsTools.setStringPrefs(context, key + mWxContext.getID(), value);
	}

	@Override
	public int getIntPrefs(Context context, String key, int defaultValue) {
		return IMPrefsTools.getIntPrefs(context, key + mWxContext.getID(), defaultValue);
	}

	@Override
	public long getLongPrefs(Context context, String key, long defaultValue) {
		return IMPrefsTools.getLongPrefs(context, key + mWxContext.getID(), defaultValue);
	}

	@Override
	public boolean getBooleanPrefs(Context context, String key,
			boolean defaultValue) {
		return IMPrefsTools.getBooleanPrefs(context, key + mWxContext.getID(), defaultValue);
	}

	@Override
	public String getStringPrefs(Context context, String key, String defaultValue) {
		return IMPrefsTools.getStringPrefs(context, key + mWxContext.getID(), defaultValue);
	}
	
	@Override
	public void removeKey(Context context, String key) {
		// Uses the same suffixed key, so it only removes entries written by the per-account
		// setters, never common entries.
		IMPrefsTools.removePrefs(context, key + mWxContext.getID());
	}

	@Override
	public void setCommonIntPrefs(Context context, String key, int value) {
		// Only this common setter swallows exceptions; the other common setters let whatever
		// IMPrefsTools throws propagate.
		try {
			IMPrefsTools.setIntPrefs(context, key, value);
		} catch (Exception e) {
		}
	}

	@Override
	public void setCommonLongPrefs(Context context, String key, long value) {
		IMPrefsTools.setLongPrefs(context, key, value);
	}

	@Override
	public void setCommonBooleanPrefs(Context context, String key, boolean value) {
		IMPrefsTools.setBooleanPrefs(context, key, value);
	}

	@Override
	public void setCommonStringPrefs(Context context, String key, String value) {
		IMPrefsTools.setStringPrefs(context, key, value);
	}

	@Override
	public int getCommonIntPrefs(Context context, String key) {
		// Supplies an explicit default of 0, whereas the long, boolean and string common getters
		// rely on IMPrefsTools' own defaults.
		return getCommonIntPrefs(context, key, 0);
	}

	@Override
	public int getCommonIntPrefs(Context context, String key, int defaultValue) {
		return IMPrefsTools.getIntPrefs(context, key, defaultValue);
	}

	@Override
	public long getCommonLongPrefs(Context context, String key) {
		return IMPrefsTools.getLongPrefs(context, key);
	}

	@Override
	public boolean getCommonBooleanPrefs(Context context, String key) {
		return IMPrefsTools.getBooleanPrefs(context, key);
	}

	@Override
	public String getCommonStringPrefs(Context context, String key) {
		return IMPrefsTools.getStringPrefs(context, key);
	}

	void init(final Context context) {
		long lastMilli = getCommonLongPrefs(context, INTERNAL_CONFIG_TIMESTAMP);
		// The timestamp is saved only after a fetch succeeds, so these defaults are re-applied on
		// every init until one does.
		if (0 == lastMilli) {
			SharedPreferences.Editor editor = IMPrefsTools.getEditor(context);
			editor.putInt("BroadcastReceiverMaxLimite", 30);
			editor.putInt("PublicFeedsRequestPageSize", 10);
			editor.putInt("PublicFeedsRequestTimeInterval", 30 * 60); // default 30 minutes
			editor.putBoolean("PublicAudioMsgEnable", false);
			editor.putBoolean("PublicLocationMsgEnable", false);
			editor.putString("qrHost", "qr.chatapp.example");
			editor.putString("qrPublicAccountHost", "http://m.chatapp.example/channel/rgn/pub_account/");
			editor.putInt("AutoGetRecentContactInterval", 24 * 60 * 60); //24 hours
			editor.putInt("DisableBindPhone", 0);  //default 0
			editor.putInt("StatusInMsgListInterval", 60 * 60); //60 minutes
			editor.putInt("StatusInChattingDlgInterval", 5 * 60); //5 minutes
			editor.putInt("netCheckWhenLoginTimeOut", 1);
			editor.putString("ShareSignatureWhitelist", "9efc7d05b932f5f7dabe8ba243f45495,e24a952a4aff18c86f3c8b05ad04961f,"
					+ "3fc3f78fa2e0e99655f3a13e2bee7fe9,8ca618c94b2c45ea8e7a6424976d36aa");
			editor.apply();
		}
		
		// Runs before any throttling or network step, so the cache is primed even when the fetch
		// is skipped; this two-argument overload receives no CDN regex.
		CloudChatSyncUtil.initDomainCache(getCommonStringPrefs(context, "TribeImageUrlRegex"), 
				getCommonStringPrefs(context, "MobileImImageUrlRegex"));
		long beginRec = System.currentTimeMillis();
		long dif = beginRec - lastMilli;
		// Example: last fetch at T, init at T+23h gives dif below 86,400,000 and returns; at T+25h
		// it proceeds. On first run lastMilli is 0, so dif is the whole epoch time and always
		// passes.
		if (!IMChannel.DEBUG && dif <= 24 * 60 * 60 * 1000) {
			return;
		}
		final int appId = IMChannel.getAppId();
		if (appId != 2 && appId != 1) {
			return;
		}
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				// Blocking request on the pool thread; a null result leaves the timestamp
				// untouched, so the next init retries.
				byte[] data = HttpChannel.getInstance().syncRequestResource(HttpChannel.getWxConfigURL());
				if (data != null) {
					SharedPreferences.Editor editor = IMPrefsTools.getEditor(context);
					// Queued on the same editor as every other value and committed only by the
					// apply near the end; if parsing throws, the timestamp is not saved either,
					// and the fetch repeats next init.
					editor.putLong(INTERNAL_CONFIG_TIMESTAMP, System.currentTimeMillis());
					// Decodes with the platform default charset.
					String content = new String(data);
					try {
						JSONObject obj = new JSONObject(content);
						String cdnImageUrlRegex = "";
						boolean IfHintcnplugin1 = false;
						// Each key is copied only when present, so absent keys keep their stored
						// value; a value of the wrong type makes getInt throw, which skips the
						// rest of the batch.
						if (obj.has("BroadcastReceiverMaxLimite")){
							editor.putInt("BroadcastReceiverMaxLimite", obj.getInt("BroadcastReceiverMaxLimite"));
						}
						if (obj.has("PublicFeedsRequestPageSize")){
							editor.putInt("PublicFeedsRequestPageSize", obj.getInt("PublicFeedsRequestPageSize"));
						}
						if (obj.has("PublicFeedsRequestTimeInterval")){
							editor.putInt("PublicFeedsRequestTimeInterval", obj.getInt("PublicFeedsRequestTimeInterval"));
						}
						if (obj.has("PublicAudioMsgEnable")){
							editor.putBoolean("PublicAudioMsgEnable", obj.getBoolean("PublicAudioMsgEnable"));
						}
						if (obj.has("PublicLocationMsgEnable")){
							editor.putBoolean("PublicLocationMsgEnable", obj.getBoolean("PublicLocationMsgEnable"));
						}
						if (obj.has("qrHost")) {
							// String values go through putStringNoApply so they join the single
							// apply below instead of committing separately.
							IMPrefsTools.putStringNoApply(editor, "qrHost", obj.getString("qrHost"));
						}
						if (obj.has("qrPublicAccountHost")) {
							IMPrefsTools.putStringNoApply(editor, "qrPublicAccountHost", obj.getString("qrPublicAccountHost"));
						}
						if (obj.has("AutoGetRecentContactInterval")){
							editor.putInt("AutoGetRecentContactInterval", obj.getInt("AutoGetRecentContactInterval"));
						}
						
						if (obj.has("DisableBindPhone")){
							editor.putInt("DisableBindPhone", obj.getInt("DisableBindPhone"));
						}
						
						if (obj.has("StatusInMsgListInterval")){
							editor.putInt("StatusInMsgListInterval", obj.getInt("StatusInMsgListInterval"));
						}
						
						if (obj.has("StatusInChattingDlgInterval")){
							editor.putInt("StatusInChattingDlgInterval", obj.getInt("StatusInChattingDlgInterval"));
						}
						
						if (obj.has("netCheckWhenLoginTimeOut")){
							editor.putInt("netCheckWhenLoginTimeOut", obj.getInt("netCheckWhenLoginTimeOut"));
						}

						if (obj.has("ShareSignatureWhitelist")){
							IMPrefsTools.putStringNoApply(editor, "ShareSignatureWhitelist", obj.getString("ShareSignatureWhitelist"));
						}

						if (obj.has("EnableChatHeadForAndroid")){
							editor.putInt("EnableChatHeadForAndroid", obj.getInt("EnableChatHeadForAndroid"));
						}
						
						if (obj.has("ActivityStartTime")){
							editor.putLong("ActivityStartTime", obj.getLong("ActivityStartTime"));
						}
						
						if (obj.has("ActivityEndTime")){
							editor.putLong("ActivityEndTime", obj.getLong("ActivityEndTime"));
						}
						
						if(obj.has("EnableReloadCloudMessage")){
							editor.putInt("EnableReloadCloudMessage", obj.getInt("EnableReloadCloudMessage"));
						}
						
						if(obj.has("EnableAutoSyncCloudMessage")){
							editor.putInt("EnableAutoSyncCloudMessage", obj.getInt("EnableAutoSyncCloudMessage"));
						}
						// Needs both keys; the splash is kept only while the account's server time
						// is before ActivityEndTime, otherwise it is stored as empty to clear it.
						// ActivityStartTime is not checked here, and the download starts before
						// the editor is applied.
						if (obj.has("ActivityEndTime")&&obj.has("ActivitySplashForAndroid")){
							long currServerTime = mWxContext.getServerTime();
							if (currServerTime < obj.getLong("ActivityEndTime")){
								IMPrefsTools.putStringNoApply(editor, "ActivitySplashForAndroid", obj.getString("ActivitySplashForAndroid"));
								downloadActivitySplash(obj.getString("ActivitySplashForAndroid"));
							} else {
								IMPrefsTools.putStringNoApply(editor, "ActivitySplashForAndroid", "");
							}
						}
						
						// Each regex starts as "" and stays so when its key is missing, so the
						// cache call below receives "" for it, while the stored preference keeps
						// its older value.
						if (obj.has("CdnImageUrlRegex")){
							cdnImageUrlRegex = obj.getString("CdnImageUrlRegex");
							IMPrefsTools.putStringNoApply(editor, "CdnImageUrlRegex", cdnImageUrlRegex);
						}
						String tribeImageUrlRegex = "";
						if (obj.has("TribeImageUrlRegex")){
							tribeImageUrlRegex = obj.getString("TribeImageUrlRegex");
							IMPrefsTools.putStringNoApply(editor, "TribeImageUrlRegex", tribeImageUrlRegex);
						}
						String mobileImImageUrlRegex = "";
						if (obj.has("MobileImImageUrlRegex")){
							mobileImImageUrlRegex = obj.getString("MobileImImageUrlRegex");
							IMPrefsTools.putStringNoApply(editor, "MobileImImageUrlRegex", mobileImImageUrlRegex);
						}
						CloudChatSyncUtil.initDomainCache(tribeImageUrlRegex, cdnImageUrlRegex, mobileImImageUrlRegex);
						
						if (obj.has("ShortcutPhraseTimestamp")){
							editor.putInt("ShortcutPhraseTimestamp", obj.getInt("ShortcutPhraseTimestamp"));
						}
						
						// The flag becomes true only when the response carries a non-empty value
						// different from the stored one, and the stored value is updated only
						// then. Example: stored "a", response "b" gives true and stores "b"; a
						// later response "b" gives false.
						if(obj.has("Hintcnplugin1")){
							String configHintcnplugin1 = IMPrefsTools.getStringPrefs(context, "Hintcnplugin1", "");
							String mHintcnplugin1 = obj.getString("Hintcnplugin1");
							if (configHintcnplugin1.equals(mHintcnplugin1) || TextUtils.isEmpty(mHintcnplugin1)){
								IfHintcnplugin1 = false;
							} else {
								IMPrefsTools.putStringNoApply(editor, "Hintcnplugin1", mHintcnplugin1);
								IfHintcnplugin1 = true;
							}
						}
						// Written on every successful parse, so a response without Hintcnplugin1
						// resets the flag to false.
						editor.putBoolean("IfHintcnplugin1", IfHintcnplugin1);
						editor.apply();
					} catch (Exception e) {
						// Only printed; every edit queued on this editor is dropped because apply
						// was never reached.
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Returns without work for an invalid URL, a missing SD card, or a file already cached under
	 * the MD5-derived name, so each URL is downloaded at most once while its file exists.
	 */
	private void downloadActivitySplash(final String url) {
		if (!URLUtil.isValidUrl(url)){
			return;
		}
		final String md5Name = WXUtil.getMD5FileName(url);
		if (WXFileTools.isSdCardAvailable() && !new File(StorageConstant.getFilePath(), md5Name).exists()){
			WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
				@Override
				public void run() {
					byte[] data = HttpChannel.getInstance().downloadFile(mWxContext, url, null);
					// A null or empty download writes nothing, leaving the file absent so a later
					// call tries again.
					if (data != null && data.length > 0) {
						WXFileTools.writeFile(StorageConstant.getFilePath(), md5Name, data);
					}
				}
			});
		}
	}
}
