/*
 * Fieldless checked exception; its type alone tells the case apart.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskFactoryNonAuthException extends Exception {
}
