/*
 * Binds an ICBU system message: localized text from the ext data's content key, a guarantee icon
 * for bizType 12 or 14, and an action button driven by the chat event's bizId. Tapping the button
 * sends the bizId and message id to the presenter's refuseTA and records a click. A bizId of -1
 * replaces the whole text with a fixed tip string. Show tracking runs on every bind.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

public class IcbuSystemMessageChattingItem extends AbsIcbuChattingItem {

    /**
     * One listener serves every bind; it reads the bizId from the button's tag, which bindToView
     * sets just before attaching it. The click is tracked even when refuseTA is skipped because
     * the presenter, the message or its id is missing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenterChat != null && mMessage != null && !TextUtils.isEmpty(mMessage.getId())) {
                mPresenterChat.refuseTA((Long) v.getTag(), mMessage.getId());
            }

            trackMCMessageClick();

        }
    };

    public IcbuSystemMessageChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(View view) {
        final IcbuSystemMessageChattingType.ViewHolder holder = (IcbuSystemMessageChattingType.ViewHolder) view.getTag();
        final IcbuExtData icbuExtData = getIcbuExtData();


        //首选获取文本
        CharSequence content = null;
        // Without ext data or a content key, content stays null and the fallback below takes the
        // raw message content.
        if (icbuExtData != null && !TextUtils.isEmpty(icbuExtData.contentMcmsKey)) {
            content = replaceText(getResString(icbuExtData.contentMcmsKey), icbuExtData.contentMcmsParams);
        }

        //如果 McmdKey获取不到, 则 使用默认值
        if (TextUtils.isEmpty(content) || (icbuExtData != null && content.equals(icbuExtData.contentMcmsKey))) {
            content = mMessage.getMessageElement().content();
        }

        //拼接文本

        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (icbuExtData != null && icbuExtData.chatEvent != null) {
            //如果是担保消息则添加担保图标
            if (12 == icbuExtData.chatEvent.bizType || 14 == icbuExtData.chatEvent.bizType) {
                // The two spaces give the guarantee ImageSpan one character to cover and a gap
                // before the text.
                sb.append("  ");
                ImageSpan colorSpan = new ImageSpan(mContext, R.drawable.ic_communication_guarantee, DynamicDrawableSpan.ALIGN_BOTTOM);
                sb.setSpan(colorSpan,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            String action = "";
            if ( icbuExtData.actions != null && icbuExtData.actions.size() > 0 ) {
                // Only the first action is considered, whatever its type. An untranslated label
                // becomes empty, so a shown button may carry no text.
                IcbuExtData.Action act = icbuExtData.actions.get(0);
                if (act != null) {
                    action = getResString(act.actionMcmsKey);
                    if (TextUtils.isEmpty(action) || action.equals(act.actionMcmsKey)) {
                        // 没有翻译的不显示
                        action = "";
                    }
                }
            }
            //根据 bizId 决定是否显示按钮
            if (icbuExtData.chatEvent.bizId == 1) {
                // bizId 1 and 2 are handled identically: the button is shown and tagged with the
                // bizId for mClickListener.
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setText(action);
                holder.action.setTag(icbuExtData.chatEvent.bizId);
                holder.action.setOnClickListener(mClickListener);
            } else if (icbuExtData.chatEvent.bizId == 2) {
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setTag(icbuExtData.chatEvent.bizId);
                holder.action.setOnClickListener(mClickListener);
                holder.action.setText(action);
            } else if (icbuExtData.chatEvent.bizId == -1) {
                // Clearing drops any guarantee icon added above, and the emptied content makes the
                // final append add nothing, so only the tip remains.
                sb.clear();
                sb.append(mContext.getString(R.string.chat_guarantee_has_reported_tips));
                holder.action.setVisibility(View.GONE);
                content = "";
            } else {
                // Any other bizId hides the button.
                holder.action.setVisibility(View.GONE);
            }
        } else {
            holder.action.setVisibility(View.GONE);
        }
        sb.append(content);
        holder.message.setText(sb);
        trackMCMessageShow(view);
    }

    @Override
    protected int getMessageBizType() {
        // Reports the chat event's bizType, or 0 when there is no ext data or no chat event.
        IcbuExtData ext = getIcbuExtData();
        if (ext != null && ext.chatEvent != null) {
            return ext.chatEvent.bizType;
        }
        return 0;
    }
}
