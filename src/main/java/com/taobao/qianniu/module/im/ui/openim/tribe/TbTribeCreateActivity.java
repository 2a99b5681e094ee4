/*
 * Hosts the H5 group-creation page inside an H5PluginActivity with its own title bar. The bar's
 * right text action opens the native tribe builder. startActivity packs the URL, plugin, account
 * and display flags into the launch intent. onCreate builds the title before scheduling the
 * first-open tip, because the tip anchors to the right action's view. A global preference flag
 * keyed by account id decides whether the tip shows, and dismissing a shown tip in onPause writes
 * that flag to false.
 */
package com.taobao.qianniu.module.im.ui.openim.tribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.ui.tribe.WWBuildTribeActivity;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;

/**
 * 创建群聊activity
 */
public class TbTribeCreateActivity extends H5PluginActivity {

    private CoTitleBar mCoTitleBar;
    private View mRightView;
    /**
     * Stays null unless the first-open tip was shown; dismissPopupWindow uses that to decide
     * whether to clear the flag.
     */
    private PopupWindow mPopupWindow;

    static {
        ReportUtil.by(-143369521);
    }

    /**
     * The intent is created from the application context, and the passed context is only used to
     * start it.
     */
    public static void startActivity(final Context context, final String page, final Plugin plugin , Account account) {
        final Intent intent = new Intent(AppContext.getInstance().getContext(), TbTribeCreateActivity.class);
        intent.putExtra("url", page);
        intent.putExtra("plugin", plugin);
        intent.putExtra("key_account", account);
        intent.putExtra("need_sso", false);
        intent.putExtra("callerAppKey", "");
        intent.putExtra("callerAppKey", "");
        //是否显示actionbar
        intent.putExtra("extraShowActionBar", false);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setContent() {
        // The custom layout supplies the CoTitleBar with id actionbar that initTitle looks up.
        this.setContentView(R.layout.activity_tb_create);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle must run first: showFirstPopupWindow posts to mRightView, which initTitle
        // assigns.
        this.initTitle();
        this.showFirstPopupWindow();
    }
    /**
     * 初始化标题栏
     */
    private void initTitle() {
        mCoTitleBar = (CoTitleBar) findViewById(R.id.actionbar);
        mCoTitleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                TbTribeCreateActivity.this.onBackPressed();
            }
        });
        final TextAction action = new TextAction(AppContext.getInstance().getContext().getString(R.string.ww_tribe_create_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // account is a field of the parent activity; its long nick is passed to the native
                // builder as the creator.
                WWBuildTribeActivity.startCreateTribe(TbTribeCreateActivity.this , account.getLongNick(), true);
            }
        });
        this.mCoTitleBar.addRightAction(action);
        this.mRightView = action.getView();
    }

    /**
     * 首次打开提示弹窗
     */
    private void showFirstPopupWindow() {
        // Posting defers the check until the anchor view has been attached and laid out, so
        // showAsDropDown can place the popup under it.
        this.mRightView.post(new Runnable() {
            @Override
            public void run() {
                final AccountManager accountManager = AccountManager.getInstance();
                // Without an AccountManager the id stays 0, giving the key
                // key_first_open_tb_tribe_create0.
                long currentAccountId = 0;
                if (accountManager != null){
                    currentAccountId = accountManager.getForeAccountUserId();
                }
                // Default true means a key that was never written counts as a first open.
                final boolean isFirstOpen = PriviVel.global().getBoolean("key_first_open_tb_tribe_create" + currentAccountId, true);
                if (isFirstOpen) {
                    final View view = LayoutInflater.from(TbTribeCreateActivity.this).inflate(R.layout.tb_tribe_first_open_popup, mCoTitleBar, false);
                    // -2 is WRAP_CONTENT for both sides; the popup is shown 12 px below the
                    // anchor.
                    TbTribeCreateActivity.this.mPopupWindow = new PopupWindow(view, -2, -2);
                    TbTribeCreateActivity.this.mPopupWindow.setOutsideTouchable(true);
                    // Setting a background drawable makes outside touches dismiss the popup on
                    // older Android versions.
                    TbTribeCreateActivity.this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // 显示popupWindow
                    TbTribeCreateActivity.this.mPopupWindow.showAsDropDown(mRightView, 0, 12);
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the popup from outliving the visible window and records that
        // the tip was seen.
        this.dismissPopupWindow();
    }

    /**
     * 关闭弹窗
     */
    private void dismissPopupWindow() {
        if (this.mPopupWindow != null) {
            this.mPopupWindow.dismiss();
            // Only runs when a tip was created, so a non-first open leaves the flag untouched;
            // userId is a field of the parent activity.
            PriviVel.global().putBoolean("key_first_open_tb_tribe_create" + this.userId, false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
