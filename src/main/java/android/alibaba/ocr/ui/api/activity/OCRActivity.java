/*
 * Runs a camera card scan for one OCR task and reports the outcome through MMOCRManager.
 * setupConfig reads the task id and flash mode from the intent and binds this activity to the
 * task. On the first window focus the camera view is built to the mask view's size. When the
 * camera is prepared, the region of interest is mapped into preview coordinates, and the model
 * resources are checked or copied on a background thread before XMediaEngine starts in mode 16.
 * Each preview frame goes to the engine's image receiver. The first usable OCR response is kept
 * and shown in CheckResultFragment, whose callbacks rescan, cancel or report the edited text.
 * Back, stop and camera failure report error codes 4 or 3 and stop the task.
 */
package android.alibaba.ocr.ui.api.activity;

import android.alibaba.ocr.ui.api.fragment.CheckResultFragment;
import android.alibaba.ocr.ui.api.manager.MMOCRManager;
import android.alibaba.ocr.ui.api.manager.MMOCRResourceManager;
import android.alibaba.ocr.ui.api.utils.OtherUtils;
import android.alibaba.ocr.ui.capture.AntCameraView;
import android.alibaba.ocr.ui.capture.CameraParams;
import android.alibaba.ocr.ui.widget.CaptureMaskView;
import android.alibaba.ocr.xmedia.XMediaEngine;
import android.alibaba.ocr.xmedia.params.XMediaOcrResult;
import android.alibaba.ocr.xmedia.params.XMediaResponse;
import android.alibaba.ocr.xmedia.params.XMediaResult;
import android.alibaba.ocr.xmedia.receiver.ImageReceiver;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class OCRActivity extends ParentSecondaryActivity implements CheckResultFragment.HandleCallback {

    private static final String TAG = "OCRActivity";

    /**
     * Fraction of the mask view's width taken by the card frame. With a 1080 px wide mask the
     * frame is 864 px wide and starts 108 px from each edge.
     */
    private static final float DEFAULT_WIDTH_PERCENT = 0.8f;
    /**
     * Card frame height as a fraction of its width. A frame 864 px wide is (int)(864 * 0.627) =
     * 541 px high.
     */
    private static final double ratio = 0.627;

    public static final String EXTRA_TASK_ID = "extra_task_id";
    public static final String EXTRA_FLASH_MODE = "extra_flash_mode";
    public static final int FLASH_MODE_CLOSE = 0;
    public static final int FLASH_MODE_OPEN = 1;


    /**
     * setupConfig replaces this with the intent extra, which defaults to FLASH_MODE_CLOSE. onPause
     * and onFlushError set it back to closed.
     */
    private int mFlashMode = FLASH_MODE_OPEN;

    private FrameLayout mCameraViewContainer;
    private AntCameraView mCameraView;


    /**
     * Region of interest stored as fractions in the order left, top, right, bottom.
     * calcMaskOptions fills it first relative to the mask view. configROI then overwrites it
     * relative to the camera preview. startXMedia hands this same array to the engine.
     */
    private final float[] mROI = new float[4];

    /**
     * Key for every MMOCRManager call made here. It stays 0 when the intent carries no task id.
     */
    private int mTaskID = 0;

    private View mCaptureTipsView;
    private CaptureMaskView mMaskView;
    private CheckResultFragment mCheckResultFragment;

    /**
     * Set by the first delivered OCR response and cleared by onReScan. notifyResult writes the
     * edited text into it, so a response must have been delivered before the fragment reports a
     * result.
     */
    private MMOCRManager.OCRResult mOCRResult;

    /**
     * One array reused for every frame, holding width, height, data and display orientation. The
     * receiver gets the same instance each time, so its contents change with the next frame.
     */
    private final  Object[] mEventBusArray=new Object[4];

    /**
     * Holds releaseCamera's return value from onPause. onResume uses it to drop the camera view so
     * the next focus gain builds a new one.
     */
    private boolean mShouldReopenCamera = false;

    /**
     * 1 lets the next valid response through. It is set to 0 after one result is kept, and
     * startXMedia resets it to 1, so each scan run delivers at most one result.
     */
    private int mNotifyResponseOnceFlag = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Back presses go to userQuit, so leaving by back reports a user cancel for the task.
        registerBackPressedCallbacks();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackTrackEvent() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Cancel", null);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("BankCardScan");
        }
        return mPageTrackInfo;
    }

    /**
     * userQuit is reached from both back and onStop. The isFinishing guard makes sure only one of
     * them sends the cancel result. It also skips it when close or a camera failure already called
     * finish.
     */
    private void userQuit() {

        if (isFinishing())
            return;

        // finish runs before the notify, so isFinishing is already true when onStop calls this
        // method again.
        finish();

        MMOCRManager.OCRResult result = new MMOCRManager.OCRResult();
        result.code = 4;
        result.errMsg = "user cancel.";
        MMOCRManager.getInstance().notifyCallback(mTaskID, result);
        MMOCRManager.getInstance().stopOCR(mTaskID, null, null);
    }

    /**
     * mask 位置计算
     */
    private CaptureMaskView.MaskOptions calcMaskOptions(int maskViewWidth, int maskViewHeigth) {

        // Frame geometry in mask view pixels. The top edge sits 117 dp down, converted by dip2px,
        // and the bottom is top plus cardWidth * ratio.
        int cardWidth = (int) (maskViewWidth * DEFAULT_WIDTH_PERCENT);
        int cardLeft = (maskViewWidth - cardWidth) / 2;
        int cardRight = (maskViewWidth + cardWidth) / 2;

        int top = OtherUtils.dip2px(this, 117);

        int cardHeight = (int) (cardWidth * ratio);
        int cardBottom = cardHeight + top;



        // These mask-relative fractions are provisional. onPrepared replaces them through
        // configROI once the preview size is known.
        mROI[0] = (float) (1.0 * cardLeft / maskViewWidth);
        mROI[1] = (float) (1.0 * top / maskViewHeigth);
        mROI[2] = (float) (1.0 * cardRight / maskViewWidth);
        mROI[3] = (float) (1.0 * cardBottom / maskViewHeigth);


        RelativeLayout.LayoutParams relayoutParam =
                (RelativeLayout.LayoutParams) mCaptureTipsView.getLayoutParams();
        // Places the tips view directly under the card frame.
        relayoutParam.topMargin = cardBottom;
        mCaptureTipsView.setLayoutParams(relayoutParam);
        mCaptureTipsView.requestLayout();

        return new CaptureMaskView.MaskOptions(
                new Rect(cardLeft, top, cardRight, cardBottom));
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_capture;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.ocr_scan_the_card);
    }

    @Override
    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }


    @Override
    public void initRuntimeEnv() {
        super.initRuntimeEnv();
        setupConfig();
    }

    @Override
    public void initBodyControl() {
        super.initBodyControl();
        initViews();
    }

    private void initViews() {
        mCameraViewContainer = (FrameLayout)findViewById(R.id.cameraContainer);
        mMaskView = (CaptureMaskView) findViewById(R.id.capture_mask);
        mCaptureTipsView = findViewById(R.id.capture_tips);

        updateViewsWithConfig();

        notifyPageResponseLoadFinished();
    }

    private void updateViewsWithConfig() {
        MMOCRManager.getInstance().getRequest(mTaskID);
    }

    /**
     * Maps the on-screen frame into preview pixels and widens it by 10% per side. Example: display
     * width 1080 and preview 720x1280 give a ratio of 0.667. The frame sides 108 and 972 become 72
     * and 648. Adding 57.6 to each side gives left 14 and right 705, which are 0.019 and 0.979 of
     * 720.
     */
    private void configROI(int displayWidth, int displayHeight,int previewWidth,int previewHeight) {
        int cardWidth = (int) (displayWidth * DEFAULT_WIDTH_PERCENT);
        int cardLeft = (displayWidth - cardWidth) / 2;
        int cardRight = (displayWidth + cardWidth) / 2;

        int top = OtherUtils.dip2px(this, 117);

        int cardHeight = (int) (cardWidth * ratio);
        int cardBottom = cardHeight + top;

        // Only the width ratio is used, and the vertical coordinates are scaled by it too, so the
        // frame keeps its on-screen proportions.
        float widthRatio = (float) (1.0 * previewWidth / displayWidth);

        int transLeft = (int)((cardLeft)*widthRatio);
        int transTop = (int)((top)*widthRatio);
        int transRight = (int)((cardRight)*widthRatio);
        int transBottom = (int)(cardBottom*widthRatio);

        // widen the region by 10% on each side, clamped to the preview
        double extraWidth = (transRight-transLeft)*0.1;
        // The clamps keep the widened frame inside the preview, so every fraction stays between 0
        // and 1.
        int computedLeft = Math.max(0,(int)(transLeft-extraWidth));
        int computedRight = Math.min(previewWidth,(int)(transRight+extraWidth));

        double extraHeight = (transBottom-transTop)*0.1;
        int computedTop = Math.max( 0,(int)(transTop-extraHeight));
        int computedBottom = Math.min(previewHeight,(int)(transBottom+extraHeight));



        // These fractions overwrite the ones from calcMaskOptions and are the values the engine
        // reads.
        mROI[0] = (float) (1.0 * computedLeft / previewWidth);
        mROI[1] = (float) (1.0 * computedTop / previewHeight);
        mROI[2] = (float) (1.0 * computedRight / previewWidth);
        mROI[3] = (float) (1.0 * computedBottom / previewHeight);

        if (LogUtil.isDebug()){
            LogUtil.i(TAG,"configROI"
                    +".viewWidth=" + displayWidth
                    + ",viewHeight=" + displayHeight
                    + ",cameraWidth="+previewWidth
                    + ",cameraHeight="+previewHeight
                    +",roi=["+mROI[0]+","+mROI[1]+","+mROI[2]+","+mROI[3]+"]"
                    );
        }
    }

    @Override
    public String getPageResponseLoadDisplayLabel() {
        return "卡扫描页面";
    }

    @Override
    public boolean isGatheringPageResponseData() {
        return true;
    }


    /**
     * Calling finish first makes the later onStop call to userQuit return early, so no cancel
     * result is sent after close.
     */
    public void close() {
        finish();
        MMOCRManager.getInstance().stopOCR(mTaskID, null, null);
    }

    /**
     * Runs from initRuntimeEnv, before the views exist. A negative task id is read but never bound
     * to this activity.
     */
    private void setupConfig() {
        final Intent intent = getIntent();
        if (intent != null) {
            mFlashMode = intent.getIntExtra(EXTRA_FLASH_MODE,FLASH_MODE_CLOSE);
            mTaskID = intent.getIntExtra(EXTRA_TASK_ID, 0);

            if (mTaskID >= 0) {
                MMOCRManager.getInstance().bindActivityToTaskID(this, mTaskID);
            }
        }

    }

    /**
     * The camera view is rebuilt only after a pause that released the camera and ended without a
     * stop, because onStop finishes the activity. Stopping the engine and removing the view lets
     * onWindowFocusChanged create a fresh camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mShouldReopenCamera && null != mCameraView) {
            mShouldReopenCamera = false;
            XMediaEngine.getInstance().stopRunning();
            mCameraViewContainer.removeView(mCameraView);
            mCameraView = null;
        }
    }

    /**
     * Any stop counts as leaving the scan: the camera is released and a user cancel is reported
     * unless the activity is already finishing.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mCameraView != null) {
            mCameraView.releaseCamera();
        }
        userQuit();
    }

    @Override
    public void onPause() {
        super.onPause();
        mFlashMode = FLASH_MODE_CLOSE;

        if (null != mCameraView) {
            // releaseCamera's return value decides whether onResume rebuilds the view.
            mShouldReopenCamera = mCameraView.releaseCamera();
        }
    }

    @Override
    public void onDestroy() {
        // The engine is stopped before the parent teardown runs.
        XMediaEngine.getInstance().stopRunning();
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            runOnUiThread(() -> {
                // The camera view is created on the first focus, because the mask view has its
                // real size only after layout. Later focus changes reuse the same view, unless a
                // resume dropped it to reopen the camera.
                if (null != mCameraView) {
                    return;
                }

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                CameraParams params = new CameraParams();
                // Along with the returned frame, this call also writes the provisional ROI and
                // moves the tips view.
                final CaptureMaskView.MaskOptions maskOptions = calcMaskOptions(mMaskView.getWidth(), mMaskView.getHeight());
                //摄像头配置
                params.recordType = 0;
                params.mMode = 1;
                mCameraView = new AntCameraView(this, params);
                mCameraView.setActivityOrFragment(this);
                mCameraView.setCameraListener(cameraListener);

                // 添加 camera preview
                mCameraViewContainer.addView(mCameraView, layoutParams);

                // 设置取景框
                mMaskView.setMaskOptions(maskOptions);
            });
        }
    }


    AntCameraView.CameraListener cameraListener =
            new AntCameraView.CameraListener() {

                @Override
                public void onFrame(byte[] data, int width, int height) {
                    mEventBusArray[0]=width;
                    mEventBusArray[1]=height;
                    mEventBusArray[2]=data;
                    // Falls back to 90 when the camera view is gone.
                    mEventBusArray[3]= (mCameraView!=null)?mCameraView.getDisplayOrientation():90;

                    // Frames are dropped while the engine has no image receiver, for example
                    // before startXMedia has run.
                    ImageReceiver imageReceiver = XMediaEngine.getInstance().getImageReceiver();
                    if (null != imageReceiver) {
                        imageReceiver.onYuvFrame(mEventBusArray);
                    }
                }

                @Override
                public void onOpenCameraFailed() {
                    // finish comes first so the later onStop does not also send a code 4 cancel on
                    // top of this code 3 failure.
                    finish();

                    BusinessTrackInterface.getInstance()
                            .onClickEvent(OCRActivity.this.getPageInfo(), "onOpenCameraFailed", null);

                    MMOCRManager.OCRResult result = new MMOCRManager.OCRResult();
                    result.code = 3;
                    result.errMsg = "open camera failed.";

                    MMOCRManager.getInstance().notifyCallback(mTaskID, result);
                    MMOCRManager.getInstance().stopOCR(mTaskID, null, null);
                }

                @Override
                public void onPrepared() {
                    // The default 1280x720 applies only when the camera reports no preview size.
                    int previewWidth = 1280;
                    int previewHeight = 720;

                    if(mCameraView.getPreviewSize() != null){
                        previewWidth = mCameraView.getPreviewSize().width;
                        previewHeight = mCameraView.getPreviewSize().height;
                    }
                    // the preview frame is landscape while the screen is portrait, so the sides are swapped
                    configROI(
                            mMaskView.getWidth(),
                            mMaskView.getHeight(),previewHeight,previewWidth);



                    // Resource checks and asset copying run off the main thread, and startXMedia
                    // is called from that thread. If the resources are still not ready after
                    // copying, the engine never starts and no result is sent.
                    Async.on(OCRActivity.this, ()->{
                        MMOCRManager.OCRRequest request = MMOCRManager.getInstance().getRequest(mTaskID);
                        if (MMOCRResourceManager.getInstance().
                                isResourceReady(request.bizType)) {
                            LogUtil.i(TAG, "resource is ready, startXmedia");
                            startXMedia();
                        } else {
                            MMOCRResourceManager.getInstance().copyAssets(OCRActivity.this, request.bizType);
                            if (MMOCRResourceManager.getInstance().
                                    isResourceReady(request.bizType)) {
                                LogUtil.i(TAG, "after copy assets, resource is ready, startXmedia");
                                startXMedia();
                            }
                        }

                        return null;
                    }).fireAsync();

                }
            };



    /**
     * Resolves the four model files for the request's bizType and returns without a result if any
     * one is missing. It then initialises the engine and starts OCR mode 16 with the ROI. onReScan
     * calls it again, which repeats the init.
     */
    private void startXMedia() {
        MMOCRManager.OCRRequest request = MMOCRManager.getInstance().getRequest(mTaskID);
        String modelId = MMOCRResourceManager.getInstance().getModelID(request.bizType);
        String caffeModel = MMOCRResourceManager.getInstance().getCaffeModelPath(request.bizType);
        String tfliteModel = MMOCRResourceManager.getInstance().getTfliteModelPath(request.bizType);
        String lstmModel = MMOCRResourceManager.getInstance().getLstmModelPath(request.bizType);
        String lexionModel = MMOCRResourceManager.getInstance().getLexionModelPath(request.bizType);
        LogUtil.i(TAG, "startXMedia.caffeModel=" + caffeModel
                + ",tfliteModel=" + tfliteModel
                + ",lstmModel=" + lstmModel
                + ",lexionModel=" + lexionModel
        );

        File caffeFile = new File(caffeModel);
        if (!caffeFile.exists()) {
            LogUtil.e(TAG, "caffeModel file not exist.");
            return;
        }
        File tfliteFile = new File(tfliteModel);
        if (!tfliteFile.exists()) {
            LogUtil.e(TAG, "tfliteModel file not exist.");
            return;
        }
        File lstmFile = new File(lstmModel);
        if (!lstmFile.exists()) {
            LogUtil.e(TAG, "lstmModel file not exist.");
            return;
        }

        File lexionFile = new File(lexionModel);
        if (!lexionFile.exists()) {
            LogUtil.e(TAG, "lexionModel file not exist.");
            return;
        }

        // The model id is stored on the request, which travels back inside the OCR result.
        request.modelId = modelId;

        HashMap<String, Object> parameter = new HashMap<>();
        String[] extraModels = {tfliteModel, lstmModel, lexionModel};
        int[] extraModelTypes = {1};
        parameter.put("model_path", caffeModel);
        parameter.put("extraModels", extraModels);
        parameter.put("extraModelTypes", extraModelTypes);
        parameter.put("model_id", modelId);
        XMediaEngine.getInstance().init(request.bizId, parameter);

        //xMedia 输入输出参数配置
        HashMap<String, Object> envInputs = new HashMap<>();
        // The map holds a reference to mROI, not a copy of its values.
        envInputs.put("roi", mROI);

        // Reset here so a rescan can deliver one more result.
        mNotifyResponseOnceFlag = 1;
        //调用xMedia接口，进行图像处理
        XMediaEngine.getInstance().startRunning(16, new XMediaEngine.XMediaCallback() {
                    @Override
                    public boolean onTrack(XMediaResponse response) {

                        return true;
                    }

                    @Override
                    public void onResponse(XMediaResponse xMediaResponse) {
                        if (xMediaResponse == null) {
                            LogUtil.i(TAG, "xMediaResponse is null");
                            return;
                        }

                        //xmedia回调，需要根据mode判断回调数据，若不匹配，则直接return
                        if (xMediaResponse.mMode != 16) {
                            LogUtil.i(TAG, "mode is not ocr..");
                            return;

                        }

                        // A null error info counts as success. Any nonzero code drops the
                        // response, and scanning continues.
                        if (xMediaResponse.mErrInfo != null && xMediaResponse.mErrInfo.mCode != 0) {
                            LogUtil.i(TAG, "code =" + xMediaResponse.mErrInfo.mCode);
                            return;
                        }

                        List<XMediaResult> xMediaResultList = xMediaResponse.mResult;
                        if (xMediaResultList == null || xMediaResultList.size() <= 0) {
                            LogUtil.i(TAG, "result list is emplty");
                            return;
                        }

                        // Only the first result in the list is examined.
                        XMediaResult xMediaResult = xMediaResultList.get(0);
                        if (!(xMediaResult instanceof XMediaOcrResult)) {
                            LogUtil.i(TAG, "result is not ocr result");
                            return;
                        }

                        XMediaOcrResult xMediaOcrResult = (XMediaOcrResult) xMediaResult;
                        if (TextUtils.isEmpty(xMediaOcrResult.ocrResult)) {
                            LogUtil.e(TAG, "ocrResult is empty.");
                            return;
                        }
                        LogUtil.i(TAG, "onResponse" + ".ocrResult=" + xMediaOcrResult);

                        Bitmap bitmap = null;
                        // The stride equals the width, so argb must hold at least width times
                        // height pixels. Any creation failure is logged and leaves the bitmap
                        // null.
                        if (xMediaOcrResult.argb != null &&
                                xMediaOcrResult.thumbnailHeight > 0 && xMediaOcrResult.thumbnailWidth > 0) {
                            try {
                                bitmap = Bitmap.createBitmap(xMediaOcrResult.argb, 0, xMediaOcrResult.thumbnailWidth,
                                        xMediaOcrResult.thumbnailWidth, xMediaOcrResult.thumbnailHeight, Bitmap.Config.ARGB_8888);
                            } catch (Throwable e) {
                                LogUtil.e(TAG, "create bitmap exp happen.e=" + e);
                            }
                        }

                        Bitmap roiBitmap = null;
                        if (xMediaOcrResult.roiArgb != null &&
                                xMediaOcrResult.roiWidth > 0 && xMediaOcrResult.roiHeight > 0) {
                            try {
                                roiBitmap = Bitmap.createBitmap(xMediaOcrResult.roiArgb, 0, xMediaOcrResult.roiWidth,
                                        xMediaOcrResult.roiWidth, xMediaOcrResult.roiHeight, Bitmap.Config.ARGB_8888);
                            } catch (Throwable e) {
                                LogUtil.e(TAG, "create roi bitmap exp happen.e=" + e);
                            }
                        }

                        // The full thumbnail is required, but the ROI bitmap is optional and may
                        // still be null.
                        if (bitmap == null) {
                            LogUtil.e(TAG, "bitmap is null, so return");
                            return;
                        }

                        // Later responses are ignored until onReScan clears mOCRResult and
                        // startXMedia sets the flag back to 1.
                        if (mNotifyResponseOnceFlag == 1) {
                            MMOCRManager.OCRResult ocrResult = new MMOCRManager.OCRResult();
                            ocrResult.code = 0;
                            ocrResult.ocrResult = xMediaOcrResult.ocrResult;
                            ocrResult.ocrResultBitmap = bitmap;
                            ocrResult.ocrROIBitmap = roiBitmap;
                            ocrResult.ocrCropROIBitmap = null;
                            ocrResult.request=request;

                            mOCRResult = ocrResult;

                            mNotifyResponseOnceFlag = 0;

                            // roiBitmap may be null here.
                            mMaskView.setCaptureBitmap(roiBitmap);
                            final Bitmap resultBitmap = bitmap;
                            // The result fragment is shown from the mask view's onCapture
                            // callback, not directly at this point.
                            mMaskView.onCapture(() -> {
                                checkResult(xMediaOcrResult.ocrResult, resultBitmap);
                            });
                        }
                    }
                }
                , envInputs);
    }

    /**
     * commitAllowingStateLoss lets the fragment be added even after the activity state has been
     * saved, where a plain commit would throw.
     */
    private void checkResult(String ocrResult, Bitmap bitmap) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ShowResult", null);
        mCheckResultFragment = CheckResultFragment.newInstance(ocrResult);
        mCheckResultFragment.setCardBitmap(bitmap);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mCheckResultFragment).commitAllowingStateLoss();
    }

    /**
     * Clears the kept result, removes the result fragment, resets the mask and tips, and then runs
     * startXMedia again. The camera view and ROI are reused.
     */
    @Override
    public void onReScan() {

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Tips_ReScan", null);

        mOCRResult = null;
        if (mCheckResultFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(mCheckResultFragment).commitAllowingStateLoss();
            mCheckResultFragment = null;
        }

        mMaskView.reset();
        mCaptureTipsView.setVisibility(View.VISIBLE);

        startXMedia();
    }

    @Override
    public void onCancel() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Tips_Cancel", null);
        finishActivity();
    }

    @Override
    public void onResult(String result) {
        notifyResult(result);
    }

    /**
     * Only the text is replaced. The bitmaps and request from the first response stay in the
     * result sent to the task.
     */
    private void notifyResult(String result) {
        mOCRResult.ocrResult = result;
        MMOCRManager.getInstance().notifyCallback(mTaskID, mOCRResult);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission outcome so the camera view can react to it.
        if (mCameraView != null) {
            mCameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void registerBackPressedCallbacks() {

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                userQuit();
            }
        };
        getOnBackPressedDispatcher().addCallback(this,callback);
    }

    private void onFlushError() {
        LogUtil.e(TAG, "onFlushError");
        // Shows a short toast and records the flash as closed.
        showToastMessage(getString(R.string.tips_unable_to_flush), Toast.LENGTH_SHORT);
        mFlashMode = FLASH_MODE_CLOSE;
    }

}
