/*
 * Empty checked exception; its class is its only information.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskGoodStatusChangedException extends Exception {
}
