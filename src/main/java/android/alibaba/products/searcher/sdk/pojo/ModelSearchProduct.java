/*
 * Wraps one search-result row: a type code says which payload matters (search product,
 * recommendation, related search, ad or an oreo slot), and the matching field holds it. For search
 * products it also builds a styled title once and caches it. getSearchProductTitle triggers
 * createSearchProductTitleWithSpannable on first use, which converts the HTML title, or, for
 * wholesale goods where the current language allows wholesale, prefixes an icon and turns <strong>
 * runs into bold spans.
 */
package android.alibaba.products.searcher.sdk.pojo;

import android.alibaba.oreo.pojo.OptBannerInfo;
import android.alibaba.products.R;
import android.alibaba.products.searcher.ad.SearchAdInfo;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.graphics.widget.VerticalImageSpan;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelSearchProduct {

    /**
     * Values for the type field; this class stores the code but never checks it against which
     * payload field is set.
     */
    public static final int TYPE_SEARCH_PRODUCT = 0;
    public static final int TYPE_RECOMMEND_PRODUCT = 1;
    public static final int TYPE_RFQ_POST = 2;
    public static final int TYPE_RELATED_SEARCH = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_OREO_SKYE = 5;

    /**
     * Placeholder text put in front of a wholesale title and later covered by the icon span; its
     * length sets every offset in the bold loop.
     */
    private static final String WHOLESALE_TAG = "imageplaceholder";

    /**
     * Tag lengths let the loop cut literal tags out of the builder: 8 for the opening tag, 9 for
     * the closing one, 17 together.
     */
    private static final int STRONG_TAG_PREFIX_LENGTH = "<strong>".length();
    private static final int STRONG_TAG_SUFFIX_LENGTH = "</strong>".length();
    private static final int STRONG_TAG_TOTAL_LENGTH = STRONG_TAG_PREFIX_LENGTH
            + STRONG_TAG_SUFFIX_LENGTH;
    /**
     * Non-greedy, so "<strong>a</strong> x <strong>b</strong>" yields two matches rather than one
     * spanning both.
     */
    public static final String REGEX = "<strong>(.*?)</strong>";
    public static final Pattern PATTERN = Pattern.compile(REGEX);

    public int type = TYPE_SEARCH_PRODUCT;

    public SearchProduct mSearchProduct;

    /**
     * Cached styled title; null means not built yet, and it stays null when the product or its
     * title is missing.
     */
    public CharSequence mProductTitle;

    public InterestedRecommendProduct mInterestedRecommendProduct;

    /**
     * 相关查询数据
     */
    public RelatedSearch relatedSearch;

    /**
     * oreo运营位
     */
    public OptBannerInfo mOreoDegradeData;
    
    /**
     * oreo运营位的view
     */
    public View mOreoSuccessView;

    /**
     * 广告数据
     */
    public SearchAdInfo searchAdInfo;


    /**
     * Independent of mSimilarProducts; setting one does not set the other.
     */
    public boolean isDisplaySimilarProduct = false;

    public SimilarProductList getSimilarProducts() {
        return mSimilarProducts;
    }

    public void setSimilarProducts(SimilarProductList similarProducts) {
        this.mSimilarProducts = similarProducts;
    }

    public SimilarProductList mSimilarProducts;

    public void setSearchProduct(SearchProduct searchProduct) {
        this.mSearchProduct = searchProduct;
    }

    public void setInterestedRecommendProduct(
            InterestedRecommendProduct interestedRecommendProduct) {
        this.mInterestedRecommendProduct = interestedRecommendProduct;
    }

    public SearchProduct getSearchProduct() {
        return mSearchProduct;
    }

    public InterestedRecommendProduct getInterestedRecommendProduct() {
        return mInterestedRecommendProduct;
    }

    public void setType(int type) {
        this.type = type;
    }

    //创建商品标题的CharSequence
    public void createSearchProductTitleWithSpannable() {
        // Without a product or a non-empty title nothing is built and mProductTitle stays null.
        if (mSearchProduct != null && !TextUtils.isEmpty(mSearchProduct.title)) {
            if (mSearchProduct.isMarketGoods && LanguageInterface.getInstance().isWholeSaleEnabled4CurrentLanguage()) {
                //当是批发商品的时候，在标题前面添加批发icon，并把<strong>标签内的文字加粗
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // The builder now holds tag, space, then raw title, so each title index sits
                // tagLength + 1 places further right.
                ssb.append(WHOLESALE_TAG).append(" ");
                int tagLength = WHOLESALE_TAG.length();
                ssb.append(mSearchProduct.title);
                // Characters removed by earlier matches; matcher positions come from the
                // unmodified title, so each later match shifts left by this amount.
                int deleteTagLength = 0;
                Matcher matcher = PATTERN.matcher(mSearchProduct.title);
                while (matcher.find()) {
                    // Example: "a <strong>b</strong> c" matches 2..20; with the 16-char tag plus
                    // space, start=19, end=37. Deleting [28,37) first keeps start valid, then
                    // [19,27) goes, bold covers [19,20), the "b", and deleteTagLength becomes 17.
                    int start = matcher.start() + tagLength + 1;
                    int end = matcher.end() + tagLength + 1;
                    ssb.delete(end - deleteTagLength - STRONG_TAG_SUFFIX_LENGTH, end - deleteTagLength);
                    ssb.delete(start - deleteTagLength, start - deleteTagLength + STRONG_TAG_PREFIX_LENGTH);
                    ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start - deleteTagLength, end - deleteTagLength - STRONG_TAG_TOTAL_LENGTH, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    deleteTagLength = deleteTagLength + STRONG_TAG_TOTAL_LENGTH;
                }
                matcher.reset();
                VerticalImageSpan imageSpan = new VerticalImageSpan(SourcingBase.getInstance().getApplicationContext(), R.drawable.ic_wholesale, ImageSpan.ALIGN_BASELINE);
                //设置标签
                ssb.setSpan(imageSpan, 0, WHOLESALE_TAG.length(), 33);
                mProductTitle = ssb;
            } else {
                // Html.fromHtml renders the <strong> markup itself for every other non-empty
                // title.
                mProductTitle = Html.fromHtml(mSearchProduct.title);
            }
        }
    }

    /**
     * Requires mSearchProduct to be set, because the fallback reads its title.
     */
    public CharSequence getSearchProductTitle() {
        if (mProductTitle == null) {
            createSearchProductTitleWithSpannable();
        }
        // The fallback is reached only for a null or empty title, since any non-empty title yields
        // a styled one.
        return mProductTitle == null ? mSearchProduct.title : mProductTitle;
    }


    public boolean isDisplaySimilarProduct() {
        return isDisplaySimilarProduct;
    }

    public void setDisplaySimilarProduct(boolean displaySimilarProduct) {
        isDisplaySimilarProduct = displaySimilarProduct;
    }
}
