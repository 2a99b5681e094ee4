/*
 * Contract each player implements: setup from a video model, loading through start, playback
 * control, mute and cache flags, and duration and position queries.
 */
package com.taobao.ifplayer;

import com.taobao.ifplayer.model.IfPlayerVideoModel;

public interface IFPlayerInterface {

    public void initWithVideoModel(IfPlayerVideoModel videoModel);

    public void stop();

    public void play();

    public void pause();

    public void seekTo(double s);

    public double getDuration();

    public double getPosition();

    public void setNeedMute(boolean needMute);

    public void setNeedCache(boolean needCache);

    public void start();
}
