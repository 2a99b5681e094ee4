/*
 * Stateless checked exception; catch blocks choose by its type alone.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption;

public class TaskFactoryTemplateWaitUploadException extends Exception {
}
