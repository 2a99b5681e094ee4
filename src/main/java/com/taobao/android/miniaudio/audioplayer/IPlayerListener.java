// Written from the program's own callers: the members they use.
package com.taobao.android.miniaudio.audioplayer;

public interface IPlayerListener {
    void onPlay(int arg0);
}
