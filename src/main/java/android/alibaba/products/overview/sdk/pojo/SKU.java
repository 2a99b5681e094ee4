/*
 * Serializable price record of one SKU: a numeric price, its formatted and original price texts,
 * and an id. Price and id are boxed, so either may be null when unset. SKUPriceHelper copies the
 * three price values into its Price when a SKU matches.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class SKU implements Serializable {

    private static final long serialVersionUID = 1L;

    public Double price;
    public String formatPrice;
    public String originalPrice;
    public Long id;

    public Double getPrice() {
        return price;
    }

    public String getFormatPrice() {
        return formatPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public Long getId() {
        return id;
    }
}
