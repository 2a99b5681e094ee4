package com.privivel.preference.utils;

/**
 * Thrown by the store for operations it does not offer (updates and batches).
 */
public class NotSupportException extends RuntimeException {

    public NotSupportException() {
        super("operation not supported by the key-value store");
    }
}
