package com.alibaba.icbu.app.seller.connect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;

/**
 * Base of the requests that run as a chain of actions and report their end to a callback.
 * Network answers come back through handler (msg.what the tag the request was sent with, msg.obj
 * the answer) and reach handleNetworkResponse on the looper given; a progress dialog shows while
 * a request runs.
 */
public abstract class RequestProxy {

    /**
     * Told once a request is over: 0 on success, 1000 on failure.
     */
    public interface RequestCallback {
        void onRequestOver(int errorCode);
    }

    protected final Activity activity;
    protected final RequestCallback callback;
    protected final Handler handler;
    protected final RemoteApiClient remoteApi;
    private ProgressDialog progressDialog;
    private boolean needProgressBar = true;

    public RequestProxy(Activity activity, RequestCallback callback) {
        this(activity, Looper.getMainLooper(), callback);
    }

    public RequestProxy(Activity activity, Looper looper, RequestCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                handleNetworkResponse(msg);
            }
        };
        this.remoteApi = new RemoteApiClient(activity);
    }

    /** Handles one network answer of this request. */
    protected abstract void handleNetworkResponse(Message msg);

    /** Whether the waiting dialog shows while a request runs (it does unless turned off). */
    public void setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
    }

    /** Shows the waiting dialog, unless it is turned off or the activity is closing. */
    protected void showProgress() {
        if (!needProgressBar || activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already gone with its activity.
            }
        }
    }

    /** Ends the request: the dialog goes away and the callback gets the code. */
    protected void onRequestOver(int errorCode) {
        hideProgress();
        if (callback != null) {
            callback.onRequestOver(errorCode);
        }
    }
}
