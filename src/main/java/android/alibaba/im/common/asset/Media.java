/*
 * Holder for a parsed media id: scheme as type, decoded url, and raw message id.
 */
package android.alibaba.im.common.asset;

public class Media {
    public String type;
    public String url;
    public String messageId;
}
