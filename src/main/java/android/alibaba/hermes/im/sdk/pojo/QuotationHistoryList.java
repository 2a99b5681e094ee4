/*
 * Models a quotation history reply as nested plain beans: a list of results, each with its own
 * price list, and each price entry with attached files. Every class holds private fields with
 * getters and setters and no other logic, so values are null, 0 or false until set. Getters return
 * the stored lists themselves rather than copies, so changes made through them reach the bean.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;
import java.util.List;

public class QuotationHistoryList {

    /**
     * Null until setResult is called; there is no empty-list default.
     */
    private ArrayList<ResultBean> result;

    /**
     * Returns the held list itself, so adding or removing entries through it changes this object.
     */
    public ArrayList<ResultBean> getResult() {
        return result;
    }

    /**
     * Stores the given reference, null included, without copying.
     */
    public void setResult(ArrayList<ResultBean> result) {
        this.result = result;
    }

    /**
     * One quotation entry. Several times are kept twice, as text and as a long, and the two forms
     * are set independently with no check that they agree.
     */
    public static class ResultBean {

        private String accountId;
        private String annexNames;
        private String buyerCompanyId;
        private String companyId;
        private String details;
        /**
         * expiryDate and expiryDateLong are separate fields; setting one leaves the other
         * unchanged.
         */
        private String expiryDate;
        private long expiryDateLong;
        private String gmtCreate;
        private long gmtCreateLong;
        private String gmtUserModified;
        private long gmtUserModifiedLong;
        private String id;
        /**
         * isDeclined and isRead are strings, not booleans, so their getters return whatever text
         * was stored, possibly null.
         */
        private String isDeclined;
        private String isRead;
        /**
         * The only boolean in this class; its getter is named isMatched, following the JavaBean
         * boolean pattern.
         */
        private boolean matched;
        private String memberId;
        private String paymentTerms;
        private String rfqId;
        private String searchDisplay;
        private String status;
        /**
         * Null until set; getPriceList returns this list itself.
         */
        private List<PriceListBean> priceList;

        /**
         * Plain accessors from here on; none of them validates or converts its value.
         */
        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getAnnexNames() {
            return annexNames;
        }

        public void setAnnexNames(String annexNames) {
            this.annexNames = annexNames;
        }

        public String getBuyerCompanyId() {
            return buyerCompanyId;
        }

        public void setBuyerCompanyId(String buyerCompanyId) {
            this.buyerCompanyId = buyerCompanyId;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        /**
         * Returns the text form only; the long form comes from getExpiryDateLong.
         */
        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public long getExpiryDateLong() {
            return expiryDateLong;
        }

        public void setExpiryDateLong(long expiryDateLong) {
            this.expiryDateLong = expiryDateLong;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public long getGmtCreateLong() {
            return gmtCreateLong;
        }

        public void setGmtCreateLong(long gmtCreateLong) {
            this.gmtCreateLong = gmtCreateLong;
        }

        public String getGmtUserModified() {
            return gmtUserModified;
        }

        public void setGmtUserModified(String gmtUserModified) {
            this.gmtUserModified = gmtUserModified;
        }

        public long getGmtUserModifiedLong() {
            return gmtUserModifiedLong;
        }

        /**
         * Sets only the long form; getGmtUserModified keeps its own text.
         */
        public void setGmtUserModifiedLong(long gmtUserModifiedLong) {
            this.gmtUserModifiedLong = gmtUserModifiedLong;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the stored text as is, leaving callers to interpret it.
         */
        public String getIsDeclined() {
            return isDeclined;
        }

        public void setIsDeclined(String isDeclined) {
            this.isDeclined = isDeclined;
        }

        public String getIsRead() {
            return isRead;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }

        /**
         * Reads false until setMatched(true) is called.
         */
        public boolean isMatched() {
            return matched;
        }

        public void setMatched(boolean matched) {
            this.matched = matched;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getPaymentTerms() {
            return paymentTerms;
        }

        public void setPaymentTerms(String paymentTerms) {
            this.paymentTerms = paymentTerms;
        }

        public String getRfqId() {
            return rfqId;
        }

        public void setRfqId(String rfqId) {
            this.rfqId = rfqId;
        }

        public String getSearchDisplay() {
            return searchDisplay;
        }

        public void setSearchDisplay(String searchDisplay) {
            this.searchDisplay = searchDisplay;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the stored list reference, which may be null.
         */
        public List<PriceListBean> getPriceList() {
            return priceList;
        }

        public void setPriceList(List<PriceListBean> priceList) {
            this.priceList = priceList;
        }

        /**
         * One priced item of a quotation; its id and quotationId are ints, unlike the String id of
         * ResultBean.
         */
        public static class PriceListBean {

            /**
             * An int, so it holds whole numbers only; symbolPrice keeps a separate text form that
             * is not derived from it.
             */
            private int fobPrice;
            private String fobPriceUnit;
            /**
             * Creation time is kept as text and as gmtCreateLong, each set on its own.
             */
            private String gmtCreate;
            private long gmtCreateLong;
            private int id;
            /**
             * imageStr and imageUrl are independent text fields; neither getter derives one from
             * the other.
             */
            private String imageStr;
            private String imageUrl;
            private String itemName;
            private String modelNum;
            private String port;
            /**
             * quantity is text, not a number, and its unit is kept apart in quantityUnit.
             */
            private String quantity;
            private String quantityUnit;
            /**
             * Stored as an int; nothing here checks it against any ResultBean id.
             */
            private int quotationId;
            private String remark;
            private String shippingTerms;
            private String symbolPrice;
            /**
             * Null until setAnnexFiles is called; the getter hands back this same list.
             */
            private List<AnnexFilesBean> annexFiles;

            /**
             * The getter and setter pairs below store and return values unchanged.
             */
            public String getSymbolPrice() {
                return symbolPrice;
            }

            public void setSymbolPrice(String symbolPrice) {
                this.symbolPrice = symbolPrice;
            }

            public int getFobPrice() {
                return fobPrice;
            }

            public void setFobPrice(int fobPrice) {
                this.fobPrice = fobPrice;
            }

            /**
             * Unit text is kept separately from the int fobPrice.
             */
            public String getFobPriceUnit() {
                return fobPriceUnit;
            }

            public void setFobPriceUnit(String fobPriceUnit) {
                this.fobPriceUnit = fobPriceUnit;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public long getGmtCreateLong() {
                return gmtCreateLong;
            }

            public void setGmtCreateLong(long gmtCreateLong) {
                this.gmtCreateLong = gmtCreateLong;
            }

            public int getId() {
                return id;
            }

            /**
             * Stores the int as given; 0 is the default when it is never set.
             */
            public void setId(int id) {
                this.id = id;
            }

            public String getImageStr() {
                return imageStr;
            }

            public void setImageStr(String imageStr) {
                this.imageStr = imageStr;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public String getModelNum() {
                return modelNum;
            }

            public void setModelNum(String modelNum) {
                this.modelNum = modelNum;
            }

            public String getPort() {
                return port;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getQuantityUnit() {
                return quantityUnit;
            }

            public void setQuantityUnit(String quantityUnit) {
                this.quantityUnit = quantityUnit;
            }

            public int getQuotationId() {
                return quotationId;
            }

            /**
             * No range or sign check is made on the id.
             */
            public void setQuotationId(int quotationId) {
                this.quotationId = quotationId;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getShippingTerms() {
                return shippingTerms;
            }

            public void setShippingTerms(String shippingTerms) {
                this.shippingTerms = shippingTerms;
            }

            public List<AnnexFilesBean> getAnnexFiles() {
                return annexFiles;
            }

            /**
             * Keeps the caller's list reference, so later changes to that list show here.
             */
            public void setAnnexFiles(List<AnnexFilesBean> annexFiles) {
                this.annexFiles = annexFiles;
            }

            /**
             * One attached file of a price entry, with two boolean flags and three text fields.
             */
            public static class AnnexFilesBean {

                /**
                 * Read through isExistFileServer2; false unless set.
                 */
                private boolean existFileServer2;
                private String fileName;
                private String fileUrl;
                /**
                 * Read through isReadByUrl; false unless set.
                 */
                private boolean readByUrl;
                /**
                 * Kept apart from fileName; nothing here derives one from the other.
                 */
                private String uniqueFileName;

                public boolean isExistFileServer2() {
                    return existFileServer2;
                }

                public void setExistFileServer2(boolean existFileServer2) {
                    this.existFileServer2 = existFileServer2;
                }

                public String getFileName() {
                    return fileName;
                }

                public void setFileName(String fileName) {
                    this.fileName = fileName;
                }

                public String getFileUrl() {
                    return fileUrl;
                }

                public void setFileUrl(String fileUrl) {
                    this.fileUrl = fileUrl;
                }

                public boolean isReadByUrl() {
                    return readByUrl;
                }

                public void setReadByUrl(boolean readByUrl) {
                    this.readByUrl = readByUrl;
                }

                /**
                 * Returns the stored text, or null if it was never set.
                 */
                public String getUniqueFileName() {
                    return uniqueFileName;
                }

                public void setUniqueFileName(String uniqueFileName) {
                    this.uniqueFileName = uniqueFileName;
                }
            }
        }
    }
}
