/*
 * Serializable inventory response pairing a total available quantity with a map from Long keys to
 * SKUInventory entries.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;
import java.util.HashMap;

public class GetPlaceInventoryInfoResponseEntity implements Serializable {
    public Integer availableTotalQ;
    
    /**
     * The getter and setter expose the concrete HashMap type, and the setter stores the given map,
     * not a copy.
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
