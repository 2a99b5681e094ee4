package android.alibaba.support.channel;

/**
 * Tells the distribution channel the app was installed from.
 */
public interface ChannelReader {

    /**
     * @return the channel name, or null/empty when it is not known
     */
    String getChannel();
}
