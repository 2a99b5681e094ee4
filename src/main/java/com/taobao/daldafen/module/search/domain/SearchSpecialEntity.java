package com.taobao.daldafen.module.search.domain;

import java.io.Serializable;

/**
 * A special row of the search results: a text given by a string resource, which may be joined
 * with the search key.
 */
public class SearchSpecialEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int stringRes;
    private boolean needSplice;

    public int getStringRes() {
        return stringRes;
    }

    public void setStringRes(int stringRes) {
        this.stringRes = stringRes;
    }

    public boolean isNeedSplice() {
        return needSplice;
    }

    public void setNeedSplice(boolean needSplice) {
        this.needSplice = needSplice;
    }
}
