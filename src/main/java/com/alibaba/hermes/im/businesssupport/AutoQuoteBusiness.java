/*
 * Shows and updates the auto-quote banner and bottom bar on a chat page, behind a remote feature
 * switch, for conversations with scene type 0 that are not tribe chats. On page create it resets
 * state, stores the presenter and activity, reads the conversation's "autoQuoteTag" extension
 * status and registers a conversation listener. On resume, and whenever that extension status
 * changes, it queries the server and rebuilds the top and bottom attach views from the response.
 * Sending a message removes the server tag matching the top view's status. Pause (from the bottom
 * bar's dialog) or start sends an update, and on success the cached response is patched locally
 * and the views are redrawn without a new query.
 */
package com.alibaba.hermes.im.businesssupport;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.ToastUtil;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.businesssupport.autoquote.dialog.AutoQuotePauseDialog;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteAttachData;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteAttachStatus;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteQueryResponse;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteStatus;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteTagAction;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteUpdateAction;
import com.alibaba.hermes.im.businesssupport.autoquote.service.AutoQuoteBizManager;
import com.alibaba.hermes.im.businesssupport.autoquote.view.AutoQuoteBottomAttachView;
import com.alibaba.hermes.im.businesssupport.autoquote.view.AutoQuoteTopAttachView;
import com.alibaba.hermes.im.control.InputQuickActionView;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ConversationUpdateEvent;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 自动报价业务
 */
public class AutoQuoteBusiness extends ChatLifecycleObserver {
    private static final String TAG = "AutoQuoteBusiness";

    public static final String ConvAutoQuoteStatusInProcess = "IN_PROCESS";


    private PresenterChat mPresenter;
    private ParentBaseActivity mActivity;

    /*
     * 自动报价状态
     */
    private AutoQuoteQueryResponse mAutoQuoteQueryResponse;

    /**
     * Created lazily the first time the top view should be visible, then reused; when hidden it
     * keeps its instance and only receives null data.
     */
    private AutoQuoteTopAttachView mTopAutoQuoteView;

    /**
     * Created lazily on first visible response; its click listener is attached once, at creation,
     * and opens the pause dialog.
     */
    private AutoQuoteBottomAttachView mBottomAutoQuoteView;

    /**
     * Kept as a single instance so that cleanData can remove the exact object that was registered.
     */
    private ImCallback<List<ConversationUpdateEvent>> mConvUpdateCallback;
    /**
     * Needed by cleanData to reach the engine that holds the listener, so it is cleared only after
     * the listener is removed.
     */
    private String mSelfAliId;
    /**
     * Last "status" value read from the conversation extension; an empty string means no tag, and
     * in that case both attach views stay hidden.
     */
    @NonNull
    private String mConvAutoQuoteStatus = "";


    /**
     * Runs cleanData first so a reused observer drops the listener and views of an earlier page.
     * The presenter and activity are stored before the conversation-type check, so they are set
     * even for unsupported chats.
     */
    @Override
    public void onChatPageCreate(PresenterChat presenter, ChatAdapter chatAdapter) {
        super.onChatPageCreate(presenter, chatAdapter);
        if (!isOrangeSwitchEnabled()) {
            return;
        }
        //清理旧数据
        cleanData();

        this.mPresenter = presenter;
        //activity
        if (presenter != null &&
                presenter.getFragment() != null &&
                presenter.getFragment().getActivity() != null &&
                presenter.getFragment().getActivity() instanceof ParentBaseActivity) {
            this.mActivity = (ParentBaseActivity) presenter.getFragment().getActivity();
        }

        if (isUnSupportConvType(presenter)) {
            return;
        }
        this.mSelfAliId = presenter.getSelfAliId();

        if (ImUtils.isUnSupportAliId(this.mSelfAliId)) {
            return;
        }
        //监听会话扩展字段更新
        ImEngine imEngine = ImEngine.withAliId(presenter.getSelfAliId());
        // Seeds the status from the locally found conversation; if it is not found, the status is
        // the empty string.
        this.mConvAutoQuoteStatus = getConvExtensionAutoQuoteStatus(imEngine.getImConversationService().findConversation(presenter.getConversationId()));
        imEngine.getImConversationService().addConversationListener(getConvUpdateCallback());
    }

    /**
     * Builds the callback once. A server query is made only when the conversation's extension
     * status actually changes. For example, "" to "IN_PROCESS" triggers a query, while a repeated
     * "IN_PROCESS" does not.
     */
    private ImCallback<List<ConversationUpdateEvent>> getConvUpdateCallback() {
        if (this.mConvUpdateCallback == null) {
            this.mConvUpdateCallback = new ImCallback<List<ConversationUpdateEvent>>() {
                @Override
                public void onSuccess(@Nullable List<ConversationUpdateEvent> list) {
                    if (list != null &&
                            mPresenter != null &&
                            mPresenter.getConversationId() != null) {
                        for (ConversationUpdateEvent updateEvent : list) {
                            // Only events for this page's conversation count; the loop stops at
                            // the first one whose status differs from the stored value.
                            if (mPresenter.getConversationId().equals(updateEvent.conversationId)) {
                                String autoQuoteStatus = getConvExtensionAutoQuoteStatus(updateEvent.conversation);
                                if (mConvAutoQuoteStatus != null && !mConvAutoQuoteStatus.equals(autoQuoteStatus)) {
                                    mConvAutoQuoteStatus = autoQuoteStatus;
                                    queryAutoQuoteStatus(mPresenter);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Listener errors are ignored; the last known status stays in place.
                @Override
                public void onError(Throwable throwable, @Nullable String s) {

                }
            };
        }
        return this.mConvUpdateCallback;
    }

    /**
     * Resets every field to its initial state; listener removal must come before mSelfAliId is
     * nulled, since the engine is looked up by that id.
     */
    private void cleanData() {
        this.mPresenter = null;
        this.mActivity = null;
        this.mAutoQuoteQueryResponse = null;
        this.mTopAutoQuoteView = null;
        this.mBottomAutoQuoteView = null;
        if (this.mConvUpdateCallback != null) {
            if (!ImUtils.isUnSupportAliId(mSelfAliId)) {
                ImEngine imEngine = ImEngine.withAliId(mSelfAliId);
                imEngine.getImConversationService().removeConversationListener(this.mConvUpdateCallback);
            }
        }
        this.mConvUpdateCallback = null;
        this.mSelfAliId = null;
        this.mConvAutoQuoteStatus = "";
    }


    @Override
    public void onChatPageDestroy(PresenterChat presenter) {
        if (!isOrangeSwitchEnabled()) {
            return;
        }
        cleanData();
    }

    /**
     * Asks the server again on every resume, so the views reflect changes made while the page was
     * in the background.
     */
    @Override
    public void onChatPageResume(PresenterChat presenter) {
        super.onChatPageResume(presenter);
        if (!isOrangeSwitchEnabled()) {
            return;
        }
        if (isUnSupportConvType(presenter)) {
            return;
        }
        //query server
        queryAutoQuoteStatus(presenter);
    }

    /**
     * A null presenter counts as unsupported; otherwise only scene type 0 chats that are not tribe
     * chats are supported.
     */
    private boolean isUnSupportConvType(PresenterChat presenter) {
        if (presenter == null) {
            return true;
        }
        //暂不支持群聊
        return presenter.getChatSceneType() != 0 || presenter.tribe();
    }

    /**
     * Needs a non-empty target id and chat token, otherwise it does nothing. The id is parsed to a
     * long inside the background task. Both outcomes feed updateAttachViewFromResponse; the error
     * path passes null.
     */
    private void queryAutoQuoteStatus(@NonNull PresenterChat presenter) {
        String targetAliId = presenter.getTargetAliId();
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        String token = presenter.getChatToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Async.on(() -> {
                    return AutoQuoteBizManager.getInstance().queryAutoQuoteStatus(Long.parseLong(targetAliId), token);
                }).success(queryResponse -> {
                    updateAttachViewFromResponse(presenter, queryResponse);
                })
                .error(e -> {
                    updateAttachViewFromResponse(presenter, null);
                })
                .fireNetworkAsync();
    }

    /**
     * Uses the stored mPresenter rather than a parameter, so it only acts after onChatPageCreate
     * has run with the switch on.
     */
    @Override
    public void onMsgSent(ImMessage msg, boolean sync) {
        super.onMsgSent(msg, sync);
        if (!isOrangeSwitchEnabled()) {
            return;
        }
        if (isUnSupportConvType(mPresenter)) {
            return;
        }
        if (mTopAutoQuoteView != null && mTopAutoQuoteView.getCurrentStatus() != null) {
            AutoQuoteAttachStatus status = mTopAutoQuoteView.getCurrentStatus();
            //发送消息后，根据AttachStatus去修改Tag
            if (AutoQuoteAttachStatus.NEEDS_INPUT.equals(status)) {
                //去掉待回复标签
                operateTagWithAction(AutoQuoteTagAction.NEED_INPUT_REMOVE);
            } else if (AutoQuoteAttachStatus.FINISHED.equals(status)) {
                //去掉已完成标签
                operateTagWithAction(AutoQuoteTagAction.COMPLETE_REMOVE);

            } else if (AutoQuoteAttachStatus.TERMINATED.equals(status)) {
                //去掉已终止标签
                operateTagWithAction(AutoQuoteTagAction.STOP_REMOVE);
            }
        }
    }

    /**
     * Fire-and-forget: both the result and any error are discarded. The target id is passed here
     * as the presenter's string.
     */
    private void operateTagWithAction(AutoQuoteTagAction action) {
        if (mPresenter == null) {
            return;
        }
        Async.on(() ->
                        AutoQuoteBizManager.getInstance().operateAutoQuoteTag(mPresenter.getTargetAliId(), action, mPresenter.getChatToken()))
                .success((response) -> {
                })
                .error(throwable -> {
                })
                .fireNetworkAsync();

    }

    /**
     * Visible only when the conversation extension carries a non-empty status and the attach
     * status is set and not NONE; for example, with an empty extension status it stays hidden
     * whatever the server returned.
     */
    private boolean isAutoQuoteTopViewVisible(AutoQuoteAttachData attachData) {
        if (attachData == null) {
            return false;
        }
        if (TextUtils.isEmpty(mConvAutoQuoteStatus)) {
            return false;
        }
        return attachData.getStatus() != null && !attachData.getStatus().equals(AutoQuoteAttachStatus.NONE);
    }

    /**
     * Narrower than the top view's test: shown only while the attach status is IN_PROCESS.
     */
    private boolean isAutoQuoteBottomViewVisible(AutoQuoteAttachData attachData) {
        if (attachData == null) {
            return false;
        }
        if (TextUtils.isEmpty(mConvAutoQuoteStatus)) {
            return false;
        }
        return attachData.getStatus() != null && attachData.getStatus() == AutoQuoteAttachStatus.IN_PROCESS;
    }


    /**
     * Does nothing unless the page fragment is a ChattingFragmentV2. The response is cached even
     * when null, so checkShowAutoQuoteRecommendAction always reflects the latest result.
     */
    private void updateAttachViewFromResponse(@NonNull PresenterChat presenter, AutoQuoteQueryResponse queryResponse) {
        if (presenter == null) {
            return;
        }
        if (!(presenter.getFragment() instanceof ChattingFragmentV2)) {
            return;
        }
        this.mAutoQuoteQueryResponse = queryResponse;

        ChattingFragmentV2 chattingFragmentV2 = (ChattingFragmentV2) presenter.getFragment();
        AutoQuoteAttachData mAttachData = AutoQuoteAttachData.fromQueryResponse(queryResponse);

        //创建view
        if (isAutoQuoteTopViewVisible(mAttachData)) {
            if (mTopAutoQuoteView == null) {
                mTopAutoQuoteView = new AutoQuoteTopAttachView(chattingFragmentV2.getActivity());
            }
            mTopAutoQuoteView.setAttachData(mAttachData);
            chattingFragmentV2.showCustomTopFloatView(mTopAutoQuoteView);
        } else {
            if (mTopAutoQuoteView != null) {
                // The hidden top view is only given null data here; the fragment's top float view
                // is not removed.
                mTopAutoQuoteView.setAttachData(null);
            }
        }
        if (isAutoQuoteBottomViewVisible(mAttachData)) {
            if (mBottomAutoQuoteView == null) {
                mBottomAutoQuoteView = new AutoQuoteBottomAttachView(chattingFragmentV2.getActivity());
                mBottomAutoQuoteView.setOnAttachClickListener(() -> {
                    pauseAutoQuote();
                });
            }
            chattingFragmentV2.showCustomBottomView(mBottomAutoQuoteView);
        } else {
            // The bottom view is hidden through the fragment on every update that fails the
            // IN_PROCESS test.
            chattingFragmentV2.hideCustomBottomView();
        }

        // Reloads the input bar's quick actions after each update; if the fragment, input view or
        // quick action view is null, the chain stops and nothing happens.
        Optional.ofNullable(chattingFragmentV2).map(v -> v.getInputView()).map(InputView::getQuickActionView).
                ifPresent(InputQuickActionView::reloadActionList);
    }

    /**
     * Every lifecycle entry point in this class returns early when this switch is off.
     */
    public static boolean isOrangeSwitchEnabled() {
        return ImBizAbUtils.isEnableAutoQuote();
    }

    /**
     * Of the three dialog choices, only turning off sends an update (PAUSE); the other two do
     * nothing.
     */
    private void pauseAutoQuote() {
        AutoQuotePauseDialog.show(this.mActivity, new AutoQuotePauseDialog.OnDialogActionListener() {
            @Override
            public void onKeepOnClick() {
                //无事件
            }

            @Override
            public void onTurnOffClick() {
                //更新状态
                updateAutoQuoteStatus(AutoQuoteUpdateAction.PAUSE);
            }

            @Override
            public void onCloseClick() {
                //无事件
            }
        });
    }

    //开启自动报价
    public void startAutoQuote() {
        //更新状态
        updateAutoQuoteStatus(AutoQuoteUpdateAction.START);

    }

    /**
     * 更新自动报价状态
     */
    private void updateAutoQuoteStatus(AutoQuoteUpdateAction action) {
        // Dereferences mPresenter with no null check, so it must run between page create and
        // destroy.
        String targetAliId = mPresenter.getTargetAliId();
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        String token = mPresenter.getChatToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (action == null) {
            return;
        }

        // The loading dialog is shown only when an activity is known. If cleanData has since
        // cleared mActivity, the success path returns early and skips the local patch.
        if (mActivity != null) {
            mActivity.showDialogLoading();
        }
        Async.on(() -> {
                    return AutoQuoteBizManager.getInstance().updateAutoQuoteStatus(Long.parseLong(targetAliId), token, action);
                }).success((response) -> {
                    if (mActivity == null) {
                        return;
                    }
                    mActivity.dismissDialogLoading();
                    if (response != null && response.isSuccess()) {
                        // Applies the change to the cached response instead of querying again, so
                        // the views change right after a successful update.
                        changeAutoQuoteResponseStatus(action);
                    } else {
                        ToastUtil.showToastMessage(mActivity, R.string.common_failed);
                    }
                })
                .error(throwable -> {
                    if (mActivity != null) {
                        mActivity.dismissDialogLoading();
                        ToastUtil.showToastMessage(mActivity, R.string.common_failed);
                    }
                })
                .fireNetworkAsync();


    }

    /**
     * Does nothing if no response is cached. PAUSE sets PAUSED and a BUYER_MANUAL_PAUSE reason,
     * creating the extend fields if they are absent; START sets IN_PROCESS. Both then redraw from
     * the patched response.
     */
    private void changeAutoQuoteResponseStatus(AutoQuoteUpdateAction action) {
        if (mAutoQuoteQueryResponse == null) {
            return;
        }
        if (action == AutoQuoteUpdateAction.PAUSE) {
            //更新状态
            this.mAutoQuoteQueryResponse.setStatus(AutoQuoteStatus.PAUSED.getValue());
            AutoQuoteQueryResponse.ExtendFields extendFields = this.mAutoQuoteQueryResponse.getExtendFields();
            if (extendFields == null) {
                extendFields = new AutoQuoteQueryResponse.ExtendFields();
                this.mAutoQuoteQueryResponse.setExtendFields(extendFields);
            }
            extendFields.setPauseReason("BUYER_MANUAL_PAUSE");
            updateAttachViewFromResponse(mPresenter, mAutoQuoteQueryResponse);
        } else if (action == AutoQuoteUpdateAction.START) {
            this.mAutoQuoteQueryResponse.setStatus(AutoQuoteStatus.IN_PROCESS.getValue());
            updateAttachViewFromResponse(mPresenter, mAutoQuoteQueryResponse);

        }

    }


    /**
     * True only when the cached status equals the PAUSED value; it is false with no cached
     * response.
     */
    public boolean checkShowAutoQuoteRecommendAction() {
        if (this.mAutoQuoteQueryResponse == null) {
            return false;
        }
        //是否展示开始自动回复按钮
        return AutoQuoteStatus.PAUSED.getValue().equals(this.mAutoQuoteQueryResponse.getStatus());
    }

    /**
     * Expects the "autoQuoteTag" extension to be a JSON object with a string "status". For
     * example, {"status":"IN_PROCESS"} yields "IN_PROCESS". A missing conversation, extension, key
     * or status, a non-object string or a parse error yields "", so the result is never null.
     */
    @NonNull
    public static String getConvExtensionAutoQuoteStatus(ImConversation conversation) {
        if (conversation == null) {
            return "";
        }
        Map<String, String> extension = conversation.getExtension();
        if (extension == null) {
            return "";
        }
        String customExtensionString = extension.get("autoQuoteTag");
        // This pre-check skips the JSON parse for strings that cannot be an object.
        if (!ImUtils.isPotentialJsonObject(customExtensionString)) {
            return "";
        }
        try {
            Map<String, String> customMap = JsonMapper.json2HashMap(customExtensionString, String.class, String.class);
            if (customMap.get("status") != null) {
                return customMap.get("status");
            }
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eConv(TAG, "getConvExtensionCustom error=" + e.getMessage());
            }
            return "";
        }
        return "";
    }


}
