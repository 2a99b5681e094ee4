/*
 * Builds the SKU table sent with an inquiry form from a product's sourcing data: a header row of
 * attribute names ending in "Quantity" and one row per SKU with a positive quantity. The
 * constructor maps each "attrId:valueId" key to its attribute and value, then looks up the ids in
 * each price-map key to fill names and values. InquiryDetail stores a list of these as JSON text.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import androidx.core.util.Pair;

import com.alibaba.android.intl.product.base.pojo.ProductCommonInfo;
import com.alibaba.android.intl.product.base.pojo.SKU;
import android.alibaba.products.overview.sdk.pojo.SKUAttr;
import android.alibaba.products.overview.sdk.pojo.SKUValue;
import com.alibaba.android.intl.product.base.pojo.SourcingPrice;
import com.alibaba.android.intl.product.base.pojo.SourcingSKUInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InquiryFormSku {
    public String productId;
    public String quantityNeeded;
    public List<String> attrNames;
    public List<SKUsBean> SKUs;
    public String unit;
    public String pluralUnit;

    public InquiryFormSku() {
    }

    /**
     * demo.sourcingTradeInfo must be non-null, as it is read without a check. When there are no
     * attributes or no price map, only productId, quantity and units are set and both lists stay
     * empty.
     */
    public InquiryFormSku(ProductCommonInfo demo, String quantityNeeded) {
        this.productId = demo.productId;
        this.quantityNeeded = quantityNeeded;
        this.attrNames = new ArrayList<>();
        this.SKUs = new ArrayList<>();
        SourcingSKUInfo source = demo.sourcingTradeInfo;
        // 设置最小计量单位和复合计量单位
        SourcingPrice price = source.price;
        if (price != null) {
            this.unit = price.quantityUnitOdd;
            this.pluralUnit = price.quantityUnitComplex;
        }
        if (null == source.skuAttrs || null == source.skuPriceMap) {
            return;
        }
        HashMap<String, Pair<SKUAttr, SKUValue>> allkeyPairs = new HashMap<>();
        for (SKUAttr attr : demo.sourcingTradeInfo.skuAttrs) {
            if (null == attr.values || attr.values.isEmpty()) {
                continue;
            }
            // Keys join attribute id and value id with a colon, so attribute 10 with value 7 gives
            // "10:7"; price-map keys list such pairs joined by semicolons, like "10:7;20:3".
            String key = String.valueOf(attr.id) + ":";
            for (SKUValue value : attr.values) {
                Pair<SKUAttr, SKUValue> pair = new Pair<>(attr, value);
                allkeyPairs.put(key + value.id, pair);
            }
        }
        // Only the first entry the map's iterator yields shapes the header; ids with no matching
        // pair are skipped, so the header can have fewer names than the key has parts.
        for (Map.Entry<String, SKU> sku : demo.sourcingTradeInfo.skuPriceMap.entrySet()) {
            String[] ids = sku.getKey().split(";");
            if (ids.length <= 0) continue;
            for (String id : ids) {
                Pair<SKUAttr, SKUValue> pair = allkeyPairs.get(id);
                if (null != pair && null != pair.first) {
                    this.attrNames.add(pair.first.name);
                }
            }
            this.attrNames.add("Quantity");
            break;
        }
        for (Map.Entry<String, SKU> sku : demo.sourcingTradeInfo.skuPriceMap.entrySet()) {
            // SKUs whose quantity is null or not above zero get no row; each row lists the value
            // names in key order and then the quantity text, matching the header that ends in
            // Quantity.
            if (null != sku.getValue().quantity && !(sku.getValue().quantity.doubleValue() <= 0.0)) {
                SKUsBean skusBean = new SKUsBean();
                skusBean.skuId = String.valueOf(sku.getValue().id);
                skusBean.attrValues = new ArrayList<>();
                String[] ids = sku.getKey().split(";");
                if (ids.length <= 0) continue;
                for (String id : ids) {
                    Pair<SKUAttr, SKUValue> pair = allkeyPairs.get(id);
                    if (null != pair && null != pair.second) {
                        skusBean.attrValues.add(pair.second.name);
                    }
                }
                skusBean.quantity = String.valueOf(sku.getValue().quantity);
                skusBean.attrValues.add(skusBean.quantity);
                this.SKUs.add(skusBean);
            }
        }
    }

    public static class SKUsBean {
        public String skuId;
        public List<String> attrValues;
        public String price;
        public String quantity;
    }
}
