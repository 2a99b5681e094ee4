package anet.channel.util;

/**
 * The kind of network the device is on, as the connection strategies key their tables by it.
 */
public enum NetworkStatusHelper$NetworkStatus {
    NONE("NONE"),
    NO("NO"),
    G2("2G"),
    G3("3G"),
    G4("4G"),
    WIFI("WIFI");

    private final String type;

    NetworkStatusHelper$NetworkStatus(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isWifi() {
        return this == WIFI;
    }

    public boolean is2G() {
        return this == G2;
    }

    public boolean is3G() {
        return this == G3;
    }

    public boolean is4G() {
        return this == G4;
    }
}
