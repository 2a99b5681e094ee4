// Stand-in for the outside library com.alibaba.feedback.bean (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.bean;

import android.app.Activity;
import android.content.Context;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SceneParam {
    private HashMap<String, String> extraMap;

    public SceneParam(Context arg0, String arg1) {}

    public Object getScene() {
        return null;
    }
    public String getScreenshotPath() {
        return null;
    }
    public WeakReference<Activity> getStartActivity() {
        return null;
    }
    public void setExtraMap(HashMap<String, String> arg0) { this.extraMap = arg0; }
}
