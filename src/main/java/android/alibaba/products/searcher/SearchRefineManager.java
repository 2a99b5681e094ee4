/*
 * Holds the refine (filter) state of a product search in one shared instance: country, province,
 * category pair, parent and third category, supplier flags, minimum order and product feature
 * lists. Country, province, category pair and parent category each keep a committed value and a
 * temporary one. Their main getters return the temporary value when it is non-null and otherwise
 * the committed one, so a refine screen can edit the temporary values and then commit or discard
 * them. setLocation and setCategoryPair write both copies, refreshTemp copies committed values
 * back over the temporary ones, and clearTempRefine nulls them. Feature lists carry a per-item
 * selected flag that the property helpers collect and join.
 */
package android.alibaba.products.searcher;

import android.alibaba.products.searcher.sdk.pojo.Location;
import android.alibaba.products.searcher.sdk.pojo.ProductFeatureList;
import android.alibaba.products.searcher.sdk.pojo.Province;
import android.alibaba.products.searcher.sdk.pojo.RefineProductFeature;
import androidx.annotation.Nullable;
import android.util.Pair;

import java.util.ArrayList;

public class SearchRefineManager {
    public static final int TYPE_NORMAL = 0;

    public static final String INTENT_TYPE_REFINE_FROM = "type_refine_from";
    public static final String INTENT_REFINE_SEARCH_CONDITION = "type_refine_search_conditions";

    public static final String INTENT_REFINE_SEARCH_FEATURE = "type_refine_search_feature";


    /**
     * Holder idiom: the JVM creates the instance once, when the nested class is first initialized
     * by the first access to singleton.
     */
    static class SearchRefineManagerHolder {
        private static SearchRefineManager singleton = new SearchRefineManager();

        private SearchRefineManagerHolder() {}
    }

    /**
     * Whatever type is passed, every call returns the same shared instance, so all callers read
     * and write one refine state.
     */
    public static SearchRefineManager getInstance(int type){
        return SearchRefineManagerHolder.singleton;
    }

    private Location mRefineCountry;
    private Province mRefineProvince;

    private Pair<String, String> mRefineCategoryPair; //目录的 first=id,second=name
    private String  mRefineParentCategory;

    /**
     * Temporary copies edited before they are committed. The getters without Temp in their name
     * prefer these when they are non-null.
     */
    private Location mRefineCountryTemp;
    private Province mRefineProvinceTemp;
    private Pair<String, String> mRefineCategoryPairTemp; //目录的 first=id,second=name

    private String mRefineThirdCategory = null;
    private String mRefineParentCategoryTemp = null;
    private boolean isRefine = false;

    private boolean isTradeAssurance = false;
    private boolean isGoldSupplier = false;
    private boolean isAssesedSuppliers = false;
    private String minOrder;

    private ArrayList<ProductFeatureList> mProductFeatureLists;

    /**
     * Resets both committed and temporary state. After this, minOrder becomes the empty string
     * rather than null, so getMinOrder returns "".
     */
    public void clearRefine () {
        setLocation(null, null);
        mRefineThirdCategory = null;
        mRefineCategoryPair = null;
        clearTempRefine();
        isRefine = false;
        isTradeAssurance = false;
        isGoldSupplier = false;
        isAssesedSuppliers = false;
        minOrder = "";
        mRefineParentCategory = null;
        mProductFeatureLists = null;

    }

    /**
     * Clears only the temporary values, so the fallback getters return the committed values again.
     */
    public void clearTempRefine () {
        setTempLocation(null, null);
        mRefineCategoryPairTemp = null;
        mRefineParentCategoryTemp = null;
    }

    public ArrayList<ProductFeatureList> getProductFeatureLists () {
        return mProductFeatureLists;
    }

    public void setProductFeatureLists(ArrayList<ProductFeatureList> productFeatureLists) {
        mProductFeatureLists = productFeatureLists;
    }

    public ArrayList<RefineProductFeature> getSelectedProperties() {
        return getSelectedProperties(mProductFeatureLists);
    }

    /**
     * 返回选择的属性
     */
    @Nullable
    public ArrayList<RefineProductFeature> getSelectedProperties(ArrayList<ProductFeatureList> productFeatureLists) {
        // The result is null when the input list is null, but an empty list when the input exists
        // and nothing is selected. Null groups, null propertyLists and null features are skipped.
        ArrayList<RefineProductFeature> mFilterList = null;
        if (productFeatureLists != null){
            mFilterList = new ArrayList<>();
            for (ProductFeatureList categories : productFeatureLists) {
                if (categories != null && categories.propertyList != null){
                    for (RefineProductFeature filter : categories.propertyList) {
                        if (filter != null) {
                            if (filter.selected) {
                                mFilterList.add(filter);
                            }
                        }
                    }
                }
            }
        }
        return mFilterList;
    }

    /**
     * 标记选择的勾选
     */
    public void markSelected(ArrayList<ProductFeatureList> productFeatureLists,
                             ArrayList<RefineProductFeature> selectedFeatures) {
        // Only sets selected to true and never clears it. Matching uses ArrayList.contains, so it
        // depends on how RefineProductFeature defines equals.
        if (productFeatureLists != null && selectedFeatures != null) {
            for (ProductFeatureList productFeatureList : productFeatureLists) {
                if (productFeatureList != null){
                    ArrayList<RefineProductFeature> featuresList = productFeatureList.propertyList;
                    if (featuresList != null && featuresList.size() > 0) {
                        for (RefineProductFeature refineProductFeature : featuresList) {
                            if (refineProductFeature != null && selectedFeatures.contains(refineProductFeature)) {
                                refineProductFeature.selected = true;
                            }
                        }
                    }
                }
            }
        }
    }

    public String getPropertyParams(){
        return getPropertyParams(getSelectedProperties());
    }

    public String getPropertyParams(ArrayList<RefineProductFeature> properties) {
        // If the selected values are "a" and "b", the result is "a,b". Unselected entries are
        // skipped, and a null list gives "".
        StringBuilder sb = new StringBuilder();
        if (properties != null) {
            for (RefineProductFeature refineProductFeature : properties) {
                if (refineProductFeature.selected) {
                    sb.append(refineProductFeature.value).append(",");
                }
            }
            // Drops the trailing comma. For example, "a," becomes "a".
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    public void setLocation (Location pLocation, Province pProvince) {
        // Writes both the committed and the temporary copy, so any pending temporary location edit
        // is overwritten.
        this.mRefineCountry = pLocation;
        this.mRefineCountryTemp = pLocation;
        this.mRefineProvince = pProvince;
        this.mRefineProvinceTemp = pProvince;
    }

    public Location getCountry() {
        // If the committed value is A and the temporary value is B, this returns B. After
        // clearTempRefine it returns A.
        return mRefineCountryTemp != null ? mRefineCountryTemp:mRefineCountry;
    }

    public Province getProvince() {
        return mRefineProvinceTemp != null ? mRefineProvinceTemp:mRefineProvince;
    }

    public void refreshTemp() {
        // Discards temporary edits by copying the committed category pair, country and province
        // back. The temporary parent category is left unchanged.
        mRefineCategoryPairTemp = mRefineCategoryPair;
        mRefineCountryTemp = mRefineCountry;
        mRefineProvinceTemp = mRefineProvince;
    }

    public void setTempLocation (Location pLocation, Province pProvince) {
        this.mRefineCountryTemp = pLocation;
        this.mRefineProvinceTemp = pProvince;
    }

    public Location getTempCountry() {
        return mRefineCountryTemp;
    }

    public Province getTempProvince() {
        return mRefineProvinceTemp;
    }

    /**
     * 设置三级category
     * @param pThirdCategoryId
     */
    public void setThirdCategory (String pThirdCategoryId) {
        // Stored only as a committed value, with no temporary counterpart, and cleared by
        // clearRefine.
        this.mRefineThirdCategory = pThirdCategoryId;
    }

    /**
     * 返回三级category
     */
    public String setThirdCategory () {
        // Returns the value stored by setThirdCategory(String), or null after clearRefine.
        return mRefineThirdCategory;
    }

    public Pair<String, String> getCategoryPair () {
        // Uses the same fallback as getCountry: the temporary pair if it is non-null, otherwise
        // the committed pair.
        return mRefineCategoryPairTemp != null ? mRefineCategoryPairTemp : mRefineCategoryPair;
    }

    public void setCategoryPair (Pair<String, String> mRefineCategoryPair) {
        // Commits and also overwrites the temporary pair, so getCategoryPair returns the new value
        // at once.
        this.mRefineCategoryPair = mRefineCategoryPair;
        mRefineCategoryPairTemp = mRefineCategoryPair;
    }

    public Pair<String, String> getTempCategoryPair () {
        return mRefineCategoryPairTemp;
    }

    public void setTempCategoryPair (Pair<String, String> mRefineCategoryPairTemp) {
        this.mRefineCategoryPairTemp = mRefineCategoryPairTemp;
    }

    public boolean isRefine() {
        return isRefine;
    }

    public void setRefine(boolean refine) {
        isRefine = refine;
    }

    public boolean isTradeAssurance() {
        return isTradeAssurance;
    }

    public void setTradeAssurance(boolean tradeAssurance) {
        isTradeAssurance = tradeAssurance;
    }

    public boolean isGoldSupplier() {
        return isGoldSupplier;
    }

    public void setGoldSupplier(boolean goldSupplier) {
        isGoldSupplier = goldSupplier;
    }

    public boolean isAssesedSuppliers() {
        return isAssesedSuppliers;
    }

    public void setAssesedSuppliers(boolean assesedSuppliers) {
        isAssesedSuppliers = assesedSuppliers;
    }

    public String getMinOrder() {
        return minOrder;
    }

    public void setMinOrder(String minOrder) {
        this.minOrder = minOrder;
    }

    public String getParentCategory() {
        // Prefers the temporary parent category when it is non-null, otherwise the committed one.
        return mRefineParentCategoryTemp != null ? mRefineParentCategoryTemp:mRefineParentCategory;
    }

    public void setParentCategory(String refineParentCategory) {
        // Sets only the committed value, so a non-null temporary value still wins in
        // getParentCategory.
        mRefineParentCategory = refineParentCategory;
    }

    public String getTempParentCategory() {
        return mRefineParentCategoryTemp;
    }

    public void setTempParentCategory(String refineParentCategoryTemp) {
        mRefineParentCategoryTemp = refineParentCategoryTemp;
    }

}
