/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2): the engine's H.265 transcoder, written from what
 * its callers use. No media engine runs in this build: it keeps the channel it was asked to transcode
 * and reports success.
 */
package io.agora.rtc2;

public class H265Transcoder {
    private String mToken;
    private String mChannel;
    private int mUid;

    public int enableTranscode(String token, String channel, int uid) {
        mToken = token;
        mChannel = channel;
        mUid = uid;
        return 0;
    }
}
