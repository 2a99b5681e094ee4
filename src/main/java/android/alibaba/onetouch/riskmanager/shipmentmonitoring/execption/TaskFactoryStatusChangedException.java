/*
 * Checked exception without message or fields; only its type matters.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskFactoryStatusChangedException extends Exception {
}
