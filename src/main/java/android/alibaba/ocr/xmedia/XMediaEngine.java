package android.alibaba.ocr.xmedia;

import android.alibaba.ocr.xmedia.algorithm.OcrAlgorithm;
import android.alibaba.ocr.xmedia.log.MLog;
import android.alibaba.ocr.xmedia.params.ErrorInfo;
import android.alibaba.ocr.xmedia.params.XMediaMode;
import android.alibaba.ocr.xmedia.params.XMediaResponse;
import android.alibaba.ocr.xmedia.receiver.ImageReceiver;

import java.util.HashMap;
import java.util.Map;

import xnn.XNNJNI;

/**
 * Entry of the media recognition: init names the models, startRunning starts recognition in a
 * mode (text, or text boxes) on the frames that come through {@link #getImageReceiver()}.
 */
public class XMediaEngine {

    private static final String TAG = "XMediaEngine";

    /**
     * Answers of a running recognition.
     */
    public interface XMediaCallback {

        void onResponse(XMediaResponse response);

        /**
         * Tracking answers; true when the callback took it.
         */
        boolean onTrack(XMediaResponse response);
    }

    private static XMediaEngine sInstance;

    private String mBizId;
    private Map<String, Object> mConfig = new HashMap<>();
    private OcrAlgorithm mOcrAlgorithm;

    public static synchronized XMediaEngine getInstance() {
        if (sInstance == null) {
            sInstance = new XMediaEngine();
        }
        return sInstance;
    }

    /**
     * Whether text recognition can run here: its native runtime must be loaded.
     */
    public boolean supportOCR() {
        return XNNJNI.b;
    }

    /**
     * Keeps the models for the next start: "model_path", "model_type", "extraModels",
     * "extraModelTypes" and "model_id".
     */
    public synchronized void init(String bizId, Map<String, Object> config) {
        mBizId = bizId;
        mConfig = config != null ? new HashMap<>(config) : new HashMap<String, Object>();
    }

    /**
     * Starts recognition in the mode, over the region "roi" of extra ({left, top, right, bottom}
     * as fractions). Only the text modes are served; another mode is answered with error 1002.
     */
    public synchronized void startRunning(int mode, XMediaCallback callback, Map<String, Object> extra) {
        if ((mode & (XMediaMode.XMediaModeOcr | XMediaMode.XMediaModeOcrEast)) == 0) {
            MLog.e(TAG, "startRunning: mode not supported:" + mode);
            if (callback != null) {
                XMediaResponse response = new XMediaResponse();
                response.mMode = mode;
                response.mErrInfo = new ErrorInfo(1002, "mode not supported.");
                callback.onResponse(response);
            }
            return;
        }
        Object roi = extra != null ? extra.get("roi") : null;
        Object modelType = mConfig.get("model_type");
        if (mOcrAlgorithm == null) {
            mOcrAlgorithm = new OcrAlgorithm();
        }
        mOcrAlgorithm.init(mBizId, mode,
                stringOf(mConfig.get("model_id")),
                stringOf(mConfig.get("model_path")),
                modelType instanceof Integer ? (Integer) modelType : 0,
                mConfig.get("extraModels") instanceof String[] ? (String[]) mConfig.get("extraModels") : null,
                mConfig.get("extraModelTypes") instanceof int[] ? (int[]) mConfig.get("extraModelTypes") : null,
                roi instanceof float[] ? (float[]) roi : null,
                callback);
        mOcrAlgorithm.start();
    }

    /**
     * Stops recognition and frees the models; waits a moment for the work thread to end.
     */
    public synchronized void stopRunning() {
        if (mOcrAlgorithm != null) {
            mOcrAlgorithm.stop();
            mOcrAlgorithm = null;
        }
    }

    /**
     * Where the camera frames go while recognition runs; null otherwise.
     */
    public synchronized ImageReceiver getImageReceiver() {
        return mOcrAlgorithm != null ? mOcrAlgorithm.getReceiver() : null;
    }

    private static String stringOf(Object value) {
        return value != null ? String.valueOf(value) : null;
    }
}
