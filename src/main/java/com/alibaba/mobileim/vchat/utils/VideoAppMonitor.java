/*
 * Holds a monitoring point name and item name plus static hooks for voice and video call events
 * (start, cancel, accept or reject, mute, camera, screen switch). Every method body is empty, so
 * calls record nothing. getChannel returns the initializer value of mChannelId because nothing
 * assigns it afterwards.
 */
package com.alibaba.mobileim.vchat.utils;

/**
 * 音视频通话监控埋点，当前各方法均为空实现。
 */
@Deprecated
public class VideoAppMonitor {

    /**视频IM通信监控点名称 */
    public final static String MONITOR_POINT = "ArtcQnChat";

    /**监控项**/
    public final static String PACKAGE_NAME = "TBVideoCore_VCSimpleSession";

    /**
     * Read by getChannel but never written after initialization.
     */
    private static String mChannelId = "";
    
    /**
     * Ignores channelId, so it has no effect on getChannel.
     */
    public static void setChannel(String channelId){

    }

    public static String getChannel(){
        return mChannelId;
    }

    private static void init(){

    }

    /**
     * Like every hook below, this accepts its parameters and discards them.
     */
    public static void startCallPhone(String telId,  boolean isVideo, String version, String channelId){

    }

    public static void cancelCallPhone(boolean isSuccess, String errorCode , String channelId ){

    }

    public static void receiveJoinOrRejectResponse(boolean isJoin){

    }

    public static void receiveShowPage(boolean isVideo, String name,String channel){

    }

    public static void callingWatiTime(long time){
    }

    public static void cancelCallAfterNoResponse(){

    }

    public static void callNoResponse(){

    }

    public static void endCall(int duration){
    }

    public static void endedCall(int isAccept){

    }

    public static void minimizeWin(boolean isFull){
    }

    public static void receiveJoinOrReject(boolean isJoin){

    }

    public static void callKeepTime(String duration){

    }

    public static void muteAudio(boolean isFull){

    }

    public static void changeSpeaker(boolean isFull){

    }

    public static void openCamera(boolean isFull){
    }

    public static void openBeautyFace(boolean isFull){
    }

    public static void switchCamera(boolean isFull){

    }

    public static void switchScreen(){

    }

}
