package android.alibaba.products.overview.control.sku.matcher;

import android.alibaba.products.overview.sdk.pojo.SKU;
import android.alibaba.products.overview.sdk.pojo.SKUInventory;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The SKUs that fit a SKUMatcher, each with its stock (null when the stock is not known).
 */
public class SKUMatchedVM {

    private final List<Pair<SKU, SKUInventory>> matchedSKUs = new ArrayList<Pair<SKU, SKUInventory>>();
    private final boolean allMatched;
    /** Stock used when no SKU is listed at all (a product without SKU attributes). */
    private final Integer totalInventory;

    public SKUMatchedVM(boolean allMatched, Integer totalInventory) {
        this.allMatched = allMatched;
        this.totalInventory = totalInventory;
    }

    public void addMatched(SKU sku, SKUInventory inventory) {
        matchedSKUs.add(new Pair<SKU, SKUInventory>(sku, inventory));
    }

    public List<Pair<SKU, SKUInventory>> getMatchedSKUs() {
        return matchedSKUs;
    }

    public boolean isAllMatched() {
        return allMatched;
    }

    public Pair<SKU, SKUInventory> getFirstMatchedSKUPair() {
        return matchedSKUs.isEmpty() ? null : matchedSKUs.get(0);
    }

    /**
     * The stock of all matched SKUs together. Without any SKU, the product's total stock; with
     * SKUs whose stock is not known, the total stock as well (0 when that is unknown too).
     */
    public int calcInventory() {
        int sum = 0;
        boolean known = false;
        for (Pair<SKU, SKUInventory> pair : matchedSKUs) {
            if (pair.second != null) {
                known = true;
                sum += Math.max(0, pair.second.getAvailableTotalQ());
            }
        }
        if (known) {
            return sum;
        }
        return totalInventory == null ? 0 : Math.max(0, totalInventory);
    }
}
