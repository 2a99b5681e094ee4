/*
 * Checked exception that carries an int type, fixed at construction, beside its message. The
 * factory methods set the type, and newFileSizeOverFlowError also sets a fixed message. Callers
 * branch on getType.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

/**
 * A captured file could not be saved or uploaded; the type tells why.
 */
public class UploadFileException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The values 0, 1, 3 and 9 are not contiguous, so code that checks getType must compare
     * against these constants, not ranges or indices.
     */
    public static final int TYPE_FILE_SIZE_OVER_FLOW = 0;
    public static final int TYPE_FILE_ERROR = 1;
    public static final int TYPE_NETWORK = 3;
    public static final int TYPE_OTHER = 9;

    private final int type;

    /**
     * The type is stored unchecked, so any int passed here is what getType returns.
     */
    public UploadFileException(int type, String message) {
        super(message);
        this.type = type;
    }

    public static UploadFileException newFileSizeOverFlowError() {
        return new UploadFileException(TYPE_FILE_SIZE_OVER_FLOW, "file size over flow");
    }

    public static UploadFileException newFileError(String message) {
        return new UploadFileException(TYPE_FILE_ERROR, message);
    }

    public static UploadFileException newNetworkError(String message) {
        return new UploadFileException(TYPE_NETWORK, message);
    }

    public static UploadFileException newOtherError(String message) {
        return new UploadFileException(TYPE_OTHER, message);
    }

    public int getType() {
        return type;
    }
}
