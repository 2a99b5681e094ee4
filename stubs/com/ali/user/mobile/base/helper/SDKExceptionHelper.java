// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable; RPC failures
// handed to it are written to the log. Only the members the program calls, written from its callers.
package com.ali.user.mobile.base.helper;

import android.util.Log;

import com.ali.user.mobile.exception.RpcException;

public class SDKExceptionHelper {
    private static final String TAG = "SDKExceptionHelper";
    private static final SDKExceptionHelper INSTANCE = new SDKExceptionHelper();

    public static SDKExceptionHelper getInstance() {
        return INSTANCE;
    }

    public void rpcExceptionHandler(RpcException e) {
        if (e != null) {
            Log.w(TAG, "rpc failure code=" + e.getCode() + " msg=" + e.getMessage());
        }
    }

    public void rpcExceptionHandler(com.ali.user.mobile.rpc.exception.RpcException e) {
        if (e != null) {
            Log.w(TAG, "rpc failure: " + e.getMessage());
        }
    }

    /** Any other failure of a call: logged like an rpc failure. */
    public void rpcExceptionHandler(Exception e) {
        if (e != null) {
            Log.w(TAG, "call failure: " + e);
        }
    }
}
