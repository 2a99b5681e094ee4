/*
 * Lets the user pick a presence status among online, stealth and logout. updateStatusUi reads the
 * login state and presence and moves a check icon to the matching row, and it runs on create,
 * resume, refresh and when a local "logout" action arrives. A row tap goes through onClick to
 * switchStatus, which shows a loading dialog, then either changes the status and logs out on the
 * calling thread or hands the switch to a StatusSwitchRunnable on a new thread.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.data.Account;
import com.alibaba.icbu.app.seller.atm.manager.PresenceManager;
import com.alibaba.icbu.app.seller.util.DialogHelper;

public class AtmStatusActivity extends BaseActivity implements View.OnClickListener {

    private TextView onlineText;
    private TextView hideText;
    private TextView offlineText;

    /**
     * Last status read by updateStatusUi: "logout" when logged out, otherwise whatever
     * PresenceManager returns.
     */
    private String currentStatus;

    /**
     * Bounds are set once in onCreate, since setCompoundDrawables draws nothing outside a
     * drawable's bounds.
     */
    private Drawable checkedIcon;

    /** The dialog shown while the status switches. */
    ProgressDialog loadingDialog;

    @Override
    public void onRefresh() {
        updateStatusUi();
    }

    /** Marks the entry of the current presence status with the check icon. */
    final void updateStatusUi() {
        Account acct = AtmManager.getInstance().getAccount();
        // Logged-out accounts count as "logout" without asking PresenceManager.
        if (!acct.isLoggedIn()) {
            currentStatus = "logout";
        } else {
            String accountId = acct.getUserId();
            currentStatus = PresenceManager.getInstance().getStatus(accountId);
        }

        if ("online".equals(currentStatus)) {
            // Each row keeps its left drawable (index 0); the check goes on the right of the
            // matching row and the other two rows lose their right drawable. A status outside the
            // three leaves every row unchanged.
            onlineText.setCompoundDrawables(onlineText.getCompoundDrawables()[0], null, checkedIcon, null);

            hideText.setCompoundDrawables(hideText.getCompoundDrawables()[0], null, null, null);
            offlineText.setCompoundDrawables(offlineText.getCompoundDrawables()[0], null, null, null);

        } else if ("stealth".equals(currentStatus)) {
            hideText.setCompoundDrawables(hideText.getCompoundDrawables()[0], null, checkedIcon, null);

            onlineText.setCompoundDrawables(onlineText.getCompoundDrawables()[0], null, null, null);
            offlineText.setCompoundDrawables(offlineText.getCompoundDrawables()[0], null, null, null);

        } else if ("logout".equals(currentStatus)) {
            offlineText.setCompoundDrawables(offlineText.getCompoundDrawables()[0], null, checkedIcon, null);

            onlineText.setCompoundDrawables(onlineText.getCompoundDrawables()[0], null, null, null);
            hideText.setCompoundDrawables(hideText.getCompoundDrawables()[0], null, null, null);
        }
    }

    private void switchStatus(final String status) {
        // Any earlier dialog is dismissed before the new one is shown, so the field never loses
        // track of an open dialog.
        if (loadingDialog != null) {
            DialogHelper.dismiss(loadingDialog);
        }
        loadingDialog = DialogHelper.showLoading(this, "", "");

        if ("logout".equals(status)) {
            // Logout is done directly on the calling thread: the status change first, then the
            // account logout.
            AtmManager.getInstance().changeStatus(status);
            AtmManager.getInstance().getAccount().logout();
        } else {
            // Online and stealth switches run off the UI thread in StatusSwitchRunnable, which
            // receives this activity and the target status.
            new Thread(new StatusSwitchRunnable(this, status)).start();
        }
    }

    @Override
    protected void onReceiveLocalAction(String event) {
        if ("logout".equals(event)) {
            // Clearing the field as well as dismissing it lets the next switchStatus skip the
            // dismiss.
            if (loadingDialog != null) {
                DialogHelper.dismiss(loadingDialog);
                loadingDialog = null;
            }

            updateStatusUi();
        }
    }

    @Override
    protected String[] getLocalReceiveActions() {
        // Only the "logout" action is subscribed to, matching the single event handled in
        // onReceiveLocalAction.
        return new String[] { "logout" };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("atm_status");
        setContentView(R.layout.atm_status);

        ((TextView) findViewById(R.id.title)).setText(R.string.atm_status_switch);
        findViewById(R.id.title_leftbtn).setOnClickListener(backBtnListener);

        onlineText = (TextView) findViewById(R.id.atm_online);
        onlineText.setOnClickListener(this);
        hideText = (TextView) findViewById(R.id.atm_hide);
        hideText.setOnClickListener(this);
        offlineText = (TextView) findViewById(R.id.atm_offline);
        offlineText.setOnClickListener(this);

        checkedIcon = getResources().getDrawable(R.drawable.binded_icon);
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());

        updateStatusUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusUi();
    }

    @Override
    public void onClick(View v) {
        // A click on any other view leaves status null, so nothing is switched.
        String status = null;

        switch (v.getId()) {
        case R.id.atm_online:
            status = "online";
            break;
        case R.id.atm_hide:
            status = "stealth";
            break;
        case R.id.atm_offline:
            status = "logout";
            break;
        default:
            break;
        }

        if (status != null) {
            switchStatus(status);
        }
    }
}
