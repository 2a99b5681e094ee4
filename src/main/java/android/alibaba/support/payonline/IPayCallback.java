package android.alibaba.support.payonline;

/**
 * The steps of one online payment, on the main thread: started, the pay info prepared (or not),
 * then paid, failed with the payment's status code, or cancelled by the buyer.
 */
public interface IPayCallback {

    void onStart();

    void onPreparePayInfoSuccess(String params);

    void onPreparePayInfoFail(Throwable e);

    void onDoPayFail(int resuleStatus);

    void onSuccess(int resuleStatus);

    void onCancel();
}
