package android.alibaba.im.common.model.card;

/**
 * A card found in a cache, and which cache gave it.
 */
public class FbBizCardResult {

    /**
     * Where a cached card came from: the memory cache (its own entry, one kept in step with the
     * server, or one shared with another message) or the database (its own entry or one kept in
     * step with the server).
     */
    public enum ResultSource {
        MEMORY,
        MEMORY_SYNC,
        MEMORY_SHARED,
        CACHE,
        CACHE_SYNC
    }

    public final FbBizCard bizCard;
    public final ResultSource resultSource;

    public FbBizCardResult(FbBizCard bizCard, ResultSource resultSource) {
        this.bizCard = bizCard;
        this.resultSource = resultSource;
    }

    /**
     * True when the card came from the memory cache, under any of its keys.
     */
    public boolean isFromMemory() {
        return resultSource == ResultSource.MEMORY || resultSource == ResultSource.MEMORY_SYNC
                || resultSource == ResultSource.MEMORY_SHARED;
    }
}
