/*
 * Parses URL text with java.net.URL and keeps its scheme, host, port and the text as parsed. h
 * answers null for null text, malformed text or a URL with no host.
 */
package anet.channel.util;

import java.net.URL;

/**
 * A parsed URL: scheme, host, port and the whole text. h() parses, giving null for text that isn't
 * a URL.
 */
public class HttpUrl {
    private final String scheme;
    private final String host;
    private final int port;
    private final String url;

    private HttpUrl(String scheme, String host, int port, String url) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.url = url;
    }

    public static HttpUrl h(String url) {
        if (url == null) {
            return null;
        }
        String text = url.trim();
        if (text.startsWith("//")) {
            text = "http:" + text;
        }
        try {
            URL parsed = new URL(text);
            if (parsed.getHost() == null || parsed.getHost().isEmpty()) {
                return null;
            }
            // The port is -1 when the text names none, since URL.getPort does not fill in the
            // scheme's default.
            return new HttpUrl(parsed.getProtocol(), parsed.getHost(), parsed.getPort(), text);
        } catch (Exception e) {
            return null;
        }
    }

    public String scheme() {
        return scheme;
    }

    public String host() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String urlString() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
