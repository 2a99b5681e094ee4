/*
 * Runs a camera code scanner that hands the decoded text and a numeric scan type back to its
 * caller. onCreate builds an MPaasScanService, takes its CameraHandler and wraps the service in a
 * ScanHandler, then calls autoStartScan once camera permission is held. The service reports
 * progress through bqcCallback: onParametersSetted records the postcode and, on the UI thread,
 * binds the texture view and registers the recognition engine, while onPreviewFrameShow sets the
 * scan region from the top view. A code from the live camera (the SCAN_MA engine callback) or from
 * a picked image (topViewCallback.onAlbumResult) ends in onScanMaResult, which either sets the
 * activity result or sends a local broadcast and then calls finishActivity. onPause closes the
 * camera, onResume reopens it unless a scan already succeeded, and onDestroy releases the service,
 * handlers and ScanExecutor.
 */
package com.alibaba.intl.android.scan;

import android.Manifest;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.scan.camera.ScanHandler;
import com.alibaba.intl.android.scan.executor.ScanExecutor;
import com.alibaba.intl.android.scan.util.AutoZoomOperator;
import com.alibaba.intl.android.scan.widget.APTextureView;
import com.alibaba.intl.android.scan.widget.ScanType;
import com.alibaba.intl.android.scan.widget.ma.ToolScanTopView;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The router opens this activity under the host qr_scan. initParams reads the caller's broadcast
 * action from an extra or from the query of that launch URI.
 */
@RouteScheme(scheme_host = "qr_scan")
public class QrScanActivity extends ParentBaseActivity
        implements ScanHandler.ScanResultCallbackProducer
{
    private static final int REQUEST_CAMERA_CODE = 1;

    private static final int REQUEST_STORAGE_CODE = 3;

    /**
     * Request code that selectPic passes to the image picker and that onActivityResult matches to
     * read the chosen picture.
     */
    private static final int LOCAL_PICS_REQUEST = 2;

    private final String TAG = "QrScanActivity";

    private CameraHandler cameraScanHandler;

    private APTextureView mSurfaceView;

    private ScanHandler scanHandler;

    private ToolScanTopView mScanTopView;

    /**
     * When this is non-empty, results go out as local broadcasts with this action instead of
     * through setResult. A back press always sends a broadcast with this value followed by
     * "_cancel".
     */
    protected String mBroadcasterAction;

    /**
     * The scan type and engine type applied last. configPreviewAndRecognitionEngine applies them
     * again with sureSetting true once the engine is registered.
     */
    private ScanType mScanType = ScanType.SCAN_MA;

    private BQCCameraParam.MaEngineType mEngineType = BQCCameraParam.MaEngineType.DEFAULT;

    /**
     * Set when the camera permission is already held in onCreate or is granted by the runtime
     * dialog. It gates stopping the preview in onPause and restarting it in onResume.
     */
    private boolean isPermissionGranted;

    /**
     * Set to 0 before the first pause or resume, -1 after onPause and 1 after onResume.
     * onPreviewFrameShow and onSurfaceAvaliable drop camera events while it is -1.
     */
    private int pauseOrResume = 0;

    /**
     * Set to true only in onParametersSetted. Until then configPreviewAndRecognitionEngine does
     * not bind the display or register engines.
     */
    private boolean bqcServiceSetup;
    private MPaasScanService bqcScanService;
    /**
     * Computed on the first preview frame and reused after that, because initScanRect recomputes
     * it only while it is null.
     */
    private Rect scanRect;
    /**
     * Set by any successful result: the camera callback, an album decode or the top view. While it
     * is true, setScanType does not re-enable scanning and onResume does not reopen the camera.
     * restartScan clears it.
     */
    private boolean scanSuccess = false;
    /**
     * True while the top view reports that a picked picture is being recognized. It stops
     * startPreview and setScanType from turning camera scanning on.
     */
    private boolean albumRecognizing;
    /**
     * Token delivered by onParametersSetted and passed back to cameraScanHandler.release in
     * onPause. It stays -1 until parameters are reported.
     */
    private long postcode = -1;

    private AutoZoomOperator autoZoomOperator;
    /**
     * Marks that onCreate already started the camera, either at once or after the permission
     * grant, so the onResume that follows onCreate does not start it again. onPause clears it so
     * that later resumes reopen the camera.
     */
    private boolean firstAutoStarted = false;



    /**
     * Values written to the SCAN_TYPE extra. convertType maps MaScanType.EXPRESS to Express (2)
     * and every other type to QR (1).
     */
    protected int QR = 1;
    protected int Express = 2;

    /**
     * The camera handler gets bqcCallback before startPreview opens the camera, so open and
     * parameter events reach this activity. The activity is passed to scanHandler both as context
     * and as the producer of result callbacks.
     */
    private void autoStartScan() {
        cameraScanHandler.init(this, bqcCallback);
        scanHandler.setContext(this, this);
        startPreview();
    }

    /**
     * Both initViews and onParametersSetted call this. Only a call made once the surface view has
     * been found and the service has reported parameters does any work; an earlier call returns at
     * one of the two checks.
     */
    private void configPreviewAndRecognitionEngine() {
        if (mSurfaceView == null) {
            return;
        }
        if (bqcServiceSetup) {
            //回调可以设置并使用surfaceView的时候继续
            bqcScanService.setDisplay(mSurfaceView);
            cameraScanHandler.onSurfaceViewAvailable();
            if (scanHandler == null) {
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(bqcScanService);
            }
            // The current type is forced with sureSetting true, because mScanType has not changed
            // and the unforced check in setScanType would otherwise skip it.
            scanHandler.registerAllEngine(false);
            setScanType(mScanType, mEngineType, true);
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The "action" extra wins over the URI. For example, with no extra and data ending in
        // ?action=foo, mBroadcasterAction becomes "foo", while an empty query value leaves it
        // unset.
        if (intent.hasExtra("action")) {
            mBroadcasterAction = intent.getStringExtra("action");
        } else if (intent.getData() != null) {
            String action = intent.getData().getQueryParameter("action");
            if (!TextUtils.isEmpty(action)) {
                mBroadcasterAction = action;
            }
        }
    }

    /**
     * Runs on the UI thread for every preview-frame event. It needs the camera and the laid-out
     * surface size to map the top view's frame into a scan region, and it passes the cached region
     * to the service each time.
     */
    private void initScanRect() {
        if (isDestroyed()) {
            return;
        }

        mScanTopView.onStartScan();
        if (scanRect == null) {
            scanRect = mScanTopView.getScanRect(bqcScanService.getCamera(), mSurfaceView.getWidth(),
                    mSurfaceView.getHeight());
            float cropWidth = mScanTopView.getCropWidth();
            new StringBuilder().append("cropWidth: ").append(cropWidth);
        }
        bqcScanService.setScanRegion(scanRect);
    }

    /**
     * The surface view is looked up and configured before the top view exists. The top view is
     * then wired to topViewCallback, and its attachActivity is paired with detachActivity in
     * onDestroy.
     */
    private void initViews() {

        mSurfaceView = findViewById(R.id.surfaceView);
        configPreviewAndRecognitionEngine();
        mScanTopView = findViewById(R.id.top_view);
        mScanTopView.setTopViewCallback(topViewCallback);
        mScanTopView.attachActivity(this);
    }

    /**
     * Closes the camera and disables recognition. onPause calls it only when permission was
     * granted, and topViewCallback.stopPreview calls it as well.
     */
    private void realStopPreview() {
        cameraScanHandler.closeCamera();
        scanHandler.disableScan();
    }

    /**
     * Registered before super.onCreate. On back it sends the cancel broadcast and tracks the
     * event, then disables itself before dispatching again, so the dispatcher falls through to the
     * next handler instead of calling this one in a loop.
     */
    private void registerBackPressedCallbacks() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                sendBroadCasterIntentByCancel();
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scancancel", null);
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    public int convertType(MaScanType maScanType)
    {
        return maScanType == MaScanType.EXPRESS ? Express : QR;
    }

    /**
     * Only SCAN_MA gets a callback; any other type gets null. The callback forwards average gray
     * and code proportion to the top view, null-checked because camera events may arrive before
     * initViews has run, and it ignores the other hooks.
     */
    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType)
    {
        if (ScanType.SCAN_MA == scanType)
        {
            return new MaScanCallbackWithDecodeInfoSupport()
            {
                @Override
                public void onGetMaPosition(int i, int i1, int i2)
                {

                }

                @Override
                public void onGetMaProportionAndSource(float v, int i)
                {

                }

                @Override
                public void onScanResultType(int i, MultiMaScanResult multiMaScanResult)
                {

                }

                @Override
                public void onLostMaPosition()
                {

                }

                @Override
                public void onGetRecognizeStage(int i)
                {

                }

                @Override
                public void onGetAvgGray(int i)
                {
                    if (mScanTopView!=null)
                    {
                        mScanTopView.onGetAvgGray(i);
                    }
                }

                @Override
                public void onGetMaProportion(float v)
                {
                    if (mScanTopView!=null)
                    {
                        mScanTopView.onGetMaProportion(v);
                    }
                }

                @Override
                public void onGetWhetherFrameBlurSVM(boolean b, long l, long l1)
                {

                }

                @Override
                public void onGetWhetherFrameBlur(float v, float v1, boolean b)
                {

                }

                @Override
                public boolean onMaCodeInterceptor(List<String> list)
                {
                    return false;
                }

                // Marks success and disables scanning before delivery, so later frames cannot
                // produce a second result while this one is handled.
                @Override
                public void onResultMa(MultiMaScanResult multiMaScanResult)
                {
                    scanSuccess = true;
                    if (scanHandler != null) {
                        scanHandler.disableScan();
                    }
                    onScanMaResult(multiMaScanResult);

                }
            };
        }
        return null;
    }

    /**
     * Only LOCAL_PICS_REQUEST is handled, and null data is ignored. Only the first picked path is
     * used: a content: string is completed through MediaStoreUtil, and a file path is turned into
     * a FileProvider Uri for the top view to decode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
        case LOCAL_PICS_REQUEST: {
            try {
                ArrayList<String> imagePaths = ImageRouteInterface.getInstance().getMultiImagePickerResult(resultCode, data);
                if (imagePaths == null || imagePaths.size() < 1) {
                    return;
                }
                String string = imagePaths.get(0);
                Uri uri;
                if (string.startsWith("content:")) {
                    uri = Uri.parse(MediaStoreUtil.completeContentUri(string));
                }else {
                    uri = FileUtil.getUriByFileProvider(this, new File(string));
                }
                if (mScanTopView != null) {
                    mScanTopView.onPictureSelected(uri);
                }

            } catch (Exception e) {
                // Any failure while reading the picker result or building the Uri is logged, and
                // the selection is dropped.
                LogUtil.e(TAG, e.toString());
            }
        }
        break;
        default:
            break;
        }
    }

    /**
     * Order matters here. The window is styled and the layout set, then the launch action is read,
     * the executor opened and the scan service built, the camera started if permitted, and only
     * then are the views bound.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerBackPressedCallbacks();
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        overridePendingTransition(0, 0);
        // Edge-to-edge is applied by hand only when the device or the target SDK is below 35; when
        // both are 35 or above, the platform draws edge to edge by itself.
        if (Build.VERSION.SDK_INT < 35 || getApplicationInfo().targetSdkVersion < 35) {
            EdgeToEdgeUtils.applyEdgeToEdge(window, true, null, null);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        EdgeToEdgeUtils.setLightStatusBar(getWindow(), false);
        EdgeToEdgeUtils.setLightNavigationBar(getWindow(), false);
        setContentView(R.layout.activity_qr_scan);

        initParams();

        // Paired with ScanExecutor.close at the end of onDestroy.
        ScanExecutor.open();

        autoZoomOperator = new AutoZoomOperator(this);
        // The service must be initialized before its camera handler is taken, and scanHandler is
        // created here so that autoStartScan finds it non-null.
        bqcScanService = new MPaasScanServiceImpl();
        bqcScanService.serviceInit(null);
        cameraScanHandler = bqcScanService.getCameraHandler();
        scanHandler = new ScanHandler();
        scanHandler.setBqcScanService(bqcScanService);
        // Without permission, the camera starts only from onSucceed. On denial nothing runs and
        // isPermissionGranted stays false, so onPause and onResume leave the camera alone.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            checkPermission(new OnPermissionResultListener() {
                                                @Override
                                                public void onSucceed(String[] permissions) {
                                                    isPermissionGranted = true;
                                                    firstAutoStarted = true;
                                                    try {
                                                        autoStartScan();
                                                    } catch (Exception e) {
                                                        Log.e(TAG,"autoStartScan: Exception " + e.getMessage());
                                                    }
                                                }

                                                @Override
                                                public void onFailed(String[] permissions) {
                                                }

                                                @Override
                                                public void onNotAskAgain(String[] permissions) {
                                                }
                                            },
                    new String[]{Manifest.permission.CAMERA});
        } else {
            isPermissionGranted = true;
            firstAutoStarted = true;
            try {
                autoStartScan();
            } catch (Exception e) {
                Log.e(TAG,"autoStartScan: Exception " + e.getMessage());
            }
        }
        // Runs after the camera start attempt, so mScanTopView is still null while autoStartScan
        // runs.
        initViews();
        ApmViewUtil.notifyPageFinishesLoading(findViewById(R.id.content));
    }

    /**
     * Tears down in order: service out, scan handler context and resources, top view detach,
     * auto-zoom release, then pending messages on the camera thread are cleared so queued camera
     * work does not run against the destroyed activity, and the executor closes last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bqcScanService != null) {
            bqcScanService.serviceOut(null);
        }
        if (scanHandler != null) {
            scanHandler.removeContext();
            scanHandler.destroy();
        }
        if (mScanTopView != null) {
            mScanTopView.detachActivity();
        }

        if (autoZoomOperator != null) {
            autoZoomOperator.clearActivity();
            autoZoomOperator.releaseCurrentResource();
            autoZoomOperator = null;
        }
        if (cameraScanHandler != null) {
            Handler cameraHandler = cameraScanHandler.getCameraHandler();
            if (cameraHandler != null) {
                cameraHandler.removeCallbacksAndMessages(null);
            }
        }

        ScanExecutor.close();
    }

    /**
     * Setting -1 makes late camera callbacks ignored. Clearing firstAutoStarted lets the next
     * onResume reopen the camera. The camera is released with the postcode from
     * onParametersSetted, and the scan handler is reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseOrResume = -1;
        firstAutoStarted = false;
        if (isPermissionGranted) {
            realStopPreview();
        }

        if (bqcScanService != null) {
            if (cameraScanHandler != null) {
                cameraScanHandler.release(postcode);
            }
        }
        if (scanHandler != null) {
            scanHandler.reset();
        }
    }

    /**
     * Example: the first resume after onCreate skips the restart because firstAutoStarted is true.
     * After a pause, with no success yet, the top view bound and permission held, the camera is
     * reopened.
     */
    @Override
    public void onResume() {
        super.onResume();
        pauseOrResume = 1;
        if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.setBqcScanService(bqcScanService);
        }
        if (!firstAutoStarted && !scanSuccess && mScanTopView != null && isPermissionGranted) {
            try {
                autoStartScan();
            } catch (Exception e) {
                Log.e(TAG,"autoStartScan: Exception " + e.getMessage());
            }
        }
    }

    /**
     * Process the scanned data.
     */
    public void onScanMaResult(BQCScanResult maResultInfo)
    {
        int scanType = QR;
        String text = "";
        try {
            if (maResultInfo instanceof MultiMaScanResult) {
                MultiMaScanResult multiMaScanResult = (MultiMaScanResult) maResultInfo;
                for (MaScanResult maScanResult : multiMaScanResult.maScanResults) {
                    if (!TextUtils.isEmpty(maScanResult.text)) {
                        text = maScanResult.text;
                        scanType = convertType(maScanResult.type);
                        break;
                    }
                }
            } else if (maResultInfo instanceof MaScanResult) {
                MaScanResult maScanResult = (MaScanResult) maResultInfo;
                text = maScanResult.text;
                scanType = convertType(maScanResult.type);
            }
        } catch (Exception e) {
        }
        // The result goes to the caller through setResult when no broadcast action was given, and
        // otherwise as a local broadcast with the same extras.
        if (!isSendBroadCaster()) {
            Intent intent = new Intent();
            intent.putExtra("_scan_result", text);
            intent.putExtra("SCAN_TYPE", scanType);
            setResult(RESULT_OK, intent);
        } else {
            sendBroadCasterIntent(text, scanType);
        }
        finishActivity();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scansuccess", null);
    }

    /**
     * scanSuccess is cleared only when a scan handler exists to re-enable.
     */
    public void restartScan()
    {
        if (scanHandler != null) {
            scanHandler.enableScan();
            scanSuccess = false;
        }
    }

    public void revertZoom() {
        if (bqcScanService != null) {
            bqcScanService.setZoom(Integer.MIN_VALUE);
        }
    }

    /**
     * Uses the same "_scan_result" and "SCAN_TYPE" keys as setResult, so receivers read both paths
     * alike. LocalBroadcastManager delivers only to receivers inside this process.
     */
    public void sendBroadCasterIntent(String content, int scanType) {
        Intent intent = new Intent(mBroadcasterAction);
        intent.putExtra("_scan_result", content);
        intent.putExtra("SCAN_TYPE", scanType);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    /**
     * For example, action "foo" yields a broadcast with action "foo_cancel" and no extras.
     */
    public void sendBroadCasterIntentByCancel() {
        Intent intent = new Intent(mBroadcasterAction + "_cancel");
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    /**
     * Set scan type.
     */
    public void setScanType(ScanType scanType, BQCCameraParam.MaEngineType mEngineType, boolean sureSetting) {
        if (!sureSetting && mScanType == scanType || bqcScanService == null) {
            return;
        }
        //setting engine
        scanHandler.disableScan();
        mScanType = scanType;
        this.mEngineType = mEngineType;
        scanHandler.setScanType(mScanType, mEngineType);
        if (!albumRecognizing && !scanSuccess) {
            scanHandler.enableScan();
        }
    }

    public void setZoom(int zoomRatio) {
        if (bqcScanService != null) {
            bqcScanService.setZoom(zoomRatio);
        }
    }

    /**
     * Auto-zoom runs through autoZoomOperator, which is null after onDestroy, so later calls do
     * nothing.
     */
    public void startContinueZoom(int zoom) {
        if (autoZoomOperator != null) {
            autoZoomOperator.startAutoZoom(zoom, 0);
        }
    }

    /**
     * Does nothing after destroy. Opens the camera with a fresh parameter map carrying
     * "key_support_frame_callback", and enables recognition unless a picked picture is being
     * recognized.
     */
    public void startPreview() {
        if (isDestroyed()) {
            return;
        }
        Map<String, Object> params = initCameraControlParams();
        params.put("key_support_frame_callback", "yes");
        cameraScanHandler.configAndOpenCamera(params);
        if (!albumRecognizing) {
            bqcScanService.setScanEnable(true);
        }
    }

    /**
     * Built on first use and cached in mPageTrackInfo, with behavior, delayed-resume and exposure
     * tracking turned off.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Scan");
            mPageTrackInfo.setEnableBehavix(false);
            mPageTrackInfo.setEnableDelayOnResume(false);
            mPageTrackInfo.setEnableExpoTrack(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public int getScreenOrientation() {
        return 1;
    }

    public boolean isSendBroadCaster() {
        return !TextUtils.isEmpty(mBroadcasterAction);
    }

    /**
     * Returns a new mutable map on every call, so startPreview can add its key without affecting
     * other calls.
     */
    private Map<String, Object> initCameraControlParams() {
        Map<String, Object> params = new HashMap<>();
        return params;
    }

    /**
     * Receives camera and engine events from the scan service. Handlers that touch views move to
     * the UI thread with runOnUiThread.
     */
    private BQCScanCallback bqcCallback = new BQCScanCallback() {
        @Override
        public void onCameraOpened()
        {
            int pauseOrResume = QrScanActivity.this.pauseOrResume;

        }

        @Override
        public void onCameraClose()
        {

        }

        @Override
        public void onSetEnable()
        {

        }

        @Override
        public void onCameraReady()
        {

        }

        @Override
        public void onError(BQCScanError bqcScanError)
        {
            // Sends the error message to monitoring, or "Unknown Error" when no error object is
            // given.
            MonitorTrackInterface.getInstance().sendCustomEvent("ScanError", new TrackMap("error", bqcScanError != null ? bqcScanError.msg : "Unknown Error"));
        }

        // isFinishing is checked before posting, and isDestroyed inside the runnable, because the
        // activity can be destroyed between posting and running.
        @Override
        public void onParametersSetted(final long postcode)
        {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (isDestroyed()) {
                        return;
                    }
                    QrScanActivity.this.postcode = postcode;
                    bqcServiceSetup = true;
                    configPreviewAndRecognitionEngine();
                }
            });
        }

        // Ignored while paused or finishing. Otherwise the scan region is set on the UI thread.
        @Override
        public void onPreviewFrameShow()
        {
            if (pauseOrResume == -1) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    initScanRect();
                }
            });
        }

        @Override
        public void onSurfaceUpdated()
        {

        }

        @Override
        public void onCameraFrameRecognized(boolean b, long l)
        {

        }

        @Override
        public void onEngineLoadSuccess()
        {

        }

        @Override
        public void onFirstFrameRecognized()
        {

        }

        @Override
        public void onStartingPreview()
        {

        }

        // Tells the camera handler that the surface is ready, but only while the activity is
        // alive, not paused and not finishing.
        @Override
        public void onSurfaceAvaliable()
        {
            if (isDestroyed()) {
                return;
            }

            if (pauseOrResume == -1) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            if (bqcScanService != null) {
                cameraScanHandler.onSurfaceViewAvailable();
            }

        }

        @Override
        public void onParametersConfirmed()
        {

        }

        @Override
        public void onCameraAutoFocus(boolean b)
        {

        }

        @Override
        public void onCameraErrorResult(int i)
        {

        }

        @Override
        public String getBizToken()
        {
            return null;
        }

        @Override
        public void onOuterEnvDetected(boolean b)
        {

        }

        @Override
        public void onCameraManualFocusResult(boolean b)
        {

        }

        @Override
        public void onCameraParametersSetFailed()
        {

        }

        @Override
        public void onPreOpenCamera()
        {

        }
    };

    /**
     * Handles actions from the scan overlay: preview control, torch, picture selection and album
     * results.
     */
    private ToolScanTopView.TopViewCallback topViewCallback = new ToolScanTopView.TopViewCallback() {
        @Override
        public void stopPreview(boolean dueToDialogShowing) {
            realStopPreview();
        }

        // Opens the camera only when the service has none, so repeated calls while it is open do
        // not reopen it. Unlike the other callers, it does not catch exceptions from
        // autoStartScan.
        @Override
        public void startPreview() {
            //start camera if it is not open yet
            if (scanHandler == null) {
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(bqcScanService);
            }
            if (bqcScanService != null) {
                if (bqcScanService.getCamera() == null) {
                    autoStartScan();
                }
            }
        }

        @Override
        public void scanSuccess() {
            scanSuccess = true;
        }

        // Opens the picker for a single image. If no picker activity is found, the failure is
        // reported to monitoring instead of crashing.
        @Override
        public void selectPic() {
            if (isDestroyed()) {
                return;
            }

            try {
                ImageRouteInterface.getInstance().startMultiImagePicker(QrScanActivity.this,
                        LOCAL_PICS_REQUEST, null, 1);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "picselect", null);
            } catch (ActivityNotFoundException notFoundException) {

                MonitorTrackInterface.getInstance().sendCustomEvent("onImportAndParseQrCodeNoActivity", new TrackMap());
            }
        }

        // Returns the torch state read back from the service after toggling, rather than the
        // requested state.
        @Override
        public boolean turnTorch() {
            if (isDestroyed()) {
                return false;
            }

            //flash controller
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "flashlight", null);
            if (bqcScanService != null) {
                boolean isOn = bqcScanService.isTorchOn();
                bqcScanService.setTorch(!isOn);
                return bqcScanService.isTorchOn();
            }
            return false;
        }

        @Override
        public void clearSurface() {
        }

        @Override
        public void setOnAlbumRecognized(boolean recognized) {
            albumRecognizing = recognized;
        }

        @Override
        public void turnEnvDetection(boolean open) {
        }

        // Does the same as the camera onResultMa: records success, ends album recognition,
        // disables camera scanning, then delivers the result.
        @Override
        public void onAlbumResult(MaScanResult result) {
            if (isDestroyed()) {
                return;
            }

            scanSuccess = true;
            albumRecognizing = false;
            if (scanHandler != null) {
                scanHandler.disableScan();
            }
            onScanMaResult(result);
        }
    };

    /**
     * Joins both callback interfaces so that the single anonymous class in makeScanResultCallback
     * can serve as the engine callback and receive decode info.
     */
    public interface MaScanCallbackWithDecodeInfoSupport extends MaScanCallback, IOnMaSDKDecodeInfo
    {

    }

}
