/*
 * Holds one static method that takes no arguments and does nothing.
 */
package android.alibaba.support.util;

@SuppressWarnings("unused")
public final class EmptyActionUtil {

    public static void doNothing() {

    }
}
