/*
 * Root checked exception of this hierarchy, extending Exception directly; every other exception
 * class here descends from it.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class RainbowException extends Exception {
    public RainbowException(Throwable cause) {
        super(cause);
    }

    public RainbowException() {
    }

    public RainbowException(String message) {
        super(message);
    }

    public RainbowException(String message, Throwable cause) {
        super(message, cause);
    }
}
