/*
 * Runs the outgoing voice-call waiting screen inside VoiceChatActivity: it shows the nick and
 * avatar from the activity's Intent, wires mute, hands-free and cancel controls to the activity,
 * and loops a waiting sound. Three delayed tasks on one Handler start the sound at 500 ms, show a
 * hint at 30 s, and at 60 s end the call as unanswered through VideoChatPresenter.
 * stopReceivingPlayer releases the player and removes those three tasks, and runs on cancel, on
 * timeout and in onDestroy.
 */
package com.alibaba.mobileim.vchat.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.vchat.presenter.VideoChatPresenter;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

@Deprecated
public class VoiceChatCallingFragment extends Fragment {

    private static final String TAG = "VoiceChatCallingFragment";
    /**
     * Uses the looper of the thread that constructs the fragment; only the three named runnables
     * are ever removed from it.
     */
    private Handler mHandler = new Handler();
    private float mDensity;
    private TUrlImageView mCallingHeadIv;
    private TUrlImageView mCallingHeadBgIv;
    private TextView mVideoChatCustomToastTv;
    /**
     * Holds the looping sound between its start task and stopReceivingPlayer; null before start
     * and after release.
     */
    private MediaPlayer mMediaPlayer;

    public static VoiceChatCallingFragment createInstance() {
        return new VoiceChatCallingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aliwx_voice_chat_calling_layout, container, false);
        initVideoCallingView(view);
        return view;
    }

    private void initVideoCallingView(View view) {
        mDensity = this.getResources().getDisplayMetrics().density;
        mCallingHeadIv = (TUrlImageView) view.findViewById(R.id.calling_head_iv);
        mCallingHeadBgIv = (TUrlImageView) view.findViewById(R.id.calling_head_bg_iv);
        TextView cancelVideoChat = (TextView) view.findViewById(R.id.voice_chat_cancel_tv);
        cancelVideoChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消音视频呼叫
                handleCancelVideoChat();
            }
        });
        mVideoChatCustomToastTv = (TextView) view.findViewById(R.id.video_chat_custom_toast_tv);
        final CheckBox muteBox = (CheckBox) view.findViewById(R.id.action_muter);
        muteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Swaps the icon and forwards the state; outside a VoiceChatActivity only the icon
                // changes.
                if (isChecked) {
                    muteBox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute_pressed, 0, 0);
                } else {
                    muteBox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute, 0, 0);
                }
                VoiceChatActivity voiceChatActivity = getVoiceActivity();
                if (voiceChatActivity != null) {
                    voiceChatActivity.setMutes(isChecked);
                }
            }
        });
        // If the layout leaves the box unchecked, this changes nothing and the listener stays
        // silent.
        muteBox.setChecked(false);
        final CheckBox handFreeBox = (CheckBox) view.findViewById(R.id.action_hand_free);
        handFreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    handFreeBox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_voice_chat_handfree_pressed, 0, 0);
                } else {
                    handFreeBox.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_voice_chat_handfree, 0, 0);
                }
                VoiceChatActivity voiceChatActivity = getVoiceActivity();
                if (voiceChatActivity != null) {
                    voiceChatActivity.setHandFree(isChecked);
                }
            }
        });
        handFreeBox.setChecked(false);

        // Missing or empty extras leave the layout's default avatar and name.
        String url = this.getActivity().getIntent().getStringExtra("VideoChatAvatarUrl");
        final String avatarUrl = url;
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Loading waits 800 ms and is skipped if the activity is gone or finishing by then.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    mCallingHeadIv.setPlaceHoldImageResId(R.drawable.aliwx_head_default);
                    mCallingHeadIv.setErrorImageResId(R.drawable.aliwx_head_default);
                    // The corner processor gets 4 dp in pixels, 12 at density 3; the background
                    // copy is blurred and also falls back to the default head image.
                    mCallingHeadIv.setPhenixOptions(new PhenixOptions().bitmapProcessors(
                            new RoundedCornersBitmapProcessor(0, 0, (int) (4.0f * mDensity), 0)));
                    mCallingHeadIv.setImageUrl(avatarUrl);
                    mCallingHeadBgIv.setPhenixOptions(new PhenixOptions().bitmapProcessors(
                            new BlurBitmapProcessor(SysUtil.getApplication(), 20, 2)));
                    mCallingHeadBgIv.setErrorImageResId(R.drawable.aliwx_head_default);
                    mCallingHeadBgIv.setImageUrl(avatarUrl);
                }
            }, 800);
        }
        String nickName = this.getActivity().getIntent().getStringExtra("VideoChatNick");
        if (!TextUtils.isEmpty(nickName)) {
            TextView receiverNameTv = (TextView) view.findViewById(R.id.receiver_name_tv);
            receiverNameTv.setText(nickName);
        }
        // If stopReceivingPlayer runs before these fire, none of them runs.
        mHandler.postDelayed(mStartCallMediaPlayer, 500);
        mHandler.postDelayed(noResponseTimeout, 60 * 1000);
        mHandler.postDelayed(oneMinitueTimeout, 30 * 1000);
    }

    /**
     * 等待对方接听的音频，本人正在拨打的音频
     */
    private Runnable mStartCallMediaPlayer = new Runnable() {
        @Override
        public void run() {
            // Skipped while closing, so no player is created for a finishing screen.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            try {
                // MediaPlayer.create returns null when it cannot prepare the resource, hence the
                // check; a thrown error also leaves mMediaPlayer null.
                mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.aliwx_video_chat_receiving);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();

                }
            } catch (Throwable e) {
                mMediaPlayer = null;
                e.printStackTrace();
            }

        }
    };

    private Runnable noResponseTimeout = new Runnable() {
        @Override
        public void run() {
            // Uses getVoiceActivity, so it does nothing under any other host.
            if (getVoiceActivity() == null || getActivity().isFinishing()) {
                return;
            }
            String toastStr = SysUtil.getApplication().getString(R.string.aliyw_videochat_the_other_no_answer);
            // Ends the screen with the no-answer text, stops sound and timers, then sends cancel
            // and error messages with the channel and target IDs from the Intent.
            getVoiceActivity().showNotificationAndFinish(toastStr);
            stopReceivingPlayer();
            String channelId = getActivity().getIntent().getStringExtra("EXTRA_CHANNEL_ID");
            String targetId = getActivity().getIntent().getStringExtra("EXTRA_TARGET_ID");
            VideoChatPresenter.getInstance().sendVoiceChatCancelMsg(channelId, getString(R.string.video_chat_canceled_by_peer), targetId);
            VideoChatPresenter.getInstance().sendVoiceChatErrorMsg(getString(R.string.aliyw_videochat_the_other_no_answer), channelId, targetId);
        }
    };

    private Runnable oneMinitueTimeout = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The 2 s hide task is not among the removed runnables, so it checks the activity
            // itself.
            mVideoChatCustomToastTv.setText(SysUtil.getApplication().getString(R.string.aliyw_videochat_iPhone_not_side));
            mVideoChatCustomToastTv.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    mVideoChatCustomToastTv.setVisibility(View.GONE);
                }
            }, 2000);
        }
    };

    /**
     * Asks the activity to send its cancel message and finish, then stops sound and timers even
     * when the host is another activity.
     */
    private void handleCancelVideoChat() {
        VoiceChatActivity voiceChatActivity = getVoiceActivity();
        if (voiceChatActivity != null) {
            voiceChatActivity.sendCancelMsg();
            voiceChatActivity.handleFinish();
        }
        stopReceivingPlayer();
    }

    /**
     * Can run repeatedly: after the first call the player is null and removing absent callbacks
     * does nothing.
     */
    public void stopReceivingPlayer() {
        try {
            if (mMediaPlayer != null) {
                // Stops only while playing, then releases; errors are printed and the callbacks
                // below are still removed.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mHandler.removeCallbacks(mStartCallMediaPlayer);
        mHandler.removeCallbacks(noResponseTimeout);
        mHandler.removeCallbacks(oneMinitueTimeout);
    }

    /**
     * Returns null when detached or hosted by another activity; every caller checks for that.
     */
    private VoiceChatActivity getVoiceActivity() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof VoiceChatActivity) {
            return (VoiceChatActivity) activity;
        }
        return null;
    }


    @Override
    public void onDestroy() {
        // Ensures no sound or timer outlives the fragment.
        stopReceivingPlayer();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Shows the aliyw_videochat_use_hand_set_to_answer string as a notification, only under a
        // VoiceChatActivity.
        if (getVoiceActivity() != null) {
            getVoiceActivity().showNotification(SysUtil.getApplication().getString(R.string.aliyw_videochat_use_hand_set_to_answer));
        }
        super.onActivityCreated(savedInstanceState);
    }
}
