/*
 * Mutable holder for one search request's settings: keyword, paging state (scroll id, base page,
 * hasNext), type, a single flag, a set of excluded uids and free-form string extras. The set and
 * the map are created lazily on first add, and the readers treat null as empty.
 */
package com.alibaba.icbu.alisupplier.api.search;

import androidx.collection.ArrayMap;

import java.util.HashSet;

public class SearchOption {

    private boolean isSingle;
    private String keyWord;
    private String scrollId;
    private int basePage;
    private HashSet<String> filterSet;
    private boolean hasNext;
    private int type;
    private ArrayMap<String,String> extras;

    /**
     * Creates the set on first use. Adding the same uid twice has no further effect.
     */
    public void addFilter(String uid) {
        if (filterSet == null) {
            filterSet = new HashSet<>();
        }
        filterSet.add(uid);
    }

    /**
     * Creates the map on first use. A repeated key overwrites its earlier value.
     */
    public void setExtras(String key,String value){
        if (extras==null){
            extras=new ArrayMap<String, String>();
        }
        extras.put(key,value);
    }

    /**
     * Returns true when the uid should be kept, and with no filters added every uid passes. For
     * example, after addFilter("a"), filte("a") is false and filte("b") is true.
     */
    public boolean filte(String uid) {
        return filterSet == null || !filterSet.contains(uid);
    }




    public int getBasePage() {
        return basePage;
    }

    /**
     * Returns null when no extra was ever set or when the key is missing.
     */
    public String getExtras(String key) {
        if (extras==null){
            return null;
        }
        return extras.get(key);
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getScrollId() {
        return scrollId;
    }

    public int getType() {
        return type;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setBasePage(int basePage) {
        this.basePage = basePage;
    }

    /**
     * Only the hasNext, keyword and scroll id setters return this for chaining; the others return
     * void.
     */
    public SearchOption setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
        return this;
    }

    public SearchOption setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        return this;
    }

    public SearchOption setScrollId(String scrollId) {
        this.scrollId = scrollId;
        return this;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public void setType(int type) {
        this.type = type;
    }


}
