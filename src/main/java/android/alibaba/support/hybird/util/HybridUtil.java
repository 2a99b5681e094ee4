/*
 * Static helpers for hybrid pages: resource strings read through the application context, a cached
 * check for 16 KB memory pages, an external-site warning dialog, and URL classification delegated
 * to H5DomainControl. isUnsafeUrl builds on isTrustedUrl and isThirdParty, and isThirdParty adds
 * bundled asset pages and payment URLs to the third-party domain check.
 */
package android.alibaba.support.hybird.util;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.hybird.domain.H5DomainControl;
import android.content.Context;
import android.os.Build;
import android.system.Os;
import android.system.OsConstants;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

public class HybridUtil {
    /**
     * Reads through the application context, so no Activity is needed and the result follows the
     * application's configuration.
     */
    public static String getString(final int id) {
        return SourcingBase.getInstance().getApplicationContext().getString(id);
    }

    /**
     * Cached result: null until the first is16KBRequiredDevice call, then fixed for the life of
     * the process, including the false stored when the lookup fails.
     */
    private static Boolean sIs16KBDevice;

    /**
     * Detects a 16KB architecture device.
     * @return Is current device has a 16KB memory page size device.
     */
    public static boolean is16KBRequiredDevice() {
        if (sIs16KBDevice != null) {
            return sIs16KBDevice;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return sIs16KBDevice = Boolean.FALSE;
        }
        try {
            // sysconf reports the page size in bytes; 16384 matches, while a 4096-byte page gives
            // false.
            final int pageSizeBytes = (int)Os.sysconf(OsConstants._SC_PAGE_SIZE);
            return sIs16KBDevice = (16 * 1024) == pageSizeBytes;
        } catch (final Exception e) {
        }
        return sIs16KBDevice = Boolean.FALSE;
    }

    public static boolean isThirdParty(String url){
        // Pages under the bundled asset www folder count as third-party without any domain lookup;
        // url must be non-null because it is read directly.
        if (url.startsWith("file:///android_asset/www/")) {
            return true;
        }

        return H5DomainControl.getInstance().isThirdPartyUrl(url) || isThirdPartyPayment(url);
    }

    /**
     * A null context does nothing; any failure while building or showing the dialog is printed and
     * dropped, so callers get no result either way.
     */
    public static void showConfirmDialogForExternalSite(final Context ctx,
                                                        final String url) {
        if (ctx == null) {
            return;
        }

        try {
            ConfirmDialog dialog = new ConfirmDialog(ctx);
            dialog.setCustomTitle(getString(R.string.external_site_tip_title));
            dialog.setTextContent(getString(R.string.tip_url_security_risk, url));
            dialog.setConfirmLabel(getString(R.string.common_ok));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(final int id, Object... formatArgs) {
        return SourcingBase.getInstance().getApplicationContext().getString(id, formatArgs);
    }

    public static boolean isBuyerApp() {
        return SourcingBase.getInstance().getRuntimeContext().getAppType() == 0;
    }

    public static boolean isTargetBlankForbidDomain(String url) {
        return H5DomainControl.getInstance().isTargetBlankForbidDomain(url);
    }

    public static boolean isThirdPartyPayment(String url) {
        return H5DomainControl.getInstance().isThirdPartyPaymentUrl(url);
    }

    /**
     * 判断是否属于可征信的域名。
     */
    public static boolean isTrustedUrl(String url) {
        return H5DomainControl.getInstance().isTrustedUrl(url);

    }
    /**
     * A URL is unsafe only when it is neither trusted nor third-party, so a bundled asset page is
     * never unsafe.
     */
    public static boolean isUnsafeUrl(String url) {
        return !isTrustedUrl(url) && !isThirdParty(url);
    }
}
