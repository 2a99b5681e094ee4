package com.privivel.preference.utils;

/**
 * Thrown when a value to store is longer than the limit set on the store.
 */
public class LargeValueException extends RuntimeException {

    public LargeValueException(int limitLength) {
        super("value is longer than the limit of " + limitLength + " characters");
    }
}
