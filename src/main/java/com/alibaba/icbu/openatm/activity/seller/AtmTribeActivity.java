/*
 * Shows the user's tribes in a pull-to-refresh list backed by the shared TribeManager. A Handler
 * registered with the manager redraws the list when a tribe list arrives, and it queues tribes
 * that were dismissed or that the user was kicked from. The queued tribes are reported in one
 * alert the next time the activity resumes. The handler is added in onCreate before the first
 * refresh and removed in onDestroy.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.activity.ui.LoadMoreListView;
import com.alibaba.icbu.openatm.activity.ui.OnRefreshListener2;
import com.alibaba.icbu.openatm.conversation.TribeManager;
import com.alibaba.icbu.openatm.helpers.DialogUtils;
import com.alibaba.icbu.openatm.helpers.ImageLoader;
import com.alibaba.icbu.openatm.provider.datamanager.AtmTribeDataManager;

import java.util.ArrayList;

public class AtmTribeActivity extends AtmBaseActivity {
	private Handler handler;
	LoadMoreListView tribeListView;
	TribeListAdapter adapter;
	ImageLoader imageLoader;
	TribeManager tribeManager;

	ProgressDialog progressDialog;
	boolean paused;
	/**
	 * Set by the dismiss and kick-out events and consumed in onResume, so these notices wait until
	 * the screen next comes to the foreground.
	 */
	boolean pendingNotice;
	/**
	 * Holds tribes from dismiss events until onResume lists them; onResume clears the list once
	 * the names are in the message.
	 */
	ArrayList<AtmTribeDataManager.TribeData> dismissedTribes = new ArrayList<AtmTribeDataManager.TribeData>();
	ArrayList<AtmTribeDataManager.TribeData> kickedTribes = new ArrayList<AtmTribeDataManager.TribeData>();

	@Override
	public AtmPageType getPageType() {
		return AtmPageType.tribes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onAction("groups_list");

		setContentView(LayoutRes.atm_tribe_main);
		findViewById(IdRes.back).setOnClickListener(activityHelper);

		imageLoader = new ImageLoader(this);
		tribeListView = (LoadMoreListView) findViewById(IdRes.list);
		adapter = new TribeListAdapter(this, new ArrayList<AtmTribeDataManager.TribeData>());
		tribeListView.setAdapter(adapter);
		tribeListView.setPullRefreshEnable(true);
		// Pull-to-refresh only asks the manager to reload. The new list comes back as
		// EVENT_LIST_RECEIVED, and updateTribeList then stops the refresh indicator.
		tribeListView.setOnRefreshListener(new OnRefreshListener2() {
			public void onRefresh() {
				tribeManager.refreshTribes();
			}
		});

		// The callback returns true for every message, including types it does not handle.
		this.handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case TribeManager.EVENT_LIST_RECEIVED:
					updateTribeList(tribeManager.getTribes());
					break;
				// Dismiss and kick-out events only record the tribe here; the list and the alert
				// are updated in onResume.
				case AtmMessageTypes.TRIBE_DISMISS_OCCURED:
					dismissedTribes.add((AtmTribeDataManager.TribeData) msg.obj);
					pendingNotice = true;
					break;
				case AtmMessageTypes.TRIBE_KICKOUT_OCCURED:
					kickedTribes.add((AtmTribeDataManager.TribeData) msg.obj);
					pendingNotice = true;
					break;
				}

				return true;
			}
		});
		// The handler is registered before the first refresh, so this activity can receive the
		// list event that refresh produces.
		tribeManager = TribeManager.getInstance();
		this.tribeManager.addHandler(handler);
		this.tribeManager.refreshTribes();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from being delivered to this destroyed activity's handler.
		this.tribeManager.removeHandler(this.handler);
	}

	/**
	 * Replaces the adapter's data and ends any running pull-to-refresh. Both the list event and
	 * onResume call it.
	 */
	private void updateTribeList(ArrayList<AtmTribeDataManager.TribeData> tribes) {
		adapter.setTribes(tribes);
		tribeListView.refreshComplete();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;

		// Example: if tribe A was dismissed and tribes B and C were kicked, the alert holds the
		// dismiss text with "A", then a newline, then the kick-out text with "B,C".
		if (pendingNotice) {
			updateTribeList(tribeManager.getTribes());
			DialogUtils.dismissProgressDialog(progressDialog);
			progressDialog = null;
			StringBuffer sb = new StringBuffer();
			if (!dismissedTribes.isEmpty()) {
				sb.append(getString(StringIds.atm_tribe_dismiss_info, joinTribeNames(dismissedTribes)));
				dismissedTribes.clear();
			}

			if (!kickedTribes.isEmpty()) {
				if (sb.length() > 0) {
					sb.append('\n');
				}

				sb.append(getString(StringIds.atm_tribe_kickout_info, joinTribeNames(kickedTribes)));
				kickedTribes.clear();
			}

			if (sb.length() > 0) {
				showMessage(sb.toString());
			}

			// Cleared only after both lists are emptied, so the same notices are not shown again
			// on the next resume.
			pendingNotice = false;
		}
	}

	/**
	 * The alert has an empty title and a confirm button whose listener does nothing, so tapping
	 * the button only closes the alert.
	 */
	final void showMessage(String message) {
		DialogUtils.showAlertDialog(this, "", message, getString(StringIds.ensure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	/**
	 * Joins tribe names with a comma and no space, for example A, B, C gives "A,B,C". An empty
	 * list gives an empty string.
	 */
	private static String joinTribeNames(ArrayList<AtmTribeDataManager.TribeData> tribes) {
		StringBuffer sb = new StringBuffer();
		for (AtmTribeDataManager.TribeData tribe : tribes) {
			if (sb.length() > 0) {
				sb.append(",");
			}

			sb.append(tribe.getName());
		}

		return sb.toString();
	}
}
