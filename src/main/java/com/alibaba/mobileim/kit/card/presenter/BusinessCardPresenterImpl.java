/*
 * Fetches and caches card data for chat messages in three kinds: old-format cards, dynamic
 * FreeBlock cards and URL cards. Old and dynamic requests are queued by message id and flushed in
 * batches of up to four once no new request has arrived for 600 ms, while URL cards are sent one
 * message at a time. Each batch runs as a job given to submitJob, which makes a synchronous MTOP
 * call and posts a BusinessCardEvent on MsgBus with the message ids in request order. The
 * presenter is registered on that bus, pairs results with ids by index, fills its caches and calls
 * every live viewer. Dynamic cards are kept in a 64-entry memory LRU and also saved through
 * BusinessCardUtils, and are returned from the cache only while newer than the config time,
 * complete and unexpired.
 */
package com.alibaba.mobileim.kit.card.presenter;

import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.DynamicBizCard;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.UrlCardResult;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.UrlCardResults;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DynamicCardHelper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.UrlCardManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.card.BusinessCardUtils;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInforNew;
import com.alibaba.mobileim.kit.weex.LRUCache;
import com.alibaba.mobileim.lib.model.message.Message;
import com.taobao.statistic.TBS;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class BusinessCardPresenterImpl extends BaseController implements BusinessCardPresenter {

	/**
	 * Debounce delay in milliseconds. Each new old or dynamic request cancels the pending flush
	 * and posts it again, so a burst flushes once, 600 ms after its last request: requests at 0,
	 * 400 and 900 ms give a single flush at 1500 ms.
	 */
	private static final int _REQUEST_DELAY_TIME = 600;
	/**
	 * Batch cap. An old flush sends at most the first four waiting entries, and a dynamic request
	 * is not queued while four are already waiting.
	 */
	private static final int REQUEST_COUNT_LIMIT = 4;

	// 懒加载，移除后置空
	private FreeBlockEngine mFreeBlockEngine;

	private Runnable mDelayRequestTask;
	/**
	 * Built without a Looper argument, so it posts to the Looper of the thread that creates the
	 * presenter, and both flush tasks run there.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Old-format requests waiting to be sent, at most one per message id. An entry leaves only
	 * after a batch containing it gets a non-empty result.
	 */
	private final BlockingQueue<RequestData> mRequestWaitingQueue;
	/**
	 * Dynamic requests for the next flush. Equality is by message id only, and the queue is
	 * emptied right after each flush hands off its batch.
	 */
	private final BlockingQueue<BizCardRequestParam> mDynamicRequestQueue;
	/**
	 * Old-format results keyed by message id, filled while viewers are notified and read through
	 * getBusinessCardInfo with expiry checked.
	 */
	private LRUCache<Long, BusinessCardWrapper> mMemoryCache;
	private LRUCache<Long, FbBizCard> mFbBizCardCache;

	/**
	 * Weak references let a viewer that is no longer held elsewhere be collected. Cleared entries
	 * are pruned in addViewer and deleteViewer.
	 */
	private List<WeakReference<BusinessCardPresenter.Viewer>> mWeakViewerList;

	/**
	 * Filled in notifyViewer when a dynamic parse returns no cards. Ids are only added here and
	 * are read by hasErrorBizCardCache.
	 */
	private List<Long> mBizCardErrorCache; // 记录动态名片解析失败的消息

	// 记录正在解析 url 卡片的消息
	private List<Long> mBizCardRequestQueue;

    /**
     * Created once on the first dynamic request and then reused, so removeCallbacks can cancel the
     * earlier post by identity.
     */
    private Runnable mDynamicRequestRunnable;
	private IAccount mAccount;

	/**
	 * Registering on MsgBus routes the events posted by the request jobs back to
	 * onEventMainThread. Both LRU caches hold 64 entries.
	 */
	BusinessCardPresenterImpl(IAccount account) {
		mAccount = account;
		mWeakViewerList = new LinkedList<WeakReference<BusinessCardPresenter.Viewer>>();
		mBizCardErrorCache = new ArrayList<Long>();
		mBizCardRequestQueue = new ArrayList<Long>();
		mMemoryCache = new LRUCache<Long, BusinessCardWrapper>("BusinessCardCache", 64);
		mFbBizCardCache = new LRUCache<Long, FbBizCard>("FbBizCardCache", 64);
		mRequestWaitingQueue = new LinkedBlockingQueue<RequestData>();
		mDynamicRequestQueue = new LinkedBlockingQueue<BizCardRequestParam>();
		MsgBus.register(this);
	}

	/**
	 * Returns the cached old-format card only while its wrapper is unexpired. A miss or an expired
	 * entry gives null and does not start a request.
	 */
	@Override
	public BusinessCardInfo getBusinessCardInfo(YWMessage message) {
		BusinessCardWrapper wrapper = mMemoryCache.get(message.getMsgId());
		if (wrapper != null && wrapper.isAvailable()) {
			return wrapper.mBusinessCardInfo;
		}
		return null;
	}

	/**
	 * 构造FreeBlockEngine
	 */
	@Override
	public FreeBlockEngine getFreeBlockEngine(Context context) {
		// Built lazily from the first context passed in. Later calls reuse it, whatever context
		// they pass, until removeFreeBlockEngine drops it.
		if (mFreeBlockEngine == null) {
			mFreeBlockEngine = FreeBlock.getViewEngineWithModule(
					context,
					"HermesFbModule"
			);

		}
		return mFreeBlockEngine;
	}

	@Override
	public void removeFreeBlockEngine() {
		// Unregisters the handlers before dropping the reference, so the next getFreeBlockEngine
		// builds a fresh engine.
		if (mFreeBlockEngine != null) {
			mFreeBlockEngine.unregisterEventHandler();
			mFreeBlockEngine = null;
		}
	}

	@Override
	public FbBizCard getFbBizCardCache(long messageId) {
		FbBizCard card = mFbBizCardCache.get(messageId);
		// Even a memory hit must pass isDynamicAvailable against the current config time. A stale
		// hit falls through to the persistent copy.
		if (card != null && isDynamicAvailable(DynamicCardHelper.getConfigTime(), card)) {
			return card;
		}

		// The persistent copy is a JSON string keyed by the message id as text. Any value that is
		// not a String counts as a miss.
		Object obj = CacheProvider.getInstance().getValue(null, CacheKey.CHAT_DYNAMIC, String.valueOf(messageId));
		if (obj instanceof String) {
			try {
				FbBizCard card2 = JsonMapper.json2pojo((String) obj, FbBizCard.class);
				if (card2 != null && isDynamicAvailable(DynamicCardHelper.getConfigTime(), card2)) {
					// Promotes the stored card back into memory. cacheFbBizCard also stamps
					// mRequestTime with the current time and saves the card again, so its expiry
					// window restarts from now.
					cacheFbBizCard(Collections.singletonList(card2), Collections.singletonList(messageId));
					return card2;
				}
			} catch (Exception e) {
				// A parse failure is swallowed and the method returns null.
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public void requestBusinessCard(YWMessage message, String content) {
		if (message == null || TextUtils.isEmpty(content)) {
			return;
		}

		// The card type read from the content picks the route: old cards go to the debounced batch
		// queue, all others to the dynamic queue.
		if (BusinessCardUtil.useOldBizCard(BusinessCardUtils.getBusinessCardType(content))) {
			boolean isHistoryMessage = false;
			// Only a Message can carry the history marker in extraStr3. Any other YWMessage is
			// sent as non-history.
			if (message instanceof Message) {
				isHistoryMessage = "history_message".equals(((Message) message).getExtraStr3());
			}
			requestOldBizCard(content, message.getMsgId(), isHistoryMessage);
		} else {
			requestDynamicBizCard(content, message.getMsgId());
		}
	}

	@Override
	public void requestBusinessCard(long messageId, String content, boolean isHistoryMessage) {
		// A zero id counts as no message, the same as empty content.
		if (messageId == 0 || TextUtils.isEmpty(content)) {
			return;
		}

		if (BusinessCardUtil.useOldBizCard(BusinessCardUtils.getBusinessCardType(content))) {
			requestOldBizCard(content, messageId, isHistoryMessage);
		} else {
			requestDynamicBizCard(content, messageId);
		}
	}

	@Override
	public boolean hasErrorBizCardCache(long message) {
		return mBizCardErrorCache.contains(message);
	}

	@Override
	public void requestUrlCard(String content, String targetId, long messageId) {
		// An id stays in mBizCardRequestQueue from here until notifyViewer handles its URL result,
		// so repeat calls for that message are ignored meanwhile.
		if (mBizCardRequestQueue.contains(messageId)) {
			return;
		}

		mBizCardRequestQueue.add(messageId);

		doRequestDynamicUrlCard(content, targetId, messageId);
	}

	@Override
	public void addViewer(Viewer viewer) {
		// Prunes collected viewers before adding. Adding the same viewer twice keeps two entries,
		// so it is notified twice.
		cleanViewer();
		mWeakViewerList.add(new WeakReference<Viewer>(viewer));
	}

	@Override
	public void deleteViewer(Viewer viewer) {
		// Matches by identity and removes every entry for this viewer, then prunes cleared
		// references.
		Iterator<WeakReference<Viewer>> iter = mWeakViewerList.iterator();
		while (iter.hasNext()) {
			if (iter.next().get() == viewer) {
				iter.remove();
			}
		}
		cleanViewer();
	}

	private void requestOldBizCard(String content, long messageId, boolean isHistoryMessage) {
		boolean isInQueue = false;
		// Linear scan by id because RequestData does not override equals. A repeat request for a
		// queued id keeps the first content and history flag, but it still restarts the delay.
		for (RequestData data: mRequestWaitingQueue) {	// 按消息id判断重复
			if (data.messageId == messageId) {
				isInQueue = true;
				break;
			}
		}
		if (!isInQueue) {
			mRequestWaitingQueue.add(new RequestData(messageId, content, isHistoryMessage));
		}

		if (mDelayRequestTask == null) {
			mDelayRequestTask = new Runnable() {
				@Override
				public void run() {
					doRequestBusinessCard();
				}
			};
		}
		// Removing and then posting again pushes the flush back by the full delay from this call.
		mHandler.removeCallbacks(mDelayRequestTask);
		mHandler.postDelayed(mDelayRequestTask, _REQUEST_DELAY_TIME);
	}

	/**
	 * 动态卡片请求任务
	 * @param content 消息内容
	 * @param messageId 消息Id
	 */
	private void requestDynamicBizCard(String content, long messageId) {
		// A valid cached card with needRequest false ends the request. Otherwise the cached card's
		// md5, or an empty string when there is none, is sent with the content.
		FbBizCard card = getFbBizCardCache(messageId);
		if (card != null && !card.needRequest) {
			return;
		}

		String md5 = card != null ? card.md5 : "";	// 本地有卡片时 需要获取其md5信息
		BizCardRequestParam param = new BizCardRequestParam(
				content, messageId, md5);

		// contains relies on BizCardRequestParam.equals, which compares only the message id, so a
		// second request for a queued message is dropped even if its content is new.
		if (mDynamicRequestQueue.contains(param)) {
			return;
		}

		// When four params are already queued the new one is not added, but the flush below is
		// still rescheduled.
		if (mDynamicRequestQueue.size() < REQUEST_COUNT_LIMIT) {
			mDynamicRequestQueue.add(param);
		}

        if (mDynamicRequestRunnable == null) {
            mDynamicRequestRunnable = () -> doRequestDynamicBizCard();
        }
		mHandler.removeCallbacks(mDynamicRequestRunnable);
		mHandler.postDelayed(mDynamicRequestRunnable, _REQUEST_DELAY_TIME);
	}

	private void cleanViewer() {
		Iterator<WeakReference<Viewer>> iter = mWeakViewerList.iterator();
		while (iter.hasNext()) {
			WeakReference<Viewer> weakRef = iter.next();
			Viewer viewer = weakRef.get();
			if (viewer == null) {
				iter.remove();
			}
		}
	}

	private void doRequestBusinessCard() {
		// Works on a snapshot. The sent entries stay in the queue until the job gets a non-empty
		// result.
		final List<RequestData> waitingCopyList = new ArrayList<RequestData>(mRequestWaitingQueue);
		if (waitingCopyList.isEmpty()) {
			return;
		}

		final List<RequestData> requestDataList = waitingCopyList.subList(0, Math.min(REQUEST_COUNT_LIMIT, waitingCopyList.size()));

		int len = requestDataList.size();
		final List<String> paramList = new ArrayList<String>(len);
		final List<Long> msgIdList = new ArrayList<Long>(len);
		// The history flag of the last entry sets the scene for the whole batch: entries flagged
		// false, false, true are all sent as history.
		boolean lastIsHistory = false;
		for (int i = 0; i < len; ++i) {
			RequestData data = requestDataList.get(i);
			paramList.add(data.content);
			msgIdList.add(data.messageId);
			lastIsHistory = data.isHistoryMsg;
		}
		final boolean isHistoryMessage = lastIsHistory;

		submitJob("parseCard", new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonRequest = new JSONObject();
					jsonRequest.put("api", "mtop.alibaba.intl.mobile.interaction.parseCardMessages");

					JSONObject jsonParam = new JSONObject();
					jsonParam.put("versionCode", "10");
					jsonParam.put("sdkVersion", 101);
					if (isHistoryMessage) {
						jsonParam.put("scene", "history");
					}
					jsonParam.put("messages", TextUtils.join(",", paramList));
					jsonRequest.put("param", jsonParam);
					MtopResponse mtopResponse = MtopWrapper.syncRequestMtopWithParam(mAccount, jsonRequest, true, true);
					if (mtopResponse != null && mtopResponse.isApiSuccess()
							&& mtopResponse.getDataJsonObject() != null
							&& mtopResponse.getDataJsonObject().getJSONArray("result") != null) {
						// Results are matched to msgIdList by position in notifyViewer, so their
						// order must follow the joined messages.
						List<BusinessCardInfo> infoList = JSON.parseArray(
								mtopResponse.getDataJsonObject().getJSONArray("result").toString(), BusinessCardInfo.class);
						BusinessCardInforNew businessCardInforNew = new BusinessCardInforNew();
						businessCardInforNew.setResult(infoList);
						if (businessCardInforNew.getResult() != null && businessCardInforNew.getResult().size() > 0) {
							BusinessCardEvent event = new BusinessCardEvent();
							event.setObj(businessCardInforNew);
							event.messages = msgIdList;
							MsgBus.postMsg(event);
							// Only after a non-empty result are the sent entries removed and, if
							// more are waiting, another flush scheduled. On failure or an empty
							// result they stay queued until a later requestOldBizCard posts the
							// task again.
							for (RequestData data: requestDataList) {
								mRequestWaitingQueue.remove(data);
							}
							if (!mRequestWaitingQueue.isEmpty()) {
								mHandler.removeCallbacks(mDelayRequestTask);
								mHandler.postDelayed(mDelayRequestTask, _REQUEST_DELAY_TIME);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	private void doRequestDynamicBizCard() {
		List<BizCardRequestParam>  params = new ArrayList<>(mDynamicRequestQueue);
		if (params.isEmpty()) {
			return;
		}
		int len = params.size();
		List<Long> msgIdList = new ArrayList<>(len);
		List<Map<String, String>> dataList = new ArrayList<>(len);

		for (int i = 0; i < len; ++i) {
			BizCardRequestParam data = params.get(i);
			msgIdList.add(data.mMsgId);

			Map<String, String> map = new HashMap<>();
			map.put("message", data.mParam);
			// An empty md5 marks a message that has no cached card.
			map.put("md5", data.mMd5);
			dataList.add(map);

		}

		parseDynamicBizCard(dataList, msgIdList);
		// Emptied once the batch has been handed off, which makes room for four new requests.
		mDynamicRequestQueue.clear();
	}

	private void parseDynamicBizCard(final List<Map<String, String>> mapList,
													 final List<Long> msgIds) {
		if (mapList == null || mapList.isEmpty()) {
			return;
		}

		submitJob("parseDynamicCard", new Runnable() {
			@Override
			public void run() {
				// The event carries these ids from the start, so every outcome, including an
				// exception, posts an event for the same messages.
				BusinessCardEvent event = new BusinessCardEvent();
				event.messages = msgIds;

				JSONObject jsonRequest = new JSONObject();
				try {
					String messages = JsonMapper.getJsonString(mapList);
					jsonRequest.put("api", "mtop.alibaba.intl.mobile.interaction.parseDynamicCardMessages");

					JSONObject jsonParam = new JSONObject();
					jsonParam.put("versionCode", "10");
					jsonParam.put("messages", messages);
					jsonParam.put("sdkVersion", 101);
					jsonRequest.put("param", jsonParam);
					MtopResponse mtopResponse = MtopWrapper.syncRequestMtopWithParam(mAccount, jsonRequest, true, true);
					if (mtopResponse != null && mtopResponse.isApiSuccess()) {
						JSONObject jsonContainer = mtopResponse.getDataJsonObject();
						if (jsonContainer != null) {
							DynamicBizCard bizCard = JSON.parseObject(jsonContainer.toString(), DynamicBizCard.class);
							if (bizCard != null && bizCard.fbCardList != null && bizCard.fbCardList.size() > 0) {
                                // Adapted before caching, so the cache and the viewers both get
                                // the adapted template.
                                adaptDXDynamicData(bizCard.fbCardList);

								cacheFbBizCard(bizCard.fbCardList, msgIds);
								event.setObj(bizCard);
								// Drops any queued request for the ids just answered, such as one
								// added after the flush took its snapshot.
								Iterator<BizCardRequestParam> queueIter = mDynamicRequestQueue.iterator();
								while (queueIter.hasNext()) {
									if (msgIds.contains(queueIter.next().mMsgId)) {
										queueIter.remove();
									}
								}
							} else {
								// An empty DynamicBizCard marks failure: notifyViewer adds every
								// id to mBizCardErrorCache and shows no card.
								event.setObj(new DynamicBizCard()); // 服务器接受到解析失败
							}

						} else {
							event.setObj(new DynamicBizCard()); // 服务器接受到解析失败
						}
					} else {
						event.setObj(new DynamicBizCard()); // 服务器接受到解析失败
					}
					MsgBus.postMsg(event);

				} catch (Exception e) {
					e.printStackTrace();
					event.setObj(new DynamicBizCard());// 解析失败也提交
					MsgBus.postMsg(event);
				}

			}
		});
	}

    private void adaptDXDynamicData(List<FbBizCard> fbCardList) {
        if (fbCardList == null) {
            return;
        }
        for (FbBizCard fbBizCard : fbCardList) {
            if (fbBizCard != null && fbBizCard.template != null) {
                // For templates whose name contains "_dx_", the value in templateBin moves to
                // templateUrl and templateBin is cleared. Other templates are left unchanged.
                if (fbBizCard.template.templateName.contains("_dx_")) {
                    fbBizCard.template.templateUrl = fbBizCard.template.templateBin;
                    fbBizCard.template.templateBin = null;
                }

            }
        }
    }

	private void doRequestDynamicUrlCard(final String messages, final String targetId, final long messageId) {
		submitJob("parseDynamicUrlCard", new Runnable() {
			@Override
			public void run() {
				// Each URL request covers one message, so cacheFbBizCard caches only the first
				// returned card: with three results, only result 0 is stored.
				List<Long> tempMessageIds = new ArrayList<>();
				tempMessageIds.add(messageId);

				BusinessCardEvent event = new BusinessCardEvent();
				event.messages = tempMessageIds;

				JSONObject jsonRequest = new JSONObject();
				try {

					jsonRequest.put("api", "mtop.alibaba.intl.mobile.interaction.parseUrlMessages");

					JSONObject jsonParam = new JSONObject();
					jsonParam.put("targetLoginId", targetId);
					jsonParam.put("messages", StringUtils.trim(messages));
					jsonParam.put("sdkVersion", 101);
					jsonRequest.put("param", jsonParam);
					MtopResponse mtopResponse = MtopWrapper.syncRequestMtopWithParam(mAccount, jsonRequest, true, true);
					if (mtopResponse != null && mtopResponse.isApiSuccess()) {
						JSONObject jsonContainer = mtopResponse.getDataJsonObject();
						if (jsonContainer != null) {
							UrlCardResults results = JSON.parseObject(jsonContainer.toString(), UrlCardResults.class);
							if (results != null && results.result != null && results.result.size() > 0) {
								List<FbBizCard> lists = new ArrayList<>();
								for (int i=0; i<results.result.size(); ++i) {
									lists.add(results.result.get(i).chatCardInfoDTO);
								}
								cacheFbBizCard(lists, tempMessageIds);
								event.setObj(results);
							} else {
								event.setObj(new UrlCardResults()); // 服务器接受到解析失败
							}

						} else {
							event.setObj(new UrlCardResults()); // 服务器接受到解析失败
						}
					} else {
						event.setObj(new UrlCardResults()); // 服务器接受到解析失败
					}
					MsgBus.postMsg(event);

				} catch (Exception e) {
					e.printStackTrace();
					// An exception still posts an empty UrlCardResults, so notifyViewer releases
					// the id from mBizCardRequestQueue and adds it to UrlCardManager.
					event.setObj(new UrlCardResults());// 解析失败也提交
					MsgBus.postMsg(event);
				}

			}
		});
	}

	/**
	 * 缓存动态卡片
	 * @param fbBizCardList 动态卡片信息
	 * @param messages 信息Id列表
	 */
	private void cacheFbBizCard(List<FbBizCard> fbBizCardList, List<Long> messages) {
		// Pairs cards with ids by index up to the shorter list: three cards and two ids cache two
		// cards. Null cards are skipped.
		int messageCount = Math.min(fbBizCardList.size(), messages.size());
		long curTime = System.currentTimeMillis();
		for (int i=0; i<messageCount; ++i) {
			long messageId = messages.get(i);
			FbBizCard card = fbBizCardList.get(i);
			if (card == null) {
				continue;
			}
			// checkExpiryTime measures the card's expiry window from this stamp.
			card.mRequestTime = curTime;

			mFbBizCardCache.put(messageId, card);
			try {
				// A failed save is reported as a stats event with the message id, and the memory
				// copy stays in place.
				BusinessCardUtils.saveBizCardDB(messageId, JsonMapper.getJsonString(card));
			} catch (Exception e) {
				e.printStackTrace();
				TBS.Ext.commitEvent("DynamicCardSaveError", 19999, messageId);
			}
		}
	}

	/**
	 * Receives each BusinessCardEvent posted on MsgBus and hands it to every viewer whose
	 * reference is still live.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(BusinessCardPresenterImpl.BusinessCardEvent event) {
		if (event != null) {
			for (WeakReference<Viewer> weakRef : mWeakViewerList) {
				Viewer viewer = weakRef.get();
				if(viewer != null) {
					notifyViewer(viewer, event);
				}
			}
		}
	}

	private void notifyViewer(Viewer viewer, BusinessCardEvent event) {
		// The payload type tells which request produced the event. Index i of its results belongs
		// to event.messages at index i.
		if (event.getObj() instanceof BusinessCardInforNew) {
			BusinessCardInforNew data = (BusinessCardInforNew) event.getObj();
			if (data != null && data.getResult() != null && data.getResult().size() > 0) {
				int businessCardSize = data.getResult().size();
				for (int i=0; i < businessCardSize; ++i) {
					long messageId = event.messages.get(i);
					BusinessCardInfo businessCardInfo = data.getResult().get(i);
					// Each old result is cached under its message id before the viewer is told.
					mMemoryCache.put(messageId,
							new BusinessCardWrapper(businessCardInfo));
					viewer.onDisplayBusinessCard(messageId, businessCardInfo);
				}

			}
		} else if (event.getObj() instanceof DynamicBizCard) {
			DynamicBizCard data = (DynamicBizCard) event.getObj();
			if (data.fbCardList != null && data.fbCardList.size() > 0) {
				// Limits the loop to the shorter list when cards and ids differ in count.
				int count = Math.min(event.messages.size(), data.fbCardList.size());
				for (int i=0; i<count; ++i) {
					viewer.onDisplayDynamicBizCard(event.messages.get(i), data.fbCardList.get(i));
				}
			} else {
				for (int i=0; i<event.messages.size(); ++i) {
					long messageId = event.messages.get(i);
					mBizCardErrorCache.add(messageId);
					viewer.onDisplayDynamicBizCard(messageId, null); // 没有卡片
				}
			}
		} else if (event.getObj() instanceof UrlCardResults) {
			UrlCardResults data = (UrlCardResults) event.getObj();
			if (data != null && data.result != null && data.result.size() > 0) {
				for (int i=0; i<data.result.size(); ++i) {
					long messageId = event.messages.get(i);
					// Releasing the id lets requestUrlCard send for this message again.
					mBizCardRequestQueue.remove(messageId);

					UrlCardResult result = data.result.get(i);
					// A successful result with a card removes the id from UrlCardManager. Any
					// other result adds it there and shows no card.
					if (result.success && result.chatCardInfoDTO != null) {
						UrlCardManager.getInstance().remove(messageId);
						viewer.onDisplayDynamicBizCard(messageId, result.chatCardInfoDTO);
					} else {
						UrlCardManager.getInstance().add(messageId);
						viewer.onDisplayDynamicBizCard(messageId, null);
					}
				}
			} else {
				for (int i=0; i<event.messages.size(); ++i) {
					long messageId = event.messages.get(i);
					mBizCardRequestQueue.remove(messageId);
					UrlCardManager.getInstance().add(messageId);

					viewer.onDisplayDynamicBizCard(messageId, null); // 没有卡片
				}
			}
		}
	}

	private boolean isDynamicAvailable(long configTime, FbBizCard card) {
		// Cards stamped before the current config time are rejected, as are cards missing a
		// template, data or layout.
		if (card.timestamp < configTime) {
			return false;
		}

		if (card.template == null || card.data == null || card.layout == null) {
			return false;
		}

        return checkExpiryTime(card.expiryPeriodInMinutes, card.mRequestTime);
	}

    /**
     * Returns true while the current time is before requestTime plus the period. A period of zero
     * or less never expires.
     */
    private boolean checkExpiryTime(int expiryPeriodInMinutes, long requestTime) {
	    long expiredTime;
	    if (expiryPeriodInMinutes > 0) {
	        // The product is computed in long, so large periods do not overflow.
	        // For example, 30 minutes gives 1,800,000 ms after mRequestTime.
	        expiredTime = requestTime + expiryPeriodInMinutes * 60L * 1000;
        } else {
	        expiredTime = Long.MAX_VALUE;
        }
        long curTime = System.currentTimeMillis();
        return curTime < expiredTime;
    }


	/**
	 * Computes the expiry once, at construction, from the info's mRequestTime, using the same rule
	 * as checkExpiryTime.
	 */
	static class BusinessCardWrapper {
		BusinessCardInfo mBusinessCardInfo;
		long mExpiredTime;
		BusinessCardWrapper(BusinessCardInfo businessCardInfo) {
			mBusinessCardInfo = businessCardInfo;
			if (businessCardInfo.expiryPeriodInMinutes > 0) {
				mExpiredTime = mBusinessCardInfo.mRequestTime + businessCardInfo.expiryPeriodInMinutes * 60L * 1000;
			} else {
				mExpiredTime = Long.MAX_VALUE;
			}
		}
		boolean isAvailable() {
			long curTime = System.currentTimeMillis();
			return curTime < mExpiredTime;
		}
	}

	/**
	 * Uses identity equality, so the remove in doRequestBusinessCard deletes exactly the objects
	 * taken in the snapshot.
	 */
	private static class RequestData {
		public long messageId;
		public String content;
		public boolean isHistoryMsg;

		public RequestData(long messageId, String content, boolean isHistoryMsg) {
			this.messageId = messageId;
			this.content = content;
			this.isHistoryMsg = isHistoryMsg;
		}
	}

	private static class BizCardRequestParam {
		String mParam;
		long mMsgId;
		String mMd5; // 本地缓存卡片的md5，无缓存时为空串

		BizCardRequestParam(String param, long msgId, String md5) {
			this.mParam = param;
			this.mMsgId = msgId;
			this.mMd5 = md5;
		}

		/**
		 * Two params are equal when their message ids match, whatever their content or md5.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			BizCardRequestParam that = (BizCardRequestParam) o;

			return mMsgId == that.mMsgId;
		}

		@Override
		public int hashCode() {
			int result = mParam != null ? mParam.hashCode() : 0;
			result = 31 * result + (int) (mMsgId ^ (mMsgId >>> 32));
			return result;
		}
	}

	/**
	 * messages holds the requested ids in request order, and the payload set by setObj is read by
	 * index against it.
	 */
	public static class BusinessCardEvent extends MsgRoot {
		public List<Long> messages;
	}
}
