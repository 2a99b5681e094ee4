/*
 * Lets the user pick online, stealth or offline, and marks the current choice with a check icon on
 * the right of the matching text view. A click goes through onClick to switchStatus, which shows a
 * progress dialog and either logs out directly or runs StatusSwitchTask on a new thread. The
 * activity registers for the "logout" intent action, and onNotify closes the dialog and redraws
 * the icons when that action arrives. Icons are also redrawn from the account state in onCreate
 * and onResume.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.DrawableRes;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.helpers.DialogUtils;
import com.alibaba.icbu.openatm.helpers.IdUtils;
import com.alibaba.icbu.openatm.provider.data.AccountInfo;

public class AtmStatusActivity extends AtmBaseActivity implements View.OnClickListener {

    /**
     * Derived in refreshStatusIcons: "logout" when the account is not logged in, otherwise
     * whatever IdUtils reports for the user id.
     */
    private String currentStatus;
    private TextView onlineText;
    private TextView hideText;
    private TextView offlineText;
    private Drawable checkedIcon;

    @Override
    protected String[] getIntentActions() {
        return new String[] {
            "logout"
        };
    }

    private void switchStatus(String status) {
        // Closing any dialog still shown from an earlier click keeps only one progress dialog
        // referenced by progressDialog.
        if (progressDialog != null) {
            DialogUtils.dismiss(progressDialog);
        }
        progressDialog = DialogUtils.showProgress(this, "", "");
        // Offline is the "logout" status. It is set on AtmContext and the account's logout is
        // called on this thread, and the dialog stays up until onNotify receives "logout".
        if ("logout".equals(status)) {
            AtmContext.getInstance().setStatus(status);
            AccountManager.getCurrentAccount().logout();
        } else {
            // Other statuses go to StatusSwitchTask, built with this activity and run on a new
            // thread off the UI thread.
            new Thread(new StatusSwitchTask(this, status)).start();
        }
    }

    @Override
    public AtmPageType getPageType() {
        return AtmPageType.online_status;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.atm_online) {
            switchStatus("online");
        } else if (id == IdRes.atm_hide) {
            switchStatus("stealth");
        } else if (id == IdRes.atm_offline) {
            // The offline view maps to "logout" rather than to a separate offline status.
            switchStatus("logout");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAction("atm_status");
        setContentView(LayoutRes.atm_status);
        TextView titleView = (TextView) findViewById(IdRes.title);
        titleView.setText(StringIds.atm_status_switch);
        findViewById(IdRes.title_leftbtn).setOnClickListener(activityHelper);
        onlineText = (TextView) findViewById(IdRes.atm_online);
        onlineText.setOnClickListener(this);
        hideText = (TextView) findViewById(IdRes.atm_hide);
        hideText.setOnClickListener(this);
        offlineText = (TextView) findViewById(IdRes.atm_offline);
        offlineText.setOnClickListener(this);
        checkedIcon = getResources().getDrawable(DrawableRes.binded_icon);
        // setCompoundDrawables draws a drawable only when its bounds are already set, so the
        // icon's bounds are fixed once here at its minimum size.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
        refreshStatusIcons();
    }

    @Override
    protected void onNotify(String uniqueId) {
        if ("logout".equals(uniqueId)) {
            if (progressDialog != null) {
                DialogUtils.dismiss(progressDialog);
                progressDialog = null;
            }
            // progressDialog is nulled after dismissal, so the next switchStatus does not dismiss
            // it again.
            refreshStatusIcons();
        }
    }

    /**
     * Each branch keeps every text view's left drawable (index 0) and puts checkedIcon as the
     * right drawable of only the view matching currentStatus; a status other than the three leaves
     * the icons as they were.
     */
    final void refreshStatusIcons() {
        AccountInfo accountInfo = AccountManager.getCurrentAccount();
        if (!accountInfo.isLoggedIn()) {
            currentStatus = "logout";
        } else {
            String taobaoUserId = accountInfo.getUserId();
            currentStatus = IdUtils.getInstance().getStatus(taobaoUserId);
        }
        if ("online".equals(currentStatus)) {
            onlineText.setCompoundDrawables(onlineText.getCompoundDrawables()[0], null, checkedIcon, null);
            hideText.setCompoundDrawables(hideText.getCompoundDrawables()[0], null, null, null);
            offlineText.setCompoundDrawables(offlineText.getCompoundDrawables()[0], null, null, null);
        } else if ("stealth".equals(currentStatus)) {
            onlineText.setCompoundDrawables(onlineText.getCompoundDrawables()[0], null, null, null);
            hideText.setCompoundDrawables(hideText.getCompoundDrawables()[0], null, checkedIcon, null);
            offlineText.setCompoundDrawables(offlineText.getCompoundDrawables()[0], null, null, null);
        } else if ("logout".equals(currentStatus)) {
            onlineText.setCompoundDrawables(onlineText.getCompoundDrawables()[0], null, null, null);
            hideText.setCompoundDrawables(hideText.getCompoundDrawables()[0], null, null, null);
            offlineText.setCompoundDrawables(offlineText.getCompoundDrawables()[0], null, checkedIcon, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so on first start the icons are computed twice.
        refreshStatusIcons();
    }
}
