/*
 * Maps a card event type, plus a subtype for smart replies, to an IDxCardBusinessEvent handler,
 * and finds the activity a card sits in. Callers use send, which marks the message's extra info as
 * a card reply and stores the card title before calling the subclass's onSend. refreshCard marks
 * the message's cache id as the card being refreshed and asks PresenterBusinessCard to reload it.
 * Unknown types, and smart replies with an unmatched subtype, fall back to DxDefaultBusinessEvent.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.openatm.model.ImMessage;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.FbEventData;

/**
 * 卡片复杂交互事件帮助类
 */
public class DxCardBusinessEventFactory {

    /**
     * Base for card handlers. mPresenterChat is set only through setBaseContext and stays null if
     * that is never called, which handlers must check before use.
     */
    public abstract static class IDxCardBusinessEvent {
        /**
         * 卡片发送消息标题
         */
        public static final String DINAMIC_CARD_TITLE = "dinamic_card_title";

        /**
         * 卡片发送消息标识
         */
        public static final String DINAMIC_CARD_REPLY = "dinamic_card_reply";

        PresenterChat mPresenterChat;

        public void setBaseContext(PresenterChat presenterChat){
            mPresenterChat = presenterChat;
        }

        public final void send(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData){
            if(message != null){
                // The reply flag is written before onSend runs, so handlers and later readers of
                // the extra info see it. A null message skips both extras, but onSend still runs
                // with that null message.
                message.getMessageElement().getExtraInfo().put(DINAMIC_CARD_REPLY,String.valueOf(true));

                if(fbEventData.data != null && fbEventData.data.length > 0 && fbEventData.data[0] instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject) fbEventData.data[0];
                    if(jsonObject.containsKey("actionParams")){
                        JSONObject actionObj = jsonObject.getJSONObject("actionParams");
                        String title = actionObj.getString("title");
                        if(!TextUtils.isEmpty(title)){
                            // An empty or missing title leaves any title extra already on the
                            // message unchanged.
                            message.getMessageElement().getExtraInfo().put(DINAMIC_CARD_TITLE,title);
                        }
                    }
                }
            }
            onSend(action,message,fbEventData);
        }

        public abstract void onSend(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData);

        protected void refreshCard(ImMessage message){
            PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
            // The cache id is marked first, then the reload is requested with the source tag
            // dxCard.
            presenterBusinessCard.markCurrentRefreshDynamicBizCard(message.getCacheId());
            presenterBusinessCard.requestDynamicBizCard(message,"dxCard");
        }
    }

    public static IDxCardBusinessEvent createInstance(final String type, final String subType){
        if(TextUtils.equals(type,"previewImages")){
            return  new DxPreviewImagesEvent();
        }
        if(TextUtils.equals(type,"sendTextMessage")){
            return  new DxProductRecommendBusinessEvent();
        }
        if(TextUtils.equals(type,"openUrl")){
            return new DxRouterEvent();
        }
        if(TextUtils.equals(type,"request")){
            return new DxNetRequestEvent();
        }
        if(TextUtils.equals(type,"smartReply")){
            // A switch on a String throws NullPointerException when subType is null, so smartReply
            // events need a non-null subtype.
            switch (subType){
                case "chat_reception_input":{
                    return new DxSingleInputBusinessEvent();
                }
                case "chat_reception_choice":{
                    return new DxChoiceBusinessEvent();
                }
                case "chat_reception_input_range":{
                    return new DxRangeInputBusinessEvent();
                }
                case "chat_reception_address":{
                    return new DxAddressChooserEvent();
                }
            }
            // Smart-reply subtypes that match no case get the default handler.
            return new DxDefaultBusinessEvent();
        }
        if(TextUtils.equals(type,"addCoupon")){
            return new DxAddCouponEvent();
        }
        return new DxDefaultBusinessEvent();

    }

    /**
     * Uses the action's context when it is an Activity. Otherwise it walks up the view's parents
     * until one has an Activity context. view must be non-null whenever the action does not supply
     * an activity.
     */
    public static Activity getActivity(IInputPluginView.OnChildInputViewAction action, View view){
        if(action != null && action.getContext() instanceof Activity){
            return (Activity)action.getContext();
        }

        // The walk stops when a context is not a ContextWrapper or a parent is not a View, and the
        // method then returns null. It climbs views only and never unwraps a wrapper's base
        // context.
        while (view.getContext() instanceof ContextWrapper){
            Context context = view.getContext();
            if(context instanceof Activity){
                return (Activity)context;
            }
            if(view.getParent() instanceof View){
                view = (View) view.getParent();
            }else{
                break;
            }
        }
        return null;
    }
}
