/*
 * Builds descriptors of the supported social sign-in platforms and answers whether any of them can
 * be used on the device. createSNSAppModel fills one SNSAppModel per SNSPlatform, and getAppList
 * calls it for a fixed set of six platforms. isSNSInstalled scans that list for an installed
 * entry. isAppInstalled is a standalone package-manager lookup that the other methods here do not
 * call.
 */
package com.taobao.android.sns4android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.login.model.SNSAppModel;
import com.ali.user.mobile.utils.StringUtil;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.google.GoogleSignInHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * A null type returns a model with no fields set. Otherwise the two flags are stored as the
     * strings "true" or "false" through String.valueOf, so readers must parse them back.
     */
    public static SNSAppModel createSNSAppModel(Context context, SNSPlatform type) {
        SNSAppModel snsAppModel = new SNSAppModel();
        if (type != null) {
            snsAppModel.snsAppName = type.getPlatform();
            // The Google entry is not checked by package name; its flag comes from
            // GoogleSignInHelper.available instead.
            if (SNSAuth.isGoogle(type)) {
                snsAppModel.installed = String.valueOf(GoogleSignInHelper.available(context));
            } else {
                snsAppModel.installed = String.valueOf(StringUtil.isAppInstalled(context, type.getPackageName()));
            }
            snsAppModel.canAuthByH5 = String.valueOf(type.canAuthByH5());
        }
        return snsAppModel;
    }

    /*
     * 返回app应用信息
     */
    public static ArrayList<SNSAppModel> getAppList() {
        // The order of the appends fixes the list order, Google first and VK last, with six
        // entries on every call.
        ArrayList<SNSAppModel> appList = new ArrayList<SNSAppModel>();
        Context context = DataProviderFactory.getApplicationContext();
        appList.add(createSNSAppModel(context, SNSPlatform.PLATFORM_GOOGLE));
        appList.add(createSNSAppModel(context, SNSPlatform.PLATFORM_FACEBOOK));
        appList.add(createSNSAppModel(context, SNSPlatform.PLATFORM_LINKEDIN));
        appList.add(createSNSAppModel(context, SNSPlatform.PLATFORM_TWITTER));
        appList.add(createSNSAppModel(context, SNSPlatform.PLATFORM_LINE));
        appList.add(createSNSAppModel(context, SNSPlatform.PLATFORM_VK));
        return appList;
    }

    /**
     * 检查应用是否安装
     */
    public static boolean isAppInstalled(@NonNull Context context, String packageName) {
        // A null or empty name returns false without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                // Only the installed name is lowercased, with Locale.ENGLISH so the result does
                // not depend on the device locale. A packageName is therefore matched only when it
                // is given in lowercase.
                if (TextUtils.equals(packageName, packageInfo.packageName.toLowerCase(Locale.ENGLISH))) {
                    return true;
                }
            }
        }
        return false;
    }

    // True if any of the supported SNS apps is installed
    public static boolean isSNSInstalled() {
        ArrayList<SNSAppModel> installList = getAppList();
        boolean installed = false;
        for (SNSAppModel app : installList) {
            // Once any entry parses as true, the flag stays true. Boolean.parseBoolean reads null
            // or any text other than "true" (ignoring case) as false. Example: flags false, true,
            // false give true.
            if (installed || Boolean.parseBoolean(app.installed)) {
                installed = true;
            }
        }
        return installed;
    }
}
