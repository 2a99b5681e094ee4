/*
 * A callback that takes an event id, a context and any extra arguments, and returns a result.
 */
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int id, WVEventContext context, Object... args);
}
