/*
 * Shows favourited products from a Cursor as list rows and handles three actions on them: opening
 * a product, contacting its supplier, and collecting the selected products. ItemViewHolder caches
 * row views and fills them in bindViewHolderAction, switching between wholesale, disabled and
 * normal layouts. Every action works on the adapter's single shared cursor: onItemClick,
 * onContactSupplier(int) and getSelectProducts move it to a row first, and getCurrentProductInfo
 * then copies that row into a ProductInfo. Contact requests pass through validate, which blocks
 * wholesale and disabled products with a toast, and the isSendCard flag switches taps from the
 * product detail page to the favourite card page.
 */
package android.alibaba.products.overview.adapter;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.overview.activity.ActFavorite;
import android.alibaba.products.overview.activity.ActivityProductOverview;
import android.alibaba.products.overview.sdk.pojo.Company;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.support.util.GoldIconUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import androidx.core.util.Pair;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.widget.VerticalImageSpan;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class FavorProductAdapter extends FavouriteAdapter implements OnItemClickListener {

    /**
     * Placeholder text put at the start of a wholesale product's label; bindViewHolderAction
     * covers exactly its characters with the wholesale icon span.
     */
    public static final String WHOLESALE_TAG = "wholesale_tag";

    @Override
    public String getFavItemName() {
        return "Product";
    }

    public FavorProductAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public FavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavorProductAdapter.ItemViewHolder(parent, viewType);
    }

    @Override
    protected void onContentChanged() {
    }

    public class ItemViewHolder extends FavViewHolder {

        public LoadableImageView mItemThumb;
        public TextView mItemLabel;
        public TextView mItemFob;
        public TextView mItemMoq;
        public ImageView mItemTradeAssurance;
        public LoadableImageView mItemCountry;
        public TextView mItemCountryName;
        public View mFlagContainer;
        public ImageView mItemGoldYear;
        public View mContactSupplierView;
        public View mDisabledView;
        public ViewStub mDisabledViewStub;

        public ItemViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
        }

        @Override
        public String getIdColumn() {
            return "_favorite_id";
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_favorite_product, parent, false);
        }

        @Override
        public void createViewHolderAction(View root) {
            mItemThumb = (LoadableImageView) root.findViewById(R.id.id_thumb_item_favorite);
            mItemLabel = (TextView) root.findViewById(R.id.id_name_item_favorite);
            mItemFob = (TextView) root.findViewById(R.id.id_fob_item_favorite);
            mItemMoq = (TextView) root.findViewById(R.id.id_moq_item_favorite);
            mItemTradeAssurance = (ImageView) root.findViewById(R.id.id_trade_assurance_icon);
            mItemCountry = root.findViewById(R.id.id_country_item_favorite);
            mFlagContainer = root.findViewById(R.id.item_flag_container);
            mItemCountryName = (TextView) root.findViewById(R.id.id_country_name_item_favorite);
            mItemGoldYear = root.findViewById(R.id.id_gold_year_item_favorite);
            mDisabledViewStub = root.findViewById(R.id.item_disabled_view);

            // Looked up on itemView and wired to this holder's click handling only when found;
            // taps on it reach onClick below.
            mContactSupplierView = itemView.findViewById(R.id.id_tv_item_contact_supplier);
            if (mContactSupplierView != null) {
                mContactSupplierView.setOnClickListener(this);
            }
        }


        /**
         * While mSelectable is true the contact button loses its listener and background so a tap
         * there cannot start a contact; otherwise both are restored. super runs first so the base
         * rendering happens before this adjustment.
         */
        @Override
        public void renderSelected(final int position, boolean isCheck) {
            super.renderSelected(position, isCheck);
            if (mSelectable) {
                mContactSupplierView.setOnClickListener(null);
                mContactSupplierView.setBackground(null);
            } else {
                mContactSupplierView.setOnClickListener(this);
                mContactSupplierView.setBackgroundResource(R.drawable.button_common_transparent);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps on the contact button go to onContactSupplier with getRealPosition(); every
            // other click is left to the base holder's handling.
            if (v == mContactSupplierView) {
                onContactSupplier(getRealPosition());
            } else {
                super.onClick(v);
            }
        }

        @Override
        public void bindViewHolderAction(Cursor cursor) {
            super.bindViewHolderAction(cursor);
            String name = cursor.getString(cursor.getColumnIndex("_subject"));
            String logoUrl = cursor.getString(cursor.getColumnIndex("_img_url"));
            String countryAbbr = cursor.getString(cursor.getColumnIndex("_country_abbr"));
            String fobPrice = cursor.getString(cursor.getColumnIndex("_fob_price"));
            String fobPriceUnit = cursor.getString(cursor.getColumnIndex("_fob_price_unit"));
            int tradeAssurance = cursor.getInt(cursor.getColumnIndex("_is_trade_assurance"));
            boolean isDisabled = cursor.getInt(cursor.getColumnIndex("_is_product_disabled")) > 0;
            boolean isWholesale = cursor.getInt(cursor.getColumnIndex("_is_market_good")) > 0;
            // Reads _country_abbr again, so the country text shown below is the same abbreviation
            // used to look up the flag.
            String countryName = cursor.getString(cursor.getColumnIndex("_country_abbr"));
            int isGoldSupplier = cursor.getInt(cursor.getColumnIndex("_is_gold_supplier"));
            String joiningYears = cursor.getString(cursor.getColumnIndex("_joining_years"));
            String moq = cursor.getString(cursor.getColumnIndex("_moq"));


            // Clickable state and contact-button visibility are reset each bind because a reused
            // holder may still carry the hidden or unclickable state of a wholesale or disabled
            // row.
            itemView.setClickable(true);
            mItemThumb.load(logoUrl);
            mContactSupplierView.setVisibility(View.VISIBLE);

            // Wholesale rows hide the contact button and prefix the label with WHOLESALE_TAG plus
            // a space; the span over characters 0 to 13, the tag's length, draws the icon in place
            // of that text, e.g. name "Steel pipe" shows the icon then "Steel pipe". The name is
            // appended as given, not parsed as HTML.
            if (isWholesale) {
                mContactSupplierView.setVisibility(View.GONE);
                // spannableStringBuilder is one field shared by every row, so it must be cleared
                // or the new text would be appended after the previous row's text and span.
                spannableStringBuilder.clear();
                spannableStringBuilder.append(WHOLESALE_TAG).append(" ").append(name);
                VerticalImageSpan imageSpan = new VerticalImageSpan(
                        getContext().getApplicationContext(), R.drawable.ic_wholesale, 1);
                spannableStringBuilder.setSpan(imageSpan, 0, WHOLESALE_TAG.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mItemLabel.setText(spannableStringBuilder);
            } else {
                // Non-wholesale names are parsed as HTML; an empty or null name sets an empty
                // label and never reaches Html.fromHtml.
                if (TextUtils.isEmpty(name)) {
                    mItemLabel.setText("");
                } else {
                    mItemLabel.setText(Html.fromHtml(name));
                }
            }

            // A disabled product keeps its thumbnail and label but hides price, MOQ, contact
            // button and country flag, shows the overlay inflated once from the stub, and becomes
            // unclickable.
            if (isDisabled) {
                mItemFob.setVisibility(View.GONE);
                mItemMoq.setVisibility(View.GONE);
                mContactSupplierView.setVisibility(View.GONE);
                mFlagContainer.setVisibility(View.GONE);
                if (mDisabledView == null) {
                    mDisabledView = mDisabledViewStub.inflate();
                }
                mDisabledView.setVisibility(View.VISIBLE);
                itemView.setClickable(false);
            } else {
                // Both are made visible first and then hidden again one by one when their value is
                // empty.
                mItemFob.setVisibility(View.VISIBLE);
                mItemMoq.setVisibility(View.VISIBLE);
                mFlagContainer.setVisibility(View.VISIBLE);
                if (mDisabledView != null) {
                    mDisabledView.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(fobPrice)) {
                    mItemFob.setVisibility(View.GONE);
                } else {
                    mItemFob.setVisibility(View.VISIBLE);
                    // Builds e.g. "12.50/Piece" from price "12.50" and unit "Piece"; with an empty
                    // or null unit only "12.50" is shown.
                    StringBuilder sb = new StringBuilder();
                    sb.append(fobPrice);
                    if (!StringUtil.isEmptyOrNull(fobPriceUnit)) {
                        sb.append("/");
                        sb.append(fobPriceUnit);
                    }
                    mItemFob.setText(sb.toString());
                }

                if (TextUtils.isEmpty(moq)) {
                    mItemMoq.setVisibility(View.GONE);
                } else {
                    mItemMoq.setVisibility(View.VISIBLE);
                    mItemMoq.setText(getContext().getResources().getString(R.string.rubik_production_moq, moq));
                }

                String countryFlag = CountryUtils.getCountryFlag(countryAbbr);
                mItemCountry.load(countryFlag);
                mItemCountryName.setText(countryName);
                // The trade assurance icon shows only for a value of exactly 1 on a non-wholesale
                // product.
                if (tradeAssurance == 1) {
                    if (isWholesale) {
                        mItemTradeAssurance.setVisibility(View.GONE);
                    } else {
                        mItemTradeAssurance.setVisibility(View.VISIBLE);
                    }
                } else {
                    mItemTradeAssurance.setVisibility(View.GONE);
                }

                if (isGoldSupplier > 0) {
                    mItemGoldYear.setVisibility(View.VISIBLE);
                    int goldYearIcon;

                    // An empty or null joiningYears gives year 0 for
                    // GoldIconUtils.getGoldYearIcon, while "3" gives 3.
                    int year = 0;
                    if (!TextUtils.isEmpty(joiningYears)) {
                        year = Integer.parseInt(joiningYears);
                    }

                    goldYearIcon = GoldIconUtils.getGoldYearIcon(year);

                    mItemGoldYear.setImageResource(goldYearIcon);
                } else {
                    mItemGoldYear.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Sets the inherited flag that onViewProductDetail reads at tap time.
     */
    public void setSendCard(boolean isSendCard) {
        this.isSendCard = isSendCard;
    }

    @Override
    public long getFavId(int position) {
        // Returns 0 when the data is marked invalid, the cursor is null or closed, or the position
        // is off the cursor, e.g. position 4 of a 4-row cursor.
        if (mDataValid && mCursor != null && !mCursor.isClosed()) {
            if (mCursor.moveToPosition(position)) {
                return mCursor.getLong(mCursor.getColumnIndex("_favorite_id"));
            }
        }
        return 0;
    }

    @Override
    public void trackSelected(long favId) {
        // favId is sent as text, e.g. 42 as "42"; trackUnSelected uses the same form under
        // unselect_product.
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "select_product", new TrackMap("favId", String.valueOf(favId)));
    }

    @Override
    public void trackUnSelected(long favId) {
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "unselect_product", new TrackMap("favId", String.valueOf(favId)));
    }

    /**
     * Collects each product whose selection entry is true: its id is mapped back to a cursor
     * position through mIdPosition, the cursor is moved there, and the row is copied by
     * getCurrentProductInfo and paired with its disabled flag. Rows the cursor cannot reach are
     * skipped, the order follows the map's iteration, and the cursor is left on the last row
     * visited.
     */
    public ArrayList<Pair<ProductInfo, Boolean>> getSelectProducts() {
        ArrayList<Pair<ProductInfo, Boolean>> products = new ArrayList<>();
        for (Map.Entry<Long, Boolean> entry : mSelections.entrySet()) {
            long id = entry.getKey();
            // A false or null value means the id is not selected, so it is left out.
            if (entry.getValue() != null && entry.getValue()) {
                int position = mIdPosition.get(id);
                if (!getCursor().moveToPosition(position)) {
                    continue;
                }

                boolean isDisabled = getCursor().getInt(getCursor().getColumnIndex("_is_product_disabled")) > 0;
                ProductInfo productInfo = getCurrentProductInfo();
                products.add(new Pair<>(productInfo, isDisabled));
            }
        }
        return products;
    }

    public void showDialogTips(String tips) {
        Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only for a product that is neither wholesale nor disabled; wholesale is checked
     * first, so a product that is both gets the wholesale tip. A null disabled flag counts as not
     * disabled.
     */
    private boolean validate(Pair<ProductInfo, Boolean> productPair) {
        boolean result = false;
        if (productPair.first.isMarketGoods) {
            showDialogTips(getContext().getResources().getString(R.string.my_favourite_tip_select_wholesale_product));
        } else if (productPair.second != null && productPair.second) {
            showDialogTips(getContext().getResources().getString(R.string.my_favourite_tip_select_unavailable_product));
        } else {
            result = true;
        }

        return result;
    }


    /**
     * Copies the row the cursor currently points to, so callers must move the cursor first. The
     * product id, company id and name, subject, image, FOB price and unit, owner member id and
     * wholesale flag go into the result; a null subject becomes an empty string and setP4pId
     * receives null.
     */
    public ProductInfo getCurrentProductInfo() {
        ProductInfo productInfo = new ProductInfo();
        String productId = getCursor().getString(getCursor().getColumnIndex("_product_id"));
        long companyId = getCursor().getLong(getCursor().getColumnIndex("_company_id"));
        String companyName = getCursor().getString(getCursor().getColumnIndex("_company_name"));
        String ownerMemberId = getCursor().getString(getCursor().getColumnIndex("_owner_member_id"));
        Company company = new Company();
        company.setCompanyId(companyId);
        company.setCompanyName(companyName);
        productInfo.setCompany(company);
        productInfo.setId(productId);
        String subject = getCursor().getString(getCursor().getColumnIndex("_subject"));
        if (subject == null) {
            subject = "";
        }
        String logoUrl = getCursor().getString(getCursor().getColumnIndex("_img_url"));
        String countryAbbr = getCursor().getString(getCursor().getColumnIndex("_country_abbr"));
        String fobPriceString = getCursor().getString(getCursor().getColumnIndex("_fob_price"));
        String fobPriceUnit = getCursor().getString(getCursor().getColumnIndex("_fob_price_unit"));
        int tradeAssurance = getCursor().getInt(getCursor().getColumnIndex("_is_trade_assurance"));
        boolean isDisabled = getCursor().getInt(getCursor().getColumnIndex("_is_product_disabled")) > 0;
        boolean isWholesale = getCursor().getInt(getCursor().getColumnIndex("_is_market_good")) > 0;
        String countryName = getCursor().getString(getCursor().getColumnIndex("_country_abbr"));
        int isGoldSupplier = getCursor().getInt(getCursor().getColumnIndex("_is_gold_supplier"));
        String joiningYears = getCursor().getString(getCursor().getColumnIndex("_joining_years"));
        productInfo.isMarketGoods = isWholesale;
        productInfo.setSummImagePath(logoUrl);
        productInfo.setSubject(subject);
        productInfo.setFob_price(fobPriceString);
        productInfo.setFobPriceUnit(fobPriceUnit);
        productInfo.setOwenerMemberId(ownerMemberId);
        productInfo.setP4pId(null);

        return productInfo;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores positions the cursor cannot reach; otherwise leaves the cursor on the tapped row
        // for onViewProductDetail.
        if (!getCursor().moveToPosition(position)) {
            return;
        }

        onViewProductDetail();
    }


    /**
     * Reads the current cursor row, so callers must position it first, and does nothing for a
     * disabled product.
     */
    private void onViewProductDetail() {
        boolean isDisabled = getCursor().getInt(getCursor().getColumnIndex("_is_product_disabled")) > 0;
        if (isDisabled) {
            return;
        }

        ProductInfo productInfo = new ProductInfo();
        String productId = getCursor().getString(getCursor().getColumnIndex("_product_id"));
        productInfo.setId(productId);

        if (isSendCard) {
            // In send-card mode the hosting context is cast to ActFavorite and its own launch
            // intent is reused, given card type 3 and the product id as text, then passed to the
            // favourite card page.
            Intent infoIntent = ((ActFavorite) mContext).getIntent();
            infoIntent.putExtra("_name_type_card", 3);
            infoIntent.putExtra("_product_id", String.valueOf(productId));
            AliSourcingProductsRouteImpl.getInstance().jumpToPageFavoriteCard(mContext, infoIntent);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("my_favorite_card", "product_click", "", 0);
        } else {
            // Otherwise the product detail page gets a ProductInfo holding only the product id,
            // plus an extra marking the visit as coming from favourites.
            Intent intent = new Intent();
            intent.setClass(getContext(), ActivityProductOverview.class);
            intent.putExtra("_name_from_favorite", true);
            intent.putExtra("_product_info", productInfo);
            getContext().startActivity(intent);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("MyFavorites", "ProductList_Click", "", 0);
        }
    }

    /**
     * One builder shared by all holders of this adapter and rebuilt from empty for each wholesale
     * label.
     */
    private SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();


    /**
     * Entry point for the row's contact button: moves the cursor to the holder's position, builds
     * the product and its disabled flag from that row, and hands the pair to the public overload;
     * unreachable positions do nothing.
     */
    private void onContactSupplier(int position) {
        if (!getCursor().moveToPosition(position)) {
            return;
        }

        ProductInfo productInfo = getCurrentProductInfo();
        boolean isDisabled = getCursor().getInt(getCursor().getColumnIndex("_is_product_disabled")) > 0;
        onContactSupplier(new Pair<>(productInfo, isDisabled));
    }

    /**
     * Also callable directly with a pair, such as one from getSelectProducts. A pair rejected by
     * validate logs a contactBlock event whose type is getFavItemName(), "Product", and sends
     * nothing.
     */
    public void onContactSupplier(Pair<ProductInfo, Boolean> productPair) {

        FeedbackMessageForm form = new FeedbackMessageForm();
        ProductInfo productInfo = productPair.first;
        if (!validate(productPair)) {
            BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "contactBlock", new TrackMap("type", getFavItemName()));
            return;
        }
        // The default message joins the interest string, a space, the product subject and the
        // default-content string in that order.
        form.setDefaultContent(getContext().getResources().getString(R.string.contact_supplier_i_interested_in_your_product)
                + " " + productInfo.getSubject()
                + getContext().getResources().getString(R.string.contact_supplier_contact_supplier_default_content));
        form.setIsLastPrice(false);
        form.setPageForm("list");
        form.setProductId(productInfo.getId());
        form.setProductInfo(productInfo);
        // The product's owner member id is the receiver; any exception from the route call is
        // printed and not rethrown.
        String receiverMemberId = productInfo.getOwenerMemberId();
        try {
            AliSourcingProductsRouteImpl.getInstance().jumpToPageFeedbackMessageSend(getContext(), form, receiverMemberId, null, "fav-cs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
