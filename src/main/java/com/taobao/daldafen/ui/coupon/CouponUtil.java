/*
 * Renders a coupon as an image file for sharing with the selected coupon data. saveCouponPic
 * inflates the coupon layout, fills in the amount, the spending condition and a type icon,
 * converts the view to a bitmap and writes it as a JPEG into the "coupon" cache subdirectory under
 * a random UUID-based name. It returns the file path, or an empty string when any step throws.
 */
package com.taobao.daldafen.ui.coupon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.LayoutToDrawable;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class CouponUtil {
    public static final String TAG = "CouponUtil";
    private static final String CACHE_DIR_NAME = "coupon";

    static {
        ReportUtil.by(-1824368125);
    }

    /**
     * couponType 1 and 0 select the two type icons; any other value leaves the layout's default
     * image. hasLimit chooses between the minimum-spend text built from startFee and the no-limit
     * text.
     */
    public static String saveCouponPic(final Activity activity, int couponType, int startFee, int amount, boolean hasLimit) {

        FileOutputStream os = null;
        String filePath = "";
        try {
            View v = activity.getLayoutInflater().inflate(R.layout.coupon, null);

            v.setDrawingCacheBackgroundColor(Color.WHITE);
            TextView money = (TextView) v.findViewById(R.id.txt_coupon_money);
            money.setText(activity.getString(R.string.money_symbol, amount));
            TextView txtCondition = (TextView) v.findViewById(R.id.txt_coupon_condition);
            if (hasLimit) {
                txtCondition.setText(activity.getString(R.string.coupon_condition, startFee));
            } else {
                txtCondition.setText(activity.getString(R.string.coupon_no_limit));
            }
            ImageView images = (ImageView) v.findViewById(R.id.img_coupon_type);
            if (couponType == 1) { // 宝贝
                images.setImageResource(R.drawable.item_title);
            } else if (couponType == 0) { // 店铺
                images.setImageResource(R.drawable.shop_title);
            }

            Bitmap bitmap = LayoutToDrawable.convertViewToBitmap(v);
            // The random UUID prefix gives each call its own file, so earlier images are not
            // overwritten.
            filePath = FileHelper.getCacheDirectory(activity, CACHE_DIR_NAME) + File.separator + UUID.randomUUID()
                    + "coupon.png";
            os = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);// 50 为 JPEG 压缩质量
            os.flush();
        } catch (Exception e) {
            // Any failure yields an empty path, which callers treat as no picture.
            filePath = "";
            LogUtil.e(TAG, "saveCouponPic exception ", e);
        } finally {
            // The stream is closed whether or not writing succeeded; a close failure is only
            // logged and does not change the returned path.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "saveCouponPic exception ", e);
                }
            }
        }

        return filePath;
    }
}
