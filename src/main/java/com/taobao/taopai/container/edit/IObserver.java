/*
 * Receives editor data changes, play state and command answers, each tagged by a string key; all
 * three methods are empty.
 */
package com.taobao.taopai.container.edit;

public class IObserver {
    public void onEditorDataChanged(String p0) {
    }

    public void onPlayStateChanged(String p0, Object p1) {
    }

    public void onCommandResponse(String p0, Object p1) {
    }
}
