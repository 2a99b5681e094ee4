/*
 * Serializable holder for one count of assigned items. The count is a boxed Integer that stays
 * null until set, so callers must check it before unboxing.
 */
package com.alibaba.icbu.app.seller.sdk.response;

import java.io.Serializable;

public class AssignOnePageSubject implements Serializable {

    /**
     * 分配了多少条
     */
    private Integer assignNumber;


    public Integer getAssignNumber() {
        return assignNumber;
    }

    public void setAssignNumber(Integer assignNumber) {
        this.assignNumber = assignNumber;
    }
}
