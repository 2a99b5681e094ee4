/*
 * Exception reported when the user cancels the PayPal payment.
 */
package android.alibaba.support.hybird.paypal.exception;

/**
 * 用户取消了 PayPal 支付
 */
public class UserCancelException extends Exception {

    public UserCancelException() {
        super("user cancelled");
    }
}
