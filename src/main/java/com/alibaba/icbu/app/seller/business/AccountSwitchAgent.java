/*
 * Shows a bottom menu of account choices and acts on the pick. logOutLogic fills the menu from the
 * log_out_service string array. The first entry opens AccountSwitchActivity and the second calls
 * readyLogOut, which records a sign_out click and then calls BaseHelper.logoutAlert. Both methods
 * do nothing when the activity is null.
 */
package com.alibaba.icbu.app.seller.business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.account.AccountSwitchActivity;
import com.alibaba.icbu.app.seller.util.BaseHelper;

import java.util.ArrayList;

public class AccountSwitchAgent {

	public static void logOutLogic(final Activity activity, final PageTrackInfo info) {

		if (activity != null) {
			// The menu labels come only from this resource array, so its order decides which index
			// means what.
			String[] logOutSource = activity.getResources().getStringArray(R.array.log_out_service);

			ArrayList<String> logOutChoices = new ArrayList<String>();
			if (logOutSource != null) {
				for (String str : logOutSource) {
					logOutChoices.add(str);
				}
			}

			DialogBottomMenu mDialogBottomMenu = new DialogBottomMenu(activity);
			mDialogBottomMenu.setTitleLabel(activity.getString(R.string.prompt_please_choice));
			mDialogBottomMenu.setItems(logOutChoices);
			mDialogBottomMenu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {

				@Override
				public void onMenuSelected(DialogBottomMenu menu, String result,
						int which) {
					// Actions are bound to fixed positions: 0 opens account switching, 1 starts
					// logout, and any other index is ignored.
					if (which == 0) {//account switch
						activity.startActivity(new Intent(activity,AccountSwitchActivity.class));
					}else if (1 == which) {//account logout
						readyLogOut(activity, info);
					}
				}

				// Dismissing the menu takes no action.
				@Override
				public void onCancel(DialogBottomMenu menu) {

				}
			});

			mDialogBottomMenu.show();
		}
	}
	
	public static void readyLogOut(Activity activity,final PageTrackInfo info)
	{
		if (activity != null) {
			// The click is tracked before logoutAlert runs, so it is counted whatever that call
			// then does.
			BusinessTrackInterface.getInstance().onClickEvent(info, "sign_out", null);
			BaseHelper.logoutAlert(activity);
		}
	}

}
