/*
 * Shows a role's name and its permissions as one joined line, and opens RoleEditFragment to change
 * them. Each resume re-registers with MsgBus and asks RoleInfoController to sync the role's
 * permissions, behind a progress dialog. The SyncRolePermissionEvent handler then stores the
 * returned permissions and role and refreshes both text views. It also keeps the list for the edit
 * action to hand on.
 */
package com.taobao.daldafen.ui.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.setting.RoleInfoController;
import com.taobao.daldafen.domain.PermissionEntity;
import com.taobao.daldafen.domain.RoleEntity;

import java.util.ArrayList;
import java.util.List;

public class RoleInfoFragment extends BaseFragment {
    public static final String KEY = "role";
    private ActionBar mActionBar;
    private Activity mParentActivity;
    private RoleEntity role;
    private TextView mPermissions;
    private TextView mRoleName;
    private ProgressDialog mWatingDialog;
    /**
     * Declared as ArrayList so it can go into a Bundle with putSerializable; it stays null until
     * the first successful sync.
     */
    private ArrayList<PermissionEntity> permissionList;

    RoleInfoController mRoleInfoController = new RoleInfoController();

    static {
        ReportUtil.by(-1555735711);
    }

    /**
     * The role goes in under KEY, and onResume later needs it to be non-null for the sync call.
     */
    public static RoleInfoFragment newInstance(RoleEntity role) {
        RoleInfoFragment fragment = new RoleInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, role);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            role = (RoleEntity) bundle.getSerializable(KEY);
        }

        mParentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.jdy_settings_role_info, container, false);
        mActionBar = (ActionBar)view.findViewById(R.id.actionbar);
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this.getActivity()) {
            @Override
            public void performAction(View view) {
                getFragmentManager().popBackStack();
            }
        });
        // The edit action casts the host to SubAccountListActivity, so this fragment must be shown
        // inside one.
        mActionBar.addAction(new ActionBar.TextAction(getActivity(), R.string.actionbar_edit) {
            @Override
            public void performAction(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(RoleEditFragment.KEY_ROLE, role);
                // Before a successful sync permissionList is null, and RoleEditFragment then
                // starts with no row pre-checked.
                bundle.putSerializable(RoleEditFragment.KEY_PERMISSIONS, permissionList);
                ((SubAccountListActivity)mParentActivity).addFragmentToStack(RoleEditFragment.newInstance(bundle));
            }
        });
        mRoleName = (TextView) view.findViewById(R.id.txt_role_name);
        mRoleName.setText(role != null ? role.getName() : "");
        mPermissions = (TextView) view.findViewById(R.id.txt_permissions);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first means repeated resumes end with a single registration.
        MsgBus.unregister(this);
        MsgBus.register(this);
        // Any dialog left from an earlier resume is closed before a new one replaces the
        // reference.
        if (mWatingDialog != null && mWatingDialog.isShowing()) {
            mWatingDialog.dismiss();
        }
        mWatingDialog = new ProgressDialog(mParentActivity);
        mWatingDialog.setCanceledOnTouchOutside(false);
        mWatingDialog.show();
        mWatingDialog.setContentView(R.layout.loading_dialog_content);
        TextView wattingText = (TextView) mWatingDialog.findViewById(R.id.txt_waiting);
        wattingText.setText(R.string.pls_waite);
        mRoleInfoController.syncRolePermissions(role.getRoleId(), getUserId());
    }


    public void onEventMainThread(RoleInfoController.SyncRolePermissionEvent event) {
        // mWatingDialog is non-null here because onResume creates it before starting the sync.
        if (mWatingDialog.isShowing()) {
            mWatingDialog.dismiss();
        }
        if (event.result.getStatus() == APIResult.Status.OK) {
            // The result is copied into a new ArrayList so that permissionList stays serializable
            // for the edit bundle.
            permissionList = new ArrayList<PermissionEntity>(event.result.getResult());
            role = event.role;
            mRoleName.setText(role != null ? role.getName() : "");
            List<PermissionEntity> permissionEntities = event.result.getResult();
            StringBuilder builder = new StringBuilder();
            for (PermissionEntity entity : permissionEntities) {
                if (builder.length() > 0) {
                    // The separator goes before every name but the first: names A, B and C give
                    // A，B，C, and an empty result clears the text.
                    builder.append("，");
                }
                builder.append(entity.getName());
            }
            mPermissions.setText(builder.toString());
        } else {
            // On failure the earlier role name and permission text stay as they were; the server's
            // message is shown if it has one, else a generic retry toast.
            if (StringUtils.isNotBlank(event.result.getErrorString())) {
                ToastUtils.showShort(mParentActivity, event.result.getErrorString());
            } else {
                ToastUtils.showShort(mParentActivity, R.string.common_failed_retry);
            }
        }
    }

    @Override
    protected AppModule getAppModule() {
        return AppModule.ROLE_INFO;
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }
}
