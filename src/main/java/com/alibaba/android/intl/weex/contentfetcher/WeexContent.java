package com.alibaba.android.intl.weex.contentfetcher;

/**
 * The text of a Weex page as ContentFetcher delivers it, with where it came from.
 */
public class WeexContent {
    /**
     * Whether the text is a Weex bundle to render.
     */
    public final boolean isWeexContent;

    /** The page's script text. */
    public String content;
    /** The url the page is rendered under. */
    public String bundleUrl;
    /** The url the text was fetched from (the template url of the page when it names one). */
    public String contentUrl;
    /** The url or asset name the page was asked for. */
    public String originUrlName;
    /** The url to open as a web page when the page can't be rendered. */
    public String downgradeUrl;
    /** The content type the server gave, or null. */
    public String contentType;
    /** True when the text came from the local cache, not from the network. */
    public boolean isLocalContent;
    /** True when the fetched text is the same as the cached one delivered before it. */
    public boolean sameWithCache;

    public WeexContent(boolean isWeexContent) {
        this.isWeexContent = isWeexContent;
    }
}
