/*
 * Carries the settings from a Dart "create" call, plus the texture surfaces and the activity, to
 * DovePlayerWrap, which reads them when it builds the player.
 */
package com.alibaba.flutter_dove_player;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.HashMap;

public class VideoParams {

    public String videoResources;
    public String videoId;
    public String videoUrl;
    public String scene;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public Activity activity;
    public boolean muted;
    public boolean loop;
    public boolean isLive;
    public boolean autoPlay;

    public HashMap<String, String> extraInfo;
}
