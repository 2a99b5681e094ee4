/*
 * Holds the result of the shop summary request. DataManagerController fills returnValue by parsing
 * the response data JSON with fastjson, or builds an empty instance on failure, and sets
 * isApiSuccess in both cases. On failure, errorObject keeps the raw data JSON. The nested
 * DataManagerEntityContent holds one DataItemEntity per metric, plus a switcher flag and three
 * date strings.
 */
package com.daldafen.workbench.business.widget.block.number;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class DataManagerEntity implements Serializable {

    /**
     * Parsed summary content. It stays null on the failure path, which never sets it, and also
     * after a successful parse if the data JSON has no "returnValue" key.
     */
    private DataManagerEntityContent returnValue;
    private String errorObject;
    /**
     * DataManagerController sets this after every request. Listeners can therefore check it
     * instead of inferring success from whether returnValue is present.
     */
    private boolean isApiSuccess;

    static {
        ReportUtil.by(-1036709738);
        ReportUtil.by(1028243835);
    }

    public String getErrorObject() {
        return errorObject;
    }

    public void setErrorObject(String errorObject) {
        this.errorObject = errorObject;
    }

    public DataManagerEntityContent getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(DataManagerEntityContent returnValue) {
        this.returnValue = returnValue;
    }

    public boolean isApiSuccess() {
        return isApiSuccess;
    }

    public void setApiSuccess(boolean isApiSuccess) {
        this.isApiSuccess = isApiSuccess;
    }


    /**
     * fastjson fills each field by matching JSON keys to field and setter names. Any metric
     * missing from the response stays null, and switcher stays false.
     */
    public static class DataManagerEntityContent implements Serializable{
        public boolean switcher;
        public DataItemEntity newProductCount;
        public DataItemEntity totalProductCount;
        public DataItemEntity searchClicks;
        public DataItemEntity searchImps;
        public DataItemEntity fbUv;
        public DataItemEntity tmUv;
        public DataItemEntity shopUv;
        public DataItemEntity reviewedRfq;
        public DataItemEntity replyRate;
        /**
         * dateRange, statDate and prevDate are kept as the strings received, and nothing in this
         * class parses them.
         */
        public String dateRange;
        public String statDate;
        public String prevDate;

        static {
            ReportUtil.by(1284856737);
            ReportUtil.by(1028243835);
        }

        public String getDateRange() {
            return dateRange;
        }

        public void setDateRange(String dateRange) {
            this.dateRange = dateRange;
        }

        public boolean isSwitcher() {
            return switcher;
        }

        public void setSwitcher(boolean switcher) {
            this.switcher = switcher;
        }

        public DataItemEntity getNewProductCount() {
            return newProductCount;
        }

        public void setNewProductCount(DataItemEntity newProductCount) {
            this.newProductCount = newProductCount;
        }

        public DataItemEntity getTotalProductCount() {
            return totalProductCount;
        }

        public void setTotalProductCount(DataItemEntity totalProductCount) {
            this.totalProductCount = totalProductCount;
        }

        public DataItemEntity getSearchClicks() {
            return searchClicks;
        }

        public void setSearchClicks(DataItemEntity searchClicks) {
            this.searchClicks = searchClicks;
        }

        public String getStatDate() {
            return statDate;
        }

        public void setStatDate(String statDate) {
            this.statDate = statDate;
        }

        public String getPrevDate() {
            return prevDate;
        }

        public void setPrevDate(String prevDate) {
            this.prevDate = prevDate;
        }

        public DataItemEntity getSearchImps() {
            return searchImps;
        }

        public void setSearchImps(DataItemEntity searchImps) {
            this.searchImps = searchImps;
        }

        public DataItemEntity getShopUv() {
            return shopUv;
        }

        public void setShopUv(DataItemEntity shopUv) {
            this.shopUv = shopUv;
        }

        public DataItemEntity getFbUv() {
            return fbUv;
        }

        public void setFbUv(DataItemEntity fbUv) {
            this.fbUv = fbUv;
        }

        public DataItemEntity getTmUv() {
            return tmUv;
        }

        public void setTmUv(DataItemEntity tmUv) {
            this.tmUv = tmUv;
        }

        public DataItemEntity getReviewedRfq() {
            return reviewedRfq;
        }

        public void setReviewedRfq(DataItemEntity reviewedRfq) {
            this.reviewedRfq = reviewedRfq;
        }

        public DataItemEntity getReplyRate() {
            return replyRate;
        }

        public void setReplyRate(DataItemEntity replyRate) {
            this.replyRate = replyRate;
        }
    }
}
