/*
 * Shows a compact banner of buyer and seller badges. Every constructor inflates the layout once,
 * so the badge children exist before anything else runs. refresh then reads a CustomerLabelInfo
 * and, for each field that holds a usable value, finds the matching child view by id. It passes
 * that view the value and usually the darkIcon flag, then makes it visible. The boolean result
 * tells the caller whether at least one buyer or seller badge was shown; the contact icon does not
 * count.
 */
package com.alibaba.icbu.cloudmeeting.core.label;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.ui.drawable.RoundRectDrawable;
import com.alibaba.icbu.cloudmeeting.inner.ui.label.BuyerCountryLabelView;
import com.alibaba.icbu.cloudmeeting.inner.ui.label.PotentialPointLabelView;
import com.alibaba.icbu.cloudmeeting.inner.ui.label.SellerCountryLabelView;
import com.alibaba.icbu.cloudmeeting.inner.ui.label.SellerFeedbackScoreView;
import com.alibaba.icbu.cloudmeeting.inner.ui.label.SellerReplayRate;
import com.alibaba.icbu.cloudmeeting.inner.ui.label.SellerTradeLevelLebalView;
import com.alibaba.icbu.cloudmeeting.inner.ui.label.SellerYearsLabelView;
import com.alibaba.icbu.cloudmeeting.inner.utils.ConvertUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * Each constructor calls init right after super, so the inflated children are already attached
 * when refresh looks them up with findViewById.
 */
public class CustomerLabelBannerView extends FrameLayout {

    public CustomerLabelBannerView(Context context) {
        super(context);
        init();
    }

    public CustomerLabelBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomerLabelBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views directly under this
        // FrameLayout, which is why refresh can search for them on itself.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_customer_label_banner, this);
    }

    /**
     * Returns false at once for null input. Otherwise returns true when any buyer or seller badge
     * was made visible. Views are only ever switched to VISIBLE here, so the layout's starting
     * visibility decides how badges without data look.
     */
    public boolean refresh(CustomerLabelInfo customerLabelInfo) {
        if (customerLabelInfo == null) {
            return false;
        }

        boolean hasLabel = false;

        //背景
        if(customerLabelInfo.darkIcon==false){
            // Only the light style gets a drawn background: a rounded rectangle built from
            // semi-transparent black and white. With darkIcon true the view keeps whatever
            // background it already had.
            setBackground(new RoundRectDrawable(Color.argb(76,0,0,0),Color.WHITE));
        }

        //买家国家
        if (customerLabelInfo.buyerCountryCode != null) {
            BuyerCountryLabelView buyerCountryLabelView = findViewById(R.id.riv_buyer_country);
            // A non-null code is enough to show this badge; the icon URL is passed through even
            // when it is null.
            buyerCountryLabelView.init(customerLabelInfo.buyerCountryCode, customerLabelInfo.buyerCountryIconUrl, customerLabelInfo.darkIcon);
            buyerCountryLabelView.setVisibility(VISIBLE);
            hasLabel = true;
        }

        //认证级别
        if (!TextUtils.isEmpty(customerLabelInfo.buyerLevelIconUrl)) {
            LoadableImageView buyerVerifiedLabel = findViewById(R.id.riv_buyer_verified_label);
            buyerVerifiedLabel.setVisibility(VISIBLE);
            buyerVerifiedLabel.load(customerLabelInfo.buyerLevelIconUrl);
            hasLabel = true;
        }

        //潜力值
        if (customerLabelInfo.buyerPotentialPoints != null && ConvertUtil.string2int(customerLabelInfo.buyerPotentialPoints, 0) != 0) {
            PotentialPointLabelView pplv = findViewById(R.id.pplv_buyer_potential_point);
            pplv.init(customerLabelInfo.buyerPotentialPoints);
            pplv.setVisibility(VISIBLE);
            hasLabel = true;
        }

        //卖家国家
        if (customerLabelInfo.sellerCountryCode != null) {
            SellerCountryLabelView sellerCountryLabelView = findViewById(R.id.sclv_seller_country_label);
            sellerCountryLabelView.init(customerLabelInfo.sellerCountryCode, customerLabelInfo.sellerCountryIconUrl, customerLabelInfo.darkIcon);
            sellerCountryLabelView.setVisibility(VISIBLE);
            hasLabel = true;
        }

        //卖家年数
        if (customerLabelInfo.sellerYears != null && ConvertUtil.string2int(customerLabelInfo.sellerYears, 0) != 0) {
            SellerYearsLabelView sellerYearsLabelView = findViewById(R.id.sylv_seller_years_label);
            sellerYearsLabelView.init(customerLabelInfo.sellerYears, customerLabelInfo.darkIcon);
            sellerYearsLabelView.setVisibility(VISIBLE);
            hasLabel = true;
        }

        //卖家认证
        if (customerLabelInfo.sellerVerified != null && customerLabelInfo.sellerVerified) {
            ImageView sellerVerifiedView = findViewById(R.id.iv_seller_verified);
            sellerVerifiedView.setBackgroundResource(customerLabelInfo.darkIcon ? R.drawable.ic_privetec_seller_verified_dark : R.drawable.ic_privetec_seller_verified_light);
            sellerVerifiedView.setVisibility(VISIBLE);
            hasLabel = true;
        }

        //交易担保
        if (customerLabelInfo.sellerShowAssurance != null && customerLabelInfo.sellerShowAssurance) {
            ImageView sellerTradeAssuranceView = findViewById(R.id.iv_seller_trade_assurance);
            sellerTradeAssuranceView.setVisibility(VISIBLE);
            hasLabel = true;
        }

        //交易级别
        if (customerLabelInfo.sellerTransactionLevel != null) {
            SellerTradeLevelLebalView sellerTradeLevelLebalView = findViewById(R.id.stlv_seller_trade_level_view);
            // Float.valueOf needs numeric text, for example "3" becomes 3.0f. Non-numeric text
            // throws NumberFormatException out of refresh.
            sellerTradeLevelLebalView.init(Float.valueOf(customerLabelInfo.sellerTransactionLevel));
            sellerTradeLevelLebalView.setVisibility(VISIBLE);
            hasLabel = true;
        }

        //回复率
        if (customerLabelInfo.sellerReplayRate != null) {
            SellerReplayRate sellerReplayRate = findViewById(R.id.srr_seller_replay_rate);
            sellerReplayRate.init(customerLabelInfo.sellerReplayRate,customerLabelInfo.darkIcon);
            sellerReplayRate.setVisibility(VISIBLE);
            hasLabel = true;
        }

        //评分
        if (customerLabelInfo.sellerFeedbackScore != null) {
            SellerFeedbackScoreView sellerFeedbackScoreView = findViewById(R.id.sfsv_seller_feedback_score);
            sellerFeedbackScoreView.init(customerLabelInfo.sellerFeedbackScore, customerLabelInfo.darkIcon);
            sellerFeedbackScoreView.setVisibility(VISIBLE);
            hasLabel = true;
        }

        // 联系人 icon
        if (!TextUtils.isEmpty(customerLabelInfo.contactIcon)) {
            // The contact icon is shown but leaves hasLabel unchanged, so a banner with only this
            // icon makes refresh return false.
            LoadableImageView contactIcon = findViewById(R.id.iv_contact);
            contactIcon.setVisibility(VISIBLE);
            contactIcon.load(customerLabelInfo.contactIcon);
        }

        return hasLabel;
    }

}
