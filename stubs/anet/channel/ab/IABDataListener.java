/*
 * Stand-in for the network channel SDK's A/B experiments (anet.channel.ab): told when an
 * experiment group's data changes.
 */
package anet.channel.ab;

public interface IABDataListener {
    void onUpdate(String groupName, String experimentName, Object data);
}
