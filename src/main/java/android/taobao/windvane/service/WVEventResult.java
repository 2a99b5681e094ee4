/*
 * The result of an event; its constructor takes a flag and does not store it.
 */
package android.taobao.windvane.service;

public class WVEventResult {
    public WVEventResult(boolean p0) {
    }
}
