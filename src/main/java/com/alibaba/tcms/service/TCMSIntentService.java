/*
 * Runs start intents one at a time on one background HandlerThread, on top of
 * WXForegroundBaseService. onCreate starts the thread and binds a ServiceHandler to its looper.
 * onStart and onStartCommand hand each intent to handleStartIntent, which drops it if the subclass
 * check rejects it, the service is destroyed or the thread has quit, and otherwise posts it as a
 * Message. The handler calls onHandleIntent on the worker thread. onDestroy detaches the handler
 * from the service, drops pending messages and quits the looper; nothing here calls stopSelf after
 * an intent.
 */
package com.alibaba.tcms.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.wxlib.util.LooperQuiter;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 参考google IntentService
 */
public abstract class TCMSIntentService extends WXForegroundBaseService {

    private static final String TAG = "TCMS.TCMSIntentService";

    /**
     * Volatile because these are set in onCreate and cleared in onDestroy on the main thread while
     * other threads may read them.
     */
    private volatile InternalHandlerThread thread;
    private volatile ServiceHandler mServiceHandler;
    private volatile Looper mServiceLooper;
    private String mName;
    /**
     * When true, onStartCommand returns START_REDELIVER_INTENT whatever the buyerApp check says.
     */
    private boolean mRedelivery;

    /**
     * Runs on the worker thread, one intent after another in arrival order, never on the main
     * thread.
     */
    protected abstract void onHandleIntent(Intent intent);
    /**
     * Runs on the thread that delivers the intent, before it is queued; returning false drops the
     * intent.
     */
    protected abstract boolean checkTargetIntentIsValid(Intent intent, int startId);

    /**
     * Creates an IntentService
     * @param name Provides a name which is used to create the thread that intents are processed on.
     */
    public TCMSIntentService(String name){
        super();
        mName = name;
    }

    /**
     * Only read by onStartCommand, so a change applies from the next start command on.
     */
    public void setIntentRedelivery(boolean enabled){
        mRedelivery = enabled;
    }

    @Override
    public void onCreate(){
        super.onCreate();

        /**
         * Creates an {@link HandlerThread} whenever the service is created.
         */
        thread = new InternalHandlerThread("IntentService[" + mName + "]");
        thread.start();

        // HandlerThread.getLooper waits until the started thread has prepared its looper, which is
        // why start() must come first.
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper, this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent,int startId){
        if(mServiceHandler != null && intent != null){
            handleStartIntent(intent, startId);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        int result;

        // With intent redelivery enabled the system restarts the service with the pending intent.
        // Otherwise buyer apps are not recreated by the system after being killed, and
        // START_STICKY lets the system restart the service with a null intent.
        if (mRedelivery) {
            result = START_REDELIVER_INTENT;
        } else if (SysUtil.buyerApp()) {
            result = START_NOT_STICKY;
        } else {
            result = START_STICKY;
        }

        // A sticky restart delivers a null intent; the start mode is still returned but nothing is
        // queued.
        if ( intent == null ) return result;

        handleStartIntent(intent, startId);

        return result;
    }

    protected void handleStartIntent(Intent intent, int startId){
        if ( intent == null ) return;

        if ( !checkTargetIntentIsValid(intent, startId) ) {
            if (SysUtil.isDebug()) {
                Log.d(TAG, "Ignore intent---->>>" + intent);
            }
            return;
        }

        if (isDestroyed()) {
            if (SysUtil.isDebug()) {
                Log.d(TAG, "handleStartIntent in a destroyed service---->>>" + intent);
            }
            return;
        }

        //去掉已经调用了destory的服务，那么thread应该为空
        InternalHandlerThread handlerThread = thread;
        // The field is read once into a local; once onDestroy has nulled it this check passes, and
        // the isDestroyed check above rejects the intent instead.
        if (handlerThread != null && handlerThread.hasQuitting()) {
            Log.d(TAG, "HandlerThread has quited and ignore intent: " + intent);
            return;
        }

        // handleMessage reads only obj; startId rides in arg1.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy(){
        // super.onDestroy sets the destroyed flag first, so handleStartIntent and handleMessage
        // reject work from then on.
        super.onDestroy();

        //释放相关资源
        ServiceHandler handler = mServiceHandler;
        mServiceHandler = null;
        // Clearing the back reference makes handleMessage return early for any message still
        // dispatched, and the handler no longer keeps the service reachable.
        handler.mService = null;

        //move all the remaining message to trash
        if (handler != null) {
            // Drops every queued intent that has not started, so none runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }

        Looper looper = mServiceLooper;
        mServiceLooper = null;
        LooperQuiter.quitLooperSafely(looper);

        thread = null;
        mServiceLooper = null;
        mServiceHandler = null;
    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    //为避免线程被synchronized block，这里把quit()和quitSafely()也置为线程安全
    private static class InternalHandlerThread extends HandlerThread {

        /**
         * Guarded by this thread's own lock and set by the first quit or quitSafely;
         * handleStartIntent reads it to stop queueing.
         */
        private boolean hasQuitting = false;

        public InternalHandlerThread(String name) {
            super(name);
        }

        public InternalHandlerThread(String name, int priority) {
            super(name, priority);
        }

        @Override
        public synchronized boolean quit() {
            // Example: quitSafely first finds false and calls super; a later quit finds true and
            // returns true without calling super again.
            boolean preQuit = hasQuitting;
            hasQuitting = true;
            if (SysUtil.isDebug()) {
                Log.d(TAG, "InternalHandlerThread#quit previous: " + preQuit);
            }

            if (!preQuit) {
                return super.quit();
            } else {
                return true;
            }
        }

        @Override
        public synchronized boolean quitSafely() {
            boolean preQuit = hasQuitting;
            hasQuitting = true;
            if (SysUtil.isDebug()) {
                Log.d(TAG, "InternalHandlerThread#quitSafely previous:" + preQuit);
            }

            if (!preQuit) {
                return super.quitSafely();
            } else {
                return true;
            }
        }

        public synchronized boolean hasQuitting() {
            return hasQuitting;
        }
    }

    /**
     * Static, so it holds no hidden outer reference; the service is kept only in mService, which
     * onDestroy clears.
     */
    private final static class ServiceHandler extends Handler{
        private TCMSIntentService mService;

        public ServiceHandler(Looper looper, TCMSIntentService service){
            super(looper);
            mService = service;
        }
        @Override
        public void handleMessage(Message msg){
            // Reads the field once so the null check and the call use the same reference even if
            // onDestroy clears it meanwhile.
            TCMSIntentService service = mService;
            if ( service == null || service.isDestroyed()) {
                return;
            } else {
                service.onHandleIntent((Intent) msg.obj);
            }
        }
    }
}
