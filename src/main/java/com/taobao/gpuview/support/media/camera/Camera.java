/*
 * Drives a device camera through a finite state machine, with the actual device work done by a
 * Camera1Impl. Public calls post events to the camera handler, and the hooks run when states are
 * entered or left call openCamera, startPreview, startRecord, stopRecord and closeCamera. Preview
 * needs both an open camera and a preview surface, and these can arrive in either order. The
 * surface comes from attachToGL, then the texture callback, then SurfReady. mCurrentCameraState is
 * kept separately from the machine's state and is what callers and the listener see.
 */
package com.taobao.gpuview.support.media.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;

import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.SizeSurfaceTexture;
import com.taobao.gpuview.base.gl.IGLAttacher;
import com.taobao.gpuview.base.gl.texture.GLOESTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.base.operate.IObserver;
import com.taobao.gpuview.base.operate.IResultObserver;
import com.taobao.gpuview.support.media.camera.cameraImpl.Camera1Impl;
import com.taobao.gpuview.support.media.support.FSM;
import com.taobao.gpuview.support.media.support.FSM.Event;
import com.taobao.gpuview.support.media.support.FSM.State;

import java.io.File;
import java.util.List;

@SuppressWarnings("unused")
public final class Camera {
    private CameraStateChangedListener mStateChangeListener;
    /**
     * A null device means no open has been requested yet, which open() uses to choose between
     * OpenCamera and SwitchCamera.
     */
    private CameraDevice mCurrentCameraDevice;
    private CameraState mCurrentCameraState;
    private CameraMode mCurrentCameraMode;
    private final CameraImpl mCameraImpl;
    private final Handler mCameraHandler;
    private final PreviewImageMedia mPreviewImageMedia;
    private final FSM mFSM = new FSM();
    private IGLAttacher mGLAttacher;

    private final Event mEvent_OpenCamera = new Event("OpenCamera");
    private final Event mEvent_SurfReady = new Event("SurfReady");
    private final Event mEvent_CameraOpened = new Event("CameraOpened");
    private final Event mEvent_SwitchCamera = new Event("SwitchCamera");
    private final Event mEvent_StartRecord = new Event("StartRecord");
    private final Event mEvent_StopRecord = new Event("StopRecord");
    private final Event mEvent_CloseCamera = new Event("CloseCamera");
    private final Event mEvent_CameraReady = new Event("CameraReady");

    private final State mState_Start = new State("Start");
    /**
     * Reached when OpenCamera arrives before the surface is ready; it opens the camera and waits
     * for SurfReady.
     */
    private final State mState_CameraOpening = new State("CameraOpening") {
        @Override
        public void onEnter(State from, Event event, Object userdata) {
            if (event == mEvent_OpenCamera) {
                openCamera((userdata != null && userdata instanceof IObserver) ? (IObserver<ICameraConfigure>) userdata : null);
            }
        }
    };
    private final State mState_SurfaceReady = new State("SurfaceReady");
    /**
     * Camera is open but has no surface yet; preview starts only when SurfReady moves the machine
     * on to Preview.
     */
    private final State mState_CameraOpened = new State("CameraOpened") {
        @Override
        public void onLeave(State to, Event event, Object userdata) {
            if (event == mEvent_SurfReady) {
                startPreview();
            }
        }
    };
    /**
     * Reached once the surface exists and an open is pending. On entry it opens the camera, and
     * when CameraOpened leaves this state the preview is started.
     */
    private final State mState_CameraOpenToPreview = new State("CameraOpenToPreview") {
        @Override
        public void onEnter(State from, Event event, Object userdata) {
            if (event == mEvent_OpenCamera || event == mEvent_SwitchCamera) {
                openCamera((userdata != null && userdata instanceof IObserver) ? (IObserver<ICameraConfigure>) userdata : null);
            }
        }

        @Override
        public void onLeave(State to, Event event, Object userdata) {
            if (event == mEvent_CameraOpened) {
                startPreview();
            }
        }
    };
    private final State mState_Preview = new State("Preview") {
        @Override
        public void onEnter(State from, Event event, Object userdata) {
            if (event == mEvent_OpenCamera) {
                openCamera(null);
            }
        }

        @Override
        public void onLeave(State to, Event event, Object userdata) {
            // A switch must close the current device before CameraOpenToPreview opens the new one.
            if (event == mEvent_SwitchCamera) {
                closeCamera();
            }
        }
    };
    /**
     * Every exit from Recording calls stopRecord, which does nothing unless startRecord actually
     * reached RECORD.
     */
    private final State mState_Recording = new State("Recording") {
        @Override
        public void onEnter(State from, Event event, Object userdata) {
            startRecord();
        }

        @Override
        public void onLeave(State to, Event event, Object userdata) {
            stopRecord();
        }
    };
    private final State mState_CoolDown = new State("CoolDown") {
        @Override
        public void onEnter(State from, Event event, Object userdata) {
            // After a recording stops, the machine waits 200 ms and then posts CameraReady to
            // return to Preview.
            mCameraHandler.postDelayed(() -> mFSM.handleEvent(mEvent_CameraReady), 200);
        }
    };
    private final State mState_Closed = new State("Closed") {
        @Override
        public void onEnter(State from, Event event, Object userdata) {
            closeCamera();
        }
    };


    public Camera(Context context, Handler cameraHandler) {
        // The state hooks only read mCameraHandler when events run, so registering the machine
        // before the handler is assigned is harmless.
        initFSM();

        mCurrentCameraState = CameraState.STOPPED;
        mCameraHandler = cameraHandler;
        mCameraImpl = new Camera1Impl(this, context);

        mPreviewImageMedia = new PreviewImageMedia();
    }

    private void closeCamera() {
        mCurrentCameraState = CameraState.STOPPED;
        mCameraImpl.close();
    }

    /**
     * Lets the CameraImpl route its record start and stop codes into the state machine; any other
     * code is ignored.
     */
    private void handleCameraEvent(int event, Object userdata) {
        switch (event) {
            case CameraImpl.EVENT_START_RECORD_VIDEO:
                mFSM.handleEvent(mEvent_StartRecord, userdata);
                break;
            case CameraImpl.EVENT_STOP_RECORD_VIDEO:
                mFSM.handleEvent(mEvent_StopRecord, userdata);
                break;
        }
    }

    private void initFSM() {
        mFSM.register(mState_Start);
        mFSM.register(mState_CameraOpening);
        mFSM.register(mState_SurfaceReady);
        mFSM.register(mState_CameraOpened);
        mFSM.register(mState_CameraOpenToPreview);
        mFSM.register(mState_Preview);
        mFSM.register(mState_Recording);
        mFSM.register(mState_CoolDown);
        mFSM.register(mState_Closed);

        mFSM.register(mEvent_OpenCamera);
        mFSM.register(mEvent_SurfReady);
        mFSM.register(mEvent_CameraOpened);
        mFSM.register(mEvent_SwitchCamera);
        mFSM.register(mEvent_StartRecord);
        mFSM.register(mEvent_StopRecord);
        mFSM.register(mEvent_CloseCamera);
        mFSM.register(mEvent_CameraReady);

        // The edge strings match the names given to the State and Event constructors above.
        mFSM.addEdge("Start", "CameraOpening", "OpenCamera");
        mFSM.addEdge("Start", "SurfaceReady", "SurfReady");

        mFSM.addEdge("CameraOpening", "CameraOpened", "CameraOpened");
        mFSM.addEdge("CameraOpening", "CameraOpenToPreview", "SurfReady");

        mFSM.addEdge("SurfaceReady", "CameraOpenToPreview", "OpenCamera");

        mFSM.addEdge("CameraOpened", "Preview", "SurfReady");
        mFSM.addEdge("CameraOpenToPreview", "Preview", "CameraOpened");

        // SwitchCamera reopens the camera through CameraOpenToPreview, from Preview or Closed.
        mFSM.addEdge("Preview", "CameraOpenToPreview", "SwitchCamera");
        mFSM.addEdge("Preview", "Recording", "StartRecord");
        mFSM.addEdge("Preview", "Closed", "CloseCamera");

        mFSM.addEdge("Recording", "CoolDown", "StopRecord");
        mFSM.addEdge("Recording", "Closed", "CloseCamera");

        mFSM.addEdge("CoolDown", "Preview", "CameraReady");
        mFSM.addEdge("CoolDown", "Closed", "CloseCamera");

        // From Closed, both OpenCamera and SwitchCamera reopen straight into CameraOpenToPreview,
        // because the preview surface already exists.
        mFSM.addEdge("Closed", "CameraOpenToPreview", "OpenCamera");
        mFSM.addEdge("Closed", "CameraOpenToPreview", "SwitchCamera");

        mFSM.setEntranceState("Start");
    }

    /**
     * Needs mPreviewImageMedia's surface texture, so it is only reached through SurfReady.
     */
    private void startPreview() {
        mCurrentCameraState = CameraState.PREVIEW;
        mCameraImpl.startPreview(mPreviewImageMedia.mSurfaceTexture);
    }

    private void startRecord() {
        // If the implementation refuses to record, the public state stays PREVIEW and the listener
        // is not called, even though the machine is in Recording.
        if (!mCameraImpl.startRecord()) {
            return;
        }
        mCurrentCameraState = CameraState.RECORD;
        if (mStateChangeListener != null) {
            mStateChangeListener.onCameraStateChanged(CameraState.PREVIEW, mCurrentCameraState);
        }
    }

    private void stopRecord() {
        // This guard makes stopRecord safe to call after a failed start, and also after a close
        // from Recording.
        if (mCurrentCameraState != CameraState.RECORD) {
            return;
        }
        mCameraImpl.stopRecord();
        mCurrentCameraState = CameraState.PREVIEW;
        if (mStateChangeListener != null) {
            mStateChangeListener.onCameraStateChanged(CameraState.RECORD, mCurrentCameraState);
        }
    }

    /**
     * The texture attach is asynchronous; its result arrives in PreviewImageMedia.observe, which
     * creates the surface texture.
     */
    public void attachToGL(IGLAttacher glAttacher) {
        this.mGLAttacher = glAttacher;
        glAttacher.postAttachToGL(mPreviewImageMedia, new GLOESTexture[]{mPreviewImageMedia.mTexture});
    }

    /**
     * Unknown types return null. The cast is unchecked, so asking for a T that does not match the
     * control type fails with ClassCastException where the caller assigns the result.
     */
    public <T extends ICameraControl> T getCameraControl(int controlType) {
        switch (controlType) {
            case ICameraControl.CONTROL_CONFIGURE:
                return (T) mCameraImpl.getCameraConfigure();
            case ICameraControl.CONTROL_FOCUS:
                return (T) mCameraImpl.getFocusControl();
            case ICameraControl.CONTROL_MEDIARECORD:
                return (T) mCameraImpl.getMediaRecordControl();
            default:
                return null;
        }
    }

    /**
     * The first call sends OpenCamera and later calls send SwitchCamera. Device and mode are
     * stored at once, so the open uses whatever values are set when openCamera's posted task runs.
     */
    public void open(CameraDevice cameraDevice, CameraMode cameraMode, IObserver<ICameraConfigure> openResultObserver) {
        mCurrentCameraMode = cameraMode;
        if (mCurrentCameraDevice != null) {
            mCurrentCameraDevice = cameraDevice;
            mCameraHandler.post(() -> mFSM.handleEvent(mEvent_SwitchCamera, openResultObserver));
        } else {
            mCurrentCameraDevice = cameraDevice;
            mCameraHandler.post(() -> mFSM.handleEvent(mEvent_OpenCamera, openResultObserver));
        }
    }

    /**
     * Sends OpenCamera with no observer, and does nothing if open() was never called.
     */
    public void reopen() {
        if (mCurrentCameraDevice != null) {
            mCameraHandler.post(() -> mFSM.handleEvent(mEvent_OpenCamera));
        }
    }

    private void openCamera(IObserver<ICameraConfigure> openResultObserver) {
        // The open is posted once more, so it runs after the current state transition finishes. On
        // failure no CameraOpened is sent and the machine stays in its opening state.
        mCameraHandler.post(() -> {
            boolean openSuccess = mCameraImpl.open(mCurrentCameraDevice, mCurrentCameraMode);
            if (openSuccess) {
                if (openResultObserver != null) {
                    openResultObserver.observe(mCameraImpl.getCameraConfigure());
                }
                mFSM.handleEvent(mEvent_CameraOpened);
            }
        });
    }

    /**
     * Closing happens on entry to Closed, which is reachable from Preview, Recording and CoolDown.
     */
    public void close() {
        mCameraHandler.post(() -> mFSM.handleEvent(mEvent_CloseCamera));
    }

    public void destroy() {
        // Uses the attacher stored by attachToGL, so attachToGL must have been called first.
        mPreviewImageMedia.destroy(mGLAttacher);
    }

    public CameraDevice[] getCameraDevices() {
        return mCameraImpl.getCameraDevices();
    }

    public CameraState getCameraState() {
        return mCurrentCameraState;
    }

    public ImageMedia getPreviewImage() {
        return mPreviewImageMedia;
    }

    public void setCameraStateChangeListener(CameraStateChangedListener stateChangedListener) {
        mStateChangeListener = stateChangedListener;
    }

    /**
     * Presents the camera preview as an ImageMedia backed by an external OES texture. It becomes
     * valid on the first frame, and each later frame is reported as an update.
     */
    public final class PreviewImageMedia extends ImageMedia implements IResultObserver<GLOESTexture[]>, SurfaceTexture.OnFrameAvailableListener {
        private final GLOESTexture mTexture = new GLOESTexture();
        private boolean mIsValid = false;
        private SizeSurfaceTexture mSurfaceTexture;

        private PreviewImageMedia() {
        }

        /**
         * Marks the media invalid, releases the surface texture if it was created, posts the
         * texture detach, then notifies observers.
         */
        public void destroy(IGLAttacher glAttacher) {
            mIsValid = false;
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
            }
            glAttacher.postDetachFromGL(new GLOESTexture[]{mTexture});
            notifyDestroyed();
        }

        /**
         * Latches the newest camera frame into the texture and copies its transform matrix. The
         * surface texture must already exist, and the call must run on the GL thread that owns the
         * texture.
         */
        @Override
        public GLTexture getTexture() {
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(v_transform);
            return mTexture;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (!mIsValid) {
                mIsValid = true;
                super.updateSize(mSurfaceTexture.getSize().width, mSurfaceTexture.getSize().height);
                super.notifyAvailable();
            }
            super.notifyUpdate(false);
        }

        @Override
        public void recycle() {
            if (mTexture.isAttached()) {
                mGLAttacher.postDetachFromGL(new GLOESTexture[]{mTexture});
            }
        }

        /**
         * On a successful attach, the surface texture is created on the camera handler from the
         * texture's name, and SurfReady is sent so that preview can start.
         */
        @Override
        public void observe(GLOESTexture[] glTextures, Result result) {
            if (IResultObserver.Result.SUCCESS.isEqule(result)) {
                mCameraHandler.post(() -> {
                    mSurfaceTexture = new SizeSurfaceTexture(mTexture.getName());
                    mSurfaceTexture.setOnFrameAvailableListener(this::onFrameAvailable);
                    mFSM.handleEvent(mEvent_SurfReady);
                });
            }
        }

        @Override
        public boolean isValid() {
            return mIsValid;
        }
    }

    /**
     * The device-specific backend. Subclasses call handleCameraEvent with the EVENT_ codes to move
     * the owning Camera into or out of recording.
     */
    public static abstract class CameraImpl<T extends CameraDevice> {
        protected static final int EVENT_BASE = 0x0000;
        protected static final int EVENT_START_RECORD_VIDEO = EVENT_BASE + 0x0000;
        protected static final int EVENT_STOP_RECORD_VIDEO = EVENT_BASE + 0x0001;

        private final Camera mCamera;
        protected final Context v_context;

        public CameraImpl(Camera camera, Context context) {
            mCamera = camera;
            v_context = context;
        }

        public void handleCameraEvent(int event, Object userdata) {
            mCamera.handleCameraEvent(event, userdata);
        }

        public abstract ICameraConfigure getCameraConfigure();

        public abstract IMediaRecord getMediaRecordControl();

        public abstract ICameraFocus getFocusControl();

        public abstract T[] getCameraDevices();

        public abstract boolean open(T cameraDevice, CameraMode mode);

        public abstract boolean startPreview(SizeSurfaceTexture surfaceTexture);

        public abstract boolean startRecord();

        public abstract void stopRecord();

        public abstract void close();
    }

    /**
     * The facing constants are the values getFacing returns.
     */
    public static abstract class CameraDevice {
        public static final int FACING_FROUNT = 0x0000;
        public static final int FACING_BACK = 0x0001;

        public abstract int getFacing();
    }

    public enum CameraMode {
        RECORD_VIDEO(0), TAKE_PICTURE(1);

        final int nativeInt;

        CameraMode(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    /**
     * The public camera state: STOPPED after a close, PREVIEW once preview starts, and RECORD only
     * after a recording has started.
     */
    public enum CameraState {
        STOPPED(0x0000), PREVIEW(0x0001), RECORD(0x0002);

        final int value;

        CameraState(int value) {
            this.value = value;
        }
    }

    /**
     * Called only for recording changes, with PREVIEW to RECORD on start and RECORD to PREVIEW on
     * stop.
     */
    public interface CameraStateChangedListener {
        void onCameraStateChanged(CameraState oldState, CameraState currentState);
    }

    /*
     * Interface for configuring the camera (preview, video and picture sizes, focus and flash modes),
     * obtained through CameraImpl.getCameraConfigure().
     */
    @SuppressWarnings("all")
    public interface ICameraConfigure extends ICameraControl {


        List<Size<Integer>> getSupportedPreviewSize();

        Size<Integer> getMostMatchedPreviewSize(Size<Integer> targetSize);

        ICameraConfigure setPreviewSize(Size<Integer> targetSize);

        List<Size<Integer>> getSupportedVideoSize();

        Size<Integer> getMostMatchedVideoSize(Size<Integer> targetSize);

        ICameraControl setVideoSize(Size<Integer> targetSize);

        List<Size<Integer>> getSupportedPictureSize();

        Size<Integer> getMostMatchedPictureSize(Size<Integer> targetSize);

        ICameraConfigure setPictureSize(Size<Integer> targetSize);

        /*
         * set the focus mode
         */
        ICameraConfigure setFocusMode();

        /*
         * set the flash mode
         */
        ICameraConfigure setFlashMode();

    }

    /**
     * These codes are the controlType values accepted by Camera.getCameraControl.
     */
    public interface ICameraControl {
        public static final int CONTROL_CONFIGURE = 0;
        public static final int CONTROL_FOCUS = 1;
        public static final int CONTROL_MEDIARECORD = 2;
    }

    /*
     * focus control, separate from the configure interface
     */
    public interface ICameraFocus extends ICameraControl {
    }

    /**
     * Returned for CONTROL_MEDIARECORD.
     */
    public interface IMediaRecord extends ICameraControl {
        void startRecord(File file);

        void stopRecord();
    }
}
