/*
 * Plain carrier for one search's results: a raw List plus its type, keyword and uuid. The
 * constructor takes keyWord before uuid.
 */
package com.alibaba.icbu.alisupplier.api.search;

import java.util.List;

public class SearchResultEvent {
    public int type;
    public List result;
    public int uuid;
    public String keyWord;
    public SearchResultEvent(int type, List result, String keyWord, int uuid) {
        this.type = type;
        this.result = result;
        this.uuid = uuid;
        this.keyWord=keyWord;
    }
}
