package com.taobao.avplayer;

public interface IDWVideoLifecycleListener2 {
}
