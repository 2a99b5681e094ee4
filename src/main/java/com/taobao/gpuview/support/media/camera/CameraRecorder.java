package com.taobao.gpuview.support.media.camera;

import android.media.MediaRecorder;

public class CameraRecorder {

    public CameraRecorder(){
        MediaRecorder mediaRecorder = new MediaRecorder();
        // Creates a MediaRecorder and passes null to setCamera; the recorder is not kept.
        mediaRecorder.setCamera(null);
    }
}
