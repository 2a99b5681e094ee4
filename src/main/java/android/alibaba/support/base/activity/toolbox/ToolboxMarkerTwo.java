/*
 * Declares an empty final class that has no members at all.
 */
package android.alibaba.support.base.activity.toolbox;

public final class ToolboxMarkerTwo {}
