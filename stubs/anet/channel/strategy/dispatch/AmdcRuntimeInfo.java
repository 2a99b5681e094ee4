/*
 * Stand-in for the network channel SDK's dispatch service (anet): the app's version and the signer
 * of dispatch requests. No signer is set here.
 */
package anet.channel.strategy.dispatch;

public class AmdcRuntimeInfo {
    /** The app version sent with dispatch requests. */
    public static volatile String j;
    private static volatile IAmdcSign sign;

    /** The signer, or null. */
    public static IAmdcSign d() {
        return sign;
    }
}
