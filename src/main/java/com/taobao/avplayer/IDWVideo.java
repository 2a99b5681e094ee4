package com.taobao.avplayer;

public interface IDWVideo {
}
