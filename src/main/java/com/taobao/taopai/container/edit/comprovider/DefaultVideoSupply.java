/*
 * Video back end that drives the CompositingPlayer held in a CompositingPlayerWrap. Each kind of
 * track change becomes a notifyContentChanged call with its own flag value. Project replacement
 * sets the new project on the player.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.container.edit.CompositingPlayerWrap;
import com.taobao.tixel.api.media.CompositingPlayer;

public class DefaultVideoSupply extends AbstractVideoSupply {

    private CompositingPlayerWrap mPlayerWrap;
    private CompositingPlayer mPlayer;

    public DefaultVideoSupply(CompositingPlayerWrap player) {
        mPlayerWrap = player;
        // The player is fetched once here and reused by every notification below.
        mPlayer = player.getPlayer();
    }

    @Override
    public void audioTrackChange() {
        // 除音源以外的其他音频
        mPlayer.notifyContentChanged(16);
    }

    @Override
    public void dataOperationChange(Project project) {
        mPlayerWrap.getPlayer().setProject(project);
    }

    @Override
    public void effectTrackChange() {
        // 特效变化
        mPlayer.notifyContentChanged(128);
    }

    @Override
    public void filterTrackChange() {
        // 滤镜变化
        mPlayer.notifyContentChanged(1);
    }

    @Override
    public Object getComposotor() {
        return mPlayerWrap;
    }

    @Override
    public int maskCompare(int anInt) {
        // Bitwise AND with the player's shard mask; for example, an input of 5 against a mask of 4
        // returns 4, and an input of 2 returns 0.
        return anInt & mPlayer.getShardMask();
    }

    @Override
    public void play(boolean loop) {
        //开始播放
        mPlayer.play();
        // Looping is set after play has been called.
        mPlayer.setLoop(loop);
    }

    @Override
    public void primaryAudioTrackChange() {
        // 音源文件变化
        mPlayer.notifyContentChanged(32);
    }

    @Override
    public void stickerTrackChange() {
        // 表情变化
        mPlayer.notifyContentChanged(8);
    }

    @Override
    public void textTrackChange() {
        // 文字变化
        mPlayer.notifyContentChanged(64);
    }

    @Override
    public void videoCut() {
        // 对视频进行裁剪
        mPlayer.notifyContentChanged(512);
        // After the cut notification, play is called again so playback resumes on the new range.
        mPlayer.play();
    }
}
