package android.alibaba.support.hybird.sdk.pojo;

/**
 * Server version of one SSR page: the version name and the time it was published.
 */
public class SSRPageVersion {

    public String pageVersion;
    public long pageVersionStamp;
}
