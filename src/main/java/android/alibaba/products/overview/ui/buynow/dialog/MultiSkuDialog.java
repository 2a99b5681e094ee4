/*
 * Lets a buyer enter quantities for several SKU combinations of one wholesale product in a bottom
 * dialog, totals the pieces and price, and passes the chosen SKU ids and amounts to the
 * place-order page. When the product has two or more attributes, the first one becomes tabs and
 * every combination of the remaining attributes that exists in skuPriceMap becomes a list row
 * (ThreeData). Row lists are stored per tab value in the map MultiSKUManager returns for the
 * product identity and country, so quantities survive tab switches and reopening. Callers supply
 * data with setPojo and then call showOrBuyNow; render builds tabs and rows, renderBottom
 * recomputes totals after each change, and doSubmit checks MOQ and purchase limits before
 * navigating. Stock limits come from PlaceInventoryInfoEntity and are rounded down to batchNum
 * multiples.
 */
package android.alibaba.products.overview.ui.buynow.dialog;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.ImageInfo;
import android.alibaba.products.overview.sdk.pojo.MarketProductView;
import android.alibaba.products.overview.sdk.pojo.PlaceInventoryInfoEntity;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.SKU;
import android.alibaba.products.overview.sdk.pojo.SKUAttr;
import android.alibaba.products.overview.sdk.pojo.SKUInventory;
import android.alibaba.products.overview.sdk.pojo.SKUValue;
import android.alibaba.products.overview.ui.buynow.view.helper.IPriceHelper;
import android.alibaba.products.overview.view.LinearLayoutExtend;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogBottom;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.increament.IncrementNumView;
import com.alibaba.intl.android.graphics.util.InputMethodUtil;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 国家记录某个商品当前的国家 （地点）
// SKU 为 ThreeData 记录选择的部分数据。进行累加求和
// 某个国家的 SKU最终为 ThreeData 集合
// ID + 国家名字 映射为 某个国家的 SKU 集合

//多选控件
public class MultiSkuDialog extends DialogBottom implements TabLayout.OnTabSelectedListener, View.OnClickListener, View.OnLayoutChangeListener, IncrementNumView.OnQuantityChangeListener {


    /**
     * Groups thousands and always prints two decimals, with no forced integer digit: 1234.5
     * becomes "1,234.50" and 0.5 becomes ".50". renderPrice, getFormattedPrice and renderBottom
     * all format through it.
     */
    public DecimalFormat mDecimalFormat = new DecimalFormat("#,###.00");
    private String mCountryName;
    /**
     * show() calls render() only while this is false; setPojo (when data is missing) and
     * markNeedInit reset it to false.
     */
    private boolean mDontRender = false;
    private PageTrackInfo mPageTrackInfo;
    private ProductContent mProductContent;
    private BuyNowChecker mBuyNowChecker;
    /**
     * Used with mCountryName as the key into the shared quantity map, and sent as the product id
     * to tracking and to the place-order route.
     */
    private String mProductIndentity;
    /**
     * Inventory data; while it is null, render shows the progress view instead of tabs and list
     * and asks mBuyNowChecker to request it.
     */
    private PlaceInventoryInfoEntity mEntity;
    /**
     * Lot-sale text shown in the list header; null when the product is not sold in batches.
     */
    private String mSaleBy;
    /**
     * Reused by renderPrice and renderBottom; each clears it before appending so spans from the
     * other label are not carried over.
     */
    private SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
    /**
     * Created in bindView; holds the rows of the currently selected tab, which may differ from
     * what is stored in the shared map until restoreCurrentSizes copies them back.
     */
    private MultiSkuItemAdapter mItemAdapter;

    /**
     * The owner activity is set only for an Activity context; bindView reads it through
     * getOwnerActivity to cap the list height.
     */
    public MultiSkuDialog(Context context, String indentity, PageTrackInfo info) {
        super(context);
        this.mProductIndentity = indentity;
        this.mPageTrackInfo = info;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The pan mode is set before super.onCreate so the window already uses it when the base
        // dialog builds its content.
        if (getWindow() != null) {
            // SKU弹窗内弹出键盘时平移窗口
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sku_production_view;
    }

    /**
     * All view lookup, listener wiring and the first render happen in bindView.
     */
    @Override
    protected void init() {
        bindView();
    }


    /**
     * mBottomV is measured in onResume to decide whether to hide the keyboard; mProgressV is shown
     * while product or inventory data is missing.
     */
    private View mBottomV, mProgressV;

    private View mCloseV;

    private TabLayout mSkuTabLayout;

    private RecyclerViewExtended mSkuRecyclerView;

    /**
     * Footer labels written by renderBottom: total price, and the count of SKU types with the
     * total pieces.
     */
    private TextView mTotalPriceTv, mTypsAndPiecesTv;

    private Button mBuyNowButton;

    /**
     * RecyclerView header holding the attribute name and the lot-sale text, filled by
     * renderHeaderView.
     */
    private View mHeaderView;
    private LoadableImageView mProductSkuIv;
    private TextView mProductNameTv;
    private TextView mProductMoqTv;
    private TextView mProductPriceTv;
    /**
     * Purchase-limit warning line, shown by enableShowOverLimitTips and hidden again by
     * checkPurchaseLimit when the quantity is within limits.
     */
    private TextView mWarnningTv;

    /**
     * Divider under the tab strip; hidden together with the tabs when the product has fewer than
     * two attributes.
     */
    private View mSKUTabLine;

    /**
     * Looks up every view, wires the click, tab and layout listeners, builds the adapter with
     * header and footer, then renders once with whatever data setPojo has supplied so far.
     */
    private void bindView() {

        mBottomV = findViewById(R.id.bottom_v);
        mProgressV = findViewById(R.id.dialog_buy_now_pb_view);
        mProductSkuIv = (LoadableImageView) findViewById(R.id.product_sku_iv);
        mProductNameTv = (TextView) findViewById(R.id.product_name_tv);
        mProductMoqTv = (TextView) findViewById(R.id.product_moq_tv);
        mProductPriceTv = (TextView) findViewById(R.id.product_price_tv);
        mCloseV = findViewById(R.id.close_v);

        mSkuTabLayout = (TabLayout) findViewById(R.id.sku_tab_layout);
        mSKUTabLine = findViewById(R.id.dialog_buy_now_sku_tab_line);
        mSkuTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mSkuRecyclerView = (RecyclerViewExtended) findViewById(R.id.sku_rcv);

        mTypsAndPiecesTv = (TextView) findViewById(R.id.sku_types_and_pieces_tv);

        mTotalPriceTv = (TextView) findViewById(R.id.sku_total_price_tv);
        mBuyNowButton = (Button) findViewById(R.id.buynow_btn);

        mWarnningTv = (TextView) findViewById(R.id.warnning_tv);

        LinearLayoutExtend rcvWrapper = (LinearLayoutExtend) findViewById(R.id.rcv_wrapper);

        // Caps the scrolling area at a third of the device height; for a 2400 px tall device the
        // list wrapper grows to at most 800 px.
        rcvWrapper.setMaxHeight(ScreenSizeUtil.getDeviceHeight(getOwnerActivity()) / 3);


        mProductSkuIv.setOnClickListener(this);


        mSkuRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // The header view is kept in a field so renderHeaderView can fill its labels after the
        // rows change.
        mSkuRecyclerView.addHeaderView(mHeaderView = LayoutInflater.from(getBaseContext()).inflate(R.layout.sku_text_product_item_header_view, mSkuRecyclerView, false));
        mSkuRecyclerView.addFooterView(LayoutInflater.from(getBaseContext()).inflate(R.layout.sku_text_product_item_foot_view, mSkuRecyclerView, false));
        // The adapter receives this dialog so it can report quantity changes back through
        // onQuantityChanged.
        mSkuRecyclerView.setAdapter(mItemAdapter = new MultiSkuItemAdapter(this));

        mCloseV.setOnClickListener(this);
        // Registered before render() so that tab selections made while building tabs are delivered
        // to onTabSelected, which renders the list.
        mSkuTabLayout.addOnTabSelectedListener(this);
        mBuyNowButton.setOnClickListener(this);

        render();
        // Hidden after render() because renderBottom may already have shown the warning through
        // checkPurchaseLimit during the first render.
        mWarnningTv.setVisibility(View.GONE);
        mDontRender = false;
        // Watches the dialog container so that a change in its horizontal bounds re-runs
        // showOrBuyNow through onLayoutChange.
        findViewById(R.id.id_container_dialog_bottom_menu).addOnLayoutChangeListener(this);
    }

    /**
     * Creates one tab per value of the first attribute, each with a badge showing the pieces
     * already entered for that value, and chooses the tab to select: the previously selected value
     * when it belongs to the same attribute, otherwise the first tab. The tabs are returned
     * unattached; renderTabs adds them to the layout.
     */
    private ArrayList<TabLayout.Tab> buildTabs(ProductContent productContent) {
        Pair<SKUAttr, SKUValue> selectedSku = getSelectedSku();
        ArrayList<TabLayout.Tab> tabs = new ArrayList<TabLayout.Tab>();
        TabLayout.Tab selectedTab = null;
        Boolean hasSelected = Boolean.FALSE;
        // Null when the product has fewer than two attributes; the method then returns an empty
        // list.
        SKUAttr tabSKUAttr = findTabSKUAttr(productContent.marketProductView.mobileWholesalePriceDTO);
        // A stored selection from a different first attribute cannot match any of these values, so
        // it is dropped and the first tab is chosen.
        if (tabSKUAttr != null
                && selectedSku != null
                && selectedSku.first.getId() != tabSKUAttr.getId()) {
            selectedSku = null;
        }
        // The result is discarded; the call makes sure the shared map has rows for the current
        // selection before the badge counts below are read.
        getValiableSkuInCurrentSelection(selectedSku);

        if (tabSKUAttr != null) {
            for (SKUValue value : tabSKUAttr.getValues()) {
                TabLayout.Tab tab = mSkuTabLayout.newTab().setCustomView(R.layout.sku_text_product_tab).setText(
                        value.getName());
                tabs.add(tab); // 填充 Tab 对象，但是不设置选中。
                ((TextView) tab.getCustomView().findViewById(R.id.sku_name_tv)).setText(
                        value.getName());

                // Reads the stored rows of this value; a value never visited has no entry and
                // gives 0, which hides the badge.
                int count = getSkuNumberSum(value);
                renderTabCount((TextView) tab.getCustomView().findViewById(R.id.sku_count_tv), count);
                // Only the first matching value is selected; with no earlier selection that is the
                // first value in attribute order.
                if (!hasSelected) {
                    if (selectedSku == null) {
                        selectedTab = tab;
                        hasSelected = Boolean.TRUE;
                    } else {
                        if (value.getId() == selectedSku.second.getId()) {
                            hasSelected = Boolean.TRUE;
                            selectedTab = tab;
                        }
                    }
                }
            }
            if (selectedTab != null) {
                selectedTab.select(); // 选择 Tab 对象。
            }
        }
        return tabs;
    }

    // 属性不少于两个时, 第一个属性作为 Tab.
    @Nullable
    private SKUAttr findTabSKUAttr(@NonNull MarketProductView.MobileWholesalePriceDTO pojo) {
        // A null DTO or a list of fewer than two attributes yields null, meaning "no tabs";
        // getSelectedSku and buildTabs both treat null that way.
        SKUAttr result = null;
        if (pojo == null || pojo.skuAttrs == null || pojo.skuAttrs.size() < 2) {
            // 没有数据.
            return result;
        } else {
            result = pojo.skuAttrs.get(0);
            return result;
        }
    }

    @NonNull
    private List<SKUAttr> findNonTabSKUAttr(@NonNull MarketProductView.MobileWholesalePriceDTO pojo) {
        // Returns the attributes enumerated as list rows: from index 1 when the first attribute is
        // used for tabs, from index 0 otherwise. Attributes that are null or have no values are
        // dropped so notEnd and positionAdd never index an empty value list. For [Color, Size,
        // Material] the result is [Size, Material]; for [Size] it is [Size].
        List<SKUAttr> result = new ArrayList<>();
        if (pojo.skuAttrs != null) {
            int index = pojo.skuAttrs.size() < 2 ? 0 : 1;
            for (; index < pojo.skuAttrs.size(); ++index) {
                SKUAttr columnAttr = pojo.skuAttrs.get(index);
                if (columnAttr != null
                        && columnAttr.getValues() != null
                        && !columnAttr.getValues().isEmpty()) {
                    result.add(columnAttr);
                }
            }
        }
        return result;
    }

    /**
     * Stores product, inventory and country without rendering; show() or render() draws them
     * later. Returns this so the call can be chained before showOrBuyNow.
     */
    public MultiSkuDialog setPojo(ProductContent productContent, PlaceInventoryInfoEntity entity, String countryName) {
        this.mProductContent = productContent;
        this.mEntity = entity;
        // With product or inventory missing, the next show() must render again so the progress
        // view gives way once data arrives.
        if (mEntity == null || mProductContent == null) {
            // 没有提供数据非正常流程.
            // 需要再次打开下方对话框.
            mDontRender = false;
        }
        this.mCountryName = countryName;
        if (mProductContent != null
                && mProductContent.marketProductView != null
                && mProductContent.marketProductView.isBatchSaleType()) {
            // {0} becomes the batch size and {1} the plural quantity unit, e.g. batch 6 with unit
            // "Pieces" fills the template with "6" and "Pieces".
            mSaleBy = getContext().getResources().getString(R.string.multi_sku_sale_by_lot)
                    .replace("{0}", String.valueOf(mProductContent.marketProductView.batchNum))
                    .replace("{1}", String.valueOf(mProductContent.marketProductView.quantityUnitComplex));
        } else {
            mSaleBy = null;
        }
        return this;
    }

    /**
     * Label passed to showOrBuyNow; render writes it upper-cased onto the buy button and onClick
     * compares it with the "continue" string to pick the tracking event.
     */
    private String mBuyNowText;

    /**
     * Refreshes the parts that depend on the current selection; at present only the product image.
     */
    public void renderSKUSelectAbout() {
        renderImage();
    }

    /**
     * Redraws the dialog from current data: tabs and list only when both product and inventory are
     * present, otherwise the progress view. Header texts and footer totals need only the product.
     * If inventory is still missing and a checker was supplied through showOrBuyNow, the checker
     * is asked to fetch it.
     */
    private void render() {
        if (!TextUtils.isEmpty(mBuyNowText)) {
            mBuyNowButton.setText(mBuyNowText.toUpperCase());
        }

        if (mProductContent != null && mEntity != null) {
            mSkuTabLayout.setVisibility(View.VISIBLE);
            mSkuRecyclerView.setVisibility(View.VISIBLE);
            mProgressV.setVisibility(View.GONE);
            renderTabs();
        } else {
            mSkuTabLayout.setVisibility(View.GONE);
            mSkuRecyclerView.setVisibility(View.GONE);
            mProgressV.setVisibility(View.VISIBLE);
        }


        if (mProductContent != null) {
            mProductNameTv.setText(mProductContent.getProduct().getSubject());
            // The minimum order quantity is shown as "label value" with only the label coloured;
            // an empty value hides the line.
            final String moq = mProductContent.getProduct().getMin_order_quantity();
            if (!TextUtils.isEmpty(moq)) {
                final String moqLabel = getContext().getString(R.string.detail_property_min_order);
                SpannableStringBuilder builder = new SpannableStringBuilder(moqLabel).append(" ").append(moq);
                builder.setSpan(
                        new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_N2_2)),
                        0,
                        moqLabel.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                mProductMoqTv.setText(builder);
                mProductMoqTv.setVisibility(View.VISIBLE);
            } else {
                mProductMoqTv.setVisibility(View.GONE);
            }
            // Passing true sums the rows stored for every tab rather than the adapter's live rows.
            renderBottom(true);
            renderSKUSelectAbout();
        }


        if (mEntity == null && mBuyNowChecker != null) {
            mBuyNowChecker.requestEntity();
        }
    }

    /**
     * Writes the unit price line: "US $" plus the formatted price, all in one colour, then " / "
     * and the singular quantity unit at caption size. originalQuantity is the total of pieces
     * entered, which picks the ladder tier.
     */
    private void renderPrice(final int originalQuantity, final int moq) {
        if (mProductContent == null
                || mProductContent.marketProductView == null
                || mProductContent.marketProductView.mobileWholesalePriceDTO == null) {
            // Without a price DTO there is nothing to format, so the line is cleared.
            mProductPriceTv.setText(EMPTY_PRICE);
            return;
        }

        mSpanBuilder.clear();
        mSpanBuilder.append(PRICE_HEADER);
        mSpanBuilder.append(getFormattedPrice(originalQuantity, moq));

        final int length = mSpanBuilder.length();
        mSpanBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_B1_6)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final String piece = " / ";
        mSpanBuilder.append(piece);
        final int lastFragmentStartIndex = mSpanBuilder.length();
        // getAppendWords(1) always gives the singular unit, since the price is per single unit.
        final String suffix = getAppendWords(1);
        mSpanBuilder.append(suffix);
        mSpanBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.font_size_standard_caption)), lastFragmentStartIndex, mSpanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProductPriceTv.setText(mSpanBuilder);
        mSpanBuilder.clear();
    }

    /**
     * Maps a SKU's numeric price, formatted price and original price into the price holder; a null
     * SKU price stays null.
     */
    private static IPriceHelper.Price buildPrice(SKU sku) {
        IPriceHelper.Price price = new IPriceHelper.Price();
        price.price = sku.getPrice() == null ? null : sku.getPrice().doubleValue();
        price.formatPrice = sku.getFormatPrice();
        price.formatOriginalPrice = sku.getOriginalPrice();
        return price;
    }

    /**
     * Same mapping for one ladder tier, used by getPrice for fixed and ladder pricing.
     */
    private static IPriceHelper.Price buildPrice(MarketProductView.LadderPrice ladderPrice) {
        IPriceHelper.Price price = new IPriceHelper.Price();
        price.price = ladderPrice.price;
        price.formatPrice = ladderPrice.formatPrice;
        price.formatOriginalPrice = ladderPrice.originalPrice;
        return price;
    }

    /**
     * Builds the displayed price text by price type. Fixed pricing shows the server-formatted
     * price. Ladder pricing raises a quantity between 1 and MOQ up to MOQ, then shows the price of
     * the tier whose range holds it, or, when none matches, the range from the lowest to the
     * highest positive tier price. Float pricing shows "from" alone when both ends are equal,
     * otherwise "from-to". Any other type gives an empty string.
     */
    private String getFormattedPrice(int originalQuantity, int moq) {
        String price = "";
        final MarketProductView.MobileWholesalePriceDTO priceDTO = mProductContent.marketProductView.mobileWholesalePriceDTO;
        if (priceDTO.isFixedPriceType()) {
            price = priceDTO.formatPrice;
        } else if (priceDTO.isLadderPriceType()) {
            // Example: MOQ 10 and 3 pieces entered; the price is looked up as for 10 pieces, the
            // smallest amount that can be ordered.
            if (originalQuantity > 0 && originalQuantity < moq) {
                //调整后面数量
                originalQuantity = moq;
            }

            // Stays -1 when nothing is entered, which skips the tier lookup and falls through to
            // the price range.
            int quantity = -1;

            if (originalQuantity >= 1
                    && moq <= originalQuantity) {
                //如果购买的数量大于最小的阶梯数量，则按照正常逻辑处理
                quantity = originalQuantity;
            }

            if (quantity >= 1) {
                // A tier's maxQuantity of null or -1 becomes 99999 through convertNumber. With
                // tiers 1-99 at 2.5 and 100+ at 2.0, 120 pieces match the second tier and show
                // "2.00".
                for (MarketProductView.LadderPrice pojo : priceDTO.ladderPriceList) {
                    if (pojo.minQuantity <= quantity
                            && convertNumber(pojo.maxQuantity) >= quantity) {
                        return mDecimalFormat.format(pojo.price);
                    }
                }
            }
            {
                //上面的逻辑没有有效的匹配到
                double min = 99999;
                double max = 0;
                for (MarketProductView.LadderPrice pojo : priceDTO.ladderPriceList) {
                    if (pojo.price > 0) {
                        min = Math.min(pojo.price, min);
                        max = Math.max(pojo.price, max);
                    }

                }
                price = mDecimalFormat.format(min) + "-" + mDecimalFormat.format(max);
            }
        } else if (priceDTO.isFloatPriceType()) {
            // The float bounds are server strings and are shown unformatted.
            price = TextUtils.equals(priceDTO.floatPriceFrom, priceDTO.floatPriceTO) ? priceDTO.floatPriceFrom :
                    priceDTO.floatPriceFrom + "-" + priceDTO.floatPriceTO;
        }
        return price;
    }

    @Nullable
    private IPriceHelper.Price getPrice(int originalQuantity, int moq) {
        final MarketProductView.MobileWholesalePriceDTO priceDTO = mProductContent.marketProductView.mobileWholesalePriceDTO;
        if (priceDTO.isFixedPriceType()) {
            MarketProductView.LadderPrice ladderPrice = new MarketProductView.LadderPrice();
            if (priceDTO.hasDiscountPrice()) {
                ladderPrice.originalPrice = priceDTO.originalPrice;
            }
            ladderPrice.formatPrice = priceDTO.formatPrice;
            ladderPrice.price = priceDTO.fixedPrice;
            return buildPrice(ladderPrice);
        } else if (priceDTO.isLadderPriceType()) {
            if (originalQuantity > 0 && originalQuantity < moq) {
                //调整后面数量
                originalQuantity = moq;
            }

            for (MarketProductView.LadderPrice pojo : priceDTO.ladderPriceList) {
                if (pojo.minQuantity <= originalQuantity
                        && (-1 == pojo.maxQuantity
                        || convertNumber(pojo.maxQuantity) >= originalQuantity)) {
                    return buildPrice(pojo);
                }
            }
        }
        return null;
    }

    /**
     * Chooses the header image: the selected tab value, or, without tabs, the first value of the
     * adapter's selected row. A value's large image wins; with only a colour, the colour is parsed
     * into a solid drawable, and a colour string Color.parseColor rejects falls back to the
     * product picture. The product picture is the first fitted image's WebP URL, or the main image
     * when there are none.
     */
    private void renderImage() {
        Pair<SKUAttr, SKUValue> pair = getSelectedSku();
        SKUValue skuValue = pair == null ? null : pair.second;
        if (skuValue == null && mItemAdapter != null) {
            if (mItemAdapter.getSelectedData() != null) {
                ThreeData threeData = mItemAdapter.getSelectedData();
                if (threeData.mNextSkuValues != null && !threeData.mNextSkuValues.isEmpty()) {
                    skuValue = threeData.mNextSkuValues.get(0);
                }
            }
        }

        if (skuValue != null
                && (!TextUtils.isEmpty(skuValue.getLargeImage()) || !TextUtils.isEmpty(skuValue.getColor()))) {
            if (TextUtils.isEmpty(skuValue.getLargeImage())) {
                try {
                    mProductSkuIv.load(null);
                    mProductSkuIv.setImageDrawable(new ColorDrawable(Color.parseColor(skuValue.getColor())));
                } catch (IllegalArgumentException e) {
                    mProductSkuIv.load(mProductContent.getProduct().getFitImgUrls() == null || mProductContent.getProduct().getFitImgUrls().isEmpty() ? mProductContent.getProduct().getImage() : mProductContent.getProduct().getFitImgUrls().get(0).webpImgUrl);
                }
            } else {
                mProductSkuIv.load(skuValue.getLargeImage());
            }
        } else {
            // 没有主图时直接显示商品图片.
            mProductSkuIv.load(mProductContent.getProduct().getFitImgUrls() == null || mProductContent.getProduct().getFitImgUrls().isEmpty() ? mProductContent.getProduct().getImage() : mProductContent.getProduct().getFitImgUrls().get(0).webpImgUrl);
        }
    }

    /**
     * Gives the URL for the full-screen gallery with the same value choice as renderImage: the
     * value's original image, or its large image when no original exists, but only for values that
     * report isImage(). Otherwise it gives the product picture.
     */
    private String getCurrengeImageOrigin() {

        Pair<SKUAttr, SKUValue> pair = getSelectedSku();
        SKUValue skuValue = pair == null ? null : pair.second;
        if (skuValue == null && mItemAdapter != null) {
            if (mItemAdapter.getSelectedData() != null) {
                ThreeData threeData = mItemAdapter.getSelectedData();
                if (threeData.mNextSkuValues != null && !threeData.mNextSkuValues.isEmpty()) {
                    skuValue = threeData.mNextSkuValues.get(0);
                }
            }
        }
        return skuValue != null && skuValue.isImage() ?
                (TextUtils.isEmpty(skuValue.getOriginImage()) ? skuValue.getLargeImage() : skuValue.getOriginImage()) :
                (mProductContent.getProduct().getFitImgUrls() == null || mProductContent.getProduct().getFitImgUrls().isEmpty() ? mProductContent.getProduct().getImage() : mProductContent.getProduct().getFitImgUrls().get(0).webpImgUrl);
    }

    /**
     * Rebuilds the tab strip from scratch. Without tabs the adapter is switched to selectable rows
     * that report clicks through mOnItemClickListener, and the list is rendered here directly.
     * With tabs, renderList is not called here; onTabSelected renders the list for the chosen tab.
     */
    private void renderTabs() {
        mSkuTabLayout.removeAllTabs();
        ArrayList<TabLayout.Tab> tabs = buildTabs(mProductContent);

        if (tabs.isEmpty()) {
            mSkuTabLayout.setVisibility(View.GONE);
            mSKUTabLine.setVisibility(View.GONE);
            mItemAdapter.setCanSelect(true, mOnItemClickListener);
            renderList();
        } else {
            //当tab数据大于0的时候添加 tab
            mSkuTabLayout.setVisibility(View.VISIBLE);
            mSKUTabLine.setVisibility(View.VISIBLE);
            for (TabLayout.Tab tab : tabs) {
                mSkuTabLayout.addTab(tab);
            }
        }
    }


    /**
     * Builds or reuses the rows for the current selection and passes them to the adapter with the
     * remaining stock cap for this tab. The rows are then saved back to the shared map and the
     * header is refreshed. setSkuList must run first so the map receives the new rows, not the
     * ones from the tab just left.
     */
    private void renderList() {
        setSkuList(getValiableSkuInCurrentSelection(getSelectedSku()), getCurrentSkusLimitCount());
        restoreCurrentSizes();
        renderHeaderView();
    }


    /**
     * True only when priceType is exactly "skuFloatPrice"; renderBottom then skips the
     * single-unit-price path.
     */
    private boolean canUseEachSKUPrice() {
        String skuFLoatPrice = "skuFloatPrice";
        //return false 表示不能使用多个
        return skuFLoatPrice.equals(mProductContent.marketProductView.mobileWholesalePriceDTO.priceType);
    }

    /**
     * Recomputes the footer. complex=true reads every stored tab from the shared map; false reads
     * the other tabs from the map and the current tab from the adapter's live rows. Rows with a
     * positive quantity count as "types". For fixed or ladder pricing the total is the unit price
     * for the total quantity times that quantity; for float pricing each row's price is multiplied
     * by its own quantity. The warning line and the unit price line are refreshed at the end.
     */
    private void renderBottom(boolean complex) {

        final List<SKUNumbersAndPrices> infoList = getAlreadyInputSKUCount(complex);

        int command = infoList.size();
        int total = 0;
        double price = 0;

        for (SKUNumbersAndPrices info : infoList) {
            total = info.number + total;
        }
        if (!canUseEachSKUPrice() && (mProductContent.marketProductView.mobileWholesalePriceDTO.isFixedPriceType()
                || mProductContent.marketProductView.mobileWholesalePriceDTO.isLadderPriceType())) {
            //有阶梯价格的时候应该从阶梯价格中去获取
            IPriceHelper.Price priceObject = getPrice(total, mProductContent.getMoq());
            if (priceObject == null) {
                price = 0;
            } else {
                price = priceObject.price * total;
            }
        } else if (mProductContent.marketProductView.mobileWholesalePriceDTO.isFloatPriceType()) {
            // 浮动价格的时候从返回的数据中去获取所有的价格数据，然后求和
            for (SKUNumbersAndPrices item : infoList) {
                // Float pricing: rows 10 at 1.5 and 4 at 3.0 give 15.0 + 12.0 = 27.0.
                price = price + item.number * item.mPrice.price;
            }
        }


        mSpanBuilder.clear();
        final String sCommand = String.valueOf(command);
        final String sTotal = String.valueOf(total);
        String unit = getAppendWords(total);
        // The plural template is used for more than one type; {0} is the type count, {1} the total
        // pieces and {2} the unit for that total.
        final String string = getContext().getResources().getString(command > 1 ? R.string.multi_sku_types_pieces_units : R.string.multi_sku_type_pieces_units).
                replace("{0}", sCommand).
                replace("{1}", sTotal).
                replace("{2}", unit);


        // Colours the first sCommand.length() characters, which is where {0} lands when the
        // template begins with it.
        final int normalIndex = sCommand.length();
        mSpanBuilder.append(string);
        mSpanBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_B1_6)), 0, normalIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The search starts after the type count, so for 1 type and 1 piece the second "1" is
        // found, not the first.
        final int sTotalIndex = string.indexOf(sTotal, normalIndex);
        mSpanBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_B1_6)), sTotalIndex, sTotalIndex + sTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTypsAndPiecesTv.setText(mSpanBuilder);
        mSpanBuilder.clear();

        final String fprice = mDecimalFormat.format(price);
        final String sTotal2 = getContext().getResources().getString(R.string.multi_sku_total_price).replace("{0}", fprice);
        mSpanBuilder.append(sTotal2);
        // Everything after the last colon, the formatted amount, gets the highlight colour.
        int index = sTotal2.lastIndexOf(":");
        mSpanBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_B1_6)), index + 1, mSpanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTotalPriceTv.setText(mSpanBuilder);
        mSpanBuilder.clear();


        // false means the warning line is updated without a toast.
        checkPurchaseLimit(false);
        renderPrice(total, mProductContent.getMoq());
    }

    /**
     * Plural unit above 1, singular for 0 and 1.
     */
    private String getAppendWords(int total) {

        return total > 1 ? mProductContent.marketProductView.quantityUnitComplex : mProductContent.marketProductView.quantityUnitOdd;
    }

    /**
     * Per-row prices are shown only for float pricing, where each SKU has its own price; the other
     * types share one price shown in the header.
     */
    private void setSkuList(List<ThreeData> list, int limitcount) {
        if (mProductContent.marketProductView.mobileWholesalePriceDTO.isFloatPriceType()) {
            mItemAdapter.setShowPrice(true);
        } else {
            mItemAdapter.setShowPrice(false);
        }
        mItemAdapter.setSKUValues(list, limitcount);
        mItemAdapter.showAvailable(true);

        mItemAdapter.notifyDataSetChanged();
    }


    /**
     * Labels the list with the first non-tab attribute name and a colon, or empty when there are
     * no rows, and shows the lot-sale text when setPojo built one.
     */
    public void renderHeaderView() {
        ((TextView) (mHeaderView.findViewById(R.id.sku_attr_name_tv))).setText(
                mItemAdapter == null || mItemAdapter.getSKUValues() == null || mItemAdapter.getSKUValues().isEmpty() ?
                        "" : mItemAdapter.getSKUValues().get(0).mNextFirstSkuAttr.getName() + ":");

        if (!TextUtils.isEmpty(mSaleBy)) {
            ((TextView) (mHeaderView.findViewById(R.id.sku_sold_by_tv))).setVisibility(View.VISIBLE);
            ((TextView) (mHeaderView.findViewById(R.id.sku_sold_by_tv))).setText(mSaleBy);
        } else {
            ((TextView) (mHeaderView.findViewById(R.id.sku_sold_by_tv))).setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // 切换Tab 的时候,需要恢复列表. 然后重新绘制列表
        restoreCurrentSizes();

        mItemAdapter.onPause();
        renderList();
        renderImage();

        Pair<SKUAttr, SKUValue> pair = getSelectedSku();
        if (pair != null
                && pair.second != null) track("skuTab", "skuValueId", String.valueOf(pair.second.getId()));
    }

    /**
     * Sends the event only when the base context is an ActivityParentBase, since the page name and
     * activity id come from it. The extra key/value pair is added only when both parts are
     * non-empty.
     */
    private void track(String type, final String adStr, final String skuId) {
        final String event = type;
        HashMap<String, String> ad = new HashMap<>();


        if (getBaseContext() instanceof ActivityParentBase) {
            ActivityParentBase activity = (ActivityParentBase) getBaseContext();
            ad.put("activity_id", activity.getActivityId());
            if (!TextUtils.isEmpty(adStr)
                    && !TextUtils.isEmpty(skuId))
                ad.put(adStr, skuId);
            ad.put("product_id", mProductIndentity);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(activity.getPageInfo().getPageName(), event, ad, 0);
        }
    }

    /**
     * Returns the shared quantity state for this product and country: tab value to its rows.
     * Without tabs the only key is null.
     */
    private Map<SKUValue, List<ThreeData>> getCurrentIDandCountryMap() {
        return MultiSKUManager.getInstance().get(mProductIndentity, mCountryName);
    }

    /**
     * Runs the adapter's quantity check, then stores the adapter rows under the tab value of their
     * first row. Does nothing when the adapter has no rows. dismiss, doSubmit, renderList and
     * onTabSelected all rely on it to keep the map current.
     */
    private void restoreCurrentSizes() {
        if (mItemAdapter == null || mItemAdapter.getSKUValues() == null || mItemAdapter.getSKUValues().isEmpty()) {
            return;
        }

        mItemAdapter.onQuantityCheck();
        // 保存当前 Tab 的数据.
        getCurrentIDandCountryMap().put(mItemAdapter.getSKUValues().get(0).mFirstSkuValue, mItemAdapter.getSKUValues());
    }

    //获取当前tab的SKU总和数量
    public int getSkuNumberSum(SKUValue skuValue) {
        // A tab value with no stored rows sums to 0.
        return getSkuNumberSum(getCurrentIDandCountryMap().get(skuValue));
    }

    //获取当前tab的SKU总和数量
    public int getSkuNumberSum(List<ThreeData> data) {
        // Adds every row's entered number without a cap; rows of 10, 0 and 25 give 35. A null list
        // gives 0.
        int totals = 0;
        if (data != null) {
            for (ThreeData value : data) {
                totals = totals + value.mDynamic.number;
            }
        }
        return totals;
    }


    /**
     * Quantity of one row together with its SKU price, used to total pieces and float prices in
     * renderBottom.
     */
    public static class SKUNumbersAndPrices {
        final int number;
        final IPriceHelper.Price mPrice;

        public SKUNumbersAndPrices(int number, final IPriceHelper.Price price) {
            this.number = number;
            this.mPrice = price;
        }
    }

    public List<SKUNumbersAndPrices> getSkuCount(SKUValue skuValue) {
        // Looks up the stored rows of a tab value and converts them as below.
        return getSkuCount(getCurrentIDandCountryMap().get(skuValue));
    }

    public List<SKUNumbersAndPrices> getSkuCount(List<ThreeData> data) {
        // Only rows with a positive quantity are included, so the list length is the number of SKU
        // types the buyer picked.
        List<SKUNumbersAndPrices> counts = new ArrayList<>();
        for (ThreeData value : data) {
            if (value.mDynamic.number > 0) {
                counts.add(new SKUNumbersAndPrices(value.mDynamic.number,
                        buildPrice(value.mSKU)));
            }
        }
        return counts;
    }


    @Override
    public void show() {
        // The dialog is shown first, then redrawn so it reflects data set since the last show,
        // unless mDontRender is set.
        super.show();
        if (!mDontRender) render();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Reacts only while visible and only when the left or right edge moves; the dialog is then
        // rebuilt through showOrBuyNow with the same checker and label.
        if (isShowing()) {
            if (oldLeft != left || oldRight != right) {
                showOrBuyNow(mBuyNowChecker, mBuyNowText);
            }
        }
    }

    /**
     * Entry point for callers. If visible, onDismiss clears the checker and pauses the adapter
     * without closing the window. A missing product or market view is reported to monitoring and
     * nothing else happens. A product without SKU attributes goes straight to doSubmit; otherwise
     * the dialog is shown.
     */
    public void showOrBuyNow(BuyNowChecker checker, final String text) {
        if (isShowing()) {
            onDismiss();
        }

        mBuyNowChecker = checker;
        mBuyNowText = text;
        if (mProductContent == null) {
            AliMonitorConfig.unexceptedAction("wholesale_product_null");
        } else if (mProductContent.marketProductView == null) {
            AliMonitorConfig.unexceptedAction("wholesale_product_" + mProductContent.getId() + "_market_null");
        } else if (isDirectGotoBuyNow()) {
            doSubmit();
        } else {
            show();
        }
    }

    private boolean isDirectGotoBuyNow() {
        // True when there is no price DTO or no attributes, i.e. nothing to choose in the dialog.
        MarketProductView.MobileWholesalePriceDTO pojo = mProductContent.marketProductView.mobileWholesalePriceDTO;
        return pojo == null || pojo.skuAttrs == null || pojo.skuAttrs.isEmpty();
    }

    /**
     * All per-tab work happens in onTabSelected; leaving a tab needs nothing extra because the
     * next selection saves its rows first.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Maps each attribute to its value list, substituting an empty list for a null attribute or
     * null values.
     */
    private List<List<SKUValue>> getSkuValues(List<SKUAttr> skuAttrs) {
        List<List<SKUValue>> result = new ArrayList<>();
        List<SKUValue> mValues;
        for (SKUAttr attr : skuAttrs) {
            mValues = attr == null || attr.getValues() == null ? new ArrayList<SKUValue>() : attr.getValues();
            result.add(mValues);
        }
        return result;
    }

    // 判断各属性的位置是否都未越界
    private boolean notEnd(List<Integer> positions, List<SKUAttr> skuAttrs) {
        // An empty position list returns false, so with no non-tab attributes the enumeration
        // loops never run. Only the last position can exceed its range after positionAdd, which
        // ends the loop.
        if (positions == null
                || skuAttrs == null
                || positions.size() == 0
                || positions.size() != skuAttrs.size()) {
            return false;
        } else {
            for (int i = 0; i < positions.size(); ++i) {
                if (positions.get(i) > skuAttrs.get(i).getValues().size() - 1) {
                    return false;
                }
            }
        }
        return true;
    }

    // 按进位方式移动到下一个属性组合
    private void positionAdd(List<Integer> positions, List<SKUAttr> valueNotNull) {
        // Odometer step with index 0 turning fastest. For value counts [2, 3] the positions go
        // [0,0] [1,0] [0,1] [1,1] [0,2] [1,2] and then [0,3], which notEnd rejects: six
        // combinations. When every digit is at its maximum, the lower digits reset to 0 and the
        // last steps past its end.
        if (positions == null
                || valueNotNull == null
                || positions.size() == 0
                || positions.size() != valueNotNull.size()) {
            return;
        } else {
            int temp;
            for (int i = 0; i < positions.size(); ++i) {
                temp = positions.get(i);

                if (temp < valueNotNull.get(i).getValues().size() - 1) {
                    positions.set(i, temp + 1);
                    return;
                } else {
                    if (i == positions.size() - 1) {
                        positions.set(i, temp + 1);
                    } else {
                        positions.set(i, 0);
                    }
                }
            }
        }
    }

    /**
     * Returns the rows for one tab value, or for the null key without tabs. On the first visit
     * every combination of non-tab values is enumerated, its key is looked up in skuPriceMap, and
     * each hit becomes a row with fresh stock limits; the list is then stored in the shared map.
     * On later visits the stored rows are reused after their limits are refreshed from the current
     * inventory.
     */
    private List<ThreeData> getValiableSkuInCurrentSelection(Pair<SKUAttr, SKUValue> pair) {

        // A null argument falls back to the current tab selection; without tabs it stays null.
        if (pair == null) pair = getSelectedSku();

        StringBuilder sb = new StringBuilder();
        // The tab pair forms the key prefix, e.g. "14:29;" for attribute 14 value 29, so each
        // combination key reads like "14:29;5:100;".
        String tabElement =
                pair == null ? null :
                        buildRegular(null,
                                Collections.singletonList(pair),
                                sb);
        MarketProductView.MobileWholesalePriceDTO mobileWholesalePriceDTO = mProductContent.marketProductView.mobileWholesalePriceDTO;
        List<SKUAttr> valueNotNull = findNonTabSKUAttr(mobileWholesalePriceDTO);
        final List<ThreeData> oldData = getCurrentIDandCountryMap().get(pair == null ? null : pair.second);

        List<ThreeData> arraySKUValue = new ArrayList<>();
        SKUValue nextSkuValue = pair == null ? null : pair.second;
        SKUAttr nextSkuAttr = valueNotNull != null && !valueNotNull.isEmpty() ? valueNotNull.get(0) : null;
        // No stored rows for this tab, either on its first selection or after the shared map was
        // emptied, so they are computed.
        if (oldData == null) { //当前的Tab 没有数据. 认为可能需要重新计算. 但是可能也是初次的 Tab 选择.
            List<Integer> positions = new ArrayList<>();
            for (SKUAttr ignore : valueNotNull) {
                positions.add(0);
            }

            ArrayList<Pair<SKUAttr, SKUValue>> mTemp;
            String skuPriceMapKey;
            while (notEnd(positions, valueNotNull)) {
                mTemp = new ArrayList<>();
                for (int i = 0; i < positions.size(); ++i) {
                    mTemp.add(new Pair<>(valueNotNull.get(i), valueNotNull.get(i).getValues().get(positions.get(i))));
                }

                skuPriceMapKey = buildRegular(tabElement, mTemp, sb).toString();
                // Combinations missing from skuPriceMap are not sold and get no row.
                if (mobileWholesalePriceDTO.skuPriceMap != null && mobileWholesalePriceDTO.skuPriceMap.containsKey(skuPriceMapKey)) {
                    final SKU sku = mobileWholesalePriceDTO.skuPriceMap.get(skuPriceMapKey);

                    arraySKUValue.add(
                            new ThreeData(nextSkuAttr, nextSkuValue, toSKUvalueList(mTemp), sku,
                                    getLimitBySKU(sku)));
                }
                positionAdd(positions, valueNotNull);
            }

            // When there are no tabs or the product has exactly one priced SKU, and exactly one
            // row results, that row's minimum and starting quantity are set to the MOQ so a
            // single-SKU order starts valid.
            if (pair == null /* 第一个 Tab 需要处理的. */ ||
                    (mProductContent != null
                            && mProductContent.marketProductView != null
                            && mProductContent.marketProductView.mobileWholesalePriceDTO != null
                            && mProductContent.marketProductView.mobileWholesalePriceDTO.skuPriceMap != null
                            && mProductContent.marketProductView.mobileWholesalePriceDTO.skuPriceMap.size() == 1)) { // 一条数据情况.
                if (arraySKUValue != null
                        && arraySKUValue.size() == 1) {
                    arraySKUValue.get(0).mDynamic.min = convertNumber(mProductContent.getMoq()); // 固定 Moq
                    arraySKUValue.get(0).mDynamic.number = arraySKUValue.get(0).mDynamic.min; // 第一层第一个 → MOQ
                }
            }

            // Stored even when empty, so the next visit reuses it instead of enumerating again.
            getCurrentIDandCountryMap().put(pair == null ? null : pair.second, arraySKUValue);
        } else {
            for (ThreeData threeData : oldData) {
                // setPojo may have supplied new inventory since the rows were stored, so max,
                // batch size and available quantity are recomputed while the entered numbers are
                // kept.
                getLimitBySKU(nextSkuValue, threeData.mSKU, threeData.mDynamic);
            }
            arraySKUValue.addAll(oldData);
        }
        return arraySKUValue;
    }

    /**
     * Keeps the values in non-tab attribute order, so element 0 belongs to the first non-tab
     * attribute, which renderImage and getCurrengeImageOrigin read.
     */
    private ArrayList<SKUValue> toSKUvalueList(ArrayList<Pair<SKUAttr, SKUValue>> mTemp) {
        ArrayList<SKUValue> skuValueArrayList = new ArrayList<>();
        for (Pair<SKUAttr, SKUValue> pair : mTemp) {
            skuValueArrayList.add(pair.second);
        }
        return skuValueArrayList;
    }


    // 超过99999 直接取99999
    public int sum(int a, int b) {
        // sum(60000, 50000) gives 99999 instead of 110000; if either argument is 99999 or more,
        // the result is 99999.
        return a < 99999 && b < 99999 && a + b <= 99999 ? a + b : 99999;
    }


    public List<SKUNumbersAndPrices> getAlreadyInputSKUCount(boolean complex) {
        // true reads only the shared map; false combines the map with the adapter's live rows for
        // the current tab.
        return complex ? getAlreadyInputSKUCountWithRestores() : getAlreadyInputSKUCountWithAdapterItems();
    }

    // 获取当前已经输入的数据. 可能是第一次输入.
    public List<SKUNumbersAndPrices> getAlreadyInputSKUCountWithRestores() {
        // Collects positive-quantity rows from every tab stored in the shared map.
        List<SKUNumbersAndPrices> result = new ArrayList<>();
        for (SKUValue skuValueID : getCurrentIDandCountryMap().keySet()) {
            List<SKUNumbersAndPrices> sizes;
            if ((sizes = getSkuCount(skuValueID)) != null) {
                result.addAll(sizes);
            }
        }
        return result;
    }

    // 返回 Adapter的数据结果
    public List<SKUNumbersAndPrices> getAlreadyInputSKUCountWithAdapterItems() {
        // Stored lists that differ from the adapter's list are taken from the map, then the
        // adapter's rows are added, so the current tab counts once with its live numbers.
        // ThreeData equality includes the entered number, so a stored list equals the adapter list
        // only when contents and quantities match. With no tab selected, nothing is taken from the
        // map.
        Pair<SKUAttr, SKUValue> pair = getSelectedSku();
        List<SKUNumbersAndPrices> result = new ArrayList<>();
        for (SKUValue skuValueID : getCurrentIDandCountryMap().keySet()) {

            List<SKUNumbersAndPrices> sizes;
            if ((pair != null && pair.second != null && !getCurrentIDandCountryMap().get(skuValueID).equals(mItemAdapter.getSKUValues())) && (sizes = getSkuCount(skuValueID)) != null) {
                result.addAll(sizes);
            }
        }
        List<SKUNumbersAndPrices> sizes;
        if ((sizes = getSkuCount(mItemAdapter.getSKUValues())) != null) {
            result.addAll(sizes);
        }
        return result;
    }

    public int getAlreadyInputNumberSum() {
        // Total pieces for the MOQ and limit checks. An empty or null map gives the MOQ itself, so
        // the MOQ check passes. Otherwise other tabs come from the map and the current tab from
        // the adapter, as in getAlreadyInputSKUCountWithAdapterItems.
        Pair<SKUAttr, SKUValue> pair = getSelectedSku();
        int sum;
        Map<SKUValue, List<ThreeData>> temp = getCurrentIDandCountryMap();
        if (temp == null || temp.isEmpty()) {
            sum = mProductContent.getMoq(); // default Moq
        } else {
            sum = 0;
            for (SKUValue skuValueID : temp.keySet()) {
                if (mItemAdapter != null && pair != null && pair.second != null && !getCurrentIDandCountryMap().get(skuValueID).equals(mItemAdapter.getSKUValues())) {
                    sum = sum + getSkuNumberSum(skuValueID);
                }
            }
            if (mItemAdapter != null)
                sum = sum + getSkuNumberSum(mItemAdapter.getSKUValues());
        }
        return sum;
    }


    /**
     * Remaining pieces the current tab may take. Stock is the sum of per-SKU available quantities
     * over this tab's combinations (capped at 99999 by sum), or the entity total when there is no
     * per-SKU map. The result is limited by the promotion limit (null or -1 means 99999), reduced
     * by what other tabs already hold, floored at 0, and rounded down to a batch multiple.
     * Example: stock 300, no promotion limit, 120 on other tabs, batch 50: 300, then 180, then
     * 150.
     */
    private int getCurrentSkusLimitCount() {
        int min, ret;
        Pair<SKUAttr, SKUValue> pair = getSelectedSku();
        final int promotionLimitCount = convertNumber(mProductContent.marketProductView.getPromotionLimitCount());

        // 先排除其他颜色存在的数据.和当前Tab的数据.
        if (mEntity.getMobileInventorySkuMap() != null) {
            SKUInventory tmp;
            String skuPriceMapKey;
            StringBuilder sb = new StringBuilder();
            String tabElement =
                    pair == null ? null :
                            buildRegular(null,
                                    Collections.singletonList(pair),
                                    sb);
            MarketProductView.MobileWholesalePriceDTO mobileWholesalePriceDTO = mProductContent.marketProductView.mobileWholesalePriceDTO;
            List<SKUAttr> valueNotNull = findNonTabSKUAttr(mobileWholesalePriceDTO);

            List<Integer> positions = new ArrayList<>();
            for (SKUAttr ignore : valueNotNull) {
                positions.add(0);
            }

            ArrayList<Pair<SKUAttr, SKUValue>> mTemp;
            ret = 0;
            while (notEnd(positions, valueNotNull)) {
                mTemp = new ArrayList<>();
                for (int i = 0; i < positions.size(); ++i) {
                    mTemp.add(new Pair<>(valueNotNull.get(i), valueNotNull.get(i).getValues().get(positions.get(i))));
                }
                skuPriceMapKey = buildRegular(tabElement, mTemp, sb).toString();
                if (mobileWholesalePriceDTO.skuPriceMap != null && mobileWholesalePriceDTO.skuPriceMap.containsKey(skuPriceMapKey)) {
                    final SKU sku = mobileWholesalePriceDTO.skuPriceMap.get(skuPriceMapKey);
                    // Combinations without an inventory entry add nothing to the stock.
                    if (mEntity.getMobileInventorySkuMap().containsKey(sku.getId())) {
                        tmp = mEntity.getMobileInventorySkuMap().get(sku.getId());
                        ret = sum(ret, convertNumber(tmp.getAvailableTotalQ()));
                    }
                }
                positionAdd(positions, valueNotNull);
            }
        } else {
            final int availableTotalQ = convertNumber(mEntity.getAvailableTotalQ());
            ret = availableTotalQ;
        }

        min = Math.min(ret, promotionLimitCount);
        // The null key (no tabs) and the current tab are skipped; only other tabs reduce the
        // remainder. Values are compared by id.
        for (SKUValue skuValueID : getCurrentIDandCountryMap().keySet()) {

            min = (skuValueID != null && (pair == null || pair.second == null || pair.second.getId().longValue() != skuValueID.getId().longValue())) ? min - getSkuNumberSum(skuValueID) : min;
        }

        min = min >= 0 ? min : 0;

        return mProductContent.marketProductView.batchNum <= 0 ? min :
                (min / mProductContent.marketProductView.batchNum *
                        mProductContent.marketProductView.batchNum);
    }

    /**
     * Refreshes a stored row's limits from the current inventory: max is the available quantity
     * rounded down to a batch multiple, and avaliableQ is the available quantity rounded the same
     * way. A SKU missing from a present per-SKU map gets 0; with no per-SKU map the entity total
     * applies.
     */
    private void getLimitBySKU(SKUValue skuValueId, SKU sku, MinAndMaxLimit info) {
        if (mEntity.getMobileInventorySkuMap() == null) {
            int ret = convertNumber(mEntity.getAvailableTotalQ());
            info.max = buildLimitWithAvaliableQ(ret, info.number);
            info.avaliableQ = (convertNumber(ret) / info.getPerSize()) * info.getPerSize();
            info.setPerSize(mProductContent.marketProductView.batchNum);
        } else if (mEntity.getMobileInventorySkuMap().containsKey(sku.getId())) {
            int ret = convertNumber(mEntity.getMobileInventorySkuMap().get(sku.getId()).getAvailableTotalQ());
            info.max = buildLimitWithAvaliableQ(ret, info.number);
            info.setPerSize(mProductContent.marketProductView.batchNum);
            info.avaliableQ = (convertNumber(ret) / info.getPerSize()) * info.getPerSize();
        } else {
            info.max = buildLimitWithAvaliableQ(0, info.number);
            info.setPerSize(mProductContent.marketProductView.batchNum);
            info.avaliableQ = (convertNumber(0) / info.getPerSize()) * info.getPerSize();
        }
    }

    private int buildLimitWithAvaliableQ(int avaliableQ, int selectedNumber) {
        // -1 becomes 99999 here; other negative values become 0 on the next line.
        final int buildAvaliableQ = convertNumber(avaliableQ);

        //一定要保证是最小批量进行购买的数据
        int ret = buildAvaliableQ > 0 ? buildAvaliableQ : 0;
        // Example: 125 available with batch 20 gives 120, so max never asks for a partial batch;
        // batchNum 0 or below leaves the value unrounded.
        return mProductContent.marketProductView.batchNum <= 0 ? ret :
                (ret / mProductContent.marketProductView.batchNum *
                        mProductContent.marketProductView.batchNum);

    }


    /**
     * Builds the initial limits for a new row: min 0, max from the available quantity rounded to
     * batches, batch size from the product (1 when not positive), and the available quantity. The
     * stock source follows the same three cases as the refresh overload.
     */
    private MinAndMaxLimit getLimitBySKU(SKU sku) {
        if (mEntity.getMobileInventorySkuMap() == null) {
            int availableQuantity = convertNumber(mEntity.getAvailableTotalQ());
            return new MinAndMaxLimit(0,
                    buildLimitWithAvaliableQ(availableQuantity, 0),
                    mProductContent.marketProductView.batchNum,
                    availableQuantity
            );

        } else if (mEntity.getMobileInventorySkuMap().containsKey(sku.getId())) {
            int availableQuantity = convertNumber(mEntity.getMobileInventorySkuMap().get(sku.getId()).getAvailableTotalQ());
            return new MinAndMaxLimit(0,
                    buildLimitWithAvaliableQ(availableQuantity, 0),
                    mProductContent.marketProductView.batchNum,
                    availableQuantity
            );
        } else {
            return new MinAndMaxLimit(0, buildLimitWithAvaliableQ(0, 0),
                    mProductContent.marketProductView.batchNum,
                    0
            );
        }
    }

    // null 或 -1 视为不限制, 取 99999
    private static int convertNumber(Integer number) {
        // 250 stays 250; null and -1 both mean "no limit" and map to 99999.
        return number == null || number == -1 ? 99999 : number;
    }

    private StringBuilder buildRegularSB(SKUAttr skuAttr, SKUValue value, StringBuilder stringBuilder) {
        // Appends one "attrId:valueId;" segment; skuPriceMap keys are concatenations of these.
        return stringBuilder.append(skuAttr.getId()).append(":").append(value.getId()).append(";");
    }

    /**
     * Prepends the prefix when non-empty, appends one segment per pair, then empties the shared
     * builder before returning, so the same builder can be passed in every loop iteration without
     * leftover text.
     */
    private String buildRegular(String prifix, List<Pair<SKUAttr, SKUValue>> params, StringBuilder sb) {

        if (!TextUtils.isEmpty(prifix)) {
            sb.append(prifix);
        }
        for (Pair<SKUAttr, SKUValue> param : params) {
            sb = buildRegularSB(param.first, param.second, sb);
        }
        String result = sb.toString();
        sb.setLength(0); // 回收StringBuilder;
        return result;
    }

    // get First Pair
    private Pair<SKUAttr, SKUValue> getSelectedSku() {
        // Null without tabs. Otherwise pairs the first attribute with the value at the selected
        // tab position, using 0 when no tab is selected yet (-1). This works because buildTabs
        // adds the tabs in the same order as the attribute's values.
        Pair<SKUAttr, SKUValue> selectedSku = null;
        if (findTabSKUAttr(mProductContent.marketProductView.mobileWholesalePriceDTO) != null) {
            int selectedPosition = mSkuTabLayout.getSelectedTabPosition();
            selectedSku = new Pair<>(mProductContent.marketProductView.mobileWholesalePriceDTO.skuAttrs.get(0), mProductContent.marketProductView.mobileWholesalePriceDTO.skuAttrs.get(0).getValues().get(selectedPosition = selectedPosition == -1 ? 0 : selectedPosition));
        }
        return selectedSku;
    }

    @Override
    public void onClick(View view) {
        // dismiss saves the current rows before tracking the close.
        if (view == mCloseV) {
            dismiss();
            track("close", null, null);
        } else if (view == mBuyNowButton) {
            // The event is "continue" when the button label equals the continue string, otherwise
            // "buynow".
            track(TextUtils.equals(mBuyNowText, getContext().getResources().getString(R.string.wholesale_detail_buyer_now_continue)) ? "continue" : "buynow", null, null);
            doSubmit();
        } else if (view == mProductSkuIv) {
            // Opens the gallery with one image, the original of the current selection, only when
            // the base context is an Activity.
            if (getBaseContext() instanceof Activity) {
                ArrayList<CacheFile> large = new ArrayList<CacheFile>();
                CacheFile cacheFile = new CacheFile();
                cacheFile.setUri(getCurrengeImageOrigin());
                large.add(cacheFile);
                AliSourcingProductsRouteImpl.getInstance().jumpToPageImageGalleryBrowserExt((Activity) getBaseContext(), large, 0);
            }
        }
    }

    /**
     * Used only when there are no tabs (set in renderTabs). It recomputes totals from the live
     * adapter rows, refreshes the image, and tracks a select, decrement or increment event with
     * the SKU id.
     */
    private OnItemClickListener<ThreeData> mOnItemClickListener = new OnItemClickListener<ThreeData>() {

        @Override
        public void click(boolean decrement, boolean increment, ThreeData data) {
            renderBottom(false);

            renderSKUSelectAbout();

            String event = "skuItemSelect";

            if (decrement) {
                event = "SkuItemDesc";
            } else if (increment) {
                event = "SkuItemAdd";
            }

            if (data != null
                    && data.mSKU != null)
                track(event, "skuId", String.valueOf(data.mSKU.getId()));
        }
    };

    @Override
    public void onQuantityChanged(IncrementNumView.QuantityChange change) {
        renderBottom(false);
        Pair<SKUAttr, SKUValue> pair = getSelectedSku();
        if(pair != null
                && mItemAdapter.getSKUValues().size() > 0
                && mItemAdapter.getSKUValues().get(0).mFirstSkuValue != null) {
            int index = pair.first.getValues().indexOf(mItemAdapter.getSKUValues().get(0).mFirstSkuValue);
            if(index != -1
                    && mSkuTabLayout.getTabAt(index) != null) {
                int count = getSkuNumberSum(mItemAdapter.getSKUValues());
                renderTabCount(index, count);
            }
        }
    }

    /**
     * Only an upper bound is checked; callers pass an index found with indexOf that is not -1.
     */
    private void renderTabCount(int position, int count) {
        if (mSkuTabLayout != null
                && position < mSkuTabLayout.getTabCount()) {
            renderTabCount((TextView) mSkuTabLayout.getTabAt(position).getCustomView().findViewById(R.id.sku_count_tv), count);
        }
    }

    /**
     * Shows the number when positive and hides the badge at 0; visibility is changed only when it
     * differs to avoid needless view updates.
     */
    private void renderTabCount(TextView tv, int count) {
        if (tv != null) {
            if (count > 0) {
                tv.setText(String.valueOf(count));
                if (tv.getVisibility() != View.VISIBLE) {
                    tv.setVisibility(View.VISIBLE);
                }
            } else if (tv.getVisibility() != View.GONE) {
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Small value tuple with null-aware equality and hash, used for attribute/value selections.
     */
    public static class Pair<T, K> {
        T first;
        K second;

        public Pair(T first, K second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Pair pair = (Pair) o;

            if (first != null ? !first.equals(pair.first) : pair.first != null) return false;
            return second != null ? second.equals(pair.second) : pair.second == null;

        }

        @Override
        public int hashCode() {
            int result = first != null ? first.hashCode() : 0;
            result = 31 * result + (second != null ? second.hashCode() : 0);
            return result;
        }
    }

    @Override
    public void dismiss() {
        // dismiss not only occur from clicks.
        // restoreCurrentSizes must be called before dismiss.
        restoreCurrentSizes();
        // onDismiss runs after the window is closed to pause the adapter and drop the checker.
        super.dismiss();
        onDismiss();
    }

    /**
     * Makes the next show() render again.
     */
    public void markNeedInit() {
        mDontRender = false;
    }

    /**
     * Also called from showOrBuyNow while the dialog is still visible; it pauses the adapter and
     * drops the checker but does not close the window.
     */
    public void onDismiss() {
        if (mItemAdapter != null) {
            mItemAdapter.onPause();
        }

        mBuyNowChecker = null;
    }

    /**
     * When the bottom bar is visible and taller than 1 px, its bottom edge is compared with the
     * screen height. An exact match, or an edge exactly 36 px short, keeps the keyboard; any other
     * position hides it.
     */
    public void onResume() {
        if (mBottomV != null
                && mBottomV.isShown()
                && mBottomV.getHeight() > 1) {
            int[] locs = {0, 0};
            mBottomV.getLocationOnScreen(locs);
            int[] screenSize = getScreenSize(getBaseContext());
            if (locs[1] + mBottomV.getHeight() != screenSize[1]
                    && locs[1] + mBottomV.getHeight() + 36 != screenSize[1]) {
                // 底部视图没有贴近屏幕底部, 隐藏输入法
                InputMethodUtil.hideInputMethod(getBaseContext());
            }
        }
    }

    /**
     * Returns {width, height} in pixels from the context's display metrics.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Lets the adapter release its resources when the host is destroyed.
     */
    public void onDestory() {

        if (mItemAdapter != null) {
            mItemAdapter.clean();
        }
    }


    private boolean mEnableShowOverLimitTips = true;

    /**
     * Shows the warning line with the limit and unit (singular for 1 or less), optionally also as
     * a toast, and colours the first occurrence of the number in the message.
     */
    public void enableShowOverLimitTips(int count, boolean toast) {
        this.mEnableShowOverLimitTips = true;
        if (!mWarnningTv.isShown()) {
            mWarnningTv.setVisibility(View.VISIBLE);
        }


        String sCount = String.valueOf(count);

        // Fallback units when the product or its market view is missing.
        String UNITS_PIECES = "Pieces";
        String UNIT_PIECE = "Piece";
        if (mProductContent != null
                && mProductContent.marketProductView != null) {
            UNITS_PIECES = mProductContent.marketProductView.quantityUnitComplex;
            UNIT_PIECE = mProductContent.marketProductView.quantityUnitOdd;
        }
        String unit = count <= 1 ? UNIT_PIECE : UNITS_PIECES;
        String string = getContext().getResources().getString(R.string.multi_sku_purchasing_limit).replace("{0}", sCount).replace("{1}", unit);
        if (toast) {
            Toast.makeText(getBaseContext(), string, Toast.LENGTH_SHORT).show();
        }
        {
            int index;
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            spanBuilder.append(string);
            index = string.indexOf(sCount);
            spanBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_standard_F2_1)), index, index + sCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mWarnningTv.setText(spanBuilder);
        }
    }

    /**
     * Compares the total quantity with the promotion limit first and then the maximum order
     * quantity, ignoring a limit that is null or -1. Example: promotion 50, max 200, 80 pieces:
     * the warning shows 50. Returns true when a limit is exceeded; otherwise hides the warning and
     * returns false. dialog=true adds a toast.
     */
    private boolean checkPurchaseLimit(boolean dialog) {
        if (mProductContent != null
                && mProductContent.marketProductView != null
                && mWarnningTv != null) {
            if (mProductContent.marketProductView.getPromotionLimitCount() != null
                    && mProductContent.marketProductView.getPromotionLimitCount() != -1
                    && getQuantity() > mProductContent.marketProductView.getPromotionLimitCount()) {
                enableShowOverLimitTips(mProductContent.marketProductView.getPromotionLimitCount(), dialog);
                return true;
            } else if (mProductContent.marketProductView.getMaxOrderQuantity() != null
                    && mProductContent.marketProductView.getMaxOrderQuantity() != -1
                    && getQuantity() > mProductContent.marketProductView.getMaxOrderQuantity()) {
                enableShowOverLimitTips(mProductContent.marketProductView.getMaxOrderQuantity(), dialog);
                return true;
            } else {
                mWarnningTv.setVisibility(View.GONE);
            }
        }
        return false;
    }

    public void doSubmit() {
        // The adapter's quantity check must pass before anything is saved or submitted; on failure
        // the dialog stays open unchanged.
        if (mItemAdapter == null || mItemAdapter.onQuantityCheck()) {
            restoreCurrentSizes();
        } else {
            return;
        }

        // Example: MOQ 10 with 6 pieces entered shows the minimum-order toast with 10 and the
        // plural unit.
        if (getQuantity() < mProductContent.getMoq()) {
            Toast.makeText(getBaseContext(), getContext().getResources().getString(R.string.multi_sku_buy_now_warnning_min_order).replace("{0}", String.valueOf(mProductContent.getMoq()))
                    .replace("{1}", getAppendWords(mProductContent.getMoq())), Toast.LENGTH_SHORT).show();
        } else {
            // The login check runs only when no limit is exceeded; with no checker it is skipped
            // and submission continues.
            if (!checkPurchaseLimit(true)
                    && (mBuyNowChecker == null
                    || mBuyNowChecker.checkAndLogin())
            ) {
                if (isDirectGotoBuyNow()) {
                    // Products without attributes are ordered as the product id with the MOQ as
                    // amount.
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageWholesalePlaceOrder(getBaseContext(), formatToString(mProductIndentity), mProductContent.getMoq(), mCountryName, REQ_PLACE_ORDER);
                } else {
                    Map<SKUValue, List<ThreeData>> map = getCurrentIDandCountryMap();


                    List<Long> skuIds = new ArrayList<>();
                    List<Integer> amounts = new ArrayList<>();
                    // Walks every tab's rows, not just the visible tab, so quantities entered on
                    // other tabs are submitted too; only rows with a SKU id and a positive number
                    // are sent.
                    for (Map.Entry<SKUValue, List<ThreeData>> entry : map.entrySet()) {
                        if (entry.getValue() != null) {
                            for (ThreeData info : entry.getValue())
                                if (info != null && info.mSKU != null && info.mSKU.getId() != null && info.mDynamic != null && info.mDynamic.number > 0) {
                                    skuIds.add(info.mSKU.getId());
                                    amounts.add(info.mDynamic.number);
                                }
                        }
                    }

                    // Both lists grow together in the loop above, so the arrays have the same
                    // length and index i pairs a SKU id with its amount.
                    long[] skuIds2 = new long[skuIds.size()];
                    int[] amounts2 = new int[amounts.size()];

                    for (int index = 0; index < amounts.size(); ++index) {
                        skuIds2[index] = skuIds.get(index);
                        amounts2[index] = amounts.get(index);
                    }
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageWholesalePlaceOrder(getBaseContext(), formatToString(mProductIndentity), skuIds2, amounts2, mCountryName, REQ_PLACE_ORDER);
                }
                // Closing through dismiss also saves rows and clears the checker; it is skipped
                // when doSubmit was called without showing the dialog.
                if (isShowing())
                    dismiss();
            }
        }
    }

    /**
     * Total pieces across all tabs, as computed by getAlreadyInputNumberSum.
     */
    public int getQuantity() {
        return getAlreadyInputNumberSum();

    }


    public String formatToString(Object validateSku) {
        // Keeps null as null instead of turning it into the text "null".
        if (validateSku == null) {
            return null;
        }
        return String.valueOf(validateSku);
    }


    /**
     * An Activity context is returned as is; an AppCompat or platform theme wrapper, or any other
     * ContextWrapper, is unwrapped one level to its base context. Tracking, toasts, the gallery
     * and the place-order route all use this result.
     */
    public Context getBaseContext() {
        if (getContext() != null && getContext() instanceof Activity) {
            return getContext();
        } else if (getContext() != null && getContext() instanceof ContextThemeWrapper) {
            return ((ContextThemeWrapper) getContext()).getBaseContext();
        } else if (getContext() != null
                && getContext() instanceof android.view.ContextThemeWrapper) {
            return ((android.view.ContextThemeWrapper) getContext()).getBaseContext();
        } else if (getContext() != null
                && getContext() instanceof ContextWrapper) {
            return ((ContextWrapper) getContext()).getBaseContext();
        } else {
            return getContext();
        }
    }


    /**
     * One list row: the priced SKU, the tab value it belongs to (null without tabs), the first
     * non-tab attribute used for the header label, the values of its combination, and mutable
     * limits holding the entered number. Equality covers every field including the limits, so rows
     * with different quantities are not equal.
     */
    public static class ThreeData {
        final SKU mSKU;
        final SKUValue mFirstSkuValue;
        final SKUAttr mNextFirstSkuAttr;
        final MinAndMaxLimit mDynamic;
        final ArrayList<SKUValue> mNextSkuValues;


        public ThreeData(SKUAttr nextFirstSkuAttr, SKUValue nextSkuValue, ArrayList<SKUValue> skuValues, SKU sku, MinAndMaxLimit info) {
            this.mNextFirstSkuAttr = nextFirstSkuAttr;
            // The tab value passed as nextSkuValue is stored as mFirstSkuValue;
            // restoreCurrentSizes keys the shared map by it.
            this.mFirstSkuValue = nextSkuValue;
            this.mNextSkuValues = skuValues;
            this.mSKU = sku;
            this.mDynamic = info;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ThreeData threeData = (ThreeData) o;

            if (mNextFirstSkuAttr != null ? !mNextFirstSkuAttr.equals(threeData.mNextFirstSkuAttr) : threeData.mNextFirstSkuAttr != null)
                return false;
            if (mFirstSkuValue != null ? !mFirstSkuValue.equals(threeData.mFirstSkuValue) : threeData.mFirstSkuValue != null)
                return false;
            if (mNextSkuValues != null ? !mNextSkuValues.equals(threeData.mNextSkuValues) : threeData.mNextSkuValues != null)
                return false;
            if (mSKU != null ? !mSKU.equals(threeData.mSKU) : threeData.mSKU != null) return false;
            return mDynamic != null ? mDynamic.equals(threeData.mDynamic) : threeData.mDynamic == null;

        }

        @Override
        public int hashCode() {
            int result = mNextFirstSkuAttr != null ? mNextFirstSkuAttr.hashCode() : 0;
            result = 31 * result + (mFirstSkuValue != null ? mFirstSkuValue.hashCode() : 0);
            result = 31 * result + (mNextSkuValues != null ? mNextSkuValues.hashCode() : 0);
            result = 31 * result + (mSKU != null ? mSKU.hashCode() : 0);
            result = 31 * result + (mDynamic != null ? mDynamic.hashCode() : 0);
            return result;
        }
    }

    // [ Min , Max ]
    // 闭合空间区间.遇到  Min == Max 的情况.认为可以取得一个数值.但是这个数值已经达到库存限制.而且不可能大于Max
    public static class MinAndMaxLimit {
        public int min; // 最小值
        public int max; // 最大值
        /**
         * Kept at 1 or more by the constructor and the setter, so the rounding divisions never
         * divide by zero.
         */
        private int perSize; // 最小包
        public int number; // 当前输入的数据
        /**
         * Rounded down to a multiple of perSize.
         */
        public int avaliableQ;//当前SKU的库存数量


        public int getPerSize() {
            return perSize;
        }

        public void setPerSize(int perSize) {
            this.perSize = perSize > 0 ? perSize : 1;
        }

        public MinAndMaxLimit(int min, int max, int perSize, int maxQuantity) {
            this.min = min;
            this.max = max;
            this.perSize = perSize > 0 ? perSize : 1;
            // Example: 105 available with perSize 10 gives 100; -1 becomes 99999 and then 99990.
            this.avaliableQ = ((convertNumber(maxQuantity) / this.perSize) * this.perSize);
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MinAndMaxLimit that = (MinAndMaxLimit) o;

            // Includes the entered number, which makes list comparisons of rows sensitive to
            // quantities.
            return min == that.min && max == that.max && perSize == that.perSize && number == that.number && avaliableQ == that.avaliableQ;
        }

        @Override
        public int hashCode() {
            int result = min;
            result = 31 * result + max;
            result = 31 * result + perSize;
            result = 31 * result + number;
            result = 31 * result + avaliableQ;
            return result;
        }
    }


    /**
     * Fixed currency prefix for the unit price line.
     */
    private static final String PRICE_HEADER = "US $";
    /**
     * Request code passed to both place-order routes.
     */
    private static final int REQ_PLACE_ORDER = 12037;

    /**
     * Shown as the unit price when the product has no price DTO.
     */
    private static final String EMPTY_PRICE = "";
}
