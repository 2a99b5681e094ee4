// Stand-in for the OpenIM (mobileim) SDK: IMMediaController, written from what the program's callers use.
package com.alibaba.mobileim.kit.mediaplayer;

public interface IMMediaController {
}
