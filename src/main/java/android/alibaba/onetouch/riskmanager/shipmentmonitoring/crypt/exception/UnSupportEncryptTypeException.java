package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception;

/**
 * The digest type named for a file is not known on this device.
 */
public class UnSupportEncryptTypeException extends Exception {

    public UnSupportEncryptTypeException(String message) {
        super(message);
    }
}
