/*
 * Base player that the Flutter plugin drives. It holds a play state, a Flutter texture and an
 * event channel, and turns playback callbacks into maps that are sent to Dart as events.
 * setEventChannel must run first: until Dart starts listening, the sink is null and every send
 * method drops its event. Each send method builds its map on the calling thread and posts the sink
 * call to the main looper, so callers may report from any thread. stop clears the channel and
 * releases the texture entry; the playback methods here do nothing or return 0.
 */
package com.taobao.ifplayer;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.taobao.ifplayer.model.IfPlayerVideoModel;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public class IFPlayer implements IFPlayerInterface{
    /**
     * Owning activity; IFPlayerMgr.onDestroy compares it by reference to decide which players to
     * stop.
     */
    public Activity activity;

    /**
     * Surface of the Flutter texture, assigned by IFPlayerPlugin at create time; nothing in this
     * class reads it.
     */
    public SurfaceTexture externalTexture;

    /**
     * Bound to the main looper in the constructor; every event reaches the sink through this
     * handler.
     */
    private Handler mMainHandler;

    /**
     * Both this and timeOutHandler are replaced with new objects on each startTimeOut call.
     */
    private Runnable timeOutRunnable;

    private Handler timeOutHandler;

    /**
     * Playback stages; in this class only the timeout check reads the state, and it acts only on
     * LOADING.
     */
    public enum PLAY_STATE {
        /**  未开始 */
        NONE,
        /**  加载中 */
        LOADING,
        /**  加载完成 */
        FINISHLOAD,
        /**  播放中 */
        PLAYING,
        /**  暂停 */
        PAUSING,
        /**  播放完成*/
        END,
        /**  主动停止*/
        STOP,
        /**  错误 */
        ERROR,
    }

    /**
     * 播放状态
     */
    public PLAY_STATE playState = PLAY_STATE.NONE;

    /**
     * 开启一个超时的检测机制
     */
    public void startTimeOut() {
        timeOutHandler = new Handler(Looper.getMainLooper());
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs once, 10000 ms after the post. If the state has left LOADING by then,
                // nothing happens; otherwise it is reset to NONE and an error event carrying the
                // text load time out !!!! is posted.
                if (playState == PLAY_STATE.LOADING) {
                    playState = PLAY_STATE.NONE;
                    sendError("load time out !!!!");
                }
            }
        };
        timeOutHandler.postDelayed(timeOutRunnable, 10000); // 10s 超时时间
    }

    /**
     * Sends the same startPlay event name as sendPlay, so Dart receives identical maps from both.
     */
    public void sendBegin(){
        if (eventSink != null) {
            final Map<String, Object> event = new HashMap<>();
            event.put("event", "startPlay");
            // The runnable reads the sink when it runs on the main thread, not when it is posted;
            // Flutter requires sink calls on the platform thread.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventSink.success(event);
                }
            });
        }
    }

    /**
     * duration goes through unchanged as a double under the loaded event.
     */
    public void sendPrepare(final double duration){
        if (eventSink != null) {
            final Map<String, Object> event = new HashMap<>();
            event.put("event", "loaded");
            event.put("duration", duration);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventSink.success(event);
                }
            });
        }
    }
    public void sendPause(){
        if (eventSink != null) {
            final Map<String, Object> event = new HashMap<>();
            event.put("event", "pause");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventSink.success(event);
                }
            });
        }
    }
    public void sendPlay(){
        if (eventSink != null) {
            final Map<String, Object> event = new HashMap<>();
            event.put("event", "startPlay");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventSink.success(event);
                }
            });
        }
    }
    /**
     * Width and height are boxed as Double so Dart receives doubles, e.g. 1280 and 720 arrive as
     * 1280.0 and 720.0.
     */
    public void sendStarted(int width, int height) {
        if (eventSink != null) {
            final Map<String, Object> event = new HashMap<>();
            event.put("event", "rendered");
            event.put("width", Double.valueOf(width));
            event.put("height", Double.valueOf(height));
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventSink.success(event);
                }
            });
        }
    }

    public void sendProgress(final double progress) {
        if (eventSink != null) {
            final Map<String, Object> event = new HashMap<>();
            event.put("event", "progress");
            event.put("progress", progress);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventSink.success(event);
                }
            });
        }
    }

    public void sendCompleted(){
        if (eventSink != null) {
            final Map<String, Object> event = new HashMap<>();
            event.put("event", "completed");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventSink.success(event);
                }
            });
        }
    }

    /**
     * Called by the timeout check as well as by players; errorDesc carries the message text.
     */
    public void sendError(final String errorDesc) {
        if (eventSink != null) {
            final Map<String, Object> event = new HashMap<>();
            event.put("event", "error");
            event.put("errorDesc",errorDesc);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventSink.success(event);
                }
            });
        }
    }

    /**
     * Must be called before any event can reach Dart, because the sink is set only when Dart
     * starts listening on this channel.
     */
    void setEventChannel(EventChannel eventChannel){
        this.eventChannel = eventChannel;
        this.eventChannel.a(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // The sink must be stored before sendInitialized, which checks it for null and
                // would otherwise drop the initialized event.
                eventSink = events;
                sendInitialized();
            }

            // Cancel leaves the sink in place, so later sends still post to it.
            @Override
            public void onCancel(Object arguments) {
            }
        });
    }

    /**
     * Same payload shape as sendStarted, under the updateSize event name.
     */
    public void updateSize(int width, int height){
        if (eventSink != null) {
            final Map<String, Object> event = new HashMap<>();
            event.put("event", "updateSize");
            event.put("width", Double.valueOf(width));
            event.put("height", Double.valueOf(height));
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventSink.success(event);
                }
            });
        }
    }

    public EventChannel eventChannel;
    /**
     * Null until Dart listens; each send method checks it and drops events while it is null.
     */
    private EventChannel.EventSink eventSink;
    public TextureRegistry.SurfaceTextureEntry surfaceTextureEntry;

    /**
     * IFPlayerMgr builds players by reflection through getConstructor(), so a public no-argument
     * constructor is required.
     */
    public IFPlayer(){
        mMainHandler =  new Handler(Looper.getMainLooper());
    }
    @Override
    public void initWithVideoModel(IfPlayerVideoModel videoModel) {

    }

    @Override
    public void stop() {
        // Each block clears its field afterwards, so a second stop call finds both null and does
        // nothing.
        if (eventChannel != null) {
            eventChannel.a(null);
            eventChannel = null;
        }
        if (surfaceTextureEntry != null) {
            // Any exception from release is ignored, and the entry is dropped either way.
            try {
                surfaceTextureEntry.release();
            } catch (Exception e) {
            }
            surfaceTextureEntry = null;
        }


    }

    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void seekTo(double s) {

    }

    @Override
    public double getDuration() {
        return 0;
    }

    @Override
    public double getPosition() {
        // IFPlayerPlugin returns this value to Dart for the position call, so a player class that
        // does not override it always reports 0.
        return 0;
    }

    @Override
    public void setNeedMute(boolean needMute) {

    }

    @Override
    public void start() {

    }

    @Override
    public void setNeedCache(boolean needCache){}

    /**
     * Sent once per onListen, right after the sink is stored.
     */
    private void sendInitialized() {
        if (eventSink != null) {
            final Map<String, Object> event = new HashMap<>();
            event.put("event", "initialized");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventSink.success(event);
                }
            });
        }
    }



}
