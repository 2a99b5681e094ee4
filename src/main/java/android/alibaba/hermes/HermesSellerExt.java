/*
 * Abstract hook through which the hosting app supplies seller-side actions: navigation, logout,
 * account binding and profile display. The host registers one implementation with init, and module
 * code reaches it through getInstance.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

public abstract class HermesSellerExt {

    private static HermesSellerExt instance;

    /**
     * The assignment only happens while the instance is null, so the first non-null implementation
     * stays in place and later calls are ignored.
     */
    public static void init(HermesSellerExt ext) {
        if (null == instance) {
            instance = ext;
        }
    }

    /**
     * Returns null until init has been given an implementation, so callers must check.
     */
    public static HermesSellerExt getInstance() {
        return instance;
    }

    /**
     * Declared to throw, so callers must handle failures from the host's implementation.
     */
    public abstract boolean jump2PluginDetail(MessageInfo messageInfo) throws Exception;

    public abstract void jumpSupplierMinisite(Context context);


    public abstract void jumpMainMessager(Context context);

    public abstract void jumpLogout(Activity context, PageTrackInfo trackInfo);

    public abstract void displayEditMyprofileName(TextView editMyprofileNameTv) throws Exception;

    public abstract boolean isIcbuAccountLogin();


    public abstract void bindIcbuAccount(final Activity activity);

    public abstract boolean isSupplierCompanyEnableFromNetworkSync();

    public abstract void saveAccountInfo(AccountInfo accountInfo) throws Exception;
}
