/*
 * Stand-in for the network channel SDK's dispatch service (anet): a dispatch answer (type and
 * content) handed to the dispatcher.
 */
package anet.channel.strategy.dispatch;

public class DispatchEvent {
    public final int eventType;
    public final Object extraObject;

    public DispatchEvent(int eventType, Object extraObject) {
        this.eventType = eventType;
        this.extraObject = extraObject;
    }
}
