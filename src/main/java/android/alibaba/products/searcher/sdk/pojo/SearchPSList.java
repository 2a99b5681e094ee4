/*
 * Groups popular-search keywords with an oreo slot, held either as fallback data in
 * mOreoDegradeData or as an already-built View; the keyword list is stored by reference.
 */
package android.alibaba.products.searcher.sdk.pojo;

import android.alibaba.oreo.pojo.OptBannerInfo;
import android.view.View;

import java.util.ArrayList;

public class SearchPSList  {
    ArrayList<String> mPopularSearchKeywords ;

    public ArrayList<String> getPopularSearchKeywords() {
        return mPopularSearchKeywords;
    }

    public void setPopularSearchKeywords(ArrayList<String> mPopularSearchKeywords) {
        this.mPopularSearchKeywords = mPopularSearchKeywords;
    }

    public OptBannerInfo mOreoDegradeData;
    //OREO运营位
    public View mOreoSuccessView;
}
