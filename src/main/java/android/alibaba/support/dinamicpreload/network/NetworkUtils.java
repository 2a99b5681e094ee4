/*
 * Declares an empty final class with no members in this package.
 */
package android.alibaba.support.dinamicpreload.network;

public final class NetworkUtils {
}
