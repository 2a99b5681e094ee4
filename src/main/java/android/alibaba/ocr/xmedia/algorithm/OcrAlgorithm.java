/*
 * Runs text recognition on YUV frames on a dedicated handler thread. The ImageReceiver callback
 * drops a frame while recognition is stopped, not yet set up or still busy with an earlier frame.
 * Otherwise it copies the frame into a shared buffer and posts a recognition message. The worker
 * thread maps the region of interest onto the frame, runs the recognizer and reports through the
 * XMediaCallback. init() queues a release followed by native setup, and start() raises the running
 * flag. stop() lowers that flag, queues release and thread shutdown, and waits briefly for the
 * shutdown to finish.
 */
package android.alibaba.ocr.xmedia.algorithm;

import android.alibaba.ocr.xmedia.XMediaEngine;
import android.alibaba.ocr.xmedia.api.utils.FrameCapture;
import android.alibaba.ocr.xmedia.api.utils.ImageUtils;
import android.alibaba.ocr.xmedia.api.utils.OtherUtils;
import android.alibaba.ocr.xmedia.data.DebugSwitch;
import android.alibaba.ocr.xmedia.log.MLog;
import android.alibaba.ocr.xmedia.params.ErrorInfo;
import android.alibaba.ocr.xmedia.params.XMediaOcrEastResult;
import android.alibaba.ocr.xmedia.params.XMediaOcrResult;
import android.alibaba.ocr.xmedia.params.XMediaResponse;
import android.alibaba.ocr.xmedia.params.XMediaResult;
import android.alibaba.ocr.xmedia.receiver.ImageReceiver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ant.phone.xmedia.ocr.OcrEastResult;
import com.ant.phone.xmedia.ocr.OcrResult;
import com.ant.phone.xmedia.ocr.OcrWrapper;
import com.ant.phone.xmedia.uclog.OCRReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xnn.XNNJNI;

public class OcrAlgorithm {
    private static final String TAG = "OcrAlgorithm";

    /**
     * Native handle from XNNJNI.initWithConfiger; 0 means not set up, and both the frame callback
     * and the handlers test it before doing any work.
     */
    private long mNativeInstance = 0;
    /**
     * Set by the frame callback when it accepts a frame and cleared when that frame's handler
     * finishes or on uninit, so at most one frame waits in the shared buffer at a time.
     */
    private volatile boolean mIsBusy = false;
    private OcrWrapper mOcrWrapper;
    private String mModelPath;
    /**
     * Holds at least three entries once validated in handleInit: recognizer, lstm and sim model
     * paths, in that order.
     */
    private String[] mExtraModels;
    private int[] mExtraModelTypes;
    /**
     * Four fractions of the upright frame; handleYuvOcr reads entries 2 and 3 as right and bottom
     * edges, while handleYuvOcrEast reads them as width and height.
     */
    private float[] mROI;
    private int mModelType;
    private HandlerThread mThread = null;
    private WorkHandler mHandler = null;
    private ImageReceiver mReceiver = null;
    /**
     * Bit 0x10 selects the single-result path (MSG_OCR); when that bit is clear, frames go to the
     * east path instead.
     */
    private int mMode = 16;
    private XMediaEngine.XMediaCallback mXMediaCallback = null;
    /**
     * Single reusable copy of the latest accepted frame, written on the callback thread and read
     * on the worker thread; mIsBusy keeps those two from overlapping.
     */
    private byte[] mYuvBuffer;
    private int mFrameCount = 0;
    private volatile boolean mIsRunning = false;
    /**
     * Rotation of the frame now held in mYuvBuffer; only 0, 90, 180 and 270 are handled, and any
     * other value ends the handler.
     */
    private int mRotation = 0;
    private OCRReport mReport;

    private FrameCapture mFrameCapture;
    /**
     * Monitor used by stop() to wait for handleQuit to finish on the worker thread.
     */
    private final Object mLock = new Object();
    /**
     * Counts callbacks only while frame saving is on, because the && short-circuits before the
     * increment when it is off.
     */
    private int mIndex = 0;

    private static final int MSG_INIT = 0;
    private static final int MSG_OCR = 1;
    private static final int MSG_UNINIT = 2;
    private static final int MSG_QUIT = 3;
    private static final int MSG_OCR_EAST = 4;

    /**
     * Dispatches queued messages on the worker looper; all handle* methods run here, one after
     * another, so init, recognition and release never run at the same time.
     */
    public class WorkHandler extends Handler {

        private final WeakReference<OcrAlgorithm> mWeakRef;

        public WorkHandler(OcrAlgorithm algo, Looper looper) {
            super(looper);
            mWeakRef = new WeakReference<OcrAlgorithm>(algo);
        }

        @Override
        public void handleMessage(Message msg) {
            int bizType = msg.what;
            OcrAlgorithm algo = mWeakRef.get();
            // Once the algorithm object has been collected, every message is ignored.
            if (algo == null) {
                MLog.i(TAG, "WorkHandler.handleMessage: render is null");
                return;
            }
            MLog.i(TAG, "handleMessage handle msg:" + bizType);
            switch (bizType) {
            case MSG_INIT:
                try {
                    // The uncaught-exception handler is installed on the worker thread itself,
                    // because this message runs on that thread.
                    setExceptionHandler();
                    handleInit();
                } catch (Exception e) {
                    MLog.e(TAG, "handleMessage error, msg mErrInfo:" + bizType, e);
                }
                break;
            case MSG_OCR:
                try {
                    handleYuvOcr(msg.arg1, msg.arg2);
                } catch (Exception e) {
                    MLog.e(TAG, "handleMessage error, msg mErrInfo:" + bizType, e);
                }
                break;
            case MSG_UNINIT:
                try {
                    handleUninit();
                } catch (Exception e) {
                    MLog.e(TAG, "handleMessage error, msg mErrInfo:" + bizType, e);
                }
                break;
            case MSG_QUIT:
                try {
                    handleQuit();
                } catch (Exception e) {
                    MLog.e(TAG, "handleMessage error, msg mErrInfo:" + bizType, e);
                }
                break;
            case MSG_OCR_EAST:
                try {
                    handleYuvOcrEast(msg.arg1, msg.arg2);
                } catch (Exception e) {
                    MLog.e(TAG, "handleMessage error, msg mErrInfo:" + bizType, e);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Receives frames from mReceiver on the caller's thread and hands at most one at a time to the
     * worker thread.
     */
    private final ImageReceiver.ImageCallback mCallback = new ImageReceiver.ImageCallback() {

        @Override
        public void onYuvFrameAvailable(byte[] data, int w, int h, int rotation) {
            MLog.i(TAG, "############onYuvFrameAvailable begin, w:" + w + ", h:" + h + ", rotation:" + rotation);

            // Every 60th frame, when the debug switch is on, the frame is saved twice: once
            // unrotated and once with its rotation.
            if (DebugSwitch.mSaveFrame && ++mIndex % 60 == 0) {
                if (mFrameCapture == null) {
                    mFrameCapture = new FrameCapture();
                }
                mFrameCapture.saveFrame(data, w, h, 0);
                mFrameCapture.saveFrame(data, w, h, rotation);
            }

            // These checks come before the copy, so dropped frames cost no allocation or copy.
            if (!mIsRunning) {
                MLog.i(TAG, "not running yet, return\n");
                return;
            }

            if (mNativeInstance == 0) {
                MLog.i(TAG, "onYuvFrameAvailable but xnn not initialized, just return.\n");
                return;
            }

            // Without this guard a new frame could overwrite mYuvBuffer while the worker is still
            // reading it.
            if (mIsBusy) { // 防止积压超过数据
                MLog.i(TAG, "onYuvFrameAvailable but xnn is busy, just return.\n");
                return;
            }
            mIsBusy = true;
            // The rotation is stored only for the accepted frame, so handlers read the value that
            // came with their frame.
            mRotation = rotation;

            // The buffer is reused and is reallocated whenever the frame size changes.
            if (mYuvBuffer == null || mYuvBuffer.length != data.length) {
                mYuvBuffer = new byte[data.length];
                MLog.i(TAG, "mYuvBuffer construct, size: " + data.length);

            }
            long start_ms = System.currentTimeMillis();
            // The buffer was just sized to data.length, so the min always equals data.length and
            // the whole frame is copied.
            System.arraycopy(data, 0, mYuvBuffer, 0, Math.min(data.length, mYuvBuffer.length));
            long end_ms = System.currentTimeMillis();
            MLog.i(TAG, "arraycopy took " + (end_ms - start_ms) + "ms");

            Message msg = Message.obtain();
            // The frame size travels in arg1/arg2, while the pixels stay in mYuvBuffer.
            msg.what = ((mMode & 0x10) == 0 ? MSG_OCR_EAST : MSG_OCR);
            msg.arg1 = w;
            msg.arg2 = h;
            OcrAlgorithm.this.sendMsg(msg);
            MLog.i(TAG, "onYuvFrameAvailable end\n\n");
        }

        @Override
        public void onRgbFrameAvailable(byte[] data, int w, int h) {

        }
    };

    /**
     * Builds the native instance and the OcrWrapper from the stored model settings. It reports
     * error 1001 for bad model parameters and 10003 when the native handle stays 0.
     */
    private void handleInit() {
        MLog.i(TAG, "handleInit...");
        mFrameCount = 0;

        long start_ms = System.currentTimeMillis();
        // init() always queues MSG_UNINIT before MSG_INIT, so a nonzero handle here means no
        // release ran in between.
        if (mNativeInstance != 0) {
            MLog.i(TAG, "handleInit but already inited, just skip.");
            return;
        }

        String modelPath = mModelPath;
        // Model type 1 is signalled to the native loader by the "TFLITE|" prefix on the path.
        if (mModelType == 1) {
            modelPath = "TFLITE|" + mModelPath;
        }

        String[] models = mExtraModels;
        // Fewer than three extra models cannot fill the recognizer, lstm and sim slots, so setup
        // stops before any native call.
        if (null == models || models.length < 3) {
            // 模型数量错误
            MLog.i(TAG, "handleInit.mExtraModels is null or < 3");
            if (mXMediaCallback != null) {
                XMediaResponse response = new XMediaResponse();
                response.mErrInfo = new ErrorInfo(1001, "parameters error.");
                response.mMode = mMode;
                mXMediaCallback.onResponse(response);
            }
            return;
        }

        String xnnRecModel = models[0];
        String lstmModel = models[1];
        String simModel = models[2];

        if (TextUtils.isEmpty(xnnRecModel) || TextUtils.isEmpty(lstmModel)
            || TextUtils.isEmpty(simModel)) {
            MLog.i(TAG, "handleInit.xnnRecModel:" + xnnRecModel + ",lstmModel:" + lstmModel);
            if (mXMediaCallback != null) {
                XMediaResponse response = new XMediaResponse();
                response.mErrInfo = new ErrorInfo(1001, "parameters error.");
                response.mMode = mMode;
                mXMediaCallback.onResponse(response);
            }
            return;
        }

        // Only the first extra model type is read, and it prefixes only the recognizer model; the
        // lstm and sim paths are passed unchanged.
        if (mExtraModelTypes != null && mExtraModelTypes.length > 0) {
            if (mExtraModelTypes[0] == 1) {
                xnnRecModel = "TFLITE|" + xnnRecModel;
            }
        }

        if (XNNJNI.b) {
            // touching the field makes sure OcrWrapper's static initialization has run
            boolean soLoaded = OcrWrapper.sSoLoad;
        }
        try {
            // An UnsatisfiedLinkError below is only logged, leaving the handle 0, so the check
            // after building the wrapper reports the 10003 error.
            mNativeInstance = XNNJNI.initWithConfiger(OtherUtils.convertUnicodeToAscii(modelPath),
                OtherUtils.convertUnicodeToAscii(""));
        } catch (UnsatisfiedLinkError ule) {
            long end_ms = System.currentTimeMillis();
            MLog.i(TAG, "UnsatisfiedLinkError, mNativeInstance: " + mNativeInstance + ", cost time:"
                    + (end_ms - start_ms) + "ms");
        }

        // The wrapper is built even when the handle is 0; the handlers skip frames in that case
        // because they test mNativeInstance first.
        mOcrWrapper = new OcrWrapper(mNativeInstance, xnnRecModel, lstmModel, simModel);

        long end_ms = System.currentTimeMillis();
        MLog.i(TAG, "init done, mNativeInstance: " + mNativeInstance + ", cost time:"
                + (end_ms - start_ms) + "ms");

        if (mNativeInstance == 0) {
            MLog.i(TAG, "frame xnn algorithm init failed.");
            if (mXMediaCallback != null) {
                XMediaResponse response = new XMediaResponse();
                response.mErrInfo = new ErrorInfo(10003, "frame xnn algorithm init failed.");
                response.mMode = mMode;
                mXMediaCallback.onResponse(response);
            }
        }
    }

    /**
     * Releases the wrapper before the native instance, and zeroes both so a later handleInit
     * builds fresh ones.
     */
    private void handleUninit() {
        MLog.i(TAG, "handleUninit, mNativeInstance:" + mNativeInstance);
        long start_ms = System.currentTimeMillis();

        if (mOcrWrapper != null) {
            mOcrWrapper.release();
            mOcrWrapper = null;
        }

        if (mNativeInstance != 0) {
            XNNJNI.release(mNativeInstance);
            mNativeInstance = 0;
        }
        // A frame message removed by stop() never reaches its finally block, so the busy flag is
        // cleared here to let frames through after a re-init.
        mIsBusy = false;
        long end_ms = System.currentTimeMillis();
        MLog.i(TAG, "handleUninit took " + (end_ms - start_ms) + "ms");
    }

    /**
     * Maps the ROI from upright coordinates onto the stored frame, recognizes one text string and
     * sends it as a mode 16 response.
     */
    private void handleYuvOcr(int w, int h) {
        MLog.i(TAG, "handleYuvOcr.w=" + w + ",h=" + h);
        long start_ms = System.currentTimeMillis();
        // only frames that reached the end of recognition or failed with an exception are counted
        boolean countFrame = false;
        try {
            if (mNativeInstance == 0) {
                MLog.w(TAG, "xnn not init. skip");
                return;
            }

            int realW = w;
            int realH = h;
            int x = 0;
            int y = 0;
            // For 90 and 270 the upright picture is h wide and w tall, so the ROI is scaled
            // against swapped sides.
            if (mRotation == 90 || mRotation == 270) {
                // w h reversed.
                realW = h;
                realH = w;
            }
            int fullH = realH;

            // Example, rotation 0, w=1280, h=720, ROI (0.25,0.25,0.75,0.5): x=320, y=180,
            // realW=640*1=640, realH=720*0.25=180.
            if (mROI != null) {
                MLog.i(TAG, "handleYuvOcr with roi:(" + mROI[0] + "," + mROI[1] + "," + mROI[2] + "," + mROI[3] + ")");
                x = (int) (realW * mROI[0]);
                y = (int) (realH * mROI[1]);
                realW = (int) (realW * (mROI[2] - mROI[0]));
                realH = (int) (realH * (mROI[3] - mROI[1]));
            }

            // stop() may have cleared the running flag after the frame was queued; the result is
            // then dropped, and the busy flag is still cleared in finally.
            if (!mIsRunning) {
                MLog.i(TAG, "handleYuvOcr not running, return.");
                return;
            }

            // The angle is the inverse rotation: 90 gives 270, 270 gives 90, 180 stays 180, and 0
            // gives 360, which becomes 0.
            int angle = 360 - mRotation;
            if (360 == angle) {
                angle = 0;
            }
            int[] rect;
            if (mRotation == 0) {
                rect = new int[] {x, y, realW, realH};
            } else if (mRotation == 90) {
                // Rotation 90 swaps the axes: w=1280, h=720, ROI (0.25,0.25,0.75,0.5) gives
                // realW=360, realH=320, x=180, y=320, so rect is {320,180,320,360}.
                rect = new int[] {y, x, realH, realW};

            } else if (mRotation == 180) {
                // Rotation 180 flips the vertical offset. With the rotation 0 numbers above and
                // fullH=720, the top is 720-180-180=360, so rect is {320,360,640,180}.
                rect = new int[] {x, fullH - realH - y, realW, realH};

            } else if (mRotation == 270) {
                rect = new int[] {fullH - realH - y, x, realH, realW};
            } else {
                MLog.e(TAG, "rotation is not supported.");
                return;
            }
            // The raw frame goes in with its stored w and h; rect and angle tell the recognizer
            // where the ROI is.
            OcrResult ocrResult = mOcrWrapper.recognize(mYuvBuffer, w, h, rect, angle, realW, realH);

            if (ocrResult == null) {
                MLog.i(TAG, "handleYuvOcr.ocrRecognize return null..");
            } else {
                // A nonzero retCode or empty text is only logged and not counted as a frame, so
                // the next frame is simply tried.
                if (ocrResult.retCode != 0 || TextUtils.isEmpty(ocrResult.recognizeResult)) {
                    MLog.i(TAG, "handleYuvOcr.ocrRecognize retCode=" + ocrResult.retCode
                            + ",result=" + ocrResult.recognizeResult);
                } else {
                    MLog.i(TAG, "handleYuvOcr.result=" + ocrResult.recognizeResult);
                    // The flag is checked again because recognition may have taken long enough for
                    // stop() to run.
                    if (!mIsRunning) {
                        MLog.i(TAG, "handleYuvOcr not running, return.");
                        return;
                    }
                    if (mReport != null) {
                        mReport.setTotalCost(System.currentTimeMillis() - start_ms);
                        mReport.setResult(0);
                        mReport.setRegResult(ocrResult.recognizeResult);
                    }
                    if (mXMediaCallback != null) {
                        XMediaResponse response = new XMediaResponse();
                        response.mErrInfo = new ErrorInfo(0, "no error");
                        // The mode is fixed at 16 here, whatever mMode was set to.
                        response.mMode = 16;
                        List<XMediaResult> results = new ArrayList<XMediaResult>(1);
                        XMediaOcrResult ocrRet = new XMediaOcrResult();
                        ocrRet.ocrResult = ocrResult.recognizeResult;
                        ocrRet.thumbnailWidth = ocrResult.thumbnailWidth;
                        ocrRet.thumbnailHeight = ocrResult.thumbnailHeight;
                        ocrRet.roiWidth = ocrResult.roiWidth;
                        ocrRet.roiHeight = ocrResult.roiHeight;
                        ocrRet.argb = ocrResult.argb;
                        ocrRet.roiArgb = ocrResult.roiargb;
                        ocrRet.cropRoiWidth = ocrResult.cropRoiWidth;
                        ocrRet.cropRoiHeight = ocrResult.cropRoiHeight;
                        ocrRet.cropRoiArgb = ocrResult.cropRoiArgb;
                        results.add(ocrRet);
                        response.mResult = results;
                        mXMediaCallback.onResponse(response);
                    }
                    countFrame = true;
                }
            }
        } catch (Throwable th) {
            MLog.e(TAG, "handleYuvOcr exp:", th);
            countFrame = true;
        } finally {
            // Clearing the flag in finally lets the next frame in even after an early return or an
            // exception.
            mIsBusy = false;
        }
        // Only frames that delivered a result or threw are counted and timed.
        if (countFrame) {
            mFrameCount++;
            long end_ms = System.currentTimeMillis();
            MLog.i(TAG, "handleYuvOcr took " + (end_ms - start_ms) + "ms"
                    + ", frame index:" + mFrameCount);
        }
    }

    /**
     * Same flow as handleYuvOcr, but returns every text box found, with its confidence and
     * coordinates, as a mode 32 response with cropped images attached.
     */
    private void handleYuvOcrEast(int w, int h) {
        MLog.i(TAG, "handleYuvOcrEast.w=" + w + ",h=" + h);
        long start_ms = System.currentTimeMillis();
        // only frames that reached the end of recognition or failed with an exception are counted
        boolean countFrame = false;
        try {
            if (mNativeInstance == 0) {
                MLog.w(TAG, "xnn not init. skip");
                return;
            }

            int realW = w;
            int realH = h;
            int x = 0;
            int y = 0;
            if (mRotation == 90 || mRotation == 270) {
                // w h reversed.
                realW = h;
                realH = w;
            }
            int fullH = realH;

            // Entries 2 and 3 scale the side lengths directly: ROI (0.25,0.25,0.5,0.5) on a
            // 1280x720 frame at rotation 0 gives x=320, y=180, realW=640, realH=360.
            if (mROI != null) {
                MLog.i(TAG, "handleYuvOcrEast with roi:(" + mROI[0] + "," + mROI[1] + "," + mROI[2] + "," + mROI[3] + ")");
                x = (int) (realW * mROI[0]);
                y = (int) (realH * mROI[1]);
                realW = (int) (realW * mROI[2]);
                realH = (int) (realH * mROI[3]);
            }

            if (!mIsRunning) {
                MLog.i(TAG, "handleYuvOcrEast not running, return.");
                return;
            }


            int angle = 360 - mRotation;
            if (360 == angle) {
                angle = 0;
            }
            int[] rect;
            if (mRotation == 0) {
                rect = new int[] {x, y, realW, realH};

            } else if (mRotation == 90) {
                rect = new int[] {y, x, realH, realW};

            } else if (mRotation == 180) {
                rect = new int[] {x, fullH - realH - y, realW, realH};

            } else if (mRotation == 270) {
                rect = new int[] {fullH - realH - y, x, realH, realW};

            } else {
                MLog.e(TAG, "handleYuvOcrEast is not supported.");
                return;
            }
            OcrEastResult[] ocrEastResults = mOcrWrapper.recognizeEast(mYuvBuffer, w, h, rect, angle, realW, realH);

            if (ocrEastResults == null) {
                MLog.i(TAG, "handleYuvOcrEast.ocrRecognize return null..");
            } else {

                // An empty array is only logged and not counted as a frame.
                if (ocrEastResults.length == 0) {
                    MLog.i(TAG, "handleYuvOcrEast.ocrRecognize result is empty");
                } else {
                    if (!mIsRunning) {
                        MLog.i(TAG, "handleYuvOcrEast not running, return.");
                        return;
                    }
                    if (mReport != null) {
                        mReport.setTotalCost(System.currentTimeMillis() - start_ms);
                        mReport.setResult(0);
                        mReport.setRegResult("");
                    }
                    if (mXMediaCallback != null) {
                        XMediaResponse response = new XMediaResponse();
                        response.mErrInfo = new ErrorInfo(0, "no error");
                        response.mMode = 32;
                        List<XMediaResult> results = new ArrayList<XMediaResult>(1);

                        // Entries with empty text are skipped; mResult stays null unless at least
                        // one entry is kept.
                        for (OcrEastResult ocrEastResult : ocrEastResults) {
                            if (!TextUtils.isEmpty(ocrEastResult.recognizeResult)) {
                                XMediaOcrEastResult xMediaEastResult = new XMediaOcrEastResult();
                                xMediaEastResult.ocrConf = ocrEastResult.recognizeConf;
                                xMediaEastResult.ocrResult = ocrEastResult.recognizeResult;
                                xMediaEastResult.boxCoord = new float[8];
                                // The eight values are four x,y corner pairs, divided by the ROI
                                // size, so a box x of 320 with realW=640 becomes 0.5.
                                for (int i = 0; i < xMediaEastResult.boxCoord.length; i ++) {
                                    if (i % 2 == 0) { // x axis
                                        xMediaEastResult.boxCoord[i] = ocrEastResult.boxCoord[i] / realW;
                                    } else { // y axis
                                        xMediaEastResult.boxCoord[i] = ocrEastResult.boxCoord[i] / realH;
                                    }
                                }
                                MLog.i(TAG, "xMediaEastResult" + xMediaEastResult);
                                results.add(xMediaEastResult);
                                response.mResult = results;
                            } else {
                                MLog.i(TAG, "ocrEastResult.recognizeResult is empty");
                            }
                        }
                        // A response is sent only when some box had text; the full image and an
                        // ROI crop made with the same x, y, realW and realH are added under fixed
                        // keys.
                        if (response.mResult != null) {
                            Bitmap cardImage = ImageUtils.createBitmap(mYuvBuffer, w, h, mRotation);
                            Bitmap labelImage = ImageUtils.crop(cardImage, x, y, realW, realH);
                            response.mExtraData = new HashMap<>();
                            response.mExtraData.put("cardImage", cardImage);
                            response.mExtraData.put("labelImage", labelImage);
                            mXMediaCallback.onResponse(response);
                        }
                    }
                    countFrame = true;
                }
            }
        } catch (Throwable th) {
            MLog.e(TAG, "handleYuvOcrTag exp:", th);
            countFrame = true;
        } finally {
            mIsBusy = false;
        }
        if (countFrame) {
            mFrameCount++;
            long end_ms = System.currentTimeMillis();
            MLog.i(TAG, "handleYuvOcrTag took " + (end_ms - start_ms) + "ms"
                    + ", frame index:" + mFrameCount);
        }
    }

    /**
     * Synchronized so that two threads finding the worker missing cannot both start a new thread.
     */
    private synchronized void initHandler() {
        // A looper that was quit by handleQuit leaves a dead thread, so a new one is started and
        // later messages still run.
        if (mHandler == null || mThread == null || !mThread.isAlive()) {
            mThread = new HandlerThread("XMedia_OCRThread_" + System.currentTimeMillis());
            mThread.start();
            mHandler = new WorkHandler(this, mThread.getLooper());
            MLog.d(TAG, "ocr work thread prepared.");
        }
    }

    private void removeMsg(int msgID) {
        if (mHandler != null && mThread != null && mThread.isAlive() && mHandler.getLooper() != null) {
            MLog.i(TAG, "removeMessages what: " + msgID);
            mHandler.removeMessages(msgID);
        }
    }

    /**
     * Falls back to starting a worker thread, which lets init() or a frame after stop() run again.
     */
    private void sendMsg(Message msg) {
        if (mHandler != null && mThread != null && mThread.isAlive() && mHandler.getLooper() != null) {
            mHandler.sendMessage(msg);
            return;
        }
        initHandler();
        mHandler.sendMessage(msg);
    }

    /**
     * Only stores the settings and queues work; model loading happens later on the worker thread.
     * Call start() before frames will be processed.
     */
    public void init(String bizId, int mode, String modelId, String modelPath, int modelType, String[] extraModels,
                     int[] extraModelTypes, float[] roi, XMediaEngine.XMediaCallback xmediaCallback) {
        MLog.i(TAG, "ocr init, model_path:" + modelPath + ",modelType:" + modelType
                + ",extraModels:" + extraModels + ", extraModelTypes:" + extraModelTypes
                + ",bizId:" + bizId + ", mode=" + mode);

        mMode = mode;
        mModelPath = modelPath;
        mModelType = modelType;
        mExtraModels = extraModels;
        mExtraModelTypes = extraModelTypes;
        mXMediaCallback = xmediaCallback;
        mROI = roi;

        mReport = new OCRReport();
        mReport.setBizId(bizId);
        mReport.setBizType(mode);
        mReport.setModelId(modelId);
        // The receiver is created once and kept across re-inits, always wired to mCallback.
        if (mReceiver == null) {
            mReceiver = new ImageReceiver();
            mReceiver.setCallback(mCallback);
        }

        // Release is queued ahead of setup, so calling init again swaps the native instance
        // without leaking the old one.
        Message msg = Message.obtain();
        msg.what = MSG_UNINIT;
        sendMsg(msg);

        msg = Message.obtain();
        msg.what = MSG_INIT;
        sendMsg(msg);
    }

    /**
     * Frames are dropped until this is called, even after native setup has finished.
     */
    public void start() {
        MLog.i(TAG, "ocr start");
        mIsRunning = true;
    }

    public void stop() {
        // Cleared first so frames now arriving, or handlers already running, stop before
        // delivering results.
        mIsRunning = false;

        if (null != mReceiver) {
            mReceiver.uninit();
        }

        // Pending setup and recognition messages are dropped; uninit then quit run in that order
        // on the worker.
        removeMsg(MSG_INIT);
        removeMsg(MSG_OCR);
        removeMsg(MSG_OCR_EAST);

        Message msg = Message.obtain();
        msg.what = MSG_UNINIT;
        sendMsg(msg);

        msg = Message.obtain();
        msg.what = MSG_QUIT;

        // Sending while holding mLock makes handleQuit's notifyAll wait until this thread is
        // inside wait(), so the wake-up cannot be missed; after 2500 ms stop() returns anyway.
        synchronized (mLock) {
            sendMsg(msg);
            try {
                mLock.wait(2500);
            } catch (InterruptedException e) {
                MLog.e(TAG, "wait exp:", e);
            }
        }
        MLog.i(TAG, "stop end");
    }


    /**
     * Sends the report, ends the worker looper and then wakes stop(); the notify is in finally so
     * stop() is woken even when reporting or quitting throws.
     */
    private void handleQuit() {
        try {
            if (mReport != null) {
                mReport.report();
            }
            mThread.getLooper().quit();
        } catch (Exception e) {
            MLog.e(TAG, "quit exp:", e);
        } finally {
            MLog.i(TAG, "thread quit");
            synchronized (mLock) {
                mLock.notifyAll();
                MLog.i(TAG, "notifyAll");
            }
        }
    }

    /**
     * On an uncaught exception in the worker, the stack is logged and the wrapper and native
     * instance are released.
     */
    private void setExceptionHandler() {
        Thread currentThread = Thread.currentThread();
        currentThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                MLog.e(TAG, "uncaughtException###"
                        + ", thread name:" + t.getName()
                        + ", thread id:" + t.getId()
                        + ",ex:" + e.getMessage());
                StackTraceElement[] temp = e.getStackTrace();
                StringBuilder sBuilder = new StringBuilder();
                for (StackTraceElement stackTraceElement : temp) {
                    sBuilder.append(stackTraceElement.toString());
                    sBuilder.append("\n");
                }
                MLog.e(TAG, "exception stack:\n" + sBuilder);

                if (mNativeInstance != 0) {
                    XNNJNI.release(mNativeInstance);
                }
                if (mOcrWrapper != null) {
                    mOcrWrapper.release();
                }
            }
        });

    }

    /**
     * Returns null until init() has run at least once.
     */
    public ImageReceiver getReceiver() {
        return mReceiver;
    }

}
