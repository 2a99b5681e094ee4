package com.taobao.avplayer;

public interface IDWStrategyAdapter {
}
