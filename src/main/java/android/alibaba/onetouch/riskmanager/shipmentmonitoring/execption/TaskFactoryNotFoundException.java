/*
 * Empty checked exception, distinguished from the others only by its class.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskFactoryNotFoundException extends Exception {
}
