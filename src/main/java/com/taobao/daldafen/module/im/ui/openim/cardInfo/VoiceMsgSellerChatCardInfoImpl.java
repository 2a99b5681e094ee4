/*
 * Supplies a chat input-panel card for voice messages. Once microphone permission is granted, it
 * switches the input area to InputPluginVoiceView. getRelatedView names that view class, and
 * onClick passes it to the host's setCurrentView from inside the permission callback. The card
 * does not support tribes.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.Manifest;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.InputPluginVoiceView;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;

public class VoiceMsgSellerChatCardInfoImpl extends IChatCardInfo {

	private static final String IDENTIFY = "sellerVoiceMsg";

	public VoiceMsgSellerChatCardInfoImpl(Context context , InputPluginViewHost action){
		super(context,action);
	}

	@Override
	public boolean isSupportTribe() {
		return false;
	}

	/**
	 * Names the view class that the permission success callback hands to setCurrentView.
	 */
	@Override
	public Class<?> getRelatedView() {
		return InputPluginVoiceView.class;
	}

	@Override
	public int getNameId() {
		return R.string.chat_reply_voice;
	}

	@Override
	public int getIconID() {
		return R.drawable.ic_voice_message_new;
	}

	@Override
	public void onClick(String clickFrom) {
		// Permission is requested through ParentBaseActivity, so a click from any other context
		// does nothing. A refusal or a never-ask-again answer leaves the current view unchanged.
		if(getContext()instanceof ParentBaseActivity){
			((ParentBaseActivity) getContext()).checkPermission(new OnPermissionResultListener() {
				@Override
				public void onSucceed(String[] permissions) {
					mAction.setCurrentView(getRelatedView());
				}

				@Override
				public void onFailed(String[] permissions) {
					//ignore
				}

				@Override
				public void onNotAskAgain(String[] permissions) {

				}
			}, new String[]{Manifest.permission.RECORD_AUDIO});
		}
	}

	@NonNull
	@Override
	public String getIdentify() {
		return IDENTIFY;
	}

	@Override
	public int getOrderId() {
		return CardInfoConstants.SELLER_VOICE_MESSAGE_ORDER_ID;
	}
}
