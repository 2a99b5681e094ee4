/*
 * Stand-in for the API gateway SDK (mtopsdk.cache): the published version of a cache block and where its details are.
 */
package mtopsdk.mtop.cache.domain;

import java.io.Serializable;

public class ApiCacheBlockConfig implements Serializable {
    public String blockName;
    public long v;
    public String url;
    public ApiCacheBlockDo cacheBlock;
}
