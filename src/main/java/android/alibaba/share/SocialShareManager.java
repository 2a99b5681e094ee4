/*
 * Routes a share request to a per-app executor chosen by the target app's package name, or to SMS,
 * mail and clipboard shares built from system intents. Construction fills only the
 * package-to-analytics-label map. attachActivity must run before any share, because it builds the
 * executors around the activity and loads the SHARE_* labels. share remembers the chosen executor
 * so onActivityResult can forward results to it. release tears the executors down and drops the
 * maps and the activity.
 */
package android.alibaba.share;

import android.alibaba.share.executor.ShareExecutor;
import android.alibaba.share.executor.impl.FacebookShareExecutor;
import android.alibaba.share.executor.impl.GooglePlusShareExecutor;
import android.alibaba.share.executor.impl.InstagramShareExecutor;
import android.alibaba.share.executor.impl.LinkedinShareExecutor;
import android.alibaba.share.executor.impl.PinterestShareExecutor;
import android.alibaba.share.executor.impl.TwitterShareExecutor;
import android.alibaba.share.executor.impl.VKShareExecutor;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialShareManager {

    private final String TAG = SocialShareManager.this.getClass().getSimpleName();

    /**
     * Every share call sets this to the lookup result, so an unknown package name sets it to null
     * and later activity results are then dropped.
     */
    private ShareExecutor mShareExecutor;
    /**
     * Static labels loaded in reInit, so each manager that attaches an activity overwrites them
     * with strings from its own activity's resources, and they stay null until the first
     * attachActivity.
     */
    public static String SHARE_COPY;
    public static String SHARE_MESSAGE;
    public static String SHARE_MAIL;
    private Activity activity;

    /**
     * Package names of the supported apps, the same keys that init and reInit use.
     */
    static String[] sShareApps = { "com.twitter.android", "com.facebook.katana", "com.linkedin.android",
                                  "com.instagram.android", "com.google.android.apps.plus",
                                  "com.pinterest", "com.vkontakte.android" };
    /**
     * Maps a package name to its executor and stays empty until attachActivity calls reInit.
     */
    Map<String, ShareExecutor> mShareAppPackageMap = new HashMap<String, ShareExecutor>();

    /**
     * Maps a package name to the analytics label sent after an executor share.
     */
    Map<String, String> mOnAnalyticsTrackerMap = new HashMap<String, String>();
    private PageTrackInfo mPageTrackInfo;

    public SocialShareManager() {
        init();
    }

    public SocialShareManager(PageTrackInfo pageTrackInfo) {
        init();
        mPageTrackInfo = pageTrackInfo;
    }

    private void init() {
        mOnAnalyticsTrackerMap.put("com.twitter.android", "social_media_twitter");
        mOnAnalyticsTrackerMap.put("com.facebook.katana", "social_media_facebook");
        mOnAnalyticsTrackerMap.put("com.linkedin.android", "social_media_linkedin");
        mOnAnalyticsTrackerMap.put("com.instagram.android", "social_media_instagram");
        mOnAnalyticsTrackerMap.put("com.google.android.apps.plus", "social_media_googleplus");
        mOnAnalyticsTrackerMap.put("com.pinterest", "social_media_pinterest");
        mOnAnalyticsTrackerMap.put("com.vkontakte.android", "social_media_vk");
    }

    /**
     * Each call rebuilds all seven executors around the given activity and reloads the labels.
     */
    void attachActivity(Activity activity) {
        this.activity = activity;
        reInit();
    }

    private void reInit() {
        mShareAppPackageMap.put("com.twitter.android", new TwitterShareExecutor(activity, mPageTrackInfo));
        mShareAppPackageMap.put("com.facebook.katana", new FacebookShareExecutor(activity, mPageTrackInfo));
        mShareAppPackageMap.put("com.linkedin.android", new LinkedinShareExecutor(activity, mPageTrackInfo));
        mShareAppPackageMap.put("com.instagram.android", new InstagramShareExecutor(activity, mPageTrackInfo));
        mShareAppPackageMap.put("com.google.android.apps.plus", new GooglePlusShareExecutor(activity, mPageTrackInfo));
        mShareAppPackageMap.put("com.pinterest", new PinterestShareExecutor(activity, mPageTrackInfo));
        mShareAppPackageMap.put("com.vkontakte.android", new VKShareExecutor(activity, mPageTrackInfo));

        SHARE_COPY = activity.getResources().getString(R.string.share_copy);
        SHARE_MESSAGE = activity.getResources().getString(R.string.share_message);
        SHARE_MAIL = activity.getResources().getString(R.string.share_mail);
    }

    void share(String sharePackageName, SocialShareContent socialShareContent) {
        // A package name with no executor shares nothing and tracks no click.
        mShareExecutor = mShareAppPackageMap.get(sharePackageName);
        if (mShareExecutor != null) {
            mShareExecutor.share(socialShareContent);
            // Tracking runs after the executor's share returns and uses the label mapped from the
            // same package name; for example, com.pinterest gives social_media_pinterest.
            ShareUtil.onAnalyticsTracker(mPageTrackInfo, mOnAnalyticsTrackerMap.get(sharePackageName),
                                         "social_media_click");
        }
    }

    /**
     * Calls onDestroy on every non-null executor, then nulls both maps and the activity, so the
     * manager cannot share again afterwards.
     */
    public void release() {
        for (ShareExecutor shareExecutor : mShareAppPackageMap.values()) {
            if (null != shareExecutor) {
                shareExecutor.onDestroy();
            }
        }
        mShareAppPackageMap = null;
        mOnAnalyticsTrackerMap = null;
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareExecutor != null) {
            // Only these two request codes reach the last chosen executor; any other code, or no
            // executor chosen yet, is ignored.
            if (requestCode == 10204
                || requestCode == 10024) {
                mShareExecutor.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The SMSTO body is the title, the content, a space, then the URL, each passed through
     * ShareUtil.getRealString. When the content asks for an image and has a path, the intent is
     * replaced by an image chooser, which is null if no app handles the SMS intent, and then
     * nothing is started.
     */
    public void shareToSMS(SocialShareContent socialShareContent) {
        Intent socialIntent = new Intent(Intent.ACTION_SENDTO);
        socialIntent.setData(Uri.parse("smsto:" + Uri.encode("")));
        socialIntent.putExtra("sms_body",
                              ShareUtil.getRealString(socialShareContent.getTitle())
                                                        + ShareUtil.getRealString(socialShareContent.getContent())
                                                        + " "
                                                        + ShareUtil.getRealString(socialShareContent.getContentUrl()));
        if (socialShareContent.isMessageNeedSendImage()
            && !TextUtils.isEmpty(socialShareContent.getImagePath())) {
            socialIntent = getImageIntent(socialShareContent, socialIntent);
        }
        if (socialIntent != null) {
            try {
                // startActivity can throw, for example ActivityNotFoundException when no app
                // accepts the intent; the exception is printed and the share does nothing.
                activity.startActivity(socialIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void shareToMail(SocialShareContent socialShareContent) {
        Intent socialIntent = new Intent(Intent.ACTION_SENDTO);
        // The subject is the URI-encoded title. The body is the encoded title, a raw newline, then
        // the content and URL joined by a newline and encoded together, so a space in the content
        // becomes %20 and the joining newline becomes %0A.
        String stringUriAfterTitle = Uri.encode(socialShareContent.getTitle());
        String stringUriAfterContent = ShareUtil.getRealString(Uri.encode(socialShareContent.getTitle())) + "\n"
                                       + Uri.encode(ShareUtil.getRealString(socialShareContent.getContent())
                                            + "\n" + ShareUtil.getRealString(socialShareContent.getContentUrl()));
        socialIntent.setData(Uri
            .parse("mailto:?subject=" + ShareUtil.getRealString(stringUriAfterTitle) + "&body="
                   + stringUriAfterContent));
        // The image branch behaves as in shareToSMS: the mailto data is used only to find the apps
        // that take part in the chooser.
        if (socialShareContent.isMessageNeedSendImage()
            && !TextUtils.isEmpty(socialShareContent.getImagePath())) {
            socialIntent = getImageIntent(socialShareContent, socialIntent);
        }
        if (socialIntent != null) {
            // As in shareToSMS, an exception from startActivity is caught here and only logged.
            try {
                activity.startActivity(socialIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void shareToClipboard(SocialShareContent socialShareContent) {
        try {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the content URL is copied; the title and content are left out.
            clip.setText(socialShareContent.getContentUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(activity, activity.getResources().getString(R.string.share_copy_success), Toast.LENGTH_SHORT)
            .show();
    }

    /**
     * Asks the package manager which activities handle socialIntent, then builds one ACTION_SEND
     * image intent per handler, each pinned to that handler's package and carrying the image file
     * URI and a subject of title, content and URL. Only the package names come from socialIntent,
     * so its data and extras, such as sms_body, are not carried over. Returns null when no
     * activity matches.
     */
    public Intent getImageIntent(SocialShareContent socialShareContent, Intent socialIntent) {

        Intent result_intent = null;
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(socialIntent, 0);
        if (activities != null && !activities.isEmpty()) { // 系统有可供选择的应用
            List<Intent> allIntents = new ArrayList<Intent>();
            for (ResolveInfo info : activities) {
                // 从可选列表初始化intent
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage(info.activityInfo.packageName);
                Uri uri = Uri.fromFile(new File(socialShareContent.getImagePath()));
                intent.putExtra(Intent.EXTRA_SUBJECT,
                                ShareUtil.getRealString(socialShareContent.getTitle()) + "\n"
                                                                 + ShareUtil.getRealString(socialShareContent.getContent())
                                                                 + "\n"
                                                                 + ShareUtil.getRealString(socialShareContent.getContentUrl()));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                allIntents.add(intent);
            }
            // The list cannot be empty here because it holds one intent per resolved activity and
            // that list was checked. With a single match, the initial-intents array is empty.
            Intent mainIntent = allIntents.remove(0);
            result_intent = Intent.createChooser(mainIntent, null);
            // 将后面的intent当作一个整体(Parcelable[])加入最后的intent中
            result_intent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                   allIntents.toArray(new Parcelable[allIntents.size()]));

        }
        return result_intent;
    }
}
