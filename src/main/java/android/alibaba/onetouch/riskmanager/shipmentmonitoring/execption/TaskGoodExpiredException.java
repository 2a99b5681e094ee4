/*
 * Checked exception carrying nothing; callers tell the case by class.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskGoodExpiredException extends Exception {
}
