// Stand-in for the A/B test SDK's data classes (com.valbevia.abtest.beans, not served by a registry): only the members the program uses, typed from its callers.
package com.valbevia.abtest.beans;

import java.util.List;

/** What the host app tells the SDK about itself; filters match experiments against it. */
public class AppInfo {
    public String channel;
    public String country;
    public String language;
    public String platform;
    public String version;
    public List<String> whiteList;

    public List<String> getWhiteList() {
        return whiteList;
    }
}
