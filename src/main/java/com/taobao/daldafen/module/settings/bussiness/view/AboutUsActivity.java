package com.taobao.daldafen.module.settings.bussiness.view;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.AppVersionUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.app.ProgressDialog;
import android.nirvana.core.async.Async;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.update.ClientVersionInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.update.UnreadFlag;
import com.alibaba.icbu.alisupplier.bizbase.base.update.UpdateDialog;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.member.BizMember;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.newcontact.NewContactManager;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.settings.bussiness.controller.AboutUsController;
import com.taobao.daldafen.module.settings.bussiness.controller.SettingController;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends BaseFragmentActivity
    implements CoMenuItemListView.OnItemClickListener {

    /**
     * These are the ids given to menu entries in initList and matched in onItemClick, so every
     * entry needs its own value.
     */
    private static final int ID_NEW_VERSION = 100;

    private static final int ID_LICENCE = 101;

    private static final int ID_CHECK_UPDATE = 102;

    private static final int ID_ABOUT_US = 103;
    private static final int ID_OFFICIAL = 104;
    private static final int ID_CHECK_PRIVACY = 105;
    private static final int ID_CHECK_PERMISSION = 110;
    private static final int ID_CLEAR_CACHE = 120;
    private static final int ID_NETWORK_ACCELERATION = 130;

    TextView textView;

    ImageView mIcon;

    CoMenuItemListView menuItemListView;

    AboutUsController mAboutUsController = new AboutUsController();

    /**
     * The update entry is kept as a field so its red-dot badge can be switched after the list is
     * built.
     */
    CoMenuItemListView.SettingsItem checkUpdateItem;

    CoMenuItemListView.SettingsItem clearItem;
    CoMenuItemListView.SettingsItem privacyItem;

    TextView tvCopyRight;

    /**
     * 更新的过程对话框
     */
    private ProgressDialog progressDialog;

    /**
     * This holds the last update dialog built from a successful check that needed an update.
     */
    private CoAlertDialog updateAlertDialog;

    SettingController mSettingController = new SettingController();

    private final int TOGGLE_DEBUG_CLICK_COUNT = 8;
    private int mClickCount = 0;
    private long mLastClickTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_about_us);

        textView = (TextView) findViewById(R.id.jdy_client_text);
        mIcon = (ImageView) findViewById(R.id.jdy_client_icon);
        menuItemListView = (CoMenuItemListView) findViewById(R.id.menuItemListView);
        tvCopyRight = (TextView) findViewById(R.id.settings_copyright);
        // The views must be looked up first because setVersionText, showLogo and initList write
        // into them.
        setVersionText();
        showLogo();
        initList();
        initCopyRight();

        // This has to run after initList, because the badge lives on checkUpdateItem, which
        // initList creates.
        boolean hasNewVersion = mSettingController.hasNewVersion();

        showNewViewBubble(hasNewVersion);

        QnTrackUtil.updatePageName(this, "Page_about", "a21ah.8680263");
    }

    private void initCopyRight() {
        if (AppVersionUtil.isAtLeastV() && AppVersionUtil.isTargetSdkAtLeastV()) {
            tvCopyRight.setOnApplyWindowInsetsListener(new android.view.View.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsets onApplyWindowInsets(@NonNull android.view.View v, @NonNull WindowInsets insets) {
                    int bottom;
                    // Above Q the typed insets API gives the navigation bar height on its own; the
                    // else branch uses the older combined system-window bottom inset.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    } else {
                        bottom = insets.getSystemWindowInsetBottom();
                    }
                    // setPadding sets the other three sides to 0. With a 48 px navigation bar, for
                    // example, the text gets 48 px of bottom padding and nothing else.
                    tvCopyRight.setPadding(0, 0, 0, bottom);
                    return insets;
                }
            });
        }
    }

    private void clearCache() {
        // Without a logged-in account the tap does nothing at all, not even tracking or a toast.
        // The contact manager below is looked up by the current account's id.
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            return;
        }
        MonitorTrackInterface.getInstance().sendCustomEvent("settingClearCacheClick", null);
        // deleteAll runs on the database async queue. Only when it completes does the success
        // callback resync contacts for the account and show the confirmation toast.
        Async.on(() -> {
            NewContactManager.getInstance(MemberInterface.getInstance().getCurrentAccountAlid()).getDatabaseManager().deleteAll();
            return true;
        }).success(success -> {
            NewContactManager.getInstance(MemberInterface.getInstance().getCurrentAccountAlid()).sync();
            ToastUtils.showShort(AboutUsActivity.this, R.string.setting_cache_clear_success);
        }).fireDbAsync();

    }


    private void initList() {

        // Entries are shown in the order they are added here.
        List<CoMenuItemListView.SettingsItem> settingsItemList = new ArrayList<>(5);
        settingsItemList.add(new CoMenuItemListView.SettingsItem().setType(2).setSettingText(getString(R.string.setting_licence)).setType(1).setId(ID_LICENCE));
        LanguageInterface languageSetting = LanguageInterface.getInstance();
        languageSetting.getAppLanguageSetting();
        settingsItemList.add(privacyItem = new CoMenuItemListView.SettingsItem().setType(2).setSettingText(getString(R.string.icbu_seller_mine_privacy)).setType(1).setId(ID_CHECK_PRIVACY));
        // Only the update entry carries a right-side drawable: the red dot that showNewViewBubble
        // and onItemClick show or hide.
        settingsItemList.add(checkUpdateItem = new CoMenuItemListView.SettingsItem().setType(2).setSettingText(getString(R.string.label_check_update)).setType(1).setSettingRightDrawable(getResources().getDrawable(R.drawable.red_circle)).setId(ID_CHECK_UPDATE));
        settingsItemList.add(privacyItem = new CoMenuItemListView.SettingsItem().setType(2).setSettingText(getString(R.string.icbu_seller_mine_authmgt)).setType(1).setId(ID_CHECK_PERMISSION));
        settingsItemList.add(clearItem = new CoMenuItemListView.SettingsItem().setType(2).setSettingText(getString(R.string.setting_cache_clear)).setType(1).setId(ID_CLEAR_CACHE));
        settingsItemList.add(clearItem = new CoMenuItemListView.SettingsItem().setType(2).setSettingText(getString(R.string.settings_network_acceleration)).setType(1).setId(ID_NETWORK_ACCELERATION));
        // Clicks on these rows come back through onItemClick with the entry's id.
        menuItemListView.initSettingItems(settingsItemList);
        menuItemListView.setOnItemClickListener(this);
    }

    private void jumpToUpdate() {
        QnTrackUtil.ctrlClick("Page_about", "a21ah.8680263",
            "button-update");
        // The new-version unread flag is cleared as soon as the user asks for a check, before any
        // result is known.
        mSettingController.clearUnreadFlag(UnreadFlag.MASK.NEW_VERSION);

        //进入后就需要检查是否有新版本了
        initProgressDialog();
        // The check runs asynchronously. Its outcome is delivered as a CheckForUpdateEvent to
        // onEventMainThread, which dismisses the progress dialog created just above.
        mSettingController.invokeCheckForUpdateTask();
    }

    private void setVersionText() {
        // The version name fills the placeholder in the version string resource. When any debug
        // config is enabled, a marker is appended after three spaces.
        String text = getResources().getString(R.string.tb_jdy_client_version, mAboutUsController.getVersionName());
        if (DebugController.isAnyConfigEnable()) {
            text += "   " + getString(R.string.debug_already_enable);
        }
        textView.setText(text);
    }

    /**
     * 是否显示消息提醒气泡
     *
     * @param hasNewVersion
     */
    private void showNewViewBubble(boolean hasNewVersion) {
        // checkUpdateItem is null until initList has run, so an earlier call changes nothing.
        if (checkUpdateItem != null) {
            checkUpdateItem.needShowRightImage(hasNewVersion);
            menuItemListView.notifyDataSetChanged();
        }
    }


    /**
     * Receives the update-check result. The progress dialog is dismissed first, so it closes
     * whatever the outcome.
     */
    public void onEventMainThread(SettingController.CheckForUpdateEvent event) {
        APIResult<ClientVersionInfo> clientVersionInfoAPIResult = event.result;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A missing or failed result gives the short failure toast. A successful result with
        // isNeedUpdate false gives the long no-update toast. Only a successful result that needs
        // an update goes on to build the dialog.
        if (clientVersionInfoAPIResult != null && clientVersionInfoAPIResult.isSuccess()) {
            ClientVersionInfo clientVersionInfo = clientVersionInfoAPIResult.getResult();
            if (!event.isNeedUpdate) {
                ToastUtils.showLong(this, R.string.cannot_find_this_update_info);
                return;
            }
            updateAlertDialog = UpdateDialog.generateDialog(this, clientVersionInfo,
                event.downloadStatus, false);
            // The dialog is always built, but it is shown and the upgrade event tracked only while
            // the activity is not finishing. Showing a dialog on a finishing activity can throw a
            // window-token error.
            if (!isFinishing()) {
                // The event records the source page, the running version, whether the install is
                // an app bundle, and the offered version and its message.
                IcbuTrack.icbuMonitorTrack("AppUpgrade", new TrackMap("FromPage", "AboutUsActivity")
                        .addMap("CurVersion", ConfigManager.getVersionString())
                        .addMap("ShowDialog", "true")
                        .addMap("playChannel", SourcingBase.getInstance().getRuntimeContext().isAAB() ? "true" : "false")
                        .addMap("message", clientVersionInfo.getMessage())
                        .addMap("newVersion", clientVersionInfo.getVersion())
                );
                updateAlertDialog.show();
            }
        } else {
            ToastUtils.showShort(this, R.string.check_update_failed);
        }
    }

    private void initProgressDialog() {
        progressDialog = DialogUtil.initProgressDialog(this, R.string.check_update_ing);
    }

    private void showLogo() {
        mIcon.setImageResource(R.drawable.logo_144);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(View parent, CoMenuItemListView.SettingsItem item, int position) {
        // Dispatch is on the id set in initList; an id with no case falls to default and is
        // ignored.
        switch (item.getId()) {

            case ID_LICENCE:
                QnTrackUtil.ctrlClick("Page_about", "a21ah.8680263",
                    "button-agreement");
                ContainerRouter.getsInstance().router(this, "enalibaba://supplierLicenceTerms");

                break;
            case ID_CHECK_UPDATE:
                // The badge is hidden and the list redrawn at once on tap, before any check result
                // arrives.
                if (checkUpdateItem != null) {
                    checkUpdateItem.needShowRightImage(false);
                }
                if (menuItemListView != null) {
                    menuItemListView.notifyDataSetChanged();
                }
                jumpToUpdate();
                break;
            case ID_CHECK_PRIVACY:
                LanguageInterface languageSetting = LanguageInterface.getInstance();
                languageSetting.getAppLanguageSetting();
                // The privacy page address is worked out by BizMember for this context rather than
                // being a fixed scheme.
                ContainerRouter.getsInstance().router(this, BizMember.getPrivacyProtocol(this));
                break;

            case ID_CLEAR_CACHE:
                clearCache();
                break;
            case ID_CHECK_PERMISSION:
                // This opens a fixed web page through the same container router used for the
                // licence scheme.
                ContainerRouter.getsInstance().router(this, "https://air.alibaba.com/app/sc-assets/app-privacy-h5/index.html");
                break;
            case ID_NETWORK_ACCELERATION:
                // The network acceleration screen is opened by its route name, with no extra
                // parameters.
                UIPageRouter.startActivity(this, "network_acceleration_settings", null);
                break;
            default:
                break;
        }
    }
}
