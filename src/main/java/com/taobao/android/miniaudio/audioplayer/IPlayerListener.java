// Written from the program's own callers: the members they use.
package com.taobao.android.miniaudio.audioplayer;

public class IPlayerListener {
    public void onPlay(int arg0) {}
}
