/*
 * Stand-in for the network SDK (anetwork): how a URL may be sent: over SSL or plain.
 */
package anetwork.channel.url;

public enum UrlPolicy {
    SSL,
    PLAIN;

    public static UrlPolicy fromUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https:", 0, 6) ? SSL : PLAIN;
    }
}
