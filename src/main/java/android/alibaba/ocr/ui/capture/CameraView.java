/*
 * Shows a live camera preview in a TextureView using the legacy android.hardware.Camera API, and
 * handles tap-to-focus, zoom toggling and releasing the camera. When the surface becomes
 * available, the view stores the texture and size and asks the host ParentBaseActivity for the
 * CAMERA permission. Once it is granted, it hands off to the subclass through
 * handleOnSurfaceTextureAvailable. initCamera opens a camera of the configured facing and applies
 * flash, preview size, format, focus mode, fps range and orientation in one setParameters call,
 * then posts a relayout. setCameraParams and setActivityOrFragment are expected before these
 * callbacks, and startPreview must run before focusOnTouch or zoom will act.
 */
package android.alibaba.ocr.ui.capture;

import android.Manifest;
import android.alibaba.ocr.ui.api.utils.CameraHelper;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera ui
 */
@TargetApi(15)
public abstract class CameraView extends TextureView implements TextureView.SurfaceTextureListener, Camera.AutoFocusCallback {
    public static final String TAG = "CameraView";
    /**
     * Supplies facing, mode, record type and the zoom switch; while null, defaults are used (back
     * camera, video sizing, record type 2, zoom allowed).
     */
    protected CameraParams cameraParams;
    protected Camera mCamera;
    /**
     * Starts as back-facing, is overwritten by setCameraParams, and is then set by initCamera to
     * the facing of the camera actually opened.
     */
    protected int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Zero makes initCamera use video preview sizing; any other value uses photo sizing.
     */
    protected int mMode = 0;//videoMode or photoMode
    /**
     * Set true only by startPreview and cleared first thing in releaseCamera; focusOnTouch and
     * zoom do nothing while it is false.
     */
    protected boolean mIsOpened = false; // Check preview started or not
    protected AntCameraView.CameraListener mListener;
    /**
     * Once set by notifyOpenCameraError, releaseCamera no longer releases the camera.
     */
    protected boolean initCameraError = false;
    /**
     * Holds the value returned by setCameraDisplayOrientation, which initCamera also passes to
     * Parameters.setRotation.
     */
    protected int mRotation = 90;
    /**
     * Null until a choose*PreviewSize method assigns it; reLayout divides by its height to size
     * the view.
     */
    protected Camera.Size mPreviewSize;
    protected SurfaceTexture mSurfaceTexture;
    protected WeakReference<Object> activityOrFragment;
    private final Context mContext;
    /**
     * Serializes the release and null-out of mCamera inside releaseCamera.
     */
    private final Object releaseLock = new Object();
    /**
     * initCamera assigns every index it tries, so it ends at the opened camera's index, or at the
     * last index if no camera matched.
     */
    private int mCameraId = -1;
    /**
     * This flag and the next are set in initCamera when the device reports at least one metering
     * or focus area; focusOnTouch sends areas only when they are set.
     */
    private boolean mMeteringAreaSupported;
    private boolean mFocusAreaSupported;
    /**
     * True from a successful autoFocus call until onAutoFocus runs, so taps that arrive during a
     * focus cycle are ignored.
     */
    private boolean mIsFocusing = false;
    private int mDisplayOrientation = 90;
    /**
     * Stored as (height, width) of the texture and passed unchanged to
     * handleOnSurfaceTextureAvailable.
     */
    private Point surfaceSize;

    /**
     * Each constructor registers this view as its own SurfaceTextureListener, so the surface
     * callbacks below reach this class.
     */
    public CameraView(Context context) {
        super(context);
        this.mContext = context;
        setSurfaceTextureListener(this);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setSurfaceTextureListener(this);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setSurfaceTextureListener(this);
    }


    /**
     * Groups sizes by their exact float aspect ratio, using the first size in each group as its
     * key. For example, 1920x1080 and 1280x720 both divide to the same float and share a group,
     * while 640x480 starts a new one.
     */
    private static void addRatioList(List<List<Camera.Size>> ratios, Camera.Size size) {
        float ratio = (float) size.width / size.height;
        for (List<Camera.Size> list : ratios) {
            if (ratio == (float) list.get(0).width / list.get(0).height) {
                list.add(size);
                return;
            }
        }
        List<Camera.Size> list = new ArrayList();
        list.add(size);
        ratios.add(list);
    }

    private int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Maps a touch point into the camera's -1000..1000 area space and builds a square around it.
     * The side is 72 dp converted to pixels and rounded, times coefficient. At density 2 that is
     * 144, or 216 with coefficient 1.5. A tap at the centre of the view gives centre (0,0) and a
     * 216 square from -108 to 108.
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        int areaSize = Float.valueOf((int) (72 * (getContext().getResources().getDisplayMetrics().density) + 0.5f) * coefficient).intValue();
        int centerX = (int) ((x / getWidth()) * 2000 - 1000);
        int centerY = (int) ((y / getHeight()) * 2000 - 1000);
        // Each edge is clamped separately, so a tap near a border shrinks the rectangle rather
        // than shifting it.
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int right = clamp(centerX + areaSize / 2, -1000, 1000);
        int bottom = clamp(centerY + areaSize / 2, -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Used for videoMode,choose camera min preview size
     *
     * @param param
     */
    private void chooseMinVideoPreviewSize(Camera.Parameters param) {
        // Sorts by width, ascending, so the smallest qualifying size wins.
        List<Camera.Size> supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return lhs.width - rhs.width;
            }
        });
        DisplayMetrics ds = getResources().getDisplayMetrics();
        int w = ds.widthPixels;
        int h = ds.heightPixels;
        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            Camera.Size s = supportedPreviewSizes.get(i);
            StringBuilder builder = new StringBuilder();
            builder.append("mini camera preview size  ")
                    .append("width:").append(s.width).append(" ")
                    .append("height:").append(s.height).append(";")
                    .append("w=").append(w).append(";h=").append(h);
            // Accepts sizes of at least 640x360 whose width/height is at most 1.08 times the
            // screen's height/width. On a 1080x2340 portrait screen that limit is about 2.34, so
            // 1280x720 (about 1.78) passes.
            if (s.height >= 360 && s.width >= 640 && s.width * w <= (int) (s.height * h * 1.08f)) {
                param.setPreviewSize(s.width, s.height);
                mPreviewSize = s;
                break;
            }
        }
        // With no size accepted and none set earlier, the camera is treated as unusable and
        // initCamera fails with this exception.
        if (mPreviewSize == null) {
            throw new RuntimeException("broken camera!");
        }
    }

    /**
     * Used for photoMode,choose camera preview size
     *
     * @param param
     * @param requestSize request size
     */
    private void choosePhotoPreviewSize(Camera.Parameters param, Point requestSize) {
        // Sorting by ascending height means the fallback loop below keeps overwriting its picks,
        // so the tallest qualifying size wins.
        List<Camera.Size> supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return lhs.height - rhs.height;
            }
        });
        // Tries first for the supported size closest to the requested size; null comes back when
        // requestSize is null or non-positive.
        Camera.Size preferSize = findProperSize(requestSize, supportedPreviewSizes);//先从相机提供的分辨率中获取与页面contentView最接近的分辨率
        if (preferSize != null) {
            param.setPreviewSize(preferSize.width, preferSize.height);
            mPreviewSize = preferSize;
        } else {
            Camera.Size preferSize4X3 = null;
            for (int i = 0; i < supportedPreviewSizes.size(); i++) {
                Camera.Size s = supportedPreviewSizes.get(i);
                StringBuilder builder = new StringBuilder();
                builder.append("photo preview size  ")
                        .append("width:").append(s.width).append(" ")
                        .append("height:").append(s.height);
                // Remembers the tallest size within 1280x720 as a last resort.
                if (s.width <= 1280 && s.height <= 720) {
                    preferSize4X3 = s;
                }
                // Integer test for exact 16:9 at most 720 high. For example, 1280*9/16 = 720
                // matches, while 1920x1080 is rejected by the height cap.
                if (s.width * 9 / 16 == s.height && s.height <= 720) {
                    param.setPreviewSize(s.width, s.height);
                    mPreviewSize = s;
                }
            }
            // The 1280x720-bounded fallback is used only when no exact 16:9 size was found.
            if (mPreviewSize == null) {
                mPreviewSize = preferSize4X3;
            }
            if (mPreviewSize != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("photo preview mPreviewSize.width:").append(mPreviewSize.width)
                        .append(",height:").append(mPreviewSize.height);
            }
        }
        if (mPreviewSize == null) {
            throw new RuntimeException("broken camera!");
        }
    }

    /**
     * Used for videoMode,choose camera preview size
     *
     * @param param
     */
    private void chooseVideoPreviewSize(Camera.Parameters param) {
        List<Camera.Size> supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        // Sorted by ascending height, so the first size passing the test below is the smallest
        // acceptable one.
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return lhs.height - rhs.height;
            }
        });
        // Screen size comes from CameraHelper here, whereas chooseMinVideoPreviewSize uses the
        // display metrics.
        int w = CameraHelper.getScreenSize(getContext()).x;
        int h = CameraHelper.getScreenSize(getContext()).y;
        boolean found = false;
        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            Camera.Size s = supportedPreviewSizes.get(i);
            StringBuilder builder = new StringBuilder();
            builder.append("camera preview size  ")
                    .append("width:").append(s.width).append(" ")
                    .append("height:").append(s.height).append(";")
                    .append("w=").append(w).append(";h=").append(h);
            // Same aspect test as the minimum variant, but with a higher floor of 848x480. When
            // nothing passes, the 640x360 search below runs instead.
            if (s.height >= 480 && s.width >= 848 && s.width * w <= (int) (s.height * h * 1.08f)) {
                param.setPreviewSize(s.width, s.height);
                mPreviewSize = s;
                found = true;
                break;
            }
        }
        if (!found) {
            chooseMinVideoPreviewSize(param);
        }
    }

    /**
     * Picks the group whose aspect ratio is closest to the hint; ties keep the earlier group.
     * Within that group it prefers sizes at least as tall as the hint, with the smallest summed
     * width and height distance. Only when none is tall enough does it take the closest size
     * overall.
     */
    private static Camera.Size findProperSize(Point sizeHint, List<Camera.Size> supportList) {
        if (sizeHint == null || sizeHint.x <= 0 || sizeHint.y <= 0 || supportList == null) {
            return null;
        }
        Camera.Size result = null;
        int widthHint = sizeHint.x;
        int heightHint = sizeHint.y;
        List<List<Camera.Size>> ratios = new ArrayList();
        for (Camera.Size size : supportList) {
            addRatioList(ratios, size);
        }
        float ratioHint = (float) widthHint / heightHint;
        float minRatioDelta = Float.MAX_VALUE;
        List<Camera.Size> bestList = null;
        for (List<Camera.Size> list : ratios) {
            float ratio = (float) list.get(0).width / list.get(0).height;
            float delta = Math.abs(ratio - ratioHint);
            if (delta < minRatioDelta) {
                minRatioDelta = delta;
                bestList = list;
            }
        }
        int minDeltaSum = Integer.MAX_VALUE;
        for (Camera.Size s : bestList) {
            int deltaSum = Math.abs(s.width - widthHint) + Math.abs(s.height - heightHint);
            // Example: for a hint of 1920x1080 in a 16:9 group {1280x720, 1920x1080}, 1920x1080 is
            // tall enough with distance 0 and is chosen. For a hint of 2000x1125 neither is tall
            // enough, so the second loop picks 1920x1080, at distance 125 against 1125.
            if (s.height >= heightHint) { // 尽量选较大的size
                if (deltaSum < minDeltaSum) {
                    result = s;
                    minDeltaSum = deltaSum;
                }
            }
        }
        if (result != null) {
            return result;
        }
        // minDeltaSum is still Integer.MAX_VALUE here, because no size passed the height test, so
        // this loop starts fresh.
        for (Camera.Size s : bestList) {
            int deltaSum = Math.abs(s.width - widthHint) + Math.abs(s.height - heightHint);
            if (deltaSum < minDeltaSum) {
                result = s;
                minDeltaSum = deltaSum;
            }
        }
        return result;
    }

    /**
     * Makes the view as wide as its AntCameraView parent and as tall as the preview's width/height
     * ratio requires. For example, a 1080-wide parent with a 1920x1080 preview gives a 1920-high
     * view. It is only invoked when the parent is an AntCameraView.
     */
    private void reLayout() {
        final AntCameraView cameraView = (AntCameraView) getParent();
        final ViewGroup.LayoutParams linearParams = new FrameLayout.LayoutParams(0, 0);
        linearParams.width = cameraView.getWidth();
        linearParams.height = (int) (cameraView.getWidth() * 1.0 * mPreviewSize.width / mPreviewSize.height);
        setLayoutParams(linearParams);
        requestLayout();
        StringBuilder builder = new StringBuilder();
        builder.append("reLayout.")
                .append("parent.getWidth=").append(cameraView.getWidth()).append(",")
                .append("getHeight=").append(cameraView.getHeight());
    }


    private int setCameraDisplayOrientation(Activity activity,
                                            int cameraId, Camera.CameraInfo info) {
        if (info == null) {
            try {
                Camera.getCameraInfo(cameraId, info);
            } catch (Exception e) {
            }
        }
        int degrees = 0;
        int defaultRotation = 90;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        StringBuilder builder = new StringBuilder();
        builder.append("getDefaultDisplay().getRotation(): ").append(rotation);
        // Converts the display's rotation constant into degrees so it can be combined with the
        // sensor orientation.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        // Example: a front sensor at 270 with the display at 0 gives 270, mirrored to 90. A back
        // sensor at 90 with the display at 0 gives (90 - 0 + 360) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
            defaultRotation = 270;
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }

        // The preview orientation is applied here; the value returned below is a separate
        // rotation, and initCamera uses it for pictures.
        mDisplayOrientation = result;
        mCamera.setDisplayOrientation(result);
        builder.append("mCamera.setDisplayOrientation:")
                .append(result)
                .append(";cur orientation=")
                .append(info.orientation);
        // use the sensor orientation when it lies in (0, 270], otherwise a default per facing
        if (info.orientation <= 270 && info.orientation > 0) {
            return info.orientation;
        }
        return defaultRotation;
    }

    /**
     * Focuses on the touched spot using the camera's area API. It leaves early without a camera,
     * before startPreview, or while a previous focus cycle is still running.
     */
    public void focusOnTouch(MotionEvent event) {
        if (mCamera == null || !mIsOpened) {
            return;
        } else if (mIsFocusing) {
            return;
        }
        // Cancels any pending autofocus so the new focus request starts cleanly.
        mCamera.cancelAutoFocus();
        Rect focusRect = calculateTapArea(event.getX(), event.getY(), 1f);
        // The metering area is 1.5 times the size of the focus area around the same point.
        Rect meteringRect = calculateTapArea(event.getX(), event.getY(), 1.5f);
        Camera.Parameters params = null;
        try {
            params = mCamera.getParameters();
        } catch (Exception e) {
            Log.e("CameraView", "focusOnTouch getParameters exp" + e.getMessage(), e);
        }
        if (params == null)
            return;
        List<String> focusModes = params.getSupportedFocusModes();
        // Areas are applied only when auto focus mode is supported, because the camera's
        // area-based focus is used together with auto mode; otherwise the tap is ignored.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (mFocusAreaSupported) {
                List<Camera.Area> focusAreas = new ArrayList<>(1);
                // Weight 1000 is the largest weight the Camera.Area API allows.
                focusAreas.add(new Camera.Area(focusRect, 1000));
                params.setFocusAreas(focusAreas);
            }
            if (mMeteringAreaSupported) {
                List<Camera.Area> meteringAreas = new ArrayList<>(1);
                meteringAreas.add(new Camera.Area(meteringRect, 1000));
                params.setMeteringAreas(meteringAreas);
            }
            try {
                mCamera.setParameters(params);
                mCamera.autoFocus(this);
                // Set only after setParameters and autoFocus both succeed, so a failure here does
                // not block later taps.
                mIsFocusing = true;
            } catch (Exception e) {
                Log.e(TAG, "setParameters exp" + e.getMessage(), e);
            }
        }
    }

    public Camera getCamera() {
        return mCamera;
    }


    public int getDisplayOrientation() {
        return mDisplayOrientation;
    }


    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }


    public abstract Camera reopenCamera(int flags);

    public int getRecordType() {
        if (cameraParams == null) {
            // Without camera params the record type defaults to 2.
            return 2;
        }
        return cameraParams.recordType;
    }

    /**
     * init camera
     */
    public void initCamera(@Nullable Point requestSize) {
        // Requires an Activity context, because mContext is cast to Activity for the orientation
        // calculation. setCameraParams should run first, since facing and mode are read here.
        long debugInitCameraTimeStart = System.currentTimeMillis();
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo curInfo = null;
        for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
            Camera.getCameraInfo(cameraIndex, camInfo);
            StringBuilder builder = new StringBuilder();
            builder.append("init try camera: ").append(cameraIndex).append(" ").append(camInfo.facing);
            mCameraId = cameraIndex;
            // Opens the first camera whose facing matches, or the only camera on a single-camera
            // device.
            if (camInfo.facing == mCameraFacing || cameraCount == 1) {
                // retry once if the first open attempt fails
                try {
                    mCamera = Camera.open(cameraIndex);
                } catch (RuntimeException e) {
                    StringBuilder innerBuilder = new StringBuilder();
                    innerBuilder.append("open camera error exp=").
                            append(e.getMessage());
                    // A second failure propagates the RuntimeException to the caller.
                    mCamera = Camera.open(cameraIndex);
                }
                if (mCamera == null) {
                    throw new RuntimeException("open camera error");
                }
                mCameraFacing = camInfo.facing;
                curInfo = camInfo;
                break;
            }
        }
        if (mCamera == null) {
            throw new RuntimeException("open camera error");
        }
        Camera.Parameters param = mCamera.getParameters();
        List<String> flashList = param.getSupportedFlashModes();
        if (flashList != null && flashList.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        // Area support is recorded so focusOnTouch can decide whether to send focus and metering
        // areas.
        if (param.getMaxNumFocusAreas() > 0) {
            mFocusAreaSupported = true;
        }
        if (param.getMaxNumMeteringAreas() > 0) {
            mMeteringAreaSupported = true;
        }
        if (mMode == 0) {//video recorder
            chooseVideoPreviewSize(param);
        } else {
            choosePhotoPreviewSize(param, requestSize);
        }
        // The preview format is set to NV21 for the preview frames.
        param.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModeList = param.getSupportedFocusModes();
        for (int i = 0; i < focusModeList.size(); i++) {
            StringBuilder builder = new StringBuilder();
            builder.append("camera foucus mode: ").append(focusModeList.get(i));
        }
        // Prefers continuous picture focus, then continuous video focus, and otherwise keeps the
        // device default.
        if (focusModeList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModeList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        int maxfps = 0;
        int minfps = 0;
        List<int[]> fps = param.getSupportedPreviewFpsRange();
        // Sorts fps ranges by descending minimum; values are frames per second times 1000.
        Collections.sort(fps, new Comparator<int[]>() {
            @Override
            public int compare(int[] lhs, int[] rhs) {
                return rhs[0] - lhs[0];
            }
        });
        // Takes the first range whose maximum is at most 30 fps. If that range's maximum is under
        // 18 fps, it switches to the previous range, which must have been skipped for exceeding
        // 30. For example, [(30000,60000),(15000,15000)] ends at (30000,60000). If every range
        // exceeds 30 fps, the last range is used.
        for (int i = 0; i < fps.size(); i++) {
            StringBuilder builder = new StringBuilder();
            builder.append("camera fpsRange ").append(i).append(" ").
                    append("range0(min):").append(fps.get(i)[0]).append(" ")
                    .append("range1(max):").append(fps.get(i)[1]);
            minfps = fps.get(i)[0];
            maxfps = fps.get(i)[1];
            if (maxfps > 30 * 1000) {// skip ranges whose max fps is above 30
                continue;
            } else if (maxfps < 18 * 1000) {
                if (i - 1 >= 0) {
                    minfps = fps.get(i - 1)[0];
                    maxfps = fps.get(i - 1)[1];
                    StringBuilder bd = new StringBuilder();
                    bd.append("camera fpsRange")
                            .append(" minfps=").append(minfps)
                            .append(";maxfps=").append(maxfps);
                }
                break;
            }
            break;
        }

        param.setPreviewFpsRange(minfps, maxfps);
        StringBuilder builder = new StringBuilder();
        builder.append("camera current scene mode : ").append(param.getSceneMode())
                .append(";set fps:").append(minfps)
                .append(",maxfps").append(maxfps);
        // The orientation is computed after all other parameters and applied in the same
        // setParameters call as everything set above.
        mRotation = setCameraDisplayOrientation((Activity) mContext, camInfo.facing, curInfo);
        param.setRotation(mRotation);
        mCamera.setParameters(param);
        // Posted so the relayout runs on the UI thread after the current layout pass, when the
        // parent has a width.
        if (getParent() instanceof AntCameraView) {
            post(new Runnable() {
                @Override
                public void run() {
                    reLayout();
                }
            });
        }
        // A freshly opened camera has no focus in progress, so any stale flag from a previous
        // camera is cleared.
        mIsFocusing = false;
        StringBuilder builder2 = new StringBuilder();
        builder2.append("init camera took ").append(System.currentTimeMillis() - debugInitCameraTimeStart).
                append("ms;mRotation=").append(mRotation);
    }

    /**
     * Besides informing the listener, this permanently stops releaseCamera from calling release on
     * this view.
     */
    public void notifyOpenCameraError() {
        initCameraError = true;
        if (mListener != null) {
            mListener.onOpenCameraFailed();
        }
    }

    public void notifyPrepared() {
        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces match-parent each time the view is attached, which replaces any size set earlier
        // by reLayout.
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setScaleX(1.00001f);
        this.setScaleY(1.00001f);
    }

    @Override
    public void onAutoFocus(boolean status, Camera camera) {
        StringBuilder builder = new StringBuilder();
        builder.append("onAutoFocus result: ").append(status);
        mIsFocusing = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StringBuilder builder = new StringBuilder();
        builder.append(this).append("\tonDetachedFromWindow");
    }

    /**
     * Combines all grant results with AND and stops at the first denied CAMERA permission,
     * reporting an open error. An empty result array counts as fully granted and continues to the
     * surface handler.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean hasAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            boolean isGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            hasAllGranted &= isGranted;
            if (!isGranted && Manifest.permission.CAMERA.equals(permissions[i])) {
                this.notifyOpenCameraError();
                break;
            }
        }
        if (hasAllGranted) {
            handleOnSurfaceTextureAvailable(mSurfaceTexture, surfaceSize);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture st, int width, int height) {
        StringBuilder builder = new StringBuilder();
        builder.append(this).append("###").append("onSurfaceTextureAvailable ").append("w:").append(width).append(", h:").append(height);
        builder.delete(0, builder.length());
        builder.append("onSurfaceTextureAvailable ").append("activityOrFragment: ").append(activityOrFragment != null ? activityOrFragment.get() : null);
        mSurfaceTexture = st;
        surfaceSize = new Point(height, width);

        // activityOrFragment is dereferenced without a null check, so setActivityOrFragment has to
        // be called before the surface becomes available.
        if (activityOrFragment.get() != null && activityOrFragment.get() instanceof ParentBaseActivity) {
            ((ParentBaseActivity) activityOrFragment.get()).checkPermission(new OnPermissionResultListener() {
                @Override
                public void onSucceed(String[] permissions) {
                    handleOnSurfaceTextureAvailable(mSurfaceTexture, surfaceSize);
                }

                @Override
                public void onNotAskAgain(String[] permissions) {
                }

                @Override
                public void onFailed(String[] permissions) {
                }
            }, new String[]{Manifest.permission.CAMERA});
        }
    }


    /**
     * release camera
     *
     * @return True succeed,else fail
     */
    public boolean releaseCamera() {
        // Returns true only when release actually ran; a missing camera, a recorded open error or
        // an exception all return false.
        boolean succeed = false;
        // Cleared before releasing so that focusOnTouch and zoom stop touching the camera.
        mIsOpened = false;
        StringBuilder builder = new StringBuilder();
        builder.append("releaseCamera -- enter")
                .append(" initCameraError=").append(initCameraError);
        try {
            // release camera
            synchronized (releaseLock) {
                if (mCamera != null && !initCameraError) {
                    mCamera.release();
                    mCamera = null;
                    succeed = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "releaseCamera error", e);
        }
        return succeed;
    }

    /**
     * Called once the CAMERA permission is confirmed, from either the permission listener or
     * onRequestPermissionsResult.
     */
    public abstract void handleOnSurfaceTextureAvailable(SurfaceTexture st, Point surfaceSize);

    public void setActivityOrFragment(WeakReference<Object> activityOrFragment) {
        this.activityOrFragment = activityOrFragment;
    }

    public void setCameraListener(AntCameraView.CameraListener listener) {
        mListener = listener;
    }

    /**
     * A null argument leaves the previous facing and mode unchanged, while getRecordType falls
     * back to 2.
     */
    public void setCameraParams(CameraParams params) {
        cameraParams = params;
        if (cameraParams != null) {
            mCameraFacing = cameraParams.isDefaultCameraFront() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            mMode = cameraParams.mMode;
        }
    }

    /**
     * Start show live
     */
    public void startPreview() {
        // Needs a camera already opened by initCamera; this is the only place mIsOpened becomes
        // true.
        mCamera.startPreview();
        mIsOpened = true;
    }

    /**
     * Set zoom
     */
    public void zoom() {
        if (mCamera == null || !mIsOpened) {
            return;
        }
        if (cameraParams != null && !cameraParams.bZoomEnable) {
            return;
        }
        Camera.Parameters param = null;
        try {
            param = mCamera.getParameters();
        } catch (Exception e) {
            Log.e("CameraView", "zoom getParameters exp" + e.getMessage(), e);
        }
        if (param == null) {
            return;
        }
        if (param.isZoomSupported()) {
            int maxZoom = param.getMaxZoom();
            int curZoom = param.getZoom();
            // toggle between no zoom and half of the maximum zoom
            StringBuilder builder = new StringBuilder();
            builder.append("curr: ").append(curZoom);
            if (curZoom == 0) {
                param.setZoom(maxZoom / 2);
            } else {
                param.setZoom(0);
            }
            try {
                mCamera.setParameters(param);
            } catch (Exception e) {
                Log.e(TAG, "zoom setParameters exp" + e.getMessage(), e);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
