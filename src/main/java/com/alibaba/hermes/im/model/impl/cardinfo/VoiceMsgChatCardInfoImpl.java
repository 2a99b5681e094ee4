/*
 * Describes the voice-message entry in the chat input panel: its label, icon, ordering key,
 * identifier and the input view it opens. A click asks the hosting activity for the
 * audio-recording permission. Only once that permission is granted does it switch the input host
 * to the voice view. Nothing happens on refusal, or when the context is not a ParentBaseActivity.
 */
package com.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.InputPluginVoiceView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.openatm.util.ImUtils;

public class VoiceMsgChatCardInfoImpl extends IChatCardInfo {
	public VoiceMsgChatCardInfoImpl(Context activity, InputPluginViewHost currentView) {
		super(activity, currentView);
	}

	@Override
	public int getNameId() {
		return R.string.audio_chat_msg;
	}

	@Override
	public int getIconID() {
		return R.drawable.ic_chat_voice_nor;
	}

	@Override
	public Class<?> getRelatedView() {
		return InputPluginVoiceView.class;
	}

	@NonNull
	@Override
	public String getIdentify() {
		return "buyerVoiceMsg";
	}

	@Override
	public int getOrderId() {
		return CardInfoConstants.BUYER_VOICE_MESSAGE_ORDER_ID;
	}

	@Override
	public boolean isSupportTribe() {
		// Group chats get this entry only when the app is not the buyer app.
		return !ImUtils.buyerApp();
	}

	@Override
	public void onClick(String conversationId) {
		if (getContext() instanceof ParentBaseActivity) {
			((ParentBaseActivity) getContext()).checkPermission(new OnPermissionResultListener() {
				@Override
				public void onSucceed(String[] perms) {
					mAction.setCurrentView(getRelatedView());
				}

				@Override
				public void onFailed(String[] perms) {
				}

				@Override
				public void onNotAskAgain(String[] perms) {
				}
			}, new String[]{android.Manifest.permission.RECORD_AUDIO});
		}
	}
}
