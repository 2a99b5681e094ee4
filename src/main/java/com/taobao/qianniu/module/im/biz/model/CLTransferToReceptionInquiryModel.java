package com.taobao.qianniu.module.im.biz.model;

import java.io.Serializable;
import java.util.List;

/**
 * The buyer's inquiries that a transfer would hand over, each with its subject and products.
 */
public class CLTransferToReceptionInquiryModel implements Serializable {
    private int errorCode;
    private ObjectBean object;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String secTradeId;
            private String subject;
            private List<ProductInfoListBean> productInfoList;

            public String getSecTradeId() {
                return secTradeId;
            }

            public void setSecTradeId(String secTradeId) {
                this.secTradeId = secTradeId;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public List<ProductInfoListBean> getProductInfoList() {
                return productInfoList;
            }

            public void setProductInfoList(List<ProductInfoListBean> productInfoList) {
                this.productInfoList = productInfoList;
            }

            public static class ProductInfoListBean implements Serializable {
                private String productName;
                private String imageUrl;

                public String getProductName() {
                    return productName;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }
            }
        }
    }
}
