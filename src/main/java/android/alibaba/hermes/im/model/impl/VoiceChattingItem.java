/*
 * Shows a voice message as a bubble with a duration label, a play icon and an unread dot, and
 * scales the bubble width with the clip length. onBindView styles the bubble by direction and
 * flips the icon and label to opposite sides. Tapping marks the message read the first time and
 * plays the clip through the AudioHelper singleton. Outside the buyer app, a long press opens a
 * menu to delete the message and, when supportRecall allows it, to recall it.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.util.AudioHelper;
import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.R;
import android.alibaba.hermes.im.model.impl.VoiceChattingType;

public class VoiceChattingItem extends ContactsChattingItem {
    private final int maxWidth;

    private final int minWidth;

    public VoiceChattingItem(Context context, final ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean send) {
        super(context, message, type, presenterChat, pageTrackInfo, send);
        // Upper bound for the bubble width: the screen width less 130dp. On a 1080px screen at
        // density 3 this is 690px, and minWidth becomes 240px.
        maxWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 130);
        minWidth = DensityUtil.dip2px(context, 80);
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // long press is handled by the listener on the voice content view
    }

    @Override
    public boolean autoMarkReaded() {
        //将在新的方法中阅读
        return false;
    }

    @Override
    protected int getContentBg(boolean send) {
        // Returns -1 because onBindView sets the bubble background itself, using blue when sent
        // and grey when received.
        return -1;
    }

    @Override
    protected int getMessageBizType() {
        return 4;
    }

    @Override
    public void onBindView(View view, final ImMessage message, final boolean send) {
        // The holder comes from VoiceChattingType.onCreateView through the view tag.
        final VoiceChattingType.VoiceItemHolder holder = (VoiceChattingType.VoiceItemHolder) view.getTag();
        if (send) {
            holder.voiceContent.setBackgroundResource(R.drawable.chat_content_blue);
            holder.voiceLength.setTextColor(colorWhite);
            holder.voiceLength.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Sent messages never show the unread dot.
            holder.voiceUnread.setVisibility(View.GONE);
        } else {
            holder.voiceContent.setBackgroundResource(R.drawable.chat_content_grey);
            holder.voiceLength.setTextColor(colorGrey);
            holder.voiceLength.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // In a history context the dot stays hidden whatever the read status is.
            if (mChatContext != null && mChatContext.isHistory()) {
                holder.voiceUnread.setVisibility(View.GONE);
            } else if (mMessage.getReadStatus() == ImMessage.ReadStatus._UNREAD) {
                holder.voiceUnread.setVisibility(View.VISIBLE);
                holder.voiceUnread.setImageResource(R.drawable.shape_audio_not_read);
            } else {
                holder.voiceUnread.setVisibility(View.GONE);
            }
        }

        // The cast assumes an audio element; any other element type would throw here.
        ImAudioMessageElement element = (ImAudioMessageElement) message.getMessageElement();

        // Done on every bind so that a reused view shows this message's audio state rather than
        // the state of a previous message.
        AudioHelper.getInstance().bindAudioState(holder.voiceIcon, mMessage, send);

        // Shows the duration followed by a double-quote mark, so 12 reads as 12".
        holder.voiceLength.setText(element.getDuration() + "\"");

        RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) holder.voiceLength.getLayoutParams();
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) holder.voiceIcon.getLayoutParams();

        if (send) {
            // A value of 0 removes the rule and 1 sets it. A sent bubble pins the icon to the
            // right edge, and a received bubble pins the label there instead.
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        } else {
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }

        // Setting the params again requests a new layout, so the changed alignment rules take
        // effect.
        holder.voiceLength.setLayoutParams(textLayoutParams);
        holder.voiceIcon.setLayoutParams(imageLayoutParams);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.voiceContent.getLayoutParams();
        // Linear in duration with integer maths. Using 690 and 240, a 30-second clip gives 450 *
        // 30 / 60 + 240 = 465px, 0 seconds gives 240px, and 60 seconds reaches 690px.
        lp.width = (maxWidth - minWidth) * element.getDuration() / 60 + minWidth;

        holder.voiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot's visibility serves as the unread marker. Hiding it after
                // markMsgReadStatus means later taps only play the clip.
                if (holder.voiceUnread.getVisibility() == View.VISIBLE) {
                    markMsgReadStatus();
                    holder.voiceUnread.setVisibility(View.GONE);
                }
                AudioHelper.getInstance().playAudioMessage(holder.voiceIcon, mMessage, send);
                trackMCMessageClick();
            }
        });
        // In the buyer app no long-press listener is set, so this bubble gets no delete or recall
        // menu there.
        if (!ImContextFactory.buyerApp()) {
            holder.voiceContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActionMenuUtils.Builder builder = ActionMenuUtils.start();
                    builder.addAction(mContext.getString(R.string.aliwx_del_message), () -> {
                        // After the delete request, a tracking event records the message id and
                        // its content.
                        ImEngine.with().getImMessageService().deleteMessage(mMessage.getId(), mMessage.getConversationId());
                        TrackMap trackMap = new TrackMap("msgId", mMessage.getId());
                        trackMap.addMap("content", mMessage.getMessageElement().content());
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Delete Message", trackMap);
                    });

                    // The recall entry is added only when supportRecall returns true, so the menu
                    // may offer delete alone.
                    if (supportRecall()) {
                        builder.addAction(mContext.getString(R.string.atm_chat_action_recall), () -> {
                            recall();
                        });
                    }
                    builder.build().showActionMenu(mContext);
                    // Returning true consumes the long press, so the view does not also
                    // treat it as a click on release.
                    return true;
                }
            });
        }


    }
}
