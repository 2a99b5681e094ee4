/*
 * Builds one JSON object from the package and rollback config strings in the input Data and passes
 * it to ZCacheMergeConfigHandler. Any non-empty list of merge results goes to the push message
 * callback registered on AscZCacheWorkManager. Its input keys are the same keys that
 * PackageConfigWorker and RollbackConfigWorker use for their output.
 */
package android.alibaba.support.hybird.zcache.worker;

import android.alibaba.support.hybird.zcache.AscZCacheWorkManager;
import android.alibaba.support.hybird.zcache.handler.ZCacheMergeConfigHandler;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class MergeConfigWorker extends AscWorker{

    public static final String TAG = "MergeConfigWorker";

    public MergeConfigWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @WorkerThread
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String packageConfig = null;
        String rollbackConfig = null;
        if (inputData != null) {
            packageConfig = inputData.getString("packageConfig");
            rollbackConfig = inputData.getString("rollbackConfig");
        }

        JSONObject mergeConfig = new JSONObject();

        // A missing, empty or unparsable string just leaves its key out, so the handler can
        // receive an empty object; parse errors are dropped silently.
        try {
            if(!TextUtils.isEmpty(packageConfig)){
                mergeConfig.put("packageConfig", JSON.parse(packageConfig));
            }
        } catch (Exception e) {}

        try {
            if(!TextUtils.isEmpty(rollbackConfig)){
                mergeConfig.put("rollbackConfig", JSON.parse(rollbackConfig));
            }
        } catch (Exception e) {}

        List<String> mergeResults = ZCacheMergeConfigHandler.handler(mergeConfig);

        if(mergeResults != null && mergeResults.size() > 0){
            LogUtil.i(TAG, TextUtils.join(",", mergeResults));
            // With no callback registered, the results are only logged and go no further.
            if(AscZCacheWorkManager.getInstance().getPushMessageCallback() != null){
                AscZCacheWorkManager.getInstance().getPushMessageCallback().onPushMessage(mergeResults);
            }else{
                LogUtil.i(TAG, "AscZCacheWorkManager.getInstance().getPushMessageCallback() is Null");
            }
        }else{
            LogUtil.i(TAG, "MergeConfigResult is empty");
        }


        // Reports success in every case, including empty results and an absent callback, so
        // WorkManager never retries this step.
        return Result.success();
    }

    @NonNull
    @Override
    public String getWorkName() {
        return TAG;
    }

    @Override
    public AscWorkerType getWorkType() {
        return AscWorkerType.NORMAL_ASYNC_WORK;
    }
}
