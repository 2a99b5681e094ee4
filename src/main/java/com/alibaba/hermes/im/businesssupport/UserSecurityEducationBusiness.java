/*
 * Shows or hides a security alarm card in one-to-one chats, driven by a JSON value in the
 * conversation's user extension. On page create it stores the presenter and the hosting activity.
 * It stops for a non-zero scene type, tribe chats or an unsupported self id. Otherwise it fetches
 * the conversation once and registers a conversation listener. The static check reports an alarm
 * only when the parsed value is open, has times below 3 and has a closeTime earlier than now.
 * Listener updates for this conversation show or hide the card, and page destroy removes the
 * listener.
 */
package com.alibaba.hermes.im.businesssupport;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.model.TrackFrom;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.model.IMExtensionSellerOfflineAlarm;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ConversationUpdateEvent;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;
import java.util.Map;

public class UserSecurityEducationBusiness extends ChatLifecycleObserver {
    private static final String TAG = "UserSecurityEducationBusiness";
    private PresenterChat mPresenter;
    private String mSelfAliId;

    /**
     * Set only when the fragment's activity is a ParentBaseActivity; otherwise it stays null.
     */
    private ParentBaseActivity mActivity;

    @Override
    public void onChatPageCreate(PresenterChat presenterChat, ChatAdapter chatAdapter) {
        super.onChatPageCreate(presenterChat, chatAdapter);
        mPresenter = presenterChat;
        if (mPresenter != null && mPresenter.getFragment() != null && mPresenter.getFragment().getActivity() != null) {
            if (mPresenter.getFragment().getActivity() instanceof ParentBaseActivity) {
                mActivity = (ParentBaseActivity) mPresenter.getFragment().getActivity();
            }
        }
        // The presenter and activity are stored before this check, so they are kept even for
        // unsupported chats.
        if (isUnSupportConvType(mPresenter)) {
            return;
        }
        mSelfAliId = mPresenter.getSelfAliId();
        if (ImUtils.isUnSupportAliId(mSelfAliId)) {
            return;
        }
        // The first fetch only ever shows the card, and only for P2P conversations; hiding happens
        // through the listener.
        ImEngine.withAliId(mSelfAliId).getImConversationService().
        getConversation(presenterChat.getConversationId(), true, (conversation, error) -> {
            if (conversation != null && conversation.getConversationType() == ImConversation.ImConversationType.P2P) {
                boolean hasAlarm = getConvExtensionUserAlarmStatus(conversation);
                if (hasAlarm) {
                    mPresenter.showSecurityAlarmCard(hasAlarm);
                }
            }
        }, new TrackFrom("UserSecurityEducationBusiness"));

        // Registers the lazily created callback so that destroy can remove the very same instance.
        ImEngine.withAliId(mSelfAliId).getImConversationService().addConversationListener(getConvUpdateCallback());
    }

    /**
     * Returns false for a null conversation, a missing extension map, or a value under
     * "sellerAntiOfflineAlarm" that does not look like a JSON object.
     */
    public static boolean getConvExtensionUserAlarmStatus(ImConversation conversation) {
        if (conversation == null) {
            return false;
        }
        Map<String, String> conversationUserExtension = conversation.getUserExtension();
        if (conversationUserExtension == null) {
            return false;
        }
        String extensionContent = conversationUserExtension.get("sellerAntiOfflineAlarm");
        if (!ImUtils.isPotentialJsonObject(extensionContent)) {
            return false;
        }
        try {
            IMExtensionSellerOfflineAlarm sellerOfflineAlarm = JSON.parseObject(extensionContent, new TypeReference<IMExtensionSellerOfflineAlarm>() {
            });
            // Example: isOpen true, times 2 and a past closeTime gives true. times 3, or a
            // closeTime later than now, gives false.
            return sellerOfflineAlarm.isOpen && sellerOfflineAlarm.times < 3 && sellerOfflineAlarm.closeTime < System.currentTimeMillis();
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eConv(TAG, "getConvExtensionCustom error=" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Created at most once by getConvUpdateCallback and reused for registration and removal.
     */
    private ImCallback<List<ConversationUpdateEvent>> mConvUpdateCallback;

    private ImCallback<List<ConversationUpdateEvent>> getConvUpdateCallback() {
        if (mConvUpdateCallback == null) {
            mConvUpdateCallback = new ImCallback<List<ConversationUpdateEvent>>() {
                @Override
                public void onSuccess(@Nullable List<ConversationUpdateEvent> values) {
                    // A missing presenter or conversation id ignores the whole batch.
                    if (values == null || mPresenter == null || TextUtils.isEmpty(mPresenter.getConversationId())) {
                        return;
                    }
                    for (ConversationUpdateEvent event : values) {
                        // Events for other conversations are ignored; here the conversation type
                        // is not checked, and a false result hides the card.
                        if (mPresenter.getConversationId().equals(event.conversationId)) {
                            boolean hasAlarm = getConvExtensionUserAlarmStatus(event.conversation);
                            if (hasAlarm) {
                                mPresenter.showSecurityAlarmCard(hasAlarm);
                            } else {
                                mPresenter.hiddenSecurityAlarmCard();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable error, @Nullable String s) {
                }
            };
        }
        return mConvUpdateCallback;
    }

    @Override
    public void onChatPageDestroy(PresenterChat presenterChat) {
        // Both are set only when page create reached registration, so this skips chats that
        // returned early.
        if (mSelfAliId != null && mConvUpdateCallback != null) {
            ImEngine.withAliId(mSelfAliId).getImConversationService().removeConversationListener(mConvUpdateCallback);
        }

    }

    /**
     * True when there is no presenter, the scene type is anything but 0, or the chat is a tribe.
     */
    private boolean isUnSupportConvType(PresenterChat mPresenter) {
        return mPresenter == null
                ||
                (
                        (mPresenter.getChatSceneType() != 0)
                        || mPresenter.tribe()
                );

    }

}
