/*
 * Shows the profile of one tribe, looked up in TribeManager by the id in the "_tribe" extra.
 * bindViews finds the views and setupViews fills them. setupViews also wires links to the bulletin
 * and members screens, a popup that sets the tribe's message-receive mode, and a clear-messages
 * action. A tribe handler reloads the photo or the whole view when this tribe changes. A
 * conversation handler re-reads the tribe and redraws the bulletin after messages are cleared.
 * Both handlers are registered before the views are set up and before the final refreshTribe call,
 * and they are removed in onDestroy.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.StyleRes;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.activity.ui.ChoicePopup;
import com.alibaba.icbu.openatm.manager.ConversationManager;
import com.alibaba.icbu.openatm.conversation.TribeManager;
import com.alibaba.icbu.openatm.helpers.DialogUtils;
import com.alibaba.icbu.openatm.helpers.ImageLoader;
import com.alibaba.icbu.openatm.provider.datamanager.AtmTribeDataManager;

import java.util.ArrayList;
import java.util.List;

public class AtmTribeProfileActivity extends AtmBaseActivity {
	View messageReceiveView;
	TextView messageStatusView;
	TextView clearMsgView;

	ChoicePopup choicePopup;

	/**
	 * A copy of the tribe taken from the manager. It is replaced after clear-message events, and
	 * the activity finishes if the lookup returns null.
	 */
	AtmTribeDataManager.TribeData tribe;
	private ImageView headView;
	private TextView nameView;
	private TextView idView;
	private TextView bulletinView;
	private View membersView;
	private TextView membersCountView;

	private ImageLoader imageLoader;
	TribeManager tribeManager;
	private Handler tribeHandler;
	ConversationManager conversationManager;
	private Handler conversationHandler;

	/**
	 * Must run before setupViews and the update methods, all of which use these view fields.
	 */
	private void bindViews() {
		headView = (ImageView) findViewById(IdRes.tribe_head);
		nameView = (TextView) findViewById(IdRes.tribe_name);
		idView = (TextView) findViewById(IdRes.tribe_id);
		bulletinView = (TextView) findViewById(IdRes.tribe_bulletin);
		membersView = findViewById(IdRes.tribe_members);
		membersCountView = (TextView) findViewById(IdRes.tribe_members_count);
		messageReceiveView = findViewById(IdRes.tribe_message_receive);
		messageStatusView = (TextView) findViewById(IdRes.tribe_message_status);
		clearMsgView = (TextView) findViewById(IdRes.tribe_clear_msg);
	}

	/**
	 * Runs again on each TRIBES_CHANGED event that includes this tribe. Each run resets the texts,
	 * reinstalls the click listeners and creates a new ChoicePopup.
	 */
	private void setupViews() {
		loadHeadImage();
		nameView.setText(tribe.getName());
		idView.setText(String.valueOf(tribe.getTid()));
		updateBulletin();
		bulletinView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtmTribeProfileActivity.this, AtmTribeBulletinActivity.class);
				intent.putExtra("tribe_bulletin", tribe.getBulletin());
				AtmTribeProfileActivity.this.startActivity(intent);
			}
		});

		updateMemberCount();

		membersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtmTribeProfileActivity.this, AtmTribeMembersActivity.class);
				intent.putExtra("_tribe_id", tribe.getTid());
				AtmTribeProfileActivity.this.startActivity(intent);
			}
		});

		// a receive flag of 0 means the tribe's messages are blocked
		if (tribe.getRecvFlag() == 0) {
			messageStatusView.setText(StringIds.atm_tribe_message_block);
		}
		else {
			// While messages are received, the vibration setting chooses between the normal and
			// the silent receive label.
			messageStatusView.setText(tribe.isVibration() ? StringIds.atm_tribe_message_receive : StringIds.atm_tribe_message_receive_silent);
		}

		messageReceiveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup indexes are 0 = receive silently, 1 = receive with vibration, 2 =
				// block. Any flag other than RECV_FLAG_RECEIVE selects 2. Example: a receiving
				// tribe with vibration off preselects 0.
				choicePopup.setSelection(
					(tribe.getRecvFlag() == AtmTribeDataManager.RECV_FLAG_RECEIVE) ?
						(tribe.isVibration() ? 1 :0 ) : 2);

				choicePopup.show(AtmTribeProfileActivity.this, true);
			}
		});

		clearMsgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conversationManager.clearTribeMessages(AtmTribeProfileActivity.this, tribe.getTid(), true);
			}
		});

		// The item order must match the indexes used by setSelection above and by onChoice below.
		choicePopup = new ChoicePopup();
		ArrayList<String> itemList = new ArrayList<String>();
		itemList.add(getString(StringIds.atm_tribe_message_receive_silent));
		itemList.add(getString(StringIds.atm_tribe_message_receive));
		itemList.add(getString(StringIds.atm_tribe_message_block));
		choicePopup.init(getApplicationContext(), itemList, true);
		choicePopup.setListener(new ChoicePopup.Listener() {
			@Override
			public void onChoice(int index) {
				// Each choice only calls the manager. The status label changes only when
				// setupViews runs again.
				switch (index) {
				case 0:
					tribeManager.setRecvFlag(tribe.getTid(), AtmTribeDataManager.RECV_FLAG_RECEIVE, false);
					break;
				case 1:
					tribeManager.setRecvFlag(tribe.getTid(), AtmTribeDataManager.RECV_FLAG_RECEIVE, true);
					break;
				case 2:
					tribeManager.setRecvFlag(tribe.getTid(), 0, false);
					break;
				}
			}
		});
	}

	/**
	 * If the icon is empty, nothing loads and headView keeps whatever it showed before. The loader
	 * is created once, on first need.
	 */
	final void loadHeadImage() {
		if (StringUtils2.isNotEmpty(tribe.getIcon())) {
			if (imageLoader == null) {
				imageLoader = new ImageLoader(this);
			}
			imageLoader.loadImage(headView, tribe.getIcon());
		}
	}

	/**
	 * A count of zero or less shows an empty label instead of a member count.
	 */
	final void updateMemberCount() {
		if (tribe.getMemberCount() > 0) {
			membersCountView.setText(getString(StringIds.atm_tribe_member_label, tribe.getMemberCount()));
		}
		else {
			membersCountView.setText("");
		}
	}

	/**
	 * Builds the label, a newline, and then the bulletin with tags removed by the non-greedy
	 * regex. The style span covers only the bulletin part. Example: label "Bulletin" and bulletin
	 * "<b>Hi</b>" give "Bulletin\nHi", with the span from 9 to 11.
	 */
	final void updateBulletin() {
		final String prefix = getString(StringIds.atm_tribe_bulletin) + "\n";
		final String message = prefix + ((tribe.getBulletin() == null) ? "" : tribe.getBulletin()).replaceAll("\\<.*?>", "");
		SpannableString ss = new SpannableString(message);
		ss.setSpan(new TextAppearanceSpan(this, StyleRes.atm_tribe_profile_bulletin), prefix.length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		bulletinView.setText(ss);
	}

	@Override
	public AtmPageType getPageType() {
		return AtmPageType.profile_tribe;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onAction("atm-group-profile");

		setContentView(LayoutRes.atm_tribe_profile);
		findViewById(IdRes.back).setOnClickListener(activityHelper);

		tribeManager = TribeManager.getInstance();
		// The id defaults to 0 when the extra is absent. A failed lookup leads to the toast and
		// finish below, before any handler or view is set up.
		this.tribe = tribeManager.getTribe(getIntent().getLongExtra("_tribe", 0));

		if (this.tribe == null) {
			DialogUtils.showToast(this, "Something is wrong, please try later");
			finish();
			return;
		}

		tribeHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case AtmMessageTypes.TRIBE_PHOTO_UPDATED:
					// The int arg1 is widened to long for the comparison with this tribe's id.
					long tribeId = msg.arg1;
					if (tribeId == AtmTribeProfileActivity.this.tribe.getTid()) {
						AtmTribeProfileActivity.this.loadHeadImage();
					}

					break;
				case AtmMessageTypes.TRIBES_CHANGED:
					// The event's obj is cast to a list of TribeData. setupViews runs for each
					// entry whose id matches this tribe.
					List<AtmTribeDataManager.TribeData> dataList = (List<AtmTribeDataManager.TribeData>)msg.obj;
					for (AtmTribeDataManager.TribeData data : dataList) {
						if (data.getTid() == AtmTribeProfileActivity.this.tribe.getTid()) {
							AtmTribeProfileActivity.this.setupViews();
						}
					}

					break;
				}

				return true;
			}
		});
		this.tribeManager.addHandler(tribeHandler);

		conversationHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case ConversationManager.EVENT_CLEAR_MESSAGE:
					String conversationId = (String)msg.obj;
					// Clear events for any other conversation are ignored.
					if (!tribeManager.getConversationId(AtmTribeProfileActivity.this.tribe.getTid()).equals(conversationId)) {
						return true;
					}

					// The tribe is re-read when the latest message was cleared, or when all
					// messages were cleared and the tribe has a bulletin. If the tribe is gone the
					// screen closes; otherwise only the bulletin is redrawn.
					if ((msg.arg1 == ConversationManager.STATE_ALL_MESSAGE_CLEARED &&
						!TextUtils.isEmpty(AtmTribeProfileActivity.this.tribe.getBulletin())) ||
						msg.arg1 == ConversationManager.STATE_LATEST_MESSAGE_CLEARED) {
						AtmTribeProfileActivity.this.tribe = tribeManager.getTribe(AtmTribeProfileActivity.this.tribe.getTid());
						if (AtmTribeProfileActivity.this.tribe == null) {
							AtmTribeProfileActivity.this.finish();
						}
						else {
							AtmTribeProfileActivity.this.updateBulletin();
						}
					}

					break;
				}

				return true;
			}
		});
		this.conversationManager = ConversationManager.getInstance();
		this.conversationManager.addHandler(conversationHandler);

		bindViews();
		setupViews();

		// Fresh data for this tribe can reach the screen through the TRIBES_CHANGED handler
		// registered above.
		this.tribeManager.refreshTribe(tribe.getTid());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// These null checks cover the early finish, when conversationManager was never assigned.
		if (this.tribeManager != null) {
			this.tribeManager.removeHandler(this.tribeHandler);
		}

		if (this.conversationManager != null) {
			this.conversationManager.removeHandler(this.conversationHandler);
		}
	}
}
