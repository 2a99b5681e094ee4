package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception;

/**
 * The digest of a file could not be computed.
 */
public class EncryptException extends Exception {

    public EncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
