/*
 * Static helpers for the IM chat screens. They cover analytics events (Firebase, PPC, and business
 * exposure and click tracking), navigation to product selection, and the buyer-side store rating
 * dialog. They also set the trace colouring rate from remote config, post a Flutter
 * conversation-list refresh event and build a message scene from a launch URI. The class keeps no
 * state of its own: each method reads singletons such as MemberInterface, ImContextFactory and
 * RateHelper and writes to the matching tracking or routing interface. checkRateDialog alone does
 * work in a background job, checking persisted flags before it shows the dialog.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.ChattingActivityV2;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.util.RateDialog;
import android.alibaba.support.util.RateHelper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.GoogleFirebaseTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.intl.ppc.PPCInterface;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.taobao.taobao.message.monitor.color.TraceIdFullLinkColorStrategy;

import java.util.HashMap;
import java.util.Map;

public class HermesBizUtil {
    /**
     * Both Firebase helpers send the same map of item_id plus the current app language and differ
     * only in the event method: present-offer here, and onGfbAnalyticsAB in the next method.
     */
    public static void firebaseTrack(Context context, String idStr) {
        TrackMap trackMap = new TrackMap("item_id", idStr);
        trackMap.put("page_language", LanguageInterface.getInstance().getAppLanguageSettingKey());
        GoogleFirebaseTrackInterface.getInstance().onGfbAnalyticsPresentOffer(context, trackMap);
    }

    public static void trackGoogleFirebase(Context context, String idStr) {
        TrackMap trackMap = new TrackMap("item_id", idStr);
        trackMap.put("page_language", LanguageInterface.getInstance().getAppLanguageSettingKey());
        GoogleFirebaseTrackInterface.getInstance().onGfbAnalyticsAB(context, trackMap);
    }

    /**
     * 发送PPC 自定义事件
     *
     * @param productId 产品id，为空时不上报
     * @param pageform  页面来源，为空时使用 detail
     */
    public static void setPPCTrackEvent(Context context, String productId, String pageform) {
        // With an empty product id nothing is sent at all.
        if (!TextUtils.isEmpty(productId)) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("productType", "ATM");
            // detail is put first as the default and is overwritten only when a non-empty pageform
            // is given.
            paramsMap.put("pageform", "detail");
            paramsMap.put("productId", productId);
            if (!TextUtils.isEmpty(pageform)) {
                paramsMap.put("pageform", pageform);
            }
            MemberInterface memberInterface = MemberInterface.getInstance();
            // The access token is attached only for a logged-in account, so events from a
            // logged-out user carry no accessToken key.
            if (memberInterface.hasAccountLogin()) {
                paramsMap.put("accessToken", memberInterface.getCurrentAccountAccessToken());
            }
            PPCInterface ppcInterface = PPCInterface.getInstance();
            // When no PPC interface instance is available, the event is dropped.
            if (ppcInterface != null) {
                ppcInterface.trackEvent(context, "ATM", paramsMap, true);
            }
        }
    }

    /**
     * 上报聊天置顶卡片的曝光埋点
     */
    public static void trackFloatCardExposure(FbBizCard instance, TrackPageInfo info) {
        // The card data must hold actionEvent with a nested actionParams, and if either level is
        // missing no exposure is reported; the cast expects actionEvent to be a fastjson
        // JSONObject.
        JSONObject actionEvent = (JSONObject) instance.data.get("actionEvent");
        if (actionEvent == null) return;
        JSONObject actionParams = actionEvent.getJSONObject("actionParams");
        if (actionParams == null) return;

        String actionName = actionEvent.getString("actionName");

        String bizId = actionParams.getString("bizId");
        String cardType = actionParams.getString("cardType");

        TrackMap trackMap = new TrackMap("bizId", bizId);
        trackMap.addMap("cardType", cardType);
        trackMap.addMap("spm", "a271p.8146839.chat.stickDealCard");
        // hasAction is "1" when actionName is non-empty and "0" otherwise.
        boolean action = !TextUtils.isEmpty(actionName);
        trackMap.addMap("hasAction", action ? "1" : "0");

        BusinessTrackInterface.getInstance().onExposureCustomEvent(info, "2020MC_ChatStickDealCard_Show", "600", trackMap);

    }

    /**
     * 上报聊天置顶卡片的点击埋点
     * defaultClick 为 self 时是卡片本身的点击，否则是卡片上动作的点击
     */
    public static void trackFloatCardClick(JSONObject actionEvent, String defaultClick, TrackPageInfo info) {
        if (actionEvent == null) return;

        // Unlike the exposure event, bizId and cardType are read directly from actionEvent, not
        // from a nested actionParams.
        String bizId = actionEvent.getString("bizId");
        String cardType = actionEvent.getString("cardType");

        TrackMap trackMap = new TrackMap("bizId", bizId);
        trackMap.addMap("cardType", cardType);
        trackMap.addMap("spm", "a271p.8146839.chat.stickDealCard");
        // "self" marks a click on the card body and sends the Click event; any other value, null
        // included, is recorded as actionType on the ActionClick event.
        if ("self".equals(defaultClick)) {
            BusinessTrackInterface.getInstance().onClickEvent(info, "2020MC_ChatStickDealCard_Click", trackMap);
        } else {
            trackMap.addMap("actionType", defaultClick);
            BusinessTrackInterface.getInstance().onClickEvent(info, "2020MC_ChatStickDealCard_ActionClick", trackMap);
        }
    }

    /**
     * 跳转选品页面，获取最近交易的商品
     */
    public static void jumpToSelectProduct(Context context, String activityId, String memberId, String nickName) {
        Intent intent = new Intent();
        intent.putExtra("fromPage", 9923);
        intent.putExtra("_name_company_id_search_company_product", memberId);
        intent.putExtra("_from_page", "get_latest_price_from_chatting");
        intent.putExtra("_member_id", nickName);
        // activity_id is added only when non-empty, so the target sees no such extra rather than
        // an empty one; the other extras are always set.
        if (!TextUtils.isEmpty(activityId))
            intent.putExtra("activity_id", activityId);
        AliSourcingHermesRouteImpl.jumpToSelectProduct(context, intent);
    }

    //---------------------request storeRate start-----------------//

    /**
     * 买家端在聊天界面弹出店铺评分弹窗，已展示过或已聊天过则不再弹出
     */
    public static void checkRateDialog(final ChattingActivityV2 activity) {
        // 如果已经展示过或者已经聊天,则不做任何操作
        if (RateHelper.haveDisplayedCache() || RateHelper.haveChatCache()) {
            return;
        }

        // Only the buyer app shows the rating dialog.
        if (!ImContextFactory.buyerApp()) {
            return;
        }

        //后台检查是否需要弹出
        Async.on(activity, new Job<Boolean>() {
            @Override
            public Boolean doJob() {
                return !RateHelper.haveDisplayed(activity) && !RateHelper.haveChat(activity) && !RateHelper.isChineseRate();
            }
        }).success(result -> {
            if (result != null && result) {
                if (activity.isFinishing()) {
                    return; //** 如果Activity已经不存在，则直接返回 **
                }
                //弹出评分界面
                RateDialog rateDialog = new RateDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowAsk", true);
                bundle.putSerializable("pageInfo", activity.getPageInfo());
                rateDialog.setArguments(bundle);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(rateDialog, "RateDialogNew");
                // commitAllowingStateLoss lets the dialog be added even after the activity saved
                // its state, where a plain commit would throw.
                transaction.commitAllowingStateLoss();
                //记录已聊天和已展示
                RateHelper.saveHaveChat(activity, true);
                // With both flags stored, later calls can stop at the cache check at the top
                // instead of showing the dialog again.
                RateHelper.saveHaveDisplayed(activity, true);
            }
        }).fireDbAsync();
    }

    //---------------------request storeRate end-----------------//

    public static void setPaasTraceIdFullLinkColorRate() {
        // The method returns early on channel 0 or once a rate has been applied in this context,
        // so remote config is read only until one set succeeds.
        if (ImChannelHelper.getInstance().getChannel() == 0 || ImContextFactory.getInstance().hasSetColorRate()) {
            return;
        }
        Map<String, String> configs = OrangePlatform.getConfigs("mpm_data_switch");
        if (configs == null) return;
        String rate = configs.get("monitor_traceid_color_rate");
        // Only a non-empty all-digit string is parsed: "30" sets rate 30, while "-5" or "3.5" are
        // ignored. A digit string too large for int makes parseInt throw, which leaves the flag
        // false so a later call tries again.
        if (!TextUtils.isEmpty(rate) && TextUtils.isDigitsOnly(rate)) {
            try {
                int rateInt = Integer.parseInt(rate);
                TraceIdFullLinkColorStrategy.INSTANCE.setColorRate(rateInt);
                ImContextFactory.getInstance().setHasSetColorRate(true);
            } catch (Throwable throwable) {
                ImContextFactory.getInstance().setHasSetColorRate(false);
                if (ImLog.debug()) {
                    throwable.printStackTrace();
                }
            }

            // In debug builds the raw config value is logged whether or not it parsed.
            if (ImLog.debug()) {
                ImLog.e("TraceIdColor", "Orange rate=" + rate);
            }
        }
    }

    /**
     * 通知Flutter刷新会话列表
     */
    public static void postFlutterEventConversationListRefresh(String cId) {
        Map<String, Object> data = new HashMap<>();
        // The payload carries the fixed type "6" and the conversation id, which is passed as
        // given, null included.
        data.put("type", "6");
        data.put("cId", cId);
        FlutterInterface.getInstance().postFlutterEvent("ConversationListRefreshControlShouldRefresh", data);
    }

    /**
     * 根据scheme中的bizType、bizId、entrance构建消息扩展场景，没有bizType时返回null
     */
    public static String getMsgExtraSceneByScheme(Intent intent) {
        if (intent == null) return null;
        Uri uri = intent.getData();
        if (uri == null) return null;
        String bizType = uri.getQueryParameter("bizType");
        String msgScene = null;
        // entrance and bizId are read only when bizType is present, and either may be null when
        // passed to buildMsgExtScene.
        if (!TextUtils.isEmpty(bizType)) {
            String entrance = uri.getQueryParameter("entrance");
            String bizId = uri.getQueryParameter("bizId");
            msgScene = HermesAtmUtils.buildMsgExtScene(bizType, bizId, entrance);
        }
        return msgScene;
    }

    public static boolean isChatAssistant(String loginId){
        // Matches two fixed login ids by exact comparison; null returns false.
        return "us1534071751xgym".equals(loginId) || "enaliintus1534071751xgym".equals(loginId);
    }
}
