/*
 * Edits a role's name and the set of permissions it grants, then saves both through
 * RoleEditController. onCreate reads the role and its current permissions from the arguments.
 * onResume asks the controller for every permission, and the GetAllPermissionEvent handler fills
 * the list with one checkbox row each. Checkbox changes keep checkedPermisions in step, and the
 * save action sends the typed name, the role's current permissions and checkedPermisions to the
 * controller. Each controller call shows its own progress dialog, which the matching event handler
 * dismisses, and a successful save pops this fragment off the back stack.
 */
package com.taobao.daldafen.ui.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ExpandedListView;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.setting.RoleEditController;
import com.taobao.daldafen.domain.PermissionEntity;
import com.taobao.daldafen.domain.RoleEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 编辑角色封装权限列表
 */
public class RoleEditFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Argument keys; RoleInfoFragment fills them with the role and a serializable list of the
     * role's current permissions.
     */
    public static final String KEY_ROLE = "role";
    public static final String KEY_PERMISSIONS = "perms";
    /**
     * Two separate dialogs are kept: mWatingDlg covers a save and is dismissed by the
     * SaveRolePermissionEvent handler, while mWatingDialog covers the permission load started in
     * onResume.
     */
    private ProgressDialog mWatingDlg = null;
    private ActionBar mActionBar;
    private InputMethodManager mInputMethodManager;
    private Activity mParentActivity;

    private EditText mEditText;
    private ExpandedListView mExpandedListView;
    private RoleEntity role;
    private List<PermissionEntity> permissionList;
    private Set<Long> permIdSet;

    private ProgressDialog mWatingDialog;
    /**
     * Ids of the permissions currently ticked, which the save sends as the new grant; it is filled
     * only through onCheckedChanged, including the ticks getView sets on pre-checked rows.
     */
    private Set<Long> checkedPermisions;
    RoleEditController mRoleEditController = new RoleEditController();

    static {
        ReportUtil.by(1975666877);
        ReportUtil.by(1381311248);
    }

    /**
     * Expects a bundle holding KEY_ROLE and, optionally, KEY_PERMISSIONS; the role must be present
     * because onCreateView and the save action use it without a null check.
     */
    public static RoleEditFragment newInstance(Bundle bundle) {
        RoleEditFragment instance =  new RoleEditFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permIdSet = new HashSet<>();
        checkedPermisions = new HashSet<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            role = (RoleEntity) bundle.getSerializable(KEY_ROLE);
            // A missing permission list leaves permIdSet empty, so no row starts checked.
            permissionList = (List<PermissionEntity>) bundle.getSerializable(KEY_PERMISSIONS);
            if (permissionList != null) {
                // permIdSet holds the ids the role already has until each row is pre-checked once.
                // getView uses it only to pre-check rows.
                for (PermissionEntity permission : permissionList) {
                    permIdSet.add(permission.getPermissionId());
                }
            }
        }

        // The activity is kept for dialogs, toasts and the input method manager, which removeSelf
        // uses to hide the keyboard.
        mParentActivity = getActivity();
        mInputMethodManager = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.jdy_settings_role_edit, container, false);
        mActionBar = (ActionBar)view.findViewById(R.id.actionbar);
        mActionBar.setHomeAction(new ActionBar.ReturnAction(getActivity()) {
            @Override
            public void performAction(View view) {
                removeSelf();
            }
        });

        mActionBar.addAction(new ActionBar.TextAction(getActivity(), R.string.settings_save) {
            @Override
            public void performAction(View view) {
                // A blank or whitespace-only name only shows a toast; nothing is sent to the
                // controller.
                String roleName = mEditText.getText().toString();
                if (StringUtils.isBlank(roleName)) {
                    ToastUtils.showShort(mParentActivity, R.string.settings_role_pls_input_name);
                } else {
                        mWatingDlg = new ProgressDialog(mParentActivity);
                        mWatingDlg.setCanceledOnTouchOutside(false);
                        mWatingDlg.show();
                        mWatingDlg.setContentView(R.layout.jdy_widget_calling_plugin_dialog_content);
                        TextView wattingText = (TextView) mWatingDlg.findViewById(R.id.txt_waiting);
                        wattingText.setText(R.string.pls_waite);
                        // The reply comes back as SaveRolePermissionEvent; until then the dialog,
                        // which ignores outside touches, stays up.
                        mRoleEditController.saveRolePermissions(getUserId(), role.getRoleId(), roleName, permissionList, checkedPermisions);
                }
            }
        });
        mExpandedListView = (ExpandedListView) view.findViewById(R.id.list_permissions);
        mEditText = (EditText) view.findViewById(R.id.txt_role_name);
        mEditText.setText(role.getName());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mEditText.requestFocus();
        mWatingDialog = new ProgressDialog(mParentActivity);
        mWatingDialog.setCanceledOnTouchOutside(false);
        mWatingDialog.show();
        mWatingDialog.setContentView(R.layout.loading_dialog_content);
        TextView wattingText = (TextView) mWatingDialog.findViewById(R.id.txt_waiting);
        wattingText.setText(R.string.pls_waite);
        // This runs on every resume, so returning to this fragment reloads the full permission
        // list and rebuilds the rows.
        mRoleEditController.loadAllPermissions(getUserId());
    }

    @Override
    public void onPause() {
        // Only the load dialog is closed here; a save dialog stays up until its result arrives.
        super.onPause();
        if (mWatingDialog != null && mWatingDialog.isShowing()) {
            mWatingDialog.dismiss();
        }
    }


    /**
     * A null permission list leaves the previous adapter, or none, in place; the load dialog is
     * dismissed either way.
     */
    public void onEventMainThread(RoleEditController.GetAllPermissionEvent event) {
        if (mWatingDialog != null && mWatingDialog.isShowing()) {
            mWatingDialog.dismiss();
        }
        if (event.permissions != null) {
            mExpandedListView.setAdapter(new CheckListAdapther(event.permissions));
        }
    }

    /**
     * On failure the server's error text is shown when present, otherwise a generic retry message,
     * and the fragment stays open so the user can save again.
     */
    public void onEventMainThread(RoleEditController.SaveRolePermissionEvent event) {
        if (mWatingDlg != null && mWatingDlg.isShowing()) {
            mWatingDlg.dismiss();
        }
        if (event.result.getStatus() == APIResult.Status.OK) {
            ToastUtils.showShort(mParentActivity, R.string.common_success);
            removeSelf();
        } else {
            if (StringUtils.isNotBlank(event.result.getErrorString())) {
                ToastUtils.showShort(mParentActivity, event.result.getErrorString());
            } else {
                ToastUtils.showShort(mParentActivity, R.string.common_failed_retry);
            }
        }
    }

    @Override
    protected AppModule getAppModule() {
        return AppModule.ROLE_EDIT;
    }

    /**
     * Lists every permission delivered by GetAllPermissionEvent as one checkbox row each,
     * pre-checking the ones the role already has.
     */
    private class CheckListAdapther extends BaseAdapter {
        private List<PermissionEntity> permissions;

        static {
            ReportUtil.by(-378809262);
        }

        private CheckListAdapther(List<PermissionEntity> list) {
            super();
            // Rejects null so getCount and getItem never touch a missing list.
            if (list == null) {
                throw new IllegalArgumentException("list must not null.");
            }
            this.permissions = list;
        }

        @Override
        public int getCount() {
            return this.permissions.size();
        }

        @Override
        public Object getItem(int i) {
            return this.permissions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; identity is carried by position through getItem.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PermissionEntity perm = (PermissionEntity) getItem(i);
            // A fresh row is inflated on each call and the passed-in view is ignored, so each
            // checkbox starts unchecked and any tick comes from the test below.
            view = ((LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jdy_widget_role_edit_item, viewGroup, false);
            TextView roleNameText = (TextView) view.findViewById(R.id.txt_role_name);
            roleNameText.setText(perm.getName());
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box_grant);
            // The listener and tag are set before setChecked so that the pre-check below reaches
            // onCheckedChanged and is recorded in checkedPermisions.
            checkBox.setOnCheckedChangeListener(RoleEditFragment.this);
            checkBox.setTag(perm);
            // remove succeeds only the first time a row for an already-granted id is built; later
            // rebuilds rely on checkedPermisions. Example: the role holds ids 3 and 7; building
            // row 3 removes 3 from permIdSet and ticks it, which adds 3 to checkedPermisions; if
            // the user then unticks it, 3 leaves checkedPermisions and a rebuilt row 3 stays
            // unticked.
            if (permIdSet.remove(perm.getPermissionId()) || checkedPermisions.contains(perm.getPermissionId())) {
                checkBox.setChecked(true);
            }
            return view;
        }
    }

    private void removeSelf() {
        // The keyboard is hidden using the name field's window token before the pop, so it does
        // not stay open over the previous screen.
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        getFragmentManager().popBackStack();
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The tag is the PermissionEntity set in getView, and a view without one is ignored; since
        // checkedPermisions is a set, repeated ticks of the same id add nothing.
        PermissionEntity permission = (PermissionEntity) compoundButton.getTag();
        if (permission != null) {
            long permId = permission.getPermissionId();
            if (checked) {
                checkedPermisions.add(permId);
            } else {
                checkedPermisions.remove(permId);
            }
        }
    }
}
