/*
 * Handles a tap on a notification and then closes itself. The notifyType extra picks the action: 1
 * tells the main ATM tab, if it exists, logs the click and clears notifications; 2 opens a chat
 * for the given target id and name and logs it.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.AppContext;
import com.alibaba.icbu.app.seller.atm.notification.AtmNotifier;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class NotifyRedirectActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}

		// getInt returns 0 for an absent key, so a missing type closes the activity like a
		// non-positive one.
		int notifyType = extras.getInt("notifyType");
		if (notifyType <= 0) {
			finish();
			return;
		}
		switch (notifyType) {
		case 1:
			if (AtmTabMain.instance != null) {
				AtmTabMain.instance.onNotificationClick();
			}
			TBS.Adv.ctrlClicked(CT.Button, "notification click", "type is " + "atm", "no talking");
			AtmNotifier.cleanNotify();
			break;
		case 2:
			String targetId = extras.getString("targetId");
			String targetName = extras.getString("targetName");
			if (StringUtil.isNotEmpty(targetId) && StringUtil.isNotEmpty(targetName)) {
				// Started from the application context, which Android allows only with
				// FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent(AppContext.getInstance(), TalkingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("targetId", targetId);
				intent.putExtra("targetName", targetName);
				AppContext.getInstance().startActivity(intent);
				// 统计打开聊天信息次数
				TBS.Adv.ctrlClicked(CT.Button, "notification click", "type is " + "atm",
						"talking with : " + targetId);
			}
			break;
		}
		// Reached on every path that does not return early, including unknown types and type 2
		// with an empty id or name.
		finish();
	}

}
