package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.util.AudioFunc;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.AudioHelper;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceChattingItem extends ContactsChattingItem {

    private boolean isDragging = false;

    public VoiceChattingItem(Context context, ImMessage msg, int type, PresenterChat presenter, PageTrackInfo pageTrackInfo, final boolean isSend) {
        super(context, msg, type, presenter, pageTrackInfo, isSend);
    }

    @Override
    public long getMessageBizType() {
        return 4L;
    }

    @Override
    public void onBindView(View convertView, final ImMessage message, final boolean isSend) {

        final VoiceChattingType.VoiceItemHolder holder = (VoiceChattingType.VoiceItemHolder) convertView.getTag();
        setItemAppearance(holder, isSend);

        // 未读语音点
        if (isSend) {
            holder.voiceUnread.setVisibility(View.GONE);
        } else {
            // 历史消息不显示红点
            if (mChatContext != null && mChatContext.isHistory()) {
                holder.voiceUnread.setVisibility(View.GONE);
            } else {
                if (message.getReadStatus() == ImMessage.ReadStatus._READ || message.getSelfReadStatus() == ImMessage.ReadStatus._READ){
                    holder.voiceUnread.setVisibility(View.GONE);
                }else {
                    holder.voiceUnread.setVisibility(View.VISIBLE);
                    holder.voiceUnread.setImageResource(R.drawable.shape_audio_not_read);
                }
            }
        }
        // 根据未读红点的显示状态，调整音频文件长度的右外边距
        View voiceLength = holder.voiceLength;
        ViewGroup.LayoutParams lp = voiceLength.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).setMarginEnd(holder.voiceUnread
                    .getVisibility() == View.GONE ? DensityUtil.dip2px(
                    getContext(), 12) : DensityUtil.dip2px(getContext(),
                    26));
            voiceLength.setLayoutParams(lp);
        }

        final ImAudioMessageElement audioMsg = (ImAudioMessageElement) message.getMessageElement();

        int textColor = isSend ? getSendTextColor() : getReceiveTextColor();
        AudioHelper.getInstance().bindAudioState(holder.voiceIcon, message, textColor);

        holder.voiceProgress.setProgress(0);
        holder.voiceProgress.setMax(audioMsg.getDuration() * 1000);
        holder.voiceLength.setText(DateUtils.formatElapsedTime(audioMsg.getDuration()));

        // 根据语音消息的长度来调整Item宽度
        ViewGroup.LayoutParams containerLp = holder.voiceContent.getLayoutParams();
        int itemMinWidth = DensityUtil.dip2px(mContext, 170);
        int itemMaxWidth = DensityUtil.dip2px(mContext, 220);
        int itemDiffWidth = itemMaxWidth - itemMinWidth;
        int lpWidth = itemMinWidth;
        if (audioMsg.getDuration() >= 0) {
            if (audioMsg.getDuration() > 60) {
                lpWidth = itemMaxWidth;
            } else {
                float ratio = audioMsg.getDuration() / 60.0f;
                lpWidth = (int) (itemMinWidth + ratio * itemDiffWidth);
            }
        }
        containerLp.width = lpWidth;
        holder.voiceContent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View view) {
                // View 脱离窗口时停止播放
                AudioHelper.getInstance().stopPlay();
            }
        });

        holder.voiceIcon.setOnClickListener((v) -> {
            if (holder.voiceUnread.getVisibility() == View.VISIBLE) {
                holder.voiceUnread.setVisibility(View.GONE);
                // 点击播放的时候标记为已读
                markMsgReadStatus();
            }

            // 播放语音
            AudioHelper.getInstance().playAudioMessage(holder.voiceIcon, mMessage, isSend, textColor, new AudioFunc.OnPlayUpdateListener() {
                @Override
                public void onPlayerStart(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onPlayerResume(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onPlayerStop(MediaPlayer mediaPlayer, int position) {
                    holder.voiceProgress.setProgress(0);
                }

                @Override
                public void onPlayerPause(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onPlayerUpdate(MediaPlayer mediaPlayer, int position) {
                    if (!isDragging) {
                        holder.voiceProgress.setProgress(position);
                    }
                }

                @Override
                public void onPlayError(MediaPlayer mediaPlayer) {
                    ImTrackUtils.loadMsgResourceErrorTrack(4, mMessage, "audio", 0L, 0.0, audioMsg.getAudioPath(), "", "播放失败");
                }
            });
            trackMCMessageClick();
        });

        holder.voiceProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 点击拖动
                AudioHelper.getInstance().seekTo(message, seekBar.getProgress());
                isDragging = false;
            }
        });
        // 仅卖家版支持长按菜单
        if (ImUtils.sellerApp()) {
            holder.voiceContent.setOnLongClickListener(v -> {
                List<ChatMessageMenuItem> menuItems = new ArrayList<>();
                if (supportRecall()){
                    menuItems.add(ChatMessageMenuItem.RECALL);
                }
                if (supportDelete()){
                    menuItems.add(ChatMessageMenuItem.DELETE);
                }
                if (supportRiskReport()){
                    menuItems.add(ChatMessageMenuItem.RISK_REPORT);
                }
                showMenuDialog(menuItems);
                return true;
            });
        }
    }

    private void showMenuDialog(List<ChatMessageMenuItem> menuItems){
        if (menuItems.isEmpty()){
            return;
        }
        ContextMenuDialog menu = new ChatMessageMenuDialog(mContext, menuItems);
        menu.setOnItemClickListener((parent, view, position, id) -> {
            ChatMessageMenuItem selectedItem = menuItems.get(position);
            if (ChatMessageMenuItem.RECALL == selectedItem){
                recall();
            }else if (ChatMessageMenuItem.DELETE == selectedItem){
                deleteMessage();
            }else if (ChatMessageMenuItem.RISK_REPORT == selectedItem){
                riskReportMessage();
            }
        });
        menu.show();
    }

    private void setItemAppearance(VoiceChattingType.VoiceItemHolder holder, boolean isSend) {
        int textColor = isSend ? getSendTextColor() : getReceiveTextColor();
        holder.voiceIcon.setImageResource(R.drawable.ic_voice_play);
        holder.voiceIcon.setImageTintList(ColorStateList.valueOf(textColor));
        holder.voiceLength.setTextColor(textColor);
        holder.voiceProgress.setThumbTintList(ColorStateList.valueOf(textColor));
        holder.voiceProgress.setProgressBackgroundTintList(ColorStateList.valueOf(isSend ? textColor : ContextCompat.getColor(getContext(), R.color.bg_chat_voice_progress)));
        holder.voiceProgress.setProgressTintList(ColorStateList.valueOf(isSend ? ContextCompat.getColor(getContext(), R.color.bg_chat_voice_progress) : textColor));
    }

    @Override
    public boolean autoMarkReaded() {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

    }
}
