/*
 * One serializable row of the compare list. Its fields are public and written through setters;
 * productId is the only field with a getter.
 */
package android.alibaba.products.compare.sdk.pojo;

import android.alibaba.products.overview.sdk.pojo.ImageInfo;

import java.io.Serializable;

public class CompareListItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps the class version stable for Java serialization when fields
     * are unchanged.
     */
    private static final long serialVersionUID = 1L;

    public String detailUrl;
    public String title;
    public String companyId;
    public String companyName;
    /**
     * The tick state; ActivityProductCompareList restores list ticks from it and updates it on
     * every tap.
     */
    public boolean isChecked;
    public String normalFobPrice;
    public ImageInfo imgInfo;
    public String p4pId;
    public String productId;

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setNormalFobPrice(String normalFobPrice) {
        this.normalFobPrice = normalFobPrice;
    }

    public void setImgInfo(ImageInfo imgInfo) {
        this.imgInfo = imgInfo;
    }

    public void setP4pId(String p4pId) {
        this.p4pId = p4pId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * ActivityProductCompareList reads ids only through this getter, and both checks there treat
     * an empty id as "no product".
     */
    public String getProductId() {
        return productId;
    }
}
