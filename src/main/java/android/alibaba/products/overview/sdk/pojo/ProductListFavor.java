/*
 * Pairs a list of favorited products with a total element count, as a serializable bean.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListFavor implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 总共的元素个数
     */
    public int totalEleCount;

    /**
     * 产品列表
     */
    public ArrayList<ProductInfoMAFavor> productList;

    public int getTotalEleCount() {
        return totalEleCount;
    }

    public void setTotalEleCount(int totalEleCount) {
        this.totalEleCount = totalEleCount;
    }

    /**
     * productList is null until set. totalEleCount is stored separately and not derived from the
     * list's size, so the two can differ.
     */
    public ArrayList<ProductInfoMAFavor> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ProductInfoMAFavor> productList) {
        this.productList = productList;
    }
}
