/*
 * Shows the voice call screen's controls and peer details: mute, hands-free, switch to window
 * mode, hang up, avatar, nick and elapsed time. Channel, target, avatar URL and nick are read from
 * the hosting activity's intent. Toggles update VChatEngineManager directly. The switch and
 * hang-up buttons delegate to VoiceChatActivity, and only when that is the host. The fragment
 * registers itself for engine time updates. A message label is shown for two seconds after each
 * toggle during a call.
 */
package com.alibaba.mobileim.vchat.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.presenter.VideoTimeUpdateListener;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

@Deprecated
public class VoiceChatMainFragment extends Fragment implements VideoTimeUpdateListener {

    private static final String TAG = "VoiceChatMainFragment";
    /**
     * Argument key: when true, the mute, hands-free and hang-up buttons start hidden until
     * showAnimationButton reveals them.
     */
    public static final String HIDE_ACTION_BUTTON = "HideActionButton";

    private CheckBox muter;
    private CheckBox actionHandFree;
    private View mActionScreeenSwitcher; //视频窗口聊天行为
    private View mActionHangupLayout;
    private float mDensity;

    private TextView mVideoChatCustomToastTv; //提示框
    private TextView mDuration;  //时间显示

    private String channelId; //当前聊天 id
    private String mTargetUid; //对方 userid

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the fragment. hideCustomToast skips the change if the activity is gone or finishing.
     */
    private Handler mHandler = new Handler();
    private Runnable hideCustomToast = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (mVideoChatCustomToastTv != null) {
                mVideoChatCustomToastTv.setVisibility(View.GONE);
            }
        }
    };


    public VoiceChatMainFragment() {
        // Required empty public constructor
    }

    /**
     * 创建mainfragment实例
     *
     * @return VoiceChatMainFragment 实例
     */
    public static VoiceChatMainFragment newInstance() {
        VoiceChatMainFragment fragment = new VoiceChatMainFragment();
        return fragment;
    }

    /**
     * 创建mainfragment实例
     *
     * @param bundle 传递给 mainfragment 的参数
     * @return VoiceChatMainFragment 实例
     */
    public static VoiceChatMainFragment newInstance(Bundle bundle) {
        // The bundle may carry HIDE_ACTION_BUTTON. The no-argument overload leaves getArguments()
        // null, so every button stays visible.
        VoiceChatMainFragment fragment = new VoiceChatMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aliwx_voice_chat_main_action_layout, container,false);
        mDensity = getResources().getDisplayMetrics().density;

        // Reading the host's intent here requires the fragment to be attached. The target id is
        // shortened only when present, because AccountUtils is not given null.
        channelId = getActivity().getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        mTargetUid = getActivity().getIntent().getStringExtra("EXTRA_TARGET_ID");
        if (mTargetUid != null) {
            mTargetUid = AccountUtils.getShortUserID(mTargetUid);
        }
        initVideoViews(view);
        return view;
    }


    /**
     * Wires each control and fills the avatar, blurred background and nick. It finishes by
     * registering for duration updates, which feed mDuration.
     */
    void initVideoViews(View view) {

        muter = (CheckBox) view.findViewById(R.id.action_muter);
        muter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The icon follows the checked state on every change, and the engine is updated
                // unconditionally. The message appears only while isCalling() is true.
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute_pressed, 0, 0);
                    if (isCalling()){
                        showCustomToast(SysUtil.getApplication().getResources().
                                getString(R.string.aliyw_videochat_silence));
                    }
                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute, 0, 0);
                    if (isCalling()){
                        showCustomToast(SysUtil.getApplication().getResources().
                                getString(R.string.aliyw_videochat_cancel_silence));
                    }
                }
                boolean muted = isChecked;

                VChatEngineManager.getInstance().setVoiceMuter(muted);
            }
        });

        actionHandFree = (CheckBox) view.findViewById(R.id.action_hand_free);
        actionHandFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_voice_chat_handfree_pressed, 0, 0);
                    if (isCalling()){
                        showCustomToast(SysUtil.getApplication().getString(
                                R.string.aliyw_videochat_open_hands_free));
                    }
                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_voice_chat_handfree, 0, 0);
                    if (isCalling()){
                        showCustomToast(SysUtil.getApplication().getString(
                                R.string.aliyw_videochat_close_hands_free));
                    }
                }

                VChatEngineManager.getInstance().setVoiceHandFree(isChecked);
            }
        });

        mActionScreeenSwitcher = view.findViewById(R.id.action_screeen_switcher);
        mActionScreeenSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentActivity fragmentActivity = getActivity();
                // The instanceof check makes the button a no-op when the host is not
                // VoiceChatActivity. The same applies to hang-up.
                if(fragmentActivity instanceof VoiceChatActivity){

                    ((VoiceChatActivity)fragmentActivity).handleSwitchScreen();

                }
            }
        });
        // Hidden only when a custom operation exists and disables window mode. With no operation
        // registered the switcher stays visible.
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if (videoChatCustomOperation != null && !videoChatCustomOperation.enableVideoWindowModel()){
            mActionScreeenSwitcher.setVisibility(View.GONE);
        }


        mActionHangupLayout = view.findViewById(R.id.action_hangup_layout);
        mActionHangupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentActivity fragmentActivity = getActivity();
                if(fragmentActivity instanceof VoiceChatActivity){

                    VoiceChatActivity voiceChatActivity = (VoiceChatActivity) fragmentActivity;
                    // The finish notification is requested before the activity handles the hang-up
                    // itself.
                    voiceChatActivity.showNotificationAndFinish(SysUtil.getApplication().getString(R.string.audio_chat_finish));
                    voiceChatActivity.handleHangup();

                }
            }
        });

        if (getArguments() != null && getArguments().getBoolean(HIDE_ACTION_BUTTON, false)) {
            muter.setVisibility(View.GONE);
            actionHandFree.setVisibility(View.GONE);
            mActionHangupLayout.setVisibility(View.GONE);
        }

        mDuration = (TextView) view.findViewById(R.id.stat_time);
        mVideoChatCustomToastTv = (TextView) view.findViewById(R.id.video_chat_custom_toast_tv);
        TUrlImageView headBgView = (TUrlImageView) view.findViewById(R.id.head_bg_iv);
        String avatarUrl = getActivity().getIntent().getStringExtra("VideoChatAvatarUrl");
        TUrlImageView headView = (TUrlImageView)view.findViewById(R.id.head_iv);
        headView.setPlaceHoldImageResId(R.drawable.aliwx_head_default);
        headView.setErrorImageResId(R.drawable.aliwx_head_default);
        PhenixOptions headViewPhenixOptions = new PhenixOptions();
        // The avatar gets 4 dp rounded corners, and the same URL is loaded blurred as the
        // background. The default head image covers loading and error states.
        headView.setPhenixOptions(headViewPhenixOptions.bitmapProcessors(new RoundedCornersBitmapProcessor(
                0, 0, (int)(4 * mDensity), 0)));
        headView.setImageUrl(avatarUrl);

        PhenixOptions headBgPhenixOptions = new PhenixOptions();
        headBgView.setPhenixOptions(headBgPhenixOptions.bitmapProcessors(new BlurBitmapProcessor(SysUtil.getApplication(), 25, 4)));
        headBgView.setErrorImageResId(R.drawable.aliwx_head_default);
        headBgView.setImageUrl(avatarUrl);

        String nick = getActivity().getIntent().getStringExtra("VideoChatNick");
        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        nameTv.setText(nick);
        VChatEngineManager.getInstance().setVideoTimeUpdateListener(this);
    }



    /**
     * Lets the activity run its own setup first, then copies its mute and hands-free state into
     * the checkboxes. setChecked fires the listeners when the state differs, which pushes that
     * state to the engine and may show a message.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();
        if (activity instanceof VoiceChatActivity) {
            VoiceChatActivity voiceChatActivity = (VoiceChatActivity) activity;
            voiceChatActivity.handleOnActivityCreated();
            muter.setChecked(voiceChatActivity.isMutes());
            actionHandFree.setChecked(voiceChatActivity.isHandFree());
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void hideVideoActionView(){
        mActionScreeenSwitcher.setVisibility(View.GONE);
    }

    /**
     * Applies the same window-mode rule as initVideoViews rather than always showing the switcher.
     */
    public void showVideoActionView(){
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if (videoChatCustomOperation != null && !videoChatCustomOperation.enableVideoWindowModel()){
            mActionScreeenSwitcher.setVisibility(View.GONE);
        }else{
            mActionScreeenSwitcher.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns false when the host is not VoiceChatActivity, which suppresses the toggle messages.
     */
    public boolean isCalling(){

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof VoiceChatActivity){

            VoiceChatActivity videoChatActivity = (VoiceChatActivity) fragmentActivity;
            return videoChatActivity.isCalling();

        }

        return false;
    }



    /**
     * Same format as the floating window: 59 s shows "00:59", and 3600 s shows "1:00:00".
     */
    @Override
    public void onTimeUpdate(int seconds) {
        if (mDuration != null) {
            if (seconds >= 60 * 60) {
                mDuration.setText(String.format("%d:%02d:%02d", new Object[]{seconds / 3600,
                        seconds % 3600 / 60,
                        seconds % 60}));
            } else {
                mDuration.setText(String.format("%02d:%02d", new Object[]{seconds % 3600 / 60,
                        seconds % 60}));
            }
        }
    }

    /**
     * Removing the pending hide before reposting restarts the two-second timer. Two toggles one
     * second apart keep the label up until two seconds after the second.
     */
    private void showCustomToast(String customToast){
        if (mVideoChatCustomToastTv != null){
            mVideoChatCustomToastTv.setVisibility(View.VISIBLE);
            mVideoChatCustomToastTv.setText(customToast);
            mHandler.removeCallbacks(hideCustomToast);
            mHandler.postDelayed(hideCustomToast, 2000);
        }
    }

    /**
     * Undoes the hiding done for HIDE_ACTION_BUTTON. The null check skips the change before
     * initVideoViews has run.
     */
    public void showAnimationButton() {
        if (muter != null && actionHandFree != null) {
            muter.setVisibility(View.VISIBLE);
            actionHandFree.setVisibility(View.VISIBLE);
            mActionHangupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports false unconditionally; the fragment does no back handling of its own.
     */
    public boolean onBackPressed() {
        return false;
    }
}
