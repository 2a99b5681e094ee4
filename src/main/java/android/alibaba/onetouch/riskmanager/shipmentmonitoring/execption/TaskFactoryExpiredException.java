/*
 * Checked exception with no state; callers match on its class.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskFactoryExpiredException extends Exception {
}
