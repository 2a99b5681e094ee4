/*
 * A plugin card that lets the seller pick one of their products, then reopens the chat page with
 * an autoCardUrl that points at a product card. A tap shows a loading dialog and asks the product
 * service to open its selection page. The listener dismisses the dialog when that page opens or
 * fails. On a selection, the listener parses the returned JSON, builds a card URL from the product
 * id and routes to the chat deep link. Clicks and monitoring go out under PAGE_PRODUCT_SELECT, and
 * payload or parse failures go to a separate error event.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.service.ProductService;
import com.alibaba.hermes.im.util.ChatTokenUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.openatm.util.ImUtils;

public class ProductChatCardImpl extends IChatCardInfo {
    /**
     * This is the fromPage value on the chat URL and also the event name for click tracking and
     * monitoring.
     */
    private static final String PAGE_PRODUCT_SELECT = "input_select_product_h5";
    // 宝贝卡片 URL。
    private static final String BASE_CARD_URL = "https://workspace.alibaba.com/card?type=2000";

    public ProductChatCardImpl(Context context, InputPluginViewHost action) {
        super(context, action);
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_products_new;
    }

    @Override
    public int getNameId() {
        return R.string.messenger_chatlist_lastwordproduct;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_PRODUCT_ORDER_ID;
    }

    /**
     * 点击进入宝贝选择
     */
    @Override
    public void onClick(String chatId) {
        String selfAliId = mAction.getSelfAliId();
        final ProductService service = ImBizProvider.getInstance().getProductService();
        // Without a product service, the tap does nothing and no loading dialog appears.
        if (service == null) {
            return;
        }

        // The dialog is dismissed in onProductSelectOpened or onError. onProductSelected does not
        // touch it.
        showDialogLoading();

        // The token is read once and captured by the listener, so the request and the chat URL
        // carry the same value. A null token becomes an empty query value on the URL.
        final String chatToken = ChatTokenUtils.getChatToken(mAction);

        service.goToProductSelectPage(getActivityContext(), selfAliId, mAction.getTargetAliId(),
                new ProductService.OnProductResultListener() {
                    @Override
                    public void onProductSelectOpened() {
                        dismissDialogLoading();
                    }

                    @Override
                    public void onProductSelected(@Nullable String broadcast) {
                        try {
                            JSONObject selectJson = JSON.parseObject(broadcast);
                            // A null payload, or one without an id string, is tracked as
                            // BroadcastDataError. Malformed JSON throws and lands in the catch
                            // block instead.
                            if (selectJson == null || selectJson.getString("id") == null) {
                                trackError("BroadcastDataError", null);
                                return;
                            }

                            String autoCardUrl = Uri.parse(BASE_CARD_URL).buildUpon()
                                    .appendQueryParameter("ids", selectJson.getString("id"))
                                    .build().toString();
                            // The whole card URL is encoded again as one query value, so it
                            // travels intact inside the atmTalking deep link.
                            String url = Uri.parse("enalibaba://atmTalking").buildUpon()
                                    .appendQueryParameter("targetAliId", mAction.getTargetAliId())
                                    .appendQueryParameter("selfAliId", mAction.getSelfAliId())
                                    .appendQueryParameter("chatToken", chatToken != null ? chatToken : "")
                                    .appendQueryParameter("fromPage", PAGE_PRODUCT_SELECT)
                                    .appendQueryParameter("fromBizType", "plugin_product_select")
                                    .appendQueryParameter("autoCardUrl", autoCardUrl)
                                    .build().toString();

                            Router.getInstance().getRouteApi().jumpPage(getContext(), url);

                            // Only productId is in the map when the click event is sent. The ids
                            // and the token flag are added to the same map afterwards for the
                            // monitoring event.
                            TrackMap productSelectMap = new TrackMap("productId", selectJson.getString("id"));
                            BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), PAGE_PRODUCT_SELECT, productSelectMap);

                            productSelectMap.addMap("selfAliId", mAction.getSelfAliId())
                                    .addMap("targetAliId", mAction.getTargetAliId())
                                    .addMap("hasChatToken", ImUtils.hasChatToken(chatToken));
                            ImUtils.monitorUT(PAGE_PRODUCT_SELECT, productSelectMap);
                        } catch (Exception e) {
                            // Any failure while parsing, building or routing is recorded with the
                            // exception message rather than thrown out of the listener.
                            trackError("Exception", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@Nullable String error) {
                        // This path only dismisses the dialog; the error text is not recorded.
                        dismissDialogLoading();
                    }
                }, mAction.getPageInfo(), new ApiTokenParam().chatToken(chatToken));
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    /**
     * Both loading helpers do nothing unless the card's context is a ParentBaseActivity.
     */
    private void dismissDialogLoading() {
        if (getContext() instanceof ParentBaseActivity) {
            ((ParentBaseActivity) getContext()).dismissDialogLoading();
        }
    }

    private void showDialogLoading() {
        if (getContext() instanceof ParentBaseActivity) {
            ((ParentBaseActivity) getContext()).showDialogLoading(false);
        }
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "sellerProduct";
    }

    /**
     * Reports under ChatSendProductReceiveError. The ids are added only when mAction exists, and
     * the message only when it is non-null.
     */
    private void trackError(String errorCase, @Nullable String message) {
        TrackMap trackMap = new TrackMap("errorCase", errorCase);
        if (mAction != null) {
            trackMap.addMap("selfAliId", mAction.getSelfAliId())
                    .addMap("targetAliId", mAction.getTargetAliId());
        }
        if (message != null) {
            trackMap.addMap("error", message);
        }

        ImUtils.monitorUT("ChatSendProductReceiveError", trackMap);
    }
}
