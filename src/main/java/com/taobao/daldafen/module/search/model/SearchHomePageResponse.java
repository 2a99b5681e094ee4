/*
 * A plain Serializable holder for the search home page data: the default word, plus a list of
 * SearchItem, one per category, each with its own list of hot-word strings. Both lists are stored
 * and returned as given, not copied, so changes made through a getter show in the object. Any
 * field may be null when never set.
 */
package com.taobao.daldafen.module.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * The search home page: the default search word and the hot words grouped by category.
 */
public class SearchHomePageResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String searchWord;
    /**
     * Null until set; callers must check before iterating.
     */
    private List<SearchItem> hotWordsList;

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public List<SearchItem> getHotWordsList() {
        return hotWordsList;
    }

    public void setHotWordsList(List<SearchItem> hotWordsList) {
        this.hotWordsList = hotWordsList;
    }

    /**
     * The hot words of one category.
     */
    public static class SearchItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * bizType, categoryCode and categoryName are stored as given, without any check.
         */
        private String bizType;
        private String categoryCode;
        private String categoryName;
        /**
         * The hot words of this category, in list order.
         */
        private List<String> hotWords;

        public String getBizType() {
            return bizType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public void setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public List<String> getHotWords() {
            return hotWords;
        }

        public void setHotWords(List<String> hotWords) {
            this.hotWords = hotWords;
        }
    }
}
