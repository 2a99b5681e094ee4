package android.alibaba.products.overview.control.sku.v2.controller;

import android.alibaba.products.overview.control.sku.matcher.SKUMatchedVM;
import android.alibaba.products.overview.control.sku.matcher.SKUMatcher;
import android.alibaba.products.overview.control.sku.v2.saletype.SKUAbstractSaleType;
import android.alibaba.products.overview.sdk.pojo.SKU;
import android.alibaba.products.overview.sdk.pojo.SKUInventory;
import android.alibaba.products.overview.ui.buynow.view.vm.SKUValueVM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the SKU price map (keys "attrId:valueId;..."), the stock per SKU id and the sale type,
 * and answers which SKUs fit a choice and which values stay selectable.
 */
public class SKUController {

    private HashMap<String, SKU> skuSpecificationMap;
    private HashMap<Long, SKUInventory> inventorySkuMap;
    private Integer availableTotalQ;
    private int buyLimit = Integer.MAX_VALUE;
    private boolean inventorySet;
    private SKUAbstractSaleType skuSaleType;

    public void setSkuSpecificationMap(HashMap<String, SKU> skuSpecificationMap) {
        this.skuSpecificationMap = skuSpecificationMap;
    }

    public void setSKUSaleType(SKUAbstractSaleType skuSaleType) {
        this.skuSaleType = skuSaleType;
    }

    public SKUAbstractSaleType getSkuSaleType() {
        return skuSaleType;
    }

    /**
     * @param availableTotalQ the product's whole stock in the chosen place, null when unknown
     * @param inventorySkuMap the stock per SKU id, null when unknown
     * @param buyLimit the most one buyer may order
     */
    public void setMobileInventorySkuMap(Integer availableTotalQ, HashMap<Long, SKUInventory> inventorySkuMap, int buyLimit) {
        this.availableTotalQ = availableTotalQ;
        this.inventorySkuMap = inventorySkuMap;
        this.buyLimit = buyLimit;
        this.inventorySet = true;
    }

    /**
     * True when the chosen place gives no stock figures at all (goods shipped from China carry
     * none), so that stock is not shown.
     */
    public boolean isFromChina() {
        return !inventorySet || (availableTotalQ == null && (inventorySkuMap == null || inventorySkuMap.isEmpty()));
    }

    public SKUMatchedVM matchSKUs(SKUMatcher matcher) {
        SKUMatchedVM vm = new SKUMatchedVM(matcher.isAllMatched(), availableTotalQ);
        if (skuSpecificationMap != null) {
            for (Map.Entry<String, SKU> entry : skuSpecificationMap.entrySet()) {
                if (entry.getValue() != null && matcher.matches(entry.getKey())) {
                    vm.addMatched(entry.getValue(), inventoryOf(entry.getValue()));
                }
            }
        }
        return vm;
    }

    /**
     * Marks each value of attribute attrId enabled when some SKU fits the other attributes'
     * choice together with that value and, where stock is known, has stock left.
     */
    public void checkEnable(SKUMatcher matcher, int attrId, List<SKUValueVM> values) {
        if (values == null) {
            return;
        }
        for (SKUValueVM value : values) {
            if (value == null || value.getObj() == null) {
                continue;
            }
            boolean usable = value.getObj().getUsable(true);
            if (usable && skuSpecificationMap != null && !skuSpecificationMap.isEmpty()) {
                usable = hasAvailableSKU(matcher.with(attrId, value.getObj().getId()));
            }
            value.setEnabled(usable);
            if (!usable) {
                value.setChecked(false);
            }
        }
    }

    private boolean hasAvailableSKU(SKUMatcher matcher) {
        for (Map.Entry<String, SKU> entry : skuSpecificationMap.entrySet()) {
            if (entry.getValue() == null || !matcher.matches(entry.getKey())) {
                continue;
            }
            SKUInventory inventory = inventoryOf(entry.getValue());
            if (inventory == null || inventory.getAvailableTotalQ() > 0) {
                return buyLimit > 0;
            }
        }
        return false;
    }

    private SKUInventory inventoryOf(SKU sku) {
        if (inventorySkuMap == null || isFromChina() || sku.getId() == null) {
            return null;
        }
        SKUInventory inventory = inventorySkuMap.get(sku.getId());
        // A stock map without this SKU means none of it is in stock there.
        return inventory == null ? new SKUInventory(0) : inventory;
    }
}
