/*
 * Exception reported when the PayPal payment page gives back no result.
 */
package android.alibaba.support.hybird.paypal.exception;

/**
 * PayPal 支付页面没有返回结果
 */
public class NoResultException extends Exception {

    public NoResultException() {
        super("no result");
    }
}
