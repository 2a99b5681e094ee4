/*
 * Resolves the ZCache config string from the zcacheOrangeConfig input, or else from
 * AscZCacheConfigControl, and runs it through ZCacheConfigHandler on the network queue. The
 * processed text is output under zcacheConfig, the key that PackageConfigWorker and
 * RollbackConfigWorker read.
 */
package android.alibaba.support.hybird.zcache.worker;

import android.alibaba.support.hybird.zcache.AscZCacheConfigControl;
import android.alibaba.support.hybird.zcache.handler.ZCacheConfigHandler;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.Data;
import androidx.work.WorkerParameters;

public class ZCacheConfigWorker extends AscWorker {

    public static final String TAG = "ZCacheConfigWorker";

    public ZCacheConfigWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @WorkerThread
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String cacheOrangeConfigString = null;
        // Input that is absent or empty falls back to the config held by AscZCacheConfigControl,
        // so the worker can also run without input data.
        if (inputData == null ||
                TextUtils.isEmpty(
                        inputData.getString("zcacheOrangeConfig"))) {
            cacheOrangeConfigString = AscZCacheConfigControl.getInstance().getConfig();
        } else {
            cacheOrangeConfigString = inputData.getString("zcacheOrangeConfig");
        }

        // Fails when neither source yields a config string.
        if (TextUtils.isEmpty(cacheOrangeConfigString)) {
            return Result.failure();
        }

        LogUtil.i(TAG, "startHandler ZCache Orange Config");
        LogUtil.i(TAG, cacheOrangeConfigString);

        String result = ZCacheConfigHandler.handler(cacheOrangeConfigString);
        // Unlike the package and rollback workers, an empty handler result fails the work, so no
        // empty zcacheConfig value is ever passed on.
        if (TextUtils.isEmpty(result)) {
            LogUtil.i(TAG, "endHandler Result is Empty");
            return Result.failure();
        } else {
            LogUtil.i(TAG, "endHandler Result is:" + result);
            Data data = new Data.Builder().putString("zcacheConfig",result).build();
            return Result.success(data);
        }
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
