/*
 * Stand-in for the API gateway SDK's shared state (mtopsdk.xstate): the classes of network.
 */
package mtopsdk.xstate;

public enum NetworkClassEnum {
    NET_WIFI("wifi"),
    NET_2G("2g"),
    NET_3G("3g"),
    NET_4G("4g"),
    NET_UNKONWN("unknown"),
    NET_NO("none");

    private final String netClass;

    NetworkClassEnum(String netClass) {
        this.netClass = netClass;
    }

    public String getNetClass() {
        return netClass;
    }
}
