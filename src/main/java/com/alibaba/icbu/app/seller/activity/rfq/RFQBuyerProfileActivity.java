/*
 * Shows a buyer's profile for the login id carried in the launch intent. initBodyControl reads
 * that id, shows an error toast and finishes if it is empty, binds the header and section views,
 * and asks a presenter to request the profile. onRequestGetMobileBusinessBuyerProfile takes the
 * fetched entity, fills the header, and rebuilds each section by inflating rows into its
 * LinearLayout, mostly through dealLayoutData. Each rebuilt section clears its container first, so
 * a repeated callback replaces rows instead of adding more. The presenter is released in
 * onDestroy.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseSellerActivity;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqBuyerProfilePresenter;
import com.alibaba.icbu.app.seller.api.response.entity.BaseKeyValueBean;
import com.alibaba.icbu.app.seller.api.response.entity.GetMobileBusinessBuyerProfileEntity;
import com.alibaba.icbu.app.seller.api.response.entity.ScanProducts;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

@RouteScheme(scheme_host = "RfqBuyerProfile")
public class RFQBuyerProfileActivity extends BaseSellerActivity {
    private LoadableImageView mHeadCountryLIV;
    private CircleImageView mHeadSCIV;
    private TextView mHeadNameTV;
    private TextView mHeadRoleTV;
    private TextView mHeadOtherTV;
    private ImageView mHeadGudingIV;
    private ImageView mHeadGsYearIV;
    private TextView mHeadCountryTV;

    private LinearLayout mBuyerInfoLayoutLL;
    private LinearLayout mCompanyInfoLayoutLL;
    private LinearLayout m48hourLayoutLL;
    private LinearLayout m90ActionLayoutLL;
    private LinearLayout m90RfqLayoutLL;

    private LinearLayout mProductLayoutLL;
    private TextView mScanProductsTV;
    private String mLoginId;

    private RfqBuyerProfilePresenter mRfqPresenter;
    /**
     * Extra key shared by getLaunchIntent, which writes it, and initBodyControl, which reads it; a
     * caller that omits it makes the screen close at once.
     */
    private final static String KEY_LOGIN_ID = "login_id";

    public static Intent getLaunchIntent(Context context, String loginId) {
        return new Intent(context, RFQBuyerProfileActivity.class).putExtra(KEY_LOGIN_ID, loginId);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_rfq_buyer_profile;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.buyer_profiles);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("BuyerProfile");
    }

    /**
     * The empty-id check must run before any view lookup or presenter creation, because finish()
     * followed by return leaves mRfqPresenter null and no request is made.
     */
    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        Intent intent = getIntent();
        if (null != intent) {
            mLoginId = intent.getStringExtra(KEY_LOGIN_ID);
        }
        if (TextUtils.isEmpty(mLoginId)) {
            showToastMessage(R.string.error, 0);
            finish();
            return;
        }
        mHeadSCIV = (CircleImageView) findViewById(R.id.rfq_buyer_profile_head_circle_iv);
        mHeadNameTV = (TextView) findViewById(R.id.rfq_buyer_profile_head_user_name_tv);
        mHeadRoleTV = (TextView) findViewById(R.id.rfq_buyer_profile_head_role_tv);
        mHeadOtherTV = (TextView) findViewById(R.id.rfq_buyer_profile_head_other_info_tv);
        mHeadGudingIV = (ImageView) findViewById(R.id.rfq_buyer_profile_head_certify_iv);
        mHeadGsYearIV = (ImageView) findViewById(R.id.rfq_buyer_profile_head_gs_year_iv);
        mHeadCountryLIV = (LoadableImageView) findViewById(R.id.rfq_buyer_profile_head_country_liv);
        mHeadCountryTV = (TextView) findViewById(R.id.rfq_buyer_profile_head_country_name_tv);
        mBuyerInfoLayoutLL = (LinearLayout) findViewById(R.id.rfq_buyer_profile_buyer_info_layout_ll);
        mCompanyInfoLayoutLL = (LinearLayout) findViewById(R.id.rfq_buyer_profile_company_info_layout_ll);
        m48hourLayoutLL = (LinearLayout) findViewById(R.id.rfq_buyer_profile_48hour_info_layout_ll);
        m90ActionLayoutLL = (LinearLayout) findViewById(R.id.rfq_buyer_profile_90action_info_layout_ll);
        m90RfqLayoutLL = (LinearLayout) findViewById(R.id.rfq_buyer_profile_rfq_90_layout_ll);
        mProductLayoutLL = (LinearLayout) findViewById(R.id.rfq_buyer_profile_products_ll);
        mScanProductsTV = (TextView) findViewById(R.id.rfq_buyer_profile_scan_product_tv);
        // The presenter is built with this activity, and the request needs mLoginId, which is
        // known to be non-empty at this point.
        mRfqPresenter = new RfqBuyerProfilePresenter(this);
        mRfqPresenter.requestGetMobileBusinessBuyerProfile(mLoginId);
    }

    /**
     * Public callback taking the profile entity; every section is optional, and a missing or empty
     * list hides its container, except the 48-hour keyword section, which is always built.
     */
    public void onRequestGetMobileBusinessBuyerProfile(GetMobileBusinessBuyerProfileEntity entity) {
        if (entity.getBaseInfo() != null) {
            // With no portrait path, the circle draws a letter from the first name, falling back
            // to the last name; if both are empty the circle is left as the layout set it.
            if (TextUtils.isEmpty(entity.getBaseInfo().getOriginalPortraitPath())) {
                String buyerFirstName = entity.getBaseInfo().getFirstName();
                if (TextUtils.isEmpty(buyerFirstName)) {
                    buyerFirstName = entity.getBaseInfo().getLastName();
                }
                if (!TextUtils.isEmpty(buyerFirstName)) {
                    mHeadSCIV.setDrawLetter(buyerFirstName);
                }
            } else {
                mHeadSCIV.load(entity.getBaseInfo().getOriginalPortraitPath());
            }
            mHeadNameTV.setText(entity.getBaseInfo().getFirstName() + " " + entity.getBaseInfo().getLastName());
            if (TextUtils.isEmpty(entity.getBaseInfo().getJobTitle())) {
                mHeadRoleTV.setVisibility(View.GONE);
            } else {
                mHeadRoleTV.setVisibility(View.VISIBLE);
                mHeadRoleTV.setText(entity.getBaseInfo().getJobTitle());
            }
            // The same country abbreviation feeds both the flag lookup and the visible country
            // text.
            mHeadCountryLIV.load(CountryUtils.getCountryFlag(entity.getBaseInfo().getContryAbbr()));
            mHeadCountryTV.setText(entity.getBaseInfo().getContryAbbr());

            try {
                // Integer.valueOf throws on a null or non-numeric string, which the catch below
                // absorbs, leaving the icon as the layout defines it.
                mHeadGsYearIV.setImageResource(
                        BusinessCardUtil.getGoldYearIcon(Integer.valueOf(entity.getBaseInfo().getJoiningYears())));
            } catch (Exception e) {
                // joining years missing or not a number: no gold year icon
            }
        }
        if (entity.getPurchaseList() != null && entity.getPurchaseList().size() > 0) {
            mBuyerInfoLayoutLL.setVisibility(View.VISIBLE);
            // Passing true hides the divider under the last purchase row.
            dealLayoutData(mBuyerInfoLayoutLL, getString(R.string.RFQ_buyerprofile_purchaseInfo),
                    entity.getPurchaseList(), true);
        } else {
            mBuyerInfoLayoutLL.setVisibility(View.GONE);
        }
        if (entity.getCompanyInfo() != null) {
            // Built inline rather than through dealLayoutData because the rows come from two fixed
            // fields, not a list, and the business type row is optional.
            mCompanyInfoLayoutLL.setVisibility(View.VISIBLE);
            mCompanyInfoLayoutLL.removeAllViews();
            View viewCompanyTitle = LayoutInflater.from(this).inflate(R.layout.item_rfq_buyer_profile_title, null);
            ((TextView) viewCompanyTitle.findViewById(R.id.item_rfq_buyer_profile_title_tv))
                    .setText(getString(R.string.RFQ_buyerprofile_companyInfo));
            mCompanyInfoLayoutLL.addView(viewCompanyTitle);
            View viewCompanyName = LayoutInflater.from(this).inflate(R.layout.item_rfq_buyer_profile, null);
            ((TextView) viewCompanyName.findViewById(R.id.item_rfq_buyer_profile_name_tv))
                    .setText(getString(R.string.RFQ_buyerprofile_companyName));
            ((TextView) viewCompanyName.findViewById(R.id.item_rfq_buyer_profile_value_tv))
                    .setText(entity.getCompanyInfo().getCompanyName());
            mCompanyInfoLayoutLL.addView(viewCompanyName);
            // Whichever row ends the section hides its divider: the company name row when there is
            // no business type, otherwise the business type row, matching dealLayoutData's
            // lastRemoveLine rule.
            if (TextUtils.isEmpty(entity.getCompanyInfo().getBusinessType())) {
                viewCompanyName.findViewById(R.id.item_rfq_buyer_profile_line_tv).setVisibility(View.GONE);
            } else {
                View viewCompanyBusinessType = LayoutInflater.from(this).inflate(R.layout.item_rfq_buyer_profile, null);
                ((TextView) viewCompanyBusinessType.findViewById(R.id.item_rfq_buyer_profile_name_tv))
                        .setText(getString(R.string.RFQ_buyerprofile_businessType));
                ((TextView) viewCompanyBusinessType.findViewById(R.id.item_rfq_buyer_profile_value_tv))
                        .setText(entity.getCompanyInfo().getBusinessType());
                viewCompanyBusinessType.findViewById(R.id.item_rfq_buyer_profile_line_tv).setVisibility(View.GONE);
                mCompanyInfoLayoutLL.addView(viewCompanyBusinessType);
            }
        } else {
            mCompanyInfoLayoutLL.setVisibility(View.GONE);
        }
        StringBuilder completeKeywordsSB = new StringBuilder();
        if (entity.getPreferencesKeywords() != null) {
            // Joins at most the first five keywords with commas and no trailing comma; for a, b,
            // c, d, e, f, g the text is "a,b,c,d,e", for a single keyword "a" it is "a", and a
            // null list gives an empty string.
            for (int i = 0, length = Math.min(entity.getPreferencesKeywords().size(), 5); i < length; i++) {
                completeKeywordsSB.append(entity.getPreferencesKeywords().get(i));
                if (i != length - 1) {
                    completeKeywordsSB.append(",");
                }
            }
        }
        // The keywords are wrapped in a one-element key/value list so the shared row builder can
        // render them.
        List<BaseKeyValueBean> entity3list = new ArrayList<BaseKeyValueBean>();
        BaseKeyValueBean baseKeyValueBean = new BaseKeyValueBean();
        baseKeyValueBean.setName(getString(R.string.RFQ_buyerprofile_preferencesKeywords));
        baseKeyValueBean.setValue(completeKeywordsSB.toString());
        entity3list.add(baseKeyValueBean);
        // Passing false keeps the divider under this single row; the section is built even when
        // the keyword text is empty.
        dealLayoutData(m48hourLayoutLL, getString(R.string.RFQ_buyerprofile_preferencesInfoIn48Hours), entity3list,
                false);
        // Cleared on every callback; when there are no products only the heading text is hidden
        // and this container stays empty.
        mProductLayoutLL.removeAllViews();
        if (entity.getScanProducts() != null && entity.getScanProducts().size() > 0) {
            mScanProductsTV.setVisibility(View.VISIBLE);
            for (final ScanProducts scanProducts : entity.getScanProducts()) {
                View productView = LayoutInflater.from(this).inflate(R.layout.item_rfq_buyer_profile_product, null);
                mProductLayoutLL.addView(productView);

                // Captured as a final local so the click listener below can open this product's
                // URL.
                final String url = scanProducts.getProductUrl();
                // Each tap records a "product-clicked" event for this page before opening the URL
                // in a hybrid page.
                productView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "product-clicked", null);
                        AliSourcingHermesRouteImpl.jump2HybridH5(RFQBuyerProfileActivity.this, url);
                    }
                });
                ((LoadableImageView) productView.findViewById(R.id.item_rfq_buyer_profile_product_liv))
                        .load(scanProducts.getImgUrl());
                ((TextView) productView.findViewById(R.id.item_rfq_buyer_profile_product_title_tv))
                        .setText(scanProducts.getTitle());
                ((TextView) productView.findViewById(R.id.item_rfq_buyer_profile_product_content_tv))
                        .setText("MOQ:" + scanProducts.getMinOrderQuantity() + " " + scanProducts.getMinOrderUnit());
                // The price line is set only when at least one bound exists; from "10" and to "20"
                // give "10~20", only from "10" gives "10", only to "20" gives "20", then currency
                // type and unit are added around it as "<currency> 10~20 / <unit>".
                if (!TextUtils.isEmpty(scanProducts.getNormalPriceTo()) || !TextUtils
                        .isEmpty(scanProducts.getNormalPriceFrom())) {
                    String valueTwoValue = TextUtils.isEmpty(scanProducts.getNormalPriceFrom()) ? ""
                            : scanProducts.getNormalPriceFrom();
                    if (!TextUtils.isEmpty(scanProducts.getNormalPriceTo())) {
                        if (!TextUtils.isEmpty(valueTwoValue)) {
                            valueTwoValue += "~";
                        }
                        valueTwoValue += scanProducts.getNormalPriceTo();
                    }
                    ((TextView) productView.findViewById(R.id.item_rfq_buyer_profile_product_other_tv))
                            .setText(scanProducts.getNormalPriceCurrencyType() + " " + valueTwoValue + " / " + scanProducts
                                    .getNormalPriceUnit());
                }
            }
        } else {
            mScanProductsTV.setVisibility(View.GONE);
        }
        if (entity.getRfqList() != null && entity.getRfqList().size() > 0) {
            m90RfqLayoutLL.setVisibility(View.VISIBLE);
            dealLayoutData(m90RfqLayoutLL, getString(R.string.RFQ_buyerprofile_rfqInfoIn90Days), entity.getRfqList(),
                    true);
        } else {
            m90RfqLayoutLL.setVisibility(View.GONE);
        }
        if (entity.getBehaviorList() != null && entity.getBehaviorList().size() > 0) {
            m90ActionLayoutLL.setVisibility(View.VISIBLE);
            dealLayoutData(m90ActionLayoutLL, getString(R.string.RFQ_buyerprofile_behaviorInfoIn90Days),
                    entity.getBehaviorList(), true);
        } else {
            m90ActionLayoutLL.setVisibility(View.GONE);
        }
    }

    /**
     * Clears layout, adds a title row, then one name/value row per list entry in order; with
     * lastRemoveLine true the final row hides its divider, and an empty list leaves just the
     * title.
     */
    private void dealLayoutData(LinearLayout layout, String title, List<BaseKeyValueBean> list, boolean lastRemoveLine) {
        layout.removeAllViews();
        View viewTitle = LayoutInflater.from(this).inflate(R.layout.item_rfq_buyer_profile_title, null);
        ((TextView) viewTitle.findViewById(R.id.item_rfq_buyer_profile_title_tv)).setText(title);
        layout.addView(viewTitle);
        for (int i = 0, length = list.size(); i < length; i++) {
            View viewPurchase = LayoutInflater.from(this).inflate(R.layout.item_rfq_buyer_profile, null);
            ((TextView) viewPurchase.findViewById(R.id.item_rfq_buyer_profile_name_tv)).setText(list.get(i).getName());
            ((TextView) viewPurchase.findViewById(R.id.item_rfq_buyer_profile_value_tv)).setText(list.get(i).getValue());
            if (lastRemoveLine && i == length - 1) {
                viewPurchase.findViewById(R.id.item_rfq_buyer_profile_line_tv).setVisibility(View.GONE);
            }
            layout.addView(viewPurchase);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initBodyControl finished early because the login id was empty.
        if (mRfqPresenter != null) {
            mRfqPresenter.onViewerDestroy();
        }
    }
}
