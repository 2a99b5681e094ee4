/*
 * One page of search results: a total count, a remind text, a wholesale-tab switch flag and the
 * rows wrapped as ModelSearchProduct.
 */
package android.alibaba.products.searcher.sdk.pojo;

import java.util.ArrayList;

public class SearchProductList {

    public long productNum;//商品总数
    public String remind;
    public boolean toWholesaleTab = false;//是否切换到批发Tab
    public ArrayList<ModelSearchProduct> searchProductList;
    public ArrayList<String> qrwKwList;


    /**
     * Always replaces the list with a new one, wrapping each SearchProduct in a default-type
     * ModelSearchProduct in input order; null input gives an empty list, never null.
     */
    public void setSearchProductList(ArrayList<SearchProduct> products){
        searchProductList = new ArrayList<>();
        if (products != null) {
            for (SearchProduct product : products) {
                ModelSearchProduct modelSearchProduct = new ModelSearchProduct();
                modelSearchProduct.setSearchProduct(product);
                searchProductList.add(modelSearchProduct);
            }

        }
    }

    public ArrayList<ModelSearchProduct> getSearchProductList(){
        return searchProductList;
    }

    public void setToWholesaleTab(boolean isToWholesaleTab) {
        toWholesaleTab = isToWholesaleTab;
    }

}
