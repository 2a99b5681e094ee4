package android.alibaba.support.imaging.model;

/**
 * A picture or video could not be read or stored, e.g. because the shared storage is missing or
 * read-only.
 */
public class MediaException extends Exception {

    public MediaException(String message) {
        super(message);
    }

    public MediaException(String message, Throwable cause) {
        super(message, cause);
    }
}
