package com.taobao.taopai.business.record;

import android.view.View;

import com.alibaba.icbu.app.seller.R;

/**
 * The record button in the HUD. A click asks the listener to start or to stop, depending on
 * whether the model is recording; the button's state follows the recorder's events.
 */
public class RecordButtonBinding implements View.OnClickListener {

    private final View btnRecord;
    private final RecorderModel model;
    private final RecordListener listener;

    public RecordButtonBinding(View hud, RecorderModel model, RecordListener listener) {
        this.model = model;
        this.listener = listener;
        btnRecord = hud.findViewById(R.id.btn_record);
        if (btnRecord != null) {
            btnRecord.setOnClickListener(this);
            btnRecord.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (model.isRecording()) {
            listener.toStop();
        } else {
            listener.toRecord(false);
        }
    }

    /**
     * The button takes clicks once the camera is configured.
     */
    public void onCameraConfigure() {
        setEnabled(true);
    }

    public void onRecordStart() {
        if (btnRecord != null) {
            btnRecord.setActivated(true);
        }
    }

    public void onRecordStop() {
        if (btnRecord != null) {
            btnRecord.setActivated(false);
        }
    }

    public void onClipListChanged() {
        if (btnRecord != null) {
            btnRecord.setActivated(model.isRecording());
        }
    }

    public void onRecordLimitReached() {
        onRecordStop();
    }

    public void onSwitchCamera() {
        setEnabled(false);
    }

    public void onDestroy() {
        if (btnRecord != null) {
            btnRecord.setOnClickListener(null);
        }
    }

    private void setEnabled(boolean enabled) {
        if (btnRecord != null) {
            btnRecord.setEnabled(enabled);
        }
    }

    public interface RecordListener {
        void toRecord(boolean self);

        void toStop();
    }
}
