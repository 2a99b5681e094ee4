/*
 * Decides when to show a bottom "lead to chat" guide on a product detail screen, and builds that
 * guide. The guide's counters are kept in app cache preferences, so they persist across launches.
 * A single shared instance holds the browse count, the browse threshold, the show count and the
 * last show time. initDataAndCount must run first: it loads these values from preferences and
 * remote config, then counts the current call as one browse and saves it. checkShouldShowGuide
 * gates display on those fields. showBottomGuide picks a layout from an A/B group name, fills it
 * from BottomGuideParams, and on success records the show and resets the browse count.
 */
package com.alibaba.hermes.products;

import android.alibaba.hermesbase.callback.BottomGuideCloseCallback;
import android.alibaba.hermesbase.pojo.BottomGuideParams;
import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.intl.dp.DataPhant;
import com.alibaba.android.intl.dp.bean.Response;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.openatm.util.ImLog;
import com.taobao.orange.OrangeConfig;
import com.xujiaji.happybubble.BubbleLayout;
import com.xujiaji.happybubble.Util;

import java.util.Locale;
import java.util.Map;

public class GuideInDetailManager {
    private static final String TAG = "GuideInDetailManager";

    /**
     * Preference keys for the browse count, show count and last show time; initDataAndCount reads
     * them and showBottomGuide writes them.
     */
    public static final String GUIDE_PREF_KEY_BROWSE_COUNT = "not_log_browse_count";
    public static final String GUIDE_PREF_KEY_SHOW_COUNT = "not_log_show_count";
    public static final String GUIDE_PREF_KEY_PRE_TIME = "not_log_pre_time";

    /**
     * Layout variants chosen from the A/B group name in showBottomGuide; GUIDE_NONE means nothing
     * is shown and showBottomGuide returns false.
     */
    private static final int GUIDE_NONE = 0;
    private static final int GUIDE_BIG_NORMAL = 1;
    private static final int GUIDE_BIG_SMART = 2;
    private static final int GUIDE_SMALL_CONTENT_1 = 3;
    private static final int GUIDE_SMALL_CONTENT_2 = 4;

    /**
     * Application context used for preferences and string lookups, taken once when the single
     * instance is built.
     */
    private final Context mContext = SourcingBase.getInstance().getApplicationContext();

    private int mBrowseCount; // 最近浏览计数
    /**
     * Set to 7 in initDataAndCount, unless the remote "product_count" value overrides it.
     */
    private int mBrowseBorder; // 浏览阈值

    private int mShowCount; // 引导气泡展示计数
    /**
     * Read back only when a show has been recorded; at 0 the 24-hour test in checkShouldShowGuide
     * always passes.
     */
    private long mPreTime; // 上次气泡展示时间

    /**
     * Inflates view_bottom_guide_2 into a new BubbleLayout, which View.inflate returns as the
     * root, and styles its downward-pointing arrow.
     */
    private BubbleLayout getBubbleBottomGuide(Context context) {
        BubbleLayout mBubbleLayout = (BubbleLayout) View.inflate(context, R.layout.view_bottom_guide_2, new BubbleLayout(context));
        mBubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
        // Right-to-left locales place the arrow 230dp along the bubble instead of 24dp.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mBubbleLayout.setLookPosition(Util.dpToPx(context, 230));
        } else {
            mBubbleLayout.setLookPosition(Util.dpToPx(context, 24));
        }
        mBubbleLayout.setLookWidth(Util.dpToPx(context, 16));
        mBubbleLayout.setLookLength(Util.dpToPx(context, 8));
        mBubbleLayout.setBubbleRadius(Util.dpToPx(context, 8));
        mBubbleLayout.setShadowRadius(Util.dpToPx(context, 2));
        mBubbleLayout.setBubblePadding(0);
        mBubbleLayout.setArrowTopLeftRadius(0);
        mBubbleLayout.setArrowTopRightRadius(0);
        mBubbleLayout.setArrowDownLeftRadius(0);
        mBubbleLayout.setArrowDownRightRadius(0);

        return mBubbleLayout;
    }

    /**
     * Zeroes the browse count in memory and in preferences, so another mBrowseBorder browses are
     * needed before the guide is eligible again.
     */
    private void resetBrowseCount() {
        mBrowseCount = 0;
        AppCacheSharedPreferences.putCacheInteger(mContext, GUIDE_PREF_KEY_BROWSE_COUNT, mBrowseCount);
    }

    /**
     * Fills the localized template's {0} and {1} placeholders with param1 and param2, each in
     * bold. For example, "Ask {0} or {1}" with "Price" and "Sample" gives "Ask Price or Sample",
     * with bold spans at 4-9 and 13-19.
     */
    private void setTextGuideBody(TextView textView, String param1, String param2) {
        String text = mContext.getString(R.string.im_detail_lead_chat_content_2);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        int index = text.indexOf("{0}");
        // A null parameter or a missing placeholder leaves that placeholder text in place,
        // unbolded.
        if (index >= 0 && param1 != null) {
            int end = index + param1.length();
            spannableString.replace(index, index + 3, param1);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // {1} is searched for in the text after the first replacement, because a param1 longer or
        // shorter than three characters shifts every later offset.
        String value = String.valueOf(spannableString);
        index = value.indexOf("{1}");
        if (index >= 0 && param2 != null) {
            int end = index + param2.length();
            spannableString.replace(index, index + 3, param2);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
    }

    private GuideInDetailManager() {
        // Do nothing
    }

    /**
     * The holder class creates the instance on first access, relying on class initialization to
     * construct it only once.
     */
    public static GuideInDetailManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final GuideInDetailManager INSTANCE = new GuideInDetailManager();
        private SingletonHolder() {
            // Do nothing
        }
    }

    /**
     * Requires all three: fewer than 2 shows so far, more than 24h (86,400,000 ms of
     * wall-clock time) since the last show, and at least mBrowseBorder browses.
     */
    public boolean checkShouldShowGuide() {
        // A never-shown guide has mPreTime 0, so the elapsed time is the whole epoch time and only
        // the count and browse tests decide.
        boolean shouldShowGuide = mShowCount < 2 && System.currentTimeMillis() - mPreTime > 24 * 60 * 60 * 1000 && mBrowseCount >= mBrowseBorder;
        if (ImLog.debug() && !shouldShowGuide) {
            new StringBuilder()
                    .append("Won't show guide, browse count: ").append(mBrowseCount)
                    .append(", guide show count: ").append(mShowCount);
        }
        return shouldShowGuide;
    }

    /**
     * If this is never called, the threshold stays 0 and every field stays zero, so
     * checkShouldShowGuide would pass.
     */
    public void initDataAndCount() {
        mBrowseBorder = 7;
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs("product_detail_lead_chat");
        if (configs != null && !configs.isEmpty()) {
            String borderStr = configs.get("product_count");
            // Only a non-empty, all-digit string replaces the default: "10" gives a threshold of
            // 10, while "-3" or "ten" keeps 7.
            if (!TextUtils.isEmpty(borderStr) && TextUtils.isDigitsOnly(borderStr)) {
                mBrowseBorder = Integer.parseInt(borderStr);
            }
        }
        // The stored count is read here and then incremented and saved at the end, so a stored 6
        // becomes 7 on this call and meets the default threshold.
        mBrowseCount = AppCacheSharedPreferences.getCacheInteger(mContext, GUIDE_PREF_KEY_BROWSE_COUNT, 0);
        mShowCount = AppCacheSharedPreferences.getCacheInteger(mContext, GUIDE_PREF_KEY_SHOW_COUNT, 0);
        // When no show is stored, mPreTime keeps its in-memory value, which is 0 in a fresh
        // process.
        if (mShowCount > 0) {
            mPreTime = AppCacheSharedPreferences.getCacheLong(mContext, GUIDE_PREF_KEY_PRE_TIME);
        }

        // 更新浏览计数
        AppCacheSharedPreferences.putCacheInteger(mContext, GUIDE_PREF_KEY_BROWSE_COUNT, ++mBrowseCount);
    }

    /**
     * Does not call checkShouldShowGuide itself. Returns true only after inflating a guide into
     * guideContainer, making it visible and updating the stored counters.
     */
    public boolean showBottomGuide(Context context, ViewGroup guideContainer, BottomGuideParams guideParams, BottomGuideCloseCallback closeCallback) {
        int groupType = GUIDE_NONE;
        Response response = DataPhant.get().ab("im_product_detail_lead_chat");
        // A null or failed response, a null group name, or a name outside the four cases leaves
        // GUIDE_NONE, so the method returns false before any view is touched.
        if (response != null && response.isSuccess() && response.getGroupName() != null) {
            String groupName = response.getGroupName();
            switch (groupName) {
                case "big_view_normal":
                    groupType = GUIDE_BIG_NORMAL;
                    break;
                case "big_view_smart":
                    groupType = GUIDE_BIG_SMART;
                    break;
                case "small_view_content_one":
                    groupType = GUIDE_SMALL_CONTENT_1;
                    break;
                case "small_view_content_two":
                    groupType = GUIDE_SMALL_CONTENT_2;
                    break;
                default:
                    //nothing to do
                    break;
            }
            if (ImLog.debug()) {
                new StringBuilder().append("GroupName from DataPhant: ").append(response.getGroupName());
            }
        } else {
            ImLog.debug();
        }

        if (groupType == GUIDE_NONE) {
            return false;
        }

        // 展示引导去聊天气泡
        if (groupType == GUIDE_BIG_NORMAL || groupType == GUIDE_BIG_SMART) {
            // The layout is attached directly to guideContainer, whose layout params must be
            // MarginLayoutParams or the cast on the next line throws.
            View guideContent = View.inflate(context, R.layout.view_bottom_guide_1, guideContainer);
            ViewGroup.MarginLayoutParams newParams = (ViewGroup.MarginLayoutParams) guideContainer.getLayoutParams();
            newParams.setMargins(0, 0, 0, Util.dpToPx(context, 56));
            guideContainer.setLayoutParams(newParams);

            TextView title = guideContent.findViewById(R.id.id_bottom_guide_title);
            TextView body = guideContent.findViewById(R.id.id_bottom_guide_body);
            View closeButton = guideContent.findViewById(R.id.id_bottom_guide_close);

            title.setText(context.getString(R.string.im_detail_lead_chat_title));

            // The body text is the template with the two button titles inserted in bold, as done
            // in setTextGuideBody.
            setTextGuideBody(body, guideParams.getButtonTitle_1(),  guideParams.getButtonTitle_2());

            // Close hides the container as INVISIBLE, so it keeps its layout space, and notifies
            // the caller; the counters are left as already updated.
            closeButton.setOnClickListener((v) -> {
                guideContainer.setVisibility(View.INVISIBLE);
                closeCallback.onClickClose();
            });
        } else if (groupType == GUIDE_SMALL_CONTENT_1 || groupType == GUIDE_SMALL_CONTENT_2) {
            // The bubble wraps its content with a 20dp start margin, and the container gets a 44dp
            // bottom margin instead of the 56dp used by the big variants.
            BubbleLayout guideContent = getBubbleBottomGuide(context);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(Util.dpToPx(context, 20));
            guideContainer.addView(guideContent, params);

            ViewGroup.MarginLayoutParams newParams = (ViewGroup.MarginLayoutParams) guideContainer.getLayoutParams();
            newParams.setMargins(0, 0, 0, Util.dpToPx(context, 44));
            guideContainer.setLayoutParams(newParams);

            // 替换引导文案
            CircleImageView avatar = guideContent.findViewById(R.id.id_company_avatar);
            TextView name = guideContent.findViewById(R.id.id_company_name);
            TextView body = guideContent.findViewById(R.id.id_bottom_guide_body);
            View closeButton = guideContent.findViewById(R.id.id_bottom_guide_close);

            String avatarUrl = guideParams.getCompanyAvatarUrl();
            // The avatar is loaded only for a non-null URL, while the company name is set as
            // given.
            if (avatarUrl != null) {
                avatar.load(avatarUrl);
            }
            name.setText(guideParams.getCompanyName());

            // SMALL_CONTENT_1 keeps the body text from the layout; only SMALL_CONTENT_2 replaces
            // it.
            if (groupType == GUIDE_SMALL_CONTENT_2) {
                body.setText(context.getString(R.string.im_detail_lead_chat_content_3));
            }

            closeButton.setOnClickListener((v) -> {
                guideContainer.setVisibility(View.INVISIBLE);
                closeCallback.onClickClose();
            });

        } else {
            return false;
        }

        guideContainer.setVisibility(View.VISIBLE);
        // Raises the container above its siblings so the guide draws over the detail content.
        guideContainer.bringToFront();

        // 更新展示计数
        AppCacheSharedPreferences.putCacheInteger(mContext, GUIDE_PREF_KEY_SHOW_COUNT, ++mShowCount);
        // The show count was just incremented and saved. Storing the time and resetting browses
        // restarts both the 24-hour wait and the browse threshold, and a second show reaches the
        // limit of 2.
        mPreTime = System.currentTimeMillis();
        AppCacheSharedPreferences.putCacheLong(mContext, GUIDE_PREF_KEY_PRE_TIME, mPreTime);
        resetBrowseCount();

        return true;
    }
}
