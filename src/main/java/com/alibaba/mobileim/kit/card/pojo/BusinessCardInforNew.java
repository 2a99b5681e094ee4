/*
 * Wraps a list of BusinessCardInfo cards in a single result field with a plain getter and setter;
 * the list may be null.
 */
package com.alibaba.mobileim.kit.card.pojo;

import java.util.List;

public class BusinessCardInforNew {

    private List<BusinessCardInfo> result;

    public List<BusinessCardInfo> getResult() {
        return result;
    }

    public void setResult(List<BusinessCardInfo> result) {
        this.result = result;
    }
}
