/*
 * A plugin card that opens a transfer-reception flow for the current buyer. A tap hides the input
 * controls and makes sure the target has a login id before opening the flow. If the id is missing,
 * it is fetched asynchronously by ali id first. The flow opens through the chat action service
 * when one is provided. Otherwise it opens a meta page or H5 URL chosen by a remote config,
 * passing the buyer login id, the latest message time and the seller's ali id. Each path and
 * failure is reported through monitoring events.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.container.ContainerRouter;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.List;
import java.util.Map;

public class TransferReceptionChatCardImpl extends IChatCardInfo {
    public TransferReceptionChatCardImpl(Context context, InputPluginViewHost action) {
        super(context, action);
    }
    @Override
    public int getIconID() {
        return R.drawable.ic_assign_new;
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "sellerTransferReception";
    }

    @Override
    public int getNameId() {
        return R.string.chat_dialog_im_transfer_btn_tip;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_TRANSFER_RECEPTION_ORDER_ID;
    }

    @Override
    public void onClick(String chatId) {
        // A null host is recorded as actionNull and ends the tap before anything else is touched.
        if (mAction == null) {
            ImUtils.monitorUT("click_input_transfer_reception_err", new TrackMap("case", "actionNull"));
            return;
        }
        mAction.hideAllControl();

        // A non-Activity context is recorded as contextError and nothing opens.
        if(getContext() instanceof Activity){
            final Activity activity = (Activity)getContext();
            final ImTarget target = mAction.getImTarget();
            // If the target already has a login id, the flow opens right away. Otherwise the id is
            // fetched first.
            if(ImUtils.hasLoginId(target.getTargetLoginId())){
                openInputTransferReception(activity, target);
            }else{
                String targetAliId = target.getTargetAliId();
                // The fetch carries the chat token and a TrackFrom tagged with this card's
                // identify string.
                ApiTokenParam apiTokenParam = new ApiTokenParam().chatToken(target.chatToken).trackFrom(new TrackFrom(getIdentify()));
                ImIdHelper.getInstance().asyncFetchLoginIdByAliId(targetAliId, apiTokenParam, new AFunc1<String>() {
                    @Override
                    public void call(String buyerLoginId) {
                        // The callback can arrive after the screen has closed. In that case it is
                        // dropped.
                        if(activity!=null && !activity.isFinishing()){
                            if(ImUtils.hasLoginId(buyerLoginId)){
                                // The fetched id is stored on the target before opening, because
                                // openInputTransferReception reads buyerLoginId from there.
                                target.setTargetLoginId(buyerLoginId);
                                openInputTransferReception(activity, target);
                            }else{
                                // A missing result shows a retry toast and records the chat ids.
                                ToastUtil.showToastMessage(activity, R.string.common_failed_retry);
                                ImUtils.monitorUT("ClickInputTransferIdGetFail", ImTrackUtils.commonChatIdArgs(target));
                            }
                        }
                    }
                });
            }
        }else{
            ImUtils.monitorUT("click_input_transfer_reception_err", new TrackMap("case", "contextError"));
        }
    }

    private void openInputTransferReception(Activity activity, ImTarget target) {
        TrackMap openMap = ImTrackUtils.commonChatIdArgs(target);
        // Computed before the path is chosen, so the service and the URL receive the same value.
        String lastMsgTime = getLatestMsgTime(mAction.getPresenterChat());
        // A non-null chat action service takes precedence. The URL fallback is used only when the
        // service is absent.
        if(ImBizProvider.getInstance().getChatActionService()!=null){// 指定service支持，使用service打开插件
            ImBizProvider.getInstance().getChatActionService().openTransferReception(activity, target, lastMsgTime);
            ImUtils.monitorUT("click_input_transfer_reception", openMap.addMap("type", "native"));
        }else { //否则使用普通模式打开
            final String defaultMetaPageUrl = "enalibaba://metaPage?pageId=383502&page=sub_transfer";

            final String defaultUrl = "https://air.alibaba.com/app/icbu-im/im-app-inquiry/pages/sub-transfer/index.html";
            Map<String, String> params = OrangeConfig.getInstance().getConfigs("SubTransferMetaPage");
            String url = defaultUrl;
            // The meta page is chosen only when the SubTransferMetaPage config group exists and
            // its available key is exactly the string true. A missing group or any other value
            // keeps the H5 URL.
            if (params != null && "true".equals(params.get("available"))) {
                url = defaultMetaPageUrl;
                openMap.addMap("type", "metaPage");
            }else{
                openMap.addMap("type", "h5");
            }

            // The buyer login id, lastMsgTime and selfAliId are appended to whichever base URL was
            // chosen. On the meta page they follow the existing pageId and page parameters.
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            uriBuilder.appendQueryParameter("buyerLoginId", target.getTargetLoginId())
                    .appendQueryParameter("lastMsgTime", lastMsgTime)
                    .appendQueryParameter("selfAliId", target.getSelfAliId());

            ContainerRouter.getsInstance().router(activity, uriBuilder.build().toString());

            // The monitored url comes from the same builder as the routed URL, so the two match.
            ImUtils.monitorUT("click_input_transfer_reception", openMap.addMap("url", uriBuilder.toString()));
        }
    }

    /**
     * Returns the send time of the list's last element, in milliseconds, as a decimal string; 1234
     * becomes "1234". A null or empty list gives an empty string, which is still appended as an
     * empty lastMsgTime parameter.
     */
    private String getLatestMsgTime(PresenterChat presenterChat) {
        List<ImMessage> imMessageList = presenterChat.listAllMessages();
        if(imMessageList!=null && !imMessageList.isEmpty()){
            ImMessage msg =  imMessageList.get(imMessageList.size()-1);
            long createTime = msg.getSendTimeInMillisecond();
            return String.valueOf(createTime);
        }
        return "";
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

}
