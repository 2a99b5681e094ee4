/*
 * Defines a deprecated input-plugin card that opens a duty-inquiry page in the buyer role. Its
 * getters supply the icon, name, identifier "buyerDutyInquiry" and sort position, and it reports
 * no support for tribe chats. On click it first resolves the peer's login ID from the ali ID
 * asynchronously, then builds the page address with both login IDs and routes to it.
 */
package com.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.content.Context;
import android.nirvana.core.bus.route.Router;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.util.ImLog;

@Deprecated
public class DutyInquiryChatCardImpl extends IChatCardInfo {

    public DutyInquiryChatCardImpl(Context context, InputPluginViewHost inputPluginViewHost) {
        super(context, inputPluginViewHost);
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_im_plugin_duty_inquiry;
    }

    @Override
    public String getIdentify() {
        return "buyerDutyInquiry";
    }

    @Override
    public int getNameId() {
        return R.string.im_plugin_item_duty_inquiry_name;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.BUYER_DUTY_INQUIRY_ORDER_ID;
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public void onClick(String pluginIdentify) {
        // Does nothing when no action host is attached, since the chat token, both IDs and the
        // page info all come from mAction.
        if (mAction != null) {
            TrackFrom trackFrom = new TrackFrom("dutyInquiryChat");
            // The lookup request carries the current chat's token and a "dutyInquiryChat" track
            // source.
            ApiTokenParam tokenParam = new ApiTokenParam().chatToken(mAction.getImTarget().chatToken)
                    .trackFrom(trackFrom);
            // 先根据ALI ID获取login ID
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(mAction.getTargetAliId(), tokenParam, targetLoginId -> {
                // Runs inside the lookup callback, so the page opens only after the target login
                // ID is known. The query adds role=buyer, the own login ID and the resolved target
                // login ID.
                StringBuilder builder = new StringBuilder();
                builder.append("https://h5.example/moBasedata/luyou/home/auth/dutyInquiry/index.html?role=buyer");
                builder.append("&selfLoginId=");
                builder.append(mAction.getSelfLoginId());
                builder.append("&targetLoginId=");
                builder.append(targetLoginId);
                Router.getInstance().getRouteApi().jumpPage(
                        getContext(),
                        builder.toString());

                // 上报UT
                BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "2020MC_DutyInquiry_ICONClick");
                if (ImLog.debug()) {
                    ImLog.dMsg("IChatCardInfo", "DutyInquiryChatCardImpl Url=" + builder);
                }
            });
        }
    }
}
