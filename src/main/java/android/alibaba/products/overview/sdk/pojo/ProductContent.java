/*
 * Bundles one product's detail payload: product and supplier info, market sale terms, place
 * options, quick details, video, panorama and a share link. Three helpers derive values from these
 * parts. getMoq reads the minimum order quantity from marketProductView, isMoqOutOfLimit compares
 * that value with a fixed cap, and getStock scans the place options for the selected one.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductContent implements Serializable {

    public String id;
    public long lastUpdate;
    public String entityType;

    public ProductInfo product;
    public SupplierInfo supplier;
    public MarketProductView marketProductView;
    public ArrayList<MobilePlacesInfo> mobilePlacesInfo;
    public ArrayList<QuickDetail> quickDetail;
    public ProductVideo productVideo;
    public Panorama panorama;//VR视频信息
    public boolean isKnockProduct;

    public String shareUrl;

    /**
     * The cap used by isMoqOutOfLimit. A MOQ of 100000 is over the limit, while 99999 is not.
     */
    public static final int PRODUCT_BUY_LIMIT = 99999;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public ProductInfo getProduct() {
        return product;
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }

    public SupplierInfo getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierInfo supplier) {
        this.supplier = supplier;
    }

    public boolean isKnockProduct() {
        return isKnockProduct;
    }

    public void setIsKnockProduct(boolean isKnockProduct) {
        this.isKnockProduct = isKnockProduct;
    }

    public int getMoq() {
        // Without market data the MOQ reads as 0, which never exceeds the cap.
        return marketProductView != null ? marketProductView.bbMinOrderQuantity : 0;
    }

    public boolean isMoqOutOfLimit() {
        return getMoq() > PRODUCT_BUY_LIMIT;
    }

    /**
     * 获取库存：返回已选中国家的库存，没有选中的国家时返回-1
     */
    public int getStock() {
        // A null list is handled here as well. If more than one place is selected, the first one
        // in list order wins.
        if (mobilePlacesInfo != null && !mobilePlacesInfo.isEmpty()) {
            // The loop variable shares the field's name, so this.mobilePlacesInfo names the list
            // and the bare name names the current element.
            for (MobilePlacesInfo mobilePlacesInfo : this.mobilePlacesInfo) {
                if (mobilePlacesInfo.isSelected) {
                    return mobilePlacesInfo.availableTotalQ;
                }
            }
        }
        return -1;
    }
}
