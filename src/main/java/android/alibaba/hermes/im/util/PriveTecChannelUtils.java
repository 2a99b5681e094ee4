/*
 * Holds one process-wide channel setting: 0 for IM, 1 for push, 2 for both. The default is both,
 * and out-of-range values also become both.
 */
package android.alibaba.hermes.im.util;

public class PriveTecChannelUtils {
    public static final int CHANNEL_IM = 0;
    public static final int CHANNEL_PUSH = 1;
    public static final int CHANNEL_BOTH = 2;

    private static int channel = CHANNEL_BOTH;

    public static void setChannel(int ch){
        if(ch<CHANNEL_IM || ch > CHANNEL_BOTH){
            channel = CHANNEL_BOTH;
            return;
        }

        channel = ch;
    }

    public static int getChannel(){
        return channel;
    }
}
