package anetwork.channel.entity;

import java.net.URL;

/**
 * A GET request to a URL.
 */
public class h extends RequestImpl {

    public h(URL url) {
        super(url == null ? null : url.toString());
    }
}
