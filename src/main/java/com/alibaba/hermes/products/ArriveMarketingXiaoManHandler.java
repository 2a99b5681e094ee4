/*
 * Supplies the guide-bubble data from a marketing-material service, using a fixed bucket and a
 * scene derived from the source page. requestMarketMaterial fetches and stores the material and
 * may swap its speech text for a local string resource. On success it looks up the receptionist's
 * avatar and builds a greeting for the current account. The shown and sent texts are both the
 * greeting followed by the speech text; the server's fatigue flag decides suppression, and closes
 * are reported to the server.
 */
package com.alibaba.hermes.products;

import android.alibaba.hermesbase.pojo.ArriveMarketingGuideParams;
import android.alibaba.member.base.MemberInterface;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.annotation.VisibleForTesting;

import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.products.pojo.ArriveMarketingContent;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import android.alibaba.openatm.model.ImUser;

import java.util.Map;

public class ArriveMarketingXiaoManHandler implements ArriveMarketingItemHandler {
    /**
     * Fixed bucket sent with every material request.
     */
    private String mBucket = "marketing_group_3";
    private ArriveMarketingContent mArriveMarketingContent;
    private int mBizType;
    private String mSellerId;
    private String mBizId;
    private String mFromPage;
    /**
     * Server value meaning the buyer is fatigued; also the close count at or above which
     * requestMarketCloseFatigue returns true.
     */
    private static final int FATIGUE_NUM = 1;
    /**
     * Built by setReceptionist once material is accepted; null until then, and read as plain text
     * by getShowReceptionContent.
     */
    private SpannableStringBuilder greetingWordsSSB;

    public ArriveMarketingXiaoManHandler(ArriveMarketingGuideParams params) {
        this.mSellerId = params.getSellerId();
        mFromPage = params.getFromPage();
        // No default branch: other pages leave bizType 0 and bizId null, and getScene then returns
        // the page name itself.
        switch (mFromPage) {
            case "product_detail":
                mBizType = 1;
                mBizId = params.getProductId();
                break;
            case "store":
                mBizType = 2;
                mBizId = params.getCompanyId();
                break;
        }
    }

    @Override
    public boolean requestMarketMaterial(Context context) throws Exception {
        BizMtopMsgApi msgApi = new BizMtopMsgApi();
        // mSellerId must be numeric; otherwise Long.parseLong throws and the exception passes to
        // the caller.
        MtopResponseWrapper response = msgApi.getMarketMaterial(getScene(), Long.parseLong(mSellerId), mBucket, mBizType, mBizId);
        if (null != response && response.isApiSuccess()) {
            // On a failed or null response the field keeps any content from an earlier call.
            mArriveMarketingContent = response.parseResponseFromDataKeyAsObject("data", ArriveMarketingContent.class);
        }
        if (null != mArriveMarketingContent && mArriveMarketingContent.isHit == 1) {
            if (null != mArriveMarketingContent.marketMaterial) {
                if (!TextUtils.isEmpty(mArriveMarketingContent.marketMaterial.medusaKey)) {
                    if ("1".equals(mArriveMarketingContent.marketMaterial.systemFlag)) {
                        // 服务端下发medusa Key，替换成本地话术
                        String medusaKey = mArriveMarketingContent.marketMaterial.medusaKey.replace(".", "_");
                        int viewId = context.getResources().getIdentifier(medusaKey,
                                "string", context.getPackageName());
                        if (viewId != 0) {
                            mArriveMarketingContent.marketMaterial.speechcraft = context.getString(viewId);
                        }
                    }
                }

                // Material counts as usable only with non-empty speech text and a receptionist
                // aliId.
                if (TextUtils.isEmpty(mArriveMarketingContent.marketMaterial.speechcraft)) {
                    return false;
                }
                if (TextUtils.isEmpty(mArriveMarketingContent.receptAliId)) {
                    return false;
                }
                setReceptionist(context, mArriveMarketingContent);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canShowGuideView() {
        if (null == mArriveMarketingContent) {
            return false;
        }
        // Shown unless the server marks the buyer as fatigued with the value 1.
        return mArriveMarketingContent.isBuyerFatigued != FATIGUE_NUM;
    }

    @Override
    public boolean requestMarketCloseFatigue() throws Exception {
        BizMtopMsgApi msgApi = new BizMtopMsgApi();
        // The server returns the close count; reaching 1 reports fatigue to the caller.
        int closeTimes = msgApi.setArriveMarketingFatigue();
        return closeTimes >= FATIGUE_NUM;
    }

    @Override
    public String requestReceptionContent(Context context) throws Exception {
        return getShowReceptionContent();
    }

    @Override
    public String getAvatar() {
        if (mArriveMarketingContent == null) return "";
        return mArriveMarketingContent.avatar;
    }

    @Override
    public String getReceiptAliId() {
        if (mArriveMarketingContent == null) return "";
        return mArriveMarketingContent.receptAliId;
    }

    @Override
    public String getSecReceiptAliId() {
        if (mArriveMarketingContent == null) return "";
        return mArriveMarketingContent.secReceptAliId;
    }

    @Override
    public String getSendMsgScene() {
        return getScene();
    }

    @Override
    public String getSendReceptionContent() {
        return getShowReceptionContent();
    }

    @Override
    public String getShowReceptionContent() {
        if (mArriveMarketingContent == null) return "";
        String greetingWords = greetingWordsSSB == null ? "" : greetingWordsSSB.toString();
        String superToolContent = "";
        if (mArriveMarketingContent != null
                && mArriveMarketingContent.marketMaterial != null
                && mArriveMarketingContent.marketMaterial.speechcraft != null) {
            superToolContent = mArriveMarketingContent.marketMaterial.speechcraft;
        }
        // Joined with no separator, so any spacing must come from the resources; with no greeting,
        // only the speech text is returned.
        String content = greetingWords + superToolContent;
        return content;
    }

    @Override
    public Map getTrackInfo() {
        return ArriveMarketingUtils2.buildMarketingMap(this);
    }

    @Override
    public boolean isSatisfyBuyerTired() {
        return false;
    }

    @Override
    public int getDisplayGuideWindowWaitTime() {
        return 10000;
    }

    /**
     * Maps the two known pages to scene names used both for the material request and as the
     * send-message scene; any other page name passes through unchanged.
     */
    public String getScene() {
        switch (mFromPage) {
            case "product_detail":
                return "visiter_markting_productDetail";
            case "store":
                return "visiter_markting_shopDetail";
        }
        return mFromPage;
    }

    /**
     * 打招呼模板
     * <p>
     * 当前账号的originName与aliId相同时使用不带名字的模板，
     * 否则将originName替换到模板的{name}变量中。
     */
    @VisibleForTesting
    public static SpannableStringBuilder getReceptionContent(Context context, String aliId) {
        SpannableStringBuilder ssb = null;
        ImUser selfUser = ImEngine.withAliId(aliId).getImContactService().getSelfUser();
        String name = selfUser.getOriginName();
        if (TextUtils.equals(name, aliId)) {
            String placeOnlyName = context.getString(R.string.im_chat_arrive_marketing_hi_only_name);
            ssb = new SpannableStringBuilder(placeOnlyName);
        } else {
            String placeName = context.getString(R.string.im_chat_arrive_marketing_hi_name);
            ssb = new SpannableStringBuilder(placeName);
            SpannableString spannableString = new SpannableString(name);
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only the first {name} is replaced; a template without it is returned as it is.
            int start = placeName.indexOf("{name}");
            if (start >= 0) {
                ssb.replace(start, start + "{name}".length(), spannableString);
            }
        }
        return ssb;
    }

    /**
     * 设置接待人信息并获取问候语
     */
    private void setReceptionist(Context context, ArriveMarketingContent arriveMarketingContent) {
        String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        // Avatar and display name overwrite the server values only when non-empty; the greeting is
        // still built for the current account if the receptionist lookup returns null.
        ImUser requestUser = ImEngine.withAliId(selfAliId).getImContactService().getUser(arriveMarketingContent.receptAliId);
        if (requestUser != null) {
            if (!TextUtils.isEmpty(requestUser.getUserProfile().getAvatar())) {
                arriveMarketingContent.avatar = requestUser.getUserProfile().getAvatar();
            }

            if (!TextUtils.isEmpty(requestUser.getDisplayName())) {
                arriveMarketingContent.receptName = requestUser.getDisplayName();
            }
        }
        greetingWordsSSB = getReceptionContent(context, selfAliId);
    }
}
