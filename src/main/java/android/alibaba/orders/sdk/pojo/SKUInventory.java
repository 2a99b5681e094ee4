/*
 * Holds a single stock count, availableTotalQ; the no-arg constructor leaves it at 0, and toString
 * prints the count inside the class name's braces.
 */
package android.alibaba.orders.sdk.pojo;

import com.pnf.dex2jar2;

/**
 * 库存数据
 */
public class SKUInventory {
    // 总的可用数量
    public int availableTotalQ;

    public SKUInventory() {
    }

    public SKUInventory(int availableTotalQ) {
        this.availableTotalQ = availableTotalQ;
    }

    public int getAvailableTotalQ() {
        return availableTotalQ;
    }

    public void setAvailableTotalQ(int availableTotalQ) {
        this.availableTotalQ = availableTotalQ;
    }

    @Override
    public String toString() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return "SKUInventory{" +
                ", availableTotalQ=" + availableTotalQ +
                '}';
    }
}
