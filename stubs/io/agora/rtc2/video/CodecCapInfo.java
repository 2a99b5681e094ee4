/*
 * Stand-in for the Agora RTC engine (io.agora.rtc2.video): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.agora.rtc2.video;

public class CodecCapInfo {
    public int codecType;
}
