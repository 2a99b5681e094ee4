package android.alibaba.openatm.exception;

/**
 * An IM operation failed: the error code and message the IM SDK gave.
 */
public class ImException extends Exception {

    private final int errorCode;
    private final String errorMessage;

    public ImException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ImException(String errorMessage) {
        this(-1, errorMessage);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
