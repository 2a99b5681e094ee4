/*
 * Stand-in for the network SDK (anetwork): the SSL modes of a request.
 */
package anetwork.channel.ssl.constant;

public enum SslMode {
    SSL_NOT_ENCRYPT(0),
    SSL_ENCRYPT(1);

    private final int value;

    SslMode(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
