/*
 * Stand-in for the network SDK's answer cache (anetwork.network.cache): the settings of one block.
 */
package anetwork.network.cache;

public class CacheBlockConfig {
    public final String blockName;
    public final long blockSize;
    public final boolean isCompress;
    public final boolean isEncrypt;
    public final boolean isRemovable;

    public CacheBlockConfig(String blockName, long blockSize, boolean isCompress, boolean isEncrypt, boolean isRemovable) {
        this.blockName = blockName;
        this.blockSize = blockSize;
        this.isCompress = isCompress;
        this.isEncrypt = isEncrypt;
        this.isRemovable = isRemovable;
    }
}
