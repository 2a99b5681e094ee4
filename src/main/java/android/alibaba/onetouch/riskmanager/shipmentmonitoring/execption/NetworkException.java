/*
 * Empty checked exception; only its type carries meaning to callers.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class NetworkException extends Exception {
}
