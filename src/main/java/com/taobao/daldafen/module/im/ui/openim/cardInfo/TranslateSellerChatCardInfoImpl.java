/*
 * Supplies a chat input-panel card that opens translation settings for the current conversation.
 * The constructor hands the context and InputPluginViewHost to IChatCardInfo. onClick reads ids
 * and page info from that host (mAction), so it depends on the host being set. The card reports no
 * tribe support, and its identify string and order id come from fixed constants.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.translate.newtips.TranslateTipsManager;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

public class TranslateSellerChatCardInfoImpl extends IChatCardInfo {

	public static final String IDENTIFY = "sellerTranslateCard";

	public TranslateSellerChatCardInfoImpl(Context context , InputPluginViewHost action){
		super(context,action);
	}

	@Override
	public int getNameId() {
		return R.string.im_trans_settings;
	}

	@Override
	public int getIconID() {
		return R.drawable.ic_translate_new;
	}

	@Override
	public boolean isSupportTribe() {
		return false;
	}

	@Override
	public void onClick(String clickFrom) {
		Activity activity = getActivityContext();
		// Both are required: the settings fragment is shown on the Activity, and every id passed
		// to it comes from the host.
		if(activity != null && this.mAction != null){
			this.mAction.hideAllControl();
			// One card serves both apps. The buyer app gets the third translation settings
			// fragment and any other app gets the seller one; both receive the same self, target
			// and conversation ids.
			if(ImUtils.buyerApp()){
				TranslateTipsManager.getInstance().showTranslateSettingsFragment3(activity, this.mAction.getSelfAliId(), this.mAction.getTargetAliId(), this.mAction.getConversationId(), true);
			}else{
				TranslateTipsManager.getInstance().showSellerSettingsFragment(activity, this.mAction.getSelfAliId(), this.mAction.getTargetAliId(), this.mAction.getConversationId(), true);
			}

			BusinessTrackInterface.getInstance().onClickEvent(this.mAction.getPageInfo(), "TranslateSetting",
					ImTrackUtils.buildCommonChatIdArgs(this.mAction).addMap("clickFrom", clickFrom));
		}else if(ImLog.debug()){
			// Only debug builds throw here, which also skips the monitor call below. Other builds
			// fall through and record the miss.
			throw new IllegalStateException("context is not activity");
		}
		// Runs after a successful click and on the non-debug failure path, so the monitor shows
		// which piece was missing, e.g. hasActivity=false, hasAction=true.
		ImUtils.monitorUT("ImChatTranslateSettingsMonitor", new TrackMap("hasActivity", activity != null ? "true": "false").addMap("hasAction", mAction == null ? "false": "true").addMap("clickFrom", clickFrom));
	}

	@NonNull
	@Override
	public String getIdentify() {
		return IDENTIFY;
	}

	@Override
	public int getOrderId() {
		return CardInfoConstants.SELLER_TRANSLATE_SETTING_ORDER_ID;
	}
}
