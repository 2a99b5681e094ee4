/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.media): reads the importer media policy bits.
 */
package com.taobao.tixel.media;

public class MediaPolicySupport {
    /** Bit 0 of the importer media policies asks for decoder colour descriptions to be fixed. */
    public static final int POLICY_FIX_DECODER_COLOR_DESCRIPTION = 1;

    public static boolean shouldFixDecoderColorDescription(int policies) {
        return 0 != (policies & POLICY_FIX_DECODER_COLOR_DESCRIPTION);
    }
}
