/*
 * A process-wide singleton that caches ThreeData lists on two levels: an LRU cache keyed by object
 * id holds at most five entries, and each entry maps an append id to a map from SKU value to
 * ThreeData lists. Every lookup creates an empty map when none is found, so get and getIdAppends
 * never return null. Adding a sixth object id evicts the one used least recently.
 */
package android.alibaba.products.overview.ui.buynow.dialog;

import android.alibaba.products.overview.sdk.pojo.SKUValue;
import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSKUManager {

    public static MultiSKUManager getInstance() {
        return Holder.sInstance;
    }

    private MultiSKUManager(){}

    public static class Holder{
        protected static MultiSKUManager sInstance = new MultiSKUManager();

        protected Holder(){}
    }

    private LruCache<String, Map<String, Map<SKUValue, List<MultiSkuDialog.ThreeData>>>> mTempRestore =
            new LruCache<>(5);

    @NonNull
    public Map<SKUValue, List<MultiSkuDialog.ThreeData>> get(String objectId, String appendId){
        // Example: calling get("p1", "a") on an empty cache creates the map for "p1", then an
        // empty map under "a", and returns that empty map.
        if (getIdAppends(objectId).get(appendId) == null){
            Map<SKUValue, List<MultiSkuDialog.ThreeData>> idList = new HashMap<>();
            getIdAppends(objectId).put(appendId, idList);
        }
        return getIdAppends(objectId).get(appendId);
    }
    @NonNull
    public Map<String, Map<SKUValue, List<MultiSkuDialog.ThreeData>>> getIdAppends(String id){
        if (mTempRestore.get(id) == null){
            Map<String, Map<SKUValue, List<MultiSkuDialog.ThreeData>>> threeDataList = new HashMap<String, Map<SKUValue, List<MultiSkuDialog.ThreeData>>>();
            mTempRestore.put(id, threeDataList);
        }
        return mTempRestore.get(id);
    }

    public void remove(String objId){
        mTempRestore.remove(objId);
    }

    /**
     * If objId is not cached, getIdAppends first creates an empty entry for it, which can evict
     * another id.
     */
    public void remove(String objId, String objAppendId){
        getIdAppends(objId).remove(objAppendId);
    }
}
