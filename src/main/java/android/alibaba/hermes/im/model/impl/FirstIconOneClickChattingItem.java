/*
 * Renders a chat message as text led by a business-specific icon, plus an optional action button.
 * The icon and the button's tap both come from a BusinessHandler looked up by the chat event's
 * bizType. The text is the localized content key filled with its parameters, falling back to the
 * message's raw content.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.BusinessHandler;
import android.alibaba.hermes.im.model.FirstIconOneClickBusinessCenter;
import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.graphics.widget.VerticalImageSpan;

public class FirstIconOneClickChattingItem extends AbsIcbuChattingItem {

    public FirstIconOneClickChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(View view) {
        // The holder is the tag that FirstIconOneClickChattingType.newItemView stored on this
        // view.
        FirstIconOneClickChattingType.ViewHolder holder = (FirstIconOneClickChattingType.ViewHolder) view.getTag();
        IcbuExtData icbuExtData = getIcbuExtData();

        CharSequence content = getContent(icbuExtData);
        // A localized result equal to the key itself counts as untranslated, so the raw message
        // content is shown instead.
        if (TextUtils.isEmpty(content) || (icbuExtData != null && content.equals(icbuExtData.contentMcmsKey))) {
            content = mMessage.getMessageElement().content();
        }

        if (icbuExtData != null && icbuExtData.chatEvent != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The two spaces give the icon span a character to cover (index 0 to 1) plus a gap
            // before the text. Without an icon they stay as plain leading blanks.
            builder.append("  ");
            BusinessHandler businessHandler = FirstIconOneClickBusinessCenter.mHandlerMap.get(icbuExtData.chatEvent.bizType);
            // Without a registered handler for this bizType, the message shows as plain text with
            // no icon, no button and no show tracking.
            if (businessHandler == null) {
                holder.tvMsg.setText(content);
                holder.tvClick.setVisibility(View.GONE);
                return;
            }
            Drawable icon = businessHandler.getFirstIcon(mContext);
            if (icon != null) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

                VerticalImageSpan imageSpan = new VerticalImageSpan(icon);
                builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(content);
            holder.tvMsg.setText(builder);
            // The button and its show tracking appear only when the ext data lists actions.
            // Otherwise any listener from an earlier bind of this view is removed and the button
            // is hidden.
            if (icbuExtData.actions == null || icbuExtData.actions.size() == 0) {
                holder.tvClick.setOnClickListener(null);
                holder.tvClick.setVisibility(View.GONE);
            } else {
                CharSequence actionStr = getActionStr(icbuExtData);
                holder.tvClick.setVisibility(View.VISIBLE);
                holder.tvClick.setText(actionStr);
                // content is reassigned above, so the lambda needs this separate effectively final
                // copy.
                CharSequence clickContent = content;
                holder.tvClick.setOnClickListener(v ->
                        businessHandler.onClick(mPresenterChat, mPageTrackInfo, mMessage, clickContent.toString()));
                trackMCMessageShow(view);
            }
        } else {
            holder.tvMsg.setText(content);
            holder.tvClick.setOnClickListener(null);
            holder.tvClick.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string when there is no ext data or no content key, which makes bindToView
     * fall back to the raw content.
     */
    protected CharSequence getContent(IcbuExtData data) {
        if (data == null || TextUtils.isEmpty(data.contentMcmsKey)) {
            return "";
        }

        return replaceText(getResString(data.contentMcmsKey), data.contentMcmsParams);
    }

    /**
     * Picks the first non-null action whose type is "APP" or "ALL"; for actions typed WEB then
     * APP, the APP one is used. Its localized label is shown unless it is empty or equal to the
     * key, in which case actionName is shown. No match yields an empty label. data.actions must be
     * non-null.
     */
    protected CharSequence getActionStr(IcbuExtData data) {
        for (IcbuExtData.Action action : data.actions) {
            if (action == null || (!"APP".equals(action.type) && !"ALL".equals(action.type))) {
                continue;
            }

            String actionStr = getResString(action.actionMcmsKey);
            return TextUtils.isEmpty(actionStr) || actionStr.equals(action.actionMcmsKey) ? action.actionName : actionStr;
        }

        return "";
    }
}
