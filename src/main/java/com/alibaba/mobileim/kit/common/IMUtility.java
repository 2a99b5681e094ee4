/*
 * Static helpers for the chat kit: intent and package checks through PackageManager, a foreground
 * check through ActivityManager, and conversion of "@name " mentions in a SpannableStringBuilder
 * into image spans. It also holds thin wrappers that look up contact profiles and tribe display
 * names. generateAtSpans and generateAtSpansForRecMsg scan the text with the same pattern and
 * style a fresh TextView for each match. Both hand the match to generateSpan, which filters it
 * against the mention map and attaches an ImageSpan drawn from that TextView. The text size for
 * those views is cached in one static field shared by both entry points.
 */
package com.alibaba.mobileim.kit.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.presenter.contact.UserInfoDisplayManager;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMUtility {
    /**
     * Public, static and non-final; isNotInstalledDaldaFen checks installation against whatever
     * value it holds at call time.
     */
    public static String DALDAFEN_PACKAGE = "com.taobao.daldafen";

    /**
     * 由意图跳转进来的第三方的应用
     */
    public static boolean isThirdAppActivity(Activity activity) {
        // A null activity yields false. Otherwise the result is true only for the exact action
        // string "action_thirdApp".
        boolean isThirdAppActivity = false;
        if (activity == null) {
            return isThirdAppActivity;
        }
        String action = activity.getIntent().getAction();
        if (!TextUtils.isEmpty(action) && action.equals("action_thirdApp")) {
            isThirdAppActivity = true;
        }
        return isThirdAppActivity;
    }


    /**
     * 检测某个action是否可以被跳转，以及可以产生intent
     */
    public static boolean isIntentAvailable(Context context, String action) {
        // Builds an intent with only an action, so only activities whose filters match that bare
        // action and carry the default category are counted.
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }


    public static boolean isNotInstalledDaldaFen(Context context) {
        return !isAppAvilible(context, DALDAFEN_PACKAGE);
    }

    /**
     * 检测本地是否安装指定包名的应用
     *
     * @param packageName 包名
     * @return true 安装 false 没有安装
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that case is turned into false. Flags 0 requests no extra package details.
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo != null ? true : false;
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's own
     * package. An empty task list, a missing component, or any exception yields false.
     */
    public static boolean atApplication(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<RunningTaskInfo> list = am.getRunningTasks(1);
            if (list != null && list.size() > 0) {
                ComponentName cn = list.get(0).topActivity;
                if (cn != null) {
                    String packName = cn.getPackageName();
                    if (!TextUtils.isEmpty(packName)
                            && packName.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 0 means not yet loaded. The first value set by either span builder is reused afterwards, so
     * whichever fallback runs first sticks for the process.
     */
    private static float commonTextSize;

    public static SpannableStringBuilder generateAtSpansForRecMsg(SpannableStringBuilder ssb, Context context,
            List<HashMap<String, String>> atList) {
        String content = ssb.toString();

        // 这里的正则不允许@xxxx,@xxxx这种格式
        Pattern pattern = Pattern.compile("@[^@ \\n.+?':;]{1,} ");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (commonTextSize == 0) {
                commonTextSize = context.getResources().getDimensionPixelSize(R.dimen.aliwx_common_text_size);
            }
            // Only when the resource resolves to 0 does the size fall back to 16sp converted to
            // pixels.
            if (commonTextSize == 0) {
                commonTextSize = DensityUtil.sp2px(context, 16);
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonTextSize);
            // Blue text is applied only when the channel's app id is a group app id; otherwise the
            // TextView keeps its default color.
            if (AccountUtils.isAliGroupAppId(IMChannel.getAppId())) {
                tv.setTextColor(context.getResources().getColor(R.color.aliwx_color_blue));
            }
            // A null list makes every match qualify, and the width is passed as 0.
            generateSpan(true, ssb, context, null, 0, content, matcher, tv);
        }

        return ssb;
    }

    public static SpannableStringBuilder generateAtSpans(UserContext mUserContext, SpannableStringBuilder ssb,
            Context context, int style, HashMap<String, String> atList, int maxWidth) {
        String content = ssb.toString();

        // 这里的正则不允许@xxxx,@xxxx这种格式
        Pattern pattern = Pattern.compile("@[^@ \\n.+?':;]{1,} ");
        Matcher matcher = pattern.matcher(content);
        // A non-positive width defaults to 300dp converted to pixels.
        if (maxWidth <= 0) {
            maxWidth = DensityUtil.dip2px(context, 300);
        }
        while (matcher.find()) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (commonTextSize == 0) {
                commonTextSize = context.getResources().getDimensionPixelSize(R.dimen.aliwx_common_text_size);
            }
            if (commonTextSize == 0) {
                // This builder's fallback is a fixed 60 pixels rather than a density-scaled size.
                commonTextSize = 60;
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonTextSize);
            // For group accounts, the text is black and the nick is matched against atList keys.
            // For every other account it is matched against atList values.
            if (AccountUtils.isAliGroupAccount(mUserContext.getLongUserId())) {
                tv.setTextColor(context.getResources().getColor(R.color.aliwx_black));
            }
            if (!AccountUtils.isAliGroupAccount(mUserContext.getLongUserId())) {
                generateSpan(false, ssb, context, atList, maxWidth, content, matcher, tv);
                continue;
            }
            generateSpan(true, ssb, context, atList, maxWidth, content, matcher, tv);

        }

        return ssb;
    }

    /**
     * Matches run on the content snapshot while spans go onto ssb. setSpan never changes the text,
     * so the offsets stay aligned across iterations.
     */
    private static void generateSpan(boolean isTribe, SpannableStringBuilder ssb, Context context,
            HashMap<String, String> atList, int maxWidth, String content, Matcher matcher, TextView tv) {
        String atStr = content.substring(matcher.start(), matcher.end());

        // Every '@' and space is stripped, so "@Tom " becomes "Tom" for the lookup. A null atList
        // skips filtering, and every match gets a span.
        String nick = atStr.replace("@", "").replace(" ", "");
        boolean isMatch = true;
        if (atList != null) {
            if (!isTribe) {
                isMatch = atList.containsValue(nick);
            } else {
                isMatch = atList.containsKey(nick);
            }
        }
        if (isMatch) {
            Drawable drwable = IMUtil.generateDrawableByText("", "", atStr, tv, maxWidth);
            if (drwable != null) {
                // The drawable's intrinsic size is treated as dp and scaled to pixels for its
                // bounds.
                drwable.setBounds(0, 0,
                        DensityUtil.dip2px(context, drwable.getIntrinsicWidth()),
                        DensityUtil.dip2px(context, drwable.getIntrinsicHeight()));
                // The matched text is kept as the span's source, so the underlying characters are
                // unchanged. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
                // span.
                ImageSpan span = new ImageSpan(drwable, atStr, ImageSpan.ALIGN_BOTTOM);
                ssb.setSpan(span,
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    /**
     * 获取IMKit实例
     */
    private static YWIMKit getIMKit(UserContext userContext) {
        YWIMKit mIMKit = YWAPI.getIMKitInstance(userContext.getLongUserId());
        return mIMKit;
    }

    /**
     * 获取头像昵称信息
     */
    @Deprecated
    public static IYWContact getContactProfileInfo(UserContext context, String account, String appkey) {
        // Returns null when the kit has no contact service; otherwise the service answers for the
        // given account and appkey.
        IYWContactService contactService = IMUtility.getIMKit(context).getContactService();
        if (contactService != null) {
            return contactService.getContactProfileInfo(account, appkey);
        } else {
            return null;
        }
    }

    /**
     * 获取群消息展示的昵称，若有群昵称则展示群昵称
     *
     * @param tribeId 群id
     * @param message 消息
     */
    public static String getTribeShowName(String tribeNick, UserContext context, YWMessage message, final String tribeId) {
        // A null message yields null. Otherwise the author's id and appkey are taken from the
        // message and passed to the id-based overload.
        if (message == null) {
            return null;
        }
        String authorUserId = message.getAuthorUserId();
        String authorAppkey = message.getAuthorAppkey();
        return getTribeShowName(tribeNick, context, authorUserId, authorAppkey, tribeId);
    }

    /**
     * 获取群消息展示的昵称，若有群昵称则展示群昵称
     *
     * @param tribeId 群id
     * @param message 消息
     */
    public static String getTribeShowName(UserContext context, YWMessage message, final String tribeId) {
        // Passes an empty tribe nick, leaving the display name to the lookup alone.
        return getTribeShowName("", context, message, tribeId);
    }

    /**
     * 获取群中成员在当前群的昵称
     */
    public static String getTribeShowName(UserContext context, String userId, String appkey, final String tribeId) {
        // Same as the overload above, but with an explicit user id and appkey and an empty tribe
        // nick.
        return getTribeShowName("", context, userId, appkey, tribeId);
    }

    /**
     * 获取群中成员在当前群的昵称 如果传了需要替换的群显示名称，则展示传入的群显示名称
     */
    public static String getTribeShowName(String tribeNick, UserContext context, String userId, String appkey, final String tribeId) {
        return UserInfoDisplayManager.getInstance().getTribeShowNameWhenTribeNickAvaliable(tribeNick, context, userId, appkey, tribeId, false);
    }

    public static int getDefaultImgSolidSize() {
        // Screen width divided by 2.2 and truncated. For example, 1080 px gives 490 px.
        return (int) (DensityUtil.getScreenWidth() / 2.2f);
    }

}
