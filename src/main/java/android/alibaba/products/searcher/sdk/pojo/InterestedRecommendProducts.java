/*
 * Holds a page of recommended products with a total count and two cid strings carried alongside
 * the list.
 */
package android.alibaba.products.searcher.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class InterestedRecommendProducts implements Serializable {

    private static final long serialVersionUID = 1L;

    public int totalCount;
    public String exposeCid;
    public String clickCid;
    public ArrayList<InterestedRecommendProduct> productList;
}
