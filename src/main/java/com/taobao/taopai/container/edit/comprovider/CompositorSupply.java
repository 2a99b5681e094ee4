/*
 * Operations a compositor back end offers the edit session: change notifications for each kind of
 * track, project replacement, starting playback, mask testing and access to the compositor object.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;

public interface CompositorSupply {

    void audioTrackChange();

    void dataOperationChange(Project project);

    void effectTrackChange();

    void filterTrackChange();

    Object getComposotor();

    int maskCompare(int anInt);

    void play(boolean loop);

    void primaryAudioTrackChange();

    void stickerTrackChange();

    void textTrackChange();

    void videoCut();
}
