/*
 * Lazily reads IM feature switches from Orange remote config and A/B test buckets, and keeps each
 * answer in a static field so that later calls skip the lookup. Most accessors read the chatConfig
 * namespace with a default. Many split buyer-app from seller-app behaviour, and several force a
 * true result in debug builds after the read. The card-type whitelist is different: it is rebuilt
 * from config on every needParseCardForLastMsg call, merging the fixed defaults with the
 * configured entries. Two helpers at the end read and write booleans in the conversation_setting
 * SharedPreferences file.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.im.common.ImEngine;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImDebugUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM 业务逻辑相关的Orange开关。
 */
public class ImBizAbUtils {

	private static final String NAMESPACE_CHAT_CONFIG = "chatConfig";
	private static final String TAG = "ImBizAbUtils";
	public static final String SP_FILE_NAME = "imAb";

	/* ============= 支持默认值的Ab开关配置 ============== */

	private static Boolean mUseNativeConversationList;
	/**
	 * Null means not yet computed; these caches are filled on the first call of their accessor and
	 * then kept for the life of the loaded class.
	 */
	private static Boolean mUseDataBaseForNativeConversationList;
	private static Boolean mUseSnapshotForNativeConversationList;
	private static Boolean mRetryReportData;

	/**
	 * Reads the cache filled by tmPassUseCache without doing any lookup itself, so it reports true
	 * until tmPassUseCache has run at least once.
	 */
	public static boolean getTmPassUseCache() {
		return sTmPassUseCache != null ? sTmPassUseCache : true;
	}

	/**
	 * 命中test桶时不使用缓存
	 */
	public static boolean tmPassUseCache() {
		if (null != sTmPassUseCache) {
			return sTmPassUseCache;
		}
		// Only the "test" bucket turns caching off; any other bucket, including null, yields true,
		// and that result is cached.
		sTmPassUseCache = !"test".equals(ABTestInterface.getDp().getBucket("chat_tmPassUseCache"));
		return sTmPassUseCache;
	}


	public static boolean getUpdateChatCardDelay() {
		// The first call reads chatConfig key updateChatCardDelay with default on, and later
		// Orange updates are not seen by this accessor.
		if (null == sUpdateChatCardDelay) {
			sUpdateChatCardDelay = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "updateChatCardDelay", true);
		}

		return sUpdateChatCardDelay;
	}



	public static boolean useRetryDataVerifyReport() {
		if (null != mRetryReportData) {
			return mRetryReportData;
		}
		// Buyer and seller apps read separate experiment keys, and only the "test" bucket enables
		// the feature.
		if (ImUtils.buyerApp()) {
			mRetryReportData = TextUtils.equals("test", ABTestInterface.getDp().getBucket("use_retry_report_data_verify_buyer"));
		} else {
			mRetryReportData = TextUtils.equals("test", ABTestInterface.getDp().getBucket("use_retry_report_data_verify_seller"));
		}
		//Debug下默认true
		if (ImDebug.debug() && !mRetryReportData) {
			mRetryReportData = Boolean.TRUE;
		}
		return mRetryReportData;
	}

	/**
	 * 会话列表是否使用本地数据库，true表示使用，false表示不使用
	 */
	public static boolean useDatabaseForConversationList() {
		if (null != mUseDataBaseForNativeConversationList) {
			return mUseDataBaseForNativeConversationList;
		}
		// Only the "test" bucket counts as true; other groups, or no bucket, give false, and the
		// result is cached.
		if (ImUtils.buyerApp()) {
			mUseDataBaseForNativeConversationList = TextUtils.equals("test", ABTestInterface.getDp().getBucket("use_database_for_conversationlist_buyer_new"));
		} else {
			mUseDataBaseForNativeConversationList = TextUtils.equals("test", ABTestInterface.getDp().getBucket("use_database_for_conversationlist_seller_new"));
		}
		return mUseDataBaseForNativeConversationList;
	}

	/**
	 * 是否使用Snapshot来进行会话的初始化
	 * true:表示使用
	 * false:表示不使用
	 *
	 *  Debug 下默认true
	 */
	public static boolean useSnapshotForConversationList() {
		if (null != mUseSnapshotForNativeConversationList) {
			return mUseSnapshotForNativeConversationList;
		}
		if (ImUtils.buyerApp()) {
			mUseSnapshotForNativeConversationList = TextUtils.equals("test", ABTestInterface.getDp().getBucket("use_snapshot_for_conversationlist_buyer_new_2"));
		} else {
			mUseSnapshotForNativeConversationList = TextUtils.equals("test", ABTestInterface.getDp().getBucket("use_snapshot_for_conversationlist_seller_new"));
		}
		// As in useRetryDataVerifyReport, debug builds force true, and the forced value is what
		// gets cached.
		if (ImDebug.debug() && !mUseSnapshotForNativeConversationList) {
			mUseSnapshotForNativeConversationList = Boolean.TRUE;
		}
		return mUseSnapshotForNativeConversationList;
	}

	public static boolean getUseNativeConversationListAbForPush() {
		// Constant answer; no config is read for the push path.
		return true;
	}

	/**
	 * 是否使用SDK提供会话列表，默认用SDK
	 */
	public static boolean getUseNativeConversationListAb() {
		// 买家默认都是使用SDK会话列表
		if(ImUtils.buyerApp()) {
			return true;
		}

		// Only the seller path reaches this cache; buyer calls return before it and never fill it.
		if (null != mUseNativeConversationList) {
			return mUseNativeConversationList;
		}

		// A null map (namespace not delivered) gives true. Once the namespace exists, only
		// useNative equal to "1" gives true, so a missing key or "0" gives false.
		Map<String, String> configs = OrangeConfig.getInstance().getConfigs("getConversationListConfig");

		if(configs == null) {
			mUseNativeConversationList = true;
		} else {
			String val = configs.get("useNative");
			// 如果有降级字段，则根据当前字段进行降级
			mUseNativeConversationList = "1".equals(val);
		}

		return mUseNativeConversationList;

	}


	/**
	 * 是否进行BATCH的翻译
	 */
	public static boolean batchTranslate() {
		// The first call reads chatConfig key batchTranslate with default on and caches the
		// result.
		if (null == sBatchTranslate) {
			sBatchTranslate = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "batchTranslate", true);
		}
		return sBatchTranslate;
	}

	public static String getAIModeStyle(){
		// An empty cached string counts as unset, so the lookup repeats until a non-empty style is
		// found.
		if(mAIModeStyle != null && !TextUtils.isEmpty(mAIModeStyle)){
			return mAIModeStyle;
		}
		// In debug builds a non-empty debug bucket wins; an empty or null one falls through to the
		// release bucket.
		if(ImDebug.debug()){
//          【debug模式】获取debug下的AB配置
			mAIModeStyle = ImDebugUtils.getDebugBucket("ai_mode_style_for_buyer_debug");
			if(mAIModeStyle != null && !TextUtils.isEmpty(mAIModeStyle)){
				return mAIModeStyle;
			}
		}
//  【release】获取 正式环境下的ab配置
		mAIModeStyle = ABTestInterface.getDp().getBucket("ai_mode_style_for_buyer");
		// A missing or empty release bucket becomes "base". That value is cached, so later calls
		// return at the first check.
		if(mAIModeStyle == null || TextUtils.isEmpty(mAIModeStyle)){
			mAIModeStyle = "base";
		}
		return mAIModeStyle;

	}



	/**
	 * 是否接入商家专属助理
	 */
	private static final Map<String,Boolean>sNeedUseNewAIModelForReceptionMap=new HashMap<>();
	/**
	 * Answers are cached per reception id, with null mapped to "", so null and "" share one entry.
	 * The computation uses only the debug preference and the global bucket, not the id itself.
	 */
	public static boolean needUseNewAIModelForReception(String mReceptionId) {
		if (mReceptionId==null){
			mReceptionId="";
		}
		final Boolean cache = sNeedUseNewAIModelForReceptionMap.get(mReceptionId);
		if(cache!=null)return cache;


		if (ImDebug.debug()){

			// In debug builds a non-empty value in the sp_debug_im cache overrides the A/B bucket,
			// and only "test" means true; an empty value falls through to the bucket.
			String chat_merchant_assistant_test = AppCacheSharedPreferences.
					getCacheString(SourcingBase.getInstance().
							getApplicationContext(), "sp_debug_im", "chat_merchant_assistant_mode_update_debug");
			if (!TextUtils.isEmpty(chat_merchant_assistant_test)){
				final boolean res="test".equals(chat_merchant_assistant_test);
				sNeedUseNewAIModelForReceptionMap.put(mReceptionId, res);
				return res;
			}
		}

		final boolean isUseNewAIModelForReception="test".equals(ABTestInterface.getDp().getBucket("chat_merchant_assistant_mode_update"));
		sNeedUseNewAIModelForReceptionMap.put(mReceptionId, isUseNewAIModelForReception);
		return isUseNewAIModelForReception;
	}

	public static boolean buyerTranslateSettingsSendStyle() {
		// Seller apps always get false, and this result is not cached.
		if (ImUtils.sellerApp()) {
			return false;
		}
		if (null != sBuyerTranslateSettingsSendStyle) {
			return sBuyerTranslateSettingsSendStyle;
		}
		sBuyerTranslateSettingsSendStyle = "test".equals(ABTestInterface.getDp().getBucket("chat_translate_settings_send_style"));
		return sBuyerTranslateSettingsSendStyle;
	}

	@Deprecated
	public static boolean buyerTranslateSettingsAutoStyle() {
		// Always false; kept only so existing callers still compile.
		return false;
	}

	public static boolean enableBuyerConversationTranslateOrange() {
		// The chatConfig switches here all follow the same pattern. The first call reads the key
		// with the given default and stores the result, so an Orange update after that has no
		// effect until the class is reloaded.
		if (null == sEnableConversationTranslate) {
			sEnableConversationTranslate = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "convTranslate", true);
		}
		return sEnableConversationTranslate;
	}

	public static boolean enableCacheBuyerConversationTranslatedOrange() {
		if (null == sEnableCacheBuyerConversationTranslated) {
			sEnableCacheBuyerConversationTranslated = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "cacheConvTranslated", true);
		}
		return sEnableCacheBuyerConversationTranslated;
	}

	public static boolean enableBuyerPushTranslateOrange() {
		if (null == sEnablePushTranslate) {
			sEnablePushTranslate = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "pushTranslate", true);
		}
		return sEnablePushTranslate;
	}

	public static boolean enableCacheBuyerPushTranslatedOrange() {
		if (null == sEnableCacheBuyerPushTranslated) {
			sEnableCacheBuyerPushTranslated = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "cachePushTranslated", true);
		}
		return sEnableCacheBuyerPushTranslated;
	}

	/**
	 * True only for the "exp" bucket; a null bucket or a seller app gives false.
	 */
	public static boolean isBuyerConversationTranslateBucket() {
		if (ImUtils.sellerApp()) {
			return false;
		}
		return "exp".equals(getBuyerConversationTranslateBucket());
	}

	@Nullable
	public static String getBuyerConversationTranslateBucket() {
		if (ImUtils.sellerApp()) {
			return null;
		}
		// A null bucket is not cached, so a missing bucket is fetched again on every call.
		if (sBuyerConversationTranslateBucket != null) {
			return sBuyerConversationTranslateBucket;
		}
		if (ImDebug.debug()) {
			//debug模式下优先使用debug配置
			String bucket = ImDebugUtils.getDebugBucket("buyer_conv_translate_android_debug");
			// Unlike getAIModeStyle, any non-null debug bucket is used here, even an empty one,
			// and it is cached.
			if (bucket != null) {
				sBuyerConversationTranslateBucket = bucket;
				return sBuyerConversationTranslateBucket;
			}
		}

		sBuyerConversationTranslateBucket = ABTestInterface.getDp().getBucket("buyer_conv_translate_android");
		return sBuyerConversationTranslateBucket;
	}
	@Nullable
	public static String getBuyerPushTranslateBucket() {
		if (ImUtils.sellerApp()) {
			return null;
		}
		// Uses the same scheme as getBuyerConversationTranslateBucket, but with the push
		// experiment keys.
		if (sBuyerPushTranslateBucket!=null){
			return sBuyerPushTranslateBucket;
		}
		if (ImDebug.debug()){
			String bucket=ImDebugUtils.getDebugBucket("buyer_push_translate_test_copy_debug");
			if (bucket!=null){
				sBuyerPushTranslateBucket=bucket;
				return sBuyerPushTranslateBucket;
			}
		}
		sBuyerPushTranslateBucket= ABTestInterface.getDp().getBucket("buyer_push_translate_test_copy");
		return sBuyerPushTranslateBucket;
	}

	public static boolean enableByOrangeChatConfig(String key, boolean isDefaultOn) {
		// Not cached: every call goes to ImAbUtils, so callers see the current config value.
		return ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", key, isDefaultOn);
	}

	public static boolean isEnableAutoQuote() {
		if (null == mAutoQuoteEnable) {
			mAutoQuoteEnable = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "enableAutoQuote", true);
		}
		return mAutoQuoteEnable;
	}

	public static boolean reportCurrentChatForBuyerApp() {
		if (null == sReportCurrentChat) {
			// The default is on only in the buyer app; a seller app gets false unless Orange sets
			// the key.
			sReportCurrentChat = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "reportChatClose", ImUtils.buyerApp());
		}
		return sReportCurrentChat;
	}



	public static boolean needParseCardForLastMsg(Integer cardType) {
		// Not cached: the namespace is read and the whitelist rebuilt on each call. A null config
		// map falls back to the fixed defaults, and "off" makes every card type false. A null
		// cardType matches no entry.
		Map<String, String>configs= OrangeConfig.getInstance().getConfigs("getCommunicationDomainConfig");
		if(configs == null){
			return _defaultcardTypeWhiteList.contains(cardType);
		}else {
			if(TextUtils.equals("off",configs.get("openCardTypeWhite"))){
				//关闭对卡片类型白名单的过滤，都走sdk的解析消息内容的方法
				return false;
			}else{
				//自定义只解析内容的卡片类型的白名单
				setupCardTypeWhiteListConfig(configs);
				// Example: with cardTypeWhiteList "12|3", 12 matches through the merged list,
				// while 3 already matches through the defaults.
				return _cardTypeWhiteList.contains(cardType);
			}
		}
	}

	public static boolean removeFlutterSearchSync() {
		if (null == sRemoveFlutterSearchSync) {
			sRemoveFlutterSearchSync = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "removeFlutterSearchSync", true);
		}
		return sRemoveFlutterSearchSync;
	}

	public static boolean hideHistoryInvalidTab() {
		if (null == sHideHistoryInvalidTab) {
			sHideHistoryInvalidTab = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "hideHistoryInvalidTab", true);
		}
		return sHideHistoryInvalidTab;
	}


	public static boolean getHistoryOnLoadMoreFix() {
		if (null == sHistoryOnLoadMoreFix) {
			sHistoryOnLoadMoreFix = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "historyOnLoadMoreFix", true);
		}

		return sHistoryOnLoadMoreFix;
	}


	public static boolean forwardClearQuote() {
		if (null == sForwardClearQuote) {
			sForwardClearQuote = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "forwardClearQuote", false);
		}

		return sForwardClearQuote;
	}

	public static boolean fixProfileOrderList() {
		if (null == sFixProfileOrderList) {
			sFixProfileOrderList = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "fixProfileOrderList", false);
		}

		// Debug builds force true, and the forced value stays cached.
		if (sFixProfileOrderList == false && ImDebug.debug()) {
			sFixProfileOrderList = true;
		}

		return sFixProfileOrderList;
	}

	public static boolean fixCardFooterIfNoAction() {
		if (null == sFixCardFooterIfNoAction) {
			sFixCardFooterIfNoAction = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "fixCardFooterIfNoAction", false);

			// The tracking event carries the value read from Orange, taken before any debug
			// override, and it is sent only on the first call.
			ImUtils.monitorUT("ImChatIcbuDataCardFooterV835",
				new TrackMap("fixValue", sFixCardFooterIfNoAction.booleanValue()));
		}

		if (sFixCardFooterIfNoAction == false && ImDebug.debug()) {
			sFixCardFooterIfNoAction = true;
		}

		return sFixCardFooterIfNoAction;
	}

	public static boolean forbidOpenChatIfSchemeError() {
		if (null == sForbidOpenChatIfSchemeError) {
			sForbidOpenChatIfSchemeError = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "forbidOpenChatIfSchemeError", true);
		}

		return sForbidOpenChatIfSchemeError;
	}

	public static boolean fixSellerServerTime() {
		if (null == sFixSellerServerTime) {
			sFixSellerServerTime = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "fixSellerServerTime", true);
		}

		return sFixSellerServerTime;
	}

	public static boolean fetchTransferReceiptDataForBuyer() {
		if (null == sFetchTransferReceiptData) {
			// The default is on only in the buyer app; debug builds then force true below.
			sFetchTransferReceiptData = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "fetchTransferReceiptData", ImUtils.buyerApp());
		}

		if (sFetchTransferReceiptData == false && ImDebug.debug()) {
			sFetchTransferReceiptData = true;
		}

		return sFetchTransferReceiptData;
	}

	public static boolean fixMsgExtSceneByScheme() {
		if (null == sFixMsgExtSceneByScheme) {
			sFixMsgExtSceneByScheme = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "fixMsgExtSceneByScheme", true);
		}

		return sFixMsgExtSceneByScheme;
	}

	public static boolean fixDxExpandToggle() {
		if (null == sFixDxExpandToggle) {
			sFixDxExpandToggle = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "fixDxExpandToggle", true);
		}

		return sFixDxExpandToggle;
	}

	public static boolean fixSysMsgDisplayContent() {
		if (null == sFixSysMsgDisplayContent) {
			sFixSysMsgDisplayContent = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "fixSysMsgDisplayContent", true);
		}

		return sFixSysMsgDisplayContent;
	}

	public static boolean createConvFailedOpt() {
		if (null == sCreateConvFailedOpt) {
			sCreateConvFailedOpt = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "createConvFailedOpt", true);
		}

		return sCreateConvFailedOpt;
	}

	public static boolean fixTrackChatWhiteV2() {
		if (null == sFixTrackChatWhiteV2) {
			sFixTrackChatWhiteV2 = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "fixTrackChatWhiteV2", false);
		}

		return sFixTrackChatWhiteV2;
	}

	public static boolean parseSendExtMsgsRemove() {
		if (null == sParseSendExtMsgsRemove) {
			sParseSendExtMsgsRemove = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "parseSendExtMsgsRemove", true);
		}

		return sParseSendExtMsgsRemove;
	}

	public static boolean removeWrappedProtocol() {
		if (null == sRemoveWrappedProtocol) {
			sRemoveWrappedProtocol = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "removeWrappedProtocol", true);
		}

		return sRemoveWrappedProtocol;
	}

	public static boolean shouldOpenCloudFileByCustomTab() {
		if (null == sCloudFileByCustomTab) {
			sCloudFileByCustomTab = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "cloudFileByCustomTab", ImUtils.buyerApp());
		}
		// A false from config becomes true in debug builds, and that result is cached.
		if (ImDebug.debug() && sCloudFileByCustomTab == false) {
			sCloudFileByCustomTab = true;
		}

		return sCloudFileByCustomTab;
	}

	public static boolean translateRTMonitorUT() {
		if (null == sTranslateRTMonitorUT) {
			sTranslateRTMonitorUT = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "translateRTMonitorUT", true);
		}

		return sTranslateRTMonitorUT;
	}

	public static boolean sendSourceAndResult() {
		// Seller apps return false without reading or caching the switch.
		if (ImUtils.sellerApp()) {
			return false;
		} else {
			if (sSendSourceAndResult != null) {
				return sSendSourceAndResult;
			} else {
				sSendSourceAndResult = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "buyerSendSourceAndResult", true);
				return sSendSourceAndResult;
			}
		}
	}

	public static boolean sendTranslateSrcLangCodeUseAuto(String langCode) {
		// A buyer app, or a source code that is already "auto", returns false without reading
		// config; otherwise the switch defaults to off.
		if (ImEngine.buyerApp() || "auto".equals(langCode)) {
			return false;
		}
		if (sSendTranslateSrcLangCodeUseAuto == null) {
			sSendTranslateSrcLangCodeUseAuto = ImAbUtils.enableByOrangeConfigUnrelated(
					"chatConfig",
					"sendTranslateSrcLangCodeUseAuto",
					false);
		}
		return sSendTranslateSrcLangCodeUseAuto;
	}

	public static boolean openCardMessagePerformanceRecord() {

		if (sOpenCardMessagePerformanceRecord == null) {
			// "open" gives true and any other non-empty value gives false. An empty or missing
			// value falls back to whether ImLog reports debug.
			String mode = OrangeConfig.getInstance().getConfig("AppDynamicBizCard", "openCardMessagePerformanceRecord", "");
			if (!TextUtils.isEmpty(mode)) {
				sOpenCardMessagePerformanceRecord = "open".equals(mode);
			} else {
				if (ImLog.debug()) {
					sOpenCardMessagePerformanceRecord = true;
				} else {
					sOpenCardMessagePerformanceRecord = false;
				}
			}
		}
		return sOpenCardMessagePerformanceRecord;
	}

	public static boolean openUseHistorySizeCalculatePreviewSize() {
		if (null != mOpenUseHistorySizeCalculatePreviewSize) {
			return mOpenUseHistorySizeCalculatePreviewSize;
		}
		// Only the exact string "true" enables this; an absent key uses the default "true", so it
		// is on by default.
		mOpenUseHistorySizeCalculatePreviewSize
				= "true".equals(OrangeConfig.getInstance().getConfig("AppDynamicBizCard", "openUseHistorySizeCalculatePreviewSize", "true"));
		return mOpenUseHistorySizeCalculatePreviewSize;
	}

	public static boolean openPreloadCardWhenPreview() {
		boolean needPreloadCardWhenPreview;
		if (sPreloadCardWhenPreview != null) {
			return sPreloadCardWhenPreview;
		}
		String needPreloadCardWhenPreviewStr
				= OrangeConfig.getInstance().getConfig("AppDynamicBizCard", "openPreloadCardWhenPreview", "true");
		// An empty value counts as true; any other value that is not exactly "true", such as "1",
		// gives false.
		if (!TextUtils.isEmpty(needPreloadCardWhenPreviewStr)) {
			needPreloadCardWhenPreview = "true".equals(needPreloadCardWhenPreviewStr);
		} else {
			needPreloadCardWhenPreview = true;
		}
		sPreloadCardWhenPreview = needPreloadCardWhenPreview;
		return sPreloadCardWhenPreview;
	}

	public static void setupCardTypeWhiteListConfig(Map<String, String> configs) {
	// Entries are split on "|" and parsed as integers. Example: "12| 3|x" yields [12, 3], and "x"
	// is dropped.
	List<Integer> configCardList = new ArrayList<>();
		//获取白名单字段cardTypeWhiteList，这个字段的值是某个卡片的cardType， "|"分割
		if (configs != null && configs.get("cardTypeWhiteList") != null) {
			String[] arrays = configs.get("cardTypeWhiteList").split("\\|");
			Integer convertCardType;
			for (String cardTypeStr : arrays) {
				// Surrounding spaces are trimmed, so " 12" reads as 12. A non-numeric entry is
				// skipped and the remaining entries are still used.
				try {
					convertCardType = Integer.parseInt(cardTypeStr.trim());
				} catch (NumberFormatException e) {
					continue;
				}
				if (convertCardType != null) {
					configCardList.add(convertCardType);
				}
			}
		}

		//把默认配置和orange配置合并（去重）
		if (!configCardList.isEmpty()){
			_cardTypeWhiteList.clear();
			_cardTypeWhiteList.addAll(_defaultcardTypeWhiteList);
			for(Integer cardTypeItem : configCardList) {
				if (!_cardTypeWhiteList.contains(cardTypeItem)) {
					_cardTypeWhiteList.add(cardTypeItem);
				}
			}
		}else {
			//没有orange配置白名单或者白名单为空
			_cardTypeWhiteList.clear();
			_cardTypeWhiteList.addAll(_defaultcardTypeWhiteList);
		}
	}

	@NonNull
	public static List<String> getSupplyEncryptTargetLoginIdCardActionUrlList() {
		// Later calls return the same cached list instance. A null parse result is stored, but a
		// fresh empty list is returned, so the next call parses again.
		try {
			if (sSupplyEncryptTargetLoginIdCardActionUrlList != null) {
				return sSupplyEncryptTargetLoginIdCardActionUrlList;
			}
			String targetListStr = OrangeConfig.getInstance().getConfig("AppDynamicBizCard", "supplyEncryptTargetLoginIdCardActionUrlList", "");
			List<String> list = JSON.parseArray(targetListStr, String.class);
			sSupplyEncryptTargetLoginIdCardActionUrlList = list;
			// Any parse failure is swallowed and yields a new empty list, leaving the cache
			// unchanged.
			return list != null ? list : new ArrayList<>();
		} catch (Throwable ignored) {

		}


		return new ArrayList<>();
	}

	public static boolean useNativeTribe() {
		if (null == sUseNativeTribe) {
			// The default is on only in debug builds; Orange can override it either way.
			sUseNativeTribe = enableByOrangeChatConfig("useNativeTribe", ImDebug.debug());
		}
		return sUseNativeTribe;
	}

	public static boolean useSnapshotAsApmFinish() {
		if (null != mSnapshotAsApmFinish) {
			return mSnapshotAsApmFinish;
		}
		// Buyer apps always get false (cached); seller apps read the switch, which defaults to on
		// only in debug.
		if (ImUtils.buyerApp()) {
			mSnapshotAsApmFinish = false;
			return mSnapshotAsApmFinish;
		}
		mSnapshotAsApmFinish = enableByOrangeChatConfig("useSnapshotAsApmFinish", ImDebug.debug());
		return mSnapshotAsApmFinish;
	}

	public static boolean chatListDataRegisterListenerFix() {
		if (null == sChatListDataRegisterListenerFix) {
			sChatListDataRegisterListenerFix = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "chatListDataRegisterListenerFix", true);
		}
		return sChatListDataRegisterListenerFix;
	}

	/**
	 * Lazy caches for the accessors above. Null means not read yet, and each is set at most once
	 * unless a debug override replaces a false.
	 */
	private static Boolean sCreateConvFailedOpt;
	private static Boolean sSendSourceAndResult = null;
	private static Boolean sTranslateRTMonitorUT = null;
	private static Boolean sCloudFileByCustomTab;
	private static Boolean sRemoveWrappedProtocol;
	private static Boolean sParseSendExtMsgsRemove;
	private static Boolean sFixTrackChatWhiteV2;
	private static Boolean sFixSysMsgDisplayContent;
	private static Boolean sFixDxExpandToggle;
	private static Boolean sFixMsgExtSceneByScheme;
	private static Boolean sFetchTransferReceiptData;
	private static Boolean sFixSellerServerTime;
	private static Boolean sForbidOpenChatIfSchemeError;
	private static Boolean sFixCardFooterIfNoAction;
	private static Boolean sFixProfileOrderList;
	private static Boolean sForwardClearQuote;
	private static Boolean sReportCurrentChat;
	private static Boolean sHideHistoryInvalidTab;
	private static Boolean sRemoveFlutterSearchSync;
	private static Boolean mAutoQuoteEnable;
	private static Boolean sEnableConversationTranslate;
	private static Boolean sEnablePushTranslate;
	private static Boolean sEnableCacheBuyerConversationTranslated;
	private static Boolean sEnableCacheBuyerPushTranslated;
	private static String sBuyerConversationTranslateBucket;
	private static String sBuyerPushTranslateBucket;
	private static Boolean sBatchTranslate;
	private static Boolean sBuyerTranslateSettingsSendStyle;
	private static String mAIModeStyle;
	private static Boolean mOpenUseHistorySizeCalculatePreviewSize;
	private static Boolean sHistoryOnLoadMoreFix;
	private static Boolean sOpenCardMessagePerformanceRecord;
	private static Boolean sPreloadCardWhenPreview;
	private static List<String> sSupplyEncryptTargetLoginIdCardActionUrlList;
	private static Boolean sUseNativeTribe;
	private static Boolean sChatListDataRegisterListenerFix = null;
	private static Boolean sUpdateChatCardDelay;
	private static Boolean sSendTranslateSrcLangCodeUseAuto;
	private static Boolean mSnapshotAsApmFinish;
	private static Boolean sTmPassUseCache;


	/**
	 * 哪些卡片走sdk内部的parseCard，解析出来content
	 */
	private static List<Integer> _defaultcardTypeWhiteList = Arrays.asList(3, 6, 9, 11, 2000, 2015, 9409);
	/**
	 * Working whitelist, empty until setupCardTypeWhiteListConfig runs; needParseCardForLastMsg
	 * rebuilds it before every read.
	 */
	private static List<Integer> _cardTypeWhiteList = new ArrayList<>();

	/**
	 * A null context falls back to the application context. A key never written reads as false; it
	 * shares the conversation_setting file with putBooleanToSP.
	 */
	public static boolean getConversationListAbFromSP(Context context, String key) {
		if (context == null) {
			context = SourcingBase.getInstance().getApplicationContext();
		}
		SharedPreferences sp = context.getSharedPreferences("conversation_setting", Context.MODE_MULTI_PROCESS);
		if (sp != null) {
			return sp.getBoolean(key, false);
		}
		return false;
	}

	/**
	 * Writes into the same conversation_setting file that getConversationListAbFromSP reads.
	 * apply() updates the in-memory preferences at once and saves to disk in the background.
	 */
	public static void putBooleanToSP(Context context, String key, boolean value) {
		if (context == null) {
			context = SourcingBase.getInstance().getApplicationContext();
		}
		SharedPreferences sp = context.getSharedPreferences("conversation_setting", Context.MODE_MULTI_PROCESS);
		if (sp != null) {
			SharedPreferences.Editor edit = sp.edit();
			if (edit != null) {
				edit.putBoolean(key, value);
				edit.apply();
			}
		}
	}

}
