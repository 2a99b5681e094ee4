/*
 * Maps the action of a tapped dynamic card to an event object and gives every event one shared
 * send path. createInstance chooses the event class from the action name, then from the action's
 * type, and falls back to a default event. send records the card reply in the message's extra
 * info, adding the action title when there is one, before it hands over to the subclass's onSend.
 * refreshCard reloads a card, and getActivity finds an activity for the event.
 */
package com.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.track.base.model.TrackFrom;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.event.FbEventData;

import java.util.Map;

/**
 * 卡片复杂交互事件帮助类: turns the action of a tapped dynamic card into the event that handles it.
 */
public class DxCardBusinessEventFactory {

    /**
     * send is final, so every event gets the same marking before its own onSend runs.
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

        /**
         * Both fields stay null until attachWrapperAndCardView is called, and that call also
         * accepts nulls.
         */
        @Nullable
        protected FbCardWrapper mWrapper;
        @Nullable
        protected FreeBlockCardView mCardView;

        /**
         * The card data and the card view the event comes from.
         */
        public void attachWrapperAndCardView(@Nullable FbCardWrapper wrapper, @Nullable FreeBlockCardView cardView) {
            mWrapper = wrapper;
            mCardView = cardView;
        }

        /**
         * Marks the card's message as answered by a card action (with the action's title, if any),
         * then handles the event.
         */
        public final void send(@Nullable InputPluginViewHost host, ImMessage message, FbEventData fbEventData, PresenterChat presenterChat) {
            // Marking is skipped when there is no message, element or extra-info map, but the
            // event still goes on to onSend.
            if (message != null && message.getMessageElement() != null) {
                Map<String, String> extra = message.getMessageElement().getExtraInfo();
                if (extra != null) {
                    extra.put(DINAMIC_CARD_REPLY, String.valueOf(true));
                    // The title comes from the first event argument's actionParams object; for
                    // example data[0] = {"actionParams":{"title":"Confirm"}} adds
                    // DINAMIC_CARD_TITLE "Confirm", while a missing, empty or non-JSONObject
                    // argument adds nothing.
                    if (fbEventData != null && fbEventData.data != null && fbEventData.data.length > 0
                            && fbEventData.data[0] instanceof JSONObject) {
                        JSONObject actionParams = ((JSONObject) fbEventData.data[0]).getJSONObject("actionParams");
                        String title = actionParams != null ? actionParams.getString("title") : null;
                        if (!TextUtils.isEmpty(title)) {
                            extra.put(DINAMIC_CARD_TITLE, title);
                        }
                    }
                }
            }
            // Null event data still gets the reply flag set above, but it never reaches onSend.
            if (fbEventData == null) {
                return;
            }
            onSend(host, message, fbEventData, presenterChat);
        }

        public abstract void onSend(@Nullable InputPluginViewHost host, ImMessage message, FbEventData fbEventData, PresenterChat presenterChat);

        /**
         * Loads the card of the message again.
         */
        protected void refreshCard(ImMessage message, PresenterChat presenterChat) {
            // Without the message or the presenter nothing is requested.
            if (message == null || presenterChat == null) {
                return;
            }
            PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
            // Marks the message's cache id as the card being refreshed, then requests it with the
            // chat's ids and token and a "dxCard" track source.
            presenterBusinessCard.markCurrentRefreshDynamicBizCard(message.getCacheId());
            presenterBusinessCard.requestDynamicBizCard(presenterChat.getSelfAliId(), presenterChat.getTargetLoginId(),
                    presenterChat.getTargetAliId(), message, new TrackFrom("dxCard"), null, null, false,
                    presenterChat.getChatToken());
        }
    }

    /**
     * @param type    the action's name (actionName)
     * @param subType the action's type (actionParams.type)
     */
    public static IDxCardBusinessEvent createInstance(final String type, final String subType) {
        // The action name is checked before the sub type, so an "openUrl" action whose type is
        // "good" still becomes a router event.
        if (TextUtils.equals(type, "previewImages")) {
            return new DxPreviewImagesEvent();
        }
        if (TextUtils.equals(type, "openUrl")) {
            return new DxRouterEvent();
        }
        // the evaluation buttons of an AI card
        if (TextUtils.equals(subType, "good") || TextUtils.equals(subType, "bad")) {
            return new DxUserEvaluateEvent();
        }
        return new DxDefaultBusinessEvent();
    }

    /**
     * The activity of the input view, else the first activity found up the event view's parents.
     */
    @Nullable
    public static Activity getActivity(@Nullable InputPluginViewHost host, @Nullable View view) {
        // The host's context is used when it is an Activity; otherwise the search starts from the
        // view.
        if (host != null && host.getContext() instanceof Activity) {
            return (Activity) host.getContext();
        }
        // Walks up the parents until a view's context is an Activity. It stops with null when a
        // context is not a ContextWrapper or a parent is not a View, as at the top of a window,
        // whose parent is the view root.
        while (view != null && view.getContext() instanceof ContextWrapper) {
            Context context = view.getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                break;
            }
        }
        return null;
    }
}
