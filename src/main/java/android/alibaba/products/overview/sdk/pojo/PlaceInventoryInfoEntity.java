/*
 * Holds the stock for a chosen place: a total and a map from long ids to SKU inventory entries.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 买家选择国家后的库存实体
 *
 */
public class PlaceInventoryInfoEntity implements Serializable {

    /**
     * A boxed Integer, so it can be null, unlike MobilePlacesInfo's int.
     */
    public Integer availableTotalQ;

    /**
     * The keys are Long, so a lookup needs a Long: an Integer key with the same value never
     * matches.
     */
    public HashMap<Long, SKUInventory> mobileInventorySkuMap;

    public Integer getAvailableTotalQ() {
        return availableTotalQ;
    }

    public void setAvailableTotalQ(Integer availableTotalQ) {
        this.availableTotalQ = availableTotalQ;
    }

    public HashMap<Long, SKUInventory> getMobileInventorySkuMap() {
        return mobileInventorySkuMap;
    }

    public void setMobileInventorySkuMap(HashMap<Long, SKUInventory> mobileInventorySkuMap) {
        this.mobileInventorySkuMap = mobileInventorySkuMap;
    }
}
