package android.alibaba.share;

import android.alibaba.share.model.SocialShareRecyclerViewModule;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Builds the cells of the share sheet: the share apps that are installed, and the copy, message
 * and mail operations.
 */
public class ShareAppInfoUtil {

    /**
     * The apps of the list that are installed and accept a share, in the list's order. The action
     * of each cell is the app's package name.
     */
    public static ArrayList<SocialShareRecyclerViewModule> getShareAppInfoList(Activity activity, String[] packageNames) {
        ArrayList<SocialShareRecyclerViewModule> list = new ArrayList<SocialShareRecyclerViewModule>();
        if (activity == null || packageNames == null) {
            return list;
        }
        for (String packageName : packageNames) {
            if (!ShareUtil.isExistShareApp(activity, packageName)) {
                continue;
            }
            PackageInfo packageInfo = ShareUtil.getPackageInfo(activity, packageName);
            if (packageInfo == null) {
                continue;
            }
            String appName = ShareUtil.getAppName(activity, packageInfo);
            if (TextUtils.isEmpty(appName) && packageInfo.applicationInfo != null) {
                appName = String.valueOf(packageInfo.applicationInfo.loadLabel(activity.getPackageManager()));
            }
            Drawable icon = ShareUtil.getAppIcon(activity, packageInfo);
            list.add(new SocialShareRecyclerViewModule(icon, appName, packageName));
        }
        return list;
    }

    /**
     * Copy link, message and mail. The action of each cell is its label, the same text that
     * SocialShareManager compares with.
     */
    public static ArrayList<SocialShareRecyclerViewModule> getOperationAppInfoList(Activity activity) {
        ArrayList<SocialShareRecyclerViewModule> list = new ArrayList<SocialShareRecyclerViewModule>();
        if (activity == null) {
            return list;
        }
        addOperation(activity, list, activity.getString(R.string.share_copy), android.R.drawable.ic_menu_edit);
        addOperation(activity, list, activity.getString(R.string.share_message), android.R.drawable.sym_action_chat);
        addOperation(activity, list, activity.getString(R.string.share_mail), android.R.drawable.sym_action_email);
        return list;
    }

    private static void addOperation(Activity activity, ArrayList<SocialShareRecyclerViewModule> list, String label, int iconRes) {
        Drawable icon = null;
        try {
            icon = activity.getResources().getDrawable(iconRes, activity.getTheme());
        } catch (Exception e) {
            e.printStackTrace();
        }
        list.add(new SocialShareRecyclerViewModule(icon, label, label));
    }
}
