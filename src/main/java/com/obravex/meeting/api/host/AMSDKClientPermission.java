package com.obravex.meeting.api.host;

import java.io.Serializable;

/**
 * What one attendee may do, as the host set it.
 * Every flag starts false.
 */
public class AMSDKClientPermission implements Serializable {
    public boolean unMuteAudio;
    public boolean unMuteVideo;
    public boolean share;
    public boolean chat;

    public AMSDKClientPermission() {
    }

    public AMSDKClientPermission(boolean unMuteAudio, boolean unMuteVideo, boolean share, boolean chat) {
        this.unMuteAudio = unMuteAudio;
        this.unMuteVideo = unMuteVideo;
        this.share = share;
        this.chat = chat;
    }

    /** May unmute audio. */
    public boolean bf() {
        return unMuteAudio;
    }

    /** May unmute video. */
    public boolean bg() {
        return unMuteVideo;
    }

    /** May share the screen. */
    public boolean bh() {
        return share;
    }

    /** May chat. */
    public boolean bi() {
        return chat;
    }

    public boolean isAllowed(AMSDKPermission permission) {
        switch (permission) {
            case UnMuteAudio:
                return unMuteAudio;
            case UnMuteVideo:
                return unMuteVideo;
            case ShareScreen:
                return share;
            default:
                return chat;
        }
    }
}
