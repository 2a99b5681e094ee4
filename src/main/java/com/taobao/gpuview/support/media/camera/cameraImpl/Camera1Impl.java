/*
 * Runs a camera through the legacy android.hardware.Camera API. The constructor builds one
 * CameraDeviceImpl per camera index, open makes one of them current, and preview, configure and
 * record calls then delegate to that current device. Recording uses a MediaRecorder that
 * startRecord builds fresh for each recording and that stopRecord, or a failed prepare, tears down
 * while relocking the camera. The IMediaRecord control does not touch the recorder itself; it
 * stores the output file in mCurrent and passes event code 0 or 1 to handleCameraEvent. open must
 * come before the other calls, since they dereference mCurrentCameraDevice.
 */
package com.taobao.gpuview.support.media.camera.cameraImpl;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.SizeSurfaceTexture;
import com.taobao.gpuview.support.media.camera.Camera;

import java.io.File;
import java.io.IOException;

public final class Camera1Impl extends Camera.CameraImpl<CameraDeviceImpl> {
    private final Current mCurrent = new Current();
    private final CameraDeviceImpl[] mDevices;
    private CameraDeviceImpl mCurrentCameraDevice;
    private MediaRecorder mMediaRecorder;
    private CamcorderProfile mCameraProfile;
    /**
     * The handler is static, so it only resets the recorder it is given; mMediaRecorder stays
     * non-null afterwards.
     */
    private MediaRecorder.OnErrorListener mMediaRecordErrorListener = (mr, what, extra) -> Camera1Impl.onRecordError(mr, what, extra);
    private final Camera.IMediaRecord mMediaRecordControl = new Camera.IMediaRecord() {
        @Override
        public void startRecord(File recordFile) {
            // initMediaRecord reads this file in setOutputFile, so it must be set before a
            // recording starts or that call throws a NullPointerException.
            mCurrent.recordFile = recordFile;
            handleCameraEvent(0, null);
        }

        @Override
        public void stopRecord() {
            handleCameraEvent(1, null);
        }
    };

    public Camera1Impl(Camera camera, Context context) {
        super(camera, context);
        int number = android.hardware.Camera.getNumberOfCameras();
        mDevices = new CameraDeviceImpl[number];
        for (int i = 0; i < number; i++) {
            mDevices[i] = new CameraDeviceImpl(i);
        }
    }

    /**
     * MediaRecorder requires this order: sources before the output format, encoders and encoding
     * settings after it, and the output file before prepare.
     */
    private void initMediaRecord() {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setCamera(mCurrentCameraDevice.getCamera());
        // A hint of 90 matches the setDisplayOrientation(90) that CameraDeviceImpl.open applies to
        // the preview.
        mMediaRecorder.setOrientationHint(90);
        mMediaRecorder.setOnErrorListener(mMediaRecordErrorListener);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Only videoBitRate and videoFrameRate from this profile are used below.
        mCameraProfile = CamcorderProfile.get(mCurrentCameraDevice.getId(), CamcorderProfile.QUALITY_HIGH);
        mMediaRecorder.setAudioEncodingBitRate(44100);
        mMediaRecorder.setVideoEncodingBitRate(mCameraProfile.videoBitRate);
        mMediaRecorder.setVideoFrameRate(mCameraProfile.videoFrameRate);
        mMediaRecorder.setOutputFile(mCurrent.recordFile.getAbsolutePath());
    }

    /**
     * Reset failures are logged and swallowed, so the error callback never throws.
     */
    private static void onRecordError(MediaRecorder mr, int what, int extra) {
        if (mr != null) {
            try {
                mr.reset();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    private void releaseMediaRecord() {
        // reset then release frees the recorder; lock() afterwards takes the camera back from
        // MediaRecorder after startRecord unlocked it.
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        mCurrentCameraDevice.getCamera().lock();
    }

    @Override
    public void close() {
        // Only the device is closed here; a recorder still running is not stopped.
        mCurrentCameraDevice.close();
        mCurrentCameraDevice = null;
    }

    @Override
    public boolean startRecord() {
        // This is the device's first supported video size unless setVideoSize replaced it after
        // open.
        Size<Integer> videoSize = mCurrentCameraDevice.getVideoSize();
        initMediaRecord();
        // setVideoSize must follow setOutputFormat, which is why it comes after initMediaRecord.
        mMediaRecorder.setVideoSize(videoSize.width, videoSize.height);
        // The camera is unlocked so MediaRecorder can use it; on an IOException the release path
        // locks it again and false is returned, while other exceptions propagate.
        mCurrentCameraDevice.getCamera().unlock();
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            releaseMediaRecord();
            return false;
        }
    }

    @Override
    public void stopRecord() {
        // The listener is removed first so an error reported during stop cannot reset the recorder
        // while it is being torn down.
        mMediaRecorder.setOnErrorListener(null);
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString());
        }
        releaseMediaRecord();
    }

    @Override
    public CameraDeviceImpl[] getCameraDevices() {
        return mDevices;
    }

    @Override
    public boolean open(CameraDeviceImpl device, Camera.CameraMode mode) {
        mCurrentCameraDevice = device;
        mCurrentCameraDevice.open(mode);
        // Always returns true; a failure to open the camera surfaces as an exception from the
        // device.
        mCameraProfile = CamcorderProfile.get(mCurrentCameraDevice.getId(), CamcorderProfile.QUALITY_HIGH);
        return true;
    }

    @Override
    public Camera.ICameraConfigure getCameraConfigure() {
        return mCurrentCameraDevice;
    }

    @Override
    public Camera.ICameraFocus getFocusControl() {
        // No focus control exists in this backend; callers get null.
        return null;
    }

    @Override
    public Camera.IMediaRecord getMediaRecordControl() {
        return mMediaRecordControl;
    }

    @Override
    public boolean startPreview(SizeSurfaceTexture surfaceTexture) {
        return mCurrentCameraDevice.startPreview(surfaceTexture);
    }

    private static final String TAG = "Camera1Impl";

    /**
     * Holds per-recording state; the private constructor means only Camera1Impl creates it.
     */
    public static final class Current {
        File recordFile;

        private Current() {}
    }
}
