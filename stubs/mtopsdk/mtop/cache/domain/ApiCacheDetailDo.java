/*
 * Stand-in for the API gateway SDK (mtopsdk.cache): a cache block and the settings of its APIs.
 */
package mtopsdk.mtop.cache.domain;

import java.io.Serializable;
import java.util.Map;

public class ApiCacheDetailDo implements Serializable {
    public ApiCacheBlockDo cacheBlock;
    public Map<String, ApiCacheDo> apiInfo;
}
