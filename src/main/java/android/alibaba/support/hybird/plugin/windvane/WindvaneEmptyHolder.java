/*
 * Declares an empty final class with no members or behaviour.
 */
package android.alibaba.support.hybird.plugin.windvane;

public final class WindvaneEmptyHolder {
}
