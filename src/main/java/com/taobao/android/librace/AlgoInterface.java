/*
 * Wraps a native algorithm runner bound to an engine handle. The constructor creates it with nInit
 * and also keeps the listener. Every public method forwards its arguments, with mHandle, to a
 * matching native call. Results come back through CallBackListener as a config key, an algorithm
 * type and a result object.
 */
package com.taobao.android.librace;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * an interface class for algorithms run by the engine
 */
public class AlgoInterface extends BaseHandle {

    /**
     * Holding the listener here keeps it strongly reachable for as long as this wrapper is,
     * alongside the reference given to nInit.
     */
    private CallBackListener mListener;

    public AlgoInterface(long engineHandle, CallBackListener l) {
        mEngineHandle = engineHandle;
        mListener = l;
        mHandle = nInit(engineHandle, l);
    }

    @Override
    public void release() {
        // Guarded by isValid, and BaseHandle.release then zeroes mHandle, so repeat calls,
        // including the one from finalize, skip nRelease.
        if (isValid()) {
            nRelease(mHandle);
        }
        super.release();
    }

    private native void nRelease(long handle);

    private native long nInit(long engineHandle, Object listener);

    private native int nOpen(long handle, List<String> resourceFilePaths);

    private native int nClose(long handle, int algoTypes);

    private native void nRunAlg(long handle, int algoType);

    private native void nSetConfig(long handle, String key, int width, int height);

    private native void nUpdateAlgInputData(long handle, int algoType, byte[] data, int width, int height,
                                            int rotateAngel, int Format, int IsHorizontal,
                                            String algoConfigKey, int timeStampNS, int sensorType, int extra);

    private native void nSetIntParams(long handle, String module, int key, int value);

    private native void nSetParams(long handle, String module, String key, String value);

    /**
     * Returns the native status code unchanged; the whole path list is handed over in one call.
     */
    public int Open(List<String> resourceFilePaths) {
        return nOpen(mHandle, resourceFilePaths);
    }

    public int Close(int algoType) {
        return nClose(mHandle, algoType);
    }

    public void runAlg(int algoType) {
        nRunAlg(mHandle, algoType);
    }

    public void setConfig(String key, int width, int height) {
        nSetConfig(mHandle, key, width, height);
    }

    public void updateAlgInputData(int algoType, byte[] data, int width, int height,
                                   int rotateAngel, int Format, int IsHorizontal,
                                   String algoConfigKey, int timeStampNS, int sensorType, int extra) {
        nUpdateAlgInputData(mHandle, algoType, data, width,
                height, rotateAngel, Format, IsHorizontal, algoConfigKey, timeStampNS, sensorType, extra);
    }

    /**
     * Makes one native call per entry. HashMap iteration order is unspecified, so keys arrive in
     * no fixed order. An empty map sends nothing, and a null value throws NullPointerException
     * when it is unboxed.
     */
    public void setIntParams(String moduleType, HashMap<Integer, Integer> params) {
        for (Map.Entry<Integer, Integer> entry : params.entrySet()) {
            nSetIntParams(mHandle, moduleType, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Same per-entry forwarding as setIntParams, with string keys and values passed unchanged; an
     * empty map makes no native call.
     */
    public void setParams(String moduleType, HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            nSetParams(mHandle, moduleType, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Callback function
     */
    public interface CallBackListener {
        @Keep
        void onCallBack(String algoConfigKey, int algoType, Object object);
    }
}
