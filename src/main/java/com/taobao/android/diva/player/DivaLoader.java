/*
 * Loads one GE file into a native BitmapProvider on a background executor and reports the outcome
 * to registered callbacks, with progress posted to the main thread. loadGE starts a task unless a
 * load is already in flight or has succeeded. Each task takes a fresh number from mTaskTag, so a
 * replaced task's onPreExecute, background exits and cancel cleanup can tell it is stale. When the
 * provider reports native init as pending, the loader registers mInitCompleteCallback; when it
 * fires, a restart is posted that discards the pending provider and starts a new task. destroy
 * cancels any task, releases the provider and the progress bitmap, and returns the status to
 * STATUS_RESET.
 */
package com.taobao.android.diva.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.diva.core.BitmapProvider;
import com.taobao.android.diva.player.helper.BackgroundExecutor;

import java.io.File;
import java.util.HashSet;

public class DivaLoader{

    /**
     * mStatus moves from RESET to LOADING, then to SUCCESS or FAIL; cancel, destroy and a restart
     * put it back to RESET.
     */
    public static final int STATUS_RESET = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;

    private static final String TAG = "diva_DivaLoader";

    private String mGEFilePath; // GE 文件路径
    private volatile int mTotalFrameCount;//总帧数
    /**
     * Filled from the provider's min and max only when its load completes successfully; it stays
     * {0, 0} otherwise.
     */
    private float[] mDegreeRange = new float[2]; //[mMinDegree,mMaxDegree]

    private Context mContext;

    private volatile int mTaskTag; //当前线程标识，避免加载竞争

    private BitmapProvider mFrameProvider;//数据提供者

    private Bitmap mProgressBitmap; //UI实时显示进度的 bitmap

    private AsyncTask<Void, Void, Void> mLoadingTask;//加载线程

    private volatile int mStatus = STATUS_RESET;//加载状态

    /**
     * Shared by every loader; all progress delivery and restart checks run through it on the main
     * thread.
     */
    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());//UI线程Handler


    /**
     * A set, so adding the same callback twice registers it once; it is emptied after success or
     * failure is delivered.
     */
    private HashSet<GELoadCallback> mCallbacks = new HashSet<>(2);

    private DivaLoader(Context context,String path){
        // The application context is kept so a loader does not hold on to the caller's activity.
        this.mContext = context.getApplicationContext();
        this.mGEFilePath = path;
    }

    public static DivaLoader newInstance(Context context,String path){
        return new DivaLoader(context,path);
    }

    //GE加载
    public void loadGE(GELoadCallback callback) {
        Log.i(TAG, "[loadGE] path-> " + mGEFilePath + ", status -> " + mStatus+",mFrameProvider -> "+mFrameProvider+", this --> "+this);
        //1: not support or path is null, abort
        if (BitmapProvider.isJniSupport() && !TextUtils.isEmpty(mGEFilePath)) {
            //2 if success, no need to load again
            if (mStatus == STATUS_SUCCESS) {
                Log.i(TAG, "[loadGE] no need to load, this --> "+this);
                if (callback != null) {
                    // The success bitmap lives only inside the finished task, so a repeat call
                    // after success receives null instead of the first frame.
                    callback.onLoadSuccess(null);
                }
                //not success, need to load
            } else {
                if (callback != null) {
                    // Registered before the in-flight check, so a caller arriving during a load is
                    // notified by that same task's onPostExecute.
                    mCallbacks.add(callback);
                }

                // While a load is running, only the callback is added and no second task starts;
                // RESET and FAIL both start a new task.
                if (STATUS_LOADING != mStatus) {
                    mStatus = STATUS_RESET;
                    //              destroy previous provider before create new provider
                    if (mFrameProvider != null) {
                        Log.i(TAG, "[loadGE] Destroy previous provider before create new provider. this--> "+this);
                        mFrameProvider.destroy();
                        mFrameProvider = null;
                    }

                    mLoadingTask = newLoadingTask();
                    mLoadingTask.executeOnExecutor(BackgroundExecutor.getExecutor());
                    Log.i(TAG, "[loadGE] new loading task, task -> ," + mLoadingTask+",this--> "+this);
                    mStatus = STATUS_LOADING;
                }
            }
        } else {
            //不支持的话，赶紧走人
            Log.i(TAG, "loadGE, jniNotSupported or path is null");
            if (callback != null) {
                // Reported at once and not registered, so this callback gets no later events.
                callback.onLoadError();
            }
        }
    }

    //当前待初始化BitmapProvider的实例越多，当初始化完成（成功或失败）的回调越多。
    //当前实例当前状态初始化中，当其他实例初始化完成时，当前实例启动一次必刷的重新加载动作
    private BitmapProvider.NativeDecodeCallback mInitCompleteCallback = new BitmapProvider.NativeDecodeCallback() {
        @Override
        public void onNativeDecodeCompleted() {
            Log.i(TAG, "onInitCompleted, this --> " + String.valueOf(this));

            // The provider may invoke this from any thread, so the restart work is posted to the
            // main thread.
            reLoadIfPreviousBlocked();
        }
    };

    //当发现由于冲突堵塞时，启动一次 reload 加载
    //post 到UI线程进行冲突检查，启动load
    private void reLoadIfPreviousBlocked(){
        Log.i(TAG,"reLoadIfPreviousBlocked, this --> "+this);
        boolean success = sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"reLoadIfPreviousBlocked in run, this --> " + this);
                //NOT support JNI, no need to load again
                //path is null, no need to load again
                if(!BitmapProvider.isJniSupport() || mGEFilePath == null){
                    return;
                }

                // Restarts only when this loader's own provider is still pending; a provider that
                // finished, failed or was destroyed ignores the notification.
                if(mFrameProvider == null || !mFrameProvider.isNativeInitPending()) {
                    return;
                }

                //正在加载中，则销毁当前正在加载的BitmapProvider 实例，重新new 一个新任务
                mStatus = STATUS_RESET;
                if(mLoadingTask != null){
                    // The new task below takes a new tag, so this cancelled task's onCancelled
                    // skips its cleanup; that is why the provider is destroyed here directly.
                    mLoadingTask.cancel(true);
                    mLoadingTask = null;
                }

                if(mFrameProvider != null){
                    Log.i(TAG,"reLoadIfPreviousBlocked in run, destroy native provider, this--> " + this);
                    mFrameProvider.destroy();
                    mFrameProvider = null;
                }

                mLoadingTask = newLoadingTask();
                mLoadingTask.executeOnExecutor(BackgroundExecutor.getExecutor());
                mStatus = STATUS_LOADING;
            }
        });
        // post returns false when the main looper is exiting; then no task runs and the status
        // falls back to RESET.
        if(!success){
            Log.i(TAG,"post reLoadIfPreviousBlocked fail.");
            mStatus = STATUS_RESET;
        }
    }

    private AsyncTask<Void, Void, Void> newLoadingTask() {
        // Pre-increment: the first task gets tag 1 and the next gets 2, so any task created
        // earlier sees mTaskTag differ from its captured value.
        final int taskTag = ++mTaskTag;

        final String url = mGEFilePath;


        Log.i(TAG,"new asyncTask, remove callback , this --> "+this+"mInitCompleteCallback -> "+mInitCompleteCallback);
        //当前已经初始化native实例了, 要销毁了，不需要接受 callback 回调了
        BitmapProvider.removeNativeDecodeCallback(mInitCompleteCallback);

        final Context context = mContext;

        return new AsyncTask<Void, Void, Void>() {
            private Bitmap mBitmap;
            //标记任务已被取消
            private boolean[] mCancelFlags = new boolean[1];

            @Override
            protected void onPreExecute() {
                Log.i(TAG, "onPreExecute, this --> "+this);

                super.onPreExecute();
                //因为一个时刻只会有一个任务存在，这样判断是没必要的，不过鲁棒
                if (mTaskTag == taskTag) {
                    mStatus = STATUS_LOADING;
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                Log.i(TAG,"doInBackground, this --> "+this);

                //Check if task is canceled
                if (mLoadingTask == null || mLoadingTask.isCancelled()) {
                    return null;
                }

                if (mTaskTag != taskTag) {
                    return null;
                }

                if (isCancelled()) {
                    Log.i(TAG,"task is canceled, this --> "+this);
                    return null;
                }

                if (mTaskTag != taskTag) {
                    Log.i(TAG,"task is canceled, this --> "+this);
                    return null;
                }

                //check file is valid
                File file = new File(url);
                if ( isCancelled() || mTaskTag != taskTag) {
                    Log.i(TAG,"task is canceled, this --> "+this);
                    return null;
                }

                // Files of 100 bytes or fewer are rejected; for a 100-byte file no provider is
                // created, so onPostExecute finds mFrameProvider null and reports failure with
                // STATUS_FAIL.
                if (!file.exists() || file.length() <= 100) {
                    Log.i(TAG, "file is not exists, this --> "+this);
                    //In case for file exists but useless, clear it
                    file.delete();
                    return null;
                }


                // Stored in the field before loading, so destroy or a restart on the main thread
                // can reach and release a provider that is still loading.
                mFrameProvider = new BitmapProvider();

                long startTime = System.currentTimeMillis();

                // Progress frames go through postLoadProgressCallback; on success the degree range
                // is copied from the provider.
                mFrameProvider.loadGE(context, file.getAbsolutePath(), new BitmapProvider.LoadListener() {
                    @Override
                    public void onLoadCompleted(boolean success) {
                        if(success && mFrameProvider != null){
                            mDegreeRange[0] = mFrameProvider.getMinDegree();
                            mDegreeRange[1] = mFrameProvider.getMaxDegree();
                        }
                    }

                    @Override
                    public void onLoadProgress(Bitmap bitmap, int pos) {
                        postLoadProgressCallback(bitmap, pos);
                    }
                });

                if(mFrameProvider != null){
                    Log.i(TAG,"frameProvider is in pending status: "+mFrameProvider.isNativeInitPending()+"this -> "+ this);
                }

                //当前实例处于初始化状态，等当前正在初始化的BitmapProvider实例初始化完成，回调其callback 之后，再重启当前处于等待中的任务
                if (mFrameProvider != null && mFrameProvider.isNativeInitSuccess()) {
                    // getMaxIndex is kept as the total frame count, and the frame at degree 0
                    // becomes the bitmap handed to success callbacks.
                    mTotalFrameCount = mFrameProvider.getMaxIndex();
                    mBitmap = mFrameProvider.getBitmapByDegree(0);

                } else if(mFrameProvider != null && mFrameProvider.isNativeInitPending()){
                    Log.i(TAG,"two many native instance is decoding, wait, this --> " +this+", mInitCompleteCallback --> "+mInitCompleteCallback);
                    // Lets another instance's completion call reLoadIfPreviousBlocked for this
                    // loader.
                    BitmapProvider.addNativeDecodeCallback(mInitCompleteCallback);
                }


                Log.i(TAG, "load use time:" + (System.currentTimeMillis() - startTime)+"ms, this -> " + this);

                // A cancel that arrived during the load releases the provider here, but only for
                // the current tag; a replaced task leaves the newer provider alone.
                if (isCancelled() && mFrameProvider != null) {
                    if(mTaskTag == taskTag){
                        Log.i(TAG, "destroy native instance, this --> "+this+", mInitCompleteCallback -> "+mInitCompleteCallback);
                        mFrameProvider.destroy();
                        BitmapProvider.removeNativeDecodeCallback(mInitCompleteCallback);
                        Log.i(TAG, "remove callback , this --> "+this);
                        mFrameProvider = null;
                        mStatus = STATUS_RESET;
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.i(TAG,"onPostExecute, this --> " + this);
                if (mTaskTag != taskTag) {
                    Log.i(TAG,"onPostExecute, taskTag is different, no need to process");
                }

                // With no task recorded, destroyNative destroys the provider directly, and a
                // restart has no task to cancel.
                mLoadingTask = null;

                //如果处于等待中，直接return，等native初始化完成，走回调接口
                if(mFrameProvider != null && mFrameProvider.isNativeInitPending()){
                    Log.i(TAG,"onPostExecute, pending , this --> "+this);
                    mStatus = STATUS_LOADING;
                    return;
                }

                // Every registered callback gets the degree-0 frame, then the set is emptied so
                // later loadGE calls register afresh.
                if (mFrameProvider != null && mFrameProvider.getStatus() == BitmapProvider.Status.STATUS_LOAD_SUCCESS) {
                    Log.i(TAG,"onPostExecute, success ,taskTag -> "+taskTag+", this --> " + this);
                    mStatus = STATUS_SUCCESS;
                    for (GELoadCallback callback : mCallbacks) {
                        callback.onLoadSuccess(mBitmap);
                    }
                    mCallbacks.clear();
                } else {
                    // Reached when no provider was created (missing or too-short file) or its
                    // status is not load success.
                    Log.i(TAG,"onPostExecute, fail , this --> " + this);
                    mStatus = STATUS_FAIL;
                    for (GELoadCallback callback : mCallbacks) {
                        callback.onLoadError();
                    }
                    mCallbacks.clear();
                }
            }

            @Override
            protected void onCancelled() {
                Log.i(TAG,"onCancelled, this --> " + this);
                super.onCancelled();
                Log.i(TAG, "onCancelled for url: " + url + ", this-> " + this);
                mCancelFlags[0] = true;
                // Only the current task resets shared state; a task already replaced by a restart
                // must not destroy the newer provider.
                if (mTaskTag == taskTag) {
                    mLoadingTask = null;
                    if (mFrameProvider != null) {
                        mFrameProvider.destroy();
                        mFrameProvider = null;
                    }
                    BitmapProvider.removeNativeDecodeCallback(mInitCompleteCallback);
                    mStatus = STATUS_RESET;
                }
            }
        };
    }

    /**
     * 0 until a load succeeds.
     */
    public int getTotalFrameCount() {
        return mTotalFrameCount;
    }

    /**
     * degree needs at least two slots; it receives the min, then the max, or {0, 0} before a
     * successful load.
     */
    public void getDegreeRange(float[] degree){
        degree[0] = mDegreeRange[0];
        degree[1] = mDegreeRange[1];
    }

    public void destroy(){
        destroyNative();
    }


    private void destroyNative() {
        // Cleared first so no registered callback hears of this teardown. A running task is
        // cancelled and releases the provider it may still be loading itself.
        mCallbacks.clear();
        Log.i(TAG,"destroyNative method, destroy native instance, mFrameProvider --> "+mFrameProvider+",this --> " + this);
        if (mLoadingTask != null) {
            mLoadingTask.cancel(true);
            mLoadingTask = null;
        } else if (mFrameProvider != null) {
            mFrameProvider.destroy();
            mFrameProvider = null;
        }

        // The bitmap last passed to onLoadProgress is recycled here, so callbacks must not draw it
        // after destroy.
        if (mProgressBitmap != null) {
            mProgressBitmap.recycle();
            mProgressBitmap = null;
        }
        // Prevents a pending-init notification from restarting a destroyed loader.
        BitmapProvider.removeNativeDecodeCallback(mInitCompleteCallback);
        Log.i(TAG,"destroyNative, remove callback , this --> " + this+", mInitCompleteCallback-> "+mInitCompleteCallback);
        mStatus = STATUS_RESET;
    }

    /**
     * Without a provider this does nothing and result keeps its previous pixels.
     */
    public void getBitmapByDegree(float degree, Bitmap result) {
        if (mFrameProvider != null) {
            mFrameProvider.getBitmapByDegree(degree, result);
        }
    }

    public Bitmap getBitmapByDegree(float degree){
        // null before a load has created a provider, after a failed file check, or after destroy.
        return mFrameProvider == null ? null : mFrameProvider.getBitmapByDegree(degree);
    }

    private void postLoadProgressCallback(Bitmap bitmap, final int pos) {
        if (mCallbacks != null) {
            Log.i(TAG,"[postLoadProgressCallback] position: " + pos);
            // The bitmap is taken on the loading thread before posting, so the UI handles only the
            // value captured for this position.
            final Bitmap progressBitmap = Bitmap.createBitmap(bitmap);
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The previous progress frame is recycled when a newer one arrives, so only
                    // the latest is held; the identity check avoids recycling the frame being
                    // stored.
                    if (mProgressBitmap != null && mProgressBitmap != progressBitmap && !mProgressBitmap.isRecycled()) {
                        mProgressBitmap.recycle();
                    }
                    mProgressBitmap = progressBitmap;
                    for (GELoadCallback callback : mCallbacks) {
                        callback.onLoadProgress(mProgressBitmap, pos);
                    }
                }
            });
        }
    }


    public int getStatus() {
        return mStatus;
    }

    /**
     * Detaches a callback without stopping the load; pairing it with restoreLoadCallBack lets a
     * view stop and resume listening.
     */
    public void cancelLoadCallback(GELoadCallback callback){
        if(callback != null) {
            mCallbacks.remove(callback);
        }
    }

    public void restoreLoadCallBack(GELoadCallback callback){
        if(callback != null) {
            // Re-adding a callback that is already registered has no effect, because mCallbacks is
            // a set.
            mCallbacks.add(callback);
        }
    }

    /**
     * onLoadProgress arrives on the main thread; success and error come either from the task's
     * onPostExecute or directly from loadGE.
     */
    public interface GELoadCallback {
        void onLoadError();

        void onLoadSuccess(Bitmap bitmap);

        void onLoadProgress(Bitmap bitmap, int pos);
    }
}
