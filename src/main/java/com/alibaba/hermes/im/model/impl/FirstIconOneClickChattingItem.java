/*
 * Renders a chat system message as one line of text with an optional icon, title, bold colored
 * action links and an optional dismiss control. Content, action labels, click handling, icons and
 * delete permission come from a BusinessHandler chosen per message; it may be null. bindToView is
 * the main path: it resolves the content through a chain of fallbacks, appends either one handler
 * action or every displayable action from the message's display info as clickable spans, and then
 * adds the dismiss control and the icon. Tapping an action calls back into the handler and fires
 * tracking. Dismissing deletes the message through the IM engine, and long-press deletion is
 * limited to debug or hook mode.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.model.FirstIconOneClickBusinessCenter;
import com.alibaba.hermes.im.model.impl.firsticononeclick_business.ConsumerRightsBusinessHandler;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.DeletedMsgHolder;
import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;


public class FirstIconOneClickChattingItem extends AbsIcbuChattingItem {
    private static final String TAG = "FirstIconOneClickMsg";
    /**
     * May be null when no handler fits the message; bindToView and getMessageTrackOtherArgs check
     * it first, and null switches rendering to plain text.
     */
    private final BusinessHandler mBusinessHandler;

    public FirstIconOneClickChattingItem(Context context, ImMessage message, int msgPos, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        // The handler is looked up from the message itself, so a message with no matching handler
        // yields a null handler and plain-text rendering.
        this(context, message, msgPos, presenterChat, pageTrackInfo, FirstIconOneClickBusinessCenter.getHandler(message));
    }

    /**
     * An item whose icon, action and click come from the given handler rather than the one the
     * message's biz type selects.
     */
    public FirstIconOneClickChattingItem(Context context, ImMessage message, int msgPos, PresenterChat presenterChat, PageTrackInfo pageTrackInfo,
                                         BusinessHandler businessHandler) {
        super(context, message, msgPos, presenterChat, pageTrackInfo);
        mBusinessHandler = businessHandler;
        // A missing handler means the message will show as plain text; reportWrongMessageDisplay
        // decides whether the message looked displayable enough to be worth a monitor event.
        if (mBusinessHandler == null) {
            reportWrongMessageDisplay();
        }
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "BusinessHandler=" + (mBusinessHandler != null ? mBusinessHandler.getClass().getSimpleName() : "Null") + ",msgId=" + message.getId());
        }
    }

    /**
     * Closable when the handler allows deleting this item's message or the display info flags it
     * closable; with no extra info only the handler's answer counts.
     */
    private boolean canClose(BusinessHandler businessHandler, ImMessage message) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
        return businessHandler.canDelete(mContext, mMessage) || (null != extraInfo && extraInfo.getMessageDisplayInfo().isCanClosed());
    }

    /**
     * Deletes with a null callback, so unlike deleteMessage nothing is pushed to DeletedMsgHolder
     * and no delete tracking is sent.
     */
    private void handleDelete() {
        ImEngine.withAliId(mSelfAliId).getImMessageService().deleteMessage(mMessage, null);
    }

    @Override
    public void bindToView(View convertView) {
        // The holder is read from the view tag, so convertView must have been built by
        // FirstIconOneClickChattingType.
        final FirstIconOneClickChattingType.ViewHolder vh = (FirstIconOneClickChattingType.ViewHolder) convertView.getTag();

        IcbuMessageExtraInfo icbuMessageExtraInfo = getExtraInfo();

        // Without a handler nothing is clickable: the delete image and icon are hidden and the
        // movement method is cleared so a recycled view keeps no link handling.
        if (mBusinessHandler == null) {
            vh.ivDelete.setVisibility(View.GONE);
            vh.ivIcon.setVisibility(View.GONE);
            CharSequence content = getContent(icbuMessageExtraInfo);
            // Falls back to the raw element text when the resource lookup is empty or just echoes
            // its key. For example, a content key "k" that resolves to "k" counts as unresolved.
            if (TextUtils.isEmpty(content) || (icbuMessageExtraInfo != null && content.equals(icbuMessageExtraInfo.getMessageDisplayInfo().getContentMcmsKey()))) {
                content = mMessage.getMessageElement().content();
            }
            content = appendLeaveTitleIfNeed(icbuMessageExtraInfo, content);
            vh.tvMsg.setText(content);
            vh.tvMsg.setMovementMethod(null);
            return;
        }

        // Called before any other handler method in this bind, so the handler sees the current
        // presenter.
        mBusinessHandler.init(mPresenterChat);

        // New style places the dismiss control inline as a text span, so the separate delete image
        // is hidden.
        if (isNewStyle()) {
            vh.ivDelete.setVisibility(View.GONE);
        } else {
            setDeleteImage(vh, mBusinessHandler, mMessage);
        }

        // The title view is hidden explicitly when no title resolves, so a recycled row never
        // shows a previous message's title.
        final String titleName = getSystemMsgTitle(icbuMessageExtraInfo);
        if (TextUtils.isEmpty(titleName)) {
            vh.tvTitle.setVisibility(View.GONE);
        } else {
            vh.tvTitle.setVisibility(View.VISIBLE);
            vh.tvTitle.setText(titleName);

        }

        // The handler returns the marker string below when it supplies no content of its own; the
        // content resolved from the display info is then used.
        CharSequence content = mBusinessHandler.getContent(mContext, mMessage);
        String defaultStr = "#*not implement";
        if (defaultStr.contentEquals(content)) {
            content = getContent(icbuMessageExtraInfo);
        }

        // Still empty or an unresolved key: the raw element text is used, with its placeholders
        // filled from the display info's content parameters when extra info exists.
        if (TextUtils.isEmpty(content) || (icbuMessageExtraInfo != null && content.equals(icbuMessageExtraInfo.getMessageDisplayInfo().getContentMcmsKey()))) {
            content = mMessage.getMessageElement().content();
            if (icbuMessageExtraInfo != null) {
                content = replaceText(content.toString(), icbuMessageExtraInfo.getMessageDisplayInfo().getContentMcmsParams());
            }
        }
        // A builder is used so each span can be placed at offsets measured from the end of the
        // text appended so far.
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);
        CharSequence actionStr = mBusinessHandler.getActionStr(mContext, mMessage);
        if (!defaultStr.contentEquals(actionStr)) {  //只能针对单actionTest
            appendClickAction(actionStr, ssb, mBusinessHandler);
        } else {
            actionStr = getMultiActionStr(icbuMessageExtraInfo, ssb, mBusinessHandler);  //支持多Action，只能获取全文
        }

        // For several actions the returned string is the labels joined without separators; it only
        // serves this emptiness check.
        final boolean hasAction = !TextUtils.isEmpty(actionStr);

        // Exposure is tracked on every bind; trackSystemMessageEvent drops it for all scenes but
        // one.
        trackExposeEvent();

        // The dismiss text is appended after all action labels, so it always ends the line.
        if (isNewStyle() && canClose(mBusinessHandler, mMessage)) {
            appendDeleteActionSpan(ssb, hasAction);
        }

        // ClickableSpan only receives taps through LinkMovementMethod; clearing it otherwise keeps
        // a recycled row from treating plain text as links.
        if (hasAction || (isNewStyle() && canClose(mBusinessHandler, mMessage))) {
            vh.tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            vh.tvMsg.setMovementMethod(null);
        }
        vh.tvMsg.setText(ssb);

        // In new style the icon is shown only for the consumer-rights handler.
        if (isNewStyle() && !(mBusinessHandler instanceof ConsumerRightsBusinessHandler)) {
            vh.ivIcon.setVisibility(View.GONE);
        } else {
            // Order of icon sources: a URL from getSystemMsgIconUrl, then the handler's drawable,
            // otherwise the icon is hidden.
            final String iconUrl = getSystemMsgIconUrl(icbuMessageExtraInfo);
            if (TextUtils.isEmpty(iconUrl)) {
                final Drawable icon = mBusinessHandler.getFirstIcon(mContext);
                if (icon != null) {
                    vh.ivIcon.setVisibility(View.VISIBLE);
                    vh.ivIcon.setImageDrawable(icon);
                } else {
                    vh.ivIcon.setVisibility(View.GONE);
                }
            } else {
                vh.ivIcon.load(iconUrl);
                vh.ivIcon.setVisibility(View.VISIBLE);
            }
        }
        trackMCMessageShow(convertView);
    }

    /**
     * An empty label adds nothing. Otherwise a space and the label are appended and the span range
     * is taken from the end: content "Hello" plus "View" gives "Hello View", so start = 10 − 4 = 6
     * and end = 10.
     */
    private void appendClickAction(CharSequence actionStr, SpannableStringBuilder ssb, BusinessHandler businessHandler) {
        if (!TextUtils.isEmpty(actionStr)) {
            ssb.append(" ");
            ssb.append(actionStr);
            ClickableSpan itemClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (ImLog.debug()) {
                        ImLog.dMsg(TAG, "onClick handler=" + businessHandler.getClass().getSimpleName());
                    }
                    trackClickEvent();
                    // ssb is read at click time, so the text passed to the handler includes
                    // anything appended after this span, such as the dismiss label.
                    businessHandler.onClick(mContext, mPresenterChat, mPageTrackInfo, mMessage, ssb.toString());
                    trackMCMessageClick();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (isNewStyle()) {
                        ds.setUnderlineText(true);
                    }
                }
            };
            int start = ssb.length() - actionStr.length();
            int end = ssb.length();
            ssb.setSpan(itemClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(getSystemTextActionColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Only actions typed "APP" or "ALL" yield a label; the resource string wins unless it is empty
     * or echoes its key, otherwise actionName is used. Any other type returns "", which callers
     * skip.
     */
    private static CharSequence getActionStr(Context context, IcbuExtData.Action action) {
        if ("APP".equals(action.type) || "ALL".equals(action.type)) {
            String str = getResString(context, action.actionMcmsKey);
            if (!TextUtils.isEmpty(str) && !str.equals(action.actionMcmsKey)) {
                return str;
            }
            return action.actionName;
        }
        return "";
    }

    /**
     * Appends every non-null action that has a label: the first after a space, later ones after "
     * / ". For "Accept" and "Decline" the text gains " Accept / Decline" and the method returns
     * "AcceptDecline".
     */
    private String getMultiActionStr(IcbuMessageExtraInfo icbuMessageExtraInfo, SpannableStringBuilder ssb, BusinessHandler businessHandler) {
        if (null == icbuMessageExtraInfo) {
            return "";
        }
        List<IcbuExtData.Action> actions = icbuMessageExtraInfo.getMessageDisplayInfo().getActions();
        if (actions == null || actions.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (int i = 0; i < actions.size(); i++) {
            final IcbuExtData.Action action = actions.get(i);
            if (action == null) {
                continue;
            }
            CharSequence actionStrLocal = getActionStr(mContext, action);
            if (!TextUtils.isEmpty(actionStrLocal)) {
                if (isFirst) {
                    ssb.append(" ");
                    isFirst = false;
                } else {
                    ssb.append(" / ");
                }
                ssb.append(actionStrLocal);
                sb.append(actionStrLocal);
                int start = ssb.length() - actionStrLocal.length();
                int end = ssb.length();
                // Each span holds its own action, so the handler learns which of several labels
                // was tapped.
                ssb.setSpan(createClickableSpan(businessHandler, ssb, action), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(getSystemTextActionColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb.toString();
    }

    /**
     * Same behavior as the single-action span, but it calls the handler overload that also
     * receives the tapped action.
     */
    private ClickableSpan createClickableSpan(BusinessHandler businessHandler, SpannableStringBuilder ssb, IcbuExtData.Action action) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "onClick handler=" + businessHandler.getClass().getSimpleName());
                }
                trackClickEvent();
                businessHandler.onClick(mContext, mPresenterChat, mPageTrackInfo, mMessage, ssb.toString(), action);
                trackMCMessageClick();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if (isNewStyle()) {
                    ds.setUnderlineText(true);
                }
            }
        };
    }

    private void appendDeleteActionSpan(SpannableStringBuilder ssb, boolean hasAction) {
        // The ", " span ends SPAN_EXCLUSIVE_INCLUSIVE, so the dismiss label appended right after
        // extends it and also takes the action color and bold; with no action the label is only
        // underlined.
        if (hasAction) {
            ssb.append(", ");
            ssb.setSpan(new ForegroundColorSpan(getSystemTextActionColor()), ssb.length() - 2, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), ssb.length() - 2, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        final String deleteStr = mContext.getString(R.string.atm_chat_system_msg_dismiss);
        ssb.append(deleteStr);
        int start = ssb.length() - deleteStr.length();
        int end = ssb.length();
        // Tapping the label deletes the message directly, with no confirmation dialog.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                handleDelete();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * URL sources in order: the handler's per-message icon, the display info's icon URL, then the
     * "systemMsgIconUrl" ext parameter if it is a String. Null when none applies.
     */
    private String getSystemMsgIconUrl(IcbuMessageExtraInfo icbuMessageExtraInfo) {
        final String systemMsgIconUrlKey = "systemMsgIconUrl";
        if (mBusinessHandler != null && mBusinessHandler.getFirstIcon(mContext, mMessage) != null) {
            String iconUrl = mBusinessHandler.getFirstIcon(mContext, mMessage);
            if (!TextUtils.isEmpty(iconUrl)) {
                return iconUrl;
            }
        }
        String iconUrl = Optional.ofNullable(icbuMessageExtraInfo)
                .map(IcbuMessageExtraInfo::getMessageDisplayInfo)
                .map(IcbuMessageExtraInfo.DisplayInfoGetter::getIconUrl).orElse(null);
        if (!TextUtils.isEmpty(iconUrl)) {
            return iconUrl;
        }
        return (String) Optional.ofNullable(icbuMessageExtraInfo)
                .map(IcbuMessageExtraInfo::getBasicMessageInfo)
                .map(IcbuMessageExtraInfo.BasicInfoGetter::getExtParamsMap)
                .map(map -> map.get(systemMsgIconUrlKey))
                .filter(o -> o instanceof String)
                .orElse(null);
    }

    /**
     * The display info title comes first, resolved by its resource key and falling back to
     * titleName. After that, ext parameters are used: a resolved title key is preferred unless it
     * echoes the key, else the raw name, which may be null.
     */
    private String getSystemMsgTitle(IcbuMessageExtraInfo icbuMessageExtraInfo) {
        String title_info = "";
        if (null != icbuMessageExtraInfo
                && icbuMessageExtraInfo.getMessageDisplayInfo().getTitle() != null) {
            final IcbuExtData.Title titleInfo = icbuMessageExtraInfo.getMessageDisplayInfo().getTitle();
            title_info = MessageUtils.getResString(mContext, titleInfo.titleMcmsKey);
            if (TextUtils.isEmpty(title_info)) {
                title_info = titleInfo.titleName;
            }
        }
        if (!TextUtils.isEmpty(title_info)) {
            return title_info;
        }

        final String systemMsgKey = "systemMsgTitle";
        // The keys read are "systemMsgTitleName" and "systemMsgTitleMcmsKey".
        final String systemMsgNameKey = systemMsgKey + "Name";
        final String systemMsgMcmsKey = systemMsgKey + "McmsKey";

        String title = (String) Optional.ofNullable(icbuMessageExtraInfo)
                .map(IcbuMessageExtraInfo::getBasicMessageInfo)
                .map(IcbuMessageExtraInfo.BasicInfoGetter::getExtParamsMap)
                .map(map -> map.get(systemMsgNameKey))
                .filter(o -> o instanceof String)
                .orElse(null);
        String titleMcmsKey = (String) Optional.ofNullable(icbuMessageExtraInfo)
                .map(IcbuMessageExtraInfo::getBasicMessageInfo)
                .map(IcbuMessageExtraInfo.BasicInfoGetter::getExtParamsMap)
                .map(map -> map.get(systemMsgMcmsKey))
                .filter(o -> o instanceof String)
                .orElse(null);
        String resString = MessageUtils.getResString(mContext, titleMcmsKey);
        if (!TextUtils.isEmpty(resString) && !TextUtils.equals(resString, titleMcmsKey)) {
            return resString;
        }
        return title;
    }

    /**
     * Long-press deletion is available only in debug or hook mode.
     */
    @Override
    public boolean supportDelete() {
        return mDebugOrHook;
    }

    @Override
    public void deleteMessage() {
        if (!supportDelete()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setCustomTitle(mContext.getString(R.string.aliwx_del_message));
        dialog.setConfirmLabel(mContext.getString(R.string.common_ok));
        dialog.setCancelLabel(mContext.getString(R.string.common_cancel));
        dialog.setOnDialogClickListener(which -> {
            // -1 is the positive (confirm) button
            if (which == -1) {
                ImEngine.withAliId(mSelfAliId).getImMessageService().deleteMessage(mMessage, new ImCallback() {
                    @Override
                    public void onProgress(int progress) {
                        ImCallback.super.onProgress(progress);
                    }

                    @Override
                    public void onError(Throwable e, String info) {

                    }

                    @Override
                    public void onSuccess(@Nullable Object data) {
                        // Records the deleted message in the shared holder, then tracks and
                        // monitors the delete with the message id and its raw content.
                        DeletedMsgHolder.getInstance().pushMsg(mMessage);

                        TrackMap trackMap = new TrackMap("msgId", mMessage.getId())
                                .addMap("content", mMessage.getMessageElement().content());
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "DeleteMessage", trackMap);
                        ImUtils.monitorUT("ImChatDeleteMsgMonitor", trackMap);
                    }

                    @Override
                    public void onComplete() {
                        ImCallback.super.onComplete();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Reports only when the message has actions and every one has a non-empty name, i.e. it
     * carried labels yet no handler matched; messages without extra info or actions are not
     * reported.
     */
    private void reportWrongMessageDisplay() {
        IcbuMessageExtraInfo messageExtraInfo = getExtraInfo();
        if (messageExtraInfo == null) {
            return;
        }
        List<IcbuExtData.Action> actions = messageExtraInfo.getMessageDisplayInfo().getActions();
        if (actions != null && !actions.isEmpty() && actions.stream().allMatch(action -> action.actionName != null && !action.actionName.isEmpty())) {
            ImUtils.monitorUT("ReportWrongMessageDisplay", new TrackMap("messageScene", messageExtraInfo.getBasicMessageInfo().getMessageScene())
                    .addMap("contentMcmsKey", messageExtraInfo.getMessageDisplayInfo().getContentMcmsKey())
                    .addMap("messageId", mMessage.getId()));
        }
    }

    @Nullable
    @Override
    public Map<String, String> getMessageTrackOtherArgs() {
        // Tracking arguments come from the handler; null when there is none.
        if (mBusinessHandler != null) {
            return mBusinessHandler.getMessageTrackOtherArgs(getExtraInfo());
        }
        return null;
    }

    /**
     * Old-style close control; the listener is set on each bind so it always deletes the current
     * item's message.
     */
    private void setDeleteImage(FirstIconOneClickChattingType.ViewHolder vh, BusinessHandler businessHandler, ImMessage imMessage) {
        if (canClose(businessHandler, imMessage)) {
            vh.ivDelete.setVisibility(View.VISIBLE);
            vh.ivDelete.setOnClickListener(v -> handleDelete());
        } else {
            vh.ivDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        super.onItemLongClick(v, position);
        displayActionMenu();
    }

    /**
     * The menu holds only debug entries, so outside debug or hook mode the list stays empty and
     * neither the dialog nor long-click tracking happens.
     */
    private void displayActionMenu() {
        if (mMessage == null) {
            return;
        }

        List<ChatMessageMenuItem> chatMessageMenuItems = new ArrayList<>();
        if (mDebugOrHook) {
            chatMessageMenuItems.addAll(getDebugMenus());
        }

        if (chatMessageMenuItems.isEmpty()) {
            return;
        }

        ContextMenuDialog contextMenuDialog = new ChatMessageMenuDialog(mContext, chatMessageMenuItems);
        contextMenuDialog.setOnItemClickListener((parent, view, position, id) -> handleDialogMenusForDebug(chatMessageMenuItems.get(position)));
        contextMenuDialog.show();
        trackMessageLongClick();
    }

    @NonNull
    public CharSequence getContent(IcbuMessageExtraInfo icbuMessageExtraInfo) {
        return getResContent(getContext(), icbuMessageExtraInfo);
    }

    /**
     * Returns the label of the first action that getActionStr resolves to a non-empty label, or ""
     * when there is no extra info, no action or no label. For a "WEB" action followed by an "APP"
     * action named "Pay", this gives "Pay".
     */
    public static CharSequence getActionDefaultStr(Context context, IcbuMessageExtraInfo icbuMessageExtraInfo) {
        if (null == icbuMessageExtraInfo) {
            return "";
        }
        List<IcbuExtData.Action> actions = icbuMessageExtraInfo.getMessageDisplayInfo().getActions();
        if (actions == null || actions.isEmpty()) {
            return "";
        }
        for (int i = 0; i < actions.size(); i++) {
            final IcbuExtData.Action action = actions.get(i);
            if (action == null) {
                continue;
            }
            CharSequence actionStrLocal = getActionStr(context, action);
            if (TextUtils.isEmpty(actionStrLocal)) {
                continue;
            }
            return actionStrLocal;
        }
        return "";
    }

    public CharSequence getActionStr(IcbuMessageExtraInfo icbuMessageExtraInfo) {
        return getActionDefaultStr(mContext, icbuMessageExtraInfo);
    }

    @Override
    public long getMessageBizType() {
        IcbuMessageExtraInfo extraInfo = getExtraInfo();
        if (extraInfo != null) {
            return extraInfo.getBasicMessageInfo().getBizType();
        }
        return super.getMessageBizType();
    }

    private String getTargetAliId() {
        // Empty when no presenter is attached, so tracking still gets a sender value.
        return mPresenterChat != null ? mPresenterChat.getImTarget().getTargetAliId() : "";
    }

    /**
     * Only system messages that have a title get a prefix, joined with no separator: a title
     * "Notice" and content "Order shipped" give "NoticeOrder shipped". A resolved resource string
     * is preferred over titleName.
     */
    private CharSequence appendLeaveTitleIfNeed(IcbuMessageExtraInfo messageExtraInfo, CharSequence content) {
        if (messageExtraInfo == null || !messageExtraInfo.getBasicMessageInfo().isSystemMessage()) {
            return content;
        }
        final IcbuExtData.Title titleInfo = messageExtraInfo.getMessageDisplayInfo().getTitle();
        if (titleInfo == null) {
            return content;
        }
        if (!TextUtils.isEmpty(titleInfo.titleMcmsKey)) {
            String resString = MessageUtils.getResString(mContext, titleInfo.titleMcmsKey);
            // The resource string is used only when it is non-empty and differs from its key.
            if (!TextUtils.isEmpty(resString) && !TextUtils.equals(resString, titleInfo.titleMcmsKey)) {
                return resString + content;
            }
        }
        if (!TextUtils.isEmpty(titleInfo.titleName)) {
            return titleInfo.titleName + content;
        }
        return content;
    }

    private void trackClickEvent() {
        trackSystemMessageEvent("translate_system_message_click", "click");
    }

    private void trackExposeEvent() {
        trackSystemMessageEvent("translate_system_message_expose", "expose");
    }

    /**
     * Returns early without a self id, message, element or element extra info, or when the message
     * scene differs from the one constant checked here. Clicks and exposures then go to different
     * tracking calls with the same self and sender ids.
     */
    private void trackSystemMessageEvent(final String eventName, String clickOrExpose) {
        if (mSelfAliId == null || mMessage == null) {
            return;
        }
        ImMessageElement imMessageElement = mMessage.getMessageElement();
        if (imMessageElement == null || imMessageElement.getExtraInfo() == null) {
            return;
        }
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(mMessage);
        if (extraInfo == null || extraInfo.getBasicMessageInfo() == null
                || !TextUtils.equals("1000226", extraInfo.getBasicMessageInfo().getMessageScene())) {
            return;
        }
        TrackMap trackMap = new TrackMap("selfAliId", mSelfAliId).addMap("senderId", getTargetAliId());
        if ("click".equals(clickOrExpose)) {
            ImUtils.trackClick2101(mPageTrackInfo, eventName, trackMap);
        } else {
            BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageTrackInfo, eventName, "100", trackMap);
        }
    }
}
