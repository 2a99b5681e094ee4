package com.taobao.gpuview.support.media.camera;

import android.media.MediaRecorder;

public class CameraRecorder {

    public CameraRecorder(){
        MediaRecorder mediaRecorder = new MediaRecorder();
        // Creates a MediaRecorder and passes null to setCamera; the recorder is not kept and is released.
        try {
            mediaRecorder.setCamera(null);
        } finally {
            mediaRecorder.release();
        }
    }
}
