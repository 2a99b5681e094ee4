// Stand-in for the AMP messaging SDK: AmpImConfigPlugin, written from what the program's callers use.
package com.taobao.tao.amp.plugin;

public class AmpImConfigPlugin {
}
