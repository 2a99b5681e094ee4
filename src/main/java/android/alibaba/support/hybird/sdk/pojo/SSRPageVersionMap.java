package android.alibaba.support.hybird.sdk.pojo;

import java.util.Map;

/**
 * Server versions of SSR pages, by target URL.
 */
public class SSRPageVersionMap {

    public Map<String, SSRPageVersion> versionMap;
}
