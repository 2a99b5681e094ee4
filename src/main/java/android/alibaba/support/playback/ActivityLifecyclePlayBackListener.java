/*
 * One-method callback interface; implement it to learn when the replay ends.
 */
package android.alibaba.support.playback;

/**
 * 启动过程中记录的页面生命周期回放完成时回调
 */
public interface ActivityLifecyclePlayBackListener {

    void playBackFinished();
}
