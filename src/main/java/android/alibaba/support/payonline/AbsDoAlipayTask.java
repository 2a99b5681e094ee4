package android.alibaba.support.payonline;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One online payment: the subclass supplies the signed pay info (fetched off the main thread),
 * which then goes to the payment service. No payment service is linked into this build, so a
 * prepared payment always ends unpaid, with STATUS_NOT_PAID.
 */
public abstract class AbsDoAlipayTask {

    private static final String TAG = "AbsDoAlipayTask";

    /**
     * The status reported when the payment was not made.
     */
    public static final int STATUS_NOT_PAID = 4000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IPayCallback mCallback;

    /**
     * The signed pay info; runs on a worker thread.
     */
    public abstract String getPayinfo() throws Throwable;

    public void setCallback(IPayCallback callback) {
        mCallback = callback;
    }

    public void asyncStart() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String payInfo = getPayinfo();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onPreparePayInfoSuccess(payInfo);
                            }
                        }
                    });
                    doPay(payInfo);
                } catch (final Throwable e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onPreparePayInfoFail(e);
                            }
                        }
                    });
                }
            }
        }, TAG).start();
    }

    private void doPay(String payInfo) {
        Log.w(TAG, "no payment service in this build; payment not made");
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onDoPayFail(STATUS_NOT_PAID);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
