/*
 * A type with no members, passed to IDWVideoLifecycleListener2.onVideoScreenChanged.
 */
package com.taobao.avplayer;

public class DWVideoScreenType {
}
