/*
 * One entry of the search suggestion list: a type code, a keyword and its related queries.
 */
package android.alibaba.products.searcher.sdk.pojo;

import java.util.ArrayList;

/**
 * 搜索联想item对象
 */
public class SearchItem{
    /**
     * Values for type; the field is package-private, so outside code uses getType and setType.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_AUTOSUGGESTION = 2;

    int type;

    /**
     * 搜索关键词
     */
    public String keyWord;

    /**
     * 搜索关键词对应的关联查询内容
     */
    public ArrayList<String> relatedQuery;

    public int getType() {
        return type;
    }

    public ArrayList<String> getRelatedquerys() {
        return relatedQuery;
    }

    public void setKeywords(String key) {
        keyWord = key;
    }

    public void setType(int type) {
        this.type = type;
    }
}
