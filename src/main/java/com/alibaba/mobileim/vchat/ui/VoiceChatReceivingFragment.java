/*
 * Shows the incoming voice-call screen. It reads the caller's nickname and avatar URL from the
 * host activity's intent, loads the avatar after a short delay, and schedules a looping ringtone
 * and a 60-second answer timeout on one Handler. Accepting calls the host's accept-and-join, after
 * a yes/no dialog when the connection type is wap or net. Answering no sends a reject message and
 * finishes the host. stopReceivingPlayer stops the ringtone and cancels both pending tasks, and it
 * runs on accept, on reject, on timeout and in onDestroy.
 */
package com.alibaba.mobileim.vchat.ui;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.vchat.presenter.VideoChatPresenter;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

@Deprecated
public class VoiceChatReceivingFragment extends Fragment {
    private static final String TAG = "VoiceChatReceivingFragment";

    private TUrlImageView mCallingHeadIv;
    private TUrlImageView mCallingHeadBgIv;
    private MediaPlayer mMediaPlayer;
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment.
     * The avatar, ringtone and timeout tasks all run on that thread and touch views and the player
     * there.
     */
    private Handler mHandler = new Handler();
    /**
     * Filled in initVideoReceivingView and used only to scale the avatar corner radius: mDensity *
     * 4 turns 4 dp into pixels, so a density of 3.0 gives 12 px.
     */
    private float mDensity;

    /**
     * Takes no arguments: the fragment reads nickname, avatar URL and call ids straight from the
     * host activity's intent, not from fragment arguments.
     */
    public static VoiceChatReceivingFragment createInstance() {
        VoiceChatReceivingFragment fragment = new VoiceChatReceivingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.aliwx_voice_chat_receiving_layout, container, false);
        initVideoReceivingView(v);
        return v;
    }

    private void initVideoReceivingView(View rootView){
        mDensity = getResources().getDisplayMetrics().density;
        mCallingHeadIv = (TUrlImageView) rootView.findViewById(R.id.calling_head_iv);
        mCallingHeadBgIv = (TUrlImageView) rootView.findViewById(R.id.calling_head_bg_iv);
        TextView callerNameTv = (TextView) rootView.findViewById(R.id.caller_name_tv);
        callerNameTv.setText(getActivity().getIntent().getStringExtra("VideoChatNick"));
        final String avatarUrl = getActivity().getIntent().getStringExtra("VideoChatAvatarUrl");
        // When the avatar extra is null or empty, nothing is posted and both image views keep
        // whatever the layout shows.
        if(!TextUtils.isEmpty(avatarUrl)){
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    // The task fires 800 ms later, when the screen may already be closing, so it
                    // rechecks the activity before touching the views.
                    if(getActivity()!=null && !getActivity().isFinishing()){
                        mCallingHeadIv.setPlaceHoldImageResId(R.drawable.aliwx_head_default);
                        mCallingHeadIv.setErrorImageResId(R.drawable.aliwx_head_default);
                        PhenixOptions phenixOption = new PhenixOptions().bitmapProcessors(new RoundedCornersBitmapProcessor(0,0,(int)(mDensity * 4),0));
                        mCallingHeadIv.setPhenixOptions(phenixOption);
                        mCallingHeadIv.setImageUrl(avatarUrl);

                        // The background view loads the same URL through a blur processor. Unlike
                        // the foreground view, it sets only an error image and no placeholder.
                        phenixOption = new PhenixOptions().bitmapProcessors(new BlurBitmapProcessor(SysUtil.getApplication(), 25, 4));
                        mCallingHeadBgIv.setPhenixOptions(phenixOption);
                        mCallingHeadBgIv.setErrorImageResId(R.drawable.aliwx_head_default);
                        mCallingHeadBgIv.setImageUrl(avatarUrl);
                    }
                }
            }, 800);
        }

        //接听按钮
        rootView.findViewById(R.id.voice_chat_accept_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final WXType.WXCommuType commuType = HttpChannel
                        .getInstance().getCommuType();
                // Only wap and net connection types ask for confirmation first; every other type
                // joins at once in the else branch.
                if (commuType == WXType.WXCommuType.commu_wap
                        || commuType == WXType.WXCommuType.commu_net) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Because the dialog is not cancelable, it can only close through yes or no,
                    // and both buttons end in stopReceivingPlayer.
                    builder.setMessage(getString(R.string.aliwx_confirm_by_not_wifi))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.aliyw_common_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //接受并跳转到通话界面
                                    getVoiceActivity().handleAcceptAndJoin();
                                    dialog.cancel();
                                    stopReceivingPlayer();
                                }
                            })
                            .setNegativeButton(getString(R.string.aliyw_common_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    //拒绝通话
                                    handleReject();
                                    // handleReject runs before handleFinish because it reads the
                                    // call ids from the activity's intent. That intent must still
                                    // be reachable when it runs.
                                    if (getVoiceActivity() != null)
                                        getVoiceActivity().handleFinish();
                                    stopReceivingPlayer();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }else{
                    getVoiceActivity().handleAcceptAndJoin();
                    stopReceivingPlayer();
                }
            }
        });
        // The ringtone starts 1.5 s after the view is built and the timeout fires after 60 000 ms.
        // If the call is accepted within the first 1.5 s, stopReceivingPlayer removes the pending
        // ringtone task, so the ringtone never plays.
        mHandler.postDelayed(mStartCallMediaPlayer, 1500);//启动来电铃声Task
        mHandler.postDelayed(receiveNoResponseTimeout, 60 * 1000);//启动连接等待超时Task
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity type.
     */
    private VoiceChatActivity getVoiceActivity(){
        FragmentActivity activity = getActivity();
        if(activity instanceof VoiceChatActivity){
            return (VoiceChatActivity)activity;
        }else{
            return null;
        }
    }


    /**
     * MediaPlayer.create can return null, and then nothing plays. If it throws, the field is
     * cleared so stopReceivingPlayer skips the player.
     */
    private Runnable mStartCallMediaPlayer = new Runnable() {

        @Override
        public void run() {
            if(getActivity() == null|| getActivity().isFinishing()){
                return;
            }

            try {
                mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.aliwx_video_chat_receiving);
                if(mMediaPlayer!=null) {
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();
                }
            } catch (Throwable e) {
                mMediaPlayer = null;
                e.printStackTrace();
            }
        }
    };

    /**
     * Stops and then releases the player, catching any throwable so that removing the callbacks
     * below always happens. The field keeps its reference after release, so a later call, such as
     * onDestroy after an accept, ends in the catch and still removes the callbacks.
     */
    public void stopReceivingPlayer(){
        try {
            if(mMediaPlayer != null){
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mHandler.removeCallbacks(mStartCallMediaPlayer);
        mHandler.removeCallbacks(receiveNoResponseTimeout);

    }

    /**
     * Sends the channel id and target id extras to the presenter. This needs an attached fragment,
     * because getActivity() is dereferenced directly.
     */
    public void handleReject(){
        String uid = getActivity().getIntent()
                .getStringExtra("EXTRA_CHANNEL_ID");
        String targetId = getActivity().getIntent()
                .getStringExtra("EXTRA_TARGET_ID");
        VideoChatPresenter.getInstance().sendVoiceChatRejectMsg(uid, targetId);
    }

    /**
     * If nobody answers within 60 s, it stops the ringtone and asks the host to show the
     * answer_timeout text and finish.
     */
    private Runnable receiveNoResponseTimeout = new Runnable() {

        @Override
        public void run() {
            if(getActivity() == null|| getActivity().isFinishing()){
                return;
            }
            stopReceivingPlayer();
            getVoiceActivity().showNotificationAndFinish(getString(R.string.answer_timeout));
        }
    };

    @Override
    public void onDestroy() {
        // Cancels pending tasks before the fragment goes away, so neither the ringtone nor the
        // timeout can fire against a destroyed fragment.
        mHandler.removeCallbacks(mStartCallMediaPlayer);
        stopReceivingPlayer();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The "use handset to answer" hint appears only when the host is VoiceChatActivity.
        if(getVoiceActivity()!=null) {
            getVoiceActivity().showNotification(getString(R.string.aliyw_videochat_use_hand_set_to_answer));
        }
        super.onActivityCreated(savedInstanceState);
    }
}
