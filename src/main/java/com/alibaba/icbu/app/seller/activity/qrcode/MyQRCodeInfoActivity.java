/*
 * Binds the layout's two code images, the short link text and the empty hint, then builds a
 * presenter keyed by the account and asks it to load. The presenter answers through onRefresh and
 * the loading callbacks. Each onRefresh rewrites every one of these views from its arguments
 * alone, so a later call fully replaces what an earlier one showed.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.sdk.pojo.MinisiteURLBean;

/**
 * The seller's QR codes: the business card code with its short link, and the mini-site code. The
 * codes kept from the last visit show first; the presenter then brings the current ones.
 */
public class MyQRCodeInfoActivity extends ActivityParentSecondary implements MyQRPresenter.IMyQRView {

    private MyQRPresenter mPresenter;
    private ImageView mBusinessCardQr;
    private ImageView mMinisiteQr;
    private TextView mShortUrl;
    private TextView mEmpty;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_my_qrcode_info;
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.my_qrcode_info_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mBusinessCardQr = (ImageView) findViewById(R.id.my_qrcode_info_business_card);
        mMinisiteQr = (ImageView) findViewById(R.id.my_qrcode_info_minisite);
        mShortUrl = (TextView) findViewById(R.id.my_qrcode_info_short_url);
        mEmpty = (TextView) findViewById(R.id.my_qrcode_info_empty);
        // The cache is kept per signed-in account.
        String aliId = Global.getAliId();
        // A null or empty account id becomes "guest", so the presenter is always given a non-empty
        // key.
        mPresenter = new MyQRPresenter(this, TextUtils.isEmpty(aliId) ? "guest" : aliId);
        mPresenter.loadQrInfo();
    }

    @Override
    public void onRefresh(MinisiteURLBean bean, Bitmap qrBMBitmap, Bitmap qrWPBitmap) {
        // An answer that arrives after the page has started closing is dropped, so no view of a
        // finishing page is touched.
        if (isFinishing()) {
            return;
        }
        showQr(mBusinessCardQr, qrBMBitmap);
        showQr(mMinisiteQr, qrWPBitmap);
        // A missing bean or a missing short link leaves the text empty instead of showing "null".
        String shortUrl = bean == null ? null : bean.getShortUrl();
        mShortUrl.setText(shortUrl == null ? "" : shortUrl);
        // The hint shows only when neither code arrived. For example, a business card bitmap with
        // a null mini-site bitmap shows one image and hides the hint.
        mEmpty.setVisibility(qrBMBitmap == null && qrWPBitmap == null ? View.VISIBLE : View.GONE);
    }

    /**
     * A null bitmap hides its image view, so an older picture is not left standing beside fresh
     * data.
     */
    private static void showQr(ImageView view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        showDialogLoading();
    }

    @Override
    public void dismissLoading() {
        dismissDialogLoading();
    }
}
