package android.taobao.util;

/**
 * Thrown when a method meant for the main thread is called from another thread.
 */
public class CalledFromWrongThreadException extends RuntimeException {
    public CalledFromWrongThreadException() {
        super("called from a thread other than the main thread");
    }
}
