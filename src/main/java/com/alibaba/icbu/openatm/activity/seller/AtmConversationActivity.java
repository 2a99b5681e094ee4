/*
 * Shows the current account's conversations in a list whose rows have swipe buttons, fed by the
 * ConversationManager singleton. onCreate registers a handler with the manager and builds the
 * views. It also refreshes tribes and loads conversations when the account is logged in. The
 * handler callback and the static accessors let helper listener classes reach the list, the
 * adapter and the data. openConversation opens a tribe chat or a one-to-one chat through
 * PageNavigator. onResume either opens a pending conversation or marks this page as in the
 * foreground and reloads.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.AppContext2;
import com.alibaba.icbu.openatm.DrawableRes;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.activity.seller.adapter.ConversationItemAdapter;
import com.alibaba.icbu.openatm.activity.seller.adapter.ItemAdapter;
import com.alibaba.icbu.openatm.activity.ui.DrawerListView;
import com.alibaba.icbu.openatm.activity.ui.OnRefreshListener2;
import com.alibaba.icbu.openatm.router.page.PageNavigator;
import com.alibaba.icbu.openatm.constant.TBSConstants;
import com.alibaba.icbu.openatm.manager.ConversationManager;
import com.alibaba.icbu.openatm.conversation.TribeManager;
import com.alibaba.icbu.openatm.events.ForegroundTracker;
import com.alibaba.icbu.openatm.framework.IOnNetworkChanged;
import com.alibaba.icbu.openatm.helpers.FeatureFlags;
import com.alibaba.icbu.openatm.helpers.IdUtils;
import com.alibaba.icbu.openatm.provider.data.ConversationData;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;
import com.alibaba.icbu.openatm.provider.datamanager.AtmTribeDataManager;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

public class AtmConversationActivity extends AtmBaseActivity implements
		View.OnClickListener, OnRefreshListener2 {
	private static final String TAG = AtmConversationActivity.class.getSimpleName();

	/**
	 * Set in onCreate; onDestroy clears it only if it still points here, so a newer activity's
	 * assignment survives an older one being destroyed.
	 */
	public static AtmConversationActivity instance;
	ConversationManager conversationManager;

	private RelativeLayout netWarnLayout;
	DrawerListView listView;
	private ProgressBar syncProgressBar;
	private TextView accountIdText;
	private ImageView headImage;
	private TextView titleText;
	private View backButton;
	private ImageView settingsButton;

	private boolean settingsIconNormal;
	private String title;

	/**
	 * Conversation to open when the page resumes
	 */
	private static String pendingTargetId;
	/**
	 * pendingTargetId and isTribe are static and shared by all instances. The next onResume
	 * consumes them and clears the id.
	 */
	private static boolean isTribe;
	/**
	 * The same list object goes to ConversationItemAdapter, so refreshConversations changes it in
	 * place; replacing the reference would leave the adapter showing stale data.
	 */
	ArrayList<ConversationData> conversations = new ArrayList<ConversationData>();
	ItemAdapter adapter;

	/**
	 * Its callback holds this activity. onCreate registers it with the manager and onDestroy
	 * removes it.
	 */
	private Handler handler = new Handler(new ConversationHandlerCallback(this));

	static Activity activityOf(AtmConversationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.getActivity();
	}

	static void openConversation(AtmConversationActivity activity, ConversationData data) {
		Exist.b(Exist.a() ? 1 : 0);
		activity.openConversation(data);
	}

	private void setupAdapter(ItemAdapter adapter, DrawerListView scrollListView) {
		Exist.b(Exist.a() ? 1 : 0);
		// The three lists are parallel: index i holds the drawable, label and type code for one
		// row button.
		ArrayList<Drawable> drawers = new ArrayList<Drawable>(2);
		ArrayList<String> btnlabels = new ArrayList<String>(2);
		ArrayList<Short> btntypes = new ArrayList<Short>(2);
		
		// button types: delete, place on top, cancel top
		drawers.add(getResources().getDrawable(android.R.drawable.ic_menu_delete));
		btnlabels.add(getResources().getString(StringIds.delete));
		// Type codes go with the buttons: 2000 for delete, 1000 for place on top, 3000 for cancel
		// top.
		btntypes.add(Short.valueOf((short) 2000));
		
		drawers.add(getResources().getDrawable(android.R.drawable.btn_star_big_off));
		btnlabels.add(getResources().getString(StringIds.place_top));
		btntypes.add(Short.valueOf((short) 1000));
		
		drawers.add(getResources().getDrawable(android.R.drawable.btn_star_big_on));
		btnlabels.add(getResources().getString(StringIds.cancel_top));
		btntypes.add(Short.valueOf((short) 3000));
		
		adapter.setItemButtons(drawers, btnlabels, btntypes, new ItemButtonListener(this));
		adapter.setItemViewCreator(new ItemViewCreator(this));
		// The layout's empty tip is shown whenever the adapter has no rows.
		listView.setEmptyView(findViewById(IdRes.empty_tip));
		listView.setOnRefreshListener(AtmConversationActivity.this);
		listView.setItemBtnsClickListener(new ItemBtnsClickListener(this));
		listView.setItemOnClickListener(new ItemClickListener(this));
		
		scrollListView.setAdapter(adapter);
	}

	private void openConversation(ConversationData con) {
		Exist.b(Exist.a() ? 1 : 0);
		AppContext2.getInstance().sendTrackEvent(TBSConstants.contact.name());
		// A tribe conversation opens a group chat keyed by the tribe id as a string. Nothing opens
		// when the tribe data is null.
		if (ConversationData.Type.tribe.equals(con.getType())) {
			final AtmTribeDataManager.TribeData tribe = con.getTribeData();
			if (tribe != null) {
				PageNavigator.getInstance().openChat(AtmConversationActivity.this,
						true, String.valueOf(tribe.getTid()), tribe.getName());
			}
		} else {

			ContactInfo contact = con.getContactInfo();
			String targetId = null;
			String targetName = null;
			// Contact fields win when they are non-empty; otherwise the conversation's own target
			// id and name are used. With contact id "a1" and an empty contact name, the chat opens
			// with "a1" and the conversation's target name.
			if (contact != null && !StringUtils2.isEmpty(contact.getId()))
				targetId = contact.getId();
			else
				targetId = con.getTargetId();

			if (contact != null && !StringUtils2.isEmpty(contact.getName()))
				targetName = contact.getName();
			else
				targetName = con.getTargetName();

			PageNavigator.getInstance().openChat(getActivity(), false,
					targetId, targetName);
		}

	}

	static void refreshConversations(AtmConversationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		activity.refreshConversations();
	}

	static DrawerListView listViewOf(AtmConversationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.listView;
	}

	static void exitPage(AtmConversationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		activity.exitPage();
	}

	static ArrayList conversationsOf(AtmConversationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.conversations;
	}

	static ConversationManager conversationManagerOf(AtmConversationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.conversationManager;
	}

	static ItemAdapter adapterOf(AtmConversationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.adapter;
	}

	static Activity pageOf(AtmConversationActivity activity) {
		Exist.b(Exist.a() ? 1 : 0);
		return activity.getActivity();
	}

	final void refreshConversations() {
		Exist.b(Exist.a() ? 1 : 0);
		// Cleared and refilled in place so the adapter keeps the same backing list, then told to
		// redraw.
		conversations.clear();
		conversations.addAll(conversationManager.getConversations());

		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		Exist.b(Exist.a() ? 1 : 0);
		syncProgressBar = (ProgressBar) findViewById(IdRes.sync_progressbar);

		titleText = (TextView) findViewById(IdRes.title);
		title = titleText.getText().toString();

		backButton = findViewById(IdRes.back);
		backButton.setOnClickListener(new BackClickListener(this));

		netWarnLayout = (RelativeLayout) findViewById(IdRes.net_warn);

		headImage = (ImageView) findViewById(IdRes.head);
		// Hidden until something else shows it; it already has a click listener.
		headImage.setVisibility(View.INVISIBLE);
		headImage.setOnClickListener(new HeadClickListener(this));
		accountIdText = (TextView) findViewById(IdRes.account_id);

		adapter = new ItemAdapter(AtmConversationActivity.this,
				new ConversationItemAdapter(
						AtmConversationActivity.this, conversations));
		listView = (DrawerListView) findViewById(IdRes.csList);

		setupAdapter(adapter, listView);
		settingsButton = (ImageView) findViewById(IdRes.settings);
		settingsButton.setOnClickListener(this);
		// The flag picks both the icon and the target of the settings button: when true, the
		// contacts icon is shown and onClick opens contacts; when false, the default icon stays
		// and settings opens.
		settingsIconNormal = FeatureFlags.isEnabled();
		if (settingsIconNormal)
			settingsButton
					.setImageResource(DrawableRes.atm_tab_contact_nm);

	}

	final void exitPage() {
		Exist.b(Exist.a() ? 1 : 0);

		finish();

	}

	@Override
	protected IOnNetworkChanged getNetworkListener() {
		Exist.b(Exist.a() ? 1 : 0);
		// A new listener object is built on each call.
		return new NetworkChangedListener(this);
	}

	@Override
	public AtmPageType getPageType() {
		Exist.b(Exist.a() ? 1 : 0);
		return AtmPageType.atm_conversation;
	}

	@Override
	public void onRefresh() {
		Exist.b(Exist.a() ? 1 : 0);
		// Pull-to-refresh reloads with the same arguments as onCreate; onResume passes false as
		// the first argument.
		conversationManager.loadConversations(true, true);
	}

	@Override
	public void onBackPressed() {
		Exist.b(Exist.a() ? 1 : 0);
		// Back goes through exitPage, which only finishes the activity.
		exitPage();
	}

	@Override
	public void onClick(View v) {
		Exist.b(Exist.a() ? 1 : 0);
		if (v.getId() == IdRes.settings) {
			if (settingsIconNormal)
				PageNavigator.getInstance().openContacts(AtmConversationActivity.this);
			else {
				PageNavigator.getInstance().openSettings(AtmConversationActivity.this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Exist.b(Exist.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.atm_conversation);
		onAction("atmconversation");

		conversationManager = ConversationManager.getInstance();
		// The manager is fetched before initViews and kept for the life of the page, for loading
		// and for removing the handler in onDestroy.
		conversationManager.addHandler(handler);
		initViews();

		instance = this;
		TribeManager.getInstance().refreshTribes();
		// Conversations load only for a logged-in account; otherwise the list stays as built.
		if (AccountManager.getAccount().isLoggedIn())
			conversationManager.loadConversations(true, true);

	}

	@Override
	public void onDestroy() {
		Exist.b(Exist.a() ? 1 : 0);
		super.onDestroy();
		// The null check covers a destroy that happens before onCreate assigned the manager.
		if (conversationManager != null)
			conversationManager.removeHandler(handler);

		if (instance == this)
			instance = null;
	}

	@Override
	public void onPause() {
		Exist.b(Exist.a() ? 1 : 0);
		super.onPause();
		// The foreground marker is cleared on pause; onResume sets it to "conv" only when there is
		// no pending conversation.
		ForegroundTracker.getInstance().setForeground(null, null);
	}

	@Override
	public void onResume() {
		Exist.b(Exist.a() ? 1 : 0);
		super.onResume();
		// A pending target opens the first conversation whose id matches and whose type fits
		// isTribe. The pending id is cleared whether or not a match was found. This branch neither
		// sets the foreground marker nor reloads.
		if (!StringUtils2.isEmpty(pendingTargetId)) {
			ConversationData.Type type = isTribe ? ConversationData.Type.tribe
					: ConversationData.Type.p2p;

			for (ConversationData conversation : conversations) {
				if (IdUtils.isSameId(conversation.getTargetId(),
						pendingTargetId)
						&& conversation.getType().equals(type)) {
					openConversation(conversation);
					break;
				}
			}

			pendingTargetId = null;
		} else {
			ForegroundTracker.getInstance().setForeground("conv", null);
			if (AccountManager.getAccount().isLoggedIn())
				conversationManager.loadConversations(false, true);

		}

	}

}
