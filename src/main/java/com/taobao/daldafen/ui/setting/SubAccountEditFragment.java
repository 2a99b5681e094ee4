/*
 * Edits one sub-account: its display name, the roles it holds and the permissions granted to it
 * directly. onCreate reads the sub-account, an alert text and a task id from the arguments.
 * onCreateView fills the header and the name field, and each onResume asks
 * SubAccountEditController to load the options. The controller's LoadOptionalPermissionEvent
 * builds the role and permission lists, where checking a role locks the permissions it grants.
 * SaveAction sends the name, the loaded lists and the current row views to the controller, and a
 * successful SaveSubAccountEvent closes the screen.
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
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.setting.SubAccountEditController;
import com.taobao.daldafen.domain.PermissionEntity;
import com.taobao.daldafen.domain.RoleEntity;
import com.taobao.daldafen.domain.SubAccountEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubAccountEditFragment extends BaseFragment {
    public static final String KEY_SUB_ACCOUNT = "subAccount";
    public static final String KEY_ALERT_TEXT = "alertText";
    public static final String KEY_ALERT_TASK_ID = "taskId";
    /**
     * Keys into the load event's permissionsByType map: the sub-account's roles, its permissions,
     * the role permissions that are shown locked, all permissions and all roles.
     */
    private static final int SA_KEY_ROLES = 1;
    private static final int SA_KEY_PERMS = 2;
    private static final int SA_KEY_ROLE_PERMS = 3;
    private static final int SA_KEY_ALL_PERMS = 4;
    private static final int SA_KEY_ALL_ROLES = 5;
    /**
     * Used by onResume, by the save action and by RoleListAdapther, which asks it for each role's
     * permissions.
     */
    SubAccountEditController mSubAccountEditController = new SubAccountEditController();
    private ExpandedListView roleList;
    private ExpandedListView permissionList;
    private TextView permissionApply;

    private SubAccountEntity mSubAccountEntity;
    /**
     * Filled from the load event and handed unchanged to saveSubAccount; they are still null if a
     * save happens before that event arrives.
     */
    private List<RoleEntity> localRoles;
    private List<PermissionEntity> localPermission;

    private ActionBar mActionBar;

    private EditText usernameEditText;
    private ProgressDialog mWatingDialog;
    private InputMethodManager mInputMethodManager;
    private Activity mParentActivity;
    private View mView;
    private String alertText;
    private long applyPermissonUid;
    private long taskId;

    static {
        ReportUtil.by(390456276);
    }

    public static SubAccountEditFragment newInstance(Bundle bundle) {
        SubAccountEditFragment fragment = new SubAccountEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle fm = getArguments();
        if (fm != null) {
            // Missing keys leave mSubAccountEntity or alertText null and taskId 0; a null entity
            // makes onCreateView and onResume skip all setup.
            mSubAccountEntity = (SubAccountEntity) fm.getSerializable(KEY_SUB_ACCOUNT);
            alertText = fm.getString(KEY_ALERT_TEXT);
            taskId = fm.getLong(KEY_ALERT_TASK_ID);
        }
        // The activity is kept so the adapters can inflate rows through it, and the input method
        // manager is kept so removeSelf can hide the keyboard.
        mParentActivity = this.getActivity();
        mInputMethodManager = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opens the message bus for this fragment; the onEventMainThread methods below take the
        // controller's load and save events.
        console.openMsgBus().openIoc();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.jdy_settings_sub_account_edit, container, false);
        // Without a sub-account the bare layout comes back with no actions, name field or lists
        // wired, which is why onResume checks the same condition before touching usernameEditText.
        if (mSubAccountEntity == null) {
            return mView;
        }
        mActionBar = (ActionBar) mView.findViewById(R.id.actionbar);
        mActionBar.setHomeAction(new ActionBar.ReturnAction(getActivity()) {
            @Override
            public void performAction(View view) {
                removeSelf();
            }
        });
        mActionBar.setTitle(mSubAccountEntity.getNick());
        mActionBar.addAction(new SaveAction(getActivity(), R.string.settings_save));

        TextView subAccount = (TextView) mView.findViewById(R.id.txt_sub_account);
        TextView permissionAplly = (TextView) mView.findViewById(R.id.txt_permission_apply);
        // The alert text is set even when empty; the label is made visible further down only when
        // the text is not blank.
        permissionAplly.setText(alertText);
        subAccount.setText(mSubAccountEntity.getNick());
        usernameEditText = (EditText) mView.findViewById(R.id.txt_username);
        // An empty name disables the field; SaveAction then skips its blank-name check and passes
        // false as the enabled flag to the controller.
        if (StringUtils.isEmpty(mSubAccountEntity.getName())) {
            usernameEditText.setEnabled(false);
        } else {
            usernameEditText.setText(mSubAccountEntity.getName());
        }

        roleList = (ExpandedListView) mView.findViewById(R.id.list_roles);
        permissionList = (ExpandedListView) mView.findViewById(R.id.list_permissions);

        if (StringUtils.isNotBlank(alertText)) {
            permissionApply = permissionAplly;
            permissionApply.setVisibility(View.VISIBLE);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSubAccountEntity == null) {
            return;
        }
        //如果编辑可用,则得到焦点
        if (usernameEditText.isEnabled()) {
            usernameEditText.requestFocus();
        }
        // Runs on every resume, so coming back to this screen reloads the options and replaces
        // both adapters.
        mSubAccountEditController.loadOptionalPermissions(mSubAccountEntity);
    }

    @Override
    protected AppModule getAppModule() {
        return AppModule.SUBACCOUNT_EDIT;
    }

    /**
     * Rows whose id is in checked show ticked, and rows whose id is in disable show ticked and
     * locked. The permission checkboxes get no listener, so their state is read back from the row
     * views when saving.
     */
    private class PermissionListAdapther extends BaseAdapter {
        /**
         * 所有permission
         */
        private List<PermissionEntity> allPermission;
        /**
         * 已选中permission id
         */
        private Set<Long> checked;
        /**
         * 不能编辑的permission id
         */
        private Set<Long> disable;

        static {
            ReportUtil.by(981240272);
        }

        /**
         * Only ids are kept, so rows are matched by permission id. Null checked or disable lists
         * count as empty; a null allPermission throws.
         */
        public PermissionListAdapther(List<PermissionEntity> allPermission, List<PermissionEntity> checked,
                                      List<PermissionEntity> disable) {
            if (allPermission == null) {
                throw new IllegalArgumentException("allPermission must not null.");
            }
            this.allPermission = allPermission;
            this.checked = new HashSet<Long>();
            if (checked != null) {
                for (PermissionEntity permissionEntity : checked) {
                    this.checked.add(permissionEntity.getPermissionId());
                }
            }

            this.disable = new HashSet<Long>();
            if (disable != null) {
                for (PermissionEntity permissionEntity : disable) {
                    this.disable.add(permissionEntity.getPermissionId());
                }
            }
        }

        @Override
        public int getCount() {
            return allPermission.size();
        }

        @Override
        public Object getItem(int position) {
            return allPermission.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PermissionEntity permissionEntity = (PermissionEntity) getItem(position);

            LayoutInflater inflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is ignored, so each row keeps
            // its own checkbox state.
            View v = inflater.inflate(R.layout.jdy_widget_role_edit_item, parent, false);
            // The row is tagged with its permission id as a Long; getItemByTag and the unticking
            // loop in RoleListAdapther read this tag back.
            v.setTag(permissionEntity.getPermissionId());

            TextView roleName = (TextView) v.findViewById(R.id.txt_role_name);
            roleName.setText(permissionEntity.getName());
            CheckBox grantCb = (CheckBox) v.findViewById(R.id.check_box_grant);
            if (checked.contains(permissionEntity.getPermissionId())) {
                grantCb.setChecked(true);
            }
            if (disable.contains(permissionEntity.getPermissionId())) {
                grantCb.setChecked(true);
                grantCb.setEnabled(false);
            }
            return v;
        }
    }

    /**
     * Lists all roles, ticks the sub-account's own roles, and keeps checkedRoleId in step with the
     * role checkboxes while pushing each change onto the permission rows.
     */
    private class RoleListAdapther extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
        /**
         * 所有role
         */
        private List<RoleEntity> allRoles;
        /**
         * 已选中role id
         */
        private Set<Long> checkedRoleId;

        static {
            ReportUtil.by(-835029513);
            ReportUtil.by(1381311248);
        }

        public RoleListAdapther(List<RoleEntity> checked, List<RoleEntity> allRoles) {
            if (allRoles == null) {
                throw new IllegalArgumentException("allRoles must not null.");
            }
            this.allRoles = allRoles;
            this.checkedRoleId = new HashSet<Long>();
            if (checked != null) {
                for (RoleEntity roleEntity : checked) {
                    this.checkedRoleId.add(roleEntity.getRoleId());
                }
            }
        }

        @Override
        public int getCount() {
            return allRoles.size();
        }

        @Override
        public Object getItem(int position) {
            return allRoles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoleEntity roleEntity = (RoleEntity) getItem(position);

            LayoutInflater inflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.jdy_widget_role_edit_item, parent, false);

            TextView roleName = (TextView) v.findViewById(R.id.txt_role_name);
            roleName.setText(roleEntity.getName());
            CheckBox grantCb = (CheckBox) v.findViewById(R.id.check_box_grant);
            // The checkbox carries its RoleEntity so onCheckedChanged can tell which role changed.
            grantCb.setTag(roleEntity);
            if (checkedRoleId.contains(roleEntity.getRoleId())) {
                grantCb.setChecked(true);
            }
            // The listener is attached after the initial setChecked, so ticking a role while
            // binding does not run onCheckedChanged.
            grantCb.setOnCheckedChangeListener(this);
            v.setTag(roleEntity);
            return v;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RoleEntity roleEntity = (RoleEntity) buttonView.getTag();
            List<PermissionEntity> rolePermission = mSubAccountEditController.getPermissions(roleEntity.getRoleId());
            // A role with no permissions returns before checkedRoleId is touched, so its id is
            // neither added nor removed here.
            if (rolePermission == null || rolePermission.isEmpty()) {
                return;
            }
            if (isChecked) {
                checkedRoleId.add(roleEntity.getRoleId());

                // Each listed permission the role grants is ticked and locked; permissions with no
                // matching row are skipped.
                for (PermissionEntity permissionEntity : rolePermission) {
                    View permissionItem = permissionList.getItemByTag(permissionEntity.getPermissionId());
                    if (permissionItem != null) {
                        CheckBox grantPermissionCb = (CheckBox) permissionItem.findViewById(R.id.check_box_grant);
                        grantPermissionCb.setChecked(true);
                        grantPermissionCb.setEnabled(false);
                    }
                }
            } else {
                checkedRoleId.remove(roleEntity.getRoleId());

                //收集所有选中的role所持有的permission
                Set<Long> allCheckedPermission = new HashSet<Long>();
                // Rebuilds the union of permissions held by the roles still checked. For example,
                // if A grants {1,2} and B grants {2,3}, unchecking A gives {2,3}: row 1 is
                // unlocked and unticked, while row 2 stays locked.
                for (Long otherRoleId : checkedRoleId) {
                    List<PermissionEntity> otherRolePermission = mSubAccountEditController
                            .getPermissions(otherRoleId);
                    if (otherRolePermission == null) {
                        continue;
                    }
                    for (PermissionEntity otherPermission : otherRolePermission) {
                        allCheckedPermission.add(otherPermission.getPermissionId());
                    }
                }

                //遍历当前罗列的权限,如果包含于allCheckedPermission,则就不能改变状态(它需要被其他被勾选的role赋予了)
                List<View> permissionViewList = permissionList.getAllItems();
                for (View permissionView : permissionViewList) {
                    long permissionId = (Long) permissionView.getTag();
                    CheckBox grantPermissionCb = (CheckBox) permissionView.findViewById(R.id.check_box_grant);
                    // Only locked rows are considered; an unlocked row keeps whatever the user
                    // set.
                    if (grantPermissionCb.isEnabled()) {
                        continue;
                    }

                    // A freed row is also unticked, even if the permission had been granted
                    // directly or came locked from the load event.
                    if (!allCheckedPermission.contains(permissionId)) {
                        grantPermissionCb.setEnabled(true);
                        grantPermissionCb.setChecked(false);
                    }
                }
            }
        }

    }

    /**
     * Rebuilds both lists from the loaded map. A null event or map shows a retry toast and leaves
     * the lists as they were; a missing all-roles or all-permissions entry makes the adapter
     * constructor throw.
     */
    public void onEventMainThread(SubAccountEditController.LoadOptionalPermissionEvent event) {
        if (mWatingDialog != null && mWatingDialog.isShowing()) {
            mWatingDialog.dismiss();
        }

        if (event == null || event.permissionsByType == null) {
            ToastUtils.showShort(mParentActivity, R.string.common_failed_retry);
            return;
        }

        List<PermissionEntity> localPermissionTmp = event.permissionsByType.get(SA_KEY_PERMS);
        localPermission = localPermissionTmp;
        List<RoleEntity> localRole = event.permissionsByType.get(SA_KEY_ROLES);
        localRoles = localRole;
        List<PermissionEntity> optionPermission = event.permissionsByType.get(SA_KEY_ROLE_PERMS);
        List<RoleEntity> allRole = event.permissionsByType.get(SA_KEY_ALL_ROLES);
        List<PermissionEntity> allPermission = event.permissionsByType.get(SA_KEY_ALL_PERMS);
        roleList.setAdapter(new RoleListAdapther(localRole, allRole));
        // Role permissions go in as the disable set, so they appear ticked and locked from the
        // start.
        permissionList.setAdapter(new PermissionListAdapther(allPermission, localPermissionTmp, optionPermission));
    }

    /**
     * Only a successful result closes the screen; a failed or empty result returns silently and
     * leaves the screen open.
     */
    public void onEventMainThread(SubAccountEditController.SaveSubAccountEvent event) {
        if (event == null || event.result == null || !event.result.isSuccess()) {
            return;
        }

        ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.common_success);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Hides the keyboard before leaving. It needs usernameEditText, which is bound only when a
     * sub-account was given, and that is also the only case where the home action calling this is
     * set.
     */
    private void removeSelf() {
        mInputMethodManager.hideSoftInputFromWindow(usernameEditText.getWindowToken(), 0);
        getFragmentManager().popBackStack();
    }

    private class SaveAction extends ActionBar.TextAction {
        static {
            ReportUtil.by(-2022274813);
        }

        public SaveAction(Context context, int titleId) {
            super(context, titleId);
        }

        @Override
        public void performAction(View view) {
            String username = usernameEditText.getText().toString();
            //如果名称为空就不能保存
            if (StringUtils.isBlank(username) && usernameEditText.isEnabled()) {
                ToastUtils.showShort(mParentActivity, R.string.settings_user_pls_input_name);
                return;
            }

            // The current row views are passed so the controller can read the final checkbox
            // states and tags from them, next to the role and permission lists as they were
            // loaded.
            mSubAccountEditController.saveSubAccount(username, usernameEditText.isEnabled(), mSubAccountEntity, localRoles,
                    localPermission, permissionList.getAllItems(), roleList.getAllItems());
        }
    }

}
