/*
 * Holds the colors and drawables that chat bubbles use and picks the grey-card style when the
 * bucket is "grey_card_new", else the older style. The constructor fills the old-style values, so
 * getters already return usable values before initColorConfig(context) replaces them. In debug
 * builds a getter throws if its value still holds the invalid marker. When an A/B bucket is
 * requested, initColorConfig also starts background jobs. One counts daily shows for a survey, and
 * the other clears cached business cards when the bucket changes.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Color;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class LocalizationStyleManager {

    private static final String LOCALIZATION_STYLE_EXPERIMENT_KEY = "im_chat_ui";
    private static final String FLUTTER_SP_CACHE_NAME = "AscFlutterSharedPreferences";
    private static final String FLUTTER_SP_CNT_CACHE_KEY = "flutter.new_ui_cnt";

    public static final int INVALID_RES = -1;
    /**
     * Zero equals a fully transparent color, so a real transparent value would also trip
     * checkColorValid.
     */
    public static final int INVALID_COLOR = 0;

    /**
     * Opaque dark grey, 0xFF333333.
     */
    protected static final int COLOR_GREY = Color.rgb(51, 51, 51);

    /**
     * Null or empty means no bucket: isNewStyle is then false and both background jobs return
     * early.
     */
    private String mBucket = null;

    /**
     * Set only on the new-style path; otherwise getChatBgColor returns 0.
     */
    private int mChatBgColor = INVALID_COLOR;

    private int mDefaultRecTextColor = INVALID_COLOR;
    private int mDefaultSendTextColor = INVALID_COLOR;
    private int mDefaultRecBgRes = INVALID_RES;
    private int mDefaultSendBgRes = INVALID_RES;

    private int mDefaultSystemActionColor = INVALID_COLOR;

    private int mDefaultUnreadColor = INVALID_COLOR;

    @Deprecated
    private boolean getAbBucketIfNeed() {
        return false;
    }

    /**
     * Throws only in debug builds; release callers get -1 back.
     */
    private void checkResValid(int res) {
        if(isDebug() && res == INVALID_RES) {
            throw new RuntimeException("Color config not init. You should call method initColorConfig() first");
        }
    }

    private void checkColorValid(int color) {
        if(isDebug() && color == INVALID_COLOR) {
            throw new RuntimeException("Color config not init. You should call method initColorConfig() first");
        }
    }

    /**
     * An empty stored bucket counts as "control". With nothing stored, bucket "grey_card_new"
     * differs and clears the cards, while bucket "control" does not. The new bucket is saved after
     * the clear, so each change clears once.
     */
    private void clearCardCacheIfNeeded(final Context context) {
        if(!TextUtils.isEmpty(mBucket)) {
            // The queued job keeps the application context, not the passed one.
            final Context applicationContext = context.getApplicationContext();
            Job<Object> job = new Job<Object>() {
                @Override
                public Object doJob() {
                    // Checked again because the job runs later than the outer check.
                    if(TextUtils.isEmpty(mBucket)) {
                        return null;
                    }
                    String previousBucket = AppCacheSharedPreferences.getCacheString(
                            applicationContext, "imAb", "last_ui_bucket");

                    if(TextUtils.isEmpty(previousBucket)) {
                        previousBucket = "control";
                    }

                    boolean needClear = !mBucket.equals(previousBucket);

                    if(needClear) {
                        PresenterBusinessCard.getInstance().clearAllFbBizCardCache();
                        // Written only after the clear returns; if the clear throws, the old
                        // bucket stays stored and the error handler records a monitoring event.
                        AppCacheSharedPreferences.putCacheString(applicationContext, "imAb", "last_ui_bucket", mBucket);
                        if(ImLog.debug()) {
                            ImLog.dMsg("LocalizationStyleManager", "clearAllFbBizCardCache");
                        }
                    }

                    return null;
                }
            };

            Async.on(job).error(e -> {
                ImUtils.monitorUT("LocalizationStyleManagerError", new TrackMap("error", "clearAllFbBizCardCacheFail"));
                if(ImLog.debug()) {
                    ImLog.eMsg("LocalizationStyleManager", "clearAllFbBizCardCache Fail");
                }
            }).fireAsync();
        }
    }

    /**
     * Called from the constructor so every getter has a value before initColorConfig; the send
     * bubble is yellow for the buyer app, blue otherwise.
     */
    private void initOldStyleRes(Context context) {
        mDefaultRecTextColor = mDefaultSendTextColor = COLOR_GREY;
        mDefaultRecBgRes = R.drawable.shape_chatting_item_bg_white;
        mDefaultSendBgRes = isBuyerApp() ? R.drawable.shape_chatting_item_bg_yellow : R.drawable.shape_chatting_item_bg_blue;
        mDefaultSystemActionColor = Color.parseColor("#007FFC");
        mDefaultUnreadColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /**
     * Runs only when the Orange config has "survey_on" equal to "1". The stored value is
     * "yyyyMMdd-count": the first show writes today plus "-1", and later shows may bump the count.
     * With survey_days 5, a stored count of 14 can become 15, but at 15 (5 + 10) counting stops.
     */
    private void markShowCountSp() {
        if(!TextUtils.isEmpty(mBucket)) {
            Async.on(() -> {
                Map<String, String> orangeConfig =  OrangeConfig.getInstance().getConfigs(LOCALIZATION_STYLE_EXPERIMENT_KEY);
                if(orangeConfig == null || !orangeConfig.containsKey("survey_on")
                        || !"1".equals(orangeConfig.get("survey_on"))) {

                    return null;
                }

                // Formatting today and then parsing it back drops the time of day, so both dates
                // compared below fall at the start of a day.
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
                simpleDateFormat.applyPattern("yyyyMMdd");
                String todayStr = simpleDateFormat.format(new Date());
                // Cached as "<yyyyMMdd of last count>-<show count>"
                String cacheContent = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance()
                        .getApplicationContext(), FLUTTER_SP_CACHE_NAME, FLUTTER_SP_CNT_CACHE_KEY);

                if(TextUtils.isEmpty(cacheContent)) {
                    AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance()
                            .getApplicationContext(), FLUTTER_SP_CACHE_NAME, FLUTTER_SP_CNT_CACHE_KEY, todayStr + "-1");
                } else {
                    // Only a value with exactly two parts is updated; any other value is left as
                    // it is.
                    String[] strings = cacheContent.split("-");

                    if(strings.length == 2) {
                        String surveyDaysStr = orangeConfig.get("survey_days");

                        // Without "survey_days" the count is not advanced.
                        if(TextUtils.isEmpty(surveyDaysStr)) {
                            return null;
                        }

                        try {
                            int surveyDays = Integer.parseInt(surveyDaysStr);
                            int showCount = Integer.parseInt(strings[1]);

                            if(showCount >= surveyDays + 10) {
                                return null;
                            }

                            Date today = simpleDateFormat.parse(todayStr);
                            Date latest = simpleDateFormat.parse(strings[0]);

                            if(today != null && latest != null) {
                                // Only a positive offset from TimeUtil.getDateOffset writes the
                                // incremented count with today's date; otherwise the stored value
                                // stays unchanged.
                                int offset = TimeUtil.getDateOffset(today.getTime(), latest.getTime());
                                if(offset > 0) {
                                    AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance()
                                            .getApplicationContext(), FLUTTER_SP_CACHE_NAME, FLUTTER_SP_CNT_CACHE_KEY, todayStr + "-" + (showCount + 1));
                                }
                            }
                        } catch (ParseException | NumberFormatException e) {
                            // A bad date or number is logged and the stored count is left
                            // unchanged.
                            e.printStackTrace();
                        }
                    }
                }

                return null;
            }).fireAsync();
        }
    }

    /**
     * Each getter checks its value against the invalid marker before returning it.
     */
    public int getDefaultRecBgRes() {
        checkResValid(mDefaultRecBgRes);
        return mDefaultRecBgRes;
    }

    public int getDefaultRecTextColor() {
        checkColorValid(mDefaultRecTextColor);
        return mDefaultRecTextColor;
    }

    public int getDefaultSendBgRes() {
        checkResValid(mDefaultSendBgRes);
        return mDefaultSendBgRes;
    }

    public int getDefaultSendTextColor() {
        checkColorValid(mDefaultSendTextColor);
        return mDefaultSendTextColor;
    }

    public int getDefaultSystemActionColor() {
        checkColorValid(mDefaultSystemActionColor);
        return mDefaultSystemActionColor;
    }

    public int getDefaultUnreadColor() {
        checkColorValid(mDefaultUnreadColor);
        return mDefaultUnreadColor;
    }

    /**
     * New style: the buyer app gets black send bubbles with white text and the chat_action_color
     * action color. Other apps get blue send bubbles with grey text and the primary text color for
     * actions. Old style reuses initOldStyleRes.
     */
    public void initColorConfig(Context context) {
        final boolean abRequested = getAbBucketIfNeed();

        if(isNewStyle()) {
            mChatBgColor = ContextCompat.getColor(context, R.color.bg_chat);
            mDefaultRecTextColor = ContextCompat.getColor(context, R.color.text_chat_item_primary);

            mDefaultSendTextColor = isBuyerApp()
                    ? ContextCompat.getColor(context, R.color.text_chat_item_white)
                    : COLOR_GREY;

            mDefaultRecBgRes = R.drawable.shape_chatting_item_bg_grey;

            mDefaultSendBgRes = isBuyerApp()
                    ? R.drawable.shape_chatting_item_bg_black
                    : R.drawable.shape_chatting_item_bg_blue;

            mDefaultSystemActionColor = isBuyerApp()
                    ? ContextCompat.getColor(context, R.color.chat_action_color)
                    : ContextCompat.getColor(context, R.color.text_chat_item_primary);

            mDefaultUnreadColor = ContextCompat.getColor(context, R.color.text_chat_item_primary);
        } else {
            initOldStyleRes(context);
        }

        // Only when a bucket was requested do the survey count and card-cache check run, both off
        // the calling thread.
        if(abRequested) {
            markShowCountSp();
            clearCardCacheIfNeeded(context);
        }
    }

    public boolean isNewStyle() {
        // Constant first, so a null bucket yields false.
        return "grey_card_new".equals(mBucket);
    }

    private LocalizationStyleManager() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        initOldStyleRes(context);
    }

    public static LocalizationStyleManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * The instance is built only when getInstance first loads this holder, and the constructor
     * reads the application context from SourcingBase.
     */
    public static class SingletonInstance {
        private static final LocalizationStyleManager INSTANCE = new LocalizationStyleManager();

        private SingletonInstance() {
        }
    }

    private boolean isBuyerApp() {
        return ImUtils.buyerApp();
    }

    private boolean isDebug() {
        return SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    public String getBucket() {
        return mBucket;
    }

    /**
     * Not checked against the invalid marker, unlike the other color getters.
     */
    public int getChatBgColor() {
        return mChatBgColor;
    }
}
