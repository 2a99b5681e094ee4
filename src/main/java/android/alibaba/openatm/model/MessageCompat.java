/*
 * Pairs an ImMessage with an optional cCode string; the one-argument constructor leaves cCode
 * null.
 */
package android.alibaba.openatm.model;

/**
 * 开发者请尽量使用ImMessage
 */
public class MessageCompat {
    public ImMessage message;
    public String cCode;

    public MessageCompat(ImMessage message) {
        this.message = message;
    }

    public MessageCompat(ImMessage message, String cCode) {
        this.message = message;
        this.cCode = cCode;
    }
}
