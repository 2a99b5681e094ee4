/*
 * Translates received chat messages and fans the results out to registered listeners, with one
 * instance per login id kept in a static map. post hands a message to translateTask, which works
 * on a network async job. Pure-digit or all-smiley text finishes with the original content, and
 * any other text goes to a batch or single translation API chosen by an AB switch. The result is
 * written to the memory cache and the database, timing and failures are reported, and
 * onTranslateUpdated reaches the listeners. Message ids added through
 * setShowTranslatedMessageWhenFailed mark a translation as manual ("Single"), which changes the
 * cache priming, tracking and scene strings. The instance also relays auto-translate switch
 * changes and one-time send-translation tips.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.hermes.im.control.translate.utils.TranslateCacheManager;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import android.alibaba.im.common.model.translate.TranslateInfo;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import android.alibaba.im.common.model.translate.TranslateSmileyText;
import com.alibaba.im.common.model.translate.TranslateSource;
import android.alibaba.im.common.model.translate.TranslatedItem;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import android.alibaba.hermes.im.presenter.BaseTranslatePresenter;
import com.alibaba.hermes.im.presenter.PresenterTranslate;

/**
 * 实现消息翻译的分发监听(发送/接收)
 *
 */
public class PresenterTranslateImpl extends BaseTranslatePresenter implements PresenterTranslate {

	/**
	 * Keyed by login id; getInstance fills it lazily and nothing here removes entries.
	 */
	private static final Map<String, PresenterTranslateImpl> sInstance = new ConcurrentHashMap<>(4);
	/**
	 * Static, so the set of message ids marked for manual translation is shared by all accounts'
	 * instances; the accessors ignore empty ids.
	 */
	private static final Set<String> mShouldShowTranslatedMessageWhenFailedItems = Collections.synchronizedSet(new HashSet<>());
	private final Handler mHandler;
	private final ArrayList<OnTranslateUpdateListener> mTranslateUpdateListeners;

	/**
	 * Null until the shared-preferences value is first read, then kept for the life of the
	 * process.
	 */
	private static Boolean sOnShowSourceMsgAdded = null;

	private final ArrayList<OnTranslateConfigChangeListener> mTranslateConfigChangeListeners;

	private PageTrackInfo mPageInfo;

	private static final String SHARED_PREF_SEND_TRANSLATE_TIPS = "chat_translate_send_source_tips";

	private final String mSelfAliId;

	/**
	 * Source language of the last received message that translated successfully.
	 */
	private volatile String mDetectReceiveSourceLanguage;

	private PresenterTranslateImpl(String selfAliId) {
		// Runs on the main looper. Any message carrying an ImMessage notifies listeners with a
		// null result, which the manual path uses to show a pending state before the API call
		// returns.
		mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				if (message.obj instanceof ImMessage) {
					notifyTranslateStateUpdated((ImMessage) message.obj, null);
					return true;
				}
				return false;
			}
		});

		mSelfAliId = selfAliId;

		mTranslateUpdateListeners = new ArrayList<>();
		mTranslateConfigChangeListeners = new ArrayList<>();
		// Forwards every change of the receive auto-translate switch to the config-change
		// listeners.
		TranslateManagerFactory.defaultManager(selfAliId).getReceiveTranslateManager()
				.addReceiveStateChangeListener(newState -> notifyAutoTranslationStateChanged(newState));
	}

	@NonNull
	public static PresenterTranslateImpl getInstance(String selfAliId) {
		// A login id that is not yet in the map gets a new instance, which is stored and returned.
		PresenterTranslateImpl instance = sInstance.get(selfAliId);
		if (instance == null) {
			instance = new PresenterTranslateImpl(selfAliId);
			sInstance.put(selfAliId, instance);
		}
		return instance;
	}

	@NonNull
	public String getDetectReceiveSourceLanguage() {
		// Reads the volatile field once, so the null check and the returned value see the same
		// value; an empty string means no language has been detected yet.
		final String language = mDetectReceiveSourceLanguage;
		return language != null ? language : "";
	}

	/**
	 * Only a successful, non-empty translation that names its source language updates the
	 * detected language; failures keep the last one.
	 */
	private void recordDetectReceiveSourceLanguage(@Nullable TranslatedItem item) {
		if (item == null || item.resultCode != 1 || TextUtils.isEmpty(item.translateText)
				|| TextUtils.isEmpty(item.sourceLanguage)) {
			return;
		}
		mDetectReceiveSourceLanguage = item.sourceLanguage;
	}

	/**
	 * The first page info resolved is cached and reused for every later call, even if a different
	 * chat is passed. When there is no ParentBaseFragment, or it yields null, a "Chat" page is
	 * used.
	 */
	private PageTrackInfo getPageInfo(@Nullable PresenterChat presenterChat) {
		if (mPageInfo != null) {
			return mPageInfo;
		}
		Fragment fragment = null;
		if (presenterChat != null) {
			fragment = presenterChat.getFragment();
		}
		PageTrackInfo pi = null;
		if (fragment instanceof ParentBaseFragment) {
			pi = ((ParentBaseFragment) fragment).getPageInfo();
		}
		if (pi == null) {
			pi = new PageTrackInfo("Chat");
		}
		mPageInfo = pi;
		return pi;
	}

	private void notifyAutoTranslationStateChanged(boolean isAutoTranslate) {
		for (int i = 0, size = mTranslateConfigChangeListeners.size(); i < size; i++) {
			OnTranslateConfigChangeListener listener = mTranslateConfigChangeListeners.get(i);
			listener.onReceiveAutoTranslateStateChanged(isAutoTranslate);
		}
	}

	private void notifySendTranslateMsgShow() {
		for (int i = 0, size = mTranslateUpdateListeners.size(); i < size; i++) {
			OnTranslateUpdateListener listener = mTranslateUpdateListeners.get(i);
			listener.onSendTranslateMsgShow();
		}
	}

	private void notifyTranslateSourceToggle(boolean showSource) {
		for (int i = 0, size = mTranslateUpdateListeners.size(); i < size; i++) {
			OnTranslateUpdateListener listener = mTranslateUpdateListeners.get(i);
			listener.onTranslateSourceToggle(showSource);
		}
	}

	private void onCompleteTranslateWithOriginalContent(ImMessage message) {
		// Updates the message's memory cache entry with state 2. When an entry comes back, its
		// state, content and model type are copied into the message.
		final TranslateInfo updatedCache = TranslateCacheManager.getInstance(mSelfAliId).updateMemCache(message, 2);
		if (updatedCache != null) {
			TranslateUtil.updateRecTextToMessage(mSelfAliId, message, updatedCache.getState(),
					updatedCache.getContent(), updatedCache.getModelType(), null);
		}
	}

	/**
	 * 翻译失败时的埋点上报
	 *
	 * @param result       TranslatedItem
	 * @param targetLang   目标语言
	 * @param isSingle     是否为手动翻译
	 * @param presenterChat chat presenter
	 * @param errorMsg     错误日志
	 */
	private void reportTranslateFailed(@Nullable TranslatedItem result, String targetLang, boolean isSingle, @Nullable PresenterChat presenterChat, @Nullable String errorMsg) {
		// Only a null result or a resultCode other than 1 is reported. The exception path passes
		// null, so its traceId becomes "-1".
		if (result == null || result.resultCode != 1) {
			final TrackMap trackMap = new TrackMap("result", "failed")
					.addMap("dstLang", targetLang)
					.addMap("scene", !isSingle ? "Receive" : "Single")
					.addMap("selfAliId", mSelfAliId)
					.addMap("targetAliId", presenterChat != null ? presenterChat.getTargetAliId() : "")
					.addMap("traceId", result != null ? result.traceId : "-1");
			if (errorMsg != null) {
				trackMap.addMap("errorMsg", errorMsg);
			}
			BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(presenterChat),
					"ATMTranslateFailed", trackMap);

			MonitorTrackInterface.getInstance().sendCustomEvent("ATMTranslateResult", trackMap);
		}
	}

	private void reportTranslateRT(long startTime, String targetLang, boolean isSingle, @Nullable TranslatedItem result, @Nullable PresenterChat presenterChat) {
		// Elapsed realtime is used so that changes to the wall clock cannot distort the duration.
		final long duration = SystemClock.elapsedRealtime() - startTime;
		// Only calls slower than one second are reported: 1500 ms is sent, 800 ms is not.
		if (duration > 1000L) {
			final TrackMap trackMap = new TrackMap("scene", !isSingle ? "Receive" : "Single")
					.addMap("dstLang", targetLang)
					.addMap("selfAliId", mSelfAliId)
					.addMap("targetAliId", presenterChat != null ? presenterChat.getTargetAliId() : "")
					.addMap("time", duration)
					.addMap("traceId", result != null ? result.traceId : "-1");
			// The AB switch decides whether the slow-call event goes to monitorUT or to the
			// business custom event.
			if (ImBizAbUtils.translateRTMonitorUT()) {
				ImUtils.monitorUT("ATMTranslateRT", trackMap);
			} else {
				BusinessTrackInterface.getInstance().onCustomEvent("ATMTranslateRT", trackMap);
			}
		}
	}

	/**
	 * 调用接口进行消息翻译
	 *
	 * @param message         ImMessage
	 * @param presenterChat chat presenter
	 */
	private void translateTask(final ImMessage message, @Nullable PresenterChat presenterChat) {
		Async.on(() -> {
			// 如果消息是纯数字，不进行翻译，直接按原文完成
			String messageContent = message.getMessageElement().content();
			// The check uses the raw content, before @-handling or smiley wrapping. The success
			// callback then receives null.
			if (ImUtils.isDigitsOnly(messageContent)) {
				onCompleteTranslateWithOriginalContent(message);
				return null;
			}

			// 群聊中处理消息里的@信息
			if (ImUtils.isTribe(message.getConversationId())) {
				// In a group conversation, the text with @-mentions rewritten replaces the content
				// only when it is non-empty; otherwise the raw content is kept.
				final String afterAppendContent = wrapAtForTranslate(
						mSelfAliId, message.getMessageElement());
				if (!TextUtils.isEmpty(afterAppendContent)) {
					messageContent = afterAppendContent;
				}
			}

			// 处理消息中的表情
			final TranslateSmileyText smileyTextInfo = TranslateUtil.wrapSmileyForTranslate(messageContent, 1);
			// 如果全是表情，就直接把结果置为翻译完成
			if (smileyTextInfo.isAllSmiley()) {
				onCompleteTranslateWithOriginalContent(message);
				return null;
			}
			// From here on, the translation request uses the smiley-wrapped text.
			messageContent = smileyTextInfo.getContent();
			final String targetLanguageCode = getTargetLangCode();
			// Membership in the manual set decides the scene: true gives
			// "singleReceiveTranslation" and "Single" in tracking, false gives
			// "autoReceiveTranslation" and "Receive".
			final boolean isSingle = shouldShowTranslatedMessageWhenFailed(message.getId());
			if (isSingle) {
				// A manual translation sets the cache to state 1 and posts what=1 to the main
				// handler, so listeners are notified with a null result while the request is still
				// in flight.
				TranslateCacheManager.getInstance(mSelfAliId).updateMemCache(message, 1, null);
				mHandler.sendMessage(Message.obtain(mHandler, 1, message));
			} else {
				// Only automatic translations log an exposure event.
				BusinessTrackInterface.getInstance().onExposureCustomEvent(
						getPageInfo(presenterChat),
						"AutoTranslateReceiveMessageExposure",
						"600",
						new TrackMap("messageId", message.getId()).addMap("dstLang", targetLanguageCode)
				);
			}

			final String scene = !isSingle ? "autoReceiveTranslation" : "singleReceiveTranslation";
			final long startTime = SystemClock.elapsedRealtime();
			try {
				final TrackMap apiMonitorTrackMap = new TrackMap("messageId", message.getId())
						.addMap("targetLang", targetLanguageCode)
						.addMap("scene", scene);
				final long apiStartTime = SystemClock.elapsedRealtime();
				final TranslatedItem translateItem;
				// The batch API takes both the processed text and the original content, plus the
				// chat's ids when a presenter is present; the other API takes a one-element list
				// and the message id.
				if (ImBizAbUtils.batchTranslate()) {
					TranslateSource source = new TranslateSource(
							TranslateUtil.convertToDigitsMessageId(message),
							messageContent,
							message.getMessageElement().content());
					source.selfAliId = presenterChat != null  ? presenterChat.getSelfAliId() : "";
					source.targetAliId = presenterChat != null ? presenterChat.getTargetAliId() : "";

					translateItem = BizTranslation.getInstance().batchTranslate(source, targetLanguageCode, scene);
					// When the AB-controlled helper changes the text, the changed text replaces
					// the result and the monitor event records the removal.
					String textAfterRemoveWrappedProtocol = TranslateUtil.removeWrappedProtocolIfNeededByAb(translateItem.translateText);
					if (!TextUtils.equals(textAfterRemoveWrappedProtocol, translateItem.translateText)) {
						translateItem.translateText = textAfterRemoveWrappedProtocol;
						apiMonitorTrackMap.addMap("removedWrappedProtocol", true);
					}
					apiMonitorTrackMap.addMap("apiName", "chatUseBatchTranslate");
				} else {
					final ArrayList<String> contents = new ArrayList<>();
					contents.add(messageContent);
					translateItem = BizTranslation.getInstance().getTranslateMessageNew(
							contents, targetLanguageCode, scene, message.getId());
					apiMonitorTrackMap.addMap("apiName", "chatUseTranslateImMessage");
				}
				// Logs the API call's own duration, measured from apiStartTime, separately from
				// the overall time passed to reportTranslateRT.
				ImUtils.monitorUT(
						"receiveTranslateDuration",
						apiMonitorTrackMap
								.addMap("duration", SystemClock.elapsedRealtime() - apiStartTime)
								.addMap("traceId", translateItem.traceId)
								.addMap("cId", message.getConversationId())
				);

				// Runs before the cache and database writes, so getDetectReceiveSourceLanguage
				// already reflects this message when listeners hear about it.
				recordDetectReceiveSourceLanguage(translateItem);
				// 更新状态，内存缓存->翻译结果，数据库->翻译信息
				TranslateUtil.updateMemoryMessageTranslateState(mSelfAliId, message, translateItem);
				TranslateUtil.updateDatabaseMessageTranslateState(mSelfAliId, message, translateItem);
				// region 性能上报
				reportTranslateRT(startTime, targetLanguageCode, isSingle, translateItem, presenterChat);
				// endregion

				// region 异常上报
				reportTranslateFailed(translateItem, targetLanguageCode, isSingle, presenterChat, null);
				// endregion
				final TranslateResultWrapper resultWrapper = new TranslateResultWrapper(translateItem);
				resultWrapper.setToLangCode(targetLanguageCode);
				resultWrapper.setManual(isSingle);
				return resultWrapper;
			} catch (Exception e) {
				// 更新内存
				final String errorMsg = e.getMessage();
				if (ImLog.debug()) {
					ImLog.eMsg("PresenterTranslate", "translateTask error=" + errorMsg);
				}
				// On any exception, the memory cache is set to state 3 and the database
				// translation info is cleared by passing null.
				TranslateCacheManager.getInstance(mSelfAliId).updateMemCache(message, 3);

				// 翻译失败时，清除数据库中的翻译信息
				TranslateUtil.updateDatabaseMessageTranslateState(mSelfAliId, message, null);
				// region 性能上报
				reportTranslateRT(startTime, targetLanguageCode, isSingle, null, presenterChat);
				// endregion

				// region 异常上报
				reportTranslateFailed(null, targetLanguageCode, isSingle, presenterChat, errorMsg);
				// endregion
			}
			// Reached by the exception path, so listeners are then notified with a null wrapper.
			return null;
		}).success(new Success<TranslateResultWrapper>() {
			@Override
			public void result(TranslateResultWrapper wrapper) {
				// Runs for every path, so listeners must handle a null result from the skip and
				// exception paths as well as a real wrapper.
				notifyTranslateStateUpdated(message, wrapper);
			}
		}).fireNetworkAsync();
	}

	/**
	 * 获取目标语言
	 *
	 * @return 语言Code
	 */
	@Override
	public String getTargetLangCode() {
		// Read on each call, so a change to the receive target language applies to the next
		// translation.
		return TranslateManagerFactory.defaultManager(mSelfAliId).getReceiveTranslateManager()
				.getReceiveTranslateTargetLang().getLanguageCode();
	}

	/**
	 * 通知翻译状态的更改监听
	 *
	 * @param message ImMessage
	 * @param result result
	 */
	public void notifyTranslateStateUpdated(ImMessage message, TranslateResultWrapper result) {
		// Iterates by index over a size read once at the start of the loop.
		for (int i = 0, size = mTranslateUpdateListeners.size(); i < size; i ++) {
			OnTranslateUpdateListener listener = mTranslateUpdateListeners.get(i);
			listener.onTranslateUpdated(message, result);
		}
	}

	@Override
	public void onSendTranslateMsgShow() {
		// Does nothing while the show-source option for input translation is off.
		if (!TranslateUtil.inputTranslateShowSourceOpen()) {
			return;
		}
		final Application application = SourcingBase.getInstance().getApplicationContext();
		// The preference is read only on the first call; later calls use the static value.
		if (sOnShowSourceMsgAdded == null) {
			sOnShowSourceMsgAdded = AppCacheSharedPreferences.getCacheBoolean(application, SHARED_PREF_SEND_TRANSLATE_TIPS, false);
		}
		// The tip is shown once per install: the flag is set in memory and in preferences before
		// listeners are notified, so later calls return early.
		if (sOnShowSourceMsgAdded) {
			return;
		}
		sOnShowSourceMsgAdded = true;
		AppCacheSharedPreferences.putCacheBoolean(application, SHARED_PREF_SEND_TRANSLATE_TIPS, true);
		notifySendTranslateMsgShow();
	}

	/**
	 * Passing the chat presenter adds page info and both ali ids to the request and the tracking;
	 * the single-argument post sends none of these.
	 */
	@Override
	public void post(ImMessage message, PresenterChat presenterChat) {
		// 提交任务
		translateTask(message, presenterChat);
	}

	@Override
	public void removeShowTranslatedMessageWhenFailed(String messageId) {
		if (!TextUtils.isEmpty(messageId)) {
			mShouldShowTranslatedMessageWhenFailedItems.remove(messageId);
		}
	}

	@Override
	public void setShowTranslatedMessageWhenFailed(String messageId) {
		if (!TextUtils.isEmpty(messageId)) {
			mShouldShowTranslatedMessageWhenFailedItems.add(messageId);
		}
	}

	@Override
	public void toggleSource(boolean on) {
		// Stores the new show-source setting, then tells update listeners so they can redraw.
		TranslateUtil.toggleInputTranslateShowSource(on);
		notifyTranslateSourceToggle(on);
	}

	@Override
	public void post(ImMessage message) {
		translateTask(message, null);
	}

	@Override
	public void addTranslateConfigChangeListener(OnTranslateConfigChangeListener onTranslateConfigChangeListener) {
		mTranslateConfigChangeListeners.add(onTranslateConfigChangeListener);
	}

	@Override
	public void addTranslateUpdateListener(OnTranslateUpdateListener listener) {
		mTranslateUpdateListeners.add(listener);
	}

	@Override
	public void removeTranslateConfigChangeListener(OnTranslateConfigChangeListener onTranslateConfigChangeListener) {
		mTranslateConfigChangeListeners.remove(onTranslateConfigChangeListener);
	}

	@Override
	public void removeTranslateUpdateListener(OnTranslateUpdateListener listener) {
		mTranslateUpdateListeners.remove(listener);
	}

	@Override
	public void resetTranslate(ImMessage message) {
		if (message == null) {
			return;
		}
		// A null message is ignored; otherwise the cache manager resets the message's translation
		// state.
		TranslateCacheManager.getInstance(mSelfAliId).resetState(message);
	}

	@Override
	public boolean shouldShowTranslatedMessageWhenFailed(String messageId) {
		// A null id is never manual, and an id counts as manual only until
		// removeShowTranslatedMessageWhenFailed removes it.
		return messageId != null && mShouldShowTranslatedMessageWhenFailedItems.contains(messageId);
	}

}
