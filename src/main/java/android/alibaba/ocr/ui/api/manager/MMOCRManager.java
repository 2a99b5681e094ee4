/*
 * Coordinates scan sessions through a fixed table of 50 task slots shared by one instance from
 * getInstance. Each start call stores an OCRRequest in the first free slot, remembers it as the
 * most recent request, and launches OCRActivity or NewOCRActivity with the slot index as the task
 * id. bindActivityToTaskID records an activity for that id, and notifyCallback passes a result to
 * the request's callback. stopOCR or stopNewOCR close the activity and free both slots. Each
 * finish method casts to its own activity class, so the stop call must match the start call used.
 */
package android.alibaba.ocr.ui.api.manager;

import android.alibaba.ocr.ui.api.activity.NewOCRActivity;
import android.alibaba.ocr.ui.api.activity.OCRActivity;
import android.alibaba.ocr.xmedia.XMediaEngine;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MMOCRManager {
    private static final String TAG = "MMOCRManager";

    /**
     * Values for OCRRequest.bizType; both start helpers that build their own request set the bank
     * card type.
     */
    public static final int BIZ_TYPE_BANK_CARD_RECOGNIZE = 0;
    public static final int BIZ_TYPE_VIN_RECGNOIZE = 1;

    /**
     * Size of both slot tables, so at most 50 tasks can be open at once and valid task ids run
     * from 0 to 49.
     */
    public static final int OCR_MAX_TASK_NUM = 50;

    public static final int RESULT_CODE_OK = 0;
    public static final int RESULT_CODE_MODEL_DOWNLOAD_FAIL = 1;
    public static final int RESULT_CODE_MODEL_UNZIP_FAIL = 2;
    public static final int RESULT_CODE_OPEN_CAMERA_FAIL = 3;
    public static final int RESULT_CODE_USER_CANCEL = 4;
    public static final int RESULT_CODE_USER_MANUALLY_INPUT = 5;//用户手动输入

    private static MMOCRManager mInstance = null;

    /**
     * Task slots indexed by task id, where a null slot is free; slots are claimed under mTaskLock.
     */
    private final OCRRequest[] mTasks;
    private final byte[] mTaskLock = new byte[0];

    /**
     * The activity bound to each task id, parallel to mTasks.
     */
    private final Activity[] mOCRActivitys;
    private final byte[] mActivityLock = new byte[0];

    /**
     * Fallback for getRequest when a task's slot is empty, for example after that task was
     * finished.
     */
    private OCRRequest mRecentRequest = null;//记录最近的request

    /**
     * Creates the shared instance lazily; synchronized so concurrent first calls create only one.
     */
    public synchronized static MMOCRManager getInstance() {
        if (mInstance == null) {
            mInstance = new MMOCRManager();
        }
        return mInstance;
    }

    /**
     * Also creates the resource manager singleton, so it exists before any scan starts.
     */
    public MMOCRManager() {
        mTasks = new OCRRequest[OCR_MAX_TASK_NUM];
        mOCRActivitys = new Activity[OCR_MAX_TASK_NUM];

        MMOCRResourceManager.getInstance();
    }

    public interface MMOCRCallback{
        void onResult(OCRResult ocrResult);
    }


    /**
     * Data for one scan; notifyCallback invokes its callback with the result.
     */
    public static class OCRRequest {

        public int bizType;
        public String bizId;
        public MMOCRCallback callback;
        public String modelId;

        @Override
        public String toString() {
            return "{" +
                    "bizType:" + bizType +
                    ",bizId:" + bizId +
                    ",callback:" + callback +
                    '}';
        }
    }

    /**
     * Result passed to MMOCRCallback: a code, a message, a result string, three bitmaps and the
     * request it answers.
     */
    public static class OCRResult {

        public int code;
        public String errMsg;
        public String ocrResult;
        public Bitmap ocrResultBitmap;
        public Bitmap ocrCropROIBitmap;
        public Bitmap ocrROIBitmap;
        public OCRRequest request;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            String codeStr = "code:" + code;
            sb.append("{");
            sb.append(codeStr);

            String errmsgStr = ",errMsg:" + errMsg;
            sb.append(errmsgStr);

            String ocrResultStr = ",ocrResult:" + ocrResult;
            sb.append(ocrResultStr);

            String resultBitmapStr = ",ocrResultBitmap:" + ocrResultBitmap;
            sb.append(resultBitmapStr);

            String cropROIBitmapStr = ",ocrCropROIBitmap" + ocrCropROIBitmap;
            sb.append(cropROIBitmapStr);

            String ocrROIBitmapStr = ",ocrROIBitmap:" + ocrROIBitmap;
            sb.append(ocrROIBitmapStr);

            String requestStr = ",request:" + request;
            sb.append(requestStr);

            sb.append("}");

            return sb.toString();
        }
    }

    public static class SubmitResult {

        public String submitStr;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            String submitStrHead = "submitStr:" + submitStr;
            sb.append("{");
            sb.append(submitStrHead);

            sb.append("}");

            return sb.toString();
        }
    }


    /**
     * 将Activity与OCR task进行绑定
     */
    public void bindActivityToTaskID(Activity activity, int taskId) {
        StringBuilder builder = new StringBuilder();
        builder.append("bindActivityToTaskID").append(".activity=").append(activity);
        builder.append(",taskID=").append(taskId);

        // Overwrites any activity already bound to that id; an id outside 0..49 throws
        // ArrayIndexOutOfBoundsException.
        synchronized (mActivityLock) {
            mOCRActivitys[taskId] = activity;
        }
    }

    /**
     * 关闭NewOCRActivity
     */
    public void finishNewOCRView(int taskId) {
        StringBuilder builder = new StringBuilder();
        builder.append("finishOCRView").append(".taskId=").append(taskId);

        // Only an activity that is not already finishing is closed; the cast requires the task to
        // have been started with startNewOCR, otherwise a ClassCastException is thrown.
        synchronized (mOCRActivitys) {
            Activity ocrActivity = mOCRActivitys[taskId];
            if (ocrActivity != null && !ocrActivity.isFinishing()) {
                ((NewOCRActivity) ocrActivity).close();
            }
            // Both slots are cleared even when no activity was bound, so the id can be reused by
            // the next start call.
            mOCRActivitys[taskId] = null;
        }

        synchronized (mTasks) {
            mTasks[taskId] = null;
        }

    }

    /**
     * 关闭OCRActivity
     */
    public void finishOCRView(int taskId) {
        StringBuilder builder = new StringBuilder();
        builder.append("finishOCRView").append(".taskId=").append(taskId);

        synchronized (mOCRActivitys) {
            // The cast here requires the task to have been started with startOCR; a NewOCRActivity
            // in this slot throws ClassCastException.
            Activity ocrActivity = mOCRActivitys[taskId];
            if (ocrActivity != null && !ocrActivity.isFinishing()) {
                ((OCRActivity) ocrActivity).close();
            }
            mOCRActivitys[taskId] = null;
        }

        synchronized (mTasks) {
            mTasks[taskId] = null;
        }

    }

    /**
     * 获取taskId对应的request,没有则返回最近的request
     */
    public OCRRequest getRequest(int taskId) {
        // Falls back to the most recent request when the slot is empty: after task 3 is finished,
        // getRequest(3) returns whichever request was started last, which may belong to another
        // task.
        OCRRequest ocrRequest = null;
        synchronized (mTasks) {
            ocrRequest = mTasks[taskId];
        }

        if (ocrRequest == null) {
            ocrRequest = mRecentRequest;
        }
        return ocrRequest;
    }

    /**
     * 回调
     */
    public void notifyCallback(int taskId, OCRResult result) {
        StringBuilder builder = new StringBuilder();
        builder.append("notityCallback").append(".taskId=").append(taskId);
        builder.append(",result=").append(result);

        // Results for a freed slot therefore go to the most recent request's callback; nothing
        // happens when there is no request or the request has no callback.
        OCRRequest request = getRequest(taskId);
        if (request != null) {
            MMOCRCallback callback = request.callback;
            if (callback != null) {
                callback.onResult(result);
            }
        }

    }


    /**
     * 新的activity
     */
    public int startNewOCR(Activity activity, final MMOCRCallback callback, @Nullable Integer abTestType) {

        // Builds a bank card request and hands it to the singleton rather than to this instance,
        // so every task lives in the one shared slot table.
        OCRRequest request = new OCRRequest();
        request.bizType = BIZ_TYPE_BANK_CARD_RECOGNIZE;
        request.callback = callback;

        return getInstance().startNewOCR(activity, request, callback, abTestType);
    }

    public int startOCR(Activity activity, final MMOCRCallback callback) {

        OCRRequest request = new OCRRequest();
        request.bizType = BIZ_TYPE_BANK_CARD_RECOGNIZE;
        request.callback = callback;

        return getInstance().startOCR(activity, request, callback);
    }

    /**
     * 关闭newActivity
     */
    public void stopNewOCR(int taskId, OCRResult ocrResult, SubmitResult submitResult) {
        StringBuilder builder = new StringBuilder();
        builder.append("stopOCR").append(".taskId=").append(taskId);
        builder.append(",ocrResult=").append(ocrResult);
        builder.append(",submitResult=").append(submitResult);

        if ((ocrResult != null ? ocrResult.request : null) == null) {
            getRequest(taskId);
        }

        // Frees the slot and closes the NewOCRActivity; tasks started with startOCR must be closed
        // through stopOCR instead.
        finishNewOCRView(taskId);
    }


    /**
     * 关闭activity
     */
    public void stopOCR(int taskId, OCRResult ocrResult, SubmitResult submitResult) {
        StringBuilder builder = new StringBuilder();
        builder.append("stopOCR").append(".taskId=").append(taskId);
        builder.append(",ocrResult=").append(ocrResult);
        builder.append(",submitResult=").append(submitResult);

        if ((ocrResult != null ? ocrResult.request : null) == null) {
            getRequest(taskId);
        }

        finishOCRView(taskId);

    }

    /**
     * 开始ocr图像采集识别
     * 新的activity
     */
    public int startNewOCR(Activity activity, final OCRRequest request, final MMOCRCallback callback, @Nullable Integer abTestType) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("startOCR").append(".activity=").append(activity).append(", request=").append(request);
        stringBuilder.append(", callback=").append(callback).append(", abTestType=").append(String.valueOf(abTestType));

        // A non-null callback argument replaces the request's own callback; a null one keeps it.
        if (callback != null) {
            request.callback = callback;
        }
        int taskId = -1;
        // Claims the lowest free slot under the lock: with tasks 0 and 2 open and task 1 freed,
        // the new task gets id 1.
        synchronized (mTaskLock) {
            for (int i = 0; i < OCR_MAX_TASK_NUM; i++) {
                if (mTasks[i] == null) {
                    mTasks[i] = request;
                    taskId = i;
                    break;
                }
            }
        }
        // When all 50 slots are taken, the start fails with a RuntimeException and no activity is
        // launched.
        if (taskId < 0) {
            Log.e(TAG, "ocr tasks beyond" + OCR_MAX_TASK_NUM);
            throw new RuntimeException("ocr tasks beyond " + OCR_MAX_TASK_NUM);
        }

        // Set only after a slot is claimed, so a failed start leaves the previous fallback in
        // place.
        mRecentRequest = request;

        Intent intent = new Intent(activity, NewOCRActivity.class);
        // The task id travels to the launched activity in this extra. The nullable Integer is
        // stored as a Serializable extra, so a null A/B type is passed on as-is rather than
        // unboxed.
        intent.putExtra("extra_task_id", taskId);
        intent.putExtra("extra_ab_test_type", abTestType);

        activity.startActivity(intent);
        return taskId;
    }

    /**
     * 开始ocr图像采集识别
     */
    public int startOCR(Activity activity, final OCRRequest request, final MMOCRCallback callback) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("startOCR").append(".activity=").append(activity).append(", request=").append(request);
        stringBuilder.append(", callback=").append(callback);

        if (callback != null) {
            request.callback = callback;
        }
        int taskId = -1;
        synchronized (mTaskLock) {
            for (int i = 0; i < OCR_MAX_TASK_NUM; i++) {
                if (mTasks[i] == null) {
                    mTasks[i] = request;
                    taskId = i;
                    break;
                }
            }
        }
        if (taskId < 0) {
            Log.e(TAG, "ocr tasks beyond" + OCR_MAX_TASK_NUM);
            throw new RuntimeException("ocr tasks beyond " + OCR_MAX_TASK_NUM);
        }

        mRecentRequest = request;

        // Same flow as startNewOCR, but it launches OCRActivity and sends no A/B type.
        Intent intent = new Intent(activity, OCRActivity.class);
        intent.putExtra("extra_task_id", taskId);

        activity.startActivity(intent);
        return taskId;
    }


    /**
     * 是否支持OCR;
     */
    public boolean supportOCR(int bizCategory) {
        // Delegates to the XMediaEngine check.
        return XMediaEngine.getInstance().supportOCR();
    }


    /**
     * 去掉result中的空白字符
     */
    public static String replaceBlank(String str) {
        // Null input gives an empty string.
        String dest = "";
        if (str != null) {
            // \s* matches every run of whitespace, including tabs and line breaks, so " 6222
            // 0212\n" becomes "62220212"; the empty matches it also finds remove nothing.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


}
