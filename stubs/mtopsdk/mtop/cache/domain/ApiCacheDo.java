/*
 * Stand-in for the API gateway SDK (mtopsdk.cache): the cache settings of one API.
 */
package mtopsdk.mtop.cache.domain;

import java.io.Serializable;

public class ApiCacheDo implements Serializable {
    public String blockName;
    public boolean offlineOp;
}
