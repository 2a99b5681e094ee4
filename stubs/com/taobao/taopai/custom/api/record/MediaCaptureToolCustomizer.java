/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.custom.api.record): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.custom.api.record;

import android.view.LayoutInflater;
import android.view.View;
import java.util.List;

public class MediaCaptureToolCustomizer extends com.taobao.taopai.custom.api.TaopaiCustomizer {
    private Object mActionControl;

    public List<EntranceDescriptor> getEntranceDescriptors() {
        return null;
    }

    public View getEntranceView(EntranceDescriptor p0, LayoutInflater p1) {
        return null;
    }

    public void changeCaptureMode(String p0) {
    }

    /** Takes the actions of the business tools; true when it handled one. */
    public interface ActionControl {
        boolean onAction(String action, Object data);
    }

    public Object setActionControl(ActionControl p0) {
        this.mActionControl = p0;
        return null;
    }

    public void destroy() {
    }
}
