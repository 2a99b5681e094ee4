package com.taobao.taopai.container.edit;

import com.taobao.taopai.media.MediaPlayer2;

/**
 * Hands the player's progress to a media editor session. Two callbacks of the same session are
 * equal, so a new one removes the one added before.
 */
class PlayerProgressCallback implements MediaPlayer2.OnProgressCallback {
    private final MediaEditorSession session;

    PlayerProgressCallback(MediaEditorSession session) {
        this.session = session;
    }

    @Override
    public void onProgress(MediaPlayer2 mp, int msec) {
        MediaEditorSession.dispatchPlayerProgress(session, mp, msec);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayerProgressCallback && ((PlayerProgressCallback) o).session == session;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(session);
    }
}
