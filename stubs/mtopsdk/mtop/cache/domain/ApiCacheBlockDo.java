/*
 * Stand-in for the API gateway SDK (mtopsdk.cache): a cache block (its name, size in bytes and how it is stored).
 */
package mtopsdk.mtop.cache.domain;

import java.io.Serializable;

public class ApiCacheBlockDo implements Serializable {
    public String blockName;
    public long blockSize;
    public boolean isCompress;
    public boolean isEncrypt;
    public boolean isRemovable;
}
