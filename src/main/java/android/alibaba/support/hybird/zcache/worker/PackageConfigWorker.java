/*
 * Hands the zcacheConfig string from its input Data to ZCachePackageConfigHandler and returns the
 * handler's answer under packageConfig, the key MergeConfigWorker reads.
 */
package android.alibaba.support.hybird.zcache.worker;

import android.alibaba.support.hybird.zcache.handler.ZCachePackageConfigHandler;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.Data;
import androidx.work.WorkerParameters;

public class PackageConfigWorker extends AscWorker {

    public static final String TAG = "PackageConfigWorker";

    public PackageConfigWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @WorkerThread
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String cacheConfigString = null;

        if (inputData != null) {
            cacheConfigString = inputData.getString("zcacheConfig");
        }

        // Missing or empty input fails the work, so nothing is produced under packageConfig.
        if (TextUtils.isEmpty(cacheConfigString)) {
            return Result.failure();
        }

        LogUtil.i(TAG, "startHandler ZCache Config");
        // The handler call runs synchronously on the network queue that getWorkType selects.
        String result = ZCachePackageConfigHandler.handler(cacheConfigString);
        if (!TextUtils.isEmpty(result)) {
            LogUtil.i(TAG, "PackageConfig is:" + result);
        } else {
            LogUtil.i(TAG, "PackageConfig is empty");
        }

        // An empty or null handler result still counts as success; the key is then stored with
        // that value, which MergeConfigWorker skips because it is empty.
        return Result.success(new Data.Builder().putString("packageConfig",result).build());
    }

    @NonNull
    @Override
    public String getWorkName() {
        return TAG;
    }

    @Override
    public AscWorkerType getWorkType() {
        return AscWorkerType.NETWORK_WORK;
    }
}
