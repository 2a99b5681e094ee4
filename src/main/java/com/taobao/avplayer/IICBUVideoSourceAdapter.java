package com.taobao.avplayer;

public interface IICBUVideoSourceAdapter {
}
