/*
 * Models one SKU line: purchase count, stock, id, name parts, display price text and numeric
 * price, plus the transient newAvailableQ. equals and hashCode cover all seven fields, including
 * newAvailableQ, while the parcel carries only six, so newAvailableQ is null on the receiving
 * side. A null skuPrice is sent as the Double.MIN_NORMAL sentinel, because writeDouble cannot hold
 * null, and the Parcel constructor maps that sentinel back to null.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

import java.util.ArrayList;

/**
 * 产品SKU信息实体类
 */
public class ProductSkuInfoItem implements Parcelable {
    //商品购买数量
    public int productCount;
    //商品库存
    public int availableTotalQ;

    //商品id
    public long skuId;

    //商品名称
    public ArrayList<String> skuName;
    //商品价格文本(带币种、计量单位) -- 展示用
    public String skuPriceStr;
    //商品价格(不带币种、计量单位) -- 交互用
    public Double skuPrice;

    //外部变量，标识新的可加购数量
    public transient Integer newAvailableQ = null;

    public Double getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(Double skuPrice) {
        this.skuPrice = skuPrice;
    }

    public Integer getNewAvailableQ() {
        return newAvailableQ;
    }

    public void setNewAvailableQ(Integer newAvailableQ) {
        this.newAvailableQ = newAvailableQ;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public long getSkuId() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public ArrayList<String> getSkuName() {
        return skuName;
    }

    public void setSkuName(ArrayList<String> skuName) {
        this.skuName = skuName;
    }

    public String getSkuPriceStr() {
        return skuPriceStr;
    }

    public void setSkuPriceStr(String skuPriceStr) {
        this.skuPriceStr = skuPriceStr;
    }

    public int getAvailableTotalQ() {
        return availableTotalQ;
    }

    public void setAvailableTotalQ(int availableTotalQ) {
        this.availableTotalQ = availableTotalQ;
    }


    /**
     * 全部域比较
     */
    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductSkuInfoItem that = (ProductSkuInfoItem) o;

        // Primitive fields are compared first with !=, then the boxed and list fields with
        // null-safe equals; skuName uses ArrayList.equals, so the same names in a different order
        // are unequal.
        if (productCount != that.productCount) return false;
        if (skuId != that.skuId) return false;
        if (availableTotalQ != that.availableTotalQ) return false;
        if (skuPrice != null ? !skuPrice.equals(that.skuPrice) : that.skuPrice != null) return false;
        if (skuName != null ? !skuName.equals(that.skuName) : that.skuName != null)
            return false;
        if (skuPriceStr != null ? !skuPriceStr.equals(that.skuPriceStr) : that.skuPriceStr != null)
            return false;
        return newAvailableQ != null ? newAvailableQ.equals(that.newAvailableQ) : that.newAvailableQ == null;

    }

    /**
     * Folds the long skuId into an int by XOR-ing its high and low 32 bits, so skuId 0x100000007
     * gives 1 ^ 7 = 6. It then chains all seven fields with the multiply-by-31 scheme, each null
     * adding 0.
     */
    @Override
    public int hashCode() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int result;
        result = productCount;
        result = 31 * result + (int) (skuId ^ (skuId >>> 32));
        result = 31 * result + (skuName != null ? skuName.hashCode() : 0);
        result = 31 * result + (skuPriceStr != null ? skuPriceStr.hashCode() : 0);
        result = 31 * result + availableTotalQ;
        result = 31 * result + (skuPrice != null ? skuPrice.hashCode() : 0);
        result = 31 * result + (newAvailableQ != null ? newAvailableQ.hashCode() : 0);
        return result;
    }

    public ProductSkuInfoItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor; newAvailableQ is deliberately absent
        // from the stream.
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        dest.writeInt(this.productCount);
        dest.writeLong(this.skuId);
        dest.writeStringList(this.skuName);
        dest.writeString(this.skuPriceStr);
        dest.writeInt(this.availableTotalQ);
        // Double.MIN_NORMAL 作为 null 的占位值
        if (this.skuPrice == null) {
            dest.writeDouble(Double.MIN_NORMAL);
        } else {
            dest.writeDouble(this.skuPrice);
        }
    }

    /**
     * Reads in write order; newAvailableQ is not read, so it keeps its null initializer.
     */
    protected ProductSkuInfoItem(Parcel in) {
        this.productCount = in.readInt();
        this.skuId = in.readLong();
        this.skuName = in.createStringArrayList();
        this.skuPriceStr = in.readString();
        this.availableTotalQ = in.readInt();
        double tempSkuPrice = in.readDouble();
        // The sentinel check is an exact double comparison, so a real price exactly equal to
        // Double.MIN_NORMAL (about 2.2e-308) also reads back as null.
        if (tempSkuPrice == Double.MIN_NORMAL) {
            this.skuPrice = null;
        } else {
            this.skuPrice = tempSkuPrice;
        }

    }

    public static final Creator<ProductSkuInfoItem> CREATOR = new Creator<ProductSkuInfoItem>() {

        @Override
        public ProductSkuInfoItem createFromParcel(Parcel source) {
            return new ProductSkuInfoItem(source);
        }

        @Override
        public ProductSkuInfoItem[] newArray(int size) {
            return new ProductSkuInfoItem[size];
        }
    };
}
