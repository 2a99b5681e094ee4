/*
 * Decides whether a monthly satisfaction-survey prompt may be shown and builds it, either as a
 * popup window through create or as a string map for Flutter through buildFlutterResponse. Both
 * paths run the same gates in the same order. First, hasCurrentSceneShowed checks the per-month
 * SharedPreferences flag and the Flutter-side interaction timestamp. Then isInvalidTime checks the
 * day-of-month window from the Orange config group. The popup's click and cancel handlers write
 * the monthly flag that those gates read on later calls, and getUrl resolves the survey link from
 * config, localized strings and the login id.
 */
package android.alibaba.support.util;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;
import com.taobao.orange.OrangeConfig;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SatisfactionPopupWindow extends BasePopupWindow {
    public static final String ENTRANCE_CHAT_LIST = "chat_list";
    public static final String ENTRANCE_CHAT_INQUIRY = "inquiry_list";
    public static final String ENTRANCE_APP_INQUIRY = "inquiry_send";
    public static final String ENTRANCE_APP_PRODUCT = "product_detail";

    /**
     * Survey page that getUrl uses when the config has no non-empty link for the entrance.
     */
    private static final String DEFAULT_PAGE_URL = "https://source.alibaba.com/internation/searchSurvey.htm?scene=mc&type=chat";

    /**
     * Copy variant read by getContent: TYPE_APP picks the app text and any other value picks the
     * chat text; the constructor also uses it to choose the "app" or "chat" tracking label.
     */
    public static final int TYPE_APP = 1;
    public static final int TYPE_IM = 2;

    public static final int SHOW_TIME = 5 * 1000;

    /**
     * Prefix of the monthly flag key; the type, the year and the 1-based month are appended, e.g.
     * type 2 in month 3 gives this prefix, then "2", the year, then "3".
     */
    private static final String SP_KEY_USER_SATISFACTION_SHOW = "sp_satisfaction_tips_show";

    /**
     * Flag value that blocks every entrance under a monthly key; buildFlutterResponse also uses it
     * as the entrance for unknown types.
     */
    private static final String ENTRANCE_SHOW_ALL = "all";

    /**
     * The type argument only chooses the text and the tracking label, while userSatisfactionSPkey
     * is the monthly key that both handlers write.
     */
    private SatisfactionPopupWindow(Activity activity, @Nullable Map<String, String> configMap, final int type, final String entrance, final String scene, final String userSatisfactionSPkey) {
        super(activity);
        final Activity context = activity;
        final int mType = type;
        final String mEntrance = entrance;
        final Map<String, String> mConfigMap = configMap;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_satisfaction, null);
        TextView tips_content = view.findViewById(R.id.iv_support_app_station_text);
        View tips_cancel = view.findViewById(R.id.iv_support_app_station_cancel);

        final String tipsType = type == TYPE_APP ? "app" : "chat";

        String content = getContent(mType);
        tips_content.setText(content);
        // Tracking falls back to the "mc" scene when the caller passes none.
        final String now_scene = TextUtils.isEmpty(scene) ? "mc" : scene;
        // A tap anywhere on the content opens the survey and stores "all", so
        // hasCurrentSceneShowed returns true for every entrance under this key for the rest of the
        // month.
        view.setOnClickListener((v) -> {
            dismiss();
            String url = getUrl(mConfigMap, mEntrance);
            Router.getInstance().getRouteApi().jumpPage(context, url);
            // 点进去之后，此sp下所有场景都不再显示
            SharedPreferences sharedPreferences = AppCacheSharedPreferences.getSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(userSatisfactionSPkey, ENTRANCE_SHOW_ALL);
            editor.apply();
            BusinessTrackInterface.getInstance().onCustomEvent("UserSatisfactionTip",
                new TrackMap("typeName", tipsType).addMap("scene", now_scene).addMap("action", "click"));
        });
        tips_cancel.setOnClickListener((v) -> {
            dismiss();
            // 点取消，拒绝了露出，此场景下不再显示
            SharedPreferences sharedPreferences = AppCacheSharedPreferences.getSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The key holds only one value, so a later refusal from another entrance replaces this
            // one.
            editor.putString(userSatisfactionSPkey, mEntrance);
            editor.apply();
            BusinessTrackInterface.getInstance().onCustomEvent("UserSatisfactionTip",
                new TrackMap("typeName", tipsType).addMap("scene", now_scene).addMap("action", "cancel"));
        });

        // Outside taps do not dismiss the window; it is 32dp narrower than the screen and as tall
        // as its content.
        setOutsideTouchable(false);
        setAnimationStyle(R.style.PopupStyle);
        setContentView(view);
        setWidth(ScreenSizeUtil.getDeviceWidth(context) - DensityUtil.dip2px(context, 32F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 给flutter提供数据
     *
     * @param type 触发位置：1 询盘发送，2 商品详情，3 会话列表，4 询盘列表
     *             返回值包含 type；不可露出时 show 为 "0"，否则包含 content 与 targetUrl
     */
    public static Map<String, String> buildFlutterResponse(int type) {
        Map<String, String> returnMap = new HashMap<>();
        returnMap.put("type", String.valueOf(type));

        //触发位置
        int sceneType = 1;
        // sceneType becomes the type part of the monthly key: 1 for the app entrances (types 1 and
        // 2), and 2 for the chat entrances and any other value.
        String entrance;
        switch (type) {
            case 1:
                entrance = ENTRANCE_APP_INQUIRY;
                break;
            case 2:
                entrance = ENTRANCE_APP_PRODUCT;
                break;
            case 3:
                entrance = ENTRANCE_CHAT_LIST;
                sceneType = 2;
                break;
            case 4:
                entrance = ENTRANCE_CHAT_INQUIRY;
                sceneType = 2;
                break;
            default:
                entrance = ENTRANCE_SHOW_ALL;
                sceneType = 2;
                break;
        }

        // 划入会话轮询按照离开会话为标记划入
        if (TextUtils.equals(entrance, ENTRANCE_CHAT_LIST)) {
            // The chat list passes only when the recorded "chat" page event is 2. That event is
            // consumed before the later checks run, so it is used up even if those checks then
            // block the prompt.
            int tempInt = PageOpenClose.getInstance().getPageEvent("chat");
            if (tempInt != 2) {
                returnMap.put("show", "0");
                return returnMap;
            } else {
                // 离开会话后，仅触发一次。
                PageOpenClose.getInstance().setPageCloseConsume("chat");
            }
        }

        //是否弹过flag
        if (hasCurrentSceneShowed(sceneType, entrance)) {
            //不可露出
            returnMap.put("show", "0");
            return returnMap;
        }

        //配置时间
        Map<String, String> configMap = getOrangeConfig();
        if (!isInvalidTime(configMap)) {
            //不可露出
            returnMap.put("show", "0");
            return returnMap;
        }

        // The copy type comes from getYixiuConfig rather than from sceneType; on success no "show"
        // entry is added, only content and targetUrl.
        String content = getContent(getYixiuConfig());
        String url = getUrl(configMap, entrance);

        returnMap.put("content", content);
        returnMap.put("targetUrl", url);

        return returnMap;

    }

    /**
     * Returns null when context or entrance is missing, when this month's flag or interaction
     * blocks the prompt, or when today is outside the configured day window.
     */
    @Nullable
    public static SatisfactionPopupWindow create(Activity context, int type, String entrance, String scene) {
        //校验传参
        if (context == null || TextUtils.isEmpty(entrance)) {
            return null;
        }
        //是否弹过flag
        if (hasCurrentSceneShowed(type, entrance)) {
            return null;
        }
        //配置时间
        Calendar calendar = Calendar.getInstance();
        // Built exactly like the key in hasCurrentSceneShowed with the same type, so the flag the
        // handlers write is the one this check reads next time.
        String showTag = SP_KEY_USER_SATISFACTION_SHOW + type + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1);
        Map<String, String> configMap = getOrangeConfig();
        if (!isInvalidTime(configMap)) {
            return null;
        }
        int yixiuConfig = getYixiuConfig();

        // The window's copy type comes from getYixiuConfig, not from the caller's type.
        return new SatisfactionPopupWindow(context, configMap, yixiuConfig, entrance, scene, showTag);
    }

    private static String getContent(int type) {
        if (type == TYPE_APP) {
            return SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.statistics_app_mc_tip);
        }
        return SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.statistics_communicate_mc_tip);
    }

    /**
     * Picks the config link for the entrance, falls back to DEFAULT_PAGE_URL when it is empty, may
     * then swap in a localized string resource, and finally appends the login id.
     */
    private static String getUrl(Map<String, String> configMap, String entrance) {
        String url = null;
        int language_key = -1;
        // With a null config, or in the default branch, language_key stays -1, so no localized
        // link can replace the URL.
        if (configMap != null) {
            switch (entrance) {
                case ENTRANCE_CHAT_INQUIRY:
                    language_key = R.string.survey_inquiry_list_url;
                    url = configMap.get("InquiryList");
                    break;
                case ENTRANCE_APP_PRODUCT:
                    language_key = R.string.survey_product_detail_url;
                    url = configMap.get("ProductDetail");
                    break;
                case ENTRANCE_CHAT_LIST:
                    language_key = R.string.survey_chat_list_url;
                    url = configMap.get("ChatList");
                    break;
                case ENTRANCE_APP_INQUIRY:
                    language_key = R.string.survey_inquiry_success_url;
                    url = configMap.get("InquirySuccess");
                    break;
                default:
                    url = configMap.get("DefaultLink");
                    break;
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_PAGE_URL;
        }

        // The localized link is used only when the app type is 0, the language key is not "en",
        // the entrance has a resource and that resource is non-empty.
        if (SourcingBase.getInstance().getRuntimeContext().getAppType() == 0 && !TextUtils.equals("en", LanguageInterface.getInstance().getAppLanguageSettingKey())//非英文语言时使用多语言链接
            && language_key > 0) {
            String tempUrl = SourcingBase.getInstance().getApplicationContext().getResources().getString(language_key);
            if(!TextUtils.isEmpty(tempUrl)){
                url = tempUrl;
            }
        }

        String login_id = MemberInterface.getInstance().getCurrentAccountLoginId();
        if (!TextUtils.isEmpty(login_id)) {
            // A "?" is added only when missing, and "&user_id=" is always appended, so a bare path
            // becomes path + "?&user_id=" + id.
            if (!url.contains("?")) {
                url += "?";
            }
            url += "&user_id=" + login_id;
        }
        return url;
    }

    /**
     * 用户满意度文案类型
     *
     * @return 1 app文案；2 会话文案
     */
    private static int getYixiuConfig() {
        //新闭环问卷
        return TextUtils.equals("", ENTRANCE_SHOW_ALL) ? TYPE_APP : TYPE_IM;

    }

    /**
     * 本月是否已经显示过,如果显示过则不须重复显示，不管是点击还是拒绝
     *
     * @param type  1 app；2 im消息
     * @param scene 触发位置
     * @return 本月是否已经显示过或已经回收
     */
    private static boolean hasCurrentSceneShowed(int type, String scene) {
        Calendar calendar = Calendar.getInstance();
        String showTag = SP_KEY_USER_SATISFACTION_SHOW + type + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1);
        Application context = SourcingBase.getInstance().getApplicationContext();
        SharedPreferences sharedPreferences = AppCacheSharedPreferences.getSharedPreferences(context);
        String tempString = sharedPreferences.getString(showTag, null);
        // After a click the key holds "all", and after a cancel it holds the last refused
        // entrance; either value blocks this scene.
        boolean hasShow = ENTRANCE_SHOW_ALL.equals(tempString) || scene.equals(tempString);
        if (hasShow) {
            return true;
        }
        //如果本期已经回收，不跳了
        long cacheLong = AppCacheSharedPreferences.getCacheLong(context, "AscFlutterSharedPreferences", "flutter.asc_survey_userMonthInteraction");
        Log.e("flutter", "dev survey hasCurrentSceneShowed: " + cacheLong);
        // The timestamp is read in milliseconds from the Flutter preferences group; 0 or less
        // means no interaction was recorded, so nothing blocks the prompt.
        if (cacheLong <= 0) {
            //本期没有回收
            return false;
        } else {
            //根据时间戳判断是否本月已经回收
            Calendar currentCalendar = Calendar.getInstance();
            Calendar timeCalendar = Calendar.getInstance();
            timeCalendar.setTimeInMillis(cacheLong);
            // A timestamp from another year or month does not block the prompt, while one from the
            // current calendar month does.
            if ((timeCalendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)) ||
                (timeCalendar.get(Calendar.MONTH) != currentCalendar.get(Calendar.MONTH))) {
                return false;
            }


        }

        return true;
    }

    /**
     * Returns true, meaning the prompt may show, when today's day of month lies within start..end
     * inclusive; with the defaults 15 to 21, day 20 passes and day 22 fails.
     */
    private static boolean isInvalidTime(Map<String, String> configMap) {
        //开始结束时间
        int startTime = 15;
        int endTime = 21;
        // Both bounds must be non-empty to replace the defaults, and a non-numeric value makes
        // parseInt throw NumberFormatException.
        if (configMap != null && !TextUtils.isEmpty(configMap.get("startTime")) && !TextUtils.isEmpty(configMap.get("endTime"))) {
            String startStr = configMap.get("startTime");
            String endStr = configMap.get("endTime");
            startTime = Integer.parseInt(startStr);
            endTime = Integer.parseInt(endStr);
        }

        int day = Calendar.getInstance().get(Calendar.DATE);
        return day >= startTime && day <= endTime;
    }

    private static Map<String, String> getOrangeConfig() {
        // The group supplies startTime, endTime and the per-entrance link keys that getUrl reads.
        return OrangeConfig.getInstance().getConfigs("asc_psat_psq_config");
    }

}
