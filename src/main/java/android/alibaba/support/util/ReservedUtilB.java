/*
 * Declares an empty final class with no fields or methods.
 */
package android.alibaba.support.util;

@SuppressWarnings("unused")
public final class ReservedUtilB {
}
