/*
 * A plain data holder for a top product: a template URL and a data bean holding one product plus a
 * total count. Getters return exactly what the setters stored, with null for unset objects and 0
 * for unset numbers.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

public class TopProductModel {


    /**
     * Null until set; reaching the product through getData().getProductDTO() needs a null check at
     * both levels.
     */
    private DataBean data;
    private String templateUrl;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    /**
     * totalCount is independent of productDTO, which holds only one product.
     */
    public static class DataBean {

        private ProductDTOBean productDTO;
        private int totalCount;

        public ProductDTOBean getProductDTO() {
            return productDTO;
        }

        public void setProductDTO(ProductDTOBean productDTO) {
            this.productDTO = productDTO;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Display fields for one product; the price and quantity values stay strings, so no
         * parsing happens here.
         */
        public static class ProductDTOBean {

            private String fobPrice;
            private String imageUrl;
            private String minOrderQuantity;
            private long productId;
            private String quantityUnit;
            private String title;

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
}
