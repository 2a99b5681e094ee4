/*
 * Fetches the other party's member info for a call, parses it into a buyer or seller bean, stores
 * that bean on the presenter's shared meeting business info and renders it into a label banner.
 * tryShowLabelInfo is the entry point. In its query callback, sellerSide picks the parse path, and
 * that path builds a CustomerLabelInfo and hands it to showLabelInfo. showLabelInfo refreshes the
 * banner through the view's message queue. The buyer path also asks the hosting call screen to try
 * its source card. Request outcomes and call-time data go to TrackUtil, and each report is built
 * on a copy of the caller's trackMap.
 */
package com.alibaba.icbu.privetec.inner.utils;

import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelBannerView;
import com.alibaba.icbu.cloudmeeting.core.label.CustomerLabelInfo;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.PriveTecMtopManager;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.BuyerMemberInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.MeetingBizInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.SellerMemberInfo;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivity;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivityForAliRtc;
import com.alibaba.icbu.privetec.interfaces.IMtopBridgeResult;

import java.util.HashMap;

public class LabelUtil {

    /**
     * Maps the buyer bean's country, potential score, recent contact icon and level icon into a
     * label. getObject must return non-null, which tryShowLabelInfo checks before calling.
     */
    public static void showBuyerLabelInfo(BuyerMemberInfo buyerMemberInfo, CustomerLabelBannerView labelView) {
        BuyerMemberInfo.ObjectBean objectBean = buyerMemberInfo.getObject();
        CustomerLabelInfo.Builder builder = new CustomerLabelInfo.Builder(false);
        builder.setBuyerCountry(objectBean.getCountryCode(), objectBean.getCountryIcon())
                .setBuyerPotentialPoints(objectBean.getPotentialScore())
                .setContactIcon(objectBean.getRecentContactIcon())
                .setBuyerLevelIconUrl(objectBean.getBuyerLevelIcon());
        CustomerLabelInfo labelInfo = builder.build();
        showLabelInfo(labelInfo, labelView);
    }

    /**
     * Seller fields arrive as strings, and only the exact lowercase "true" counts as set, so
     * "True", "1" or null for verified or display-assurance all become false.
     */
    public static void showSellerLabelInfo(SellerMemberInfo sellerMemberInfo, CustomerLabelBannerView labelView) {
        SellerMemberInfo.ObjectBean objectBean = sellerMemberInfo.getObject();
        CustomerLabelInfo.Builder builder = new CustomerLabelInfo.Builder(false);
        builder.setSellerCountry(objectBean.getCountryCode(), objectBean.getCountryIcon())
                .setSellerYears(objectBean.getJoiningYears())
                .setSellerVerifiedInfo("true".equals(objectBean.getVerified()), objectBean.getVerifiedIcon())
                .setContactIcon(objectBean.getRecentContactIcon())
                .setSellerShowAssurance("true".equals(objectBean.getDisplayAssurance()));
        CustomerLabelInfo labelInfo = builder.build();
        showLabelInfo(labelInfo, labelView);
    }

    // 非灰度用户或缺少灰度信息时，显示sourcingCard
    private static void showSellerTipsView(BuyerMemberInfo buyerMemberInfo, FrameLayout sellerTipsView, Activity activity) {

        BuyerMemberInfo.ObjectBean objectBean = buyerMemberInfo.getObject();
        // The source card is requested when there is no tips view, no bean or no video setting
        // info, or when grayUser is exactly "false". A non-null videoSettingImInfo whose grayUser
        // is null or any other text skips it. Only the two call-waiting screen types can take the
        // request; a null or other activity is ignored.
        if (sellerTipsView == null || objectBean == null || objectBean.videoSettingImInfo == null || "false".equals(objectBean.videoSettingImInfo.grayUser)) {
            if (activity != null) {
                if (activity instanceof CallWaitingAnswerActivity) {
                    ((CallWaitingAnswerActivity) activity).tryShowSourceCard();
                } else if (activity instanceof CallWaitingAnswerActivityForAliRtc) {
                    ((CallWaitingAnswerActivityForAliRtc) activity).tryShowSourceCard();
                }
            }
        }
    }

    private static void showLabelInfo(final CustomerLabelInfo info, final CustomerLabelBannerView labelView) {
        // The refresh is queued on the view's UI thread whatever thread calls this. Visibility
        // follows refresh's boolean, so a false result hides the banner entirely (GONE) rather
        // than leaving an empty one.
        labelView.post(new Runnable() {
            @Override
            public void run() {
                boolean result = labelView.refresh(info);
                labelView.setVisibility(result ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * Without a banner view nothing is queried or tracked. sellerSide drives both the query and
     * the parse: true parses SellerMemberInfo, false parses BuyerMemberInfo. trackMap must be
     * non-null because both callbacks copy it.
     */
    public static void tryShowLabelInfo(String bizInfo,
                                        String requestInfo,
                                        boolean sellerSide, HashMap<String, String> trackMap, CustomerLabelBannerView labelBannerView, FrameLayout sourceTipsView, Activity activity) {
        if (labelBannerView == null) {
            return;
        }

        PriveTecMtopManager.queryMembersInfo(bizInfo, requestInfo, sellerSide, new IMtopBridgeResult() {
            @Override
            public void onFailed(String errMsg) {
                try {
                    // Tags for this result go into a copy, so the caller's map is left as it was.
                    // Any exception here is swallowed so reporting cannot break the callback.
                    HashMap<String, String> failMap = new HashMap<>(trackMap);
                    failMap.put("targetType", sellerSide ? "seller" : "buyer");
                    failMap.put("error", errMsg);
                    TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "queryMembersInfo", false, failMap);
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onSuccess(String data) {
                // A null or empty payload is routed through onFailed, so it is reported as a
                // failed request with error "data is null".
                if (TextUtils.isEmpty(data)) {
                    onFailed("data is null");
                    return;
                }

                // 上报埋点数据
                HashMap<String, String> trackMap1 = new HashMap<>(trackMap);
                trackMap1.put("terminalType", sellerSide ? "buyer_android" : "seller_android");
                trackMap1.put("selfLocalTimeLong", String.valueOf(System.currentTimeMillis()));

                // The presenter's business info is created only when absent, so the parsed bean
                // always has a holder; an existing instance is reused and only its seller or buyer
                // field is replaced.
                MeetingBizInfo bizInfo = MeetingPresenter.getInstance().getMeetingBizInfo();
                if (bizInfo == null) {
                    bizInfo = new MeetingBizInfo();
                    MeetingPresenter.getInstance().setMeetingBizInfo(bizInfo);
                }

                if (sellerSide) {
                    SellerMemberInfo sellerMemberInfo = JSON.parseObject(data, SellerMemberInfo.class);
                    // A response with no object counts as a failure: onFailed runs and the return
                    // skips the success report, so one response yields a failure report or a
                    // success report, never both.
                    if (sellerMemberInfo != null && sellerMemberInfo.getObject() != null) {
                        SellerMemberInfo.ObjectBean objectBean = sellerMemberInfo.getObject();
                        bizInfo.mSellerMemberInfo = sellerMemberInfo;
                        showSellerLabelInfo(sellerMemberInfo, labelBannerView);

                        trackMap1.put("otherCurrentTimeLong", objectBean.getCurrentTimeLong());
                        trackMap1.put("countryCode", objectBean.getCountryCode());
                        trackMap1.put("currentTimeZone", objectBean.getCurrentTimeZone());
                        trackMap1.put("selfLocalTimeLong", String.valueOf(System.currentTimeMillis()));
                        if (objectBean.getVideoSettingImInfo() != null) {
                            trackMap1.put("existTimeInner", String.valueOf(objectBean.videoSettingImInfo.existTimeInner));
                            trackMap1.put("open", String.valueOf(objectBean.videoSettingImInfo.open));
                            trackMap1.put("weekReceptionTimeRange", String.valueOf(objectBean.videoSettingImInfo.weekReceptionTimeRange));
                            trackMap1.put("localeTime", String.valueOf(objectBean.videoSettingImInfo.localeTime));
                        }
                        TrackUtil.track("2020MC_UserInfo_CallTime", trackMap1);
                    } else {
                        onFailed("parse seller info failed");
                        return;
                    }
                } else {
                    BuyerMemberInfo buyerMemberInfo = JSON.parseObject(data, BuyerMemberInfo.class);
                    if (buyerMemberInfo != null && buyerMemberInfo.getObject() != null) {
                        BuyerMemberInfo.ObjectBean objectBean = buyerMemberInfo.getObject();
                        bizInfo.mBuyerMemberInfo = buyerMemberInfo;
                        showBuyerLabelInfo(buyerMemberInfo, labelBannerView);
                        // Only the buyer path checks the source card, after the banner refresh has
                        // been queued.
                        showSellerTipsView(buyerMemberInfo, sourceTipsView, activity);

                        trackMap1.put("otherCurrentTimeLong", objectBean.getCurrentTimeLong());
                        trackMap1.put("currentTimeZone", objectBean.getCurrentTimeZone());
                        trackMap1.put("countryCode", objectBean.getCountryCode());
                        if (objectBean.videoSettingImInfo != null) {
                            trackMap1.put("existTimeInner", String.valueOf(objectBean.videoSettingImInfo.existTimeInner));
                            trackMap1.put("open", String.valueOf(objectBean.videoSettingImInfo.open));
                            trackMap1.put("weekReceptionTimeRange", String.valueOf(objectBean.videoSettingImInfo.weekReceptionTimeRange));
                            trackMap1.put("localeTime", String.valueOf(objectBean.videoSettingImInfo.localeTime));
                        }
                        TrackUtil.track("2020MC_UserInfo_CallTime", trackMap1);
                    } else {
                        onFailed("parse buyer info failed");
                        return;
                    }
                }

                // The success report copies the caller's original map, not trackMap1, so it
                // carries only targetType beyond the caller's own tags.
                try {
                    HashMap<String, String> successMap = new HashMap<>(trackMap);
                    successMap.put("targetType", sellerSide ? "seller" : "buyer");
                    TrackUtil.apiTrack("2020MC_Meeting_Request_Result", "queryMembersInfo", true, successMap);
                } catch (Exception ignore) {
                }
            }
        });


    }
}
