/*
 * Stand-in for the network SDK (anetwork): the results of a server certificate check.
 */
package anetwork.channel.ssl.constant;

public enum CheckCert {
    NOT_USEABLE(-1),
    USEABLE(0);

    private final int value;

    CheckCert(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
