/*
 * Holds a named group of Term pairs; OrderDetailItem keeps a list of these groups.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A group of order terms under one name.
 */
public class Terms implements Serializable {

    private String name;
    /**
     * The list is stored and returned as given, with no copy; null until set.
     */
    private List<Term> term;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Term> getTerm() {
        return term;
    }

    public void setTerm(List<Term> term) {
        this.term = term;
    }
}
