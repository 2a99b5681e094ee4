package com.taobao.video;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.taobao.video.encoder.TBAudioCapParam;
import com.taobao.video.encoder.TBVideoCapParam;

/** A recorder that encodes camera frames and audio into a video file. Calls answer an error code, 0 for success. */
public interface TBAvEncoder {
    int encSetAudioParam(boolean enabled, TBAudioCapParam param);

    int encSetVideoParam(boolean enabled, TBVideoCapParam param);

    int encGetErrorCode();

    int encInitialize(SurfaceView surfaceView);

    int encRelease();

    int encStopCapture();

    int encPrepare();

    int encStartVodCapture();

    int encStartLiveCapture(TBMediaRecCallBack callBack);

    int encPauseCapture();

    int encResumeCapture();

    int encSetOutputFile(String videoUrl);

    int encSetCamera(Camera camera);

    int encWriteVideoSample(byte[] pInput, int dwLen, long timestamp, int videoWidth);

    int encAvMerger(String s, String s1, String s2);

    int encAudioRemove(String s, String s1);
}
