/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.debug): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.debug;

public class DebugConstants {
    /** The life states of a web view that the debug tools are told of. */
    public enum WebViewSwitchEnum {
        CREATE(1), DESTROY(2);

        private final int value;

        WebViewSwitchEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
