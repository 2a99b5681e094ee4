/*
 * Settings screen for chat-side switches. It restores three check boxes from MessageManager
 * booleans in onCreate and wires the online, hide and offline rows to click listeners that receive
 * this activity. In onPause it writes back only the two switches whose values changed, then sends
 * one local broadcast. The stored online-alarm and auto-sync values are cached in fields, so
 * onPause compares against them without reading storage again. The running-notification box is
 * restored but not saved in onPause. In debug builds the screen also shows whether the session
 * reports the PC as online.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.MessageManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.AtmManager;
import com.alibaba.icbu.app.seller.debug.DebugUtils;
import com.taobao.statistic.TBS;

public class ATMSetActivity extends BaseActivity {

	private TextView backButton;
	private Button deleteAllButton;
    private RelativeLayout hideStateLayout;
    /**
     * The three check marks and syncThread are package-private, so same-package classes, such as
     * the listeners built with this activity, can reach them.
     */
    ImageView onlineCheckedMark;
    ImageView hideCheckedMark;
    ImageView offlineCheckedMark;
    private RelativeLayout offlineStateLayout;
    private RelativeLayout onlineStateLayout;
    private CheckBox onlineAlarmCheckBox;
    /**
     * Holds the last stored value. onPause writes the setting only if the box no
     * longer matches it.
     */
    private boolean onlineAlarmEnabled;

    private CheckBox runningNotificationCheckBox;

    private CheckBox autoSyncMsgCheckBox;
    private boolean autoSyncMsgEnabled;

    private RelativeLayout pcOnlineDebugLayout;

	private TextView pcOnlineDebugText;

    Thread syncThread;

	/**
	 * Each state listener is given the activity itself, so one instance of each is built during
	 * field initialisation, before onCreate runs.
	 */
	private View.OnClickListener onlineClickListener = new OnlineStateClickListener(this);

	private View.OnClickListener hideClickListener = new HideStateClickListener(this);

	private View.OnClickListener offlineClickListener = new OfflineStateClickListener(this);

	@Override
	public void onRefresh() {
	}

	/**
	 * Called in onCreate only after the box has its stored state, so restoring that state does not
	 * trigger RunningNotifyCheckedListener.
	 */
	private void bindCheckedListener(CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new RunningNotifyCheckedListener(this));
	}

	private View.OnClickListener createDeleteAllListener() {
		return new DeleteAllClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Before super.onCreate, which already sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atm_set);
		createPage("setting_atm");

        onlineCheckedMark = (ImageView)findViewById(R.id.online_checked_mark);
        hideCheckedMark = (ImageView)findViewById(R.id.hide_checked_mark);
        offlineCheckedMark = (ImageView)findViewById(R.id.offline_checked_mark);

        backButton = (TextView)findViewById(R.id.back);
		backButton.setOnClickListener(backBtnListener);
		
		deleteAllButton = (Button)findViewById(R.id.delete_all_dialogue);
		deleteAllButton.setOnClickListener(createDeleteAllListener());

        onlineStateLayout = (RelativeLayout)findViewById(R.id.online_state);
        onlineStateLayout.setOnClickListener(onlineClickListener);

        hideStateLayout = (RelativeLayout)findViewById(R.id.hide_state);
        hideStateLayout.setOnClickListener(hideClickListener);

        offlineStateLayout = (RelativeLayout)findViewById(R.id.offline_state);
        offlineStateLayout.setOnClickListener(offlineClickListener);

        // No listener is attached to this box, so a toggle is only picked up when onPause compares
        // the box against onlineAlarmEnabled.
        onlineAlarmCheckBox = (CheckBox)findViewById(R.id.online_alarm);
        onlineAlarmEnabled = MessageManager.getInstance().getBoolean("atmPcOnlineNotify");
        onlineAlarmCheckBox.setChecked(onlineAlarmEnabled);

        autoSyncMsgCheckBox = (CheckBox)findViewById(R.id.auto_sync_msg);
        // The listener is attached before setChecked, so restoring the stored value calls it
        // during onCreate whenever that value differs from the box's current state. CheckBox calls
        // the listener only on an actual state change.
        autoSyncMsgCheckBox.setOnCheckedChangeListener(new AutoSyncCheckedListener(this));
        // Holds the stored value that onPause compares against.
        autoSyncMsgEnabled = MessageManager.getInstance().getBoolean("atmAutoSyncMsg");
        autoSyncMsgCheckBox.setChecked(autoSyncMsgEnabled);

        pcOnlineDebugLayout = (RelativeLayout)findViewById(R.id.pc_is_online_debug_layout);
        pcOnlineDebugText = (TextView)findViewById(R.id.pc_is_online_debug);

        // Outside debug builds the row keeps its layout visibility. In debug the text shows the
        // boolean as "true" or "false".
        if (DebugUtils.isDebug()) {
            pcOnlineDebugLayout.setVisibility(View.VISIBLE);
            pcOnlineDebugText.setText(String.valueOf(AtmManager.getInstance().getSession().isPcOnline()));
        }

        runningNotificationCheckBox = (CheckBox)findViewById(R.id.atm_running_notification);
        runningNotificationCheckBox.setChecked(MessageManager.getInstance().getBoolean("atmRunningNotify_Tmp"));
        bindCheckedListener(runningNotificationCheckBox);
	}

	/**
	 * Saves only the switches that differ from their last stored values. If either one changed, a
	 * single local broadcast is sent. With no change, nothing is written or sent.
	 */
	@Override
	public void onPause() {
		super.onPause();
        boolean globalSettingChanged = false;

        // Example: the stored alarm value is false and the box is now checked. True is written and
        // the field becomes true, so a second pause with no toggle writes nothing.
        boolean bChecked = onlineAlarmCheckBox.isChecked();
        if (bChecked != onlineAlarmEnabled) {
            MessageManager.getInstance().putBoolean("atmPcOnlineNotify", bChecked);
            onlineAlarmEnabled = bChecked;
            globalSettingChanged = true;
		}

        bChecked = autoSyncMsgCheckBox.isChecked();
        if (bChecked != autoSyncMsgEnabled) {
            // Only the auto-sync switch logs an analytics click, tagged ON or OFF from the new
            // value.
            TBS.Page.buttonClicked("atm_set switch autoSyncMsg to :"+(bChecked?"ON":"OFF"));
            MessageManager.getInstance().putBoolean("atmAutoSyncMsg", bChecked);
            autoSyncMsgEnabled = bChecked;
            globalSettingChanged = true;
        }

        // Only one broadcast is sent, even when both switches changed.
        if(globalSettingChanged) {
            Intent intent = new Intent("40");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
