/*
 * Binds a list of ModelSearchProduct items into rows of six layouts, chosen by each item's type:
 * product cards, recommended-product grid cells, an RFQ posting prompt, a related-search keyword
 * flow, an ad banner and an Oreo banner slot. getItemViewType feeds onCreateViewHolder, and
 * mSpanSizeLookUp reads the same types to decide how many of 12 grid spans each row takes. Product
 * cards read shared adapter state: screen width and image padding from onScreenRotate, the compare
 * list, the locale country code and the listeners the host sets. A card may start a
 * SimilarAsyncTask whose result is cached on the item before notifyDataSetChanged rebinds it.
 * Related-search rows report the keywords actually laid out through onLayoutFinish, which their
 * FlowLayout calls back.
 */
package android.alibaba.products.searcher.adapter;

import android.alibaba.oreo.OreoManager;
import android.alibaba.oreo.pojo.OptBannerInfo;
import android.alibaba.products.R;
import android.alibaba.products.compare.sdk.pojo.CompareListItem;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.ImageInfo;
import android.alibaba.support.util.GoldIconUtils;
import android.alibaba.products.searcher.ad.SearchAdInfo;
import android.alibaba.products.searcher.ad.SearchAdUtils;
import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProduct;
import android.alibaba.products.searcher.sdk.pojo.ModelSearchProduct;
import android.alibaba.products.searcher.sdk.pojo.RelatedSearch;
import android.alibaba.products.searcher.sdk.pojo.SearchProduct;
import android.alibaba.products.searcher.sdk.pojo.SimilarProduct;
import android.alibaba.products.searcher.sdk.pojo.SimilarProductList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.UrlImageGetter;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.Router;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.widget.FlowLayout;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the P4P info icon on every product card, which opens one shared
 * popup. It is also the layout-finish callback for every related-search FlowLayout. The context
 * passed in must be an Activity, because onScreenRotate casts it to read the display size.
 */
public class AdapterSearchProduct extends RecyclerViewBaseAdapter<ModelSearchProduct>
    implements View.OnClickListener, FlowLayout.OnLayoutFinishCallback {
    /**
     * Compared case-insensitively with the device locale's country. On a match the P4P icon uses
     * the China drawable and tapping it opens no popup.
     */
    private static final String COUNTRY_CODE_CHINA = "CN";
    private static final String WHOLESALE_TAG = "imageplaceholder";
    private boolean mNeedShowRfqLayout = true;
    /**
     * Read once in the constructor from the default Locale, so a locale change later in the
     * adapter's life is not seen here.
     */
    private String countryCode;
    private ForegroundColorSpan mGreySpan;
    private SpannableStringBuilder mStringBuilder;
    private SpannableStringBuilder wholesaleSpanBuilder = new SpannableStringBuilder();
    /**
     * Both values are refreshed only by onScreenRotate and feed every image-size calculation in
     * the grid and pad layouts.
     */
    private int mScreenWidth;
    private int mImagePadding;
    /**
     * Created lazily by getPopupWindow and shared by all product cards, so at most one P4P popup
     * exists per adapter.
     */
    PopupWindow mPopWindowP4p;
    /**
     * Both fade animations are created on the first similar-product result and then reused for
     * every later result.
     */
    Animation mAlphaInAnimation;
    Animation mAlphaOutAnimation;
    /**
     * Kept as the reference given, not copied. While it is null, a product card skips both the
     * compare-button styling and the whole similar-products section.
     */
    private ArrayList<CompareListItem> mCompareList;
    private OnRfqPostClickListener onRfqPostClickListener;
    private OnRelateSearchClickListener onRelateSearchClickListener;

    /**
     * Passed to the Oreo exposure and click events; it stays null until the host sets it.
     */
    private PageTrackInfo pageTrackInfo;

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo) {
        this.pageTrackInfo = pageTrackInfo;
    }

    /**
     * onSimilarProductResult reports whether a similar-products fetch returned a list (true) or
     * null (false). onSimilarProductShow fires on every bind that shows a non-empty list, so it
     * can fire more than once for the same item.
     */
    public interface OnSimilarProductListener {
        void onSimilarProductResult(boolean isSucess);

        void onSimilarProductShow(ArrayList<SimilarProduct> productList);
    }

    private OnSimilarProductListener mSimilarProductListener;

    public void setOnRfqPostClickListener(OnRfqPostClickListener listener) {
        onRfqPostClickListener = listener;
    }

    public void setOnOreoClickListener(OnOreoClickListener onOreoClickListener) {
        this.onOreoClickListener = onOreoClickListener;
    }

    /**
     * Checked for null before use, so leaving it unset only disables the close action on Oreo
     * rows.
     */
    private OnOreoClickListener onOreoClickListener;

    public void setOnRelateSearchClickListener(OnRelateSearchClickListener onRelateSearchClickListener) {
        this.onRelateSearchClickListener = onRelateSearchClickListener;
    }

    public void setNeedShowRfqLayout(boolean mNeedShowRfqLayout) {
        this.mNeedShowRfqLayout = mNeedShowRfqLayout;
    }

    /**
     * onScreenRotate runs before countryCode is assigned; it only needs mContext, which must
     * already hold an Activity at this point.
     */
    public AdapterSearchProduct(Context context) {
        super(context);
        mContext = context;
        mGreySpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_b));
        mStringBuilder = new SpannableStringBuilder();
        onScreenRotate();
        countryCode = Locale.getDefault().getCountry();

    }

    /**
     * Call after a size or orientation change: it re-reads the display width and padding, then
     * rebinds every row so recommended cells and pad thumbnails are sized from the new width. The
     * cast means this fails with a ClassCastException if the adapter was built with a non-Activity
     * context.
     */
    public void onScreenRotate() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mImagePadding
            = ((int) mContext.getResources().getDimension(R.dimen.product_image_padding));
        notifyDataSetChanged();
    }

    /**
     * The reluctant group captures the shortest text between one strong tag pair. For example, "a
     * <strong>red</strong> cup" gives group 1 "red".
     */
    public static final String REGEX = "<strong>(.*?)</strong>";
    public static final Pattern PATTERN = Pattern.compile(REGEX);
    /**
     * The prefix is 8 characters and the suffix 9, so the total is 17. A match of
     * "<strong>red</strong>" is 20 characters long, and subtracting 17 leaves the 3 characters of
     * "red".
     */
    private static final int STRONG_TAG_PREFIX_LENGTH = "<strong>".length();
    private static final int STRONG_TAG_SUFFIX_LENGTH = "</strong>".length();
    private static final int STRONG_TAG_TOTAL_LENGTH
        = STRONG_TAG_PREFIX_LENGTH + STRONG_TAG_SUFFIX_LENGTH;

    /**
     * Rebuilds the keyword chips for one related-search row. With a null, missing or empty keyword
     * list the container is hidden and nothing else changes. Otherwise one inflated chip per
     * keyword is added in list order.
     */
    public void setSearchPSList(final int position, final View relatedSearchLayout,
                                FlowLayout flowLayout) {
        RelatedSearch relatedSearch = getItem(position).relatedSearch;
        if (null == relatedSearch || relatedSearch.getKeywords() == null || relatedSearch
                .getKeywords().isEmpty()) {
            relatedSearchLayout.setVisibility(View.GONE);
            return;
        }
        relatedSearchLayout.setVisibility(View.VISIBLE);
        // The holder is recycled, so chips left from the previous item must be cleared before
        // adding new ones.
        flowLayout.removeAllViews();
        LayoutInflater inflater
            = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final String keyword : relatedSearch.getKeywords()) {
            // Inflated with no parent, so no layout params come from the XML root; they are set by
            // hand below.
            View popularView = inflater.inflate(R.layout.layout_item_related_search, null);
            TextView mPopularTextView = (TextView) popularView
                .findViewById(R.id.id_text_item_popular);
            mPopularTextView.setText(keyword);
            mPopularTextView.setTag(keyword);
            mPopularTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so the host must set
                    // onRelateSearchClickListener before any chip can be tapped.
                    onRelateSearchClickListener.onRelateSearchClicked(keyword);
                }
            });
            // The keyword is tagged under the text view's id so that onLayoutFinish can read it
            // back from the chip's root view without knowing the chip layout.
            popularView.setTag(R.id.id_text_item_popular, keyword);
            popularView.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

            // The start and bottom margins space chips apart horizontally and vertically; these
            // params replace the ones set just above.
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(
                (int) getContext().getResources().getDimension(R.dimen.dimen_standard_s3),
                0,
                0,
                (int) getContext().getResources().getDimension(R.dimen.dimen_standard_s3));
            popularView.setLayoutParams(params);

            flowLayout.addView(popularView);
        }
    }

    /**
     * Collects keywords row by row from the rows the FlowLayout actually placed, stopping once
     * maxLines rows are used. With maxLines 2 and three rows of 3, 2 and 4 chips, five keywords
     * are sent. A null or empty row table sends nothing.
     */
    @Override
    public void onLayoutFinish(FlowLayout flowLayout, List<List<View>> flowRowTable,
                               int maxLines) {
        if (flowRowTable == null || flowRowTable.isEmpty()) {
            return;
        }
        ArrayList<String> rsKeywords = new ArrayList<>();
        for (List<View> flowRowViews : flowRowTable) {
            if (maxLines <= 0) {
                break;
            }
            maxLines--;
            for (View flowView : flowRowViews) {
                rsKeywords.add((String) flowView.getTag(R.id.id_text_item_popular));
            }
        }
        // One-shot suppression: when the flag is set, this single layout pass sends no exposure
        // and the flag is cleared, so the next pass tracks again.
        if (ifSkipTrackRelatedSearchClkByBindView) {
            ifSkipTrackRelatedSearchClkByBindView = false;
            return;
        }
        // Both the event name and the "key=" prefix are passed here, so the tracked value reads
        // "related_search_shw=" followed by the joined keywords.
        trackSearchKeywordList("related_search_shw", "related_search_shw=", rsKeywords);
    }

    /**
     * Joins the keywords with commas and sends one SearchList analytics event whose value is
     * eventIdentify followed by the joined list. For ["bag","tote"] with prefix "k=" the value is
     * "k=bag,tote". A null or empty list sends nothing.
     */
    public void trackSearchKeywordList(String eventName, String eventIdentify, ArrayList<String> keywords) {
        if (null == keywords || keywords.isEmpty()) {
            return;
        }

        StringBuilder keywordsBuilder = new StringBuilder();
        for (int i = 0; i < keywords.size(); i++) {
            keywordsBuilder.append(keywords.get(i));
            // Leaving the loop on the last index keeps a trailing comma off the joined string.
            if (null != keywords && i == keywords.size() - 1) {
                break;
            }
            keywordsBuilder.append(",");
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("SearchList", eventName,
                "" + eventIdentify + keywordsBuilder.toString(), 0);
    }

    /**
     * Adds nothing to the base binding; all per-type work lives in each holder's
     * bindViewHolderAction.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * A null item falls back to type 0, so it gets an ordinary product card holder.
     */
    @Override
    public int getItemViewType(int position) {
        ModelSearchProduct item = getItem(position);
        return item != null ? item.type : 0;
    }

    /**
     * Types 0 to 5 map to the six row layouts. Any other value falls back to the product card, so
     * an unknown type still renders as a product.
     */
    @Override
    public RecyclerViewBaseAdapter<ModelSearchProduct>.ViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_product_info, parent, false));
            case 1:
                return new RecommendProductViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_search_recommend_product_info, parent, false));
            case 2:
                return new ItemViewHolderWithRFQ(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_product_rfq_plugin, parent, false));
            case 3:
                return new ItemViewHolderWithRS(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_product_rs_plugin, parent, false));
            case 4:
                return new ItemViewHolderWithAd(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_product_double11_plugin, parent, false));
            case 5:
                return new ItemViewHolderWithOreoSkye(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_oreo, parent, false));
            default:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_product_info, parent, false));
        }
    }

    /**
     * Only the P4P info icon is handled, and only when the locale country is not China. The
     * popup's right edge is aligned with the icon's right edge and it is shifted down by half its
     * height. For example, an icon at (900, 400) that is 48 px wide, with a 300 by 120 popup,
     * shows it at x = 900 - 300 + 48 = 648 and y = 400 + 60 = 460.
     */
    @Override
    public void onClick(View v) {
        if (!COUNTRY_CODE_CHINA.equalsIgnoreCase(countryCode)) {
            if (v.getId() == R.id.id_iv_search_list_p4p_info) {
                getPopupWindow();
                // The tapped icon is stored on the popup's content view, so whatever reads the
                // popup later can find which card opened it.
                mPopWindowP4p.getContentView().setTag(v);
                int location[] = new int[2];
                v.getLocationOnScreen(location);
                mPopWindowP4p.showAtLocation(v, Gravity.NO_GRAVITY,
                    (location[0] - mPopWindowP4p.getWidth() + v.getWidth()),
                    (location[1] + mPopWindowP4p.getHeight() / 2));
            }
        }
    }

    /**
     * Builds the popup once and returns the same instance afterwards. The content is measured with
     * UNSPECIFIED specs, so the window takes the content's natural width and height. The window
     * ignores touches but allows outside touches, and a transparent background drawable is
     * attached so those outside touches can close it.
     */
    public PopupWindow getPopupWindow() {
        if (null == mPopWindowP4p) {
            View contentView = LayoutInflater.from
                (mContext).inflate(R.layout.layout_popup_window_product_p4p, null);
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mPopWindowP4p = new PopupWindow(contentView, contentView.getMeasuredWidth(),
                contentView.getMeasuredHeight());
            mPopWindowP4p.setAnimationStyle(R.style.PopupStyle);
            mPopWindowP4p.setTouchable(false);
            mPopWindowP4p.setOutsideTouchable(true);
            mPopWindowP4p.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
                (Bitmap) null));
            mPopWindowP4p.getContentView().setFocusableInTouchMode(true);
            mPopWindowP4p.getContentView().setFocusable(true);
        }
        return mPopWindowP4p;
    }

    /**
     * Takes effect on the next bind; callers need to notify the adapter themselves to restyle
     * visible cards.
     */
    public void setCompareList(ArrayList<CompareListItem> list) {
        mCompareList = list;
    }

    public void setSimilarProductListener(OnSimilarProductListener mListener) {
        mSimilarProductListener = mListener;
    }

    /**
     * Twelve divides evenly by 1, 2, 3, 4 and 6, so each per-row multiple from resources yields a
     * whole span size.
     */
    public static final int _DEFAULT_SPAN_COUNT = 12;
    /**
     * Returns the span width of a position in the extended recycler view's coordinates. Header,
     * footer and other extended positions take all 12 spans. Other positions are shifted by the
     * header count to reach adapter items. RFQ, related-search, ad and Oreo rows take the full
     * row. Recommended cells take 12 divided by their multiple, and product cards take 12 divided
     * by theirs. For example, a product multiple of 2 gives 6 spans, so two cards sit in each row.
     */
    public GridLayoutManager.SpanSizeLookup mSpanSizeLookUp = new GridLayoutManager.
        SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int spanCount = _DEFAULT_SPAN_COUNT;
            // positions handled by the extended recycler view itself take the full row
            if (getRecyclerViewExtended().getAdapter().getItemViewType(position)
                == (0x8000 | position)) {
                spanCount = _DEFAULT_SPAN_COUNT;
            } else {
                int typeItem = getItemViewType(position
                    - getRecyclerViewExtended().getHeaderViewsCount());
                if (typeItem != 2
                    && typeItem != 4
                    && typeItem != 5
                    && typeItem != 3) {
                    // The same header-adjusted type is read again to split recommended cells (type
                    // 1) from ordinary product cards.
                    if (getItemViewType(position - getRecyclerViewExtended().getHeaderViewsCount())
                        == 1) {
                        spanCount = _DEFAULT_SPAN_COUNT / mContext.getResources().getInteger(
                            R.integer.product_recommend_adapter_multiple);
                    } else {
                        spanCount = _DEFAULT_SPAN_COUNT / mContext.getResources().getInteger(
                            R.integer.product_adapter_multiple);
                    }
                } else {
                    spanCount = _DEFAULT_SPAN_COUNT;
                }
            }
            return spanCount;
        }
    };
    /**
     * Set by the host before a rebind that should not count as a new related-search exposure;
     * onLayoutFinish consumes and clears it.
     */
    private boolean ifSkipTrackRelatedSearchClkByBindView = false;

    public void setIfSkipTrackRelatedSearchClkByBindView(boolean ifSkipTrackRelatedSearchClkByBindView) {
        this.ifSkipTrackRelatedSearchClkByBindView = ifSkipTrackRelatedSearchClkByBindView;
    }

    /**
     * A grid cell for one InterestedRecommendProduct, showing image, subject, FOB price and
     * minimum order. The image is a square whose side is the screen width divided by the recommend
     * multiple minus padding on both sides. For example, 1080 px, a multiple of 3 and 16 px
     * padding give 1080 / 3 - 32 = 328 px.
     */
    class RecommendProductViewHolder extends RecyclerViewBaseAdapter<ModelSearchProduct>.ViewHolder {
        private LoadableImageView mItemIcon;
        private TextView mItemSubject;
        private TextView mItemFob;
        private TextView mItemMinOrder;

        public RecommendProductViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mItemIcon = (LoadableImageView) itemView.findViewById(R.id.id_image_item_interested_grid);
            mItemSubject = (TextView) itemView.findViewById(R.id.id_subject_item_interested_grid);
            mItemMinOrder = (TextView) itemView.findViewById(R.id.id_min_item_interested_grid);
            mItemFob = (TextView) itemView.findViewById(R.id.id_fob_item_interested_grid);

            // This decode limit is fixed when the holder is created, while the layout size below
            // is recomputed on every bind.
            int imageSize = mScreenWidth / getContext().getResources().getInteger(
                R.integer.product_recommend_adapter_multiple) - mImagePadding * 2;
            mItemIcon.setMaxRequiredWidth(imageSize);
            mItemIcon.setMaxRequiredHeight(imageSize);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // Recomputed on each bind so that a width refreshed by onScreenRotate reaches recycled
            // cells. Height copies width to keep the image square.
            ViewGroup.LayoutParams params = mItemIcon.getLayoutParams();
            if (null != params) {
                params.width = mScreenWidth / getContext().getResources().getInteger(
                    R.integer.product_recommend_adapter_multiple) - mImagePadding * 2;
                params.height = params.width;
            }
            // The item is looked up by the holder's real position and must carry a non-null
            // recommended product.
            InterestedRecommendProduct product
                = getItem(getRealPosition()).getInterestedRecommendProduct();
            mItemSubject.setVisibility(View.VISIBLE);
            mItemSubject.setText(product.getSubject());
            if (!TextUtils.isEmpty(product.getFobPrice())) {
                mItemFob.setVisibility(View.VISIBLE);
                mItemFob.setText(product.getFobPrice());
            } else {
                // INVISIBLE rather than GONE keeps the line's space, so cells with and without a
                // price keep the same height.
                mItemFob.setVisibility(View.INVISIBLE);
            }
            if (!StringUtil.isEmptyOrNull(product.getMinOrder())) {
                mItemMinOrder.setVisibility(View.VISIBLE);
                mItemMinOrder.setText(getContext().getString(R.string.contact_success_moq) + " "
                    + product.getMinOrder());
            } else {
                mItemMinOrder.setVisibility(View.INVISIBLE);
            }
            String imageUrl = product.getImagePath();
            mItemIcon.load(imageUrl);
        }
    }


    /**
     * Hosts one Oreo banner slot. OreoManager.configOreo receives the ready-made success view, the
     * degrade data and the degrade image, and configures them with the close button and title.
     * Taps on the close button and the degrade image come back to this holder's onClick.
     */
    class ItemViewHolderWithOreoSkye extends RecyclerViewBaseAdapter<ModelSearchProduct>.ViewHolder {
        FrameLayout mOreoGroup;

        ImageView mCloseImageView;
        TextView mSkyTitleTv;

        //崩溃兜底view
        LoadableImageView mDegradeView;

        public ItemViewHolderWithOreoSkye(View itemView) {
            super(itemView);

        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mOreoGroup = (FrameLayout) itemView.findViewById(R.id.id_oreo_group);
            mCloseImageView = (ImageView) itemView.findViewById(R.id.id_close_iv);
            mSkyTitleTv = (TextView) itemView.findViewById(R.id.id_sky_eye_title);
            mDegradeView = (LoadableImageView) itemView.findViewById(R.id.id_oreo_degrade_view);

            // Both views route to this holder's onClick, which reads an OptBannerInfo from the
            // clicked view's tag.
            mCloseImageView.setOnClickListener(this);
            mDegradeView.setOnClickListener(this);
        }

        @Override
        public void bindViewHolderAction(int position) {
            ModelSearchProduct moduleSearchProduct = getItem(position);
            // Both values come from the item rather than from the holder, so a recycled holder
            // always shows the banner of the item it is bound to now.
            OptBannerInfo degradeData = moduleSearchProduct.mOreoDegradeData;
            View oreoSuccessView = moduleSearchProduct.mOreoSuccessView;

            OreoManager.configOreo(oreoSuccessView, mOreoGroup, mCloseImageView, mSkyTitleTv, degradeData, mDegradeView);
            // Exposure is tracked only when degrade data exists, and on every bind of this row, so
            // a rebind such as notifyDataSetChanged records the exposure again.
            if ((oreoSuccessView != null || degradeData != null) && degradeData != null) {
                trackExposureOreo(degradeData.getSceneNumberStr());
            }
        }

        //曝光事件埋点
        public void trackExposureOreo(String sceneNummber) {
            // The scene number is compared with one fixed value to choose between the Position1
            // and Position2 event names. equals is called on the argument, so it must not be null.
            if (sceneNummber.equals("2001005")) {
                BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "SkyEye_Position1_Show1", new TrackMap("scence_id", sceneNummber));

            } else {
                BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "SkyEye_Position2_Show1", new TrackMap("scence_id", sceneNummber));
            }

        }


        /**
         * Uses the same scene split as the exposure event, with click event names; the argument
         * must not be null.
         */
        public void trackClickOreo(String sceneNummber) {
            if (sceneNummber.equals("2001005")) {
                BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "SkyEye_Position1_Click1", new TrackMap("scence_id", sceneNummber));
            } else {
                BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "SkyEye_Position2_Click1", new TrackMap("scence_id", sceneNummber));
            }
        }

        /**
         * A close tap passes the tagged banner info and the real position to the host listener, if
         * one is set. A degrade-image tap records a click and opens the degrade route, but only
         * when the tag carries degrade data. Any other view falls through to the base holder's
         * click handling.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_close_iv) {
                if (onOreoClickListener != null) {
                    onOreoClickListener.onCloseClicked((OptBannerInfo) v.getTag(), getRealPosition());
                }
            } else if (v.getId() == R.id.id_oreo_degrade_view) {
                OptBannerInfo optBannerInfo = (OptBannerInfo) v.getTag();
                if (optBannerInfo != null && optBannerInfo.getDegradeData() != null) {
                    OptBannerInfo.DegradeData degradeData = optBannerInfo.getDegradeData();
                    // The click is tracked before navigation, so it is recorded even if the jump
                    // leaves this screen.
                    trackClickOreo(optBannerInfo.getSceneNumberStr());
                    Router.getInstance().getRouteApi().jumpPage(getContext(), degradeData.routeSchemeStr);
                }


            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Receives the banner info taken from the close button's tag and the holder's real position,
     * so the host can drop the row.
     */
    public interface OnOreoClickListener {
        void onCloseClicked(OptBannerInfo degradeData, int mRealPosition);
    }


    /**
     * Shows one search ad image. SearchAdUtils sizes and loads it, and the ad's link is kept as
     * the view tag. When the item or its ad info is null, the recycled view keeps whatever it
     * showed before.
     */
    class ItemViewHolderWithAd extends RecyclerViewBaseAdapter<ModelSearchProduct>.ViewHolder {
        LoadableImageView mLoadableImageView;

        public ItemViewHolderWithAd(View itemView) {
            super(itemView);

        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mLoadableImageView = (LoadableImageView) itemView.findViewById(R.id.id_ad_item_product_info);
            mLoadableImageView.setOnClickListener(this);

        }

        @Override
        public void bindViewHolderAction(int position) {
            ModelSearchProduct moduleSearchProduct = AdapterSearchProduct.this.getItem(position);
            if (moduleSearchProduct != null && moduleSearchProduct.searchAdInfo != null) {
                SearchAdInfo searchAdInfo = moduleSearchProduct.searchAdInfo;
                // The context is cast to Activity for the resize, so this holder must be created
                // inside an Activity.
                SearchAdUtils.resizeLayout((Activity) getContext(), mLoadableImageView, searchAdInfo);
                SearchAdUtils.loadImage(mLoadableImageView, searchAdInfo);

                // The link stored here is what onClick reads; an empty link makes the tap do
                // nothing.
                mLoadableImageView.setTag(searchAdInfo.getLinkUrl());
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_ad_item_product_info) {
                String adBannerLink = (String) v.getTag();
                if (!TextUtils.isEmpty(adBannerLink)) {
                    HybridInterface.getInstance().navToCommonWebView(getContext(), new HybridRequest(adBannerLink));
                }
            } else {
                super.onClick(v);
            }
        }
    }


    /**
     * The main product card. It shows thumbnail, title, price, MOQ, country, badges, compare and
     * contact actions, and an optional horizontal list of similar products. The holder owns its
     * own AdapterSimilarProduct once created and reuses it for whatever item it is later bound to.
     */
    public class ItemViewHolder extends RecyclerViewBaseAdapter<ModelSearchProduct>.ViewHolder {
        public LoadableImageView mItemThumb;
        public LoadableImageView mItemCountry;
        public ImageView mItemGoldYear;
        public ImageView mItemTradeAssurance;
        public TextView mItemLabel;
        public TextView mItemThumbTips;
        public TextView mItemFobPrice;
        public TextView mItemMoq;
        public TextView mItemCountryName;
        public TextView mItemCompare;
        public LinearLayout mItemLayoutContactSupplier;
        public TextView mItemContactSupplier;
        public ImageView mItemP4pInfo;
        public View mVideoMarkV;
        public TextView mItemFav;
        public TextView mItemEstProfitView;
        public View mItemSimilarProductView;
        public RecyclerViewExtended mItemSimilarRecycler;
        public ProgressBar mItemSimilarProductProgress;
        public TextView mItemSimilarProductEmptyText;
        public AdapterSimilarProduct mAdapterSimilar;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mItemThumb = (LoadableImageView) itemView.findViewById(R.id.id_thumb_item_product_info);
            mItemThumbTips = (TextView) itemView.findViewById(R.id.id_thumb_tips_item_product_info);
            // Limits the decoded thumbnail to 120 dp on each side; at a density of 3 that is 360
            // px.
            int imageSize = DensityUtil.dip2px(mContext, 120);
            mItemThumb.setMaxRequiredHeight(imageSize);
            mItemThumb.setMaxRequiredWidth(imageSize);
            mItemLabel = (TextView) itemView.findViewById(R.id.id_name_item_product_info);
            mItemFobPrice = (TextView) itemView.findViewById(R.id.id_fob_price_item_product_info);
            mItemMoq = (TextView) itemView.findViewById(R.id.id_moq_item_product_info);
            mItemCountry = (LoadableImageView) itemView.findViewById(R.id.id_country_item_product_info);
            mItemGoldYear = (ImageView) itemView.findViewById(R.id.id_gold_year_item_product_info);
            mItemCountryName
                = (TextView) itemView.findViewById(R.id.id_country_name_item_product_info);
            mItemTradeAssurance
                = (ImageView) itemView.findViewById(R.id.id_trade_assurance_item_product_info);
            mItemCompare = (TextView) itemView.findViewById(R.id.id_tv_item_compare);
            // Compare and contact clicks go to the base holder's click handling. The P4P icon goes
            // to the adapter instead.
            mItemCompare.setOnClickListener(this);
            mItemCompare.setVisibility(View.VISIBLE);
            mItemContactSupplier
                = (TextView) itemView.findViewById(R.id.id_tv_item_contact_supplier);
            mItemContactSupplier.setOnClickListener(this);
            mItemLayoutContactSupplier
                = (LinearLayout) itemView.findViewById(R.id.id_layout_item_contact_supplier);
            mItemP4pInfo = (ImageView) itemView.findViewById(R.id.id_iv_search_list_p4p_info);
            // The adapter, not the holder, handles this click, so every card shares the single P4P
            // popup.
            mItemP4pInfo.setOnClickListener(AdapterSearchProduct.this);
            mVideoMarkV = itemView.findViewById(R.id.video_mark_v_layout_item_product_info);
            mItemEstProfitView = (TextView) itemView.findViewById(R.id.id_text_est_profit_product_info);

            mItemSimilarProductView = itemView.findViewById(R.id.id_layout_product_similar);
            mItemSimilarRecycler = (RecyclerViewExtended) itemView.findViewById(R.id.id_recycler_product_similar);
            mItemSimilarProductProgress = (ProgressBar) itemView.findViewById(R.id.id_progress_product_similar);
            mItemSimilarProductEmptyText = (TextView) itemView.findViewById(R.id.id_text_product_similar_empty);
        }

        @Override
        public int getRealPosition() {
            return super.getRealPosition();
        }

        /**
         * Binds every card field in turn, and each branch sets visibility both ways so a recycled
         * card keeps no state from its last item. A missing item or product returns before
         * anything changes.
         */
        @Override
        public void bindViewHolderAction(int position) {

            SearchProduct product = null;
            if (getItem(position) != null) {
                product = getItem(position).getSearchProduct();
            }
            if (null == product) {
                return;
            }
            final String productId = product.productId;
            final String subject = product.title;
            String fob = product.fob;
            String imgUrl = product.imageSumm;
            String countryFlagUrl = product.countryFlag;
            String countryName = product.countryName;
            ImageInfo screenFitImgInfo = product.screenFitImgInfo;
            int goldenYear = product.goldenYear;
            boolean isP4P = product.isP4P;
            boolean isGoldSupplier = product.isGoldSupplier;
            boolean isTradeAssurance = product.isTradeAssurance;
            boolean hasVideo = product.hasVideo;
            boolean isWholesale=product.isMarketGoods;
            String productDetailUrl=product.productDetailUrl;

            // On tablets the thumbnail width comes from the screen width and the product multiple,
            // and the height adds 8 dp. For example, 1536 px with a multiple of 3, 16 px padding
            // and a density of 3 gives a width of 480 and a height of 504.
            if (ScreenSizeUtil.isPad()) {
                ViewGroup.LayoutParams layoutParams = mItemThumb.getLayoutParams();
                int imageWidth = mScreenWidth / getContext().getResources().getInteger(
                    R.integer.product_adapter_multiple) - mImagePadding * 2;
                layoutParams.width = imageWidth;
                layoutParams.height = imageWidth + DensityUtil.dip2px(getContext(), 8);
            }
            // Despite its name, this holds the current screen width in dp. Above 360 dp the longer
            // contact label fits; otherwise the short one is used.
            int orientation = getContext().getResources().getConfiguration().screenWidthDp;
            if (orientation > 360) {
                mItemContactSupplier.setText(R.string.detail_contact_supplier);
            } else {
                mItemContactSupplier.setText(R.string.multi_product_contact);
            }
            /////////////////////////////////////////Wholesale////////////////////////////////////////////////////////////////
                if(!TextUtils.isEmpty(subject)){
                    // Without a usable first tag image, a wholesale product whose tag list is null
                    // uses the item's own title getter, and every other case renders the subject
                    // as HTML. With a tag image, an img tag is put before the subject and
                    // UrlImageGetter draws it at 14 dp inline.
                    if(null == product.tagImgInfo||product.tagImgInfo.isEmpty()||TextUtils.isEmpty(product.tagImgInfo.get(0).imgUrl)) {
                        if(null == product.tagImgInfo&&isWholesale){
                            mItemLabel.setText(getItem(position).getSearchProductTitle());
                        }else {
                            mItemLabel.setText(Html.fromHtml(subject));
                        }
                    }else {
                            String imageUrl=product.tagImgInfo.get(0).imgUrl;
                            StringBuilder builder=new StringBuilder(255);
                            builder.append("<img src='").append(imageUrl).append("'/>").append(" ").append(subject);
                            Html.ImageGetter imgGetter=new UrlImageGetter(getContext(),mItemLabel,DensityUtil.dip2px(getContext(),14.0f));
                            mItemLabel.setText(Html.fromHtml(builder.toString(),imgGetter,null));
                    }
                    // A wholesale product with a detail URL, in a language where wholesale is
                    // enabled, hides compare and contact and shows the estimated profit if it has
                    // one. Every other product shows compare and contact, and the contact button
                    // is tagged with the adapter position.
                    if(isWholesale&&(null != productDetailUrl && !TextUtils.isEmpty(productDetailUrl))&&LanguageInterface.getInstance().isWholeSaleEnabled4CurrentLanguage()){
                        mItemCompare.setVisibility(View.GONE);
                        mItemContactSupplier.setVisibility(View.GONE);
                        if(TextUtils.isEmpty(product.estProfit)){
                            mItemEstProfitView.setVisibility(View.GONE);

                        }else{
                            mItemEstProfitView.setVisibility(View.VISIBLE);
                            mItemEstProfitView.setText(product.estProfit);
                        }

                    }else{
                        mItemEstProfitView.setVisibility(View.GONE);
                        mItemCompare.setVisibility(View.VISIBLE);
                        mItemContactSupplier.setVisibility(View.VISIBLE);
                        mItemContactSupplier.setTag(position);
                    }


                }else{
                    // With an empty subject only the label and profit are reset; compare and
                    // contact keep the visibility from the previous bind.
                    mItemLabel.setText("");
                    mItemEstProfitView.setVisibility(View.GONE);
                }
            // A non-empty rerank type is shown as a tip over the thumbnail.
            if (TextUtils.isEmpty(product.rerankType)) {
                mItemThumbTips.setVisibility(View.GONE);
            } else {
                mItemThumbTips.setVisibility(View.VISIBLE);
                mItemThumbTips.setText(product.rerankType);
            }
            if (!StringUtil.isEmptyOrNull(fob)) {
                mItemFobPrice.setText(fob);
                mItemFobPrice.setVisibility(View.VISIBLE);
            } else {
                mItemFobPrice.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(product.minOrder)) {
                mItemMoq.setVisibility(View.GONE);
            } else {
                mItemMoq.setVisibility(View.VISIBLE);
                // setText followed by append builds "MOQ: " plus the order text, for example "MOQ:
                // 100 Pieces".
                mItemMoq.setText("MOQ: ");
                mItemMoq.append(product.minOrder);
            }
            // The flag URL only decides visibility; the image itself is looked up from the country
            // name through CountryUtils.
            if (!StringUtil.isEmptyOrNull(countryFlagUrl)) {
                mItemCountry.setVisibility(View.VISIBLE);
                mItemCountryName.setVisibility(View.VISIBLE);

                mItemCountry.load(CountryUtils.getCountryFlag(countryName));
                mItemCountryName.setText(countryName);
            } else {
                mItemCountry.setVisibility(View.GONE);
                mItemCountryName.setVisibility(View.GONE);
            }

            if (hasVideo) {
                mVideoMarkV.setVisibility(View.VISIBLE);
            } else {
                mVideoMarkV.setVisibility(View.GONE);
            }

            // The screen-fit image is preferred when either its plain or its WebP URL is present,
            // and both are passed to the loader. Otherwise the summary image URL is loaded.
            if (screenFitImgInfo != null && (!StringUtil.isEmptyOrNull(screenFitImgInfo.imgUrl)
                || !StringUtil.isEmptyOrNull(screenFitImgInfo.webpImgUrl))) {
                mItemThumb.load(screenFitImgInfo.imgUrl, screenFitImgInfo.webpImgUrl);
            } else {
                mItemThumb.load(imgUrl);
            }

            // The gold year icon appears only for gold suppliers with a positive year count; zero
            // or negative years hide it.
            if (isGoldSupplier && goldenYear > 0) {
                mItemGoldYear.setVisibility(View.VISIBLE);
                mItemGoldYear.setImageResource(GoldIconUtils.getGoldYearIcon(goldenYear));
            } else {
                mItemGoldYear.setVisibility(View.GONE);
            }
            // Trade assurance shows only when the app language check passes, the product is
            // trade-assured and it is not wholesale.
            if (!LanguageInterface.getInstance().ifAppLanguageSetting(
                LanguageInterface.getInstance().getLangModelDefault())) {
                mItemTradeAssurance.setVisibility(View.GONE);
            } else {
                if (isTradeAssurance) {
                    if(isWholesale){
                        mItemTradeAssurance.setVisibility(View.GONE);
                    }else {
                        mItemTradeAssurance.setVisibility(View.VISIBLE);
                    }
                } else {
                    mItemTradeAssurance.setVisibility(View.GONE);
                }
            }

            // The P4P icon uses the China drawable when the locale country is China. While the
            // icon is visible the label has no right margin; without it the label gets the s2
            // margin, so the title width adapts to the icon.
            if (isP4P) {
                if (COUNTRY_CODE_CHINA.equalsIgnoreCase(countryCode)) {
                    mItemP4pInfo.setImageResource(R.drawable.ic_product_info_for_china);
                } else {
                    mItemP4pInfo.setImageResource(R.drawable.ic_product_info);
                }
                mItemP4pInfo.setVisibility(View.VISIBLE);
                ((ViewGroup.MarginLayoutParams) mItemLabel.getLayoutParams()).rightMargin = 0;
            } else {
                mItemP4pInfo.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) mItemLabel.getLayoutParams()).rightMargin
                    = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s2);
            }

            // This block runs only after a compare list has been set. In the default language the
            // compare button turns orange with the "added" icon when any list entry has this
            // product id, found by a linear scan on each bind. Other languages hide compare and
            // left-align the contact layout.
            if (null != mCompareList) {
                if (LanguageInterface.getInstance().isDefaultLanguage()) {
                    mItemLayoutContactSupplier.setGravity(Gravity.RIGHT);
                    boolean isInCompareList = false;
                    for (CompareListItem item : mCompareList) {
                        if (item != null && TextUtils.equals(item.getProductId(), productId)) {
                            isInCompareList = true;
                            break;
                        }
                    }
                    if (isInCompareList) {
                        mItemCompare.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_product_added, 0, 0, 0);
                        mItemCompare.setTextColor(
                            getContext().getResources().getColor(R.color.orange));
                    } else {
                        mItemCompare.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_product_add, 0, 0, 0);
                        mItemCompare.setTextColor(
                            getContext().getResources().getColor(R.color.color_standard_N2_2));
                    }
                } else {
                    mItemCompare.setVisibility(View.GONE);
                    mItemLayoutContactSupplier.setGravity(Gravity.LEFT);
                }
                // The similar-products section shows only for items flagged for display. The first
                // time this holder shows it, the holder builds its adapter and starts a fetch
                // while a spinner shows. On later binds it uses the list cached on the item: none
                // cached starts another fetch, an empty result shows the empty text, and a
                // non-empty one fills the horizontal list.
                if (mItemSimilarProductView != null && getItem(position).isDisplaySimilarProduct()) {

                        mItemSimilarProductView.setVisibility(View.VISIBLE);
                        if (null == mAdapterSimilar) {
                            mAdapterSimilar = new AdapterSimilarProduct(getContext());
                            mAdapterSimilar.setOnItemClickListener(new OnSimilarProductClickListener());
                            LinearLayoutManager linearManager = new LinearLayoutManager(getContext(),
                                LinearLayoutManager.HORIZONTAL, false);
                            mItemSimilarRecycler.setLayoutManager(linearManager);
                            new SimilarAsyncTask().execute(2);
                            mItemSimilarRecycler.setAdapter(mAdapterSimilar);
                            mItemSimilarRecycler.setVisibility(View.GONE);
                            mItemSimilarProductProgress.setVisibility(View.VISIBLE);
                            mItemSimilarRecycler.setVisibility(View.GONE);
                            mItemSimilarProductEmptyText.setVisibility(View.GONE);
                        } else {
                            mItemSimilarRecycler.setAdapter(mAdapterSimilar);
                            SimilarProductList similarProducts = getItem(position).getSimilarProducts();
                            if (similarProducts == null) {
                                // A null cache means no result has been stored for this item yet,
                                // so another fetch starts. After a failed fetch the item's display
                                // flag is already cleared, so this branch is not reached for it
                                // again.
                                new SimilarAsyncTask().execute(2);
                                mItemSimilarProductProgress.setVisibility(View.VISIBLE);
                                mItemSimilarRecycler.setVisibility(View.GONE);
                                mItemSimilarProductEmptyText.setVisibility(View.GONE);
                            } else {
                                // An empty result is a total count of zero, a null list or an
                                // empty list; any of these shows the empty text instead of the
                                // list.
                                if (similarProducts.getTotalCount() == 0 || similarProducts.getProductList() == null || similarProducts.getProductList().isEmpty()) {
                                    mItemSimilarProductProgress.setVisibility(View.GONE);
                                    mItemSimilarRecycler.setVisibility(View.GONE);
                                    mItemSimilarProductEmptyText.setVisibility(View.VISIBLE);
                                } else {
                                    mItemSimilarProductProgress.setVisibility(View.GONE);
                                    mItemSimilarProductEmptyText.setVisibility(View.GONE);
                                    mItemSimilarRecycler.setVisibility(View.VISIBLE);
                                    mItemSimilarRecycler.setAdapter(mAdapterSimilar);
                                    mItemSimilarProductEmptyText.setVisibility(View.GONE);
                                    // The holder's one similar adapter is refilled from this
                                    // item's list, so a recycled holder shows the new item's
                                    // products.
                                    mAdapterSimilar.setArrayList(similarProducts.getProductList());
                                    if (mSimilarProductListener != null) {
                                        mSimilarProductListener.onSimilarProductShow(similarProducts.getProductList());
                                    }
                                }
                            }
                        }

                } else {
                    if (mItemSimilarProductView != null) {
                        mItemSimilarProductView.setVisibility(View.GONE);
                    }

                }

            }
        }

        class OnSimilarProductClickListener implements OnItemClickListener {

            @Override
            public void onItemClick(View v, int position) {
                if (null != mAdapterSimilar) {
                    SimilarProduct similarProduct = mAdapterSimilar.getItem(position);
                    if (similarProduct != null) {
                        String linkAddress = similarProduct.linkUrl;
                        if (!TextUtils.isEmpty(linkAddress) && (linkAddress.startsWith("http://")
                            || linkAddress.startsWith("https://"))) {
                            HybridInterface.getInstance().navToCommonWebView(getContext(), linkAddress, "");
                        } else {
                            RouteBus.getInstance().jumpToPageByAnnotationSchemeUrl(getContext(), linkAddress);
                        }
                        TrackMap eventMap = new TrackMap();
                        eventMap.put("product_id", similarProduct.productId);
                        eventMap.put("company_id", similarProduct.companyId);
                        BusinessTrackInterface.getInstance().onClickEvent("", "SimilarProducts_Click", eventMap);
                    }

                }
            }

            /**
             * Returning false leaves long presses unhandled.
             */
            @Override
            public boolean onItemLongClick(View v, int position) {

                return false;
            }

        }

        /**
         * The item at the holder's real position is taken when the task is created. The result is
         * stored on that item, so the next bind reads it from the cache instead of fetching again.
         */
        class SimilarAsyncTask extends AsyncTask<Void, SimilarProductList, SimilarProductList> {
            /**
             * Captured while the task is created during bind, so a result that arrives after the
             * holder has been recycled still goes to the item that asked for it.
             */
            private final ModelSearchProduct mTaskItem = getItem(getRealPosition());

            @Override
            protected SimilarProductList doInBackground(Void... params) {
                ModelSearchProduct moduleSearchProduct = mTaskItem;
                SimilarProductList mSimilarProductListValue = null;
                if (null != moduleSearchProduct && null != moduleSearchProduct.getSearchProduct()) {
                    // Without a network connection no request is made and the null result is
                    // handled as a failure in onPostExecute.
                    if (!NetworkUtil.isNetworkConnected()) {
                        return null;
                    }
                    String mProductId = moduleSearchProduct.getSearchProduct().productId;
                    mSimilarProductListValue = BizProduct.getInstance().getSimilarList(mProductId);
                }
                return mSimilarProductListValue;
            }

            @Override
            protected void onPostExecute(final SimilarProductList result) {
                super.onPostExecute(result);
                // Runs on the main thread. The result is stored on the item even when null. A null
                // result clears the item's display flag, shows a server-error toast and reports
                // false. A list reports true. notifyDataSetChanged then rebinds the rows, so the
                // holder showing this item reads the cached list.
                ModelSearchProduct moduleSearchProduct = mTaskItem;
                if (moduleSearchProduct != null) {
                    moduleSearchProduct.setSimilarProducts(result);
                }
                if (null == mAlphaInAnimation) {
                    mAlphaInAnimation = new AlphaAnimation(0, 1);
                    mAlphaInAnimation.setDuration(200);
                }
                if (null == mAlphaOutAnimation) {
                    mAlphaOutAnimation = new AlphaAnimation(1, 0);
                    mAlphaOutAnimation.setDuration(200);
                }
                if (null == result) {
                    if (moduleSearchProduct != null) {
                        moduleSearchProduct.setDisplaySimilarProduct(false);
                    } else {
                        // This branch runs only when no item was captured; the section is then
                        // hidden directly on this holder.
                        mItemSimilarProductView.setVisibility(View.GONE);
                    }
                    Toast.makeText(getContext(), R.string.severerror, Toast.LENGTH_SHORT).show();
                    if (mSimilarProductListener != null) {
                        mSimilarProductListener.onSimilarProductResult(false);
                    }
                } else {
                    if (mSimilarProductListener != null) {
                        mSimilarProductListener.onSimilarProductResult(true);
                    }
                }
                notifyDataSetChanged();
            }

        }
    }

    /**
     * The RFQ posting prompt. The container and its button both call the same host listener, and
     * nothing happens if no listener is set.
     */
    public class ItemViewHolderWithRFQ extends RecyclerViewBaseAdapter<ModelSearchProduct>.ViewHolder {


        public Button button;
        public View rfqContainer;

        public ItemViewHolderWithRFQ(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            rfqContainer = itemView.findViewById(R.id.id_rfq_container_item_product_info);
            button = (Button) itemView.findViewById(R.id.id_bt_search_product_post_rfq);
            rfqContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRfqPostClickListener != null) {
                        onRfqPostClickListener.onRfqPostClicked();
                    }
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRfqPostClickListener != null) {
                        onRfqPostClickListener.onRfqPostClicked();
                    }
                }
            });
        }

        @Override
        public void bindViewHolderAction(int position) {
            // The row holds no item data, so binding only makes sure the container is shown.
            rfqContainer.setVisibility(View.VISIBLE);
        }


    }


    /**
     * The related-search row. Its FlowLayout is capped at two lines, and this adapter is
     * registered as its layout-finish callback so the keywords actually placed can be tracked.
     */
    public class ItemViewHolderWithRS extends RecyclerViewBaseAdapter<ModelSearchProduct>.ViewHolder {

        public FlowLayout mFlowLayout;
        public View relatedSearchContainer;

        public ItemViewHolderWithRS(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            relatedSearchContainer
                = itemView.findViewById(R.id.id_related_search_container_item_product_info);
            mFlowLayout = (FlowLayout) itemView.findViewById(R.id.layout_flow_related_search);
            mFlowLayout.setMaxLines(2);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // The chips are filled before the callback is registered, and the registration is
            // repeated on every bind because the holder may be recycled.
            setSearchPSList(position, relatedSearchContainer, mFlowLayout);
            mFlowLayout.setOnLayoutFinishCallback(AdapterSearchProduct.this);
            mFlowLayout.setVisibility(View.VISIBLE);
        }
    }

    public interface OnRelateSearchClickListener {
        void onRelateSearchClicked(String relateSearch);
    }

    public interface OnRfqPostClickListener {
        void onRfqPostClicked();
    }
}
