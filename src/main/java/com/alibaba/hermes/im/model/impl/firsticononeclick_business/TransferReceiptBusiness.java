/*
 * Handles the transfer-receipt system message in chat: getActionStr and getContent build its
 * action label and body text by filling placeholders with parameters from the message's extra
 * info, and onClick acts on the message's first action. In the buyer app a click opens the
 * action's scheme, adding chat arguments through appendChatSchemaArgsIfNeed. In the seller app it
 * collects the two sellers' ids and hands them to the chat action service. If either id is
 * missing, it first resolves them from login ids on a background network task.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.model.impl.FirstIconOneClickChattingItem;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransferReceiptBusiness extends BusinessHandler {
    /**
     * Action key that makes onClick read the current seller ids from the ext params rather than
     * the old seller ids.
     */
    public static final String MCMS_KEY_MAIN_ACCOUNT_VIEW  = "onemessage.sys.imtransfer.assignaction.oldseller.tooldseller";

    /**
     * Returns "" unless there is extra info, a default label and at least one action, so callers
     * get an empty label rather than null.
     */
    @Override
    public CharSequence getActionStr(Context context, ImMessage message) {
        IcbuMessageExtraInfo info = HermesAtmUtils.getExtraInfo(message);
        CharSequence actionStr = FirstIconOneClickChattingItem.getActionDefaultStr(context, info);
        String actionParam = "";
        if(actionStr != null && info != null) {
            List<IcbuExtData.Action> actions = info.getMessageDisplayInfo().getActions();
            if (actions != null && actions.size() > 0) {
                IcbuExtData.Action action = actions.get(0);
                if(action != null) {
                    // Only the first parameter of the first action is used; if there is none,
                    // actionParam stays "" and the placeholder is replaced by nothing.
                    if (action.actionMcmsParams != null && action.actionMcmsParams.size() > 0) {
                        actionParam = action.actionMcmsParams.get(0);
                    }
                }
                if(actionParam != null) {
                    // Tries the "{{}}" placeholder first and falls back to "{{0}}" only when the
                    // first replace changed nothing; for example "View {{0}}" with "Lee" is left
                    // as is by the first replace and becomes "View Lee" on the second.
                    CharSequence tempAction = actionStr.toString().replace("{{}}", actionParam);
                    if(TextUtils.equals(tempAction, actionStr)) {
                        actionStr = actionStr.toString().replace("{{0}}", actionParam);
                    } else {
                        actionStr = tempAction;
                    }
                }
                return actionStr;
            }
        }
        return "";
    }

    @Override
    public CharSequence getContent(Context context, ImMessage message) {
        // Without extra info the raw message content is shown unchanged.
        IcbuMessageExtraInfo info = HermesAtmUtils.getExtraInfo(message);
        if(info == null) {
            return message.getMessageElement().content();
        }
        String contentMcms = info.getMessageDisplayInfo().getContentMcmsKey();
        String result = AbsIcbuChattingItem.getResString(context, contentMcms);
        Map<String, String> params = info.getMessageDisplayInfo().getContentMcmsParams();
        if (params != null && !params.isEmpty()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(result);
            // buyer and seller apps use different placeholder formats
            String placeHolder = "{{}}";
            if(ImUtils.buyerApp()) {
                placeHolder = "{{0}}";
            }
            for(Map.Entry<String, String> entry: params.entrySet()){
                // The index is searched again in the updated result each time, so placeholders are
                // filled left to right in the order the map yields its entries. For example "Moved
                // from {{}} to {{}}" with "Ann" then "Bob" becomes "Moved from Ann to Bob".
                int index = result.indexOf(placeHolder);
                if(index >= 0) {
                    String param = params.get(entry.getKey());
                    // A null value leaves that placeholder in place, so the next entry fills the
                    // same spot.
                    if(param != null) {
                        ssb.replace(index, index + placeHolder.length(), param);
                        // The colour span covers the inserted text, index to index plus the
                        // parameter's length, so each inserted value appears in the secondary
                        // colour.
                        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_standard_N2_4)), index, index + param.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        result = ssb.toString();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the schema unchanged unless a presenter exists, the schema is a chat route and it
     * already has query parameters.
     */
    private static String appendChatSchemaArgsIfNeed(PresenterChat presenterChat, String schema) {
        if(presenterChat != null && HermesBizUtil.isChatRouter(schema)) {
            Uri uri = Uri.parse(schema);
            Set<String> paramNames = uri.getQueryParameterNames();
            if(paramNames != null && !paramNames.isEmpty()) {
                // The builder is created lazily, so a schema that already carries all three
                // arguments is returned exactly as given.
                Uri.Builder builder = null;
                // The chat token is added only when the URI has none and the presenter's token
                // passes ImUtils.hasChatToken.
                if(!paramNames.contains("chatToken") && ImUtils.hasChatToken(presenterChat.getChatToken())) {
                    builder = uri.buildUpon();
                    builder.appendQueryParameter("chatToken", presenterChat.getChatToken());
                }
                if(!paramNames.contains("fromPage")) {
                    if(builder == null) {
                        builder = uri.buildUpon();
                    }
                    builder.appendQueryParameter("fromPage", "ChatTransferReceiptSysMsg");
                }
                if(!paramNames.contains("fromBizType")) {
                    if(builder == null) {
                        builder = uri.buildUpon();
                    }
                    builder.appendQueryParameter("fromBizType", "ClickAction");
                }
                if(builder != null) {
                    schema = builder.build().toString();
                }
            }
        }
        return schema;
    }

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo,
                        ImMessage message, String actionMcms) {
        // The handler acts only on the first action of the message; it returns without effect if
        // there is no extra info, the action list is empty or the first action is null.
        IcbuMessageExtraInfo info = HermesAtmUtils.getExtraInfo(message);
        if(info == null) {
            return;
        }
        if(info.getMessageDisplayInfo().getActions() != null && !info.getMessageDisplayInfo().getActions().isEmpty()){
            IcbuExtData.Action action = info.getMessageDisplayInfo().getActions().get(0);
            if(action == null) {
                return;
            }
            if(ImUtils.buyerApp()){
                if(TextUtils.isEmpty(action.scheme)) {
                    return;
                }
                String schemaUrl = action.scheme;
                // The send time is appended with "&", which assumes the history scheme already has
                // a query string.
                if(info.getBasicMessageInfo().isTransferReceipt() && schemaUrl.contains("imhistory")){
                    schemaUrl += "&msgTime=" + message.getSendTimeInMillisecond();
                }
                schemaUrl = appendChatSchemaArgsIfNeed(presenterChat, schemaUrl);
                Router.getInstance().getRouteApi().jumpPage(context, schemaUrl);
                BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo,"ContactNewSeller", buildCommonChatIdArgs(presenterChat, message));
            }else{
                IcbuMessageExtraInfo.BasicInfo.ExtParamsGetter extParams = info.getBasicMessageInfo().getExtParams();
                String receiveSeller = "";
                String transferSeller = "";
                String receiveSellerLoginId = "";
                String transferSellerLoginId = "";
                // The two branches differ only in where transferSeller comes from: the current
                // seller ids for the main-account key, the old seller ids for any other key. The
                // receiving seller is always taken from the buyer fields of the ext params.
                if(MCMS_KEY_MAIN_ACCOUNT_VIEW.equals(action.actionMcmsKey)) {
                    if(extParams != null) {
                        receiveSeller = extParams.getBuyerAliId();
                        transferSeller = extParams.getSellerAliId();
                        receiveSellerLoginId = extParams.getBuyerLoginId();
                        transferSellerLoginId = extParams.getSellerLoginId();
                    }
                } else {
                    if(extParams != null) {
                        receiveSeller = extParams.getBuyerAliId();
                        transferSeller = extParams.getOldSellerAliId();
                        receiveSellerLoginId = extParams.getBuyerLoginId();
                        transferSellerLoginId = extParams.getOldSellerLoginId();
                    }
                }
                if(ImBizProvider.getInstance().getChatActionService() != null){
                    // If either ali id is empty, both are looked up again from their login ids; a
                    // lookup is skipped when its login id is empty, leaving that array slot null.
                    if(TextUtils.isEmpty(receiveSeller) || TextUtils.isEmpty(transferSeller)) {
                        // resolve ali ids from login ids in the background
                        String finalReceiveSellerLoginId = receiveSellerLoginId;
                        String finalTransferSellerLoginId = transferSellerLoginId;
                        Async.on(() -> {
                            ApiTokenParam param = new ApiTokenParam().chatToken(presenterChat != null ? presenterChat.getChatToken() : null)
                                    .trackFrom(new TrackFrom("TransferReceiptBusiness"));
                            String[] idArray = new String[2];
                            if(!TextUtils.isEmpty(finalReceiveSellerLoginId)) {
                                // The lookup blocks on IO, which is why it runs inside Async.on
                                // and is fired with fireNetworkAsync instead of on the calling
                                // thread.
                                idArray[0] = ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(finalReceiveSellerLoginId, param);
                            }
                            if(!TextUtils.isEmpty(finalTransferSellerLoginId)) {
                                idArray[1] = ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(finalTransferSellerLoginId, param);
                            }
                            return idArray;
                        }).success(objects -> {
                            // Slot 0 holds the receiving seller and slot 1 the transferring
                            // seller, matching the argument order of the direct call below.
                            ImBizProvider.getInstance().getChatActionService().onTransferReceptionAction(presenterChat, context, objects[0], objects[1], message);
                        }).fireNetworkAsync();
                    } else {
                        ImBizProvider.getInstance().getChatActionService().onTransferReceptionAction(presenterChat, context, receiveSeller, transferSeller, message);
                    }
                }
                // The click is tracked immediately, even while the async id lookup is still
                // pending.
                BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo,"ContactNewSeller", buildCommonChatIdArgs(presenterChat, message));
            }
        }
    }

}
