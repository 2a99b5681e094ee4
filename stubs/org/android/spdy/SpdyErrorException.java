/*
 * Stand-in for the SPDY/TNET transport (org.android.spdy): a transport error with its code.
 */
package org.android.spdy;

public class SpdyErrorException extends RuntimeException {
    private final int error;

    public SpdyErrorException(String message, Throwable cause, int error) {
        super(message, cause);
        this.error = error;
    }

    public int SpdyErrorGetCode() {
        return error;
    }
}
