/*
 * An empty class, used as the mode argument of the pull-to-refresh constructors.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

public class Mode {
}
