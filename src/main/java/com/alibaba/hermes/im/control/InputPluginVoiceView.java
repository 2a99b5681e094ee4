/*
 * Runs a hold-to-talk voice recorder panel for the chat input, driven by touches on the record
 * checkbox. Pressing down starts recording into a new .amr file in a temp disk directory. Dragging
 * switches the hint text. Lifting either stops and keeps the file or cancels and deletes it,
 * depending on whether the finger is below or above the box's top edge. The recorder reports back
 * through onRecorderStart, onRecorderUpdate and onRecorderEnd, which animate the volume view, show
 * elapsed seconds and pass recordings over one second to the host's sendVoice. Views and the
 * recorder are created on the first displayView(true), so touch and recorder callbacks depend on
 * that call having run.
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

/**
 * 语音输入视图
 */
public class InputPluginVoiceView extends IInputPluginView implements AudioFunc.OnRecordUpdateListener, View.OnTouchListener {

    /**
     * Recording cap in milliseconds (60 s), passed to startRecord as the maximum length.
     */
    public static final int AUDIO_MAX_LENGTH = 60 * 1000;
    public static final long VOLUMN_ANIMATE_INTERVAL = 65;
    /**
     * Bound to the looper of the thread that builds the view; volume-view scrolls are posted here,
     * and onDestroy clears anything still pending.
     */
    private final Handler mEventHandler = new Handler();
    private AudioFunc mAudioFunc;
    /**
     * File of the current recording, replaced on each startRecording; cancelRecording deletes it
     * and nulls it, which is how onRecorderEnd tells a cancelled take from a finished one.
     */
    private File mAudioFile;
    private VolumnAdapter mVolumnAdapter;
    private CheckBox mAudioRecordBox;
    private VolumnView mAudioVolumn;
    private TextView mAudioHint;
    private TextView mAudioLengthHint;
    /**
     * Zero until the first touch, then the record box's top y from getLocationInWindow; a box
     * sitting at y 0 makes it be recomputed on every event.
     */
    private int mCancelBoundY;

    public InputPluginVoiceView(Context context, InputPluginViewHost inputViewContext) {
        super(context, inputViewContext);
    }

    /**
     * Deletes the file before stopping the recorder, so a later onRecorderEnd finds no existing
     * file and sends nothing.
     */
    private void cancelRecording() {
        if (mAudioFile != null && mAudioFile.exists()) {
            mAudioFile.delete();
            mAudioFile = null;
        }

        mAudioFunc.stopRecord();
        stopOrCancelRecording();

        BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Recordcancel");
    }

    private void handleAudioRecording(final MotionEvent event) {
        // The boundary is measured lazily because the box has no on-screen position until it has
        // been laid out.
        if (mCancelBoundY <= 0) {
            int[] location = new int[2];
            mAudioRecordBox.getLocationInWindow(location);
            mCancelBoundY = location[1];
        }

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                startRecording();
                // Text input stays disabled for the whole gesture; every other branch turns it
                // back on.
                getInputViewContext().setInputTextEnabled(false);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example with the box top at y 1500: a finger at 1600 is still over the box and
                // gets the first hint; a finger at 1400 has moved above it and gets the other
                // hint.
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
            }
            case MotionEvent.ACTION_UP: {
                // Releasing below the boundary keeps the recording for sending; releasing above it
                // discards the recording.
                if (event.getRawY() > mCancelBoundY) {
                    stopRecording();
                } else {
                    cancelRecording();
                }

                getInputViewContext().setInputTextEnabled(true);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                cancelRecording();
                getInputViewContext().setInputTextEnabled(true);
                break;
            }
            // Any other action value, including multi-touch pointer actions whose getAction()
            // carries a pointer index, only re-enables text input and leaves recording running.
            default: {
                getInputViewContext().setInputTextEnabled(true);
                break;
            }
        }
    }

    /**
     * Informational dialog with only a confirm button; passing null as the cancel label is how the
     * cancel option is dropped.
     */
    private void showAudioRecorderNotServiceDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setCustomTitle(getContext().getString(R.string.messenger_chat_option_unablerecord));
        confirmDialog.setTextContent(getContext().getString(R.string.messenger_chat_option_unablerecordnotice));
        confirmDialog.setCancelLabel(null);
        confirmDialog.setConfirmLabel(getContext().getString(R.string.common_ok));
        confirmDialog.show();
    }

    private void startRecording() {
        if (getInputViewContext().getPresenterChat()!= null) {
            // Input status is set to 2 for the length of the recording; stopOrCancelRecording puts
            // it back to 0.
            getInputViewContext().getPresenterChat().setInputStatus(2);
        }

        try {
            // The name comes from the current millis, giving audio_<millis>.amr, so each press
            // gets its own file.
            mAudioFile = DiskManager.getInstance().getFile("atm_download_temp", "audio_" + System.currentTimeMillis() + ".amr");
            // With no file, recording is not started and a failure toast is the only feedback.
            if (mAudioFile == null) {
                ToastUtil.showToastMessage(getContext(), R.string.common_failed);
                return;
            }
            mAudioFunc.startRecord(mAudioFile.getAbsolutePath(), AUDIO_MAX_LENGTH, 3, 1);
            mAudioRecordBox.setPressed(true);
            mAudioHint.setBackgroundResource(0);
            mAudioHint.setTextColor(getResources().getColor(R.color.color_value_3));
            mAudioHint.setText(R.string.messenger_chat_audiocancel);
            mAudioVolumn.setVisibility(View.VISIBLE);
            mAudioLengthHint.setVisibility(View.VISIBLE);
            // The length label starts at 0" and is then refreshed by onRecorderUpdate.
            mAudioLengthHint.setText("0\"");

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
     * Shared reset used by both stop and cancel: it clears the volume adapter, un-presses and
     * unchecks the box, hides the volume and length views, and restores the hold-to-talk hint.
     */
    private void stopOrCancelRecording() {
        if (getInputViewContext().getPresenterChat() != null) {
            getInputViewContext().getPresenterChat().setInputStatus(0);
        }

        mVolumnAdapter.cleanUp();
        mAudioRecordBox.setPressed(false);
        mAudioRecordBox.setChecked(false);
        mAudioVolumn.setVisibility(View.INVISIBLE);
        mAudioLengthHint.setVisibility(View.INVISIBLE);
        mAudioLengthHint.setText("");
        mAudioHint.setBackgroundResource(0);
        mAudioHint.setTextColor(getResources().getColor(R.color.color_value_3));
        mAudioHint.setText(R.string.messenger_chat_holdtotalk);
    }

    private void stopRecording() {
        mAudioFunc.stopRecord();
        stopOrCancelRecording();
    }

    @Override
    public void displayView(boolean visible) {
        if (visible) {
            // mAudioRecordBox doubles as the marker that the view lookups, the recorder and the
            // adapter are already set up, so all of this runs only once.
            if (mAudioRecordBox == null) {
                mAudioRecordBox = (CheckBox) findViewById(R.id.audio_record);
                mAudioRecordBox.setOnTouchListener(this);

                mAudioFunc = new AudioFunc();
                // The update interval is set before the listener is attached, and it paces the
                // onRecorderUpdate calls.
                mAudioFunc.setStateUpdateInterval(50);
                mAudioFunc.setOnRecordUpdateListener(this);
                mAudioVolumn = (VolumnView) findViewById(R.id.audio_volumn);
                mVolumnAdapter = new VolumnAdapter(getContext());
                mAudioVolumn.setAdapter(mVolumnAdapter);

                mAudioHint = (TextView) findViewById(R.id.audio_hint_textview);
                mAudioLengthHint = (TextView) findViewById(R.id.audio_length_hint_textview);
            }

            // The hint and the hidden indicators are reset on every show, so a panel reopened
            // mid-state starts clean.
            mAudioHint.setText(getContext().getString(R.string.messenger_chat_holdtotalk));
            mAudioVolumn.setVisibility(View.INVISIBLE);
            mAudioLengthHint.setVisibility(View.INVISIBLE);

            setVisibility(View.VISIBLE);

            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "Audio");
        } else {
            setVisibility(View.GONE);
            // Hiding the panel re-enables text input in case a gesture left it disabled.
            getInputViewContext().setInputTextEnabled(true);
        }
    }

    @Override
    public void initView() {
        // Inflates the layout into this view and starts it hidden; displayView(true) is what makes
        // it visible.
        inflate(getContext(), R.layout.view_input_voice_input, this);

        setVisibility(View.GONE);
    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recorder exists only if displayView(true) ran, hence the null check.
        if (mAudioFunc != null) {
            mAudioFunc.releaseRecorder();
        }

        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRecorderEnd(int recordTime) {
        // A cancelled take (file deleted or null) fails this check and is silently skipped.
        if (mAudioFile != null && mAudioFile.exists() && mAudioFile.canRead()) {
            // Takes of 1000 ms or less are discarded with a too-short toast.
            if (recordTime <= 1000) {
                ToastUtil.showToastMessage(getContext(), R.string.messenger_chat_audioshort);
                mAudioFile.delete();
            } else {
                // The duration is rounded to the nearest second: 2499 ms gives 2999/1000 = 2,
                // while 2500 ms gives 3000/1000 = 3.
                getInputViewContext().sendVoice(
                        mAudioFile.getAbsolutePath(),
                        (recordTime + 500) / 1000,
                        mAudioFile.length(),
                        "amr");
            }
        }
    }

    @Override
    public void onRecorderStart() {
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                // Starts the volume strip with a silent (0.0) pulse.
                mAudioVolumn.scrollToPosition(mVolumnAdapter.getNewPulse(0.0));
            }
        });
    }

    @Override
    public void onRecorderUpdate(int time, int volumn) {
        // Whole seconds, truncated: 1999 ms shows 1".
        long second = (time / 1000);
        mAudioLengthHint.setText(second + "\"");
        mEventHandler.post(() -> mAudioVolumn.scrollToPosition(mVolumnAdapter.getNewPulse(volumn)));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the record box keeps it receiving MOVE, UP and CANCEL for the whole
        // gesture; touches on other views are not consumed.
        if (v.getId() == R.id.audio_record) {
            handleAudioRecording(event);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Class<?> getViewKey() {
        return InputPluginVoiceView.class;
    }


}
