/*
 * Java front end for a native media engine held as a pointer in mEnginePtr. The static initializer
 * loads the native library once and records the result. Each constructor throws
 * InitializationException if that load failed or if nInit returned 0. Most public methods first
 * check that the pointer is non-zero and then forward to a native method. The engine owns the
 * input texture made from bitmaps, a reused output texture wrapper and the Texture2D objects from
 * createTexture2D; release frees all of these, frees the native engine and unregisters the local
 * broadcast receiver. That receiver queues debug environment settings, which render applies on its
 * own thread before each frame.
 */
package com.taobao.android.librace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.ISensorProxy;
import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.android.librace.platform.RaceTouchEvent;
import com.taobao.android.librace.platform.sensor.GenericSensor;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MediaChainEngine {
    @Keep
    public interface BizCallBackListener {
        @Keep
        void onBizCallBack(int type, String data);
    }

    /**
     * Registered per algorithm and texture id through setAlgInputDataCallBack. It is kept from
     * shrinking in the same way as BizCallBackListener.
     */
    @Keep
    public interface AlgInputDataCallBackListener {
        @Keep
        void onAlgInputCallBack(ByteBuffer buffer, int stride, int flag);
    }

    public static final String TAG = "MediaChainEngine";
    /**
     * Set once by the static initializer; both constructors refuse to build an engine while it is
     * false.
     */
    public static boolean sLibraryLoaded;
    /**
     * Used as the cause of the InitializationException thrown when the library is not loaded.
     */
    public static Throwable sThrowable;
    private static final String mBizType = "TBLive";
    /**
     * Created lazily by the first setInputBitMap and updated in place afterwards; release frees
     * it.
     */
    private Texture2D mInputTexture = null;
    /**
     * One wrapper reused by every successful autoGenOutTexture call, so earlier returned
     * references see later re-initialisation.
     */
    private Texture2D mOutTexture = null;
    /**
     * Native engine pointer. A value of 0 means init failed or release ran, and checkEngineState
     * then throws.
     */
    private long mEnginePtr;
    private Context mContext;
    /**
     * Holds every Texture2D handed out by createTexture2D, so release can free each of them before
     * the engine goes away.
     */
    private ArrayList<BaseHandle> mHandles = new ArrayList<>();
    /**
     * Non-null only between a successful init and release; render drains its queue only while it
     * exists.
     */
    private MyBroadcastReceiver mBroadcastReceiver;

    static {
        // Runs once per class load. A failed load does not throw here; it surfaces later in the
        // constructors.
        sLibraryLoaded = RaceLoader.initialize();
    }

    /**
     * @return int
     * @brief get race version
     */
    public native static int getVersion(int versionMajor, int versionMinor);

    private boolean initialized() {
        return mEnginePtr != 0;
    }

    private static boolean isLibraryLoaded() {
        return sLibraryLoaded;
    }

    /**
     * Guards nearly every public method, so any call after release or after a failed init throws
     * IllegalStateException instead of passing a zero pointer to native code.
     */
    private void checkEngineState() {
        if (!initialized()) {
            throw new IllegalStateException("race engine is illegal state");
        }
    }

    /**
     * init Engine
     *
     * @throws InitializationException if the native library is not loaded or the engine could not be created
     */
    public MediaChainEngine(Context context, boolean loadSo, boolean debug) throws InitializationException {
        // The library check comes first; init can still leave the pointer at 0, which the second
        // check reports.
        if (!isLibraryLoaded()) {
            throw new InitializationException(sThrowable);
        }

        init(context, loadSo, debug);

        if (!initialized()) {
            throw new InitializationException("race engine initialize failure");
        }
    }

    /**
     * Same as the three-argument constructor with loadSo set to false.
     */
    public MediaChainEngine(Context context, boolean debug) throws InitializationException {
        if (!isLibraryLoaded()) {
            throw new InitializationException(sThrowable);
        }

        init(context, false, debug);

        if (!initialized()) {
            throw new InitializationException("race engine initialize failure");
        }
    }

    /**
     * The native side gets the application context, while the given context is kept for the
     * broadcast manager and the sensor.
     */
    private void init(Context context, boolean loadSo, boolean debug) {
        if (isLibraryLoaded()) {
            mContext = context;
            mEnginePtr = nInit(context.getApplicationContext(), loadSo, debug);
            // On a zero pointer, nothing is registered, so a failed init leaves no receiver
            // behind.
            if (!initialized()) {
                return;
            }
            registerReceiver(true);
            // enableUsingSensorData does not check the pointer itself; here it runs only after
            // nInit returned a non-zero value.
            enableUsingSensorData();
        }
    }

    /**
     * Passing true creates a fresh receiver for the "PixelAI_RACE_OPEN" action. Passing false
     * unregisters it and clears the field, which stops render from draining any queue.
     * LocalBroadcastManager delivers only broadcasts sent within this process.
     */
    private void registerReceiver(boolean regis) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        if (regis) {
            mBroadcastReceiver = new MyBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("PixelAI_RACE_OPEN");
            localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
        } else {
            localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    private native long nInit(Context context, boolean loadSo, boolean debug);

    /**
     * Returns the native result for adding the material at this path.
     */
    public boolean addMaterial(String path) {
        checkEngineState();
        return nAddMaterial(mEnginePtr, path);
    }

    private native boolean nAddMaterial(long enginePtr, String path);

    /**
     * A non-positive id returns null and leaves any earlier mOutTexture untouched. Otherwise it
     * reads the output size and re-initialises the shared wrapper. For example, id 5 and size
     * {720, 1280} become init(5, 720, 1280, false).
     */
    public Texture2D autoGenOutTexture() {
        checkEngineState();

        int texutreId = nAutoGenOutTexture(mEnginePtr);
        if (texutreId <= 0) {
            return null;
        }
        if (mOutTexture == null) {
            mOutTexture = new Texture2D(mEnginePtr);
        }
        // nGetOutSize fills this two-element array as width then height.
        int[] size = new int[2];
        nGetOutSize(mEnginePtr, size);
        mOutTexture.init(texutreId, size[0], size[1], false);
        return mOutTexture;
    }

    private native int nAutoGenOutTexture(long enginePtr);

    /**
     * Each call makes a new wrapper and tracks it in mHandles, so release frees it together with
     * the engine.
     */
    public Texture2D createTexture2D() {
        checkEngineState();
        Texture2D texture2D = new Texture2D(mEnginePtr);
        mHandles.add(texture2D);

        return texture2D;
    }

    /**
     * @param type Type of beauty algorithem
     * @param flag enable(when true) or disable(when false)
     * @param hd   UHD or not
     */
    public void enableBeautyType(int type, boolean flag, boolean hd) {
        checkEngineState();
        nEnableBeautyType(mEnginePtr, type, flag, hd);
    }

    /**
     * Same as the three-argument form with hd set to false.
     */
    public void enableBeautyType(int type, boolean flag) {
        enableBeautyType(type, flag, false);
    }

    private native void nEnableBeautyType(long enginePtr, int type, boolean flag, boolean hd);

    /**
     * enbale blur(when true) or disalbe blur(when false)
     *
     * @param flag        face fit outside screen
     * @param screenRatio Width/Height of screen ratio
     * @param faceCount   faceCount
     * @param maxBlurSize max blur size in inside
     * @param minBlurSize min blur size in the edge
     */
    public void enableFitBlur(boolean flag, int screenRatio, int faceCount, int maxBlurSize, int minBlurSize) {
        checkEngineState();
        nEnableFitBlur(mEnginePtr, flag, screenRatio, faceCount, maxBlurSize, minBlurSize);
    }

    private native void nEnableFitBlur(long enginePtr, boolean flag, int screenRatio, int faceCount, int maxBlurSize, int minBlurSize);

    /**
     * Builds a new GenericSensor from the stored context on every call and hands it to the engine.
     */
    public void enableUsingSensorData() {
        GenericSensor sGenericSensor = new GenericSensor(mContext);
        nEnableUsingSensorData(mEnginePtr, sGenericSensor);
    }

    private native void nEnableUsingSensorData(long enginePtr, ISensorProxy IsensorProxy);

    public float getBeautyParam(int key) {
        checkEngineState();
        return nGetBeautyParams(mEnginePtr, key);
    }

    private native float nGetBeautyParams(long enginePtr, int key);

    public String getEngineParam(int key) {
        checkEngineState();
        return nGetEngineParam(mEnginePtr, key);
    }

    private native String nGetEngineParam(long enginePtr, int key);

    private native void nGetOutSize(long enginePtr, int[] size);

    /**
     * Each call wraps the native scene handle in a new RaceNode. The node is not added to
     * mHandles, so release does not release it.
     */
    public RaceNode getScene() {
        checkEngineState();
        long handle = nGetScene(mEnginePtr);
        RaceNode node = new RaceNode(mEnginePtr);
        node.setHandle(handle);
        return node;
    }

    private native long nGetScene(long enginePtr);

    public boolean isBitmapExit(String name) {
        checkEngineState();
        return nIsBitmapExit(mEnginePtr, name);
    }

    private native boolean nIsBitmapExit(long enginePtr, String name);

    public boolean isOutputNV12Data() {
        checkEngineState();
        return nIsOutputNV12Data(mEnginePtr);
    }

    private native boolean nIsOutputNV12Data(long enginePtr);

    public void pauseAll() {
        checkEngineState();
        nPauseAll(mEnginePtr);
    }

    private native void nPauseAll(long enginePtr);

    /**
     * must be called when you no longer need this engine ptr
     */
    public void release() {
        // Runs only while the pointer is non-zero, so a second call does nothing. The textures and
        // the tracked handles are freed first, while the native engine still exists. Only then is
        // the engine freed and the receiver removed.
        if (initialized()) {
            if (mInputTexture != null) {
                mInputTexture.release();
                mInputTexture = null;
            }
            if (mOutTexture != null) {
                mOutTexture.release();
                mOutTexture = null;
            }

            // Every Texture2D from createTexture2D is released here, ahead of nRelease.
            for (BaseHandle p : mHandles) {
                p.release();
            }

            nRelease(mEnginePtr);
            // Zeroing the pointer makes later public calls throw through checkEngineState and
            // makes release idempotent.
            mEnginePtr = 0;

            // Unregistering last also drops any debug settings still queued but not yet applied.
            registerReceiver(false);
        }
    }

    private native void nRelease(long enginePtr);

    public void removeAllBitmap() {
        checkEngineState();
        nRemoveAllBitmap(mEnginePtr);
    }

    private native void nRemoveAllBitmap(long enginePtr);

    public void removeBitmap(String name) {
        checkEngineState();
        nRemoveBitmap(mEnginePtr, name);
    }

    private native void nRemoveBitmap(long enginePtr, String name);

    public boolean removeMaterial(String path) {
        checkEngineState();
        return nRemoveMaterial(mEnginePtr, path);
    }

    private native boolean nRemoveMaterial(long enginePtr, String path);

    public void removeOutTexture() {
        checkEngineState();
        nRemoveOutTexture(mEnginePtr);
    }

    private native void nRemoveOutTexture(long enginePtr);

    /**
     * Queued broadcast settings are applied first, on the calling thread, so they take effect in
     * this frame's nRender. Each one goes through setEnvVar, which checks the engine state again.
     */
    public void render() {
        checkEngineState();
        if (mBroadcastReceiver != null) {
            mBroadcastReceiver.run();
        }
        nRender(mEnginePtr);
    }

    private native void nRender(long enginePtr);

    /**
     * Equivalent to updateInputMatrix followed by render; the matrix is sent before the frame is
     * drawn.
     */
    public void renderTexture(float[] m) {
        checkEngineState();
        nUpdateOesTextureMatrix(mEnginePtr, m);
        render();
    }

    public void replayAll() {
        checkEngineState();
        nReplayAll(mEnginePtr);
    }

    private native void nReplayAll(long enginePtr);

    public void resetAllGLState() {
        checkEngineState();
        nResetAllGLState(mEnginePtr);
    }

    private native void nResetAllGLState(long enginePtr);

    public void resumeAll() {
        checkEngineState();
        nResumeAll(mEnginePtr);
    }

    private native void nResumeAll(long enginePtr);

    public void setAlgFrameInterval(int alg, int interval) {
        checkEngineState();
        nSetAlgFrameInterval(mEnginePtr, alg, interval);
    }

    public void setAlgInputDataCallBack(int alg, int texId, AlgInputDataCallBackListener l) {
        checkEngineState();
        nSetAlgInputDataCallBack(mEnginePtr, alg, texId, l);
    }

    private native void nSetAlgInputDataCallBack(long enginePtr, int alg, int texId, AlgInputDataCallBackListener l);

    private native void nSetAlgFrameInterval(long enginePtr, int alg, int interval);

    public void setAlgResourcePath(int alg, String path) {
        checkEngineState();
        nSetAlgResourcePath(mEnginePtr, alg, path);
    }

    private native void nSetAlgResourcePath(long enginePtr, int alg, String path);

    /**
     * @param key   Type of beauty algorithem
     * @param index Value
     */
    public void setBeautyParam(int key, float index) {
        checkEngineState();
        nSetBeautyParams(mEnginePtr, key, index);
    }

    private native void nSetBeautyParams(long enginePtr, int key, float index);

    /**
     * @param bitmap BItmap Image
     * @param name   Image name
     * @param x      x
     * @param y      y
     * @param width  width
     * @param height height
     */
    public void setBitmap(Bitmap bitmap, String name, float x, float y, float width, float height) {
        // The bitmap is stored under the given name; isBitmapExit, removeBitmap and
        // removeAllBitmap refer to it by that name.
        checkEngineState();
        nSetBitmap(mEnginePtr, bitmap, name, x, y, width, height);
    }

    private native void nSetBitmap(long enginePtr, Bitmap bitmap, String name, float x, float y, float width, float height);

    /**
     * @param path   filepath
     * @param name   name
     * @param x      x
     * @param y      y
     * @param width  width
     * @param height height
     */
    public void setBitmapByFilePath(String path, String name, float x, float y, float width, float height) {
        checkEngineState();
        nSetBitmapByFilePath(mEnginePtr, path, name, x, y, width, height);
    }

    private native void nSetBitmapByFilePath(long enginePtr, String path, String name, float x, float y, float width, float height);


    public void setBizCallBack(BizCallBackListener l) {
        checkEngineState();
        nSetBizCallBack(mEnginePtr, l);
    }

    private native void nSetBizCallBack(long enginePtr, BizCallBackListener l);

    /**
     * set time-pts for pixelai_race to using
     */
    public void setCurrentPts(long pts) {
        checkEngineState();
        nSetCurrentPts(mEnginePtr, pts);
    }

    private native void nSetCurrentPts(long enginePtr, long pts);

    public void setEffect(int flags) {
        checkEngineState();
        nSetEffect(mEnginePtr, flags);
    }

    private native void nSetEffect(long enginePtr, int flags);

    public void setEngineParam(int key, String params) {
        checkEngineState();
        nSetEngineParam(mEnginePtr, key, params);
    }

    private native void nSetEngineParam(long enginePtr, int key, String params);

    public void setEnvVar(String key, String params) {
        checkEngineState();
        nSetEnvVar(mEnginePtr, key, params);
    }

    private native void nSetEnvVar(long enginePtr, String key, String params);

    /**
     * @param width clip edge width
     */
    public void setFaceShapeClipEdge(int width) {
        checkEngineState();
        nSetFaceShapeClipEdge(mEnginePtr, width);
    }

    private native void nSetFaceShapeClipEdge(long enginePtr, int width);

    /**
     * @param materialName materialName
     */
    public void setFilter(String materialName) {
        // Same as setFilter(materialName, false).
        checkEngineState();
        nSetFilter(mEnginePtr, materialName, false);
    }

    /**
     * @param bitmap bitmap
     */
    public void setInputBitMap(Bitmap bitmap) {
        // The first call creates the input texture from this bitmap. It registers the texture with
        // the bitmap's width and height as a non-OES input with flip 0, and resets the input,
        // render and face flips to 0.
        checkEngineState();
        if (null == mInputTexture) {
            mInputTexture = new Texture2D(mEnginePtr);
            mInputTexture.initWithBitmap(bitmap);
            nSetInputTexture(mEnginePtr, mInputTexture.getTextureId(), bitmap.getWidth(), bitmap.getHeight(), false, 0);
            setInputFlip(0);
            setRenderAndFaceFlip(0, 0);
        } else {
            // Later calls only upload new pixels; nSetInputTexture is not called again, so the
            // size registered stays that of the first bitmap.
            mInputTexture.updateWithBitmap(bitmap);
        }
    }

    public void setInputFlip(int flip) {
        checkEngineState();
        nSetInputFlip(mEnginePtr, flip);
    }

    private native void nSetInputFlip(long enginePtr, int flip);

    /**
     * @param texture2D texture2D
     * @param width     width
     * @param height    height
     * @param isOES     isOES
     */
    public void setInputTexture(int texture2D, int width, int height, boolean isOES) {
        // Same as the five-argument form with flip 0.
        setInputTexture(texture2D, width, height, isOES, 0);
    }

    public void setInputTexture(int texture2D, int width, int height, boolean isOES, int flip) {
        checkEngineState();
        nSetInputTexture(mEnginePtr, texture2D, width, height, isOES, flip);
    }

    public native void nSetInputTexture(long enginePtr, int texture2D, int width, int height, boolean isOES, int flip);

    /**
     * switch the output to NV12 data
     */
    public void setOutputNV12Data() {
        checkEngineState();
        nSetOutputNV12Data(mEnginePtr);
    }

    private native void nSetOutputNV12Data(long enginePtr);

    /**
     * @param left   Position left of output texture
     * @param top    Position top of output texture
     * @param right  Position right of output texture
     * @param bottom Position bottom of output texture
     */
    public void setOutputRect(int left, int top, int right, int bottom) {
        checkEngineState();
        nSetOutputRect(mEnginePtr, left, top, right, bottom);
    }

    private native void nSetOutputRect(long enginePtr, int left, int top, int right, int bottom);

    /**
     * @param renderFlip render flip
     * @param faceFlip   face flip
     *
     * @deprecated
     */
    @Deprecated
    public void setRenderAndFaceFlip(int renderFlip, int faceFlip) {
        checkEngineState();
        nSetRenderAndFaceFlip(mEnginePtr, renderFlip, faceFlip);
    }

    private native void nSetRenderAndFaceFlip(long enginePtr, int renderFlip, int faceFlip);

    public void setScreenViewport(int width, int height, int offsetX, int offsetY) {
        checkEngineState();
        nSetScreenViewport(mEnginePtr, width, height, offsetX, offsetY);
    }

    private native void nSetScreenViewport(long enginePtr, int width, int height, int offsetX, int offsetY);

    public void updateFaceShape(int type, float version) {
        checkEngineState();
        nUpdateFaceShape(mEnginePtr, type, version);
    }

    private native void nUpdateFaceShape(long enginePtr, int type, float version);

    /**
     * update input matrix before render
     */
    public void updateInputMatrix(float[] m) {
        // Only stores the matrix; renderTexture combines this step with render.
        checkEngineState();
        nUpdateOesTextureMatrix(mEnginePtr, m);
    }

    private native void nUpdateOesTextureMatrix(long enginePtr, float[] m);

    /**
     * update out texture by extern opengl texture
     *
     * @param texture2D texture2D
     * @param width     width
     * @param height    height
     */
    public void updateOutTexture(int texture2D, int width, int height) {
        // The engine renders into the given external texture id at this size.
        checkEngineState();
        nUpdateOutTexture(mEnginePtr, texture2D, width, height);
    }

    private native void nUpdateOutTexture(long enginePtr, int texture2D, int width, int height);

    private native void nSetFilter(long enginePtr, String materialName, boolean intensity);

    /**
     * @param materialName materialName
     * @param flag         flag
     */
    public void setFilter(String materialName, boolean flag) {
        checkEngineState();
        nSetFilter(mEnginePtr, materialName, flag);
    }

    public void setMaxFps(int fps) {
        nSetMaxFps(mEnginePtr, fps);
    }

    private native void nSetMaxFps(long enginePtr, int fps);

    public void setVoiceListener(IVoiceListener l) {
        nSetVoiceListener(mEnginePtr, l);
    }

    private native void nSetVoiceListener(long enginePtr, IVoiceListener l);

    /**
     * Static, so it needs no engine instance or pointer.
     */
    public static void updateBizData(int key, String value) {
        nUpdateBizData(key, value);
    }

    public native static void nUpdateBizData(int key, String value);

    /**
     * Inner class that moves work from broadcast delivery to the render thread. onReceive queues
     * runnables with add, and run executes and clears them. Both methods are synchronized on the
     * receiver, so queueing and draining never interleave.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        MediaChainEngine mEngine;
        /**
         * Guarded by the receiver's monitor, through the synchronized add and run.
         */
        ArrayList<Runnable> mList = new ArrayList<>();

        public MyBroadcastReceiver(MediaChainEngine engine) {
            mEngine = engine;
        }

        public synchronized void add(Runnable runable) {
            mList.add(runable);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("PixelAI_RACE_OPEN".equals(action)) {
                // Only these two extras are read. Each non-empty value becomes one queued
                // setEnvVar with the extra name as its key; for example, MakeupDebug set to "1"
                // yields setEnvVar("MakeupDebug", "1") at the next render. Missing or empty extras
                // are skipped.
                String[] keyArr = {"MakeupDebug", "FaceShapeDebug"};
                for (int i = 0; i < keyArr.length; i++) {
                    String key = keyArr[i];
                    final String value = intent.getStringExtra(key);
                    if (value != null && !value.isEmpty()) {
                        // applied on the render thread at the next render()
                        add(new Runnable() {
                            @Override
                            public void run() {
                                mEngine.setEnvVar(key, value);
                            }
                        });
                    }
                }
            }
        }

        /**
         * Runs the queued actions in insertion order while holding the lock, then clears the
         * queue. If one action throws, the clear is skipped and the whole queue stays in place.
         */
        synchronized public void run() {
            for (Runnable r : mList) {
                r.run();
            }
            mList.clear();
        }
    }

    /**
     * touch event, coordinates normalized by the given width and height
     */
    public void postTouchEvent(MotionEvent event, int w, int h) {
        // Coordinates are divided by the given size, so x 540 on a width of 1080 becomes 0.5.
        RaceTouchEvent trEvent = new RaceTouchEvent();
        trEvent.x = event.getX() / w;
        trEvent.y = event.getY() / h;
        // getAction keeps pointer-index bits, so only plain DOWN maps to 1 and MOVE to 2. Every
        // other action, such as UP, CANCEL or pointer down, maps to 0.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                trEvent.actionType = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                trEvent.actionType = 2;
                break;
            default:
                trEvent.actionType = 0;
                break;
        }
        nSetTouchEvent(mEnginePtr, trEvent);
    }

    private native void nSetTouchEvent(long enginePtr, RaceTouchEvent event);

    @Deprecated
    public void updateInputTexture(int texture2D) {
        // Always throws IllegalArgumentException, whatever texture id is given.
        throw new IllegalArgumentException();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the raw native pointer, which is 0 after release or a failed init.
     */
    public long getEngineHandler() {
        return this.mEnginePtr;
    }
}
