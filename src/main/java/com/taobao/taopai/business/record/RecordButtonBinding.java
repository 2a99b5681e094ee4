package com.taobao.taopai.business.record;

public interface RecordButtonBinding {
    void onCameraConfigure();
    void onDestroy();
    void onRecordStart();
    void onClipListChanged();
    void onRecordLimitReached();
    void onSwitchCamera();
    void onRecordStop();
    public interface RecordListener {
    }
}
