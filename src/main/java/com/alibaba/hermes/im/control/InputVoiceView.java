/*
 * Provides the press-and-hold voice input panel of the chat input bar. On the record button, a
 * press starts an AMR recording into a timestamped temp file and disables text input. Moves switch
 * the hint depending on whether the finger is below the button's top edge. A release there stops
 * the recording, while a release above it cancels the recording; both re-enable text input.
 * AudioFunc callbacks update the length label and volume graph, and onRecorderEnd sends recordings
 * over one second through the host. Child views and the recorder are bound on the first
 * displayView(true), so touches and callbacks rely on that call coming first.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.support.base.ctrl.VolumnView;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.util.AudioFunc;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.Color;
import android.nirvana.core.cache.DiskManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.hermes.im.adapter.VolumnAdapter;
import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.io.IOException;

public class InputVoiceView extends IInputPluginView implements
        AudioFunc.OnRecordUpdateListener,
        View.OnTouchListener{

    /**
     * Maximum recording length in milliseconds, passed to startRecord.
     */
    public static final int AUDIO_MAX_LENGTH = 60 * 1000;
    public static final long VOLUMN_ANIMATE_INTERVAL = 65;

    private AudioFunc mAudioFunc;
    private VolumnAdapter mVolumnAdapter;
    private CheckBox mAudioRecordBox;
    private VolumnView mAudioVolumn;
    private TextView mAudioHint;
    private TextView mAudioLengthHint;
    /**
     * Window y of the record button's top edge, measured on the first touch; zero means not yet
     * measured.
     */
    private int mCancelBoundY;
    /**
     * File of the current recording; cancelRecording deletes and clears it, while a normal stop
     * leaves it for onRecorderEnd.
     */
    private File mAudioFile;
    /**
     * Bound to the looper of the thread that constructs the view; recorder callbacks post
     * volume-graph scrolls through it.
     */
    private final Handler mEventHandler = new Handler();

    public InputVoiceView(Context context, InputPluginViewHost listener) {
        super(context, listener);
    }

    @Override
    public Class<?> getViewKey(){
        return InputVoiceView.class;
    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void initView() {
            // Starts hidden until displayView(true).
            View.inflate(getContext(), R.layout.view_input_voice_input, this);
            setVisibility(View.GONE);
    }

    @Override
    public void displayView(boolean show){

        if(show){
            // First show only: binds child views and creates the recorder, reporting state every
            // 50 ms.
            if(mAudioRecordBox == null){
                mAudioRecordBox = findViewById(R.id.audio_record);
                mAudioRecordBox.setOnTouchListener(this);
                mAudioFunc = new AudioFunc();
                mAudioFunc.setStateUpdateInterval(50);
                mAudioFunc.setOnRecordUpdateListener(this);
                mAudioVolumn = findViewById(R.id.audio_volumn);
                mVolumnAdapter = new VolumnAdapter(getContext());
                mAudioVolumn.setAdapter(mVolumnAdapter);
                mAudioHint = findViewById(R.id.audio_hint_textview);
                mAudioLengthHint = findViewById(R.id.audio_length_hint_textview);
            }

            // Every show resets the hint and hides the graph and length label left from a previous
            // session.
            mAudioHint.setText(getContext().getString(R.string.messenger_chat_holdtotalk));
            mAudioVolumn.setVisibility(INVISIBLE);
            mAudioLengthHint.setVisibility(INVISIBLE);
            setVisibility(View.VISIBLE);
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Audio");
        }else{
            setVisibility(View.GONE);
            // Hiding re-enables text input in case a press had disabled it.
            getInputViewContext().setInputTextEnabled(true);

        }
    }

    @Override
    public void onRecorderStart() {
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                mAudioVolumn.scrollToPosition(mVolumnAdapter.getNewPulse(0));
            }
        });
    }

    @Override
    public void onRecorderEnd(int timeMillis) {
        // cancelRecording clears the file before stopping, so a null, missing or unreadable file
        // here means nothing to send.
        if (mAudioFile == null || !mAudioFile.exists() || !mAudioFile.canRead()) {
            return;
        }
        // Recordings of one second or less are discarded with a toast.
        if (timeMillis <= 1000) {
            ToastUtil.showToastMessage(getContext(), R.string.messenger_chat_audioshort);
            mAudioFile.delete();
        } else {
            // Rounds to the nearest second: 1499 ms gives (1499+500)/1000 = 1, 1500 ms gives 2.
            getInputViewContext().sendVoice(mAudioFile.getAbsolutePath(), (timeMillis + 500) / 1000, mAudioFile.length(), "amr");
        }
    }

    @Override
    public void onRecorderUpdate(int timeMillis, final int peak) {
        // Truncates, e.g. 2999 ms shows 2".
        int second = timeMillis / 1000;
        mAudioLengthHint.setText(second + "\"");

        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                mAudioVolumn.scrollToPosition(mVolumnAdapter.getNewPulse(peak));
            }
        });
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.audio_record) {
            handleAudioRecording(event);
            // Consuming every event on the button keeps the CheckBox's own touch handling from
            // running.
            return true;
        } else {
            return false;
        }
    }

    private void handleAudioRecording(MotionEvent event) {
        // Measured lazily because the button's position is only known once it is laid out.
        if (mCancelBoundY <= 0) {
            int[] location = new int[2];
            mAudioRecordBox.getLocationInWindow(location);
            mCancelBoundY = location[1];
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                // Text input stays off while the finger is down on the button.
                getInputViewContext().setInputTextEnabled(false);
                break;

            case MotionEvent.ACTION_MOVE:
                // Larger rawY is lower on screen, so this branch means the finger is below the
                // button's top edge.
                if (event.getRawY() > mCancelBoundY) {
                    mAudioHint.setBackgroundResource(0);
                    mAudioHint.setTextColor(getResources().getColor(R.color.color_value_3));
                    mAudioHint.setText(R.string.messenger_chat_audiocancel);
                } else {
                    mAudioHint.setBackgroundResource(R.drawable.shape_audio_hint);
                    mAudioHint.setTextColor(Color.WHITE);
                    mAudioHint.setText(R.string.messenger_chat_releasetocancel);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Below the edge the recording is kept and sent; above it, the recording is thrown
                // away.
                if (event.getRawY() > mCancelBoundY) {
                    stopRecording();
                } else {
                    cancelRecording();
                }

                getInputViewContext().setInputTextEnabled(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture cancelled by the system discards the recording.
                cancelRecording();
                getInputViewContext().setInputTextEnabled(true);
                break;
            // Any other action turns text input back on unless a recording is in progress.
            default:
                if (!mAudioRecordBox.isPressed()) {
                    getInputViewContext().setInputTextEnabled(true);
                }
                break;
        }
    }

    public void onDestroy(){
        // Releasing the recorder and dropping pending posts keeps queued scrolls from touching
        // views after destroy.
        super.onDestroy();
        if (mAudioFunc != null) {
            mAudioFunc.releaseRecorder();
        }

        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shown when startRecord throws IOException or IllegalStateException; it offers only a confirm
     * button.
     */
    private void showAudioRecorderNotServiceDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setCustomTitle(getContext().getString(R.string.messenger_chat_option_unablerecord));
        dialog.setTextContent(getContext().getString(R.string.messenger_chat_option_unablerecordnotice));
        dialog.setCancelLabel(null);
        dialog.setConfirmLabel(getContext().getString(R.string.common_ok));
        dialog.show();
    }

    /**
     * 取消语音录制
     */
    private void cancelRecording() {
        // Clearing the file before stopRecord makes onRecorderEnd return early, so a cancelled
        // clip is never sent.
        if (mAudioFile != null && mAudioFile.exists()) {
            mAudioFile.delete();
            mAudioFile = null;
        }

        mAudioFunc.stopRecord();
        stopOrCancelRecording();
        // 语音事件追踪：取消录制语音
        BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Recordcancel");
    }

    /**
     * 开始录制语音
     */
    private void startRecording() {
        if (getInputViewContext().getPresenterChat() != null) {
            // Reports a recording input status to the chat presenter; stopOrCancelRecording sets
            // it back to 0.
            getInputViewContext().getPresenterChat().setInputStatus(2);
        }

        try {
            // The timestamp gives each recording its own file in the temp folder.
            mAudioFile = DiskManager.getInstance().getFile("atm_download_temp", "audio_" + System.currentTimeMillis() + ".amr");
            if (mAudioFile == null) {
                ToastUtil.showToastMessage(getContext(), R.string.common_failed);
                return;
            }
            // Recording stops itself at AUDIO_MAX_LENGTH.
            mAudioFunc.startRecord(mAudioFile.getAbsolutePath(), AUDIO_MAX_LENGTH, 3, 1);

            // The pressed state is what the default branch of handleAudioRecording checks before
            // re-enabling text input.
            mAudioRecordBox.setPressed(true);

            mAudioHint.setBackgroundResource(0);
            mAudioHint.setTextColor(getResources().getColor(R.color.color_value_3));
            mAudioHint.setText(R.string.messenger_chat_audiocancel);

            mAudioVolumn.setVisibility(VISIBLE);
            mAudioLengthHint.setVisibility(VISIBLE);
            mAudioLengthHint.setText("0" + "\"");

            // 语音事件追踪：开始录制语音
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Record");

        } catch (IOException e) {
            e.printStackTrace();
            showAudioRecorderNotServiceDialog();

        } catch (IllegalStateException e) {
            e.printStackTrace();
            showAudioRecorderNotServiceDialog();

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastMessage(getContext(), R.string.common_failed);
        }
    }

    /**
     * 结束或取消语音录制(更新UI)
     */
    private void stopOrCancelRecording() {
        if (getInputViewContext().getPresenterChat() != null) {
            getInputViewContext().getPresenterChat().setInputStatus(0);
        }

        // Clears the volume graph so the next recording starts empty.
        mVolumnAdapter.cleanUp();
        mAudioRecordBox.setPressed(false);
        mAudioRecordBox.setChecked(false);
        mAudioVolumn.setVisibility(INVISIBLE);
        mAudioLengthHint.setVisibility(INVISIBLE);
        mAudioLengthHint.setText("");

        mAudioHint.setBackgroundResource(0);
        mAudioHint.setTextColor(getResources().getColor(R.color.color_value_3));
        mAudioHint.setText(R.string.messenger_chat_holdtotalk);
    }

    /**
     * 完成语音录制
     */
    private void stopRecording() {
        // Stopping without deleting the file lets onRecorderEnd send it.
        mAudioFunc.stopRecord();
        stopOrCancelRecording();
    }
}
