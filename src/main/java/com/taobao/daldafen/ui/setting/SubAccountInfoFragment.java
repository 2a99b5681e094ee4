/*
 * Shows one sub-account's nick, name, roles and permissions, plus an optional alert text, from a
 * SubAccountEntity passed in the arguments. onCreate reads the arguments, and onCreateView binds
 * the views. Each onResume shows a progress dialog and asks SubAccountInfoController to load role
 * permissions for the account's sub id. The answer comes back as a RolePermissionEvent on the main
 * thread, which closes the dialog and then either fills the role and permission texts or shows a
 * toast. The Edit action passes the same account, task id and alert text to SubAccountEditFragment
 * through the hosting SubAccountListActivity.
 */
package com.taobao.daldafen.ui.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.setting.SubAccountInfoController;
import com.taobao.daldafen.domain.PermissionEntity;
import com.taobao.daldafen.domain.RoleEntity;
import com.taobao.daldafen.domain.SubAccountEntity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * <p/>
 * 子账号权限
 */
public class SubAccountInfoFragment extends BaseFragment {
    /**
     * Argument key for the serialized SubAccountEntity; the Edit action writes the same literal
     * key when it passes the account on.
     */
    public static final String KEY_SUB_ACCOUNT = "subAccount";

    public static final String KEY_ALERT_TEXT = "alertText";

    /**
     * Keys into the SparseArray carried by a successful RolePermissionEvent: 1 holds the role list
     * and 2 holds the permission list.
     */
    private static final int SA_KEY_ROLES = 1;
    private static final int SA_KEY_PERMS = 2;

    /**
     * Argument key for the task id; when it is absent, Bundle.getLong yields 0, and that 0 is what
     * the Edit action passes on.
     */
    public static final String KEY_ALERT_TASK_ID = "taskId";

    TextView permissionApply;
    ActionBar mActionBar;
    TextView userNameTV;
    TextView mRolesTV;
    TextView mPermissionsTV;
    private SubAccountEntity mSubAccountEntity;

    SubAccountInfoController mSubAccountInfoController;

    private ProgressDialog mWatingDialog;

    private Activity mParentActivity;

    private View mView;

    private long taskId;

    private String alertText;

    static {
        ReportUtil.by(1154020984);
    }

    /**
     * Each instance builds its own controller here, so it exists before any lifecycle callback
     * calls it.
     */
    public SubAccountInfoFragment() {
        mSubAccountInfoController = new SubAccountInfoController();
    }

    /**
     * Registers the new fragment on the default EventBus before it is attached; the method is
     * synchronized on the class, so concurrent calls create and register one fragment at a time.
     */
    public synchronized static SubAccountInfoFragment newInstance(Bundle args) {
        SubAccountInfoFragment fragment = new SubAccountInfoFragment();
        fragment.setArguments(args);
        EventBus.getDefault().register(fragment);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the account null, which makes onCreateView and onResume skip all
        // binding and loading.
        Bundle arg = getArguments();
        if (arg != null) {
            mSubAccountEntity = (SubAccountEntity) arg.getSerializable(KEY_SUB_ACCOUNT);
            alertText = arg.getString(KEY_ALERT_TEXT);
            taskId = arg.getLong(KEY_ALERT_TASK_ID);
        }
        // The host activity is kept for the Edit action, which casts it to SubAccountListActivity,
        // and for the error toasts.
        mParentActivity = getActivity();
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openMsgBus().openIoc();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.jdy_settings_sub_account_info, container, false);
        mActionBar = (ActionBar) mView.findViewById(R.id.actionbar);
        mRolesTV = (TextView) mView.findViewById(R.id.txt_sub_account_roles);
        mPermissionsTV = (TextView) mView.findViewById(R.id.txt_permissions);
        userNameTV = (TextView) mView.findViewById(R.id.txt_username);
        permissionApply = (TextView) mView.findViewById(R.id.txt_permission_apply);
        // Without an account the layout is returned with no actions, title or texts, but the view
        // fields above are already set, so later events can still write into them.
        if (mSubAccountEntity == null) {
            return mView;
        }
        mActionBar = (ActionBar) mView.findViewById(R.id.actionbar);
        mActionBar.setHomeAction(new ActionBar.ReturnAction(getActivity()) {
            @Override
            public void performAction(View view) {
                getFragmentManager().popBackStack();
            }
        });
        mActionBar.addAction(new ActionBar.TextAction(getActivity(), R.string.actionbar_edit) {
            @Override
            public void performAction(View view) {
                // The account and task id are always put; alertText is added only when it is
                // non-blank, so the edit screen gets no key at all for a null, empty or whitespace
                // text.
                Bundle data = new Bundle();
                data.putSerializable("subAccount", mSubAccountEntity);
                data.putLong("taskId", taskId);
                if (StringUtils.isNotBlank(alertText)) {
                    data.putString("alertText", alertText);
                }
                ((SubAccountListActivity) mParentActivity).addFragmentToStack(SubAccountEditFragment.newInstance(data));
            }
        });

        mActionBar.setTitle(mSubAccountEntity.getNick());

        TextView subAccountTV = (TextView) mView.findViewById(R.id.txt_sub_account);

        TextView permission = (TextView) mView.findViewById(R.id.txt_permission_apply);
        // This is the same view as permissionApply; its text is set even when alertText is null,
        // but the view is made visible only in the non-blank case below.
        permission.setText(alertText);

        subAccountTV.setText(mSubAccountEntity.getNick());
        userNameTV.setText(mSubAccountEntity.getName());
        if (StringUtils.isNotBlank(alertText)) {
            permissionApply.setText(alertText);
            permissionApply.setVisibility(View.VISIBLE);
        }
        return mView;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps a repeated resume from registering this fragment a second
        // time.
        MsgBus.unregister(this);
        MsgBus.register(this);
        if (mSubAccountEntity == null) {
            return;
        }
        // A new progress dialog is created on every resume; the event handler closes whichever one
        // is current.
        mWatingDialog = DialogUtil.initProgressDialog(getActivity(), R.string.pls_wait_for_loading);
        mSubAccountInfoController.loadRolePermissions(mSubAccountEntity.getSubId());
    }


    /**
     * Does nothing when no dialog has been created yet or when it is already hidden.
     */
    public void dismissProgressDialog() {
        if (mWatingDialog != null && mWatingDialog.isShowing()) {
            mWatingDialog.dismiss();
        }
    }

    public void onEventMainThread(SubAccountInfoController.RolePermissionEvent event) {
        // The dialog is closed on both success and failure.
        if (mWatingDialog != null && mWatingDialog.isShowing()) {
            mWatingDialog.dismiss();
        }
        if (event.result.getStatus() == APIResult.Status.OK) {
            // The account from the event replaces the one from the arguments, so a later Edit
            // passes on the refreshed entity; a null one leaves the displayed name unchanged.
            mSubAccountEntity = event.mSubAccountEntity;
            if (mSubAccountEntity != null) {
                userNameTV.setText(mSubAccountEntity.getName());
            }
            SparseArray<Object> mrr = event.result.getResult();
            @SuppressWarnings("unchecked")
            List<PermissionEntity> permissions = (List<PermissionEntity>) mrr.get(SA_KEY_PERMS);
            @SuppressWarnings("unchecked")
            List<RoleEntity> roles = (List<RoleEntity>) mrr.get(SA_KEY_ROLES);
            // Role names are joined with a full-width comma, so roles named A and B show as A，B;
            // an empty list gives an empty text.
            StringBuilder roleAllStr = new StringBuilder();
            for (RoleEntity role : roles) {
                if (roleAllStr.length() > 0) {
                    roleAllStr.append("，");
                }
                roleAllStr.append(role.getName());
            }
            mRolesTV.setText(roleAllStr.toString());

            // Permission names are joined the same way and written to their own view.
            StringBuilder permissionAllStr = new StringBuilder();
            for (PermissionEntity permission : permissions) {
                if (permissionAllStr.length() > 0) {
                    permissionAllStr.append("，");
                }
                permissionAllStr.append(permission.getName());
            }
            mPermissionsTV.setText(permissionAllStr.toString());
        } else {
            // The server's error text is preferred; a blank one falls back to the generic retry
            // message.
            if (StringUtils.isNotBlank(event.result.getErrorString())) {
                ToastUtils.showShort(mParentActivity, event.result.getErrorString());
            } else {
                ToastUtils.showShort(mParentActivity, R.string.common_failed_retry);
            }
        }

    }

    @Override
    protected AppModule getAppModule() {
        return AppModule.SUBACCOUNT_INFO;
    }

}
