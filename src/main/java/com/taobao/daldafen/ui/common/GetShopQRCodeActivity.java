/*
 * Requests a shop QR code for a user, shows the returned image, and returns a JSON description of
 * the shop to the caller when confirmed or a failure result on cancel or back. The request is sent
 * from onCreate through CommonController, and its answer is handled in onEventMainThread as a
 * RequestShopQRCodeEvent, which stores the image URL and shop for sendResult; openConsole enables
 * the console's IoC and message bus for this screen.
 */
package com.taobao.daldafen.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.shop.Shop;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.common.CommonController;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class GetShopQRCodeActivity extends BaseFragmentActivity {

    /**
     * Sends the QR code request whose answer is handled in onEventMainThread.
     */
    CommonController mCommonController = new CommonController();
    GifImageView mGifImageView;
    ActionBar mActionBar;

    /**
     * Set only by a successful event; while blank, confirm shows a failure toast instead of
     * returning.
     */
    private String mQRCodeUrl;
    /**
     * Stored together with the URL and used to fill the returned JSON.
     */
    private Shop mShop;

    static {
        ReportUtil.by(-339705933);
    }

    /**
     *
     * @param activity
     * @param fragment
     * @param requestCodeSearchShop
     * @param userId
     */
    public static void start(Activity activity, Fragment fragment, int requestCodeSearchShop, long userId) {
        // The user id travels under "key_user_id"; the activity is used when given, otherwise the
        // fragment, and with both null an IllegalArgumentException is thrown.
        Intent intent = new Intent(AppContext.getInstance().getContext(), GetShopQRCodeActivity.class);
        intent.putExtra("key_user_id", userId);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCodeSearchShop);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCodeSearchShop);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_shop_qrcode);
        mGifImageView = (GifImageView) findViewById(R.id.giv_image_view);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        // Confirm returns the result; the home action and back both cancel.
        mActionBar.addAction(new ActionBar.TextAction(GetShopQRCodeActivity.this, R.string.aliyw_common_confirm) {
            @Override
            public void performAction(View view) {
                sendResult();
            }
        });
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this, getString(R.string.cancel)) {
            @Override
            public void performAction(View view) {
                cancel();
            }
        });
        // The request is sent on every creation of the screen.
        mCommonController.requestShopQRCode2(userId);
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onEventMainThread(CommonController.RequestShopQRCodeEvent event) {
        // A non-blank result counts as success; otherwise the event's error text, or a default
        // message when it is blank or the event is null, is toasted and the broken-image picture
        // is shown.
        if (null != event && StringUtils.isNotBlank(event.getResult())) {
            mQRCodeUrl = event.getResult();
            mShop = event.getShop();
            ImageLoaderUtils.displayImage(mQRCodeUrl, mGifImageView, R.drawable.jdy_default_picture_break_icon, 0);
        } else {
            if(null != event && StringUtils.isNotBlank(event.getErrorString())){
                ToastUtils.showShort(GetShopQRCodeActivity.this, event.getErrorString());
            } else {
                ToastUtils.showShort(GetShopQRCodeActivity.this, R.string.req_shop_qrcode_failed);
            }
            mGifImageView.setImageResource(R.drawable.jdy_default_picture_break_icon);
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Reports failure with an empty message before closing.
     */
    private void cancel() {
        setFailResult("");
        finish();
    }

    private void sendResult(){
        // Confirm is refused until a QR code URL has arrived.
        if(StringUtils.isBlank(mQRCodeUrl)){
            ToastUtils.showShort(this, R.string.req_shop_qrcode_failed);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("shopId", mShop.getShopId());
            json.put("name", mShop.getShopName());
            json.put("url","http://shop"+mShop.getShopId()+".taobao.com");
            json.put("card", "web://url="+mQRCodeUrl);
            setSuccessResult(json.toString());
            finish();
        } catch (Exception e) {
            // On failure the error is set as the result but the screen stays open.
            setFailResult("create response failed: " + e.getMessage());
        }


    }


}
