// Written from the program's own callers: the members they use.
package com.alibaba.support.onetouch.hybird.plugin;

public class HybridOneTouchPlugin {
}
