// Stand-in for the outside library com.alibaba.global.weex.plugin (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.weex.plugin;

public class GlobalWeexPlugin {
}
