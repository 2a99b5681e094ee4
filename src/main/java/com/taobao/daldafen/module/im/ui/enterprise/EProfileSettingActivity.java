/*
 * Shows and edits the enterprise profile of one account: avatar, nick, mobile, enterprise name and
 * logo, display name, departments and post. onCreate reads a serialized EProfileEntity and an
 * account id from the intent. It then either renders that entity at once or asks
 * EProflieController.loadProfile for it, and the answer comes back as an EProfileEvent that
 * resetView renders. An avatar change runs through a chain of activity results: file browser or
 * camera, then CropImageActivity, then ProfileSettingsController.updateAvatar, with a progress
 * dialog that the UpdateAvatarEvent handler closes. A nick change is made on a routed page and
 * returns as a ModifyNickEvent, which patches the entity and reloads it.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.event.ModifyNickEvent;
import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eshop.EProfileEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.cropper.CropImageActivity;
import com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.CropImageParams;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.SelectFileDialog;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.module.im.controller.EProflieController;
import com.taobao.daldafen.module.im.controller.ProfileSettingsController;

import org.json.JSONException;
import org.json.JSONObject;

public class EProfileSettingActivity extends BaseFragmentActivity {

    ActionBar actionBar;
    ProfileLinearlayoutView profileLinearlayoutView;
    private AccountManager accountManager = AccountManager.getInstance();
    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    /**
     * loadProfile returns nothing here; its result arrives later through the EProfileEvent handler
     * below.
     */
    EProflieController eProflieController = new EProflieController();
    ProfileSettingsController mProfileSettingsController = new ProfileSettingsController();

    /**
     * The profile being shown. It is null until the intent or an EProfileEvent supplies it, and
     * resetView dereferences it, so it must be set before any call to resetView.
     */
    private EProfileEntity eProfileEntity;
    EAssestItemLayout eAssestItemLayout;

    private String accountId;
    /**
     * Resolved from accountId in initData and possibly null; when null, loading, avatar and nick
     * actions all do nothing.
     */
    private Account account;
    /**
     * Progress dialog created lazily by showDialog and shared with dismissDialog.
     */
    private Dialog dialog;

    static {
        ReportUtil.by(743901587);
    }

    /**
     * Opens the IoC and message bus for this page; the onEventMainThread handlers below receive
     * bus events.
     */
    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eprofile_settings_layout);
        profileLinearlayoutView = (ProfileLinearlayoutView) findViewById(R.id.profile_layout);
        eAssestItemLayout = (EAssestItemLayout) findViewById(R.id.assest_layout);
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        // initData must run first, because initView branches on eProfileEntity and the asset click
        // handler reads account.
        initData();
        initView();
    }

    private void initView() {
        actionBar.setTitle(getString(R.string.settings_profile));
        actionBar.setTitleTextColor(getResources().getColor(R.color.qn_ffffff));
        actionBar.setHomeAction(new ActionBar.AbstractCustomAction() {
            @Override
            public void performAction(View view) {
                EProfileSettingActivity.this.finish();
            }

            @Override
            public Drawable getDrawable() {
                return EProfileSettingActivity.this.getResources().getDrawable(R.drawable.icon_back_white);
            }
        });

        actionBar.useStatusBarPaddingOnKitkatAbove();

        // With no entity from the intent the page stays empty until an EProfileEvent arrives. The
        // asset row's click listener, padding and icon setup happen only in the else branch.
        if (eProfileEntity == null) {
            loadData();
        } else {
            eAssestItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.startActivity(EProfileSettingActivity.this, EAssetActivity.class, account.getUserId().longValue());
                }
            });
            eAssestItemLayout.setPadding(Utils.dp2px(6), 0, 0, 0);
            eAssestItemLayout.showLeftIcon(false);
            resetView();
        }
    }

    @Override
    protected void setSystemBar() {
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        //设置不规则状态栏的背景色
        mTintManager.setStatusBarTintResource(R.color.qn_44000000);
    }

    /**
     * Builds the request parameters. open_account_id is always sent, and employee_id only when an
     * employee is found by the long nick; for example, openUid 123 and employee 45 give
     * {open_account_id: "123", employee_id: "45"}. Nothing is requested when account is null.
     */
    private void loadData() {
        ArrayMap<String, String> hashMap = new ArrayMap<String, String>();
        if (account != null) {
            hashMap.put("open_account_id", String.valueOf(account.getOpenUid()));
            Employee employee = mEmployeeManager.getEmployee(account.getLongNick());
            if (employee != null) {
                hashMap.put("employee_id", String.valueOf(employee.getEmployeeId()));
            }
            eProflieController.loadProfile(account.getUserId().longValue(), hashMap);
        }
    }

    /**
     * Rebuilds every row from scratch, so calling it again after each event does not duplicate
     * rows. It needs eProfileEntity to be non-null and to hold at least one inner info.
     */
    private void resetView() {

        profileLinearlayoutView.removeAllViews();

        // Only the first inner info is shown on this page, even if the entity holds more.
        EProfileEntity.EProfileInnerInfo eProfileInnerInfo = eProfileEntity.getEProfileInnerInfoAt(0);
        profileLinearlayoutView.addSpace(-1);
        profileLinearlayoutView.addProfileItem(new ProfileLinearlayoutView.LayoutAttribute().setName(getString(R.string.txt_avatar)).setShowTopDivider(true).setImageUrls(new String[]{eProfileEntity.getAvatarUrl()}).setRightIconResId(R.drawable.aliwx_head_default).setLeftMargin(ProfileLinearlayoutView.LayoutAttribute.SMALL_ICON_SIZE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToAvatar();
            }
        }));
        profileLinearlayoutView.addProfileItem(new ProfileLinearlayoutView.LayoutAttribute().setName(getString(R.string.profile_settings_nick)).setContent(eProfileEntity.getDisplayName()).setLeftMargin(ProfileLinearlayoutView.LayoutAttribute.SMALL_ICON_SIZE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToNickModify();
            }
        }));
        // The mobile row has no click listener, so it is read-only, and it sits at zero left
        // margin.
        profileLinearlayoutView.addProfileItem(new ProfileLinearlayoutView.LayoutAttribute().setName(getString(R.string.txt_mobile)).setContent(eProfileInnerInfo.getPhone()).setLeftMargin(0));

        profileLinearlayoutView.addSpace(-1);
        profileLinearlayoutView.addEnterpriseView(new ProfileLinearlayoutView.LayoutAttribute().setName(eProfileInnerInfo.geteName()).setImageUrl(eProfileInnerInfo.geteLogoUrl()));
        profileLinearlayoutView.addProfileItem(new ProfileLinearlayoutView.LayoutAttribute().setName(getString(R.string.ali_name)).setContent(Utils.getOADisplayName(eProfileInnerInfo.geteNick(), eProfileInnerInfo.getName())).setLeftMargin(ProfileLinearlayoutView.LayoutAttribute.SMALL_ICON_SIZE));
        // The first department gets the labelled row and each further one gets a row with a null
        // name. For example, departments A, B and C show as "department: A" followed by unlabelled
        // rows B and C.
        if (eProfileInnerInfo.getDepartments() != null && eProfileInnerInfo.getDepartments().size() > 0) {
            EProfileEntity.EProfileInnerInfo.Department department = eProfileInnerInfo.getDepartments().get(0);
            profileLinearlayoutView.addProfileItem(new ProfileLinearlayoutView.LayoutAttribute().setName(getString(R.string.ali_department)).setContent(department.getName()).setLeftMargin(ProfileLinearlayoutView.LayoutAttribute.SMALL_ICON_SIZE));
            if (eProfileInnerInfo.getDepartments().size() > 1) {
                for (int i = 1; i < eProfileInnerInfo.getDepartments().size(); i++) {
                    EProfileEntity.EProfileInnerInfo.Department department1 = eProfileInnerInfo.getDepartments().get(i);
                    profileLinearlayoutView.addProfileItem(new ProfileLinearlayoutView.LayoutAttribute().setName((String) null).setContent(department1.getName()).setLeftMargin(ProfileLinearlayoutView.LayoutAttribute.SMALL_ICON_SIZE));
                }
            }
        }
        // A null or empty post is shown as "-".
        profileLinearlayoutView.addProfileItem(new ProfileLinearlayoutView.LayoutAttribute().setName(getString(R.string.ali_job_des)).setContent(StringUtils.isNotEmpty(eProfileInnerInfo.getPost()) ? eProfileInnerInfo.getPost() : "-").setLeftMargin(ProfileLinearlayoutView.LayoutAttribute.SMALL_ICON_SIZE));

        eAssestItemLayout.setAsset(eProfileEntity);
    }

    /**
     * Reads the entity under "key_inner_profile_info" and the account id under "key_account_id".
     * The same entity key is used by EProfileVPAdapter for its fragment arguments.
     */
    protected void initData() {
        Intent intent = getIntent();
        eProfileEntity = (EProfileEntity) intent.getSerializableExtra("key_inner_profile_info");
        accountId = (intent.getStringExtra("key_account_id"));

        account = accountManager.getAccount(accountId);

    }

    /**
     * The picked or captured image comes back to onActivityResult, where request codes 10 and 11
     * lead to cropImage.
     */
    private void jumpToAvatar() {
        if (account == null) {
            return;
        }
        SelectFileDialog.chooseAvatar(this, account);

    }

    /**
     * Opens the "setting_nick_modify" page with the user id; success is reported back through
     * ModifyNickEvent.
     */
    private void jumpToNickModify() {
        if (account == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("key_user_id", account.getUserId());
        UIPageRouter.startActivity(this, "setting_nick_modify", bundle);
    }

    /**
     * Events are accepted only when their openAccountId equals this account's openUid, so profiles
     * loaded for other accounts are ignored.
     */
    public void onEventMainThread(EProflieController.EProfileEvent event) {
        if (account != null && event.getObj() != null) {
            EProfileEntity eProfileEntity = (EProfileEntity) event.getObj();
            if (eProfileEntity.getOpenAccountId() == account.getOpenUid().longValue()) {
                this.eProfileEntity = eProfileEntity;
                resetView();
            }
        }
    }

    public void onEventMainThread(UpdateAvatarEvent event) {
        // Runs before any check, so the progress dialog closes even when the update failed or
        // concerns another nick.
        dismissDialog();

        if (account != null && StringUtils.equals(event.longNick, account.getLongNick())
                && event.isSuccess) {
            // The cached account avatar is updated even when no entity is shown; the page is
            // redrawn only if an entity exists.
            account.setAvatar(event.newAvatar);

            if (eProfileEntity != null) {
                eProfileEntity.setAvatarUrl(event.newAvatar);
                resetView();
            }
        }
    }

    /**
     * Handles only successful changes on open accounts. The local patch shows the new name at
     * once, and loadData then fetches the full profile, whose EProfileEvent redraws the page
     * again.
     */
    public void onEventMainThread(ModifyNickEvent event) {
        if (event != null && event.isSuccess
                && account != null && account.isOpenAccount()) {
            if (eProfileEntity != null) {
                eProfileEntity.setDisplayName(event.displayName);
                resetView();
            }

            loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // picked from the file browser
            case 10:
                // The file browser returns an array of paths under "all_path"; only the first one
                // is cropped.
                String[] result = data.getStringArrayExtra("all_path");
                String path = result[0];
                cropImage(path);
                break;
            // taken with the camera
            case 11:
                // For the camera, the photo path is taken from SelectFileDialog rather than from
                // the result intent.
                path = SelectFileDialog.getPhotoPath();
                cropImage(path);
                break;
            // returned from the crop screen
            case 1:
                // The crop result nests JSON inside a string. For example,
                // {"success":{"res":"{\"data\":\"u\"}"}} parses "res" a second time and yields url
                // "u". Any parse error is printed, and then no update is sent and no dialog is
                // shown.
                Bundle bundle = data.getExtras();
                String resposne = bundle.getString("RESPONSE");
                try {
                    JSONObject responseJson = new JSONObject(resposne);
                    JSONObject successJson = responseJson.getJSONObject("success");
                    String secondObjectStr = successJson.optString("res");
                    JSONObject jsonObject = new JSONObject(secondObjectStr);
                    String url = jsonObject.getString("data");
                    mProfileSettingsController.updateAvatar(account, url);
                    // The dialog stays up until the UpdateAvatarEvent handler or onDestroy
                    // dismisses it.
                    showDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Starts the crop screen with request code 1, so its result lands in case 1 of
     * onActivityResult. It asks for a clipped 200 by 200 image from the given file path.
     */
    private void cropImage(String path) {
        Intent intent = new Intent(this, CropImageActivity.class);
        CropImageParams params = new CropImageParams();
        params.needClip = true;
        params.type = "fileurl";
        params.data = path;
        params.clipWidth = 200;
        params.clipHeight = 200;
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.taobao.daldafen.biz.protocol.ProtocolManager.ser", params);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 1);
    }

    /**
     * Creates the dialog once and reuses it; it is not shown again while already showing, nor
     * while the activity is finishing.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = DialogUtil.initProgressDialog(this, null);
        }
        if (!dialog.isShowing()) {
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a pending progress dialog from outliving the activity.
        dismissDialog();
    }
}
