/*
 * Stand-in for the network channel SDK's dispatch service (anet): signs dispatch requests for an
 * app key.
 */
package anet.channel.strategy.dispatch;

public interface IAmdcSign {
    String getAppkey();
}
