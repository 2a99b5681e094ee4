// Stand-in for the outside library com.alibaba.feedback.bean (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.bean;

import android.app.Activity;
import android.content.Context;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * What the feedback page is opened with: the activity it starts from, the scene name, and
 * optionally a screenshot and extra values.
 */
public class SceneParam {
    private final WeakReference<Activity> startActivity;
    private final String scene;
    private String screenshotPath;
    private HashMap<String, String> extraMap;

    public SceneParam(Context context, String scene) {
        this.startActivity = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }
    public String getScreenshotPath() {
        return screenshotPath;
    }
    public void setScreenshotPath(String screenshotPath) {
        this.screenshotPath = screenshotPath;
    }
    public WeakReference<Activity> getStartActivity() {
        return startActivity;
    }
    public void setExtraMap(HashMap<String, String> extraMap) { this.extraMap = extraMap; }
}
