/*
 * Builds and drives the on-screen controls of a video call: the mute, speaker and camera toggles,
 * the beauty slider, the camera and screen switchers, hang-up, the call timer and an item card.
 * onCreateView reads display metrics and intent extras, starts the goods presenter when the custom
 * operation allows the window model, and then wires every view in initVideoViews.
 * onActivityCreated then copies mute, camera and speaker state from the host activity and the
 * engine into the checkboxes. Controls forward their actions to the VChatEngineManager singleton
 * and to the hosting VideoChatActivity. The flags mShowAction, mActionAnimating,
 * mBottomActionOpenState and mInPsMode coordinate the sliding action bar and the beauty panel, and
 * mHandler schedules auto-hide of the bar and of the toast.
 */
package com.alibaba.mobileim.vchat.ui;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomUI;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.presenter.VideoChatGoodsListener;
import com.alibaba.mobileim.vchat.presenter.VideoChatGoodsPresenter;
import com.alibaba.mobileim.vchat.presenter.VideoTimeUpdateListener;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.webrtc.SurfaceViewRenderer;

/**
 * Receives two callbacks: goods updates, which are re-posted to mHandler before any view is
 * touched, and per-second time updates, which set the duration text directly.
 */
@Deprecated
public class VideoChatMainFragment extends Fragment implements VideoChatGoodsListener,VideoTimeUpdateListener {

    private static final String TAG = VideoChatMainFragment.class.getSimpleName();

    private CheckBox cameraEnabler;
    private FrameLayout mLocalViewContainer;
    private SurfaceViewRenderer mSmallVideoView;
    private CheckBox mMuter;
    private CheckBox mSpeaker;
    private View mCameraSwitch;
    private View mActionScreeenSwitcher;
    private View mBottomActionsContainer;
    private View mBottomActionsContainer1;
    private View mBottomActionsContainer2;
    private View mVideoChatGradientTopBg;
    private View mVideoChatGradientBottomBg;
    private View mVideoChatPsLayout;
    private TextView mVideoChatPsPercentTv;
    private TextView mVideoChatCustomToastTv;
    private SeekBar mVideoChatPsSeekbar;
    private View mUserMainViewCover;
    private View mUserLocalViewCover;
    private LinearLayout mRemoteUserContainer1;
    private LinearLayout mRemoteUserContainer2;
    private UserContext mUserContext;
    private TextView mBottomActionHintTv;
    private View mBottomActionHintLayout;
    private ImageView mBottomActionHintIv;

    /**
     * Created with the no-argument constructor, so it runs work on the looper of the thread that
     * builds the fragment; it carries the 5-second auto-hide of the action bar, the 2-second toast
     * hide and the goods card update.
     */
    private Handler mHandler = new Handler();
    private LayoutInflater mLayoutInflater;
    /**
     * True while the beauty panel is open; onBackPressed checks it so a back press closes the
     * panel first.
     */
    private boolean mInPsMode = false;
    private View mHangupView;
    /**
     * Whether the bar counts as shown for the animated toggles; each WithAnimation method runs
     * only from the opposite value and flips it. hideVideoActionView does not change it.
     */
    private boolean mShowAction = true;
    /**
     * Set when a slide starts and cleared only in the end callback of one tracked animator, so
     * taps during the 500 ms slide are dropped.
     */
    private boolean mActionAnimating = false;
    /**
     * Whether the second button row is expanded; it starts false, which matches the downward shift
     * applied at the end of initVideoViews.
     */
    private boolean mBottomActionOpenState = false;
    /**
     * In dp and multiplied by mDensity when used; at density 3 it is 615 px.
     */
    private int mBottomActionAnimationHeight = 205;
    private TextView mDuration;
    private float mDensity;
    private int mSmallAvatorWidth;
    private int mSmallAvatorHeight;
    private boolean mManualCameraCheck = false;
    private String mTargetUid;
    private int heightPixels;
    private int widthPixels;
    private String channelId;
    /**
     * Pixel distance, 95 dp times density, that the expanded row moves; set in initVideoViews
     * before any animation reads it.
     */
    private int mBottomActionOpenStateTranslateHeight;
    private static final int SELECT_MULTI_VIDEO_CHAT_MEMBER = 1;
    private boolean mIsStoped = false;
    private View mGoodsLayout;
    private TUrlImageView mGoodsPicIv;
    private TextView mGoodsNameTv;
    private TextView mGoodsPriceTv;
    private ImageView mGoodsCloseIv;
    /**
     * Flipped by each camera-switch tap that passes the activity's switch-done check; starts as
     * front.
     */
    private boolean localCameraIsFront = true;

    public VideoChatMainFragment() {
    }

    /**
     * Stores the bundle as fragment arguments; onCreateView reads its inputs from the activity
     * intent rather than from these arguments.
     */
    public static VideoChatMainFragment newInstance(Bundle arguments) {
        VideoChatMainFragment videoChatMainFragment = new VideoChatMainFragment();
        videoChatMainFragment.setArguments(arguments);
        return videoChatMainFragment;
    }

    /**
     * Reads screen size and density before inflating anything else, because the small-avatar size
     * and every later pixel offset derive from them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aliwx_new_video_chat_main_action_layout, container, false);
        this.mDensity = this.getResources().getDisplayMetrics().density;
        this.heightPixels = this.getResources().getDisplayMetrics().heightPixels;
        this.widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        this.mLayoutInflater = this.getActivity().getLayoutInflater();
        // Five avatars share the width left after 46 dp of margins, at a 66:120 aspect; at 1080 px
        // and density 3 the width is (1080 - 138) / 5 = 188 and the height is 188 * 120 / 66 = 341
        // after integer division.
        this.mSmallAvatorWidth = (int)(((float)this.widthPixels - this.mDensity * 46.0F) / 5.0F);
        this.mSmallAvatorHeight = this.mSmallAvatorWidth * 120 / 66;


        // Any throwable from the Parcelable lookup leaves mUserContext null, so the Serializable
        // lookup below gets a chance with the same key.
        try {
            this.mUserContext = (UserContext) this.getActivity().getIntent().getParcelableExtra("user_context");
        } catch (Throwable e) {
        }

        if (this.mUserContext == null) {
            this.mUserContext = (UserContext) this.getActivity().getIntent().getSerializableExtra("user_context");


        }
        // The target id is shortened only when present; a null id passes unchanged to the goods
        // presenter.
        channelId = this.getActivity().getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        this.mTargetUid = this.getActivity().getIntent().getStringExtra("EXTRA_TARGET_ID");
        if (mTargetUid != null) {
            mTargetUid = AccountUtils.getShortUserID(mTargetUid);
        }


        // The presenter is set up unless a custom operation exists and disables the window model;
        // onDestroy recycles it under the same condition, so setup and recycle stay paired.
        // Failures are printed and ignored, so the screen still builds without the item card.
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if(null != videoChatCustomOperation && !videoChatCustomOperation.enableVideoWindowModel()) {
        } else {
            try {
                VideoChatGoodsPresenter.sTaobaoItemUrlMatch.init(SysUtil.getApplication());
                VideoChatGoodsPresenter.getInstance().init(this.mTargetUid, this.mUserContext, this);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // Views are wired last, after the presenter has been given this fragment as its listener.
        this.initVideoViews(view);
        return view;
    }

    /**
     * Looks up every control in the inflated layout and attaches its listener, so all the ids used
     * here must exist in that layout. It finishes by applying the collapsed-row offset, hiding the
     * action bar and registering for timer updates.
     */
    void initVideoViews(View view) {
        this.mSmallVideoView = (SurfaceViewRenderer)view.findViewById(R.id.small_video_view);
        // Puts the small video surface above the main video surface, so the preview is not hidden
        // behind it.
        this.mSmallVideoView.setZOrderMediaOverlay(true);
        this.mSmallVideoView.setEnableHardwareScaler(true);
        this.mSmallVideoView.setVisibility(View.GONE);
        this.mMuter = (CheckBox)view.findViewById(R.id.action_muter);
        this.mMuter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Checked means muted: the icon switches to its pressed form, and a toast appears
                // only while a call is running, so setting the state before a call starts shows
                // nothing.
                if(checked) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute_pressed, 0, 0);
                    if (isCalling()){
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_silence));
                    }
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_mute, 0, 0);
                    if (isCalling()){
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_cancel_silence));
                    }
                }

                // The engine receives the inverse of the checked state.
                boolean enabled = !checked;
                VChatEngineManager.getInstance().setVideoMuter(enabled);
            }
        });
        this.mSpeaker = (CheckBox)view.findViewById(R.id.action_speaker);
        this.mSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if(checked) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_disable_speaker_pressed, 0, 0);
                    if (isCalling()){
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_has_close_microphone));
                    }
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_disable_speaker, 0, 0);
                    if (isCalling()){
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_has_open_microphone));
                    }
                }

                // Checked goes to the engine unchanged, the same sense that onActivityCreated
                // reads back through isVideoSpeakerMute.
                VChatEngineManager.getInstance().setVideoSpeakerMute(checked);
            }
        });
        this.cameraEnabler = (CheckBox)view.findViewById(R.id.action_camera_enabler);
        this.cameraEnabler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Checked means camera off. The main-window cover is shown only when the local
                // video currently fills the main window; otherwise the remote user is there and
                // the cover is hidden.
                if(checked) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_camera_off_pressed, 0, 0);
                    if(VChatEngineManager.getInstance().getCurrentMainId().equals(VChatEngineManager.getInstance().getLocalId())) {
                        if(mUserMainViewCover != null) {
                            mUserMainViewCover.setVisibility(View.VISIBLE);
                        }
                    } else if(mUserMainViewCover != null) {
                        mUserMainViewCover.setVisibility(View.GONE);
                    }

                    // mManualCameraCheck is set by setCameraActionButton so that syncing state
                    // from the activity shows no toast. It is cleared inside this listener, and
                    // again by setCameraActionButton once the sync is done.
                    if (isCalling() && !mManualCameraCheck) {
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_has_close_camera));
                    }
                    mManualCameraCheck = false;
                } else {
                    // With the camera back on, both covers are cleared, whichever window holds the
                    // local video.
                    button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aliwx_video_chat_camera_off, 0, 0);
                    if(mUserMainViewCover != null) {
                        mUserMainViewCover.setVisibility(View.GONE);
                    }
                    mUserLocalViewCover.setVisibility(View.GONE);
                    if (isCalling() && !mManualCameraCheck){
                        showCustomToast(SysUtil.getApplication().getString(R.string.aliyw_videochat_has_open_camera));
                    }
                    mManualCameraCheck = false;
                }

                // The engine is updated on every change, including changes made while syncing
                // state from the activity.
                VChatEngineManager.getInstance().setCameraDisable(checked);
            }
        });
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        CheckBox psBox = (CheckBox)view.findViewById(R.id.action_ps);
        // Opening the beauty panel sets ps mode, hides the action bar, shows the panel and turns
        // paging off; handlePsFinishClick reverses each step.
        psBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mInPsMode = true;
                hideVideoActionView();
                mVideoChatPsLayout.setVisibility(View.VISIBLE);

                FragmentActivity activity = getActivity();
                if (activity instanceof VideoChatActivity){
                    ((VideoChatActivity) activity).setPagingEnabled(false);
                }

                // Both small-window views are hidden while the panel is open; handlePsFinishClick
                // brings them back only outside a multi chat.
                mLocalViewContainer.setVisibility(View.GONE);
                mSmallVideoView.setVisibility(View.GONE);
                VChatEngineManager.getInstance().getCurrentMainId().equals(VChatEngineManager.getInstance().getLocalId());
            }
        });
        // The button is removed only when a custom operation exists and reports no beauty support;
        // with no custom operation it stays.
        if(videoChatCustomOperation != null && !videoChatCustomOperation.supportBeauty()){
            psBox.setVisibility(View.GONE);
        }

        this.mLocalViewContainer = (FrameLayout)view.findViewById(R.id.user_local_view);
        // During a call a tap swaps the main and small windows. When the camera is off, the covers
        // are set from the main id before the swap: if the local video is main now, it will be
        // small afterwards, so the cover moves to the small window, and the other way round.
        this.mLocalViewContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(isCalling()) {
                    if(cameraEnabler.isChecked()) {
                        if(VChatEngineManager.getInstance().getCurrentMainId().equals(VChatEngineManager.getInstance().getLocalId())) {
                            if(mUserMainViewCover != null) {
                                mUserMainViewCover.setVisibility(View.GONE);
                            }

                            mUserLocalViewCover.setVisibility(View.VISIBLE);
                        } else {
                            if(mUserMainViewCover != null) {
                                mUserMainViewCover.setVisibility(View.VISIBLE);
                            }

                            mUserLocalViewCover.setVisibility(View.GONE);
                        }
                    }


                    FragmentActivity activity = getActivity();
                    // The activity resizes its views before the engine swaps the two video
                    // windows.
                    if(activity instanceof VideoChatActivity) {
                        ((VideoChatActivity)activity).handleResize();
                    }

                    VChatEngineManager.getInstance().exchangeVideoWindow();

                }
            }
        });
        this.mUserLocalViewCover = view.findViewById(R.id.user_local_view_cover);
        this.mVideoChatPsPercentTv = (TextView)view.findViewById(R.id.video_chat_ps_percent_tv);
        this.mVideoChatPsSeekbar = (SeekBar)view.findViewById(R.id.video_chat_ps_sb);

        // 自定义美颜拖动条颜色和拖动条
        VideoChatCustomUI videoChatCustomUI = VideoChatCustomManager.getInstance().getVideoChatCustomUI();
        if (null != videoChatCustomUI){
            int progressDrawableId = videoChatCustomUI.getBeautyCustomProgressDrawable();
            int bg_custom_progress_thumb = videoChatCustomUI.getBeautyProgressthumb();
            // Custom drawables are applied only when both resource ids are positive, so a partly
            // configured UI keeps the default slider look.
            if (progressDrawableId > 0 && bg_custom_progress_thumb > 0){



                this.mVideoChatPsSeekbar.setThumb(getResources().getDrawable(bg_custom_progress_thumb));
                this.mVideoChatPsSeekbar.setProgressDrawable(getResources().getDrawable(progressDrawableId));

            }
        }
        // Max 100 makes the progress equal to the percent shown in the label.
        this.mVideoChatPsSeekbar.setMax(100);
        this.mVideoChatPsSeekbar.setProgress(0);
        this.mVideoChatPsSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if(videoChatCustomOperation != null && !videoChatCustomOperation.supportBeauty()){
                    return;
                }
                // Moves the percent label along the thumb: with density 2, width 600 and progress
                // 50, margin = 30 + (600 - 80) * 0.5 = 290; at 100 it is 30 + 520 - 2 = 548.
                float ratio = (float)progress * 1.0F / 100.0F;
                float margin = 15.0F * mDensity + ((float)mVideoChatPsSeekbar.getWidth() - 40.0F * mDensity) * ratio - (ratio >= 1.0F?1.0F * mDensity:0.0F);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mVideoChatPsPercentTv.getLayoutParams();
                layoutParams.leftMargin = (int)margin;
                mVideoChatPsPercentTv.setLayoutParams(layoutParams);
                mVideoChatPsPercentTv.setText(progress + "%");
                if(ratio > 0.0F && ratio <= 1.0F) {
                    VChatEngineManager.getInstance().isFaceBeautyAvailable();
                } else {
                    VChatEngineManager.getInstance().isFaceBeautyAvailable();
                }

            }

            // The percent label is visible only while the user drags the thumb.
            public void onStartTrackingTouch(SeekBar bar) {
                mVideoChatPsPercentTv.setVisibility(View.VISIBLE);
            }

            public void onStopTrackingTouch(SeekBar bar) {
                mVideoChatPsPercentTv.setVisibility(View.GONE);
            }
        });
        // Confirm goes through the same close path as a back press in ps mode.
        view.findViewById(R.id.video_chat_ps_confirm_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handlePsFinishClick();
            }
        });

        this.mCameraSwitch = view.findViewById(R.id.action_camera_switcher);
        this.mCameraSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Inside VideoChatActivity a tap counts only if the activity reports the previous
                // switch done, and the tap clears that flag, so taps are dropped until the
                // activity sets it again. Under any other host the flag flips with no check.
                if (activity instanceof VideoChatActivity) {
                    if (((VideoChatActivity) activity).isCameraSwitchDone()) {
                        ((VideoChatActivity) activity).setIsCameraSwitchDone(false);
                    } else {
                        return;
                    }
                }

                localCameraIsFront = !localCameraIsFront;
            }
        });
        this.mActionScreeenSwitcher = view.findViewById(R.id.action_screeen_switcher);
        this.mActionScreeenSwitcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if(activity instanceof VideoChatActivity) {
                    ((VideoChatActivity)activity).handleSwitchScreen();
                }
            }
        });

        // Hidden at start when the window model is off; both show methods test the same condition
        // again each time they run.
        if(null != videoChatCustomOperation && !videoChatCustomOperation.enableVideoWindowModel()) {
            this.mActionScreeenSwitcher.setVisibility(View.GONE);
        }

        this.mBottomActionsContainer = view.findViewById(R.id.bottom_actions_container_layout);
        this.mVideoChatGradientTopBg = view.findViewById(R.id.video_chat_gradient_top_bg);
        this.mVideoChatGradientBottomBg = view.findViewById(R.id.video_chat_gradient_bottom_bg);
        this.mVideoChatPsLayout = view.findViewById(R.id.video_chat_ps_layout); //美颜弹窗view
        this.mHangupView = view.findViewById(R.id.action_hangup_layout);
        this.mHangupView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if(activity instanceof VideoChatActivity) {
                    VideoChatActivity videoChatActivity = (VideoChatActivity)activity;
                    // The notification and finish request come before handleHangup; under any
                    // other host the tap does nothing.
                    videoChatActivity.showNotificationAndFinish(getResources().getString(R.string.video_chat_finish));
                    videoChatActivity.handleHangup();
                }

            }
        });
        this.mDuration = (TextView)view.findViewById(R.id.stat_time);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on the background toggles the bar only while paging is on, which is false
                // outside VideoChatActivity, and never while the beauty panel is visible.
                if(isPagingEnabled()) {
                    if(mVideoChatPsLayout.getVisibility() != View.VISIBLE) {
                        if(mShowAction) {
                            hideVideoActionViewWithAnimation();
                        } else {
                            showVideoActionViewWithAnimation();
                        }
                    }

                }
            }
        });
        this.mBottomActionsContainer2 = view.findViewById(R.id.bottom_actions_container2);
        this.mBottomActionsContainer1 = view.findViewById(R.id.bottom_actions_container1);
        this.mBottomActionHintTv = (TextView)view.findViewById(R.id.bottom_action_hint_tv);
        this.mBottomActionHintIv = (ImageView)view.findViewById(R.id.bottom_action_hint_iv);
        mUserMainViewCover = view.findViewById(R.id.user_main_view_cover);
        this.mVideoChatCustomToastTv = (TextView)view.findViewById(R.id.video_chat_custom_toast_tv);
        this.mRemoteUserContainer1 = (LinearLayout)view.findViewById(R.id.remote_user_container1);
        this.mRemoteUserContainer2 = (LinearLayout)view.findViewById(R.id.remote_user_container2);
        // At density 3 this gives 285 px.
        this.mBottomActionOpenStateTranslateHeight =(int)(mDensity * 95.0F);
        this.mBottomActionHintLayout = view.findViewById(R.id.bottom_action_hint_layout);
        this.mBottomActionHintLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Expands or collapses the second row. A tap while mActionAnimating is set is
                // ignored, and the end of the remote-container animation clears the flag.
                if(!mActionAnimating) {
                    mActionAnimating = true;
                    // Collapsing moves both rows, the remote container and a visible item card
                    // down by the open-state height; expanding moves the same views up by the same
                    // amount, so a pair of toggles returns them to where they started.
                    if(mBottomActionOpenState) {
                        mBottomActionOpenState = false;
                        mBottomActionsContainer1.animate().translationYBy((float)mBottomActionOpenStateTranslateHeight).setDuration(500L).start();
                        mBottomActionsContainer2.animate().translationYBy((float)mBottomActionOpenStateTranslateHeight).setDuration(500L).start();
                        ViewPropertyAnimator closeAnimator = mRemoteUserContainer1.animate().translationYBy((float)mBottomActionOpenStateTranslateHeight).setDuration(500L);
                        closeAnimator.setListener(new Animator.AnimatorListener() {
                            public void onAnimationCancel(Animator animator) {
                            }

                            public void onAnimationEnd(Animator animator) {
                                mActionAnimating = false;
                            }

                            public void onAnimationRepeat(Animator animator) {
                            }

                            public void onAnimationStart(Animator animator) {
                            }
                        });
                        closeAnimator.start();
                        if(mGoodsLayout != null && mGoodsLayout.getVisibility() == View.VISIBLE) {
                            mGoodsLayout.animate().translationYBy((float)mBottomActionOpenStateTranslateHeight).setDuration(500L).start();
                        }

                        // The hint text and icon switch to the expand form after collapsing, and
                        // to the collapse form after expanding.
                        mBottomActionHintTv.setText(SysUtil.getApplication().getString(R.string.aliyw_videochat_more));
                        mBottomActionHintIv.setImageResource(R.drawable.aliwx_video_chat_more);
                    } else {
                        mBottomActionOpenState = true;
                        mBottomActionHintTv.setText(SysUtil.getApplication().getString(R.string.aliyw_videochat_put_up));
                        mBottomActionHintIv.setImageResource(R.drawable.aliwx_video_chat_less);
                        mBottomActionsContainer1.animate().translationYBy((float)(-mBottomActionOpenStateTranslateHeight)).setDuration(500L).start();
                        mBottomActionsContainer2.animate().translationYBy((float)(-mBottomActionOpenStateTranslateHeight)).setDuration(500L).start();

                        ViewPropertyAnimator openAnimator = mRemoteUserContainer1.animate().translationYBy((float)(-mBottomActionOpenStateTranslateHeight)).setDuration(500L);
                        openAnimator.setListener(new Animator.AnimatorListener() {
                            public void onAnimationCancel(Animator animator) {
                            }

                            public void onAnimationEnd(Animator animator) {
                                mActionAnimating = false;
                            }

                            public void onAnimationRepeat(Animator animator) {
                            }

                            public void onAnimationStart(Animator animator) {
                            }
                        });
                        openAnimator.start();
                        if(mGoodsLayout != null && mGoodsLayout.getVisibility() == View.VISIBLE) {
                            mGoodsLayout.animate().translationYBy((float)(-mBottomActionOpenStateTranslateHeight)).setDuration(500L).start();
                        }
                    }
                }

            }
        });
        // Starts the rows and remote container pushed down by one open-state height, the collapsed
        // position that mBottomActionOpenState false describes; the shift adds to the current
        // translation, so running this twice would push them down twice.
        mBottomActionsContainer2.setTranslationY(mBottomActionsContainer2.getTranslationY() + (float)mBottomActionOpenStateTranslateHeight);
        mBottomActionsContainer1.setTranslationY(mBottomActionsContainer1.getTranslationY() + (float)mBottomActionOpenStateTranslateHeight);
        mRemoteUserContainer1.setTranslationY(mRemoteUserContainer1.getTranslationY() + (float)mBottomActionOpenStateTranslateHeight);

        // The bar is hidden by visibility alone, with translations unchanged; then the fragment
        // registers as the engine's timer listener.
        this.hideVideoActionView();
        VChatEngineManager.getInstance().setVideoTimeUpdateListener(this);
    }

    /**
     * The activity's zoom and created hooks run before super. Then the checkboxes are synced, and
     * setChecked fires the listeners only when the state changes. Those listeners push the state
     * to the engine and, with mManualCameraCheck not set, toast if a call is running.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if(activity instanceof VideoChatActivity) {
            ((VideoChatActivity)activity).handleZoomView();
            ((VideoChatActivity)activity).handleOnActivityCreated();
        }

        super.onActivityCreated(savedInstanceState);
        if(activity instanceof VideoChatActivity) {
            mMuter.setChecked(((VideoChatActivity)activity).isMutes());
            cameraEnabler.setChecked(((VideoChatActivity)activity).isDisablesCamera());
        }

        // Speaker state comes from the engine, not from the activity.
        mSpeaker.setChecked(VChatEngineManager.getInstance().isVideoSpeakerMute());
    }

    /**
     * Closes the beauty panel and restores the small windows outside a multi chat. It shows the
     * bar with its main buttons, which also schedules the 5-second auto-hide, and turns paging
     * back on.
     */
    private void handlePsFinishClick() {
        mInPsMode = false;
        mVideoChatPsLayout.setVisibility(View.GONE);
        if(!VChatEngineManager.getInstance().isMultiChat()) {
            mLocalViewContainer.setVisibility(View.VISIBLE);
            mSmallVideoView.setVisibility(View.VISIBLE);
        }

        showVideoActionView(false);
        VChatEngineManager.getInstance().getCurrentMainId().equals(VChatEngineManager.getInstance().getLocalId());

        FragmentActivity activity = this.getActivity();
        if(activity instanceof VideoChatActivity) {
            ((VideoChatActivity)activity).setPagingEnabled(true);
        }
    }

    /**
     * Instant hide by visibility only; it cancels a pending auto-hide but leaves mShowAction and
     * every translation untouched.
     */
    public void hideVideoActionView() {
        this.mBottomActionsContainer.setVisibility(View.GONE);
        this.mCameraSwitch.setVisibility(View.GONE);
        this.mActionScreeenSwitcher.setVisibility(View.GONE);
        this.mBottomActionHintLayout.setVisibility(View.GONE);
        this.mHandler.removeCallbacks(this.mHideActionViewRunnable);
        this.mVideoChatGradientTopBg.setVisibility(View.GONE);
        this.mVideoChatGradientBottomBg.setVisibility(View.GONE);
    }

    /**
     * Slides the controls down. At density 3 with the row collapsed, the offset is 615 - 285 = 330
     * px for both rows and 330 + 183 = 513 px for the remote container; the hint layout moves 126
     * px.
     */
    public void hideVideoActionViewWithAnimation() {
        if(this.mShowAction && !this.mActionAnimating) {
            this.mShowAction = false;
            this.mActionAnimating = true;
            int offset = (int)((float)this.mBottomActionAnimationHeight * this.mDensity);
            if(!this.mBottomActionOpenState) {
                offset -= this.mBottomActionOpenStateTranslateHeight;
            }

            this.mBottomActionsContainer1.animate().translationYBy((float)offset).setDuration(500L).start();
            this.mBottomActionsContainer2.animate().translationYBy((float)offset).setDuration(500L).start();

            this.mRemoteUserContainer1.animate().translationYBy(offset + (int)(61.0F * this.mDensity)).setDuration(500L).start();
            // Only the hint animator has a listener; all the slides share the 500 ms duration, so
            // its end clears mActionAnimating for the whole group.
            ViewPropertyAnimator hintAnimator = this.mBottomActionHintLayout.animate().translationYBy((float)((int)(42.0F * this.mDensity))).setDuration(500L);
            hintAnimator.setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    mActionAnimating = false;
                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationStart(Animator animator) {
                }
            });
            hintAnimator.start();
            // The switchers and gradients disappear at once rather than sliding, and any pending
            // auto-hide is removed.
            this.mCameraSwitch.setVisibility(View.GONE);
            this.mActionScreeenSwitcher.setVisibility(View.GONE);
            this.mHandler.removeCallbacks(this.mHideActionViewRunnable);
            this.mVideoChatGradientTopBg.setVisibility(View.GONE);
            this.mVideoChatGradientBottomBg.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bar by visibility and posts the 5-second auto-hide. When hideMainButtons is true,
     * mute, camera and hang-up are hidden until showAnimationButton brings them back.
     */
    public void showVideoActionView(boolean hideMainButtons) {
        this.mBottomActionsContainer.setVisibility(View.VISIBLE);
        this.mBottomActionsContainer2.setVisibility(View.VISIBLE);
        this.mBottomActionsContainer1.setVisibility(View.VISIBLE);
        this.mCameraSwitch.setVisibility(View.VISIBLE);


        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if(null != videoChatCustomOperation && !videoChatCustomOperation.enableVideoWindowModel()) {
            this.mActionScreeenSwitcher.setVisibility(View.GONE);
        } else {
            this.mActionScreeenSwitcher.setVisibility(View.VISIBLE);
        }
        this.mVideoChatGradientTopBg.setVisibility(View.VISIBLE);
        this.mVideoChatGradientBottomBg.setVisibility(View.VISIBLE);
        this.mBottomActionHintLayout.setVisibility(View.VISIBLE);
        // When the delay runs out, hideVideoActionViewWithAnimation runs, and it acts only while
        // mShowAction is true and no slide is running.
        this.mHandler.postDelayed(this.mHideActionViewRunnable, 5000L);

        if(hideMainButtons) {
            this.mMuter.setVisibility(View.GONE);
            this.cameraEnabler.setVisibility(View.GONE);
            this.mHangupView.setVisibility(View.GONE);

        }
    }

    /**
     * Restores the three main buttons that showVideoActionView(true) hid.
     */
    public void showAnimationButton(){
        this.mMuter.setVisibility(View.VISIBLE);
        this.cameraEnabler.setVisibility(View.VISIBLE);
        this.mHangupView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of hideVideoActionViewWithAnimation: the same offsets with the sign flipped, so a
     * show undoes the preceding hide exactly.
     */
    public void showVideoActionViewWithAnimation() {
        if(!this.mShowAction && !this.mActionAnimating) {
            this.mShowAction = true;
            this.mActionAnimating = true;
            int offset = (int)((float)this.mBottomActionAnimationHeight * this.mDensity);
            if(!this.mBottomActionOpenState) {
                offset -= this.mBottomActionOpenStateTranslateHeight;
            }

            this.mBottomActionsContainer1.animate().translationYBy((float)(-offset)).setDuration(500L).start();
            this.mBottomActionsContainer2.animate().translationYBy((float)(-offset)).setDuration(500L).start();

            this.mRemoteUserContainer1.animate().translationYBy((float)(-offset - (int)(61.0F * this.mDensity))).setDuration(500L).start();
            ViewPropertyAnimator hintAnimator = this.mBottomActionHintLayout.animate().translationYBy((float)(-((int)(42.0F * this.mDensity)))).setDuration(500L);
            hintAnimator.setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    mActionAnimating = false;
                }

                public void onAnimationRepeat(Animator animator) {
                }

                public void onAnimationStart(Animator animator) {
                }
            });
            hintAnimator.start();
            this.mCameraSwitch.setVisibility(View.VISIBLE);
            VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
            if(null != videoChatCustomOperation && !videoChatCustomOperation.enableVideoWindowModel()) {
                this.mActionScreeenSwitcher.setVisibility(View.GONE);
            } else {
                this.mActionScreeenSwitcher.setVisibility(View.VISIBLE);
            }
            this.mVideoChatGradientTopBg.setVisibility(View.VISIBLE);
            this.mVideoChatGradientBottomBg.setVisibility(View.VISIBLE);
            this.mBottomActionHintLayout.setVisibility(View.VISIBLE);
            // Showing again schedules the next auto-hide.
            this.mHandler.postDelayed(this.mHideActionViewRunnable, 5000L);
        }
    }


    /**
     * Recycles the goods presenter under the same condition that gated its setup in onCreateView.
     */
    public void onDestroy() {
        VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        if(videoChatCustomOperation == null || videoChatCustomOperation.enableVideoWindowModel()) {
            VideoChatGoodsPresenter.getInstance().recycle();
        }
        super.onDestroy();
    }

    /**
     * Skips the hide when the fragment has no activity or the activity is finishing.
     */
    private Runnable mHideActionViewRunnable = new Runnable() {
        public void run() {
            if(VideoChatMainFragment.this.getActivity() != null && !VideoChatMainFragment.this.getActivity().isFinishing()) {
                VideoChatMainFragment.this.hideVideoActionViewWithAnimation();
            }
        }
    };

    /**
     * False whenever the host is not a VideoChatActivity, including when the fragment is detached
     * and getActivity returns null.
     */
    public boolean isCalling() {
        FragmentActivity activity = this.getActivity();
        return activity instanceof VideoChatActivity?((VideoChatActivity)activity).isCalling():false;
    }

    public boolean isPagingEnabled() {
        FragmentActivity activity = this.getActivity();
        return activity instanceof VideoChatActivity?((VideoChatActivity)activity).isPagingEnabled():false;
    }

    /**
     * Calls of an hour or more show hours without padding: 3725 s gives 1:02:05. Shorter calls
     * show minutes and seconds: 125 s gives 02:05.
     */
    public void onTimeUpdate(int seconds) {
        if(this.mDuration != null) {
            if(seconds >= 3600) {
                this.mDuration.setText(String.format("%d:%02d:%02d", new Object[]{Integer.valueOf(seconds / 3600), Integer.valueOf(seconds % 3600 / 60), Integer.valueOf(seconds % 60)}));
            } else {
                this.mDuration.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(seconds % 3600 / 60), Integer.valueOf(seconds % 60)}));
            }
        }

    }

    /**
     * Returns true when the press only closed the beauty panel, and false to leave handling to the
     * caller.
     */
    public boolean onBackPressed() {
        if(this.mInPsMode) {
            this.handlePsFinishClick();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each new message cancels the pending hide and posts a fresh one, so the toast stays for 2 s
     * after the latest text.
     */
    private void showCustomToast(String text){
        if (mVideoChatCustomToastTv != null){
            mVideoChatCustomToastTv.setVisibility(View.VISIBLE);
            mVideoChatCustomToastTv.setText(text);
            this.mHandler.removeCallbacks(this.hideCustomToast);
            this.mHandler.postDelayed(this.hideCustomToast, 2000L);
        }

    }

    private Runnable hideCustomToast = new Runnable() {
        public void run() {
            if(VideoChatMainFragment.this.getActivity() != null && !VideoChatMainFragment.this.getActivity().isFinishing()) {
                if (mVideoChatCustomToastTv != null){
                    mVideoChatCustomToastTv.setVisibility(View.GONE);
                }
            }
        }
    };

    public void updateMultiVideoChatView() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The update is posted to mHandler and applied only while the activity exists and is not
     * finishing. The card views are looked up once, on first use, and then reused.
     */
    public void onGoodsUpdate(final String name, final String price, final String picUrl, final String itemUrl){

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()){
                    if (mGoodsLayout == null){
                        mGoodsLayout = getView().findViewById(R.id.goods_layout);
                        mGoodsPicIv = (TUrlImageView) mGoodsLayout.findViewById(R.id.goods_pic_iv);
                        mGoodsNameTv = (TextView) mGoodsLayout.findViewById(R.id.goods_name_tv);
                        mGoodsPriceTv = (TextView) mGoodsLayout.findViewById(R.id.goods_price_tv);
                        mGoodsCloseIv = (ImageView) mGoodsLayout.findViewById(R.id.goods_close_iv);
                        mGoodsCloseIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mGoodsLayout.setVisibility(View.GONE);
                            }
                        });

                    }
                    mGoodsLayout.setVisibility(View.VISIBLE);
                    // The click listener is replaced on every update, so it always uses the latest
                    // item URL. It forwards to the custom operation if one exists, then switches
                    // screens through the activity.
                    mGoodsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoChatCustomOperation videoChatCustomOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
                            if (null != videoChatCustomOperation) {
                                videoChatCustomOperation.clickTaobaoItemUrl(itemUrl);
                            }
                            FragmentActivity activity = getActivity();
                            if(activity instanceof VideoChatActivity) {
                                ((VideoChatActivity)activity).handleSwitchScreen();
                            }
                        }
                    });
                    mGoodsNameTv.setText(name);
                    mGoodsPriceTv.setText(price);
                    // The fallback image is set before the URL, so a failed load shows the default
                    // picture.
                    mGoodsPicIv.setErrorImageResId(R.drawable.aliwx_head_default);
                    mGoodsPicIv.setImageUrl(picUrl);


                }
            }
        });

    }

    /**
     * Syncs mute and camera from the activity with mManualCameraCheck set, so the camera listener
     * shows no toast, then shows the small video view.
     */
    public void setCameraActionButton() {
        mManualCameraCheck = true;
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoChatActivity) {
            boolean isMute = ((VideoChatActivity)activity).isMutes();
            mMuter.setChecked(isMute);
            boolean isCameraDisabled = ((VideoChatActivity)activity).isDisablesCamera();
            cameraEnabler.setChecked(isCameraDisabled);
        }
        // Cleared here as well because setChecked on an unchanged state fires no listener, so the
        // listener's own reset would not run.
        mManualCameraCheck = false;
        mSmallVideoView.setVisibility(View.VISIBLE);
    }

    public void startPreview() {
    }

    /**
     * mIsStoped is cleared only when the engine's main id is non-null and equals the target id;
     * the null check comes first so equals is never called on null.
     */
    public void onStart(){
        super.onStart();
        if (mIsStoped) {
            if (VChatEngineManager.getInstance().getCurrentMainId() != null && VChatEngineManager.getInstance().getCurrentMainId().equals(VChatEngineManager.getInstance().getTargetId())) {
                mIsStoped = false;
            }
        }
    }

    public void onStop(){
        super.onStop();
    }

    /**
     * Only makes the small renderer visible; any exception is printed and ignored.
     */
    public void setLocalView() {

        try{
            mSmallVideoView.setVisibility(View.VISIBLE);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as setLocalView: it makes the small renderer visible and prints any exception.
     */
    public void setRemoteView(){
        try{
            mSmallVideoView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
