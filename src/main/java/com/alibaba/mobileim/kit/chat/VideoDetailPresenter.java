/*
 * Implements the media controller's control-bar listener for a video detail screen. Both
 * constructors ignore their argument, every lifecycle and action method has an empty body, and
 * videoPlayLayoutClick always returns false.
 */
package com.alibaba.mobileim.kit.chat;

public class VideoDetailPresenter implements com.alibaba.mobileim.kit.mediaplayer.IMMediaController.ControllBarListener {
    public VideoDetailPresenter() {}
    public VideoDetailPresenter(com.alibaba.mobileim.kit.chat.ImageDetailFragment arg0) {}
    public void onCreate(android.os.Bundle arg0, boolean arg1, String arg2) {}
    public void onCreateView() {}
    public void onDestroy() {}
    public void onResume() {}
    public void saveVideo() {}
    public void startVideoSelf() {}
    public void stopVideoSelf() {}
    public void videoPlayBtnClick() {}
    public boolean videoPlayLayoutClick(android.view.View arg0) { return false; }
}
