/*
 * Shows the agreement consent text with clickable links and colours the agree button by app type.
 * getLegalText picks one of four text variants. With no agreement data, or in the buyer app, it
 * shows the buyer text. Otherwise the variant is chosen by accessName: OLD_AGREEMENT_NAME,
 * ALIYUN_AGREEMENT_NAME, or any other value. init runs once at construction and again on every
 * call to setCheckAgreementResponseData, so the text follows the latest data.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.privetec.inner.mtop.pojo.CheckAgreementResponseData;
import com.alibaba.icbu.privetec.inner.utils.ClickTextUtil;
import com.alibaba.openatm.util.ImUtils;

import java.util.LinkedList;
import java.util.List;

public class LegalConfirmView extends LinearLayout {

    /**
     * Stays null until setCheckAgreementResponseData is called. While it is null, the buyer text
     * is shown even in the seller app.
     */
    private CheckAgreementResponseData mCheckAgreementResponseData;

    private static final String OLD_AGREEMENT_NAME = "audio_agreement";

    private static final String MULTI_MEETING_AGREEMENT_NAME = "multi_meeting_agreement";

    private static final String NEW_AGREEMENT_NAME = "new_agreement";

    /**
     * Each URL is added to linkUrls at the same index as its label in linkTexts, so the order of
     * the add calls pairs each label with its page.
     */
    private static final String RTC_SERVICE_URL = "https://terms.alicdn.com/legal-agreement/terms/product/20221026152011776/20221026152011776.html";
    private static final String INFO_TERMS_URL = "https://rulechannel.alibaba.com/icbu?type=detail&ruleId=11002681&cId=1276#/rule/detail?ruleId=11002681&cId=1276";

    private static final String BUYER_SERVICE_URL = "https://rulechannel.alibaba.com/icbu?type=detail&ruleId=11002682&cId=1296#/rule/detail?ruleId=11002682&cId=1296";

    private static final String BUYER_TERMS_URL = "https://video.aliyuncs.com/mapp/apsara-media-box/imp-privacy-policy/en.html";


    private static final String ALIYUN_INFO_TERMS_URL = "https://rulechannel.alibaba.com/icbu?type=detail&ruleId=11002681&cId=1276#/rule/detail?ruleId=11002681&cId=1276&activekey=%E4%B8%80%C2%A0%E6%A6%82%E8%BF%B0-1";
    private static final String ALIYUN_AGREEMENT_NAME = "aliyun_tos_agreement";
    private static final String ALIYUN_RTC_SERVICE_URL = "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud202112151438_20307.html";


    public LegalConfirmView(Context context) {
        super(context);
        // Inflated into this view before init, because init looks up the button and text view by
        // id.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_legal_confirm, this);
        init();
    }

    /**
     * Rebuilt on every call from fresh lists, so repeated init calls do not pile up links.
     */
    private CharSequence getLegalText() {
        boolean isBuyerApp = ImUtils.buyerApp();
        List<String> linkTexts = new LinkedList<>();
        List<String> linkUrls = new LinkedList<>();
        final String protocolText;
        // 无协议数据时展示买家协议
        if (mCheckAgreementResponseData == null) {
            protocolText = getResources().getString(R.string.acs_meeting_legal_buyer_protocol_new);
            linkTexts.add(getResources().getString(R.string.acs_meeting_legal_buyer_terms_new));
            linkTexts.add(getResources().getString(R.string.acs_meeting_legal_buyer_rules_new));

            linkUrls.add(BUYER_TERMS_URL);
            linkUrls.add(BUYER_SERVICE_URL);
            return ClickTextUtil.createClickableText(protocolText, linkTexts, linkUrls, getContext());
        }
        // In the buyer app, the buyer text is used whatever accessName holds.
        if (isBuyerApp) {
            protocolText = getResources().getString(R.string.acs_meeting_legal_buyer_protocol_new);
            linkTexts.add(getResources().getString(R.string.acs_meeting_legal_buyer_terms_new));
            linkTexts.add(getResources().getString(R.string.acs_meeting_legal_buyer_rules_new));
            linkUrls.add(BUYER_TERMS_URL);
            linkUrls.add(BUYER_SERVICE_URL);

        } else if (OLD_AGREEMENT_NAME.equals(mCheckAgreementResponseData.accessName)) {
            protocolText = getResources().getString(R.string.acs_meeting_legal_seller_protocol);
            linkTexts.add(getResources().getString(R.string.acs_meeting_legal_seller_dedicated_line_service));
            linkTexts.add(getResources().getString((R.string.acs_meeting_legal_seller_trial_terms)));

            // These URLs come from string resources, unlike the constants used by the other
            // variants.
            linkUrls.add(getResources().getString(R.string.acs_meeting_legal_seller_dedicated_line_service_url));
            linkUrls.add(getResources().getString(R.string.acs_meeting_legal_seller_trial_terms_url));
        } else if (ALIYUN_AGREEMENT_NAME.equals(mCheckAgreementResponseData.accessName)) {
            protocolText = getResources().getString(R.string.acs_meeting_legal_buyer_protocol_new);
            linkTexts.add(getResources().getString(R.string.acs_meeting_legal_buyer_terms_new));
            linkTexts.add(getResources().getString(R.string.acs_meeting_legal_seller_rtc_service_new));

            linkUrls.add(ALIYUN_INFO_TERMS_URL);
            linkUrls.add(ALIYUN_RTC_SERVICE_URL);
        } else {
            protocolText = getResources().getString(R.string.acs_meeting_legal_seller_protocol_2);
            linkTexts.add(getResources().getString(R.string.acs_meeting_legal_seller_rtc_service));
            linkTexts.add(getResources().getString(R.string.acs_meeting_legal_seller_info_terms));

            linkUrls.add(RTC_SERVICE_URL);
            linkUrls.add(INFO_TERMS_URL);
        }
        return ClickTextUtil.createClickableText(protocolText, linkTexts, linkUrls, getContext());
    }

    /**
     * May run more than once. Each run looks the views up again and replaces the button colour and
     * the text.
     */
    private void init() {
        Button btnAgree = this.findViewById(R.id.btn_legal_confirm_agree);
        boolean isBuyerApp = ImUtils.buyerApp();
        btnAgree.setTextColor(getResources().getColor(isBuyerApp ? R.color.color_privetec_legal_buyer_agree : R.color.color_privetec_legal_seller_agree));
        TextView tvLegalConfirmText = this.findViewById(R.id.tv_legal_confirm_text);
        tvLegalConfirmText.setMovementMethod(LinkMovementMethod.getInstance());    // 链接可点击需要设置
        tvLegalConfirmText.setText(getLegalText());
    }

    /**
     * Applies the data at once by re-running init. Passing null switches back to the buyer text.
     */
    public void setCheckAgreementResponseData(CheckAgreementResponseData checkAgreementResponseData) {
        this.mCheckAgreementResponseData = checkAgreementResponseData;
        init();
    }

}
