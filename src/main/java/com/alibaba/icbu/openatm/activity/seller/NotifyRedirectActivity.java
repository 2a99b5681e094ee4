/*
 * A screen with no UI, opened from a notification: it reads "notifyType" from the intent extras,
 * acts on it, and finishes. When FeatureFlags is enabled, it hands off through AtmCore's REDIRECT
 * dispatch. Otherwise type 1 broadcasts a switch to the conversation tab and brings the capture
 * helper to the front, and type 2 opens a chat with the target in the extras.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.AppContext2;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.AtmCore;
import com.alibaba.icbu.openatm.NotifyTypes;
import com.alibaba.icbu.openatm.chat.capture.CaptureHelper;
import com.alibaba.icbu.openatm.helpers.FeatureFlags;

public class NotifyRedirectActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		}
		else {
			int notifyType = bundle.getInt("notifyType");
			// A missing "notifyType" reads as 0, so it finishes here like any non-positive value.
			if (notifyType <= 0) {
				finish();
				return;
			}

			if (FeatureFlags.isEnabled()) {
				AtmCore.getInstance().dispatch(NotifyTypes.REDIRECT);
			} else {
				// Types other than 1 and 2 do nothing before the finish below.
				switch (notifyType) {
				case 1:
					AtmContext.getInstance().sendBroadcast(new Intent("switch_to_conversation_tab"));
					CaptureHelper.getInstance().bringToFront();
					break;
				case 2:
					String targetId = bundle.getString("targetId");
					String targetName = bundle.getString("targetName");
					// A chat opens only when both the target id and the target name are present;
					// otherwise the activity just finishes.
					if (StringUtils2.isNotEmpty(targetId) && StringUtils2.isNotEmpty(targetName)) {
						CaptureHelper.getInstance().openChat(AppContext2.getContext(), false, targetId, targetName, true);
					}

					break;
				}
			}

			finish();
		}
	}
}
