/*
 * Runs a press-and-hold voice recorder on the record checkbox and sends the result as a voice
 * message. A touch down starts AudioFunc writing a timestamped .amr temp file, moves switch the
 * hint text, and the release position chooses between stop-and-send and cancel-and-delete.
 * AudioFunc callbacks feed the seconds label and the volume wave; the wave updates are posted
 * through mEventHandler. onRecorderEnd sends the file through the input-view context only if it
 * still exists and is longer than one second. mAudioFile is the state shared by start, cancel and
 * end; cancel clears it first, so the end callback then has nothing to send.
 */
package android.alibaba.hermes.im.control;

import com.alibaba.hermes.im.adapter.VolumnAdapter;
import android.alibaba.hermes.im.presenter.PresenterChat;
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

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.io.IOException;

/**
 * 输入面板：语音录制
 * 
 */
public class InputVoiceView extends IInputPluginView implements AudioFunc.OnRecordUpdateListener, View.OnTouchListener {

    /**
     * Passed to startRecord as the maximum length: 60 * 1000 = 60000, the same millisecond scale
     * that onRecorderEnd and onRecorderUpdate use.
     */
    public static final int AUDIO_MAX_LENGTH = 60 * 1000; // 语音最大长度1分钟

    public static final long VOLUMN_ANIMATE_INTERVAL = 65;

    /**
     * File of the current recording. startRecording sets it, cancelRecording deletes it and sets
     * it to null, and onRecorderEnd reads it to decide what to send.
     */
    private File mAudioFile;

    private CheckBox mAudioRecordBox; // 录音钮

    private TextView mAudioHint; // 录音提示

    private TextView mAudioLengthHint; // 录音长度提示

    private AudioFunc mAudioFunc; // 录音服务

    private VolumnView mAudioVolumn; // 录音波动

    private VolumnAdapter mVolumnAdapter; // 波动

    /**
     * A no-argument Handler binds to the looper of the thread that builds this view, so the posted
     * wave updates run on that thread.
     */
    private final Handler mEventHandler = new Handler();

    /**
     * Window Y of the record box's top edge, measured on the first touch. A value of zero or less
     * means it has not been measured yet.
     */
    private int mCancelBoundY;
    
    /**
     * May be null; every setInputStatus call is guarded.
     */
    private final PresenterChat mPresenterChat;

    public InputVoiceView(Context context, OnChildInputViewAction childAction, PresenterChat presenterChat) {
        super(context, childAction);
        
        mPresenterChat = presenterChat;
    }

    @Override
    protected void initView() {

        // The panel starts hidden (GONE) until displayView(true) is called.
        inflate(getContext(), R.layout.view_input_voice_input, this);
        setVisibility(View.GONE);

        mAudioRecordBox = (CheckBox) findViewById(R.id.audio_record);
        mAudioRecordBox.setOnTouchListener(this);
        
        mAudioFunc = new AudioFunc();
        // AudioFunc reports length and decibel through onRecorderUpdate at this interval, and this
        // object is the listener.
        mAudioFunc.setStateUpdateInterval(50);
        mAudioFunc.setOnRecordUpdateListener(this);

        mAudioVolumn = (VolumnView) findViewById(R.id.audio_volumn);
        VolumnAdapter adapter = new VolumnAdapter(getContext());
        mAudioVolumn.setAdapter(adapter);
        mVolumnAdapter = adapter;

        mAudioHint = (TextView) findViewById(R.id.audio_hint_textview);
        mAudioLengthHint = (TextView) findViewById(R.id.audio_length_hint_textview);

    }

    /**
     * Releases the recorder and drops any wave-update runnables still queued, so none of them
     * touch the views after destruction.
     */
    public void onDestroy() {

        super.onDestroy();

        if (mAudioFunc != null)
            mAudioFunc.releaseRecorder();
        
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * true resets the panel to its idle state, with the hold-to-talk hint and the wave and length
     * hidden, then shows it and logs an "Audio" click; false only hides it.
     */
    public void displayView(boolean isInput) {

        if (isInput) {
            mAudioHint.setText(getContext().getString(R.string.messenger_chat_holdtotalk));
            mAudioVolumn.setVisibility(View.INVISIBLE);
            mAudioLengthHint.setVisibility(View.INVISIBLE);
            setVisibility(View.VISIBLE);
            
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Audio");

        } else {
            setVisibility(View.GONE);
        }

    }

    public void notifyDataChanged() {

    }

    /**
     * Consumes every event on the record box, so the CheckBox's own press and toggle handling
     * never runs. That is why startRecording and stopOrCancelRecording set the pressed and checked
     * states by hand.
     */
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.audio_record) {
            handleAudioRecording(event);
            return true;
        }

        return false;
    }

    @Override
    public void onRecorderStart() {
        mEventHandler.post(new Runnable() {
            public void run() {
                // Seeds the wave with a zero-level pulse when recording begins.
                mAudioVolumn.scrollToPosition(mVolumnAdapter.getNewPulse(0.0));
            }
        });
    }

    @Override
    public void onRecorderEnd(int length) {

        // After cancelRecording this is null, or the file is gone, so nothing is sent or shown.
        File audioFile = mAudioFile;
        if (audioFile != null && audioFile.exists() && audioFile.canRead()) {
            // Recordings of 1000 or less are deleted with a "too short" toast. Longer ones are
            // rounded to the nearest second: 1499 gives (1499 + 500) / 1000 = 1, and 1500 gives 2.
            if (length <= 1000) {
                ToastUtil.showToastMessage(getContext(), R.string.messenger_chat_audioshort);
                audioFile.delete();
                return;
            } else {
                getInputViewContext().sendVoice(audioFile.getAbsolutePath(), (length + 500) / 1000,
                        audioFile.length(), "amr");
            }
        }

    }

    @Override
    public void onRecorderUpdate(int length, final int decibel) {
        // Integer division truncates, so 2999 shows as 2".
        final long sec = length / 1000;
        mAudioLengthHint.setText(sec + "\"");

        mEventHandler.post(new Runnable() {
            public void run() {
                mAudioVolumn.scrollToPosition(mVolumnAdapter.getNewPulse(decibel));
            }
        });
    }

    private void handleAudioRecording(MotionEvent event) {

        final CheckBox audioRecordView = mAudioRecordBox;
        // Measured lazily because the box's window position is only valid once it has been laid
        // out.
        if (mCancelBoundY <= 0) {
            int[] location = new int[2];
            audioRecordView.getLocationInWindow(location);
            mCancelBoundY = location[1];
        }

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            startRecording();
            // Text input stays disabled while the finger is down; every UP or CANCEL path turns it
            // back on.
            getInputViewContext().setInputTextEnabled(false);
            break;

        case MotionEvent.ACTION_MOVE:
            final float rawY = event.getRawY();
            // Below the box's top edge, the hint shows the plain in-progress style also used by
            // startRecording. Once the finger moves above it, the hint switches to the highlighted
            // white-on-shape release prompt.
            if (rawY > mCancelBoundY) {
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
            // Releasing below the top edge keeps the file, and AudioFunc's end callback sends it.
            // Releasing above that edge discards it.
            if (event.getRawY() > mCancelBoundY) {
                stopRecording();
            } else {
                cancelRecording();
            }
            getInputViewContext().setInputTextEnabled(true);
            break;

        case MotionEvent.ACTION_CANCEL:
            cancelRecording();
            getInputViewContext().setInputTextEnabled(true);
            break;

        // Any other action re-enables text input unless a recording is in progress. Multi-pointer
        // actions carry pointer bits in getAction(), so they land here.
        default:
            if (!mAudioRecordBox.isPressed()) {
                getInputViewContext().setInputTextEnabled(true);
            }
            break;
        }

    }

    /**
     * Marks the chat input status (2 here, 0 again in stopOrCancelRecording), then creates a temp
     * file named with the current time in milliseconds.
     */
    private void startRecording() {
        
        if (mPresenterChat != null) {
            mPresenterChat.setInputStatus(2);
        }

        final AudioFunc audioFunc = mAudioFunc;

        try {
            mAudioFile = DiskManager.getInstance().getFile("atm_download_temp", "audio_" + System.currentTimeMillis() + ".amr");
            // Without a file the method returns before recording, so the box is never marked
            // pressed.
            if (mAudioFile == null) {

                ToastUtil.showToastMessage(getContext(), R.string.common_failed);
                return;
            }

            audioFunc.startRecord(mAudioFile.getAbsolutePath(), AUDIO_MAX_LENGTH, 3, 1);

            // Set by hand because onTouch consumes the event. The default branch of
            // handleAudioRecording reads this flag to tell whether a recording is active.
            mAudioRecordBox.setPressed(true);

            mAudioHint.setBackgroundResource(0);
            mAudioHint.setTextColor(getResources().getColor(R.color.color_value_3));
            mAudioHint.setText(R.string.messenger_chat_audiocancel);

            mAudioVolumn.setVisibility(View.VISIBLE);
            mAudioLengthHint.setVisibility(View.VISIBLE);
            mAudioLengthHint.setText("0\"");
            
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Record");
            
        } catch (IOException ioe) {
            ioe.printStackTrace();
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
     * UI reset shared by stop and cancel: clears the wave, unpresses and unchecks the box, hides
     * the length and wave, and restores the hold-to-talk hint.
     */
    private void stopOrCancelRecording() {
        
        if (mPresenterChat != null) {
            mPresenterChat.setInputStatus(0);
        }
        
        mVolumnAdapter.cleanUp(); // 清理波动
        mAudioRecordBox.setPressed(false); // 停止按钮
        mAudioRecordBox.setChecked(false);

        mAudioVolumn.setVisibility(View.INVISIBLE);
        mAudioLengthHint.setVisibility(View.INVISIBLE);
        mAudioLengthHint.setText("");

        mAudioHint.setBackgroundResource(0);
        mAudioHint.setTextColor(getResources().getColor(R.color.color_value_3));
        mAudioHint.setText(R.string.messenger_chat_holdtotalk);

    }

    private void stopRecording() {
        // mAudioFile is left untouched so onRecorderEnd can still find and send it.
        mAudioFunc.stopRecord();
        stopOrCancelRecording();
    }

    private void cancelRecording() {

        // The file is deleted and the reference set to null before stopRecord. As a result, the
        // end callback that the stop may trigger skips sending.
        if (mAudioFile != null && mAudioFile.exists()) {
            mAudioFile.delete();
            mAudioFile = null;
        }

        mAudioFunc.stopRecord();
        stopOrCancelRecording();
        
        BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Recordcancel");
    }
    
    private void showAudioRecorderNotServiceDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setCustomTitle(this.getContext().getString(
                R.string.messenger_chat_option_unablerecord));
        dialog.setTextContent(this.getContext().getString(
                R.string.messenger_chat_option_unablerecordnotice));
        // A null cancel label leaves the dialog with only the OK button.
        dialog.setCancelLabel(null);
        dialog.setConfirmLabel(this.getContext().getString(R.string.common_ok));
        dialog.show();
    }
}
