/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.record): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.record;

import android.content.Intent;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.media.task.SequenceBuilder;

public class CustomModuleManager {
    public CustomModuleManager(MediaCaptureToolCustomizer p0, Object p1) {
    }

    public void closeModule(String p0) {
    }

    public void showModule(String p0) {
    }

    public void pageEnter() {
    }

    public void updateMode(String p0) {
    }

    public void onActivityResult(int p0, int p1, Intent p2) {
    }

    public void recordComplete(SequenceBuilder p0) {
    }

    public void updateState(String p0, Object p1) {
    }
}
