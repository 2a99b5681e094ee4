// Stand-in for the Pinterest SDK (shrunk name): its string helpers.
package unnamed;

public final class gw {

    private gw() {
    }

    /** True for a null or empty string. */
    public static boolean a(String value) {
        return value == null || value.length() == 0;
    }
}
