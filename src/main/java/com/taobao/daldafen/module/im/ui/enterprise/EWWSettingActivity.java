/*
 * Builds a settings screen with three rows that open a quick phrase setting screen, a plugin
 * reached through an openPlugin uniform URI, and an order check setting screen. The account id
 * comes from the "long_nick" intent extra. It feeds both the shop selector in the action bar and
 * checkIsEServiceEnable, and onShopChanged reruns that check whenever the selector reports a new
 * shop. Each row acts on the employee asset selected in the action bar at click time, so every row
 * follows the latest selection. The message bus opened in openConsole delivers save results to
 * onEventMainThread. The public static initSettingsItem and setDividerMargin methods style row
 * layouts independently of this screen's state.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.im.SetPCOnlineNotifyEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.EShopSelectWindow;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.daldafen.module.im.ui.quickphrase.WWQuickPhraseSettingActivity;
import com.taobao.daldafen.module.im.ui.setting.WWCheckOrderActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EShopSelectWindow.ECallback so the action bar's shop selector can call back into
 * onShopChanged.
 */
public class EWWSettingActivity extends BaseFragmentActivity implements EShopSelectWindow.ECallback {

    /**
     * Holds the shop selector; its getSelectedEmployeeAsset supplies the account key for every row
     * action.
     */
    ActionBar mActionBar;

    View lytCommonWords;
    View lytAutoReplay;
    View lytCheckTrade;

    UniformUriExecutor uniformUriExecuteHelperLazy = UniformUriExecutor.create();
    OpenIMController openIMControllerLazy = new OpenIMController();

    /**
     * Taken from the singleton in the constructor, before onCreate runs; used to turn the selected
     * asset into an Account.
     */
    private AccountManager mAccountManager;

    static {
        ReportUtil.by(1141510018);
        ReportUtil.by(349512464);
    }

    public EWWSettingActivity() {
        mAccountManager = AccountManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_ww_setting);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        lytCommonWords = findViewById(R.id.lyt_ww_common_words_tag);

        lytAutoReplay = findViewById(R.id.lyt_auto_replay);
        lytCheckTrade = findViewById(R.id.lyt_checkTrade);
        initWidget();
    }

    private void initWidget() {
        // May be null when the extra is absent; it is handed as is to both the selector and the
        // check.
        String mCurrentLoginUserId = getIntent().getStringExtra("long_nick");
        mActionBar.showSelectShopAction(this, mCurrentLoginUserId);
        openIMControllerLazy.checkIsEServiceEnable(mCurrentLoginUserId);
        // One listener serves all three rows and dispatches on the clicked view's id, which is the
        // row's own layout id.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.lyt_ww_common_words_tag) {
                    WWQuickPhraseSettingActivity.start(EWWSettingActivity.this, mActionBar.getSelectedEmployeeAsset());
                } else if (id == R.id.lyt_auto_replay) {
                    onWWReplayClick();
                } else if (id == R.id.lyt_checkTrade) {
                    onWWCheckOrderSettings();
                }
            }
        };

        // Content null, icon -1 (only values above 0 add a right icon) and arrow shown, so each
        // row is a titled link.
        initSettingsItem(lytCommonWords, getString(R.string.edit_commond_words), null, -1, itemClickListener, true);
        initSettingsItem(lytAutoReplay, getString(R.string.edit_ww_reply), null, -1, itemClickListener, true);
        initSettingsItem(lytCheckTrade, getString(R.string.ww_setting_edit_order_item_e), null, -1, itemClickListener, true);

        // The home action only finishes this screen and sets no result.
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });

        mActionBar.setTitle(R.string.label_serve_chat);
    }

    /**
     * Opening the message bus is what lets onEventMainThread receive SetPCOnlineNotifyEvent.
     */
    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }

    /**
     * Puts the configured AUTOREPLY_APPKEY and the selected account's user id into a JSON object,
     * wraps it as the parameter of an openPlugin uniform URI, then executes it with this activity
     * and that user id. A JSONException while building the parameters is logged and nothing opens.
     */
    private void onWWReplayClick() {
        JSONObject params = new JSONObject();

        //接入方appkey
        try {
            params.put("appkey", ConfigManager.getInstance().getString("AUTOREPLY_APPKEY"));
            Account account = mAccountManager.getAccount(mActionBar.getSelectedEmployeeAsset());
            //接入方唯一id
            params.put("uid", account.getUserId());

            //创建openPlugin协议的UniformUri
            Uri uri = UniformUri.buildProtocolUri(
                    "openPlugin", params.toString(), "qn.mobileCommon.0.0"
            );

            //执行UniformUri到打开插件
            uniformUriExecuteHelperLazy.execute(
                    uri, this, UniformCallerOrigin.QN, account.getUserId(), null
            );
        } catch (JSONException e) {
            LogUtil.e("EWWSettingActivity", e.getMessage(), e);
        }
    }

    private void onWWCheckOrderSettings() {
        WWCheckOrderActivity.start(this, mActionBar.getSelectedEmployeeAsset());
    }

    /**
     * Null events are ignored and successes stay silent; only a failed save shows a toast.
     */
    public void onEventMainThread(SetPCOnlineNotifyEvent event) {
        if (event == null) {
            return;
        }
        if (!event.isSuccess) {
            ToastUtils.showShort(this, getResources().getString(R.string.ww_settings_save_failed));
        }
    }

    /**
     * Called by the shop selector; reruns the check for the newly chosen account id.
     */
    @Override
    public void onShopChanged(String longNick) {
        openIMControllerLazy.checkIsEServiceEnable(longNick);
    }

    /**
     * Delegates with titleColor -1, so the title keeps its layout color, then indents the row's
     * divider by settings_item_margin_left.
     */
    public static void initSettingsItem(View view, String title, String content, int rightIconResId,
                                        View.OnClickListener click, boolean isArrowVisible) {
        initSettingsItem(view, title, -1, content, rightIconResId, click, isArrowVisible);
        setDividerMargin(view, (int) view.getContext().getResources()
                .getDimension(R.dimen.settings_item_margin_left));
    }

    /**
     * The row must contain txt_name and txt_content, since neither lookup is null-checked, and
     * txt_content's parent must be a RelativeLayout when the arrow is hidden because of the cast
     * below. A titleColor of -1 leaves the color alone; rightIconResId applies only when above 0
     * and img_right exists.
     */
    public static void initSettingsItem(View view, String title, int titleColor, String content,
                                        int rightIconResId, View.OnClickListener click, boolean isArrowVisible) {
        view.setVisibility(View.VISIBLE);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        if (imgIcon != null) {
            imgIcon.setVisibility(View.GONE);
        }

        TextView txtName = (TextView) view.findViewById(R.id.txt_name);
        if (titleColor != -1) {
            txtName.setTextColor(titleColor);
        }
        txtName.setPadding((int) view.getResources().getDimension(R.dimen.settings_item_margin_left), 0, 0, 0);

        txtName.setText(title);

        TextView txtContent = (TextView) view.findViewById(R.id.txt_content);
        txtContent.setText(content);

        if (rightIconResId > 0) {
            ImageView right = (ImageView) view.findViewById(R.id.img_right);
            if (right != null) {
                right.setImageResource(rightIconResId);
                right.setVisibility(View.VISIBLE);
            }
        }

        view.setOnClickListener(click);
        // Without the arrow the content is pinned to the parent's right edge; right padding is
        // added only when an arrow view exists to be hidden.
        if (!isArrowVisible) {
            RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) txtContent.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtContent.setLayoutParams(lp);

            ImageView arrow = (ImageView) view.findViewById(R.id.img_settings_arrow);
            if (arrow != null) {
                arrow.setVisibility(View.GONE);
                txtContent.setPadding(0, 0, (int) view.getResources().getDimension(R.dimen.settings_item_margin_left), 0);
            }
        }
    }

    /**
     * A negative margin hides the divider; 0 or more becomes its left margin, e.g. 16 gives
     * margins (16, 0, 0, 0). Rows without div_item are left unchanged.
     */
    public static void setDividerMargin(View view, int margin) {
        View div = view.findViewById(R.id.div_item);
        if (div != null) {
            if (margin < 0) {
                div.setVisibility(View.GONE);
            } else {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) div.getLayoutParams();
                lp.setMargins(margin, 0, 0, 0);
                div.setLayoutParams(lp);
            }
        }
    }
}
