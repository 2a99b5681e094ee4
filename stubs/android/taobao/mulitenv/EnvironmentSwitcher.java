// Stand-in for the host app's server-environment switch: which back-end environment the app talks
// to (0 the online one, other values test environments). It holds the index a host sets; 0 until then.
package android.taobao.mulitenv;

public class EnvironmentSwitcher {

    private static volatile int sCurrentEnvIndex = 0;

    public static int getCurrentEnvIndex() {
        return sCurrentEnvIndex;
    }

    public static void setCurrentEnvIndex(int index) {
        sCurrentEnvIndex = index;
    }
}
