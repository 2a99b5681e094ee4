/*
 * Shows the QR code card for one account, looked up by the id passed to startActivity, with its
 * avatar and nick, and lets the user share or save the code from an action-bar menu. onCreate
 * finds the account and asks MyQrCodeController to generate the code, but the code string is set
 * only by the QRCodeEvent handler, which also loads it into the image view and keeps the loaded
 * bitmap. share reads the kept string and saveImage reads the kept bitmap, so both act on whatever
 * that handler last stored. The outcome of a save is posted on MsgBus as an EventSaveFile and
 * shown as a toast by the matching handler.
 */
package com.taobao.daldafen.module.im.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.protocol.MultiImageModifyController;
import com.alibaba.icbu.alisupplier.bizbase.base.download.ECloundMainController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.screenshot.ScreenShotHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchWindowAction;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.FileUtils;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.controller.MyQrCodeController;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码界面
 */

public class MyQrCodeActivity extends BaseFragmentActivity {
    /**********************
     * 外部参数
     *********************/
    // 账号id，用于查找对应得账号
    private static final String KEY_IN_PARAM_ACCOUNT_ID = "key_account_id";

    /**********************
     * 控件
     *********************/
    // Actionbar
    ActionBar mActionBar;
    // 头像
    ImageView mAvatar;
    // 名字
    TextView mName;
    // 二维码
    ImageView qrCodeView;
    ProgressBar progressBar;

    /**********************
     * 控制器
     *********************/
    // 账号管理
    private AccountManager accountManager = AccountManager.getInstance();
    // 分享控制器
    private UniformUriExecutor uniformUriExecutor;
    // 多图控制器
    MultiImageModifyController mPictureController = new MultiImageModifyController();
    MyQrCodeController qrCodeController = new MyQrCodeController();

    /**********************
     * 自定义控件
     *********************/
    // 导航条动作
    private SwitchWindowAction mWWSwitchWindowAction;

    /**********************
     * 变量
     *********************/
    // 账号
    private Account mAccount;
    private String mAccountId;
    /**
     * QR code string, used both as the image address given to the loader and as the shared media
     * content; it stays null until the QRCodeEvent handler runs, and share refuses to go on while
     * it is empty.
     */
    private String mQrCode;
    /**
     * Set only in the image loader's success callback, and only when the drawable is a
     * BitmapDrawable; saveImage writes this bitmap out.
     */
    private Bitmap mBitmap;

    static {
        ReportUtil.by(-820206034);
    }

    /**
     * Stores the account id under KEY_IN_PARAM_ACCOUNT_ID, the same extra onCreate reads back.
     */
    public static void startActivity(Context context, String accountId) {
        Intent intent = new Intent(context, MyQrCodeActivity.class);
        intent.putExtra(KEY_IN_PARAM_ACCOUNT_ID, accountId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        mActionBar = (ActionBar) findViewById(R.id.actionbar_my_qr_code);
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mName = (TextView) findViewById(R.id.text_name);
        qrCodeView = (ImageView) findViewById(R.id.iv_my_qr_code);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        mAccountId = getIntent().getStringExtra(KEY_IN_PARAM_ACCOUNT_ID);
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        mActionBar.setTitle(R.string.my_qrcode);
        initSwitchWindowAction();

        // An id that matches no account closes the screen in the else branch, so the handlers
        // below can rely on mAccount being set.
        mAccount = accountManager.getAccount(mAccountId);
        if (mAccount != null) {
            ImageLoaderUtils.displayImage(mAccount.getAvatar(), mAvatar, R.drawable.ic_ww_default_pic_fail_left);
            mName.setText(mAccount.getNick());
            // Only starts generation; the QR image and mQrCode are filled in later by
            // onEventMainThread(QRCodeEvent).
            qrCodeController.generateQrCode(mAccount);
        } else {
            finish();
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }


    private void saveImage() {
        // Created outside the job so the worker fills the same object that the finally block
        // posts.
        final ECloundMainController.EventSaveFile taskEvent = new ECloundMainController.EventSaveFile();
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each check below returns early, and the finally block still posts the event,
                    // so the user gets a toast with isSuc left as it was before the copy.
                    String strPath = MultiImageModifyController.save2File(mBitmap);
                    if (StringUtils.isBlank(strPath)) {
                        return;
                    }
                    File source = mPictureController.getSaveImgFile(strPath);
                    if (null == source) {
                        return;
                    }

                    // Naming by System.nanoTime() gives each save its own file in the pictures
                    // folder; a clash with an existing file is removed first, and if removal fails
                    // the save stops.
                    File dest = new File(CameraImageHelper.getSavedPictureDir(), System.nanoTime() + ".jpg");
                    if (dest.exists() && !dest.delete()) {
                        return;
                    }
                    // The copy's result is what decides between the success and failure toast in
                    // onEventMainThread.
                    taskEvent.isSuc = FileUtils.copyFile(source, dest);
                    if (taskEvent.isSuc) {
                        // Registers the new file with the media scanner so it appears in gallery
                        // apps.
                        ScreenShotHelper.notifyMediaScanner(MyQrCodeActivity.this, dest.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posting in finally means a result event goes out on success, early return
                    // and exception alike.
                    MsgBus.postMsg(taskEvent);
                }
            }
        });
    }

    /**
     * Handles the EventSaveFile posted by saveImage and picks the success or failure message from
     * isSuc.
     */
    public void onEventMainThread(ECloundMainController.EventSaveFile taskEvent) {
        int tip = taskEvent.isSuc ? R.string.save_image_ok
                : R.string.save_image_failed;
        ToastUtils.showShort(this, tip);
    }

    private void share() {
        // Without a code string there is nothing to share, so a toast is shown instead of opening
        // the share component.
        if (TextUtils.isEmpty(mQrCode)) {
            ToastUtils.showShort(this, AppContext.getInstance().getContext().getString(R.string.my_qr_failed_to_get_qr_code_));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // A JSONException here is only logged, and params is still sent as it stands.
            params.put("mediaContent", mQrCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Created lazily on the first share and reused for later ones.
        if (uniformUriExecutor == null) {
            uniformUriExecutor = UniformUriExecutor.create();
        }
        Uri uri = UniformUri.buildProtocolUri("openShareComponent", params.toString(), "qn.share.0.0");
        // Passes the account's user id as a long; mAccount was set in onCreate, since otherwise
        // the screen would have finished.
        uniformUriExecutor.execute(uri, MyQrCodeActivity.this, UniformCallerOrigin.QN, mAccount.getUserId().longValue(), null);
    }

    private void initSwitchWindowAction() {
        // Removing the old action keeps a repeated call from adding a second menu to the action
        // bar.
        if (mWWSwitchWindowAction != null) {
            mActionBar.removeAction(mWWSwitchWindowAction);
        }
        int[] titles = new int[]{R.string.share_my_qr_code, R.string.save_my_qr_code};
        mWWSwitchWindowAction = new SwitchWindowAction(this, mActionBar, titles);
        mWWSwitchWindowAction.setOnActionMenuListener(new SwitchWindowAction.SimpleOnActionMenuListener() {

            @Override
            public void onItemClick(int position, int resId, View view) {
                // Positions follow the order of titles: 0 is share, 1 is save; any other position
                // does nothing.
                switch (position) {
                    case 0:
                        share();
                        break;

                    case 1:
                        saveImage();
                        break;
                }
            }
        });

    }

    public void onEventMainThread(MyQrCodeController.QRCodeEvent event) {
        // The event's object is cast to String; this one value is both loaded as the image and
        // later shared.
        mQrCode = (String) event.getObj();
        IImageLoader.LoadParmas loadParmas = new IImageLoader.LoadParmas();
        loadParmas.defaultId = R.drawable.ic_ww_default_pic_fail_left;
        loadParmas.failListener = new BaseImageLoadFeature.LoadFailListener() {
            @Override
            public void onFail(ImageView view, String url, int code) {
                // The spinner is hidden on failure as well, and mBitmap keeps whatever value it
                // had before.
                progressBar.setVisibility(View.GONE);
            }
        };
        loadParmas.succListener = new BaseImageLoadFeature.LoadSuccListener() {
            @Override
            public void onSuccess(ImageView view, String url, Drawable draweable, boolean fromCache, Object... obj) {
                // Only a BitmapDrawable yields a bitmap that saveImage can write; other drawable
                // types leave mBitmap unchanged.
                if (draweable instanceof BitmapDrawable) {
                    mBitmap = ((BitmapDrawable) draweable).getBitmap();
                }
                progressBar.setVisibility(View.GONE);
            }
        };
        ImageLoaderUtils.displayImage(mQrCode, qrCodeView, loadParmas);
    }

}
