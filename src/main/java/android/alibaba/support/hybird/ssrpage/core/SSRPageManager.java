/*
 * Sets up snapshot-based SSR page support once per process and offers entry points to preload page
 * configurations and to start early prefetches. init adds two network interceptors and initialises
 * the index manager, the snapshot manager and the config sources. It also ties language, country
 * and rate change events to a background job that resets downloads, wipes stored snapshots and
 * asks the index manager to refresh. preload makes sure init has finished before it parses the
 * caller's JSON, while preRender hands straight over to the early prefetch manager.
 */
package android.alibaba.support.hybird.ssrpage.core;

import android.alibaba.support.hybird.ssrpage.base.SSRPageIndexType;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.core.interceptor.SSRPageInterceptor;
import android.alibaba.support.hybird.ssrpage.core.prefetch.SSRPageEarlyManager;
import android.alibaba.support.hybird.ssrpage.servertime.NetworkServerTimeInterceptor;
import android.alibaba.support.hybird.ssrpage.servertime.ServerTimeUtil;
import android.alibaba.support.hybird.uc.UCWebViewControl;
import android.alibaba.support.util.LogUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.android.intl.hybrid.mtop.MTopRunTimeEnv;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.i18n.base.LanguageChangedListener;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.concurrent.atomic.AtomicBoolean;

public class SSRPageManager {
    private static final String TAG = "SSRPageManager";
    /**
     * Lazily created by getInstance with double-checked locking on the class object.
     */
    private static SSRPageManager mInstance;
    /**
     * Static and set at the very start of init, so it reads true while another thread is still
     * inside the setup, not only after the setup is done.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);

    public static SSRPageManager getInstance() {
        if (mInstance == null) {
            synchronized (SSRPageManager.class) {
                if (mInstance == null) {
                    mInstance = new SSRPageManager();
                }
            }
        }
        return mInstance;
    }

    private SSRPageManager() {
    }

    /**
     * compareAndSet lets exactly one caller run the setup. A concurrent call waits on the lock
     * until the first caller has finished it; later calls return at once.
     */
    public synchronized void init() {
        // init once
        if (isInit.compareAndSet(false, true)) {
            //SSRPage support server time
            InterceptorManager.addInterceptor(new NetworkServerTimeInterceptor(MTopRunTimeEnv.getHost()));
            // Both interceptors go into the global network interceptor chain, so they see requests
            // from the whole app, not just SSR pages.
            InterceptorManager.addInterceptor(new SSRPageInterceptor());

            //SSRPage index manager
            SSRPageIndexManager.getInstance().init();
            // The snapshot cache must be set up here; until it is, every snapshot read, write and
            // clear in SSRPageSnapshotManager quietly does nothing.
            SSRPageSnapshotManager.getInstance().init();
            // The built-in config is loaded only when the runtime context reports the Accio app;
            // the Orange config below is loaded in every case.
            if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
                BuildInApiSSRPageConfig.getInstance().init();
            }
            OrangeSSRPageConfig.getInstance().init();

            // If no language service is available, language changes are simply not tracked and the
            // stored snapshots stay as they are.
            LanguageInterface languageInterface = LanguageInterface.getInstance();
            if (languageInterface != null) {
                languageInterface.registerListener(new LanguageChangedListener() {
                    @Override
                    public void onLanguageChanged(String s) {
                        SSRPageLogUtil.d(TAG, "onLanguageChanged");
                        SSRPageLogUtil.d(TAG, "clear snapshot and restart to download new snapshot");
                        // The reset work is moved off the callback thread onto the default async
                        // queue. Downloads are reset first, then all snapshots are wiped, then the
                        // index is updated with "onLanguageChanged" as the reason so that, as the
                        // log says, fresh snapshots are downloaded.
                        Async.on(() -> {
                            SSRPageDownloadManager.getInstance().reset();
                            //clear
                            SSRPageSnapshotManager.getInstance().clear();
                            // update SSRPageIndexManager
                            SSRPageIndexManager.getInstance().update(
                                    null,
                                    SSRPageIndexType.orange,
                                    false,
                                    "onLanguageChanged");
                            return null;
                        }).fire(Queues.obtainDefaultQueue());
                    }
                });
            }
            // A local broadcast receiver only gets intents sent through the same
            // LocalBroadcastManager inside this app process.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("country_code_changed");
            intentFilter.addAction("rate_code_changed");
            localBroadcastManager.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The action is checked again even though the filter already limits it to
                    // these two actions. The action string is then reused as the log text and as
                    // the reason passed to the index update.
                    if ("country_code_changed".equals(action) || "rate_code_changed".equals(action)) {
                        LogUtil.d(TAG, action);
                        LogUtil.d(TAG, "clear snapshot and restart to download new snapshot");
                        // This runs the same reset, clear and index update sequence as the
                        // language listener, on the default queue.
                        Async.on(() -> {
                            SSRPageDownloadManager.getInstance().reset();
                            //clear
                            SSRPageSnapshotManager.getInstance().clear();
                            SSRPageIndexManager.getInstance().update(
                                    null,
                                    SSRPageIndexType.orange,
                                    false,
                                    action);

                            return null;
                        }).fire(Queues.obtainDefaultQueue());
                    }
                }
            }, intentFilter);
        }
    }

    /**
     * jsonString and sceneName go to OpenApiSSRPageConfig unchanged. Nothing is done if the
     * snapshot feature is switched off in UCWebViewControl at the moment the runnable runs.
     */
    public void preload(final String jsonString, final String sceneName) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (UCWebViewControl.getInstance().isDisableSSRPageSnapshot()) {
                    SSRPageLogUtil.d(TAG, "SSRPage Snapshot is disabled");
                    return;
                }
                OpenApiSSRPageConfig.newInstance(jsonString, sceneName).init();
            }
        };
        // When the flag is already set, init() is still called on purpose. Because init is
        // synchronized, a caller arriving while another thread is still in the setup blocks until
        // that setup has finished, and only then parses the config on the calling thread.
        if (isInit.get()) {
            init();
            runnable.run();
        } else {
            // Before the first init, both the setup and the config parsing run on the default
            // async queue, so the caller returns at once.
            Async.on(() -> {
                SSRPageManager.getInstance().init();
                runnable.run();
                return null;
            }).fire(Queues.obtainDefaultQueue());
        }
    }

    /**
     * The call is passed on unchanged; timeOut is read only by SSRPageEarlyManager.
     */
    public void preRender(String offerId, long timeOut, String sceneName) {
        SSRPageEarlyManager.getInstance().startEarlySSRPagePrefetch(offerId, timeOut, sceneName);
    }

    /**
     * Posts a fixed open-API config under the scene name "test" to the main thread. It runs five
     * seconds later and goes through the same OpenApiSSRPageConfig path as preload.
     */
    private void testOpenApi() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OpenApiSSRPageConfig.newInstance("[{\"urlMatch\":{\"components\":{\"host\":[\"sale-a.market.example\"],\"path\":[\"/p/rank/detail.html\"],\"query\":[\"path=/p/rank/detail.html\"]}},\"targetUrl\":\"https://sale-a.market.example/p/rank/detail.html?wx_navbar_transparent=true&path=/p/rank/detail.html&prefetchKey=marchexpo&cardType=101002669&cardId=10001411492&topOfferIds=1600789868707&templateBusinessCode=&splitCardType=&rankMaterialType=&filterId=f\"},{\"urlMatch\":{\"components\":{\"host\":[\"sale-b.market.example\"],\"path\":[\"/p/rank/detail.html\"],\"query\":[\"path=/p/rank/detail.html\"]}},\"targetUrl\":\"https://sale-b.market.example/p/rank/detail.html?wx_navbar_transparent=true&path=/p/rank/detail.html&prefetchKey=marchexpo&cardType=101002669&cardId=10001411492&topOfferIds=1600789868707&templateBusinessCode=&splitCardType=&rankMaterialType=&filterId=f\"},{\"urlMatch\":{\"components\":{\"host\":[\"sale-c.market.example\"],\"path\":[\"/p/rank/detail.html\"],\"query\":[\"path=/p/rank/detail.html\"]}},\"targetUrl\":\"https://sale-c.market.example/p/rank/detail.html?wx_navbar_transparent=true&path=/p/rank/detail.html&prefetchKey=marchexpo&cardType=101002669&cardId=10001411492&topOfferIds=1600789868707&templateBusinessCode=&splitCardType=&rankMaterialType=&filterId=f\"},{\"urlMatch\":{\"components\":{\"host\":[\"sale-d.market.example\"],\"path\":[\"/p/rank/detail.html\"],\"query\":[\"path=/p/rank/detail.html\"]}},\"targetUrl\":\"https://sale-d.market.example/p/rank/detail.html?wx_navbar_transparent=true&path=/p/rank/detail.html&prefetchKey=marchexpo&cardType=101002669&cardId=10001411492&topOfferIds=1600789868707&templateBusinessCode=&splitCardType=&rankMaterialType=&filterId=f\"}]"
                        , "test").init();
            }
        }, 5 * 1000l);
    }

    /**
     * Logs the calibrated server time every second. Each run posts the next one, so once started
     * the loop never stops.
     */
    private void testServerTime() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SSRPageLogUtil.d(TAG, String.valueOf(ServerTimeUtil.calibrateLastRequestServerTime()));
                testServerTime();
            }
        }, 1000l);
    }
}
