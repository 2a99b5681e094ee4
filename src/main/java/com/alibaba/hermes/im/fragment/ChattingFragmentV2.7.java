package com.alibaba.hermes.im.fragment;
import android.alibaba.support.func.AFunc;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.ui.options.AiOptionsView;
import com.alibaba.android.intl.imbase.chat.ChatDelegate;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.ReportGuaranteeActivity;
import com.alibaba.hermes.im.ai.question.AIQuestionCallback;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;
import com.alibaba.hermes.im.ai.question.AIQuestionState;
import com.alibaba.hermes.im.ai.question.AIQuestionUtils;
import com.alibaba.hermes.im.ai.summary.AISummaryHelper;
import com.alibaba.hermes.im.ai.summary.AISummaryUtils;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.chat.OnLoadTargetCallback;
import com.alibaba.hermes.im.chat.msg.utils.BusinessCardBizUtil;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.HermesCustomMessage;
import com.alibaba.hermes.im.model.LatestChatRelation;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.model.AvailableAccount;
import android.alibaba.im.common.model.card.CardParam;
import com.alibaba.im.common.model.card.FbBizCard;
import com.alibaba.im.common.opportunity.manager.OpportunityManager;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Optional;

public class ChattingFragmentV2 extends BaseChatFragment
		implements
			SwipeRefreshLayout.OnRefreshListener,
			OnItemClickListener,
			ImSendCallback,
			InputView.OnResizeChangeListener,
			PresenterTranslate.OnTranslateUpdateListener,
			PresenterTranslate.OnTranslateConfigChangeListener,
			PresenterBusinessCard.BusinessCardViewer,
			ImConnectionListener,
			ImTribeChangeListener,
			KPSwitchPanelFrameLayout.OnKeyboardChangeListener,
			Forward,
			ChatDelegate,
			OpportunityManager.OpportunityViewer {

	private ViewGroup mBottomAttachMainLayout;

	public boolean mCardActive = false;

	private String mExtMsg;

	private boolean mNeedCheckABNum = false;

	private AiOptionsView mOptionsView;

	private TmPassCacheUpdateCallBack mTmPassCacheUpdateCallBack;

	private OnLoadTargetCallback mOnLoadTargetCallback;

	private LatestChatRelation mLatestChatRelation;

	public void setOnLoadTargetCallback(OnLoadTargetCallback onLoadTargetCallback) {
		mOnLoadTargetCallback = onLoadTargetCallback;
	}

	public void setTmPassCacheUpdateCallBack(TmPassCacheUpdateCallBack onUpdateTmPassCache) {
		mTmPassCacheUpdateCallBack = onUpdateTmPassCache;
	}

	private void asyncSendCard(CardParam cardParam, @Nullable AFunc callBack) {
		BusinessCardBizUtil.fetchSendContentByCard(
				mSelfAliId,
				cardParam,
				mSelfLoginId,
				getTargetLoginId(),
				(content) -> onCardSendContentFetched(callBack, content),
				(ex) -> {
				});
	}

	private boolean checkABNum(int aNum, int bNum, int scrollABNum) {
		// Both counts must reach the threshold. When they do not, mNeedCheckABNum is set so the
		// check is repeated later. For example, a=5, b=2, threshold=3 returns false and sets the
		// flag.
		boolean result = aNum >= scrollABNum && bNum >= scrollABNum;
		mNeedCheckABNum = !result;
		return result;
	}

	private void checkAfterMessagesUpdate(boolean success) {
		// The check runs on the UI handler after the delay, and the success flag from the update
		// is passed through unchanged.
		mUiHandler.postDelayed(() -> doCheckAfterMessagesUpdate(success), 700);
	}

	private void hideFloatCardViewCloseIcon(View floatCardView) {
		if (floatCardView == null) {
			return;
		}
		View imageView = floatCardView.findViewById(R.id.id_float_card_close_view);
		// The close view may be absent from the card layout, in which case nothing is hidden.
		Optional.ofNullable(imageView).ifPresent(t -> t.setVisibility(View.GONE));
	}

	private void initFloatLayout() {
		ImEngine.withAliId(mSelfAliId).getImContactService().isBlock(getTargetAliId(),
				(isBlock, ex) -> onTargetBlockStateLoaded(isBlock, ex));
	}

	private boolean isCustomBottomVisible() {
		// Counts as visible only when the layout exists and is VISIBLE. INVISIBLE and GONE both
		// count as hidden.
		return mBottomAttachMainLayout != null && mBottomAttachMainLayout.getVisibility() == View.VISIBLE;
	}

	private static void onAutoSendProductCardFinished() {
	}

	private static AvailableAccount fetchTargetAccountAvailable(String targetAliId) throws Exception {
		return HermesBizUtil.checkAccountAvailable(targetAliId);
	}

	private void onJumpToH5ReportOfflineError(Exception ex) {
		trackReportOffline(false, ex.getMessage());
	}

	private static void trackSendMyBusinessCardResult(TrackMap trackMap, Boolean isSuccess) {
		// A null isSuccess is recorded as false.
		ImUtils.monitorUT("ChatSendMyBusinessCardV841", trackMap.addMap("sendMyBusinessCard", isSuccess != null && isSuccess));
	}

	private void setInputContentText(String originQuestion) {
		mInputView.setTextToInputText(originQuestion, 3);
	}

	private void onTradeProcessCardLoaded(FbBizCard bizCard) {
		showTopFloatCardView(BusinessCardUtil.convertFbCardWrapper(bizCard));
	}

	private File takeScreenshotForRefuseInBackground() throws Exception {
		return generateScreenshotForRefuse();
	}

	private void startReportWithScreenshot(File file, String reportInfo, String reportType) {
		ReportGuaranteeActivity.startReportActivity(getActivity(), file.getPath(), reportType, reportInfo);
	}

	private Boolean updateRateSupplierCardFatigue() throws Exception {
		return BizChat.getInstance().setNewRateSupplierCardFatigue(getTargetAliId(), "evalSubmit", 2592000);
	}

	public interface TmPassCacheUpdateCallBack {
		void onUpdateTmPassCache(String cache);
	}

	@Override
	public void onCheckUser(ForwardMessage forwardMessage) {
		AliSourcingHermesRouteImpl.jumpToPageForward(getActivity(), forwardMessage);
	}

	@Override
	public void onResizeChatCard(boolean isActive) {
		this.mCardActive = isActive;
	}

	@Override
	public void onKeyboardChange(boolean isShow) {
	}

	@Override
	public void onReceiveAutoTranslateStateChanged(boolean isAuto) {
		// Only switching auto-translate on triggers a pass over visible messages. Switching it off
		// leaves existing translations alone.
		if (isAuto) {
			// 自动翻译
			translateVisibleMessages();
		}
	}

	@Override
	public void onRefresh() {
		performRefresh();
	}

	private void preloadDynamicCard(String cardInfoV2) {
		BusinessCardBizUtil.asyncPreloadDynamicCard(cardInfoV2, mPresenterChat, true,
				(cacheId, ex) -> onDynamicCardPreloaded(cacheId, ex), "replayScene");
	}

	private void showPostOrderAlertDialog(Bundle startArgs) {
		// Any exception from building or showing the dialog is swallowed, so the posted runnable
		// never throws on the UI thread.
		mUiHandler.postDelayed(() -> {
			try {
				HermesBizUtil.showPostOrderAlertDialog(getActivity(), startArgs, this::onPostOrderAlertDialogResult);
			} catch (Exception ignored) {
			}
		}, 500);
	}

	private void trackReportOffline(boolean success, String msg) {
		TrackMap trackMap = new TrackMap("status", success ? "success" : "fail");
		trackMap.addMap("msg", msg);
		ImUtils.monitorUT("ChatPageReportOfflineMonitor", trackMap);
	}

	public boolean dispatchViewKeyEvent(KeyEvent keyEvent) {
		// Returns false, meaning not consumed, while the input view does not exist yet.
		return mInputView != null && mInputView.dispatchViewKeyEvent(keyEvent);
	}

	@Nullable
	public String getCompanyId() {
		return mCompanyId;
	}

	public LatestChatRelation getLatestChatRelation() {
		return mLatestChatRelation;
	}

	@Nullable
	public String getProductId() {
		return mProductId;
	}

	@NonNull
	@Override
	public String logTag() {
		return "ChattingFragment";
	}

	@Override
	public void onDisconnect(int reason, String msg, int stateCode) {

	}

	@Override
	public void onReConnecting(int reason) {

	}

	public class AISummaryHelperImpl extends AISummaryHelper {

		public AISummaryHelperImpl(String selfAliId,String conversationId, String targetAliId) {
			super(selfAliId,conversationId,targetAliId);
		}

		@Override
		public void sendMsg(ImMessage msg, ImCallback<ImMessage> callback) {
			if(mPresenterChat == null) {
				return;
			}
			// The track event is sent before the local send, so it is recorded whether or not the
			// send succeeds.
			ImUtils.monitorUT("AISummaryHelperSendMsgV259", new TrackMap("conversationId", ChattingFragmentV2.this.mConversationId));
			mPresenterChat.sendLocalMessage(msg, new ImCallback() {
				@Override
				public void onError(Throwable e, String errorMsg) {
					if(callback != null) {
						callback.onError(e, errorMsg);
					}
				}

				@Override
				public void onSuccess(@Nullable Object result) {
					// Only an ImMessage result is forwarded. Any other or null result reaches no
					// callback method.
					if(callback != null && result instanceof ImMessage) {
						callback.onSuccess((ImMessage) result);
					}
				}
			}, new TrackFrom("AISummarySendLocalContentMsg"));
		}

		@Override
		public void refreshUI() {
			notifyDataSetChanged();
		}

		@Override
		public void locateAndHighlightLatestSummaryMessage() {
			ArrayList<ChattingMultiItem<ImMessage>> messages = mAdapter.getDataList();
			if(messages == null ) {
				return;
			}
			int size = messages.size();
			// Scans from the end so the newest summary content message is found. The method
			// returns after the first match.
			for (int i = size - 1; i >= 0; i--) {
				ChattingMultiItem<ImMessage> chattingMultiItem = messages.get(i);
				ImMessage imMessage = chattingMultiItem.getData();
				if(AISummaryUtils.isContentMsg(imMessage)) {

					//滚动到指定的位置
					mRecyclerView.scrollToPosition(i);

					int finalI = i;
					// The delay gives the scroll time to lay the row out. If the row is still not
					// attached, or the activity is gone, nothing is highlighted.
					mUiHandler.postDelayed(() -> {
						if(!isActivityAvaiable()) {
							return;
						}
						View findViewByPosition = mLinearLayoutManager.findViewByPosition(finalI);
						if(findViewByPosition != null) {
							// 高亮
							HermesUtils.blinkMsgView(findViewByPosition);
							ImUtils.monitorUT("AISummaryHighlightMsgV259",new TrackMap("conversationId", ChattingFragmentV2.this.mConversationId));
						}
					}, 500);
					return;
				}
			}
		}

		@Override
		public boolean unSupportScene() {
			// Only supported in the buyer app for a non-tribe chat. A null presenter counts as
			// unsupported.
			if(ImUtils.buyerApp() && mPresenterChat != null && !mPresenterChat.tribe()) {
				return false;
			}

			return true;
		}
	}

	public class AIQuestionHelperImpl extends AIQuestionHelper {

		public AIQuestionHelperImpl(String selfAliId,String conversationId) {
			super(selfAliId,conversationId);
		}

		@Override
		public void loadView(@NonNull LoadViewFromScene from) {
			if(!AIQuestionUtils.isOpen(ChattingFragmentV2.this.mSelfAliId) || !AIQuestionUtils.isInCompareAbBuckets()) {
				trackUnexpectedLoadView(from);
				return;
			}
			// All three must be ready before loading. The state becomes wait, and the reason
			// recorded is the first missing one in this order: context, recyclerView,
			// accountAvailable.
			if(getContext() == null || mRecyclerView == null || mIsAccountAvailable == null) {
				setState(AIQuestionState.wait);
				if (getContext() == null) {
					setWaitReason(WaitReason.context);
				} else if (mRecyclerView == null) {
					setWaitReason(WaitReason.recyclerView);
				} else if (mIsAccountAvailable == null) {
					setWaitReason(WaitReason.accountAvailable);
				}
				// wait
				return;
			}
			ImUtils.monitorUT("AIQuestionHelperLoadViewV259", new TrackMap("conversationId", ChattingFragmentV2.this.mConversationId));

			if (mOptionsView == null) {
				// The options view is created once and reused. Layout params and listeners are
				// attached only on this first creation.
				mOptionsView = new AiOptionsView(getContext());
				RecyclerView.LayoutParams optionsViewLp = new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT
				);
				// Each margin is a count times the 1dp dimension. At a density of 3, 11 dp gives
				// 33 px end margin, 16 dp gives 48 px bottom margin and 40 dp gives 120 px start
				// margin.
				optionsViewLp.setMarginEnd((int)(11 * getResources().getDimension(R.dimen.dimen_1_dp)));
				optionsViewLp.bottomMargin = (int)(16 * getResources().getDimension(R.dimen.dimen_1_dp));
				optionsViewLp.setMarginStart((int)(40 * getResources().getDimension(R.dimen.dimen_1_dp)));
				mOptionsView.setLayoutParams(optionsViewLp);

				mOptionsView.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
					// The first layout reports oldHeight 0 and is skipped. After that, the list
					// scrolls by the growth only, so the bottom of the options view stays in
					// sight. For example, 120 to 200 px scrolls by 80. Shrinking never scrolls.
					if (oldHeight != 0) {
						if (height > oldHeight) {
							try {
								if (ImLog.debug()) {
									ImLog.eMsg("ChattingFragment", "OptionsView OnSizeChanged: w=" + width + ",h=" + height + ",oldw=" + oldWidth + ",oldh=" + oldHeight + ",scrollBy=" + (height - oldHeight));
								}
								mRecyclerView.scrollBy(0, height - oldHeight);
							} catch (Exception ignored) {
							}
						}
					}
				});

				//如果点击收起
				mOptionsView.setOnCloseListener(this::onOptionsViewClose);

				//如果点击 options中的item
				mOptionsView.setOnItemClickListener(this::onOptionItemClick);

				//如果状态发生了变化
				mOptionsView.setOnStatusChangedListener(this::onOptionsStatusChanged);

				mOptionsView.setOnRefreshListener(this::onOptionsRefresh);
			}

			requestViewData(new AIQuestionCallback() {
				@Override
				public void yes() {
					// The page bottom may have risen while the request was in flight. Then the
					// view is parked in wait instead of being shown over the raised bottom.
					if(mPageBottomRisen) {
						setState(AIQuestionState.wait);
						setWaitReason(WaitReason.bottomRisenAfterRequest);
					} else {
						showView();
					}
				}

				@Override
				public void no() {
					closeView();
				}
			});
		}

		@Override
		public void requestViewData(@NonNull AIQuestionCallback callback) {
			// No options view means nothing can be filled, so the request answers no() without
			// loading parameters.
			if(mOptionsView == null) {
				callback.no();
				return;
			}
			loadAiParam(new ImCallback<AiParams>() {
				@Override
				public void onError(Throwable throwable, String s) {
					callback.no();
				}

				@Override
				public void onSuccess(@Nullable AiParams aiParams) {
					// Re-checked because this callback arrives later than the null check above. A
					// null result also answers no().
					if(aiParams == null || mOptionsView == null) {
						callback.no();
						return;
					}
					mOptionsView.load(ChattingFragmentV2.this.mSelfAliId, aiParams);
					callback.yes();
				}
			});
		}

		@Override
		public void showView() {
			if (mRecyclerView == null || mOptionsView == null) {
				return;
			}
			// Returning when already shown keeps repeated yes() callbacks from adding the options
			// view as a second footer.
			if(getState() == AIQuestionState.show) {
				return;
			}
			setState(AIQuestionState.show);
			// setState may leave the state unchanged, so the footer is added only when the switch
			// to show actually took effect. Otherwise a second options footer could be added.
			if(getState() != AIQuestionState.show) {
				return;
			}
			mAdapter.addFooterView(mOptionsView);
			scrollToBottom();
			ImUtils.monitorUT("AIQuestionHelperShowViewV259", new TrackMap("conversationId", ChattingFragmentV2.this.mConversationId));
			BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "ai_question_show", "100",
				new TrackMap("targetAliId", ChattingFragmentV2.this.getTargetAliId()).addMap("conversationId", ChattingFragmentV2.this.mConversationId)
					.addMap("bucket", getBucket().name()));
		}

		@Override
		public void closeView() {
			if(mRecyclerView == null) {
				return;
			}
			if(mOptionsView == null) {
				return;
			}
			// 不靠回调去重复删除
			if(getState() == AIQuestionState.close) {
				return;
			}
			setState(AIQuestionState.close);
			// Same guard as in showView: removeFooterView runs only if the close transition was
			// accepted.
			if(getState() != AIQuestionState.close) {
				return;
			}
			mAdapter.removeFooterView();
		}


		@Override
		public void sendMsg(String content) {
			ImMsgInfo imMsgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("AIAssistedQuestion"));
			ChattingFragmentV2.this.onSendText(content,imMsgInfo);
		}

		@Override
		public boolean checkPageHasFloatCard() {
			// A non-empty product id counts as a float card. Otherwise mExtMsg is parsed, and any
			// parse failure or null result falls through to false.
			if(!TextUtils.isEmpty(mProductId)) {
				return true;
			}
			try {
				HermesCustomMessage hermesCustomMessage = JsonMapper.json2pojo(mExtMsg,HermesCustomMessage.class);
				return "1".equals(hermesCustomMessage.customInfoType);
			} catch (Exception exception) {
			}
			return false;
		}

		@Override
		public void notifyNewMsgArrive(ImMessage newMsg, boolean isHistory) {
			// Invalid message types are ignored. History messages still update the helper and
			// close the options, but they do not call start().
			if (!AIQuestionUtils.isMsgTypeValid(newMsg)) {
				return;
			}
			getMsgHelper().notifyNewMsgArrive(newMsg);
			if(mOptionsView != null) {
				mOptionsView.close(false, false);
			}
			if (!isHistory) {
				start();
			}
		}

		private void onOptionsRefresh(AiParams aiParams, int count) {
			BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ai_question_refresh",
				new TrackMap()
					.addMap("targetAliId", ChattingFragmentV2.this.mTargetAliId)
					.addMap("conversationId", ChattingFragmentV2.this.mConversationId)
					.addMap("bucket", aiParams.getBucketName())
					.addMap("requestId", aiParams.getRequestId())
					.addMap("refreshCount", count));
		}
	}
}
