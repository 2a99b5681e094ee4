/*
 * Holds a quotation list reply as a Serializable bean: an outer wrapper whose result carries the
 * total count and the ManageQuote rows of one page.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the seller's quotations: the total count and the quotations of the page.
 */
public class ListManageQuotation implements Serializable {

    /**
     * Null until setResult is called, so callers check it before reading the page.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result implements Serializable {

        private int totalItem;

        private List<ManageQuote> manageQuotes = new ArrayList<ManageQuote>();

        public int getTotalItem() {
            return totalItem;
        }

        public void setTotalItem(int totalItem) {
            this.totalItem = totalItem;
        }

        public List<ManageQuote> getManageQuotes() {
            return manageQuotes;
        }

        public void setManageQuotes(List<ManageQuote> manageQuotes) {
            // A null list becomes an empty one, like the field's initial value, so readers after
            // this setter can loop without a null check.
            this.manageQuotes = manageQuotes == null ? new ArrayList<ManageQuote>() : manageQuotes;
        }
    }
}
