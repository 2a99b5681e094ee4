/*
 * Supplies the guide-bubble data for product detail and store pages from a visitor-reception
 * service, with an A/B bucket deciding whether reception text is fetched separately and how long
 * the bubble stays. requestMarketMaterial must run first: it caches the bucket, computes the
 * close-fatigue flag from per-account shared preferences, and stores the service reply read by
 * canShowGuideView and the getters. requestMarketCloseFatigue records each close's time and count
 * in the same preferences, and the next check hides the bubble for 7 days, or 30 after more than
 * one close.
 */
package com.alibaba.hermes.products;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.hermesbase.pojo.ArriveMarketingGuideParams;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.products.pojo.VisitorReceptionContent;
import com.alibaba.openatm.util.ImLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class ArriveMarketingICBUHandler implements ArriveMarketingItemHandler {
    /**
     * Both preference keys get the current account's aliId appended, so close time and count are
     * tracked per account.
     */
    private static final String _SP_ARRIVE_ICBU_LAST_CLOSE_TIME = "_SP_ARRIVE_ICBU_LAST_CLOSE_TIME_";
    private static final String _SP_ARRIVE_ICBU_LAST_CLOSE_COUNT = "_SP_ARRIVE_ICBU_LAST_CLOSE_COUNT";
    private String mBizId;
    private int mBizType;
    /**
     * Fetched once and cached; an empty string means no bucket came back and is treated as the
     * control group.
     */
    private String mContentTriggerBucket;
    /**
     * True while inside the close-fatigue period; it blocks the bubble and empties the send
     * content.
     */
    private boolean mIsSatisfyCloseFatigue;
    private final String mSelfAliId;
    private final String mSellerId;
    private final String mChatToken;
    private VisitorReceptionContent mVisitorReceptionContent;

    private static final String TAG = "ArriveMarketing";

    public ArriveMarketingICBUHandler(ArriveMarketingGuideParams params) {
        this.mSellerId = params.getSellerId();
        this.mChatToken = params.getChatToken();
        mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        // No default branch: any other page leaves bizType 0 and bizId null.
        switch (params.getFromPage()) {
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
    @WorkerThread
    public boolean requestMarketMaterial(Context context) throws Exception {
        // A/B测试分组
        if (mContentTriggerBucket == null) {
            mContentTriggerBucket = ABTestInterface.getDp().getBucket("arrive_market_content_trigger_1");
            if (mContentTriggerBucket == null) {
                mContentTriggerBucket = "";
            }
        }
        if (ImLog.debug()) {
            ImLog.d(TAG, "requestMarketMaterial: mContentTriggerBucket=" + mContentTriggerBucket);
        }
        // Computed before the network call so canShowGuideView and getSendReceptionContent see the
        // flag for this request.
        mIsSatisfyCloseFatigue = checkIsSatisfyCloseFatigue();
        BizMtopMsgApi msgApi = new BizMtopMsgApi();
        // The last flag is true only outside the test buckets, the mirror of
        // requestReceptionContent, which fetches content itself only inside them.
        mVisitorReceptionContent = msgApi.getVisitorReceptionContent(
            mSellerId, mBizType, mBizId, mChatToken,
            !isInContentTriggerTestBucket(mContentTriggerBucket)
        );
        // Succeeds only when a reply exists, the service marks reception as satisfied and a
        // receptionist aliId is present.
        return mVisitorReceptionContent != null && mVisitorReceptionContent.satisfyReception && !TextUtils.isEmpty(mVisitorReceptionContent.receptionAliId);
    }

    @Override
    public boolean canShowGuideView() {
        // Expects requestMarketMaterial to have returned true first; the bubble is shown only when
        // the service does not mark the buyer as tired and no local fatigue period is active.
        return !mVisitorReceptionContent.buyerTired && !mIsSatisfyCloseFatigue;
    }

    @WorkerThread
    @Override
    public boolean requestMarketCloseFatigue() throws Exception {
        long cacheTime = 0;
        // Records the close time, then raises the stored count by one; e.g. a count of 1 becomes
        // 2, which moves the next check to the 30-day period.
        AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(), _SP_ARRIVE_ICBU_LAST_CLOSE_TIME + mSelfAliId, System.currentTimeMillis());
        long lastCount = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance().getApplicationContext(), _SP_ARRIVE_ICBU_LAST_CLOSE_COUNT + mSelfAliId, 0);
        cacheTime = lastCount;
        AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(), _SP_ARRIVE_ICBU_LAST_CLOSE_COUNT + mSelfAliId, cacheTime + 1);
        return false;
    }

    @WorkerThread
    @Override
    public String requestReceptionContent(Context context) throws Exception {
        // 没有进组 直接返回空
        if (!isInContentTriggerTestBucket(mContentTriggerBucket)) {
            return "";
        }
        String showReceptionContent = "";
        BizMtopMsgApi msgApi = new BizMtopMsgApi();
        // Asks for content for the receptionist from the earlier reply; only the show and send
        // texts are copied into the stored reply, and a null result keeps the earlier values.
        VisitorReceptionContent content = msgApi.fetchReceptionContentOnly(getReceiptAliId(), mBizType, mBizId, mChatToken);
        if (content != null) {
            mVisitorReceptionContent.receptionShowContent = content.receptionShowContent;
            mVisitorReceptionContent.receptionSendContent = content.receptionSendContent;
        }
        showReceptionContent = getShowReceptionContent();
        return showReceptionContent;
    }

    @Override
    public String getAvatar() {
        if (mVisitorReceptionContent == null) {
            return "";
        }
        return mVisitorReceptionContent.avatar;
    }

    @Override
    public String getReceiptAliId() {
        if (mVisitorReceptionContent == null) {
            return "";
        }
        return mVisitorReceptionContent.receptionAliId;
    }

    @Override
    public String getSecReceiptAliId() {
        if (mVisitorReceptionContent == null) {
            return "";
        }
        return mVisitorReceptionContent.secReceptionAliId;
    }

    @Override
    public String getSendMsgScene() {
        return "AIVisitorReception";
    }

    @Override
    public String getSendReceptionContent() {
        // While the close fatigue is active, no message text is sent.
        if (mIsSatisfyCloseFatigue) {
            return "";
        }
        if (mVisitorReceptionContent == null) {
            return "";
        }
        return mVisitorReceptionContent.receptionSendContent;
    }

    @Override
    public String getShowReceptionContent() {
        if (mVisitorReceptionContent == null) {
            return "";
        }
        return mVisitorReceptionContent.receptionShowContent;
    }

    @Override
    public Map<String, String> getTrackInfo() {
        Map<String, String> map = new HashMap<>();
        // The value is null if requestMarketMaterial has not run yet.
        map.put("contentTriggerBucket", mContentTriggerBucket);
        return map;
    }

    @Override
    public boolean isSatisfyBuyerTired() {
        return mVisitorReceptionContent != null && mVisitorReceptionContent.buyerTired;
    }

    @Override
    public int getDisplayGuideWindowWaitTime() {
        // Control and any unknown bucket fall back to 5000 ms, the same wait as test2.
        if (isInContentTriggerTestBucket(mContentTriggerBucket)) {
            if ("test1".equals(mContentTriggerBucket)) {
                return 3000;
            } else if ("test2".equals(mContentTriggerBucket)) {
                return 5000;
            } else if ("test3".equals(mContentTriggerBucket)) {
                return 7000;
            } else if ("test4".equals(mContentTriggerBucket)) {
                return 10000;
            }
        }
        return 5000;
    }

    /**
     * 对照组：未命中触达策略
     * 实验组1：命中触达策略，且显示时长3秒
     * 实验组2：命中触达策略，且显示时长5秒
     * 实验组3：命中触达策略，且显示时长7秒
     * 实验组4：命中触达策略，且显示时长10秒
     */
    private boolean isInContentTriggerTestBucket(String bucket) {
        // Null or empty means no bucket, so the control group.
        if (TextUtils.isEmpty(bucket)) {
            return false;
        }
        List<String> buckets = Arrays.asList("test1", "test2", "test3", "test4");
        return buckets.contains(mContentTriggerBucket);
    }

    @WorkerThread
    private boolean checkIsSatisfyCloseFatigue() {
        // A stored time of 0 means no close was recorded or the counters were reset, so no fatigue
        // applies.
        long cacheTime = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance().getApplicationContext(), _SP_ARRIVE_ICBU_LAST_CLOSE_TIME + mSelfAliId, 0);
        if (cacheTime == 0L) {
            return false;
        }
        long closeCount = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance().getApplicationContext(), _SP_ARRIVE_ICBU_LAST_CLOSE_COUNT + mSelfAliId, 0);
        if (ImLog.debug()) {
            ImLog.d(TAG, "checkIsSatisfyCloseFatigue: lastCloseTime=" + cacheTime + ",closeCount=" + closeCount);
        }
        long now = System.currentTimeMillis();
        // One close gives 7 days, two or more give 30; e.g. a count of 2 with the last close 10
        // days ago is still fatigued.
        long fatigueDuring = TimeUnit.DAYS.toMillis(closeCount > 1 ? 30 : 7);// 关闭两次后 30天内不再出现气泡
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {//debug环境缩短疲劳期
            fatigueDuring = closeCount > 1 ? TimeUnit.MINUTES.toMillis(7) : TimeUnit.MINUTES.toMillis(1);
        }
        // The now > cacheTime guard treats a stored time in the future, such as after a clock
        // change, as outside the period.
        if (now > cacheTime && (now - cacheTime) < fatigueDuring) {
            if (ImLog.debug()) {
                ImLog.d(TAG, "satisfyCloseFatigue: fatigueDuring=" + fatigueDuring);
            }
            return true;
        } else if (closeCount > 1) {//若已过疲劳期（如30天） 从头开始
            if (ImLog.debug()) {
                ImLog.d(TAG, "resetCloseFatigue");
            }
            AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(), _SP_ARRIVE_ICBU_LAST_CLOSE_TIME + mSelfAliId, 0);
            AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(), _SP_ARRIVE_ICBU_LAST_CLOSE_COUNT + mSelfAliId, 0);
        }
        return false;
    }

}
