/*
 * Converts Agora data into this app's terms: whether the device's codec list includes H.265, and a
 * 0/1/2 network grade from an Agora quality level.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.agora;

import io.agora.rtc2.Constants;
import io.agora.rtc2.video.CodecCapInfo;

public class AgoraPushUtils {

    public static boolean canDevice265Codec(CodecCapInfo[] codecCapInfos) {
        // A null list counts as no support; any entry of H.265 type is enough, whatever its
        // capability flags.
        if (codecCapInfos == null) return false;
        for (CodecCapInfo codecInfo : codecCapInfos) {
            if (codecInfo.codecType == Constants.VIDEO_CODEC_H265) {
                return true;
            }
        }
        return false;
    }



    /**
     * Unknown and unrecognised values map to 0 like excellent, so only poor, bad, very bad and
     * down give 2.
     */
    public static int getNetworkStatus(int agoraNetStatus) {
        switch (agoraNetStatus) {
            case Constants.QUALITY_UNKNOWN:
            case Constants.QUALITY_EXCELLENT:
                return 0;
            case Constants.QUALITY_GOOD:
                return 1;
            case Constants.QUALITY_POOR:
            case Constants.QUALITY_BAD:
            case Constants.QUALITY_VBAD:
            case Constants.QUALITY_DOWN:
                return 2;
            default:
                return 0;
        }
    }
}
