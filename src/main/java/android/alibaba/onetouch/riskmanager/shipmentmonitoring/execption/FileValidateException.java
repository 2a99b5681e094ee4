/*
 * Checked exception with no fields or message; catch blocks tell it apart by type alone.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class FileValidateException extends Exception {
}
