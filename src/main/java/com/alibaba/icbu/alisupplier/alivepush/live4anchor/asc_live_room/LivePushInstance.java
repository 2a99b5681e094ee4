/*
 * Wraps one live push session around an engine chosen by type through PushEngineFactory, adding
 * start/stop guards, tracking, logging and background handling on top of calls that mostly pass
 * straight through. init stores the session settings, creates the engine and runs
 * sdkDynamicInstall. For engine type 3, the engine's own init (initSdk) runs once the RTC native
 * libraries are present, either at once or from soLoadListener after a download. For other types,
 * init does not call initSdk, and restartPush is the other caller. The isStartPreview and
 * isStartPublish flags track what this object has started. background snapshots them before
 * stopping, and forground restarts only what was running.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import anet.channel.util.AppLifecycle;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.BasePushEngine;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.PushEngineFactory;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushControlListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushLinkInfoListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushSdkDynamicListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener.PushStatusListener;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkQuiteType;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkType;
import com.alibaba.icbu.alisupplier.alivepush.model.PushPaasInfo;
import com.alibaba.icbu.alisupplier.alivepush.util.PushLogUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.PushUTUtils;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;

import java.util.HashMap;

public class LivePushInstance implements PushControlListener, PushLinkInfoListener, AppLifecycle.AppLifecycleListener {

    private static final String TAG = "LivePushInstance";

    /**
     * Session settings kept from init so initSdk can hand the same values to the engine again,
     * including during restartPush.
     */
    private Activity                 activity;
    private int                      engineType;
    private PushPaasInfo             paasInfo;
    private PushStatusListener       pushStatusListener;
    private PushSdkDynamicListener   pushSdkDynamicListener;
    private BasePushEngine           pushEngine;
    /**
     * Guard flags: each start or stop method acts only when its flag shows the opposite state, so
     * repeated calls do nothing. Each flag is set before the engine is called.
     */
    private boolean                  isStartPreview               = false;
    private boolean                  isStartPublish               = false;
    /**
     * Starts true and flips on every switchCamera. initSdk copies it into paasInfo so a
     * re-initialised engine keeps the current camera.
     */
    private boolean                  isFrontCamera                = true;
    private boolean                  isAnchor;
    /**
     * Snapshots of the two guard flags taken in background. forground does not clear them, and
     * both start false, so forground before any background starts nothing.
     */
    private boolean                  isStartLiveBeforeGoBackground   = false;
    private boolean                  isStartPreviewBeforeGoBackground = false;
    /**
     * Set only when soLoadListener has been registered, so destroy removes the listener only in
     * that case.
     */
    private boolean                  isAddSoLoadListener          = false;
    /**
     * Created on the first fallback playback, reused afterwards and released in destroy.
     */
    private MediaPlayer              mediaPlayer;

    private void logD(String message){
        PushLogUtils.logUser(TAG + "." + message);
    }

    @Override
    public void init(Activity activity, int engineType, boolean isAnchor, PushPaasInfo info,
                     PushStatusListener pushStatusListener, PushSdkDynamicListener pushSdkDynamicListener){

        this.activity = activity;
        this.engineType = engineType;
        this.paasInfo = info;
        this.pushStatusListener = pushStatusListener;
        this.pushSdkDynamicListener = pushSdkDynamicListener;
        this.isAnchor = isAnchor;

        PushEngineFactory factory = new PushEngineFactory();
        // The engine is created here, but for type 3 it is not initialised until the native
        // libraries are ready (see sdkDynamicInstall).
        this.pushEngine = factory.createPushInstance(engineType);

        logD("init.engineType="+engineType+",engineName="+pushEngine.getClass().getSimpleName());

        this.sdkDynamicInstall();
    }

    @Override
    public void startPreview() {
        // Only the first call after a stop reaches the engine. For example, calling startPreview
        // twice gives one engine.startPreview and one tracking event.
        if(!isStartPreview){
            logD("startPreview");
            PushUTUtils.doTrackStartPreview();
            isStartPreview = true;
            this.pushEngine.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if(isStartPreview){
            logD("stopPreview");
            PushUTUtils.doTrackStopPreview();
            isStartPreview = false;
            this.pushEngine.stopPreview();
        }
    }

    @Override
    public void startPublish() {
        if(!isStartPublish){
            logD("startPublish");
            PushUTUtils.doTrackSdkStartLive();
            isStartPublish = true;
            this.pushEngine.startPublish();
        }
    }

    @Override
    public void stopPublish() {
        if(isStartPublish){
            logD("stopPublish");
            PushUTUtils.doTrackSdkLeaveRoom();
            isStartPublish = false;
            this.pushEngine.stopPublish();
        }
    }

    @Override
    public void publishAudioStream(boolean able) {
        logD("publishAudioStream able = " + able);
        this.pushEngine.publishAudioStream(able);
    }

    @Override
    public void enablePushImage(boolean enable) {
        logD("enablePushImage,enabled="+enable);
        this.pushEngine.enablePushImage(enable);
    }

    @Override
    public boolean isFrontCamera() {
        return this.isFrontCamera;
    }

    @Override
    public void switchCamera() {
        PushUTUtils.doTrackSwitchCamera();
        isFrontCamera = !isFrontCamera;
        this.pushEngine.switchCamera();
        logD("switchCamera,isFrontCamera="+isFrontCamera);
    }

    @Override
    public void openBeauty() {
        logD("openBeauty");
        this.pushEngine.openBeauty();
    }

    @Override
    public void closeBeauty() {
        logD("closeBeauty");
        this.pushEngine.closeBeauty();
    }

    @Override
    public void updateData(String method, PushPaasInfo params) {
        logD("updateData");
        this.pushEngine.updateData(method, params);
    }

    @Override
    public void destroy() {
        // Tears down the engine first, then the listener registration for type 3 if one was added,
        // then the fallback player.
        logD("destroy");
        this.destroySdk();
        if(isAddSoLoadListener && engineType == 3){
            CloudMeetingInterface.getInstance().removeRtcSoLoadListener(soLoadListener);
        }
        if(this.mediaPlayer!=null){
            this.mediaPlayer.release();
        }
    }

    @Override
    public View getPreviewView() {
        return this.pushEngine.getPreviewView();
    }

    @Override
    public boolean hasLink() {
        return this.pushEngine.hasLink();
    }

    @Override
    public String getMainSpeakerUid() {
        return this.pushEngine.getMainSpeakerUid();
    }

    @Override
    public void setVideoLayout(String uid, String stream, int width, @LinkType int type) {
        this.pushEngine.setVideoLayout(uid, stream, width, type);
    }

    @Override
    public void startLinkLive(String streamId) {
        this.pushEngine.startLinkLive(streamId);
    }

    @Override
    public void cancelLinkLive(String stream) {
        this.pushEngine.cancelLinkLive(stream);
    }

    @Override
    public void stopLinkLive(String streamId, @LinkQuiteType int quiteType) {
        this.pushEngine.stopLinkLive(streamId, quiteType);
    }

    @Override
    public HashMap<String, Integer> getLinkInfo() {
        return this.pushEngine.getLinkInfo();
    }

    @Override
    public void sendSeiData(String streamId, String key, boolean repeat) {
        this.pushEngine.sendSeiData(streamId, key, repeat);

    }

    @Override
    public void startRemoteVideo(String uid, String streamId){
        this.pushEngine.startRemoteVideo(uid, streamId);
    }

    @Override
    public void cancelRemoteVideo(String uid, String streamId){
        this.pushEngine.cancelRemoteVideo(uid, streamId);
    }

    @Override
    public void stopRemoteVideo(String uid, String streamId, @LinkQuiteType int quiteType){
        this.pushEngine.stopRemoteVideo(uid, streamId, quiteType);
    }

    public void startPush(){
        // Preview is started before publish, and each step is skipped if its flag is already set.
        logD("startPush");
        this.startPreview();
        this.startPublish();
    }

    public void stopPush(){
        logD("stopPush");
        this.stopPreview();
        this.stopPublish();
    }

    public void restartPush(){
        // stopPush clears both guard flags first, so after destroySdk and initSdk the startPush
        // call passes both guards and starts preview and publish on the re-initialised engine.
        logD("restartPush");
        this.stopPush();
        this.destroySdk();
        this.initSdk();
        this.startPush();
    }

    @Override
    public void background() {
        logD("background,isStartPreview="+isStartPreview+",isStartPublish="+isStartPublish);
        // The snapshot must be taken before stopPreview and stopPublish, because they clear the
        // flags. For example, with preview on and publish off the snapshots are true and false, so
        // only preview is stopped now and only preview is restarted in forground.
        isStartPreviewBeforeGoBackground = isStartPreview;
        isStartLiveBeforeGoBackground = isStartPublish;
        if(isStartPreviewBeforeGoBackground){
            this.stopPreview();
        }
        if(isStartLiveBeforeGoBackground){
            this.stopPublish();
        }
    }

    @Override
    public void forground() {
        logD("forground,isStartPreviewBeforeGoBackground="+isStartPreviewBeforeGoBackground+",isStartLiveBeforeGoBackground="+isStartLiveBeforeGoBackground);
        if(isStartPreviewBeforeGoBackground){
            this.startPreview();
        }
        if(isStartLiveBeforeGoBackground){
            this.startPublish();
        }
    }

    private void initSdk(){
        logD("initSdk");
        // Writes the current camera into the shared paasInfo object before passing it on, so the
        // engine starts with the camera last switched to.
        this.paasInfo.isFrontCamera = this.isFrontCamera;
        this.pushEngine.init(activity, engineType, isAnchor, paasInfo, pushStatusListener, pushSdkDynamicListener);
    }

    private void destroySdk(){
        logD("destroySdk");
        // Guards against a missing engine, since both destroy and restartPush call this.
        if(this.pushEngine!=null){
            this.pushEngine.destroy();
        }
    }

    // engine type 3 needs the RTC native libraries, which may have to be downloaded first
    private void sdkDynamicInstall(){
        if(engineType == 3){
            // When the libraries are already installed, initSdk and onLoadSuccess run
            // synchronously inside init, before init returns to its caller.
            boolean isInstalled = CloudMeetingInterface.getInstance().isAliyunSdkInstalled();
            if(isInstalled){
                logD("sdkDynamicInstall,isInstalled=true");
                PushUTUtils.doTrackSdkInstallState(true);
                initSdk();
                if(pushSdkDynamicListener!=null){
                    pushSdkDynamicListener.onLoadSuccess();
                }
            }else{
                logD("sdkDynamicInstall,isInstalled=false");
                PushUTUtils.doTrackSdkInstallState(false);
                // The flag is set before registering so destroy knows to unregister. The download
                // is requested before the listener is attached.
                isAddSoLoadListener = true;
                PushUTUtils.doTrackSdkStartDownload();
                CloudMeetingInterface.getInstance().doAliRtcSoDynamicInstall(activity, true);
                CloudMeetingInterface.getInstance().addRtcSoLoadListener(soLoadListener);
            }
        }
    }

    /**
     * Forwards download progress to pushSdkDynamicListener. On success it initialises the engine
     * before notifying, so the engine is initialised by the time the listener hears of success. On
     * failure it only reports the message and leaves the engine uninitialised.
     */
    private final OnLoadListener soLoadListener = new OnLoadListener() {
        @Override
        public void onLoading(int progress) {
            logD("SoLoadListener,onLoading,progress="+progress);
            if(pushSdkDynamicListener!=null){
                pushSdkDynamicListener.onLoading(progress);
            }
        }
        @Override
        public void onLoadSuccess() {
            logD("SoLoadListener,onLoadSuccess");
            PushUTUtils.doTrackSdkDownloadSuccess();
            initSdk();
            if(pushSdkDynamicListener!=null){
                pushSdkDynamicListener.onLoadSuccess();
            }
        }
        @Override
        public void onLoadFailed(String s) {
            logD("SoLoadListener,onLoadFailed,errorMsg="+s);
            PushUTUtils.doTrackSdkDownloadFailed(s);
            if(pushSdkDynamicListener!=null){
                pushSdkDynamicListener.onLoadFailed(s);
            }
        }
    };

    private void playAudioForSystem(String url){
        // Fallback player used when the engine does not play a file. Null or empty URLs return
        // without playing or tracking.
        if(url==null||url.isEmpty()){
            return;
        }
        Uri uri = Uri.parse(url);
        if(mediaPlayer== null){
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset clears any earlier source so the single player can be reused. prepare blocks
            // until the source is ready. Any exception here is caught and tracked as a failure
            // with its text rather than thrown.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(activity.getApplicationContext(), uri);
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            PushUTUtils.doTrackStartAudioAccompany(true, 1, url, false, false, "system", "");
        } catch (Exception e) {
            PushUTUtils.doTrackStartAudioAccompany(false, 0, url, false, false, "system", e.toString());
        }
    }

    @Override
    public boolean playAudioFile(String tag, String url){
        // The engine is tried first, and only a false result falls back to the system player. The
        // return value stays the engine's, so a file the system player plays still returns false.
        boolean isPlayForSDK = this.pushEngine.playAudioFile(tag, url);
        if(!isPlayForSDK){
            playAudioForSystem(url);
        }else{
            // In this branch isPlayForSDK is always true, so success is tracked with 1 and the
            // "noSystem" source.
            PushUTUtils.doTrackStartAudioAccompany(isPlayForSDK, isPlayForSDK?1:0, url, false, false, "noSystem", "");
        }
        logD("playAudioFile,audioType="+tag+",path="+url+",result="+isPlayForSDK);
        return isPlayForSDK;
    }
}
