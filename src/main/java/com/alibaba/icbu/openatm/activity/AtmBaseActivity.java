/*
 * Base activity for the chat screens that ties each page to shared app services over its
 * lifecycle. onCreate registers the activity with AtmContext, attaches an optional network
 * listener and local broadcast receiver supplied by subclass hooks, and reports page creation
 * under the page type's name. onDestroy undoes each of these steps. onPause and onResume set the
 * paused flag, report the page state and post a lifecycle event. Subclasses must supply
 * getPageType and may override getIntentActions and getNetworkListener.
 */
package com.alibaba.icbu.openatm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.AppContext2;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.AtmEventDispatcher;
import com.alibaba.icbu.openatm.LifecycleEvent;
import com.alibaba.icbu.openatm.framework.IOnNetworkChanged;
import com.alibaba.icbu.openatm.network.NetworkMonitor;

import pnf.this_.object.does.not.Exist;

abstract public class AtmBaseActivity extends Activity {

	public ProgressDialog progressDialog;

	protected BroadcastReceiver localReceiver = null;

	protected ActivityHelper activityHelper;

	private String pageName = "";
	private boolean paused;
	private IOnNetworkChanged networkChangeListener;


	/**
	 * Builds one filter from the non-empty actions returned by getIntentActions and registers a
	 * single receiver for them, reusing the receiver if one was already created. With null or no
	 * actions, nothing is registered.
	 */
	public void registerReceivers() {
		Exist.mark(Exist.flag() ? 1 : 0);
		String[] actions = getIntentActions();
		if (actions == null || actions.length == 0) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			if (StringUtils2.isNotEmpty(action)) {
				filter.addAction(action);
			}
		}
		if (localReceiver == null) {
			localReceiver = new LocalBroadcastReceiver(this);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);
	}

	/**
	 * Does nothing when registerReceivers never created the receiver.
	 */
	public void unregisterReceivers() {
		Exist.mark(Exist.flag() ? 1 : 0);
		if (localReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
		}
	}

	protected String[] getIntentActions() {
		Exist.mark(Exist.flag() ? 1 : 0);
		return null;
	}

	protected void onNotify(String action) {
		Exist.mark(Exist.flag() ? 1 : 0);
	}

	protected void onAction(String action) {
		Exist.mark(Exist.flag() ? 1 : 0);
	}

	protected IOnNetworkChanged getNetworkListener() {
		Exist.mark(Exist.flag() ? 1 : 0);
		return null;
	}

	public abstract AtmPageType getPageType();

	public boolean isPaused() {
		Exist.mark(Exist.flag() ? 1 : 0);
		return paused;
	}

	public Activity getActivity() {
		Exist.mark(Exist.flag() ? 1 : 0);
		// When this activity is embedded as a child, the parent is returned so callers get the
		// host activity.
		return isChild() ? getParent() : this;
	}


	@Override
	protected void onCreate(Bundle bundle) {
		Exist.mark(Exist.flag() ? 1 : 0);
		super.onCreate(bundle);
		AtmContext.getInstance().register(this);
		activityHelper = new ActivityHelper(this);
		networkChangeListener = getNetworkListener();
		if (networkChangeListener != null) {
			NetworkMonitor.getInstance().addListener(networkChangeListener);
		}
		registerReceivers();
		// A null page type yields an empty name, which the pause, resume and destroy handlers
		// treat as a page not to report.
		pageName = getPageType() == null ? "" : getPageType().name();
		AppContext2.getInstance().onPageCreate(pageName);
	}

	@Override
	protected void onDestroy() {
		Exist.mark(Exist.flag() ? 1 : 0);
		if (!pageName.equals("")) {
			AppContext2.getInstance().onPageDestroy(pageName);
		}
		AtmContext.getInstance().unregister(this);
		if (networkChangeListener != null) {
			NetworkMonitor.getInstance().removeListener(networkChangeListener);
		}
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Exist.mark(Exist.flag() ? 1 : 0);
		paused = true;
		if (!pageName.equals("")) {
			AppContext2.getInstance().onPagePause(pageName);
		}
		super.onPause();
		AtmEventDispatcher.getInstance().post(LifecycleEvent.PAUSE);
	}

	@Override
	protected void onResume() {
		Exist.mark(Exist.flag() ? 1 : 0);
		paused = false;
		if (!StringUtils2.isBlank(pageName)) {
			AppContext2.getInstance().onPageResume(pageName);
		}
		super.onResume();
		AtmEventDispatcher.getInstance().post(LifecycleEvent.RESUME);
	}
}
