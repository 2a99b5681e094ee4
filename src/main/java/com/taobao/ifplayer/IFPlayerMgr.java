/*
 * Process-wide registry that builds players by reflection from a configurable class name and stops
 * them per activity. createVideoWithURL loads the named class, which must extend IFPlayer and have
 * a public no-argument constructor. It then records the activity, runs initWithVideoModel and
 * keeps the player in a list. onDestroy stops and drops every listed player bound to the given
 * activity.
 */
package com.taobao.ifplayer;

import android.app.Activity;
import android.util.Log;

import com.taobao.ifplayer.model.IfPlayerVideoModel;

import java.util.ArrayList;
import java.util.List;

public class IFPlayerMgr {

    List<IFPlayer> videoList = new ArrayList<>();

    /**
     * Class to load; registerFlutterVideo replaces it, affecting only players created afterwards.
     */
    String flutterVideoClassName = "com.taobao.ifplayer.icbu.AliPlayer";

    private static IFPlayerMgr staticVideoMgr = new IFPlayerMgr();

    public static IFPlayerMgr shareInstance() {
        return staticVideoMgr;
    }

    public void registerFlutterVideo(String className){
        flutterVideoClassName = className;
    }

    public IFPlayer createVideoWithURL(IfPlayerVideoModel videoModel, Activity activity) {
        try {
            IFPlayer flutterVideoView = (IFPlayer) Class.forName(flutterVideoClassName)
                    .getConstructor().newInstance();
            flutterVideoView.activity = activity;
            flutterVideoView.initWithVideoModel(videoModel);
            videoList.add(flutterVideoView);
            return flutterVideoView;
        } catch (Exception e) {
            Log.e("IFPlayerMgr", "createVideoWithURL failed for " + flutterVideoClassName, e);
            return null;
        }
    }

    public void onDestroy(Activity activity){
        List<IFPlayer> removeList = new ArrayList<>();
        for(IFPlayer videoView : videoList){
            if(videoView!=null && videoView.activity == activity){
                removeList.add(videoView);
                videoView.stop();
            }
        }
        // Removal happens after the loop because removing inside the for-each would throw
        // ConcurrentModificationException.
        videoList.removeAll(removeList);
    }


}
