package com.alibaba.icbu.alisupplier.ipc.lock;

/**
 * Raised when the file lock shared between processes can't be opened or taken.
 */
public class LockException extends Exception {

    public LockException(String message) {
        super(message);
    }

    public LockException(String message, Throwable cause) {
        super(message, cause);
    }
}
