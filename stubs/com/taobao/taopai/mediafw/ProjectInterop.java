/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.tixel.dom.v1.AudioTrack;

public class ProjectInterop {
    public static SeekingTimeEditor newSeekingTimeEditor(AudioTrack p0) {
        return null;
    }
}
