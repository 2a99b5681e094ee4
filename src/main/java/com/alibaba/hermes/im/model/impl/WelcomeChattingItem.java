/*
 * Binds a welcome message into the row built by WelcomeChattingType. bindToView reads the
 * ViewHolder from the view's tag and fills the content, title and portrait from the message's
 * extra display info. Where those are missing, it falls back to the raw message content, the title
 * name and a default avatar. getContent turns a content key and its parameters into text, and
 * getMessageBizType prefers the biz type carried in the extra info.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.util.MessageUtils;

public class WelcomeChattingItem extends AbsIcbuChattingItem {

    public WelcomeChattingItem(Context context, ImMessage msg, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, msg, type, presenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(final View view) {
        super.bindToView(view);

        // The tag is set in WelcomeChattingType.newItemView, so the view passed here must come
        // from that type.
        final WelcomeChattingType.ViewHolder holder = (WelcomeChattingType.ViewHolder)view.getTag();

        IcbuMessageExtraInfo extra = getExtraInfo();
        CharSequence content = getContent(extra);
        // Falls back to the element's raw content when nothing was resolved, or when the resolved
        // text still equals the key itself. For example, a key that did not turn into other text
        // shows the message content instead of the key.
        if (TextUtils.isEmpty(content) || ( extra != null && content.equals(extra.getMessageDisplayInfo().getContentMcmsKey())) ) {
            content = mMessage.getMessageElement().content();
        }
        holder.tvContent.setText(content);
        // Clears any movement method left on the text view, so this plain text gets no link or
        // scroll handling.
        holder.tvContent.setMovementMethod(null);


        // The title comes from the localized key first, then from the plain titleName. It is
        // hidden when both are empty or when there is no title info.
        if(extra != null && null != extra.getMessageDisplayInfo().getTitle()){
            String title = MessageUtils.getResString(mContext, extra.getMessageDisplayInfo().getTitle().titleMcmsKey);
            if (TextUtils.isEmpty(title)) {
                title = extra.getMessageDisplayInfo().getTitle().titleName;
            }
            if(TextUtils.isEmpty(title)){
                holder.tvTitle.setVisibility(View.GONE);
            }else{
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(title);
            }
        }else{
            holder.tvTitle.setVisibility(View.GONE);
        }

        // The icon URL is used when present. Only when it is empty is defaultNick read from the
        // element's local extra, and the built-in avatar drawable is shown only when both are
        // empty.
        String avatarUrl = extra != null ? extra.getMessageDisplayInfo().getIconUrl() : "";
        String defaultNick = "";
        if (TextUtils.isEmpty(avatarUrl)) {
            if (mMessage.getMessageElement() != null && mMessage.getMessageElement().getLocalExtra() != null) {
                defaultNick = mMessage.getMessageElement().getLocalExtra().get("defaultNick");
            }
        }

        if (TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(defaultNick)) {
            holder.ivPortrait.setImageResource(R.drawable.ic_avatar_defaulta_icon);
        } else {
            holder.ivPortrait.loadAvatar(avatarUrl, defaultNick);
        }

    }

    /**
     * Returns an empty string unless there is extra info with a non-empty content key. Otherwise
     * the key is looked up through getResString, and its placeholders are filled from the content
     * parameters by replaceText.
     */
    public CharSequence getContent(IcbuMessageExtraInfo icbuMessageExtraInfo){
        CharSequence content = "";

        if(icbuMessageExtraInfo != null && !TextUtils.isEmpty(icbuMessageExtraInfo.getMessageDisplayInfo().getContentMcmsKey())){
            String contentTemp = getResString(icbuMessageExtraInfo.getMessageDisplayInfo().getContentMcmsKey());
            content = replaceText(contentTemp, icbuMessageExtraInfo.getMessageDisplayInfo().getContentMcmsParams());
        }

        return content;
    }

    /**
     * Uses the biz type from the message's extra info when present, otherwise the inherited value.
     */
    @Override
    public long getMessageBizType() {
        IcbuMessageExtraInfo icbuMessageExtraInfo = getExtraInfo();
        if (icbuMessageExtraInfo != null) {
            return icbuMessageExtraInfo.getBasicMessageInfo().getBizType();
        }
        return super.getMessageBizType();
    }
}
