/*
 * Drives one camera through the android.hardware.camera2 API. start() launches a background
 * HandlerThread and opens the camera chosen by setFacing. The opened device is then configured
 * from the stream configuration into preview and picture image descriptions and ImageReaders, and
 * a capture session is created once the camera is open and the surface is ready. Device and
 * session state callbacks arrive through PendingDevice and PendingSession, which repost them to
 * the caller's handler and drop some events once cancelled. The background thread runs the
 * ImageReader callbacks and keeps its own copies of the image descriptions and preview receiver
 * list, which arrive as handler messages. Focus, flash, exposure, zoom and brightness edit the
 * shared preview request builder and then reissue the repeating request.
 */
package com.taobao.taopai.camera.v2;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taobao.taopai.android.media.SharedImageReader;
import com.taobao.taopai.camera.Camera2Support;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.graphics.SurfaceTextureHolder;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.android.camera.v2.CameraCharacteristicSet2;
import com.taobao.tixel.android.view.SurfaceSupport;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;
import com.taobao.tixel.api.android.camera.HasImageDescriptionConsumer;
import com.taobao.tixel.api.android.camera.PictureStrategy;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.api.media.ImageCaptureObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RequiresApi(21)
public class Camera2 extends CameraImpl implements SurfaceHolder.Callback, Handler.Callback {
	private static final String TAG = "Camera2";

    /**
     * Flash state values. mAEMode and mFlashMode are written as raw integers into CONTROL_AE_MODE
     * and FLASH_MODE, so these numbers are exactly what those request keys receive.
     */
    private static final int FLASH_OFF = 0;
    private static final int FLASH_ON = 1;
    private static final int FLASH_TORCH = 2;
    private static final int FLASH_AUTO = 3;
    private static final int FLASH_RED_EYE = 4;

	/**
	 * Message codes handled by handleMessage on the background thread; each message carries its
	 * payload in Message.obj.
	 */
	private static final int WHAT_PREVIEW_IMAGE_DESC = 1;
	private static final int WHAT_PICTURE_IMAGE_DESC = 2;
	private static final int WHAT_PREVIEW_OBSERVERS = 3;

	private final Tracker mTracker;
	
	private final CameraClient.Callback callback;
	
	private CameraManager mCameraManager;

	/**
	 * Handler given by the caller. Every device and session callback is reposted here, as are the
	 * delayed focus reset and postError, so those state changes all run on its thread.
	 */
	private Handler mHandler;

	/**
	 * Created by startBackgroundThread and null while that thread is stopped. While it is null,
	 * receiver lists are assigned directly and description messages are skipped.
	 */
	private Handler mBackgroundHandler;

	private HandlerThread mBackgroundThread;

	/**
	 * Set while openCamera is in flight and cleared when the open arrives. stop() cancels it so
	 * that a late open closes the device instead of storing it.
	 */
	private PendingDevice pendingDevice;

	private CameraDevice mCamera;

	/**
	 * Set while createCaptureSession is in flight and cleared on configured or failed. Cancelling
	 * it makes a late configured session close itself.
	 */
	private PendingSession pendingSession;

	private CameraCaptureSession mCaptureSession;

	private String mCameraId;

	private SurfaceHolder mSurfaceHolder;

	private SharedImageReader mImageReader;

	private SharedImageReader mPicImageReader;

	private CaptureRequest.Builder mPreviewRequestBuilder;

	private CaptureRequest.Builder mPictureRequestBuilder;

	private int mAEMode = FLASH_ON;

	private int mFlashMode = FLASH_OFF;

	private int mMaxPreviewFps = 30;

	private int mDisplayRotation;

	private int mDeviceOrientation;
	
	private boolean mIsSurfaceReady = false;
	
	private CameraCaptureManager2 mCameraCaptureManager;
	
	/**
	 * Receiver list kept on the caller's side. Fresh copies go to the background thread, which
	 * iterates mPreviewReceivers when delivering frames, so edits here never touch a list being
	 * iterated.
	 */
	private List<PreviewReceiver> mConfiguredPreviewReceivers = new ArrayList<PreviewReceiver>();

	private List<PreviewReceiver> mPreviewReceivers = new ArrayList<PreviewReceiver>();
	
	@NonNull
	private ImageDescription configuredPreviewImageDesc = new ImageDescription();

	private ImageDescription configuredPictureImageDesc = new ImageDescription();

	/**
	 * The background thread's copies of the descriptions, received by message and applied to
	 * preview frames and pictures. The configured fields above are what the getters return.
	 */
	private ImageDescription previewImageDesc, pictureImageDesc;

	private PictureStrategy pictureStrategy;

	private ImageCaptureObserver pictureCaptureObserver;

	private CameraCharacteristicSet2 chara;

	private final CaptureParameterSetImpl captureParameterSet = new CaptureParameterSetImpl();

	private final StreamConfigurationImpl streamConfiguration = new StreamConfigurationImpl();

	/**
	 * A single reused runnable, so doStopSession can remove any pending focus reset with
	 * removeCallbacks.
	 */
	private Runnable mResetFocusRunnable;
	
	/**
	 * Builds both descriptions from the chosen sizes, sensor orientation, lens facing and display
	 * rotation. It returns false only when no preview size was set, which aborts doDeviceConfigure
	 * before any reader or session is made. The picture description is messaged to the background
	 * thread here; the preview one is sent later by doPreviewConfigureCallback.
	 */
	private boolean collectCameraInfo() throws Exception {
		final int facing = chara.get(CameraCharacteristics.LENS_FACING).intValue();

		final int[] previewSize = streamConfiguration.previewSize;
		final int[] pictureSize = streamConfiguration.pictureSize;
		
		if (null == previewSize) {
			Log.e(TAG, "no preview size");
			return false;
		}

		final int sensorOrientation = chara.get(CameraCharacteristics.SENSOR_ORIENTATION);
		final int displayOrientation = CameraUtil.getDisplayOrientation(sensorOrientation, facing, this.mDisplayRotation);

		final int orientation = CameraUtil.getPreviewBufferOrientation(facing, displayOrientation);

		final int previewWidth = previewSize[0];
		final int previewHeight = previewSize[1];
		{
			final ImageDescription desc = new ImageDescription();
			desc.width = previewWidth;
			desc.height = previewHeight;
			desc.orientation = orientation;
			// the preview surface is counter-rotated by the display rotation
			desc.previewSurfaceRotation = -this.mDisplayRotation;
			this.configuredPreviewImageDesc = desc;
		}

		final Range<Integer>[] fpsRanges = chara.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

		final ImageDescription desc;
		desc = new ImageDescription();

		// Without a picture size, the description keeps the sizes a new ImageDescription starts
		// with, and preparePicImageReader makes a reader only when both sizes are positive.
		if (null != pictureSize) {
			desc.orientation = orientation;
			desc.width = pictureSize[0];
			desc.height = pictureSize[1];
		} else {
			Log.e(TAG, "picture output disabled");
		}
		this.configuredPictureImageDesc = desc;

		if (null != this.mBackgroundHandler) {
			final Message m = this.mBackgroundHandler.obtainMessage(WHAT_PICTURE_IMAGE_DESC, desc);
			m.sendToTarget();
		}

		return true;
	}

	/**
	 * Runs when the autofocus capture watched by CameraCaptureManager2 finishes. The callback is
	 * told first, and if the session has changed since then nothing else is touched. Otherwise the
	 * trigger returns to idle so the repeating request stops carrying the start trigger, and after
	 * 1500 ms updateAutoFocus restores a continuous mode and the preview is repeated.
	 */
	private void doAutoFocusCaptureComplete(
		CameraCaptureSession session,
		CaptureRequest request,
		CaptureResult result,
		CameraClient.AutoFocusCallback cb
	) {
		cb.onAutoFocus(true, this);

		if (this.mCaptureSession != session) {
			return;
		}

		this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);

		updatePreview();

		if (null == this.mResetFocusRunnable) {
			this.mResetFocusRunnable = () -> {
				updateAutoFocus();
				updatePreview();
			};
		}
		this.mHandler.postDelayed(this.mResetFocusRunnable, 1500);
	}


	/**
	 * Closing is acted on only for the current device; a close event from any other device is
	 * logged and dropped.
	 */
	private void doDeviceClosed(CameraDevice device) {
		if (this.mCamera != device) {
			Log.w(TAG, "device close event ignored");
			return;
		}

		this.pendingDevice = null;

		this.mCamera = null;

		this.callback.onStop(this);
	}

	/**
	 * Shared by device open, StreamConfiguration.commit and the receiver restarts. It rebuilds
	 * descriptions and readers, announces the preview description, then tries to start a session.
	 * Any exception is logged and tracked rather than thrown.
	 */
	private void doDeviceConfigure() {
		try {
			if (!this.collectCameraInfo()) {
				return;
			}

			this.prepareImageReader();
			
			this.preparePicImageReader();

			doPreviewConfigureCallback();
		
			this.startCaptureSession();
		} catch (Exception e) {
			Log.e(TAG, "", e);
			this.mTracker.sendError(e);
		}
	}
	
	/**
	 * The preview description is posted to the background thread only while it is running. The
	 * holder's consumer is told first, then the background thread, then the
	 * receivers.
	 */
	private void doPreviewConfigureCallback(){
		{
			final SurfaceHolder holder = this.mSurfaceHolder;
			if (holder instanceof HasImageDescriptionConsumer) {
				final Consumer<ImageDescription> consumer = ((HasImageDescriptionConsumer) holder).getImageDescriptorConsumer();
				if (null != consumer) {
					consumer.accept(this.configuredPreviewImageDesc);
				}
			}
		}
		
		if (null != this.mBackgroundHandler) {
			mBackgroundHandler.obtainMessage(WHAT_PREVIEW_IMAGE_DESC, this.configuredPreviewImageDesc).sendToTarget();
		}
		
		// Receivers are told on the calling thread, unlike frame delivery, which uses the
		// background copy of the list.
		for (PreviewReceiver receiver : this.mConfiguredPreviewReceivers) {
			receiver.onPreviewConfigure(this.configuredPreviewImageDesc);
		}
	}
	
	private void doDeviceDisconnected(CameraDevice device) {
		if (this.mCamera != device) {
			return;
		}

		stop();
	}

	/**
	 * Errors from any device but the current one are ignored; for the current one the camera is
	 * stopped before the client sees the error code.
	 */
	private void doDeviceError(CameraDevice device, int error) {
		if (this.mCamera != device) {
			Log.w(TAG, "device error event ignored");
			return;
		}

		stop();

		callback.onError(this, error, new Exception());
	}

	/**
	 * Clears the pending open before storing the device, so a later stop() does not cancel this
	 * callback object and its close event still reaches doDeviceClosed. The client hears onOpen
	 * before configuration starts.
	 */
	private void doDeviceOpened(CameraDevice device) {
		this.pendingDevice = null;

		this.mCamera = device;

		callback.onOpen(this);

		doDeviceConfigure();
	}

	private void doSessionClosed(CameraCaptureSession session) {
		if (this.mCaptureSession != session) {
			return;
		}

		this.mTracker.sendMessage("CAMERA2_SESSION_CLOSE");

		doStopSession();
	}

	/**
	 * A failed configuration reports error code 0; the device stays open and no session is stored.
	 */
	private void doSessionConfigureFailed(CameraCaptureSession session) {
		this.pendingSession = null;

		callback.onError(this, 0, new Exception());
	}

	/**
	 * Wraps configuration so that any throwable from building the capture manager or the first
	 * requests is tracked instead of escaping the posted runnable.
	 */
	private void doSessionConfigured(CameraCaptureSession session) {
		try {
			guardedSessionConfigured(session);
		}
		catch(Throwable a) {
			this.mTracker.sendError(0, a);
		}
	}

	/**
	 * Order matters here. The session and capture manager must exist before updatePreview, which
	 * returns early without them, and focus, flash and fps range are written into the builder
	 * before that first repeating request. The client then hears onConfigure, the preview
	 * description is announced again, and onPreviewStart follows.
	 */
	private void guardedSessionConfigured(CameraCaptureSession session) throws Throwable {
		this.pendingSession = null;

		this.mCaptureSession = session;

		this.mCameraCaptureManager = new CameraCaptureManager2 (
			this.mPreviewRequestBuilder
			, this.mPictureRequestBuilder
			, mCaptureSession
			, this.mHandler
			, this.mBackgroundHandler
			, this.mCamera
			, this.mPicImageReader
		);

		updateAutoFocus();
		updateFlash();
		updateAutoExposure();
		updatePreview();
		
		this.callback.onConfigure(this);

		this.doPreviewConfigureCallback();

		this.callback.onPreviewStart(this);
	}


	/**
	 * Stores the background thread's copy; unknown codes are ignored.
	 */
	private void doSetImageDescription(int what, ImageDescription desc) {
		switch (what) {
		case WHAT_PREVIEW_IMAGE_DESC:
			this.previewImageDesc = desc;
			break;
		case WHAT_PICTURE_IMAGE_DESC:
			this.pictureImageDesc = desc;
			break;
		default:
			break;
		}
	}

	/**
	 * Cancels a scheduled focus reset first so it cannot reissue a request, then cancels any
	 * pending session so a late onConfigured closes it. After that it closes the live session and
	 * releases the capture manager. Each step checks for null, so calling it with nothing open
	 * does nothing.
	 */
	private void doStopSession() {
		if (null != this.mResetFocusRunnable) {
			this.mHandler.removeCallbacks(this.mResetFocusRunnable);
		}
		
		if (this.pendingSession != null) {
			this.pendingSession.cancel();
			this.pendingSession = null;
		}

		final CameraCaptureSession captureSession = this.mCaptureSession;
		if (null != captureSession) {
			captureSession.close();
			this.mCaptureSession = null;
		}
		
		if (null != this.mCameraCaptureManager) {
			this.mCameraCaptureManager.release();
			this.mCameraCaptureManager = null;
		}
	}

	/**
	 * Returns the first camera id whose lens facing equals facing. It returns null when the list
	 * is empty, no camera matches or the manager throws; failures are tracked.
	 */
	private String findCameraByFacing(int facing) {
		try {
			final String[] cameraIds = this.mCameraManager.getCameraIdList();

			if (cameraIds == null || 0 == cameraIds.length) {
				this.mTracker.sendMessage("CAMERA2_EMPTY_CAMERA_LIST");
				return null;
			}

			for (String id : cameraIds) {
				CameraCharacteristics characteristics = this.mCameraManager.getCameraCharacteristics(id);
				Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
				if (lensFacing.intValue() == facing) {
					return id;
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
			this.mTracker.sendError(e);
		}

		return null;
	}

	/**
	 * Scans cameras in list order and returns false as soon as one reports no lens facing, even if
	 * a later camera faces front. Any exception also yields false.
	 */
	@Override
	public boolean hasFrontFacingCamera() {
		try {
			final String[] cameraIds = this.mCameraManager.getCameraIdList();

			if (0 == cameraIds.length) {
				return false;
			}

			for (String id : cameraIds) {
				final CameraCharacteristics characteristics = this.mCameraManager.getCameraCharacteristics(id);
				final Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
				
				if (lensFacing == null) {
					return false;
				}
				
				if (lensFacing.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
					return true;
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}

		return false;
	}

	/**
	 * Among ranges that are not fixed and stay within [0, mMaxPreviewFps], picks the highest upper
	 * bound, breaking ties by the widest span. Example with max 30 and ranges [15,30], [30,30],
	 * [24,30], [7,30], [15,60]: [30,30] is fixed, [15,60] exceeds 30, [15,30] is taken, [24,30] is
	 * narrower, and [7,30] wins. Returns null when nothing qualifies, the list is missing or
	 * reading characteristics fails.
	 */
	private Range<Integer> getOptimalFpsRange() {
		int max = this.mMaxPreviewFps;
		try {
			Range<Integer>[] ranges = this.mCameraManager.getCameraCharacteristics(this.mCameraId).
			get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

			if (ranges == null || ranges.length == 0) {
				Log.e(TAG, "Failed to get FPS ranges.");
				return null;
			}

			Range<Integer> fpsRange = null;

			for (Range<Integer> range : ranges) {
				int lowFps = range.getLower();
				int highFps = range.getUpper();

				// Ranges reported in thousandths are scaled down before the checks, so [15000,
				// 30000] becomes [15, 30].
				if (highFps > 1000) {
					Log.w(TAG, "Device uses FPS range in a 1000 scale. Normalizing.");
					lowFps /= 1000;
					highFps /= 1000;
				}

				boolean reject = false;

				// reject fixed ranges and ranges outside [0, max]
				if (lowFps == highFps || lowFps < 0 || highFps > max) {
					reject = true;
				}
				if (reject) {
					continue;
				}

				// keep the range with the highest upper bound and the widest span
				boolean useRange = true;

				if (fpsRange != null) {
					if (highFps < fpsRange.getUpper().intValue()) {
						useRange = false;
					} else if (highFps == fpsRange.getUpper().intValue() && (highFps - lowFps) < (
									fpsRange.getUpper().intValue() -
									fpsRange.getLower().intValue()
								))
					{
						useRange = false;
					}
				}

				if (useRange) {
					fpsRange = Range.create(lowFps, highFps);
				}
			}
			return fpsRange;
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return null;
	}

	/**
	 * Resets the stored orientation to 0 so the picture listener does not reuse the angle from an
	 * earlier takePicture(int). Nothing happens before a session is configured.
	 */
	@Override
	public void takePicture() {
		this.mDeviceOrientation = 0;
		final CameraCaptureManager2 captureManager = this.mCameraCaptureManager;
		if (null != captureManager) {
			captureManager.takePicture(isAutoFocusActive());
		}
	}

	@Override
	public void takePicture(int deviceOrientation) {
		// Stored before capturing because the JPEG arrives later on the background thread, where
		// the listener passes this angle to TimedImage.configure.
		this.mDeviceOrientation = deviceOrientation;
		final CameraCaptureManager2 captureManager = this.mCameraCaptureManager;
		if (null != captureManager) {
			captureManager.takePicture(isAutoFocusActive());
		}
	}

	/**
	 * Drains every queued frame in one callback so the two-image queue does not stay full. It
	 * stops at the first null, or when acquire throws.
	 */
	private void onImageAvailable (ImageReader reader) {
		TimedImage<Image> imageWrapper = null;
		for (; ; ) {
			try {
				imageWrapper = this.mImageReader.acquireNextImage();
			} catch (Exception e) {
				imageWrapper = null;
				Log.e(TAG, "", e);
			}
			if (null == imageWrapper) {
				return;
			}

			sendImage(imageWrapper);
		}
	}

	private ImageReader.OnImageAvailableListener mPicAvailableListener = new ImageReader.OnImageAvailableListener() {

		@Override
		public void onImageAvailable(ImageReader reader) {
			if(Camera2.this.pictureCaptureObserver != null) {
				TimedImage<Image> image = Camera2.this.mPicImageReader.acquireNextImage();
				if (null == image) {
					return;
				}
				// The observer hears onImageConfigured only after the background thread has
				// received a picture description; onImageCaptured is sent either way.
				if (Camera2.this.pictureImageDesc != null) {
					image.configure(Camera2.this.pictureImageDesc, Camera2.this.mDeviceOrientation);
					Camera2.this.pictureCaptureObserver.onImageConfigured(Camera2.this.pictureImageDesc, null);
				}

				Camera2.this.pictureCaptureObserver.onImageCaptured(image, null);
			}
		}
	};

	/**
	 * Takes over the caller's reference. One reference is added per receiver and the caller's own
	 * is released at the end, so with two receivers the count goes 1, 2, 3 and back to 2, one
	 * owned by each receiver. With no receivers the image is simply released.
	 */
	private void sendImage(@PassRef TimedImage<Image> image) {
		if (previewImageDesc != null) {
			image.configure(previewImageDesc);
		}

		for (PreviewReceiver receiver : this.mPreviewReceivers) {
			image.addRef();
			receiver.onPreviewFrame(image);
		}
		
		image.release();
	}

	public Camera2 (
		CameraManager cameraManager,
		CameraClient.Callback callback,
		Handler handler,
		Tracker tracker
	) {
		this.callback = callback;
		this.mCameraManager = cameraManager;
		this.mHandler = handler;
		this.mTracker = tracker;
	}

	private boolean isCameraOpened() {
		return null != this.mCamera;
	}

	/**
	 * A maximum of at least one region means the tap rectangle can be sent as an exposure region.
	 */
	private boolean isMeteringAreaAESupported(CameraCharacteristics characteristics) {
		final int maxAE = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE).intValue();
		return maxAE >= 1;
	}

	private boolean isMeteringAreaAFSupported(CameraCharacteristics characteristics) {
		final int maxAF = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF).intValue();
		return maxAF >= 1;
	}

	/**
	 * Defers the client's onError to the caller's handler, always with error code 1.
	 */
	private void postError(final Exception exception) {
		this.mHandler.post(() -> {
			Camera2.this.callback.onError(Camera2.this, 1, exception);
		});
	}

	/**
	 * Makes a two-image YUV_420_888 reader of the preview size, with frames delivered on the
	 * background thread. With no configured receivers no reader is made, and an existing one is
	 * kept.
	 */
	private void prepareImageReader() {
		if (this.mConfiguredPreviewReceivers.isEmpty()) {
			return;
		}

		if (null != this.mImageReader) {
			this.mImageReader.release();
			this.mImageReader = null;
		}

		final ImageDescription desc = this.configuredPreviewImageDesc;
		final ImageReader reader = ImageReader.newInstance(desc.width, desc.height, ImageFormat.YUV_420_888, 2);
		reader.setOnImageAvailableListener(reader1 -> {
			Camera2.this.onImageAvailable(reader1);
		}, this.mBackgroundHandler);
		this.mImageReader = new SharedImageReader(reader);
	}

	/**
	 * Always releases the old JPEG reader, then makes a single-image reader only when both picture
	 * sizes are positive. Otherwise mPicImageReader stays null and the session gets no picture
	 * surface.
	 */
	private void preparePicImageReader() {
		if (null != mPicImageReader) {
			mPicImageReader.release();
			mPicImageReader = null;
		}
		
		final ImageDescription desc = this.configuredPictureImageDesc;
		final int pictureWidth = desc.width;
		final int pictureHeight = desc.height;

		if (pictureWidth > 0 && pictureHeight > 0) {
			final ImageReader reader = ImageReader.newInstance(pictureWidth, pictureHeight, ImageFormat.JPEG, 1);
			reader.setOnImageAvailableListener(mPicAvailableListener, this.mBackgroundHandler);
			this.mPicImageReader = new SharedImageReader(reader);
		}
	}

	/**
	 * The handler is built with this object as its Callback, so messages sent to it reach
	 * handleMessage on the new thread.
	 */
	private void startBackgroundThread() {
		this.mBackgroundThread = new HandlerThread("Camera2");
		this.mBackgroundThread.start();
		this.mBackgroundHandler = new Handler(this.mBackgroundThread.getLooper(), this);
	}

	/**
	 * quitSafely lets already queued messages run before the looper ends. Clearing the fields
	 * stops later updates from messaging it.
	 */
	private void stopBackgroundThread() {
		if (null == mBackgroundThread) {
			return;
		}
		this.mBackgroundThread.quitSafely();
		this.mBackgroundThread = null;
		this.mBackgroundHandler = null;
	}

	/**
	 * Does nothing while an open is pending or before setFacing has chosen a camera id. Device
	 * callbacks are delivered on the background thread and reposted to the caller's handler.
	 */
	private void startOpeningCamera() throws Exception, SecurityException {
		if (this.pendingDevice != null || this.mCameraId == null) {
			return;
		}

		this.pendingDevice = new PendingDevice();
		this.mCameraManager.openCamera(this.mCameraId, this.pendingDevice, this.mBackgroundHandler);
	}
	
	/**
	 * Without an open camera and session, the callback hears failure at once. The tap is mapped
	 * onto the active array with axes swapped and x inverted. On a 4000x3000 array, x=0.25 and
	 * y=0.5 give centerX 2000 and centerY 2250, so the 300x300 rectangle starts at (1850, 2100).
	 * Near the origin the start is clamped to 0 while the size stays 300.
	 */
	@Override
	public void autoFocus(float x, float y, float touchMajor, CameraClient.AutoFocusCallback cb) {
		if (!isCameraOpened() ||  this.mCaptureSession == null) {
			if (null != cb) {
				cb.onAutoFocus(false, this);
			}

			return;
		}


		final CameraCharacteristics characteristics = this.chara.chara;

		final Rect activeRegion = this.chara.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
		final int centerY = (int)((1.0f - x) * activeRegion.height());
		final int centerX = (int)(y * activeRegion.width());
		// the tap point
		final int HALF_TOUCH_WIDTH = 150;
		final MeteringRectangle[] meteringRectangle = {
			new MeteringRectangle(
				Math.max(centerX - HALF_TOUCH_WIDTH, 0)
				, Math.max(centerY - HALF_TOUCH_WIDTH, 0)
				, HALF_TOUCH_WIDTH * 2
				, HALF_TOUCH_WIDTH * 2
				, MeteringRectangle.METERING_WEIGHT_MAX
			)
		};

		// Exposure regions are set whether or not autofocus is available.
		if (isMeteringAreaAESupported(characteristics)) {
			this.mPreviewRequestBuilder.set(
				CaptureRequest.CONTROL_AE_REGIONS,
				meteringRectangle
			);
		}

		boolean supportAutoFocus = isAutoFocusActive();

		//first stop continuous focus
		if (supportAutoFocus) {
			mPreviewRequestBuilder.set(
				CaptureRequest.CONTROL_AF_TRIGGER,
				CameraMetadata.CONTROL_AF_TRIGGER_IDLE
			);

			mPreviewRequestBuilder.set(
				CaptureRequest.CONTROL_AF_MODE,
				CaptureRequest.CONTROL_AF_MODE_AUTO
			);

			if (isMeteringAreaAFSupported(characteristics)) {
				mPreviewRequestBuilder.set(
					CaptureRequest.CONTROL_AF_REGIONS,
					meteringRectangle
				);

			}
		}

		// This repeating request applies AUTO mode and the regions with an idle trigger before the
		// one-shot start trigger below is sent.
		try {
			mCaptureSession.setRepeatingRequest(
				mPreviewRequestBuilder.build(),
				mCameraCaptureManager.getCaptureCallback(),
				mBackgroundHandler);
		} catch (Exception e) {
			mTracker.sendError(e);
		}

		// The start trigger goes out as a single capture, not in the repeating request. The
		// capture manager watches for the result and calls doAutoFocusCaptureComplete, and the
		// builder keeps the start trigger until that method resets it to idle.
		if (supportAutoFocus) {
			mPreviewRequestBuilder.set(
				CaptureRequest.CONTROL_AF_TRIGGER,
				CameraMetadata.CONTROL_AF_TRIGGER_START
			);

			this.mCameraCaptureManager.autoFocus(this, cb, (s, r, result, c) -> Camera2.this.doAutoFocusCaptureComplete(s, r, result, c));

			try {
				mCaptureSession.capture(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
			} catch (Exception e) {
				mTracker.sendError(e);
			}
		} else {
			if (null != cb) {
				cb.onAutoFocus(false, this);
			}
		}

	}

	/**
	 * True when the camera lists any AF mode other than a lone OFF. Modes {OFF, AUTO} give true;
	 * {OFF}, an empty list or no chosen camera give false.
	 */
	@Override
	public boolean isAutoFocusActive() {
		final CameraCharacteristicSet2 set = this.chara;
		if (null == set) {
			return false;
		}

		final int[] availableAFModes = set.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);

		return null != availableAFModes
			&& availableAFModes.length != 0
			&& !(availableAFModes.length == 1 && availableAFModes[0] == CameraMetadata.CONTROL_AF_MODE_OFF)
		;
	}

	/**
	 * Set brightness of preview,take parameters by percentage. brightness, valid range 0~ 100, 0 for the darkest , 100 most bright
	 */
	int brightnessPre = -1;
	/**
	 * Maps 0 to 100 linearly onto the exposure compensation range, truncating toward zero. With
	 * range [-12, 12], 75 gives -12 + 24 * 0.75 = 6, and 10 gives -9.6, stored as -9. Out-of-range
	 * input is logged and ignored. Before a preview builder exists, the step is kept in
	 * brightnessPre for startPreview.
	 */
	@Override
	public void setBrightness(int brightness) {
		if(brightness>100||brightness<0){
			com.taobao.tixel.logging.Log.d(TAG, "setBrightness parameter error, brightness: "+brightness);
			return;
		}

		if ( !isCameraOpened() ||  chara == null) {
			return;
		}
		try {
			CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(this.mCameraId);
			if (characteristics == null) {
				return;
			}
			Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
			if (range == null) {
				return;
			}
			int min = range.getLower();
			int max = range.getUpper();
			int compensationStep = (int) (min + (max - min) * (brightness / 100f));
			if (mPreviewRequestBuilder != null){
				mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensationStep);
				updatePreview();
			}else {
				brightnessPre = compensationStep;
			}
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inverse of setBrightness using integer division: with range [-12, 12] and compensation 6 it
	 * returns 100 * 18 / 24 = 75. Returns -1 when the camera is not open, the range is missing or
	 * empty, or no preview builder exists; a step still waiting in brightnessPre is not reflected.
	 */
	@Override
	public int getBrightness(){
		int compensationStep = -1;
		if ( !isCameraOpened() ||  chara == null) {
			return compensationStep;
		}
		try {
			CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(this.mCameraId);
			if (characteristics == null) {
				return compensationStep;
			}
			Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
			if (range == null) {
				return compensationStep;
			}
			int min = range.getLower();
			int max = range.getUpper();
			// an empty range means exposure compensation is not supported
			if (max == min) {
				return compensationStep;
			}
			if (mPreviewRequestBuilder == null) {
				return compensationStep;
			}
			compensationStep = mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
			return 100*(compensationStep-min)/(max-min);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
		return compensationStep;
	}

	/**
	 * Null and duplicate receivers are ignored, and the background thread gets a fresh copy of the
	 * list. For the first receiver, a pending or running session is torn down and reconfigured.
	 * prepareImageReader made no YUV reader while the list was empty, so that session has no
	 * surface for frames.
	 */
	@Override
	public void addCameraPreviewReceiver (PreviewReceiver receiver) {
		if (receiver == null) {
			return;
		}
		if (this.mConfiguredPreviewReceivers.contains(receiver)) {
			return;
		}

		this.mConfiguredPreviewReceivers.add(receiver);
		List<PreviewReceiver> newSet = new ArrayList<PreviewReceiver>(this.mConfiguredPreviewReceivers);
		if (null != mBackgroundHandler) {
			mBackgroundHandler.obtainMessage(WHAT_PREVIEW_OBSERVERS, newSet).sendToTarget();
		}
		else {
			this.mPreviewReceivers = newSet;
		}
		
		if (this.mConfiguredPreviewReceivers.size() == 1) {
			if (this.pendingSession != null || this.mCaptureSession != null) {
				doStopSession();
				doDeviceConfigure();
			}
		}
	}

	/**
	 * Removing an unknown receiver changes nothing. Removing the last one leaves the session and
	 * its reader as they are, and frames then reach no receiver.
	 */
	@Override
	public void removeCameraPreviewReceiver (PreviewReceiver receiver) {
		if (this.mConfiguredPreviewReceivers.remove(receiver)) {
			List<PreviewReceiver> newSet = new ArrayList<PreviewReceiver>(this.mConfiguredPreviewReceivers);
			if (null != mBackgroundHandler) {
				mBackgroundHandler.obtainMessage(WHAT_PREVIEW_OBSERVERS, newSet).sendToTarget();
			}
			else {
				this.mPreviewReceivers = newSet;
			}
		}
	}

	/**
	 * Runs on the background thread and returns true for the three message codes, so the Handler
	 * treats them as consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_PREVIEW_IMAGE_DESC:
		case WHAT_PICTURE_IMAGE_DESC:
			doSetImageDescription(msg.what, (ImageDescription)msg.obj);
			return true;
		case WHAT_PREVIEW_OBSERVERS:
			this.mPreviewReceivers = (List<PreviewReceiver>)msg.obj;
			return true;
		default:
			break;
		}

		return false;
	}

	/**
	 * Reports LENS_FACING_BACK until a camera has been chosen.
	 */
	@Override
	public int getFacing() {
		final CameraCharacteristicSet2 set = this.chara;
		if (null == set) {
			return CameraCharacteristics.LENS_FACING_BACK;
		}
		return set.getInteger(3);
	}

	@Override
	public void setPictureCaptureObserver(ImageCaptureObserver observer) {
		if (this.pictureCaptureObserver == observer) {
			return;
		}

		this.pictureCaptureObserver = observer;
	}

	/**
	 * Replaces all configured receivers with the given one. Null is ignored, and setting the sole
	 * receiver again does nothing. As in addCameraPreviewReceiver, only the change from no
	 * receivers to one restarts a pending or running session so that a YUV reader is created.
	 */
	@Override
	public void setPreviewCaptureObserver(PreviewReceiver receiver) {
		if (null != receiver) {
			if (this.mConfiguredPreviewReceivers.size() == 1 && this.mConfiguredPreviewReceivers.contains(receiver)) {
				return;
			}

			final boolean restart = this.mConfiguredPreviewReceivers.isEmpty();

			this.mConfiguredPreviewReceivers.clear();
			this.mConfiguredPreviewReceivers.add(receiver);
			List<PreviewReceiver> newSet = new ArrayList<PreviewReceiver>(this.mConfiguredPreviewReceivers);
			if (null != mBackgroundHandler) {
				mBackgroundHandler.obtainMessage(WHAT_PREVIEW_OBSERVERS, newSet).sendToTarget();
			}
			else {
				this.mPreviewReceivers = newSet;
			}

			if (restart) {
				if (this.pendingSession != null || this.mCaptureSession != null) {
					doStopSession();
					doDeviceConfigure();
				}
			}
		}
	}

	/**
	 * Returns early when the current set's getInteger(3) already equals facing or no camera
	 * matches. Otherwise the id and characteristic set are replaced. An open camera is stopped and
	 * started again, which opens the new id; a closed one waits for start().
	 */
	@Override
	public void setFacing(int facing) {
		if (null != this.chara && this.chara.getInteger(3) == facing) {
			return;
		}

		final String cameraId = findCameraByFacing(facing);

		if (null == cameraId) {
			return;
		}


		CameraCharacteristics characteristics;
		try {
			characteristics = this.mCameraManager.getCameraCharacteristics(cameraId);
		}
		catch(Exception e) {
			this.mTracker.sendError(e);
			return;
		}

		if (null == characteristics) {
			return;
		}

		this.mCameraId = cameraId;
		this.chara = new CameraCharacteristicSet2(cameraId, characteristics);

		if (isCameraOpened()) {
			stop();

			try {
				start();
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}

	}

	@Override
	public boolean getFlashlight() {
		return this.mFlashMode == FLASH_TORCH;
	}

	/**
	 * Switching the torch always puts the AE mode back to FLASH_ON. The values reach the device
	 * only once a session exists, because updateFlash and updatePreview return early before that;
	 * guardedSessionConfigured applies the stored values to the next session.
	 */
	@Override
	public void setFlashlight(boolean enabled) {
		this.mAEMode = FLASH_ON;
		this.mFlashMode = enabled ? FLASH_TORCH : FLASH_OFF;
		updateFlash();
		updatePreview();
	}

	@Override
	public void setFlashlight(int aeMode, int flashMode) {
		this.mAEMode = aeMode;
		this.mFlashMode = flashMode;
		updateFlash();
		updatePreview();
	}

	@Override
	public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
		return this.chara;
	}

	@Nullable
	@Override
	public StreamConfiguration getActiveStreamConfiguration() {
		return this.streamConfiguration;
	}

	@Override
	public CaptureParameterSet getCaptureParameterSetAdapter() {
		return this.captureParameterSet;
	}

	@Override
	public ImageDescription getPictureImageDescription() {
		return this.configuredPictureImageDesc;
	}

	@Override
	public ImageDescription getPreviewImageDescription() {
		return this.configuredPreviewImageDesc;
	}

	/**
	 * Rotation is compared after conversion to degrees, so repeated calls with the same rotation
	 * do nothing. With a live session, the preview description is announced again.
	 */
	@Override
	public void setDisplayRotation(int displayRotation) {
		final int r = SurfaceSupport.getRotationDegrees(displayRotation);

		if (this.mDisplayRotation == r) {
			return;
		}
	
		this.mDisplayRotation = r;
		
		if (null != mCaptureSession) {
			this.doPreviewConfigureCallback();
		}
	}
	
	@Override
	public void setPictureStrategy(PictureStrategy strategy) {
		this.pictureStrategy = strategy;
	}

	@Override
	public void setRecordingHint(boolean record) {
		this.streamConfiguration.recordingHint = record;
	}

	/**
	 * Starts a new background thread, then begins opening the camera. Any failure, including a
	 * SecurityException from openCamera, is logged and reported through postError.
	 */
	@Override
	public void start() {
		try {
			this.startBackgroundThread();
			this.startOpeningCamera();
		}
		catch(Exception e) {
			Log.e(TAG, "", e);

			this.postError(e);
		}
	}

	/**
	 * Resumes the repeating preview only when a session exists, first applying any brightness step
	 * kept by setBrightness.
	 */
	@Override
	public void startPreview() {
		if (null != this.mCaptureSession) {
			try

			{
				if(-1 != brightnessPre) {
					//在调用setBrightness时候，预览preview没有打开，所以在打开预览时调用brightness设置上次的亮度值
					mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, brightnessPre);
					brightnessPre = -1;
				}
				this.mCaptureSession.setRepeatingRequest(this.mPreviewRequestBuilder.build(), this.mCameraCaptureManager.getCaptureCallback(), this.mBackgroundHandler);
			} catch (CameraAccessException e) {
				Log.w(TAG, "", e);
				this.mTracker.sendError(e);
			}

		}
	}

	/**
	 * The session goes first, then a pending open is cancelled and the device closed; mCamera is
	 * cleared only by doDeviceClosed when the close event arrives. Both readers are released, the
	 * zoom level is reset to 1, and the background thread stops last.
	 */
	@Override
	public void stop() {
		doStopSession();

		if (null != this.pendingDevice) {
			this.pendingDevice.cancel();
			this.pendingDevice = null;
		}

		final CameraDevice device = this.mCamera;
		if (null != device) {
			device.close();
		}
		
		if (null != this.mImageReader) {
			this.mImageReader.release();
			this.mImageReader = null;
		}
		
		if (null != this.mPicImageReader) {
			this.mPicImageReader.release();
			this.mPicImageReader = null;
		}

		mZoomLevel = 1.0f;

		this.stopBackgroundThread();
	}

	/**
	 * Stops the repeating request but keeps the session, so startPreview can resume it.
	 */
	@Override
	public void stopPreview() {
		if (null != this.mCaptureSession) {
			try {
				this.mCaptureSession.stopRepeating();
			}
			catch(CameraAccessException e) {
				Log.w(TAG, "", e);
				this.mTracker.sendError(e);
			}
		}
	}

	/**
	 * Every surface change announces the preview description again; the session is not rebuilt.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		doPreviewConfigureCallback();
	}
	
	/**
	 * Marks the surface ready and tries to start the session, which also needs an open camera. If
	 * the camera opens later, doDeviceConfigure starts the session then.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.mIsSurfaceReady = true;

		this.startCaptureSession();
	}

	/**
	 * Only clears the flag; a running session is left as it is.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { 
		this.mIsSurfaceReady = false;
	}

	/**
	 * Public entry point that tracks and reports any exception from building the session.
	 */
	public void startCaptureSession() {
		try {
			guardedStartCaptureSession();
		}
		catch(Exception e) {			
			this.mTracker.sendError(e);
			this.postError(e);
		}
	}

	/**
	 * Expects mPreviewRequestBuilder to exist. With the recording hint on, the preference order is
	 * continuous video, continuous picture, AUTO, OFF; without it the two continuous modes swap.
	 * The list goes to Camera2Support.findFirst with the camera's AF modes. Cameras without a
	 * usable AF mode get OFF.
	 */
	public void updateAutoFocus() {
		if (this.isAutoFocusActive()) {
			this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, Camera2Support.findFirst(this.chara, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {
				this.streamConfiguration.recordingHint ? CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
				!this.streamConfiguration.recordingHint ? CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
				CameraMetadata.CONTROL_AF_MODE_AUTO,
				CameraMetadata.CONTROL_AF_MODE_OFF
			}));
		} else {
			this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
		}
	}

	/**
	 * Writes the same AE and flash values into both builders. It is skipped until the camera is
	 * open and the preview builder exists.
	 */
	public void updateFlash() {
		if (!isCameraOpened() || null == this.mPreviewRequestBuilder) {
			return;
		}

		this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, this.mAEMode);
		this.mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, this.mFlashMode);

		if (null != this.mPictureRequestBuilder) {
			this.mPictureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, this.mAEMode);
			this.mPictureRequestBuilder.set(CaptureRequest.FLASH_MODE, this.mFlashMode);
		}
	}
	/**
	 * Digital zoom factor, 1 for no zoom, moved in steps of 0.05 and kept between 1 and the
	 * camera's maximum digital zoom.
	 */
	private float mZoomLevel = 1.0f;
	/**
	 * With maximum zoom 4, a level of 3.98 zooming in moves only 0.02 to reach 4, and a level of
	 * 1.03 zooming out drops 0.03 to reach 1. Expects the preview builder to exist once the camera
	 * is open.
	 */
	@Override
	public void zoom(boolean isZoomIn) {
	        if (!isCameraOpened() || chara == null) {
	            return;
	        }

		float ZOOM_STEP = 0.05f;
		float maxZoom = chara.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        Rect activeRegion = chara.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (activeRegion == null) {
            return;
        }

        if(isZoomIn) {
            mZoomLevel += (maxZoom - mZoomLevel <= ZOOM_STEP)? (maxZoom - mZoomLevel):ZOOM_STEP;
        } else {
            mZoomLevel -= (mZoomLevel-ZOOM_STEP < 1)? (mZoomLevel-1):ZOOM_STEP;
        }

		// The crop is built from (0, 0) using the active array's width and height. At level 1.05
		// on a 4000x3000 array, the scale 0.952 keeps 3810x2857, so cutWidth is 190 and cutHeight
		// 143. Masking gives 184 and 136, halving gives left 92 and top 68, and the rectangle is
		// (92, 68, 3908, 2932).
		float scale = 1.0f / mZoomLevel;

		int cutWidth = activeRegion.width() - Math.round(activeRegion.width() * scale);
		int cutHeight = activeRegion.height() - Math.round(activeRegion.height() * scale);
		// keep the crop offsets aligned to multiples of 8 before halving
		int left = (cutWidth - (cutWidth & 0b111))/2;
		int top = (cutHeight - (cutHeight & 0b111))/2;
		int right = activeRegion.width()- left;
		int bottom = activeRegion.height() - top;

		Rect zoomRect = new Rect(left, top, right, bottom);
		this.mPreviewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
		if (null != this.mPictureRequestBuilder) {
			this.mPictureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
		}
		updatePreview();
	}

	/**
	 * Returns quietly unless the camera is open, the surface is ready and a holder exists. For a
	 * SurfaceTextureHolder, the texture's default buffer size is set to the preview size before
	 * wrapping, so preview buffers match the configured description.
	 */
	private void guardedStartCaptureSession() throws Exception {
		if (!isCameraOpened()) {
			return;
		}

		if (!this.mIsSurfaceReady) {
			return;
		}
		
		final SurfaceHolder holder = this.mSurfaceHolder;
		if (null == holder) {
			return;
		}
		
		final Surface previewSurface;

		if (holder instanceof SurfaceTextureHolder) {
			final SurfaceTexture texture = ((SurfaceTextureHolder)holder).getSurfaceTexture();
			if (texture == null) {
				com.taobao.tixel.logging.Log.d(TAG, "texture is null");
				return;
			}
			final ImageDescription desc = this.configuredPreviewImageDesc;

			texture.setDefaultBufferSize(desc.width, desc.height);
			previewSurface = new Surface(texture);
		} else {
			previewSurface = holder.getSurface();
		}
		
		try {
			//拍照
			if (mPicImageReader != null) {
				// The still template targets only the JPEG reader. A failure here is logged and
				// the session is still attempted.
				mPictureRequestBuilder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
				mPictureRequestBuilder.addTarget(mPicImageReader.get().getSurface());
				mPictureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
				mPictureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
			}
		} catch (Exception e) {
			Log.w(TAG, "", e);
		}
		
		// The preview builder is rebuilt on every session start, from the record or preview
		// template, so settings written into the old builder do not carry over.
		// guardedSessionConfigured rewrites focus, flash and fps range.
		final int recordingHint = this.streamConfiguration.recordingHint ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW;

		CaptureRequest.Builder builder;
		try {
			String cameraId = mCamera.getId();
			CameraCharacteristics characteristics = this.mCameraManager.getCameraCharacteristics(cameraId);

			builder = this.mCamera.createCaptureRequest(recordingHint);
			this.mPreviewRequestBuilder =  builder;

			builder.addTarget(previewSurface);

			if (this.mImageReader != null) {
				final ImageReader reader = this.mImageReader.get();
				final Surface imageReaderSurface = reader.getSurface();
				builder.addTarget(imageReaderSurface);
			}

			if (Camera2Support.hasOpticalStabilization(characteristics)) {
				builder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON);
			}

			// The pending callback is stored before createCaptureSession so doStopSession can
			// cancel it while configuration runs. The four branches list the preview surface plus
			// whichever readers exist, since every surface a request targets must be in the
			// session.
			this.pendingSession = new PendingSession();
			
			if (null != this.mImageReader && null != this.mPicImageReader) {
				Surface imageReaderSurface = mImageReader.get().getSurface();
				Surface picImageReaderSurface = mPicImageReader.get().getSurface();
				this.mCamera.createCaptureSession(
					Arrays.asList(previewSurface, imageReaderSurface, picImageReaderSurface),
					this.pendingSession,
					this.mBackgroundHandler
				);
			}
			else if (null != this.mPicImageReader) {
				Surface picImageReaderSurface = mPicImageReader.get().getSurface();
				this.mCamera.createCaptureSession(
					Arrays.asList(previewSurface, picImageReaderSurface),
					this.pendingSession,
					this.mBackgroundHandler
				);
			}
			else if (null != this.mImageReader) {
				Surface imageReaderSurface = mImageReader.get().getSurface();
				this.mCamera.createCaptureSession(
					Arrays.asList(previewSurface, imageReaderSurface),
					this.pendingSession,
					this.mBackgroundHandler
				);
			}
			else {
				this.mCamera.createCaptureSession(
					Arrays.asList(previewSurface),
					this.pendingSession,
					this.mBackgroundHandler
				);
			}
		}
		catch (Exception e) {
			Log.w(TAG, "", e);
		}
	}

	/**
	 * Only writes the fps range into the builder, so the caller must repeat the request for it to
	 * take effect. Nothing is set when no range qualifies.
	 */
	private void updateAutoExposure() {
		if (this.mPreviewRequestBuilder != null) {
			final Range<Integer> fpsRange = this.getOptimalFpsRange();

			if (fpsRange != null) {
				this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
			}
		}
	}

	private void updatePreview() {
		final CameraCaptureManager2 captureManager = this.mCameraCaptureManager;
		if (null != captureManager) {
			updatePreview(captureManager.getCaptureCallback());
		}
	}

	/**
	 * Sets CONTROL_MODE to AUTO and repeats the current builder each time. It does nothing until
	 * both the device and the session exist, and access errors are only logged.
	 */
	private void updatePreview(CameraCaptureSession.CaptureCallback cb) {
		if (!isCameraOpened()) {
			return;
		}

		if (null == this.mCaptureSession) {
			return;
		}

		if (null != this.mPreviewRequestBuilder) {
			this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
			try {
				this.mCaptureSession.setRepeatingRequest(
					this.mPreviewRequestBuilder.build(),
					cb,
					this.mBackgroundHandler
				);
			} catch (CameraAccessException e) {
				Log.e(TAG, "Failed to start camera preview because it couldn't access camera", e);
			}
		}
	}


	/**
	 * Receives device state on the background thread and reposts each event to the caller's
	 * handler. Once cancelled, close events are dropped and a late open closes the device instead
	 * of storing it.
	 */
	public class PendingDevice extends CameraDevice.StateCallback {
		private boolean cancelled;

		private PendingDevice() {}

		private void doClosed(CameraDevice device) {
			if (this.cancelled) {
				return;
			}

			Camera2.this.doDeviceClosed(device);
		}

		private void doOpened(CameraDevice device) {
			if (this.cancelled) {
				device.close();
				return;
			}

			Camera2.this.doDeviceOpened(device);
		}

		@Override
		public void onDisconnected(CameraDevice device) {
			Camera2.this.mHandler.post(() -> {
				Camera2.this.doDeviceDisconnected(device);
			});

			Camera2.this.mTracker.sendMessage("CAMERA2_DEVICE_DISCONNECT");
		}

		/**
		 * The error is tracked and logged immediately on the callback thread; the state change
		 * waits for the caller's handler.
		 */
		@Override
		public void onError(@NonNull CameraDevice device, int error) {
			Trackers.sendMessage(
				"CAMERA2_DEVICE"
				, ""+error
				, "id=%s"
				, device.getId()
			);

			Log.e(TAG, "onError: "+device.getId()+" ("+error+")");
			Camera2.this.mHandler.post(() -> {
				doError(device, error);
			});
		}
			
		private void doError(CameraDevice device, int error) {
			Camera2.this.doDeviceError(device, error);
		}

		public void cancel() {
			this.cancelled = true;
		}

		@Override
		public void onClosed(CameraDevice device) {
			Camera2.this.mHandler.post(() -> {
				PendingDevice.this.doClosed(device);
			});
		}

		@Override
		public void onOpened(CameraDevice device) {
			Camera2.this.mHandler.post(() -> {
				PendingDevice.this.doOpened(device);
			});
		}
	}
	
	/**
	 * Reposts session state to the caller's handler. After cancel, a late configure closes its
	 * session and a late failure is dropped. Close events skip the flag; doSessionClosed instead
	 * ignores sessions that are no longer current.
	 */
	public class PendingSession extends CameraCaptureSession.StateCallback {
		private boolean cancelled;

		private PendingSession() {}

		@Override
		public void onClosed(@NonNull CameraCaptureSession session) {
			Camera2.this.mHandler.post(() -> Camera2.this.doSessionClosed(session));
		}

		@Override
		public void onConfigureFailed(CameraCaptureSession session) {
			Camera2.this.mHandler.post(() -> doConfigureFailed(session));
		}

		@Override
		public void onConfigured(CameraCaptureSession session) {
			Camera2.this.mHandler.post(() -> doConfigured(session));
		}

		private void doConfigureFailed(CameraCaptureSession session) {
			if (this.cancelled) {
				return;
			}

			Camera2.this.doSessionConfigureFailed(session);
		}

		private void doConfigured(CameraCaptureSession session) {
			if (this.cancelled) {
				session.close();
				return;
			}

			Camera2.this.doSessionConfigured(session);
		}

		public void cancel() {
			this.cancelled = true;
		}
	}
	
	/**
	 * Exposes two integer parameters; unknown keys read as 0, and setInteger returns false for
	 * them.
	 */
	public class CaptureParameterSetImpl implements CaptureParameterSet {
		private CaptureParameterSetImpl() {}

		// key 0: JPEG quality, key 1: max preview fps
		@Override
		public int getInteger(int key) {
			switch (key) {
			case 1:
				return Camera2.this.mMaxPreviewFps;
			case 0:
			{
				// JPEG quality reads 0 until a picture builder exists, or while that builder holds
				// no value.
				Byte b = (null == Camera2.this.mPictureRequestBuilder) ? null : Camera2.this.mPictureRequestBuilder.get(CaptureRequest.JPEG_QUALITY);
				return null == b ? 0 : b.intValue();
			}
			default:
				return 0;
			}
		}

		@Override
		public boolean setInteger(int key, int val) {
			switch (key) {
			// A new fps cap re-selects the fps range and repeats the preview at once.
			case 1:
				Camera2.this.mMaxPreviewFps = val;
				Camera2.this.updateAutoExposure();
				Camera2.this.updatePreview();
				return true;
			case 0:
				if (null != Camera2.this.mPictureRequestBuilder) {
					Camera2.this.mPictureRequestBuilder.set(CaptureRequest.JPEG_QUALITY, (byte) val);
				}
				return true;
			default:
				return false;
			}
		}
	}

	/**
	 * Holds the sizes and recording hint read by collectCameraInfo, guardedStartCaptureSession and
	 * updateAutoFocus. The setters only store values, which take effect at commit or the next
	 * configure; the format setters store nothing.
	 */
	public class StreamConfigurationImpl implements StreamConfiguration {
		boolean recordingHint;
		int[] pictureSize;
		int[] previewSize;

		private StreamConfigurationImpl() {}

		@Override
		public void setPreviewSize(int[] wh) {
			this.previewSize = wh;
		}

		@Override
		public void setPreviewFormat(int format) {

		}

		@Override
		public void setRecordingHint(boolean enabled) {
			this.recordingHint = enabled;
		}

		@Override
		public void setPictureSize(int[] wh) {
			this.pictureSize = wh;
		}

		@Override
		public void setPictureFormat(int format) {

		}

		@Override
		public int[] getPictureSize() {
			return this.pictureSize;
		}

		/**
		 * Tears down the current session and reruns doDeviceConfigure, so the stored sizes produce
		 * new descriptions, readers and a new session.
		 */
		@Override
		public void commit() {
			Camera2.this.doStopSession();
			Camera2.this.doDeviceConfigure();
		}
	}

	@Override
	public String toString(){
		return TAG;
	}
}
