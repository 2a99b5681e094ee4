/*
 * An event context with no fields or methods, handed to event listeners.
 */
package android.taobao.windvane.service;

public class WVEventContext {
}
