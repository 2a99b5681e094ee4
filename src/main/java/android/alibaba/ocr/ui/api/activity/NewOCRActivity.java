/*
 * Runs a portrait camera screen that reads text from a card-shaped region with XMediaEngine and
 * reports the outcome to MMOCRManager under the task ID taken from the intent. onCreate reads the
 * extras, picks a layout and wires the views; the first window focus creates the camera view and
 * lays out the mask. The camera listener's onPrepared computes the region of interest in preview
 * pixels, ensures model resources exist and starts the engine, while onFrame forwards every
 * preview frame through one reused array. The first valid response of a run is stored in
 * mOCRResult, shown on the mask and reported a second later; a failed response opens a dialog
 * whose dismissal rescans, and every quit path reports a code and stops the task.
 */
package android.alibaba.ocr.ui.api.activity;

import android.alibaba.ocr.ui.api.manager.MMOCRManager;
import android.alibaba.ocr.ui.api.manager.MMOCRResourceManager;
import android.alibaba.ocr.ui.api.utils.AppUtils;
import android.alibaba.ocr.ui.api.utils.ImmersionUtils;
import android.alibaba.ocr.ui.capture.AntCameraView;
import android.alibaba.ocr.ui.capture.CameraParams;
import android.alibaba.ocr.ui.widget.CommonAlertDialog;
import android.alibaba.ocr.ui.widget.LinearGradientTextView;
import android.alibaba.ocr.ui.widget.NewCaptureMaskView;
import android.alibaba.ocr.xmedia.XMediaEngine;
import android.alibaba.ocr.xmedia.params.XMediaOcrResult;
import android.alibaba.ocr.xmedia.params.XMediaResponse;
import android.alibaba.ocr.xmedia.params.XMediaResult;
import android.alibaba.ocr.xmedia.receiver.ImageReceiver;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class NewOCRActivity extends ParentBaseActivity implements View.OnClickListener {

    private static final String TAG = "OCRActivity";

    /**
     * Intent extra keys read by setupConfig; a missing extra falls back to 0 for all three.
     */
    public static final String EXTRA_FLASH_MODE = "extra_flash_mode";
    public static final String EXTRA_TASK_ID = "extra_task_id";
    public static final String EXTRA_AB_TEST_TYPE = "extra_ab_test_type";
    /**
     * Values held in mFlashMode; toggleFlash switches between them.
     */
    public static final int FLASH_MODE_CLOSE = 0;
    public static final int FLASH_MODE_OPEN = 1;
    /**
     * Fraction of the mask width the scan rectangle covers, centred horizontally.
     */
    private static final float DEFAULT_WIDTH_PERCENT = 0.9f;

    /**
     * Height-to-width ratio of the scan rectangle: a 900 px wide rectangle is (int)(900 * 0.627) =
     * 564 px tall.
     */
    private final double ratio = 0.627;

    private AntCameraView mCameraView;

    private NewCaptureMaskView mMaskView;

    private FrameLayout mCameraViewContainer;
    private ImageView mOcrFlashLightIB;
    private TextView mCenterTv;
    private TextView mEnterManuallyTv;
    private LinearGradientTextView mSharkView;

    /**
     * Stays null until the camera view reports onPrepared or onResume reopens the camera; the
     * flash methods act on this instance.
     */
    private Camera mCamera;

    /**
     * onPause sets this back to FLASH_MODE_CLOSE, so the next toggleFlash tries to switch the
     * light on.
     */
    private int mFlashMode = FLASH_MODE_CLOSE;

    /**
     * Region of interest as fractions 0..1 in the order left, top, right, bottom. calcMaskOptions
     * writes view fractions first and configROI later overwrites them with preview fractions;
     * startXMedia hands this same array instance to the engine as "roi".
     */
    private final float[] mROI = new float[4];

    /**
     * Null while scanning. The first successful response sets it, onReScan clears it, and the
     * delayed hint checks it to learn whether a result has arrived.
     */
    private MMOCRManager.OCRResult mOCRResult;

    private int mTaskID = 0;

    /**
     * Reused for every frame as {width, height, data, orientation}, so the receiver gets the same
     * array instance on each call.
     */
    private final Object[] mEventBusArray = new Object[4];

    /**
     * Holds what releaseCamera returned in onPause; onResume reopens the camera only when it is
     * true.
     */
    private boolean mShouldReopenCamera = false;

    /**
     * 1 lets one response be delivered; startXMedia sets it to 1 and the first good response sets
     * it to 0, so later responses in that run are ignored.
     */
    private int mNotifyResponseOnceFlag = 1;

    /**
     * Ensures only the first startXMedia call schedules the hint timers and tracks openOcrSuccess;
     * rescans skip them.
     */
    private boolean isFirstIn = true;

    /**
     * When abTestType equals AB_TEST_ADD_SCAN_ANIMATION, onCreate picks the v2 layout and the
     * scan-line animation starts once the camera view is built.
     */
    private int abTestType = 0;
    private int AB_TEST_ADD_SCAN_ANIMATION = 2;

    AntCameraView.CameraListener cameraListener = new AntCameraView.CameraListener() {
        @Override
        public void onPrepared() {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "onPrepared", null);
            mCamera = mCameraView.getCamera();
            // Preview sizing, asset copying and engine start-up go through Async rather than
            // running inline in the callback.
            Async.on(NewOCRActivity.this, () -> {
                // Fallback preview size used when the camera view reports none.
                int texWidth = 1280;
                int texHeight = 720;
                if (mCameraView.getPreviewSize() != null) {
                    texWidth = mCameraView.getPreviewSize().width;
                    texHeight = mCameraView.getPreviewSize().height;
                }
                // Preview height goes in as texWidth and width as texHeight, so a 1280x720 preview
                // yields texWidth 720 and texHeight 1280 for the portrait mask.
                configROI(mMaskView.getWidth(), mMaskView.getHeight(), texHeight, texWidth);

                final MMOCRManager.OCRRequest req = MMOCRManager.getInstance().getRequest(mTaskID);
                // When resources are missing, assets are copied and checked once more. If they are
                // still missing, the engine never starts and no dialog appears, so the preview
                // runs without recognition.
                if (MMOCRResourceManager.getInstance().isResourceReady(req.bizType)) {
                    LogUtil.i(TAG, "resource is ready. startXmedia");
                    startXMedia();

                } else {
                    //拷贝资源文件
                    MMOCRResourceManager.getInstance().copyAssets(NewOCRActivity.this, req.bizType);
                    if (MMOCRResourceManager.getInstance().isResourceReady(req.bizType)) {
                        LogUtil.i(TAG, "after copy assets, resource is ready, startXmedia");
                        startXMedia();
                    }
                }
                return null;
            }).fireAsync();
        }

        @Override
        public void onOpenCameraFailed() {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "onOpenCameraFailed", null);
            showNoPermissionDialog();
        }

        @Override
        public void onFrame(byte[] data, int width, int height) {
            // Fills the shared array in the order the receiver reads it; this runs for every
            // preview frame.
            mEventBusArray[0] = width;
            mEventBusArray[1] = height;
            mEventBusArray[2] = data;
            // Uses an orientation of 90 when the camera view is gone.
            mEventBusArray[3] = mCameraView != null ? mCameraView.getDisplayOrientation() : 90;
            final ImageReceiver sender = XMediaEngine.getInstance().getImageReceiver();
            // Frames are dropped while the engine has no image receiver.
            if (sender != null) {
                sender.onYuvFrame(mEventBusArray);
            }
        }
    };

    /**
     * Builds the on-screen scan rectangle and stores its view fractions in mROI. Example with a
     * 1000x2000 mask: width 900, height 564, left 50, right 950, top 1000 - 376 = 624, bottom
     * 1188, giving ROI 0.05, 0.312, 0.95, 0.594. Two thirds of the rectangle sit above the
     * vertical centre.
     */
    private NewCaptureMaskView.MaskOptions calcMaskOptions(int maskWidth, int maskHeight) {
        int l, t, r, b;
        r = (int) (maskWidth * DEFAULT_WIDTH_PERCENT);
        b = (int) (r * ratio);
        l = (maskWidth - r) / 2;
        r = (maskWidth + r) / 2;
        t = maskHeight / 2 - b * 2 / 3;
        b = t + b;

        mROI[0] = (float) (l * 1.0 / maskWidth);
        mROI[1] = (float) (t * 1.0 / maskHeight);
        mROI[2] = (float) (r * 1.0 / maskWidth);
        mROI[3] = (float) (b * 1.0 / maskHeight);
        return new NewCaptureMaskView.MaskOptions(new RectF(l, t, r, b));
    }

    /**
     * Both error-dialog buttons end here, so dismissing an error always starts a new scan.
     */
    private void closeErrorDialog() {
        CommonAlertDialog.newInstance().cancelDialog();
        onReScan();
    }

    /**
     * Failures are only logged; mFlashMode and the icon have already been updated by toggleFlash.
     */
    private void closeFlash() {
        try {
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "Shutdown flash error! mCamera.setParameters exception ," + e.getMessage());
        }
    }

    /**
     * Repeats the rectangle math of calcMaskOptions, scales it by texWidth / maskWidth on both
     * axes, widens it and clamps it to the preview. Example with a 1000x2000 mask and texWidth
     * 720, texHeight 1280: scale 0.72 gives 36, 449, 684, 855. The margins 64.8 and 40.6 give 0,
     * 408, 720, 895, so the ROI is 0, 0.319, 1.0, 0.699.
     */
    private void configROI(int maskWidth, int maskHeight, int texWidth, int texHeight) {
        int l, t, r, b;
        r = (int) (maskWidth * DEFAULT_WIDTH_PERCENT);
        b = (int) (r * ratio);

        l = (maskWidth - r) / 2;
        r = (maskWidth + r) / 2;
        t = maskHeight / 2 - b * 2 / 3;
        b = t + b;

        float scale = (float) (1.0 * texWidth / maskWidth);
        l = (int) (l * scale);
        t = (int) (t * scale);
        r = (int) (r * scale);
        b = (int) (b * scale);
        // widen the roi by 10% of its size on each side
        double marginX = (r - l) * 0.1;
        double marginY = (b - t) * 0.1;
        // left & top
        l = (int) (l - marginX);
        // Clamping keeps the widened box inside the preview, so every fraction stays within 0..1.
        l = Math.max(0, l);
        t = (int) (t - marginY);
        t = Math.max(0, t);
        // right & bottom
        r = (int) (r + marginX);
        r = Math.min(texWidth, r);
        b = (int) (b + marginY);
        b = Math.min(texHeight, b);

        mROI[0] = (float) (l * 1.0 / texWidth);
        mROI[1] = (float) (t * 1.0 / texHeight);
        mROI[2] = (float) (r * 1.0 / texWidth);
        mROI[3] = (float) (b * 1.0 / texHeight);
        if (LogUtil.isDebug()) {
            LogUtil.i(TAG, "configROI.viewWidth=" + maskWidth + ",viewHeight=" + maskHeight + ",cameraWidth=" + texWidth
                    + ",cameraHeight=" + texHeight + ",roi=[" + mROI[0] + "," + mROI[1] + "," + mROI[2] + "," + mROI[3] + "]");
        }
    }

    /**
     * Finds the views, sets their texts and click listeners. The camera view is not created here,
     * because onWindowFocusChanged needs the mask's measured size to build it.
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.ocr_title);
        title.setText(getString(R.string.ocr_scan_your_card));
        final ImageView closeBtn = (ImageView) findViewById(R.id.ocr_close);
        closeBtn.setOnClickListener(this);
        TextView topHint = (TextView) findViewById(R.id.ocr_top_hint);
        topHint.setText(getString(R.string.ocr_top_hint));

        mOcrFlashLightIB = (ImageView) findViewById(R.id.ocr_flashlight);
        mOcrFlashLightIB.setOnClickListener(this);

        mCameraViewContainer = (FrameLayout) findViewById(R.id.cameraContainer);
        mMaskView = (NewCaptureMaskView) findViewById(R.id.capture_mask);

        mCenterTv = (TextView) findViewById(R.id.ocr_center_hint);
        mCenterTv.setText(getString(R.string.ocr_center_hint));

        mSharkView = (LinearGradientTextView) findViewById(R.id.ocr_center_shark_hint);
        mSharkView.setText(getString(R.string.ocr_center_light_hint));

        mEnterManuallyTv = (TextView) findViewById(R.id.ocr_enter_manually);
        mEnterManuallyTv.setText(getString(R.string.ocr_enter_manually));
        setImageBound();

        mEnterManuallyTv.setOnClickListener(this);

        updateViewsWithConfig();

        notifyPageResponseLoadFinished();
    }

    /**
     * Updates the stored mOCRResult in place rather than copying it. Spaces are removed from the
     * text, for example "1234 5678" becomes "12345678"; a null value leaves the earlier text in
     * place.
     */
    private void notifyResult(String value) {
        MMOCRManager.OCRResult result = mOCRResult;
        if (value != null) {
            result.ocrResult = value.replace(" ", "");
        }
        MMOCRManager.getInstance().notifyCallback(mTaskID, result);
    }

    /**
     * Shows a toast and marks the flash as closed; the flash icon is not changed here.
     */
    private void onFlushError() {
        LogUtil.e(TAG, "onFlushError");
        showToastMessage(getString(R.string.tips_unable_to_flush), Toast.LENGTH_SHORT);
        mFlashMode = FLASH_MODE_CLOSE;
    }

    /**
     * Prefers torch mode when the camera supports both torch and off, and otherwise falls back to
     * FLASH_MODE_ON. A null camera, failed parameter access, no supported-mode list or no usable
     * mode each end in onFlushError. The parameter shadows the field of the same name.
     */
    private void openFlash(Camera mCamera) {
        if (mCamera == null) {
            onFlushError();
            return;
        }

        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
        } catch (RuntimeException e) {
            onFlushError();
            return;
        }
        List<String> flashModeList;
        if (parameters == null) {
            flashModeList = null;
        } else {
            flashModeList = parameters.getSupportedFlashModes();
        }

        if (flashModeList == null) {
            onFlushError();
        } else {
            if (flashModeList.contains(Camera.Parameters.FLASH_MODE_TORCH)
                    && flashModeList.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else if (flashModeList.contains(Camera.Parameters.FLASH_MODE_ON)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else {
                onFlushError();
                return;
            }
            try {
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                LogUtil.e(TAG, "mCamera.setParameters exception," + e.getMessage());
                onFlushError();
            }
        }
    }

    /**
     * Back presses report code 4, the same code as the close button, through userQuit.
     */
    private void registerBackPressedCallbacks() {
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                userQuit(4);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Places a 24x16 dp icon left of the "enter manually" text with 6 dp of padding; a missing
     * drawable resource is silently ignored.
     */
    private void setImageBound() {
        try {
            Drawable drawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_bankcard_enter_manually);
            if (drawable != null) {
                drawable.setBounds(0, 0, AppUtils.dp2px(24), AppUtils.dp2px(16));
                mEnterManuallyTv.setCompoundDrawables(drawable, null, null, null);
                mEnterManuallyTv.setCompoundDrawablePadding(AppUtils.dp2px(6));
            }
        } catch (Resources.NotFoundException e) {
        }
    }

    /**
     * A task ID of 0 is used when the extra is absent; negative IDs are never bound to this
     * activity.
     */
    private void setupConfig() {
        final Intent intent = getIntent();
        if (intent != null) {
            mFlashMode = intent.getIntExtra(EXTRA_FLASH_MODE, FLASH_MODE_CLOSE);
            mTaskID = intent.getIntExtra(EXTRA_TASK_ID, 0);
            abTestType = intent.getIntExtra(EXTRA_AB_TEST_TYPE, 0);
            if (mTaskID >= 0) {
                MMOCRManager.getInstance().bindActivityToTaskID(this, mTaskID);
            }
        }
    }

    /**
     * The event is tracked even when the activity is already destroyed; only the dialog is
     * skipped.
     */
    private void showErrorDialog(String msg) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "showOcrErrorDialog", new TrackMap("errorMsg", msg));
        if (isDestroyed()) {
            return;
        }
        CommonAlertDialog.newInstance().showDialog(this, getString(R.string.ocr_error_title), getString(R.string.ocr_error_content), getString(R.string.ok), true,
                v -> closeErrorDialog(),
                v -> closeErrorDialog());
    }

    /**
     * The single button finishes the screen, reports code 3 with "open camera failed." and stops
     * the task, unlike userQuit, which reports codes 4 or 5.
     */
    private void showNoPermissionDialog() {
        if (isDestroyed()) {
            return;
        }
        CommonAlertDialog.newInstance().showDialog(this, getString(R.string.messenger_chat_option_unablecamera),
                getString(R.string.ocr_permission_content_hint),
                getString(R.string.ocr_enter_manually), false,
                v -> {
                    CommonAlertDialog.newInstance().cancelDialog();
                    finish();
                    MMOCRManager.OCRResult ocrResult = new MMOCRManager.OCRResult();
                    ocrResult.code = 3;
                    ocrResult.errMsg = "open camera failed.";
                    MMOCRManager.getInstance().notifyCallback(mTaskID, ocrResult);
                    MMOCRManager.getInstance().stopNewOCR(mTaskID, null, null);
                }, null);
    }

    /**
     * Each of the four model files must exist. If any is missing, the method logs and returns
     * before init, so no engine starts and no error dialog is shown. On success it initialises the
     * engine for req.bizId and starts OCR mode 16 with the current ROI.
     */
    private void startXMedia() {

        final MMOCRManager.OCRRequest req = MMOCRManager.getInstance().getRequest(mTaskID);
        final String modelId = MMOCRResourceManager.getInstance().getModelID(req.bizType);
        final String caffeModel = MMOCRResourceManager.getInstance().getCaffeModelPath(req.bizType);
        final String tfLiteModel = MMOCRResourceManager.getInstance().getTfliteModelPath(req.bizType);
        final String lstmModel = MMOCRResourceManager.getInstance().getLstmModelPath(req.bizType);
        final String lexionModel = MMOCRResourceManager.getInstance().getLexionModelPath(req.bizType);

        LogUtil.i(TAG, "startXMedia.caffeModel=" + caffeModel + ",tfliteModel=" + tfLiteModel + ",lstmModel=" + lstmModel
                + ",lexionModel=" + lexionModel);

        final File caffeModelFile = new File(caffeModel);
        if (!caffeModelFile.exists()) {
            LogUtil.e(TAG, "caffeModel file not exist.");
            return;
        }

        final File tfLiteModelFile = new File(tfLiteModel);
        if (!tfLiteModelFile.exists()) {
            LogUtil.e(TAG, "tfliteModel file not exist.");
            return;
        }

        final File lstmModelFile = new File(lstmModel);
        if (!lstmModelFile.exists()) {
            LogUtil.e(TAG, "lstmModel file not exist.");
            return;
        }

        final File lexionModelFile = new File(lexionModel);
        if (!lexionModelFile.exists()) {
            LogUtil.e(TAG, "lexionModel file not exist.");
            return;
        }
        req.modelId = modelId;
        HashMap<String, Object> initConfig = new HashMap<>();
        String[] extraModelPaths = new String[]{tfLiteModel, lstmModel, lexionModel};
        int[] extraModelTypes = new int[]{1};

        initConfig.put("model_path", caffeModel);
        initConfig.put("extraModels", extraModelPaths);
        initConfig.put("extraModelTypes", extraModelTypes);
        initConfig.put("model_id", modelId);

        XMediaEngine.getInstance().init(req.bizId, initConfig);
        HashMap<String, Object> extraConfig = new HashMap<>();
        // The ROI array is passed by reference, so later writes by configROI or calcMaskOptions
        // change what the map holds.
        extraConfig.put("roi", this.mROI);
        mNotifyResponseOnceFlag = 1;

        if (isFirstIn) {
            isFirstIn = false;
            // Handlers are created inside runOnUiThread so they attach to the main looper even
            // when startXMedia runs through Async. With no result after 10 s, the centre hint is
            // swapped for the shimmer hint for 6 s and then swapped back.
            runOnUiThread(() -> {
                new Handler().postDelayed(() -> {
                    if (mOCRResult == null && !isDestroyed()) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "showCloserHint", null);
                        mCenterTv.setVisibility(View.INVISIBLE);
                        mSharkView.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(() -> {
                            if (isDestroyed()) { return; }
                            mCenterTv.setVisibility(View.VISIBLE);
                            mSharkView.setVisibility(View.INVISIBLE);
                        }, 6000);
                    }
                }, 10000);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "openOcrSuccess", null);
            });
        }
        // The mode 16 passed here is the same value onResponse checks in mResponse.mMode; any
        // other mode counts as an error.
        XMediaEngine.getInstance().startRunning(16, new XMediaEngine.XMediaCallback() {
            @Override
            public void onResponse(XMediaResponse xMediaResponse) {
                // Each check below shows the error dialog and returns. Dismissing the dialog calls
                // onReScan, which restarts the engine.
                if (xMediaResponse == null) {
                    LogUtil.i(TAG, "xMediaResponse is null");
                    showErrorDialog("xMediaResponse is null");
                    return;
                }
                if (xMediaResponse.mMode != 16) {

                    LogUtil.i(TAG, "mode is not ocr");
                    showErrorDialog("mode is not ocr");
                    return;
                }
                if (xMediaResponse.mErrInfo != null && xMediaResponse.mErrInfo.mCode != 0) {
                    LogUtil.i(TAG, "errorCode =" + xMediaResponse.mErrInfo.mCode);
                    showErrorDialog("errorCode =" + xMediaResponse.mErrInfo.mCode);
                    return;
                }

                if (xMediaResponse.mResult == null || xMediaResponse.mResult.size() <= 0) {
                    LogUtil.i(TAG, "result list is empty");
                    showErrorDialog("result list is empty");
                    return;
                }

                XMediaResult result = xMediaResponse.mResult.get(0);
                if (!(result instanceof XMediaOcrResult)) {

                    LogUtil.i(TAG, "result is not ocr result");
                    showErrorDialog("result is not ocr result");
                    return;
                }
                final XMediaOcrResult ocrResult = (XMediaOcrResult) result;
                if (TextUtils.isEmpty(ocrResult.ocrResult)) {
                    LogUtil.e(TAG, "ocrResult is empty");
                    showErrorDialog("ocrResult is empty");
                    return;
                }

                LogUtil.i(TAG, "onResponse.ocrResult=" + ocrResult);
                Bitmap ocrResultBitmap = null;
                // Builds the thumbnail with a stride equal to its width, so the argb array must
                // hold at least width * height pixels. Creation errors are caught and leave the
                // bitmap null.
                if (ocrResult.argb != null && ocrResult.thumbnailHeight > 0 && ocrResult.thumbnailWidth > 0) {
                    try {
                        ocrResultBitmap = Bitmap.createBitmap(ocrResult.argb, 0, ocrResult.thumbnailWidth, ocrResult.thumbnailWidth, ocrResult.thumbnailHeight, Bitmap.Config.ARGB_8888);
                    } catch (Throwable e) {
                        LogUtil.e(TAG, "create bitmap exp happen.e=" + e);
                    }
                }

                Bitmap ocrROIResultBitmap = null;
                // The ROI bitmap is optional; it may stay null without failing the response.
                if (ocrResult.roiArgb != null && ocrResult.roiWidth > 0 && ocrResult.roiHeight > 0) {
                    try {
                        ocrROIResultBitmap = Bitmap.createBitmap(ocrResult.roiArgb, 0, ocrResult.roiWidth, ocrResult.roiWidth, ocrResult.roiHeight, Bitmap.Config.ARGB_8888);
                    } catch (Throwable e) {
                        LogUtil.e(TAG, "create roi bitmap exp happen.e=" + e);
                    }
                }

                // Only the full thumbnail is required for a result.
                if (ocrResultBitmap == null) {
                    LogUtil.e(TAG, "bitmap is null");
                    showErrorDialog("bitmap is null");
                    return;
                }
                // Once per run: the flag drops to 0 here and only the next startXMedia sets it
                // back to 1.
                if (mNotifyResponseOnceFlag == 1) {
                    MMOCRManager.OCRResult ocrOutput = new MMOCRManager.OCRResult();
                    ocrOutput.code = 0;
                    ocrOutput.ocrResult = ocrResult.ocrResult;
                    ocrOutput.ocrResultBitmap = ocrResultBitmap;
                    ocrOutput.ocrROIBitmap = ocrROIResultBitmap;
                    ocrOutput.ocrCropROIBitmap = null;
                    ocrOutput.request = req;
                    mOCRResult = ocrOutput;
                    mNotifyResponseOnceFlag = 0;
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "getBankCardNumberSuccess", null);

                    mMaskView.setCaptureBitmap(ocrROIResultBitmap);
                    mMaskView.stopScanLineAnimation();
                    mMaskView.setCardNumber(ocrResult.ocrResult);
                    mMaskView.performHapticFeedback(6, 2);
                    mMaskView.callOnClick();

                    // Reporting waits 1 s after the mask shows the captured image and number.
                    // notifyResult reads mOCRResult at that moment, not when the delay was
                    // scheduled.
                    new Handler().postDelayed(() -> {
                        notifyResult(ocrResult.ocrResult);
                    }, 1000);
                }
            }

            @Override
            public boolean onTrack(XMediaResponse xMediaResponse) {
                return true;
            }
        }, extraConfig);
    }

    /**
     * Updates mFlashMode and the icon first, then drives the camera. If opening fails,
     * onFlushError resets the mode but leaves the open icon showing.
     */
    private void toggleFlash() {
        LogUtil.i(TAG, "toggleFlash flashmode:" + mFlashMode);
        if (mFlashMode == FLASH_MODE_CLOSE) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "openFlashLight", null);
            mFlashMode = FLASH_MODE_OPEN;
            mOcrFlashLightIB.setImageResource(R.drawable.ic_flash_light_open);
            openFlash(mCamera);

        } else {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "closeFlashLight", null);
            mFlashMode = FLASH_MODE_CLOSE;
            mOcrFlashLightIB.setImageResource(R.drawable.ic_flash_light_close);
            closeFlash();
        }
    }

    /**
     * Moves both hint texts 40 dp below the scan rectangle, dropping their centre-in-parent rule.
     * For example, a rectangle bottom of 1188 px with dp2px(40) = 120 gives a topMargin of 1308.
     * Nothing changes when the options, rectangle or either view is null.
     */
    private void updateHintViewsPosition(NewCaptureMaskView.MaskOptions maskOptions) {
        if (maskOptions == null || maskOptions.rect == null || mCenterTv ==null || mSharkView == null) {
            return;
        }
        final int DISTANCE_MASK_TEXT = AppUtils.dp2px(40);
        int yCenterText = (int) (maskOptions.rect.bottom + DISTANCE_MASK_TEXT);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCenterTv.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = yCenterText;
            mCenterTv.setLayoutParams(layoutParams);
        }
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mSharkView.getLayoutParams();
        if (layoutParams2 != null) {
            layoutParams2.removeRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams2.topMargin = yCenterText;
            mSharkView.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Reports the given code with "user cancel." and stops the task; callers use 4 for close or
     * back and 5 for entering manually. The destroyed check stops a second report after the
     * activity is gone.
     */
    private void userQuit(int errCode) {
        if (isDestroyed()) {
            return;
        }
        finish();
        MMOCRManager.OCRResult result = new MMOCRManager.OCRResult();
        result.code = errCode;
        result.errMsg = "user cancel.";
        MMOCRManager.getInstance().notifyCallback(mTaskID, result);
        MMOCRManager.getInstance().stopNewOCR(mTaskID, null, null);
    }

    /**
     * Finishes and stops the task without sending any result to the callback.
     */
    public void close() {
        finish();
        MMOCRManager.getInstance().stopNewOCR(mTaskID, null, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ocr_close) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "closeOcrPage", null);
            userQuit(4);

        } else if (id == R.id.ocr_flashlight) {
            toggleFlash();

        } else if (id == R.id.ocr_enter_manually) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "enterManually", null);
            userQuit(5);
        }
    }

    /**
     * The back callback is registered before super.onCreate. setupConfig must run before
     * setContentView because abTestType chooses the layout, and initViews needs that layout in
     * place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerBackPressedCallbacks();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.overridePendingTransition(0, 0);
        if (ImmersionUtils.isSupportImmersion()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setupConfig();
        if (abTestType == AB_TEST_ADD_SCAN_ANIMATION) {
            setContentView(R.layout.activity_new_capture_v2);
        } else {
            setContentView(R.layout.activity_new_capture);
        }
        initViews();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "onCreate", null);
    }

    /**
     * Cancels any open dialog and stops the engine so no response reaches a finished screen.
     */
    @Override
    public void onDestroy() {
        CommonAlertDialog.newInstance().cancelDialog();
        XMediaEngine.getInstance().stopRunning();
        super.onDestroy();
    }

    /**
     * Releases the camera and records whether it should be reopened.
     */
    @Override
    public void onPause() {
        super.onPause();

        mFlashMode = FLASH_MODE_CLOSE;

        if (mCameraView != null) {
            mShouldReopenCamera = mCameraView.releaseCamera();
        }
    }

    /**
     * Runs on the thread that calls it, such as the dialog click. It clears the result, resets the
     * mask animation and restarts the engine, which re-arms the once-per-run flag.
     */
    public void onReScan() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ReScan", null);
        mOCRResult = null;
        mMaskView.reset();
        mMaskView.startScanLineAnimation();
        startXMedia();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mCameraView != null) {
            mCameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * mShouldReopenCamera can only be true after onPause had a camera view, so mCameraView is
     * non-null here. The reopened camera replaces mCamera for the flash methods.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mShouldReopenCamera) {
            mCamera = mCameraView.reopenCamera(1);
        }
    }

    /**
     * Releases the camera again but leaves mShouldReopenCamera as onPause set it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mCameraView != null) {
            mCameraView.releaseCamera();
        }
    }

    /**
     * Created lazily, so tracking calls made before onCreate finishes still get a page object.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("BankCardScan");
        }
        return mPageTrackInfo;
    }

    private void updateViewsWithConfig() {
        MMOCRManager.getInstance().getRequest(mTaskID);
    }

    /**
     * Fixes the screen to portrait, which configROI's swapped preview sizes rely on.
     */
    @Override
    public int getScreenOrientation() {
        return Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean isGatheringPageResponseData() {
        return true;
    }

    @Override
    public void onBackTrackEvent() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Cancel", null);
    }

    /**
     * Builds the camera view only on the first focus gain; later gains find mCameraView set and do
     * nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){
            runOnUiThread(() -> {
                if (mCameraView == null && !isDestroyed()) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    CameraParams ocrCameraParams = new CameraParams();
                    // Runs after the first layout, so the mask has real dimensions. This also
                    // writes mROI in view fractions until configROI replaces them in onPrepared.
                    NewCaptureMaskView.MaskOptions maskOptions = calcMaskOptions(mMaskView.getWidth(), mMaskView.getHeight());
                    ocrCameraParams.recordType = 0;
                    ocrCameraParams.mMode = 1;
                    mCameraView = new AntCameraView(NewOCRActivity.this, ocrCameraParams);
                    mCameraView.setActivityOrFragment(NewOCRActivity.this);
                    mCameraView.setCameraListener(cameraListener);
                    mCameraViewContainer.addView(mCameraView, params);
                    mMaskView.setMaskOptions(maskOptions);
                    updateHintViewsPosition(maskOptions);

                    if (abTestType == AB_TEST_ADD_SCAN_ANIMATION) {
                        mMaskView.startScanLineAnimation();
                    }
                }
            });
        }
    }

}
