package com.alibaba.icbu.cloudmeeting.base;

import androidx.annotation.Nullable;

import java.util.TimeZone;

/**
 * The dialog in which the user chooses a video call, a voice call or scheduling one.
 */
public interface IVideoVoiceChooseDialog {

    void setAvatar(String avatarUrl, String nickName);

    void setTargetAliId(String targetAliId, @Nullable String chatToken);

    void setTargetTimeZone(TimeZone timeZone);

    void setOnDialogClickListener(OnDialogClickListener onDialogClickListener);

    void showDialog();

    interface OnDialogClickListener {

        /**
         * @return true when the click was handled and the dialog may close
         */
        boolean onVideoClick();

        boolean onVoiceClick();

        boolean onScheduleClick();

        void onVideoVoiceChooseClickCancel();
    }
}
