/*
 * Shows a product's buy-now panel: title, image, price, unit text, one row of SKU choices per
 * attribute, a quantity stepper and a submit button. setProductContent fills the panel and
 * installs a price helper and a sale type in the shared SKUController. setMobileSkuInventory then
 * supplies inventory and runs the first onSKUChanged. Each selection rebuilds a SKUMatcher from
 * every row, stores the match, recomputes stock and stepper bounds, re-checks which values the
 * other rows allow and refreshes the price. setPageTrackInfo must come before any selection,
 * stepper tap or submit, since those handlers read mPageTrackInfo unchecked.
 */
package android.alibaba.products.overview.ui.buynow.view;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.R;
import android.alibaba.products.overview.control.sku.matcher.SKUMatchedVM;
import android.alibaba.products.overview.control.sku.matcher.SKUMatcher;
import android.alibaba.products.overview.control.sku.v2.controller.SKUController;
import android.alibaba.products.overview.control.sku.v2.saletype.SKUAbstractSaleType;
import android.alibaba.products.overview.control.sku.v2.saletype.SKUBatchSaleType;
import android.alibaba.products.overview.control.sku.v2.saletype.SKUNormalSaleType;
import android.alibaba.products.overview.sdk.pojo.MarketProductView;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.products.overview.sdk.pojo.SKU;
import android.alibaba.products.overview.sdk.pojo.SKUAttr;
import android.alibaba.products.overview.sdk.pojo.SKUInventory;
import android.alibaba.products.overview.ui.buynow.dialog.BuyNowChecker;
import android.alibaba.products.overview.ui.buynow.view.helper.IPriceHelper;
import android.alibaba.products.overview.ui.buynow.view.helper.LadderPriceHelper;
import android.alibaba.products.overview.ui.buynow.view.helper.SKUPriceHelper;
import android.alibaba.products.overview.ui.buynow.view.vm.SKUValueVM;
import android.alibaba.products.overview.util.UnitFormat;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.internal.SupportModule;
import android.alibaba.support.util.CollectionUtil;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.increament.IncrementNumView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own SKU rows, to both price helpers, to the stepper's text and to the action
 * button. The two overridden getters lower down serve the helpers' listener interfaces, which
 * receive this view when a helper is built.
 */
public class BuyNowView extends FrameLayout implements  SKUFlexboxGroupView.OnSKUFlexboxGroupViewListener,
        LadderPriceHelper.OnLadderPriceHelperListener, SKUPriceHelper.OnSKUPriceHelperListener,
        TextWatcher, View.OnClickListener {


    /**
     * When set, replaces the default MemberInterface login check in doOnSubmit, and a false from
     * checkAndLogin stops the submit.
     */
    public interface LoginChecker extends BuyNowChecker {

    }

    public void setLoginChecker(final LoginChecker loginChecker) {
        this.mLoginChecker = loginChecker;
    }

    private static final String TAG = BuyNowView.class.getSimpleName();

    private LoadableImageView productIv;
    private TextView titleTv;
    private TextView promotionPriceTv;
    private TextView originalPriceTv;
    private TextView priceUnitTv;
    private TextView quantityUnitTv;
    private IncrementNumView incrementNumView;
    private TextView miniOrderTv;
    private TextView inventoryTv;
    private Button actionBtn;
    private ViewGroup skuView;

    private ProductContent productContent;
    private IPriceHelper priceHelper;
    private SKUController skuController;

    private UnitFormat priceUnitFormat;

    /**
     * Upper order quantity, which the sale type derives from the matched SKUs' inventory in
     * onSKUChanged. It stays zero until the first recompute, and toastMoqAvaliable compares
     * against it.
     */
    private int availableMaxOrderQuantity = 0;
    /**
     * Minimum order quantity from the current sale type. It is refreshed on each onSKUChanged that
     * finds a sale type.
     */
    private int moq = 0;
    private PageTrackInfo mPageTrackInfo;
    /**
     * Stored so that checkMoqAvaliable can put this label back on the button.
     */
    private String mBuyNowBtnText = "";

    //登陆后触发下一步的点击事件
    private OnBuyNowViewListener onBuyNowViewListener;
    private BuyNowView.LoginChecker mLoginChecker;
    private String countryName;

    /**
     * One row per non-null SKUAttr, in list order. setSkuAttrs rebuilds it, and it is walked to
     * build matchers and to re-check which values stay enabled.
     */
    private List<SKUFlexboxGroupView> skuFlexboxGroupViews = new ArrayList<SKUFlexboxGroupView>();

    public void setOnBuyNowViewListener(BuyNowView.OnBuyNowViewListener onBuyNowViewListener) {
        this.onBuyNowViewListener = onBuyNowViewListener;
    }

    public BuyNowView(Context context) {
        super(context);
        init();
    }

    public BuyNowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuyNowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BuyNowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout into this view, binds the children and wires the stepper. The
     * SKUController and UnitFormat are created only here, so every later setProductContent reuses
     * them.
     */
    private void init() {
        inflate(getContext(), R.layout.view_buy_now, this);

        skuView = (ViewGroup) findViewById(R.id.view_buy_now_sku_view);
        incrementNumView = (IncrementNumView) findViewById(R.id.view_buy_now_inv);
        productIv = (LoadableImageView) findViewById(R.id.view_buy_now_product_iv);
        titleTv = (TextView) findViewById(R.id.view_buy_now_product_title_tv);
        promotionPriceTv = (TextView) findViewById(R.id.view_buy_now_promotion_price_tv);
        originalPriceTv = (TextView) findViewById(R.id.view_buy_now_original_price_tv);
        priceUnitTv = (TextView) findViewById(R.id.view_buy_now_price_unit_tv);
        quantityUnitTv = (TextView) findViewById(R.id.view_buy_now_quantity_unit_tv);
        miniOrderTv = (TextView) findViewById(R.id.view_buy_now_mini_order_tv);
        inventoryTv = (TextView) findViewById(R.id.view_buy_now_inventory_tv);
        actionBtn = (Button) findViewById(R.id.view_buy_now_action_btn);
        actionBtn.setOnClickListener(this);

        // setFlags replaces the existing paint flags with anti-alias plus strike-through, so the
        // original price draws crossed out.
        originalPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);


        skuController = new SKUController();
        priceUnitFormat = new UnitFormat();

        // Each quantity edit reaches afterTextChanged, which refreshes the price and the unit
        // text.
        incrementNumView.addTextWatcher(this);

        incrementNumView.setOnAddClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(),"number_add","",0);
            }
        });
        incrementNumView.setOnDescClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(),"number_minus","",0);
            }
        });
        incrementNumView.setOnQuantityChangeListener(new IncrementNumView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(IncrementNumView.QuantityChange quantityChange) {
                if (quantityChange != null) {
                    // With no promotion limit, 99999 is passed as buyLimit. Example: with a limit
                    // of 5, stepping from 4 to 5 shows the buy-limit toast.
                    toastMoqAvaliable(quantityChange.getFrom(), quantityChange.getTo(), moq, getBuyLimit() == null? 99999 : getBuyLimit(), availableMaxOrderQuantity);
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "number_change", "", 0);
                }
            }
        });
    }

    public void setPageTrackInfo(PageTrackInfo pageTrackInfo){
        this.mPageTrackInfo = pageTrackInfo;
    }

    public void setBuyNowBtnText(String btnText){
        this.actionBtn.setText(btnText);
        this.mBuyNowBtnText = btnText;
    }

    /**
     * onSKUChanged reads the enabled state set here: when disabled, it disables the stepper and
     * blanks it. Only a later setCanBuy(true) enables the button again.
     */
    public void setCanBuy(boolean bCanBuy){
        actionBtn.setEnabled(bCanBuy);
        if(bCanBuy){
            actionBtn.setBackgroundResource(R.drawable.button_common_orange_with_corner);
        }else {
            actionBtn.setBackgroundResource(R.drawable.view_corner_gray_product_contect_style);
        }
    }

    /**
     * Null is ignored and the previous content kept; non-null content replaces it and redraws at
     * once.
     */
    public void setProductContent(ProductContent productContent) {
        if (productContent != null) {
            this.productContent = productContent;
            refreshProductInfo();
        }
    }

    public void setCountryName(String country) {
        this.countryName = country;
    }

    /**
     * Expects productContent to be non-null, which setProductContent guarantees. Without
     * marketProductView only the title changes, and without the price DTO the helper, rows, image
     * and sale type keep their earlier state.
     */
    private void refreshProductInfo() {
        ProductInfo productInfo = productContent.getProduct();
        if (productInfo != null) {
            titleTv.setText(productInfo.getSubject());
        }

        MarketProductView marketProductView = productContent.marketProductView;
        if (marketProductView != null) {
            priceUnitFormat.setUnitComplex(marketProductView.quantityUnitComplex);
            priceUnitFormat.setUnitOdd(marketProductView.quantityUnitOdd);

            // The price unit uses the odd unit form inside the buynow_unit MessageFormat template.
            priceUnitTv.setText(MessageFormat.format(getContext().getString(R.string.buynow_unit), priceUnitFormat.getUnitOdd()));
            MarketProductView.MobileWholesalePriceDTO priceDTO = marketProductView.mobileWholesalePriceDTO;
            if (priceDTO != null) {
                ArrayList<SKUAttr> skuAttrs = priceDTO.skuAttrs;
                // A null or empty attribute list skips the rebuild of the rows.
                if(!CollectionUtil.isEmpty(skuAttrs)){
                    setSkuAttrs(skuAttrs);
                }
                HashMap<String, SKU> skuPriceMap = priceDTO.skuPriceMap;

                // The helper is chosen by price type, a ladder list or a SKU price map. Both get
                // this view as listener so they can read the current SKU pair and quantity.
                if (priceDTO.isLadderPriceType()) {
                    priceHelper = new LadderPriceHelper(this, priceDTO.ladderPriceList, priceDTO);
                } else {
                    priceHelper = new SKUPriceHelper(this, skuPriceMap, priceDTO);
                }
                if (skuPriceMap != null) {
                    skuController.setSkuSpecificationMap(skuPriceMap);
                }
                // The image loads only inside the DTO branch, using the first URL when at least
                // one exists.
                String[] urls = productInfo == null ? null : productInfo.getImgUrls();
                if (urls != null && urls.length > 0) {
                    productIv.load(urls[0]);
                }

                // If neither sale type applies, the controller keeps whatever sale type it had. If
                // none was ever set, onSKUChanged skips stock, minimum and stepper bounds.
                if (marketProductView.isNormalSaleType()) {
                    SKUNormalSaleType skuNormalSaleType = new SKUNormalSaleType(priceUnitFormat,
                            marketProductView.maxOrderQuantity, marketProductView.bbMinOrderQuantity);
                    skuController.setSKUSaleType(skuNormalSaleType);
                    miniOrderTv.setText(skuNormalSaleType.buildMinOrderMessage());
                } else if (marketProductView.isBatchSaleType()) {
                    SKUBatchSaleType skuBatchSaleType = new SKUBatchSaleType(priceUnitFormat, marketProductView.maxOrderQuantity,
                            marketProductView.minLotQuantity, marketProductView.batchNum);
                    skuController.setSKUSaleType(skuBatchSaleType);
                    miniOrderTv.setText(skuBatchSaleType.buildMinOrderMessage());
                }
            }
        }
    }

    /**
     * Clears the old rows, then adds one SKUFlexboxGroupView per attribute and skips null entries.
     * Example: a list of three with one null yields two rows.
     */
    public void setSkuAttrs(@NonNull List<SKUAttr> skuAttrs) {
        skuView.removeAllViews();
        skuFlexboxGroupViews.clear();
        for (SKUAttr skuAttr : skuAttrs) {
            if (skuAttr != null) {
                SKUFlexboxGroupView skuFlexboxGroupView = new SKUFlexboxGroupView(getContext());
                skuFlexboxGroupView.setOnSKUFlexboxGroupViewListener(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                skuFlexboxGroupView.setLayoutParams(layoutParams);
                skuView.addView(skuFlexboxGroupView);
                skuFlexboxGroupView.setSKUAttr(skuAttr);

                skuFlexboxGroupViews.add(skuFlexboxGroupView);
            }
        }
    }

    /**
     * Hands inventory and limits to the controller, then runs onSKUChanged(null). No row equals
     * null, so every row is re-checked and redrawn before selectFirstDefault picks defaults.
     */
    public void setMobileSkuInventory(Integer promotionLimit, HashMap<Long, SKUInventory> skuInventoryMap) {
        skuController.setMobileInventorySkuMap(promotionLimit, skuInventoryMap, getBuyLimit() == null? 99999 : getBuyLimit());
        onSKUChanged(null);
        selectFirstDefault();
    }

    //设置在第一次使用SKU时能够自动选中第一种可选属性
    private void selectFirstDefault() {
        // Runs after enablement is computed, so each row chooses among values that are already
        // marked enabled or disabled.
        for (SKUFlexboxGroupView item : skuFlexboxGroupViews) {
            item.setOnFirstEnableChecked();
        }
    }

    /**
     * The row passed in is left out of the re-check, so the row the user just tapped keeps its
     * state. Passing null re-checks all rows.
     */
    @Override
    public void onSKUChanged(@Nullable SKUFlexboxGroupView skuFlexboxGroupView) {
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(),"sku_select","",0);
        SKUMatcher skuKeyBuilder = buildSKUMatcher();
        Log.i(TAG, "skuKeyBuilder regular -> " + skuKeyBuilder.getRegular());
        // Kept in a field so that refreshPriceDisplay and getCurrentFirstMatchedSKUPair read the
        // latest match.
        currentSKUMatchedVM = skuController.matchSKUs(skuKeyBuilder);
        // Stock text is hidden when skuController.isFromChina() is true or any row has no choice.
        inventoryTv.setVisibility(skuController.isFromChina() || !skuKeyBuilder.isAllMatched() ? View.INVISIBLE : View.VISIBLE);

        SKUAbstractSaleType skuAbstractSaleType = skuController.getSkuSaleType();
        if (skuAbstractSaleType != null) {

            // Example: if the sale type returns 120 and the promotion limit is 50, both the stock
            // text and the stepper maximum become 50. With no limit, both become 120.
            int availableInventory = currentSKUMatchedVM.calcInventory();
            this.availableMaxOrderQuantity = skuAbstractSaleType.getAvailableMaxOrderQuantity(availableInventory);
            //是否有最高限购
            Integer buyLimit = getBuyLimit() == null? 99999 : getBuyLimit();
            inventoryTv.setText(getContext().getString(R.string.wholesaler_detail_stock).replace("{{total}}", String.valueOf(getBuyLimit() == null ? availableMaxOrderQuantity : Math.min(availableMaxOrderQuantity, getBuyLimit()))));

            Log.i(TAG, "inventory: " + availableInventory);
            moq = skuAbstractSaleType.getMinOrderQuantity();
            // A disabled button disables the stepper and clears its number, which makes doOnSubmit
            // reject. Otherwise the button is re-enabled and the stepper gets moq to min in steps
            // from the sale type.
            if(!actionBtn.isEnabled()) {
                incrementNumView.setEnabled(false);
                incrementNumView.getNumView().setText("");
            }else{
                int min = getBuyLimit() == null ? availableMaxOrderQuantity : Math.min(availableMaxOrderQuantity, getBuyLimit());
                checkMoqAvaliable(moq, availableMaxOrderQuantity, buyLimit);
                int step = skuAbstractSaleType.getQuantityStep();
                incrementNumView.setMinMaxPerSize(moq, min, step, true);
            }
        }
        // Each other row recomputes which values still combine with the current selection, then
        // redraws.
        for (SKUFlexboxGroupView item : skuFlexboxGroupViews) {
            if (item != skuFlexboxGroupView) {
                skuController.checkEnable(skuKeyBuilder, item.getSKUAttrId(), item.getDataList());
                item.renderSKU();
            }
        }
        // The price is updated last, so it uses the match stored above.
        refreshPriceDisplay();
    }

    /**
     * Builds a fresh matcher on each call, keyed by attribute id with each row's checked value id.
     * A row with no choice is removed, so isAllMatched is false while any row is unchosen.
     */
    @NonNull
    private SKUMatcher buildSKUMatcher() {
        SKUMatcher skuKeyBuilder = new SKUMatcher();
        for (SKUFlexboxGroupView skuFlexboxGroupView : skuFlexboxGroupViews) {
            SKUValueVM checkedVM = skuFlexboxGroupView.getCheckedSKUValueVM();
            if (checkedVM != null) {
                skuKeyBuilder.putMatch(skuFlexboxGroupView.getSKUAttrId(), checkedVM.getObj().getId());
            } else {
                skuKeyBuilder.removeMatch(skuFlexboxGroupView.getSKUAttrId());
            }
        }
        return skuKeyBuilder;
    }

    private SKUMatchedVM currentSKUMatchedVM;

    /**
     * Content missing hides both prices. A missing helper or match changes nothing. A full match
     * uses getPrice, a partial one getUnmatchedPrice, and a null price leaves the text as it was.
     * The original price shows only when the helper reports a promotion; otherwise it is GONE.
     */
    private void refreshPriceDisplay() {
        if (productContent == null) {
            originalPriceTv.setVisibility(INVISIBLE);
            promotionPriceTv.setVisibility(INVISIBLE);
        } else if (priceHelper != null && currentSKUMatchedVM != null) {
            IPriceHelper.Price price;
            if (currentSKUMatchedVM.isAllMatched()) {
                price = priceHelper.getPrice();
            } else {
                price = priceHelper.getUnmatchedPrice();
            }

            if (price != null) {
                promotionPriceTv.setText(MessageFormat.format(getContext().getString(R.string.buynow_price), price.formatPrice));
                promotionPriceTv.setVisibility(VISIBLE);

                if (priceHelper.hasPromotion()) {
                    originalPriceTv.setText(MessageFormat.format(getContext().getString(R.string.buynow_price), price.formatOriginalPrice));
                    originalPriceTv.setVisibility(VISIBLE);
                } else {
                    originalPriceTv.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == actionBtn) {
            doOnSubmit();
        }
    }

    /**
     * Checks run in this order: stepper enabled and full SKU match, then stepper commit, then
     * login, then product id. Any failure returns before the listener is called.
     */
    @SuppressWarnings("ConstantConditions")
    public void doOnSubmit() {
        if (!incrementNumView.isEnabled() || !buildSKUMatcher().isAllMatched()) {
            Context context = getContext();
            Toast.makeText(
                    SupportModule.getInstance().getApplication(),
                    context.getString(R.string.wholesale_detail_buyer_now_sku_not_selected_error_hint),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        incrementNumView.validateCurrentFocus();
        // A custom checker takes precedence. Without one, an unlogged user is sent to the sign-in
        // page and must tap again after signing in.
        if (mLoginChecker != null) {
            if (!mLoginChecker.checkAndLogin()) {
                return;
            }
        } else {
            if (!MemberInterface.getInstance().hasAccountLogin()) {
                MemberInterface.getInstance().startMemberSignInPage(getContext());
                return;
            }
        }
        // The listener and the tracking event both need a non-null product id. The listener runs
        // before the event is sent.
        if (productContent != null && productContent.getProduct() != null) {
            final String productId = productContent.getProduct().getId();
            if (productId != null) {
                if (onBuyNowViewListener != null) {
                    onBuyNowViewListener.onDoSubmit();
                }
                HashMap<String, String> buyNowSceneBuryPoint = new HashMap<String, String>();
                buyNowSceneBuryPoint.put("product_id", productId);
                AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "coninue", buyNowSceneBuryPoint, 0);
            }
        }
    }

    public interface OnBuyNowViewListener {
        void onDoSubmit();
    }


    /**
     * Unwraps one level of context: first the AndroidX ContextThemeWrapper, then the framework
     * one, then any ContextWrapper. Any other context is returned as is.
     */
    public Context getBaseContext() {
        if (getContext() != null && getContext() instanceof ContextThemeWrapper) {
            return ((ContextThemeWrapper) getContext()).getBaseContext();
        } else if (getContext() != null && getContext() instanceof android.view.ContextThemeWrapper) {
            return ((android.view.ContextThemeWrapper) getContext()).getBaseContext();
        } else if (getContext() != null && getContext() instanceof ContextWrapper) {
            return ((ContextWrapper) getContext()).getBaseContext();
        } else {
            return getContext();
        }
    }

    /**
     * Null stays null; any other value becomes String.valueOf of it, e.g. 12 gives "12".
     */
    public String formatToString(Object number) {
        return number == null ? null : String.valueOf(number);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs on every stepper text change. The price is refreshed so quantity-dependent helpers can
     * read the new number, and the unit label comes from priceUnitFormat for that number.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        refreshPriceDisplay();

        quantityUnitTv.setText(priceUnitFormat.getUnit(incrementNumView.getNumber()));
    }

    @Override
    public Pair<SKU, SKUInventory> getCurrentFirstMatchedSKUPair() {
        return currentSKUMatchedVM == null ? null : currentSKUMatchedVM.getFirstMatchedSKUPair();
    }

    @Override
    public int getIncrementNumber() {
        return incrementNumView.getNumber();
    }


    /**
     * Returns only the decimal digits, e.g. 25 gives "25", which then replaces the {0} placeholder
     * in the toasts.
     */
    public String buildNumUnited(int quentity) {

        String returnStr = "";


        returnStr += quentity;
        return returnStr;
    }

    /**
     * Restores the label from setBuyNowBtnText and enables the button.
     */
    private void checkMoqAvaliable(int moq , int availableMaxOrderQuantity, int buyLimit ){
        actionBtn.setText(mBuyNowBtnText);
        actionBtn.setEnabled(true);
    }

    /**
     * The limit check comes first, so when the new value equals both limits only the buy-limit
     * toast shows. Example: limit 10 and maximum 8, stepping to 8 shows the maximum-quantity
     * toast.
     */
    private void toastMoqAvaliable(final int from, final int to, final int moq, final int buyLimit,
                                   final int availableMaxOrderQuantity){
        if (to == buyLimit) {
            Toast.makeText(SupportModule.getInstance().getApplication(),
                    getResources().getString(R.string.wholesale_buy_limit).replace("{0}", buildNumUnited(buyLimit)),
                    Toast.LENGTH_SHORT).show();
        } else if (to == availableMaxOrderQuantity){
            Toast.makeText(SupportModule.getInstance().getApplication(),
                    getResources().getString(R.string.wholesale_max_quantity).replace("{0}", buildNumUnited(availableMaxOrderQuantity)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null when content or marketProductView is missing; otherwise the promotion limit count,
     * which may itself be null. Callers then either use 99999 or skip the min with it.
     */
    @Nullable
    private Integer getBuyLimit(){
        return productContent == null || productContent.marketProductView == null? null : productContent.marketProductView.getPromotionLimitCount();
    }
}
