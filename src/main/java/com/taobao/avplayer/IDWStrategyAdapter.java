package com.taobao.avplayer;

/**
 * The app's play strategy: whether a video starts by itself, whether H.265 streams may be chosen,
 * and the order of preferred definitions ("hd#sd#...").
 */
public interface IDWStrategyAdapter {

    Boolean isAutoPlayVideo();

    Boolean isH265();

    String getExpectedDefPriority();
}
