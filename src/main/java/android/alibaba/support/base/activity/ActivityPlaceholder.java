/*
 * Declares an empty final class with no fields or methods.
 */
package android.alibaba.support.base.activity;

public final class ActivityPlaceholder {

}
