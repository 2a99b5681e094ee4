/*
 * Keeps ZCache configuration refreshed by scheduling WorkManager jobs. init registers a push
 * service with ZCache and subscribes to config-control updates, and every update calls startWork
 * with a ten-second delay. startWork enqueues one uniquely named chain: the config step, then the
 * package and rollback steps in parallel, then the merge. It also attaches a main-thread observer
 * that schedules the same chain again five minutes after the merge step ends. The chain therefore
 * keeps repeating as long as init has set up the push service, and each new startWork replaces
 * whatever chain of that name is still pending.
 */
package android.alibaba.support.hybird.zcache;

import android.alibaba.support.hybird.zcache.worker.MergeConfigWorker;
import android.alibaba.support.hybird.zcache.worker.PackageConfigWorker;
import android.alibaba.support.hybird.zcache.worker.PeriodicZCacheWorker;
import android.alibaba.support.hybird.zcache.worker.RollbackConfigWorker;
import android.alibaba.support.hybird.zcache.worker.ZCacheConfigWorker;
import android.alibaba.support.util.LogUtil;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OverwritingInputMerger;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.zcache.PushMessageCallback;
import com.taobao.zcache.ZCache;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AscZCacheWorkManager implements AscZCacheConfigListener {


    public static final String ONE_TIME_WORK_CHAIN_NAME = "zcacheWorkChainForOneTime";
    private static AscZCacheWorkManager mInstance;
    private static final String TAG = "AscZCacheWorkManager";

    public static final String PERIODIC_WORK_REQUEST = "periodicZCacheWork";

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops a
     * thread that waited for the lock from building another instance.
     */
    public static AscZCacheWorkManager getInstance() {
        if (mInstance == null) {
            synchronized (AscZCacheWorkManager.class) {
                if (mInstance == null) {
                    mInstance = new AscZCacheWorkManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Created in init; until then it is null, getPushMessageCallback returns null and the observer
     * will not repeat the chain.
     */
    private AscZCachePushServicesImpl mZCachePushServicesImpl;
    /**
     * Supplied from outside through the setter and only handed back by the getter here; null until
     * set.
     */
    private IZCacheConfigStore mZCacheConfigStoreImpl;

    /**
     * Enqueues a five-minute periodic job after a three-minute initial delay; with KEEP, if work
     * under this name already exists the existing schedule stays and this request is dropped.
     */
    private void startPeriodicWork() {

        PeriodicWorkRequest periodicZCacheWork = new PeriodicWorkRequest
                .Builder(PeriodicZCacheWorker.class, 5, TimeUnit.MINUTES)
                .setInitialDelay(3, TimeUnit.MINUTES)
                .build();
        WorkManager.getInstance(SourcingBase.getInstance().getApplicationContext())
                .enqueueUniquePeriodicWork(PERIODIC_WORK_REQUEST, ExistingPeriodicWorkPolicy.KEEP, periodicZCacheWork);
    }

    public PushMessageCallback getPushMessageCallback() {
        if (mZCachePushServicesImpl != null) {
            return mZCachePushServicesImpl.getPushMessageCallback();
        }
        return null;
    }

    /**
     * The listener is set before the config control is initialised, so any update the control
     * reports from then on, including during its own init, reaches onZCacheConfigUpdate.
     */
    public void init() {
        mZCachePushServicesImpl = new AscZCachePushServicesImpl();
        ZCache.registerPushService(mZCachePushServicesImpl);
        AscZCacheConfigControl.getInstance().setZCacheConfigListener(this);
        AscZCacheConfigControl.getInstance().init();
    }


    /**
     * Enqueues the refresh chain: config step, then the package and rollback steps in parallel,
     * then the merge. With empty JSON the config step reads the current config when it runs;
     * without one, nothing is scheduled. delay is in seconds and applies only to the
     * first step.
     */
    public void startWork(String zCacheConfigJson, long delay) {
        // Example: startWork("", 0) with no stored config returns here and schedules nothing; with
        // a stored config it goes on and passes the empty string along for the config step to
        // resolve.
        if (TextUtils.isEmpty(zCacheConfigJson) && TextUtils.isEmpty(AscZCacheConfigControl.getInstance().getConfig())) {
            return;
        }

        //constraints
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        //1st
        OneTimeWorkRequest.Builder request1_builder = new OneTimeWorkRequest.Builder(ZCacheConfigWorker.class)
                .addTag("ZCacheConfigWorker")
                .setConstraints(constraints)
                .setInputData(
                        new Data.Builder()
                                .putString("zcacheOrangeConfig", zCacheConfigJson)
                                .build()
                );

        // A delay of 0 or less lets the first step run as soon as the network constraint holds; 10
        // from a config update or 300 from the observer becomes a 10- or 300-second wait.
        if (delay > 0) {
            request1_builder.setInitialDelay(delay, TimeUnit.SECONDS);
        }

        OneTimeWorkRequest requestOne = request1_builder.build();


        //2nd a
        OneTimeWorkRequest requestTwoA = new OneTimeWorkRequest.Builder(PackageConfigWorker.class)
                .addTag("PackageConfigWorker")
                .setConstraints(constraints)
                .build();
        //2nd b
        OneTimeWorkRequest requestTwoB = new OneTimeWorkRequest.Builder(RollbackConfigWorker.class)
                .addTag("RollbackConfigWorker")
                .setConstraints(constraints)
                .build();
        //3rd
        OneTimeWorkRequest requestThree = new OneTimeWorkRequest.Builder(MergeConfigWorker.class)
                .addTag("MergeConfigWorker")
                .setInputMerger(OverwritingInputMerger.class)
                .build();

        // REPLACE cancels any unfinished chain under the same name, including a pending
        // five-minute repeat, so only the newest request runs. The merge step has no network
        // constraint, and OverwritingInputMerger folds the outputs of the two parallel steps into
        // its single input, where a key written by both keeps only one value.
        WorkManager.getInstance(SourcingBase.getInstance().getApplicationContext())
                .beginUniqueWork(ONE_TIME_WORK_CHAIN_NAME, ExistingWorkPolicy.REPLACE, requestOne)
                .then(Arrays.asList(requestTwoA, requestTwoB))
                .then(requestThree)
                .enqueue();


        // Posted to the main looper because LiveData.observe must be called on the main thread,
        // and callers of startWork need not be on it.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                LiveData<List<WorkInfo>> liveData = WorkManager.getInstance(SourcingBase.getInstance().getApplicationContext())
                        .getWorkInfosForUniqueWorkLiveData(ONE_TIME_WORK_CHAIN_NAME);
                if (liveData != null) {
                    // Drops this owner's earlier observers first, so repeated startWork calls do
                    // not stack observers that would each reschedule the chain.
                    liveData.removeObservers(ProcessLifecycleOwner.get());
                    liveData.observe(
                            ProcessLifecycleOwner.get(),
                            new CacheWorkInfoObserver(liveData)
                    );
                } else {
                    LogUtil.i(TAG, "liveData is null");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        });
    }

    /**
     * Runs the chain now with empty JSON, so the config step uses whatever config is currently
     * stored; nothing runs if none is stored.
     */
    public void startWorkByPeriodicWorker() {
        startWork("", 0);
    }


    /**
     * Watches the unique chain's work list and reschedules the chain once the merge step has
     * finished, whatever its outcome.
     */
    public static class CacheWorkInfoObserver implements Observer<List<WorkInfo>> {

        /**
         * Held weakly so the observer does not keep the LiveData alive; getLiveData returns null
         * once it has been collected.
         */
        private WeakReference<LiveData<List<WorkInfo>>> liveDataWeakReference = null;

        public CacheWorkInfoObserver(LiveData<List<WorkInfo>> liveData) {
            this.liveDataWeakReference = new WeakReference<>(liveData);
        }

        public LiveData<List<WorkInfo>> getLiveData() {
            return liveDataWeakReference != null ? liveDataWeakReference.get() : null;
        }

        @Override
        public void onChanged(List<WorkInfo> workInfo) {
            try {
                WorkInfo targetWorkInfo = null;
                // The merge step is found by its tag; if the list holds no such entry, nothing is
                // rescheduled.
                for (WorkInfo w : workInfo) {
                    if (w.getTags() != null && w.getTags().contains("MergeConfigWorker")) {
                        targetWorkInfo = w;
                        break;
                    }
                }

                if (targetWorkInfo != null) {

                    WorkInfo.State state = targetWorkInfo.getState();

                    // Only terminal states count, so ENQUEUED, BLOCKED or RUNNING updates are
                    // ignored and the observer stays attached.
                    if (state.equals(WorkInfo.State.CANCELLED) ||
                            state.equals(WorkInfo.State.FAILED) ||
                            state.equals(WorkInfo.State.SUCCEEDED)) {

                        LogUtil.i(TAG, targetWorkInfo.getState().name());

                        //remove observers
                        if (getLiveData() != null) {
                            LogUtil.i(TAG, "removeObservers in old liveData");
                            // Observers are removed before rescheduling, because startWork
                            // registers a fresh observer of its own.
                            getLiveData().removeObservers(ProcessLifecycleOwner.get());
                        }

                        //将重复任务的msg发送放在这里
                        if (AscZCacheWorkManager.getInstance().getPushMessageCallback() != null) {
                            LogUtil.i(TAG, "repeat zcacheWorkChainForOneTime after 5 minutes");
                            // The 300 seconds becomes the initial delay of the config step, and
                            // the empty JSON makes that step fall back to the stored config.
                            AscZCacheWorkManager.getInstance().startWork("", 5 * 60);
                        } else {
                            LogUtil.i(TAG, "repeat zcacheWorkChainForOneTime failed because ZCache PushMessageCallback is null");
                        }
                    }
                } else {
                    LogUtil.i(TAG, "targetWorkInfo of MergeConfigWorker is null");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }

        }
    }

    public IZCacheConfigStore getZCacheConfigStoreImpl() {
        return mZCacheConfigStoreImpl;
    }

    /**
     * Each config update restarts the chain with a ten-second delay, replacing any pending run.
     */
    @Override
    public void onZCacheConfigUpdate(String config) {
        startWork(config, 10);
    }

    public void setZCacheConfigStoreImpl(IZCacheConfigStore impl) {
        this.mZCacheConfigStoreImpl = impl;
    }
}
