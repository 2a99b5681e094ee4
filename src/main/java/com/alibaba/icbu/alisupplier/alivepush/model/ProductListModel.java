/*
 * A plain data holder for a page of products: a version string, a total count and a list of
 * ProductListBean items. Each item carries a price, image, quantity fields, an id, a title and a
 * top-rank flag.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

import java.util.List;

public class ProductListModel {

    private String currentVersion;
    /**
     * totalCount is set separately from productList, so nothing here makes it equal the list size.
     */
    private int totalCount;
    /**
     * This stays null until setProductList is called; the getter returns the same list object that
     * was set.
     */
    private List<ProductListBean> productList;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    /**
     * One product row; the price and minimum order quantity are kept as strings, so no number
     * parsing or formatting happens here.
     */
    public static class ProductListBean {

        private String minOrderQuantity;
        private String fobPrice;
        private String imageUrl;
        private String quantityUnit;
        private long productId;
        /**
         * A plain flag that defaults to false when never set.
         */
        private boolean topRank;
        private String title;

        public boolean isTopRank() {
            return topRank;
        }

        public void setTopRank(boolean topRank) {
            this.topRank = topRank;
        }

        public String getFobPrice() {
            return fobPrice;
        }

        public void setFobPrice(String fobPrice) {
            this.fobPrice = fobPrice;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getMinOrderQuantity() {
            return minOrderQuantity;
        }

        public void setMinOrderQuantity(String minOrderQuantity) {
            this.minOrderQuantity = minOrderQuantity;
        }

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public String getQuantityUnit() {
            return quantityUnit;
        }

        public void setQuantityUnit(String quantityUnit) {
            this.quantityUnit = quantityUnit;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


    }
}
