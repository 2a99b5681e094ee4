/*
 * Turns the first SKU that matches the current choice, as reported by the listener, into a Price
 * built from that SKU's own fields. With no match it falls back to the product's overall price,
 * which is shown as a range when the product uses floating prices. With no match and a null price
 * DTO, the result is null.
 */
package android.alibaba.products.overview.ui.buynow.view.helper;

import android.alibaba.products.overview.sdk.pojo.MarketProductView;
import android.alibaba.products.overview.sdk.pojo.SKU;
import android.alibaba.products.overview.sdk.pojo.SKUInventory;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Map;

/**
 * SKU prices: each SKU has its own price; until every attribute is chosen the product's overall
 * price (or price range) is shown.
 */
public class SKUPriceHelper implements IPriceHelper {

    public interface OnSKUPriceHelperListener {
        Pair<SKU, SKUInventory> getCurrentFirstMatchedSKUPair();
    }

    private final OnSKUPriceHelperListener listener;
    private final Map<String, SKU> skuPriceMap;
    private final MarketProductView.MobileWholesalePriceDTO priceDTO;

    public SKUPriceHelper(OnSKUPriceHelperListener listener, Map<String, SKU> skuPriceMap,
                          MarketProductView.MobileWholesalePriceDTO priceDTO) {
        this.listener = listener;
        this.skuPriceMap = skuPriceMap;
        this.priceDTO = priceDTO;
    }

    @Override
    public Price getPrice() {
        // No listener, no pair, or a pair without a SKU all lead to the unmatched price.
        Pair<SKU, SKUInventory> pair = listener == null ? null : listener.getCurrentFirstMatchedSKUPair();
        SKU sku = pair == null ? null : pair.first;
        if (sku == null) {
            return getUnmatchedPrice();
        }
        Price price = new Price();
        price.price = sku.getPrice();
        price.formatPrice = sku.getFormatPrice();
        price.formatOriginalPrice = sku.getOriginalPrice();
        return price;
    }

    @Override
    public Price getUnmatchedPrice() {
        if (priceDTO == null) {
            return null;
        }
        Price price = new Price();
        // A floating price needs a non-empty start value; otherwise the fixed price and its texts
        // are used, even when the type is floating.
        if (priceDTO.isFloatPriceType() && !TextUtils.isEmpty(priceDTO.floatPriceFrom)) {
            price.formatPrice = range(priceDTO.floatPriceFrom, priceDTO.floatPriceTO);
            price.formatOriginalPrice = range(priceDTO.originalFloatPriceFrom, priceDTO.originalFloatPriceTO);
        } else {
            price.price = priceDTO.fixedPrice;
            price.formatPrice = priceDTO.formatPrice;
            price.formatOriginalPrice = priceDTO.originalPrice;
        }
        return price;
    }

    private static String range(String from, String to) {
        // Collapses to one value when the end is empty or equals the start: ("10", "20") gives "10
        // - 20", and ("10", "10") or ("10", "") gives "10".
        if (TextUtils.isEmpty(to) || TextUtils.equals(from, to)) {
            return from;
        }
        return from + " - " + to;
    }

    @Override
    public boolean hasPromotion() {
        // Depends only on the product's discount flag, not on the matched SKU.
        return priceDTO != null && priceDTO.hasDiscountPrice();
    }
}
