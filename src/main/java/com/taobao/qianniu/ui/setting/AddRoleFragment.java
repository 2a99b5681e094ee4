/*
 * A fragment for creating a role: the user types a name and taps the save action. Save rejects
 * blank input, shows a waiting dialog and passes the name and user id to
 * AddRoleController.addRole. The outcome comes back as an AddRoleEvent through the message bus to
 * onEventMainThread. That method closes the dialog, shows a toast and, on success, hides the
 * keyboard and pops the fragment off the back stack. Bus registration happens in onResume, so
 * events reach the fragment only after it has resumed.
 */
package com.taobao.qianniu.ui.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.taobao.daldafen.controller.setting.AddRoleController;

public class AddRoleFragment extends BaseFragment {
    private Activity mParentActivity;
    private InputMethodManager mInputMethodManager;
    /**
     * Sends the add-role request; its result is delivered as AddRoleController.AddRoleEvent to
     * onEventMainThread.
     */
    AddRoleController mAddRoleController = new AddRoleController();

    ActionBar mActionBar;
    EditText mEditText;

    /**
     * A new dialog is created on each save tap; the event handler dismisses whichever one is
     * current.
     */
    private ProgressDialog mWatingDialog = null;

    static {
        ReportUtil.by(-1427251238);
    }

    public static AddRoleFragment newInstance() {
        return new AddRoleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentActivity = getActivity();
        // The host activity's input manager is kept because onResume and removeSelf both need it.
        mInputMethodManager = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void openConsole(UIConsole c) {
        c.openIoc().openMsgBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.jdy_activity_role_add, container, false);
        mActionBar = (ActionBar) v.findViewById(R.id.actionbar);
        mEditText = (EditText) v.findViewById(R.id.txt_role_name);
        mActionBar = (ActionBar) v.findViewById(R.id.actionbar);
        mActionBar.setHomeAction(new ActionBar.ReturnAction(getActivity()) {
            @Override
            public void performAction(View view) {
                removeSelf();
            }
        });
        mActionBar.addAction(new ActionBar.TextAction(getActivity(), R.string.settings_save) {
            @Override
            public void performAction(View view) {
                String roleTitle = mEditText.getText().toString();
                // Whitespace-only names count as blank. They stop here, before any dialog or
                // request.
                if (StringUtils.isBlank(roleTitle)) {
                    ToastUtils.showShort(mParentActivity, R.string.settings_role_pls_input_name);
                    return;
                }
                mWatingDialog = new ProgressDialog(mParentActivity);
                mWatingDialog.setCanceledOnTouchOutside(false);
                // The dialog is shown only while the host is alive, but addRole below is still
                // called either way.
                if (mParentActivity != null && !mParentActivity.isFinishing()) {
                    mWatingDialog.show();
                    // The custom layout replaces the default progress view once the dialog is
                    // shown, so txt_waiting can only be looked up after show().
                    mWatingDialog.setContentView(R.layout.jdy_widget_calling_plugin_dialog_content);
                    TextView titleTV = (TextView) mWatingDialog.findViewById(R.id.txt_waiting);
                    titleTV.setText(R.string.pls_waite);
                }
                mAddRoleController.addRole(roleTitle, getUserId());
            }
        });
        mEditText = (EditText) v.findViewById(R.id.txt_role_name);
        return v;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps a repeated onResume from registering the fragment a second
        // time.
        MsgBus.unregister(this);
        MsgBus.register(this);
        mEditText.requestFocus();
        // Forces the keyboard open for the name field; removeSelf hides it again before leaving.
        mInputMethodManager
                .showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected AppModule getAppModule() {
        return AppModule.ROLE_ADD;
    }

    private void removeSelf() {
        // The keyboard is hidden with the edit field's window token before the pop, while the view
        // is still attached.
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        getFragmentManager().popBackStack();
    }


    /**
     * The waiting dialog is closed whatever the outcome. On failure, a non-blank server error
     * string is preferred, otherwise the generic retry text is shown; only OK leaves the screen.
     */
    public void onEventMainThread(AddRoleController.AddRoleEvent event) {
        if (mWatingDialog != null && mWatingDialog.isShowing()) {
            mWatingDialog.dismiss();
        }
        APIResult result = event.result;
        APIResult.Status s = result.getStatus();
        if (s == APIResult.Status.OK) {
            ToastUtils.showShort(mParentActivity, R.string.common_success);
            removeSelf();
        } else {
            if (StringUtils.isNotBlank(result.getErrorString())) {
                ToastUtils.showShort(mParentActivity, result.getErrorString());
            } else {
                ToastUtils.showShort(mParentActivity, R.string.common_failed_retry);
            }
        }
    }
}
