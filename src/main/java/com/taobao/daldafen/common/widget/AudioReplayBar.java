/*
 * Drives press-and-hold voice recording. RecordButton reports touch down, move and up through its
 * Callback. Touch down inflates the record dialog once, starts a ChattingRecorder and posts a
 * start RecorderEvent on MsgBus. Dragging beyond cancelDistance arms cancellation, and touch up
 * then either cancels or stops the recorder. Recorder callbacks are forwarded to handler, which
 * updates the remaining-time text and a decaying volume image; failures post a cancel event and,
 * apart from error code 4, block new recordings until a short notice disappears.
 */
package com.taobao.daldafen.common.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.common.utils.PermissionUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.sound.ChattingRecorder;
import com.taobao.daldafen.common.sound.RecordEntity;
import com.taobao.top.android.TrackConstants;

public class AudioReplayBar implements ChattingRecorder.TimeOutListener, RecordButton.Callback  {

    private static final String sTAG = "AudioReplayBar";

    /**
     * The only message value MyHandler acts on; onTimeout sends it so the timeout UI runs on
     * handler's thread.
     */
    private static final int TIMEOUT = 0x01;
    /**
     * Set from the recorder's progress and compared directly with warnTime and maxRecordTime, so
     * it uses their units.
     */
    private int recordTime = 0;//记录当前的录音时长
    private int soundLevel = 0;//录音音量
    /**
     * Used as a postDelayed delay, so it is in milliseconds.
     */
    public static final int recordImageFakeRefreshInterval = 150;//更新录音动画的时间间隔，毫秒
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    ImageView toastImage;
    TextView toastText;
    TextView toastRelease;
    TextView toastTime;
    ImageView holdToSpeakImage;
    TextView tooShortToastText;
    private Context context;
    /**
     * 0 selects the "record only" strings; any other value selects the send strings.
     */
    private int mode;
    /**
     * Stays 0 until init runs. At 0, any move with a positive -deltaY arms cancellation.
     */
    private int cancelDistance = 0;//取消录音的阀值
    /**
     * Set by onTouchMove; read by onTouchUp and recordRefresh.
     */
    private boolean cancelPending;
    private TextView tipView;
    /**
     * Set by onError for every code except 4 and cleared when the notice hides. While it is true,
     * touch down only shows the dialog and touch up only clears cancelPending.
     */
    private boolean recordCoolingDown;
    /**
     * Null until the first touch down that has permission inflates the stub. Later presses reuse
     * this view.
     */
    private RelativeLayout recordDialog;
    private String holdTip;
    /**
     * The constructor overwrites this default and the warnTime default.
     */
    private int maxRecordTime = 60;//最长录音时间
    private int warnTime = 50;//进入提醒模式时间
    private StatusChangedCallback statusCallback;
    private ChattingRecorder recorder;
    /**
     * Handler's no-argument constructor binds to the creating thread's Looper, so the bar must be
     * constructed on a Looper thread.
     */
    private Handler handler = new MyHandler();
    private View mContentView;

    static {
        ReportUtil.by(-1736614294);
        ReportUtil.by(-1342968942);
        ReportUtil.by(12242444);
    }

    public AudioReplayBar(Context context, View anchorView, TextView tipView, int mode, String holdTip, int maxRecordTime) {
        this.mContentView = anchorView;
        this.context = context;
        this.tipView = tipView;
        this.mode = mode;
        this.maxRecordTime = maxRecordTime;
        // Warnings start 10 units before the limit. A maximum of 60 warns from 50, while a maximum
        // of 5 gives −5, so warnings show from the start.
        this.warnTime = maxRecordTime - 10;
        if(holdTip != null) {
            this.holdTip = holdTip;
        } else {
            this.holdTip = context.getString(R.string.record_speak_tip);
        }
        // Every view, including the dialog's ViewStub later on, is looked up under anchorView.
        this.toastImage = (ImageView)anchorView.findViewById(R.id.toast_image);
        this.toastText = (TextView)anchorView.findViewById(R.id.toast_text);
        this.toastRelease = (TextView)anchorView.findViewById(R.id.record_release);
        this.toastTime = (TextView)anchorView.findViewById(R.id.toast_time);
        this.holdToSpeakImage = (ImageView)anchorView.findViewById(R.id.hold_to_speak_image);
        this.tooShortToastText = (TextView)anchorView.findViewById(R.id.too_short_toast_text);
        // Assigned here although the field is declared at the end of the class.
        this.recordButton =  (RecordButton)anchorView.findViewById(R.id.record_btn);

    }

    public interface StatusChangedCallback {
        void onRecordStart();
        void onRecordCancel();
        void onRecordFinish();
    }

    public void setHoldTip(String holdTip){
        this.holdTip = holdTip;
    }

    /**
     * Must run before any touch handling. It registers this object as RecordButton's callback and
     * computes cancelDistance as a seventh of the screen height, for example 1920 / 7 = 274 px in
     * integer division.
     */
    public void init(){
        cancelDistance = AppContext.getInstance().getContext().getResources().getDisplayMetrics().heightPixels / 7;
        recordButton.setCallback(this);
    }

    @Override
    public void onTouchDown() {
        // Without RECORD_AUDIO and with an Activity context, it requests the permission and
        // returns before any UI shows. A non-Activity context skips the request and continues.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO) && context instanceof Activity) {
            PermissionUtils.requestPermission((Activity) context, Manifest.permission.RECORD_AUDIO, PermissionUtils.REQUEST_CODE_RECORD);
            return;
        }
        // ViewStub.inflate works only once because the stub leaves its parent, so the inflated
        // dialog is cached.
        if (this.recordDialog == null){
            ViewStub vs = (ViewStub) mContentView.findViewById(R.id.record_dialog_stub);
            RelativeLayout contentView = (RelativeLayout) vs.inflate();
            this.recordDialog = contentView;
            this.holdToSpeakImage.setVisibility(View.VISIBLE);
        }

        // Resets the dialog for each press, even during cooldown, so the dialog still appears.
        this.toastTime.setVisibility(View.INVISIBLE);
        this.recordDialog.setBackgroundResource(R.drawable.bg_record_dialog_normal);
        this.tooShortToastText.setVisibility(View.INVISIBLE);
        this.recordDialog.setVisibility(View.VISIBLE);
        this.showReleaseToSendHint();
        if (recordCoolingDown) {
            return;
        }

        // Created once and reused. maxRecordTime becomes milliseconds here, for example 60 becomes
        // 60000, and this object is passed as the TimeOutListener.
        if (recorder == null) {
            recorder = new ChattingRecorder(recorderCallback, maxRecordTime * 1000,
                1000L, 500L, this);
        }
        stopPlay();
        TrackHelper.trackLogs(AppModule.WW_CHAT, "send_audio_record"
            + TrackConstants.ACTION_CLICK_POSTFIX);
        // Cleared before starting so a previous session's time can't trigger warnings early.
        recordTime = 0;
        recorder.startRecorder();
        MsgBus.postMsg(new RecorderEvent(RecorderEvent.TYPE_START));
        if (statusCallback != null) {
            statusCallback.onRecordStart();
        }
    }

    @Override
    public void onTouchUp(boolean timeout) {
        // The hold tip is restored only while tipView is visible.
        if(this.tipView.getVisibility() == View.VISIBLE){
            this.tipView.setText(this.holdTip);
        }
        // During cooldown, the method returns before the dialog-hiding step at the end. The
        // cooldown runnable hides the dialog instead.
        if (recordCoolingDown) {
            this.cancelPending = false;
            return;
        }

        // Both branches need an SD card and an inflated dialog. Otherwise the recorder is left
        // alone and only the dialog is hidden.
        if (FileHelper.hasSDCard() && this.recordDialog != null) {
            if (this.cancelPending) {
                if (recorder != null) {
                    // The cancel event is posted before recorder.cancel.
                    MsgBus.postMsg(new RecorderEvent(RecorderEvent.TYPE_CANCEL));
                    recorder.cancel();
                }
                if (statusCallback != null) {
                    statusCallback.onRecordCancel();
                }
                // All three refresh runnables are removed so nothing redraws the dialog after
                // cancelling. The views are then reset for the next press.
                handler.removeCallbacks(recordRefresh);
                handler.removeCallbacks(recordImageRefresh);
                handler.removeCallbacks(recordImageFakeRefresh);
                this.cancelPending = false;
                toastImage.setVisibility(View.GONE);
                toastTime.setVisibility(View.GONE);
                toastText.setVisibility(View.VISIBLE);
                toastRelease.setVisibility(View.GONE);
                holdToSpeakImage.setVisibility(View.VISIBLE);
            } else {
                if (recorder != null) {
                    // Stopping posts no finish event here; it comes from
                    // recorderCallback.onSuccess.
                    recorder.stop();
                }
                if (statusCallback != null) {
                    statusCallback.onRecordFinish();
                }
            }
        }

        if (this.recordDialog != null) {
            recordDialog.setVisibility(View.GONE);
        }

    }

    @Override
    public void onTimeout() {
        // Forwarded through handler so the toast and view changes run on its Looper thread, not
        // the caller's.
        handler.sendEmptyMessage(TIMEOUT);
    }

    @Override
    public void onTouchMove(float deltaX, float deltaY) {
        // Arms cancel when -deltaY exceeds cancelDistance; for example, deltaY −300 against 274
        // arms it.
        if(-deltaY > cancelDistance) {
            this.cancelPending = true;
            toastImage.setVisibility(View.VISIBLE);
            toastImage.setImageResource(R.drawable.ic_record_not_send);
            toastTime.setVisibility(View.GONE);
            toastText.setVisibility(View.GONE);
            toastRelease.setVisibility(View.VISIBLE);
            showReleaseToStopHint();
            holdToSpeakImage.setVisibility(View.GONE);
        } else {
            // Moving back inside the threshold disarms cancel. From warnTime on, the
            // remaining-time label replaces the normal text.
            this.cancelPending = false;
            toastImage.setVisibility(View.INVISIBLE);
            if(recordTime >= warnTime){
                toastTime.setVisibility(View.VISIBLE);
                toastText.setVisibility(View.GONE);
            } else {
                toastTime.setVisibility(View.GONE);
                toastText.setVisibility(View.VISIBLE);
            }
            toastRelease.setVisibility(View.GONE);
            holdToSpeakImage.setVisibility(View.VISIBLE);
            showReleaseToSendHint();
        }
    }

    private void showReleaseToStopHint(){
        // Mode 0 uses the record-only wording on both the dialog and tipView.
        if(this.mode == 0) {
            toastRelease.setText(R.string.release_stop_record_only);
            tipView.setText(R.string.release_stop_record_only);
        } else {
            toastRelease.setText(R.string.release_stop_record);
            tipView.setText(R.string.release_stop_record);
        }
    }

    private void showReleaseToSendHint() {
        if (this.mode == 0) {
            tipView.setText(R.string.release_record_audio);
        } else {
            tipView.setText(R.string.release_send_audio);
        }
    }

    private void showTimeoutToast() {
        if (this.mode == 0) {
            ToastUtils.showShort(context, R.string.record_only_time_out);
        } else {
            ToastUtils.showShort(context, R.string.record_time_out);
        }
    }

    /**
     * View work from these callbacks is posted to handler. onProgress writes recordTime directly,
     * then posts the two refreshes.
     */
    private ChattingRecorder.ICallback recorderCallback = new ChattingRecorder.ICallback() {

        @Override
        public void onSuccess(Object... params) {
            // Expects exactly two values: a String file name and a Long that becomes the
            // RecordEntity's first argument. Any other count goes to onError with code 0, which
            // takes the cooldown path.
            if (params != null && params.length == 2) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Stops the refresh loops before the finish event carrying the
                        // RecordEntity goes out.
                        handler.removeCallbacks(recordRefresh);
                        handler.removeCallbacks(recordImageRefresh);
                        handler.removeCallbacks(recordImageFakeRefresh);
                        String fileName = (String) params[0];
                        RecorderEvent event = new RecorderEvent(RecorderEvent.TYPE_FINISH);
                        event.setObj(new RecordEntity((Long) params[1], fileName));
                        MsgBus.postMsg(event);
                    }

                });
            } else {
                onError(0, "onSuccess() has called,but parameters invalid !");
            }
        }

        @Override
        public void onError(final int errorCode, final String msg) {
            LogUtil.e(sTAG, "record audio error: %1$s", msg);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Every error hides the toast views and posts a cancel event.
                    toastImage.setVisibility(View.GONE);
                    holdToSpeakImage.setVisibility(View.GONE);
                    toastText.setVisibility(View.GONE);
                    toastTime.setVisibility(View.GONE);
                    toastRelease.setVisibility(View.GONE);
                    MsgBus.postMsg(new RecorderEvent(RecorderEvent.TYPE_CANCEL));
                    // Code 4 takes the permission path: the dialog hides and PermissionUtils
                    // handles the missing RECORD_AUDIO.
                    if (errorCode == 4) {
                        recordDialog.setVisibility(View.GONE);
                        PermissionUtils.handleWithOutPermission(context, Manifest.permission.RECORD_AUDIO);
                    } else {
                        // Other codes start a cooldown with the too-short notice shown for 1000
                        // ms. If touch up has already hidden the dialog, it reappears after 300
                        // ms, and the hide moves to 1300 ms.
                        recordCoolingDown = true;
                        recordDialog.setBackgroundResource(R.drawable.bg_record_dialog_normal);
                        tooShortToastText.setVisibility(View.VISIBLE);
                        int recordDialogTime = 1000;
                        if (recordDialog.getVisibility() != View.VISIBLE){
                            // 设置延迟
                            recordDialog.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recordDialog.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                            recordDialogTime = recordDialogTime + 300;
                        }
                        recordDialog.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordDialog.setVisibility(View.GONE);
                                recordCoolingDown = false;
                            }
                        }, recordDialogTime);
                    }
                    // Refresh loops stop and recordTime resets, so the next press starts clean.
                    handler.removeCallbacks(recordRefresh);
                    handler.removeCallbacks(recordImageRefresh);
                    handler.removeCallbacks(recordImageFakeRefresh);
                    recordTime = 0;
                }

            });
        }

        @Override
        public void onProgress(int progress) {
            // Each progress report triggers one time refresh and one real amplitude read.
            recordTime = progress;
            handler.post(recordRefresh);
            handler.post(recordImageRefresh);
        }
    };

    /**
     * 定时刷新录音时间和进行提醒
     */
    private Runnable recordRefresh = new Runnable() {
        @Override
        public void run() {
            //改变录音界面显示
            if(recordTime >= warnTime && !cancelPending && toastRelease.getVisibility() == View.GONE) {
                // The time label appears only outside the cancel state, so it never overlaps the
                // release-to-cancel prompt.
                toastTime.setVisibility(View.VISIBLE);
            }
            if (recordTime >= warnTime) {
                String text = context.getResources().getString(R.string.record_time);
                // The remaining time is clamped at 0. For example, with a maximum of 60, time 53
                // shows 7 and time 62 shows 0. The orange background marks the warning phase.
                int shengyu = maxRecordTime - recordTime;
                if(shengyu < 0) shengyu = 0;
                text = String.format(text, shengyu);
                toastTime.setText(text);
                toastText.setVisibility(View.GONE);
                recordDialog.setBackgroundResource(R.drawable.bg_record_dialog_orange);
            }
        }
    };
    private Runnable recordImageRefresh = new Runnable() {
        @Override
        public void run() {
            // Cancelling the pending decay first keeps only one decay chain running.
            handler.removeCallbacks(recordImageFakeRefresh);
            soundLevel = 0;
            if(recorder != null) {
                soundLevel = recorder.getMaxAmplitude();
            }
            setHoldToSpeakImage();
            handler.postDelayed(recordImageFakeRefresh, recordImageFakeRefreshInterval);
        }
    };
    /**
     * Between real readings, the level decays every 150 ms. Multiplying an int by 0.8 truncates,
     * for example 10000 → 8000 → 6400 → 5120, and small values reach 0 (1 × 0.8 → 0), which ends
     * the chain.
     */
    private Runnable recordImageFakeRefresh = new Runnable() {
        @Override
        public void run() {
            soundLevel *= 0.8;
            setHoldToSpeakImage();
            //如果声音大小大于0，则会调用此当前方法
            if(soundLevel > 0) handler.postDelayed(recordImageFakeRefresh, recordImageFakeRefreshInterval);
        }
    };

    /**
     * Clamps the level at 32767, then picks one of four images: 0–499, 500–4999, 5000–15999 and
     * 16000 or more. A negative level matches no branch and keeps the current image.
     */
    private void setHoldToSpeakImage(){
        //需要根据录音的大小调整录音界面的图片
        if (soundLevel > 32767) soundLevel = 32767;
        if (soundLevel >= 0 && soundLevel < 500) {
            this.holdToSpeakImage.setImageResource(R.drawable.ic_hold_to_speak_voice);
        } else if (soundLevel >= 500 && soundLevel < 5000) {
            this.holdToSpeakImage.setImageResource(R.drawable.ic_hold_to_speak_voice2);
        } else if(soundLevel >= 5000 && soundLevel < 16000) {
            this.holdToSpeakImage.setImageResource(R.drawable.ic_hold_to_speak_voice3);
        } else if(soundLevel >= 16000) {
            this.holdToSpeakImage.setImageResource(R.drawable.ic_hold_to_speak_voice4);
        }
    }

    private void stopPlay() {
    }

    /**
     * A MsgBus message whose type is TYPE_START, TYPE_FINISH or TYPE_CANCEL. Only finish events
     * get a RecordEntity through setObj.
     */
    public static class RecorderEvent extends MsgRoot {
        static {
            ReportUtil.by(838010786);
        }

        public static int TYPE_START = 0;
        public static int TYPE_FINISH = 1;
        public static int TYPE_CANCEL = 2;
        private int type;

        public RecorderEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Optional; every call site checks for null, so null turns the callbacks off.
     */
    public void setStatusChangedCallback(StatusChangedCallback callback) {
        this.statusCallback = callback;
    }

    /**
     * Acts only on TIMEOUT: it shows the mode's timeout toast, hides the dialog and restores the
     * hold tip.
     */
    private class MyHandler extends Handler {
        static {
            ReportUtil.by(426594852);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == TIMEOUT) {
                showTimeoutToast();
                if(recordDialog != null) recordDialog.setVisibility(View.GONE);
                if(tipView != null) tipView.setText(holdTip);
            }
        }
    }

    /**
     * Assigned in the constructor from R.id.record_btn; init registers the callback on it.
     */
    private RecordButton recordButton;
}
