/*
 * Lists the members of one tribe, whose id comes from the "_tribe_id" extra. A Handler registered
 * with the shared TribeManager receives member-list and member-photo events. It checks the tribe
 * id in msg.arg1 against this tribe's id and ignores events for other tribes. Pull-to-refresh, and
 * the refresh started when the screen opens, both go through the list view's refresh listener,
 * which calls refreshTribe.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.activity.ui.LoadMoreListView;
import com.alibaba.icbu.openatm.activity.ui.OnRefreshListener2;
import com.alibaba.icbu.openatm.conversation.TribeManager;
import com.alibaba.icbu.openatm.helpers.ImageLoader;

import java.util.SortedMap;

public class AtmTribeMembersActivity extends AtmBaseActivity {
	private Handler handler;
	long tribeId;
	ImageLoader imageLoader;
	MembersAdapter adapter;
	TribeManager tribeManager;
	LoadMoreListView membersListView;
	boolean loading = false;

	@Override
	public AtmPageType getPageType() {
		return AtmPageType.tribe_members;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onAction("Page_group_members");

		setContentView(LayoutRes.atm_tribe_members);
		findViewById(IdRes.back).setOnClickListener(activityHelper);
		// -1 is the default when the extra is absent. The activity then finishes before any
		// handler or manager is set up, which is why onDestroy checks tribeManager for null.
		tribeId = getIntent().getLongExtra("_tribe_id", -1);

		if (tribeId == -1) {
			finish();
			return;
		}

		imageLoader = new ImageLoader(this);

		membersListView = (LoadMoreListView) findViewById(IdRes.list);
		membersListView.setPullRefreshEnable(true);
		membersListView.setOnRefreshListener(new OnRefreshListener2() {
			public void onRefresh() {
				tribeManager.refreshTribe(tribeId);
			}
		});

		adapter = new MembersAdapter(this);
		membersListView.setAdapter(adapter);

		this.handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				final int what = msg.what;
				switch (what) {
				case TribeManager.EVENT_MEMBERS_RECEIVED: {
					// The refresh indicator stops on any members event, even one for another
					// tribe; only the data update is filtered by id.
					membersListView.refreshComplete();
					// The int arg1 is widened to long before it is compared with the stored tribe
					// id.
					long tribeId = msg.arg1;
					if (tribeId == AtmTribeMembersActivity.this.tribeId) {
						SortedMap<String, TribeMemberDataManager.MemberData>
							members = tribeManager.getMembers(AtmTribeMembersActivity.this.tribeId);

						adapter.setMembers(members);
					}

					break;
				}
				case TribeManager.EVENT_MEMBER_PHOTO_RECEIVED: {
					long tribeId = msg.arg1;
					if (tribeId == AtmTribeMembersActivity.this.tribeId) {
						// A photo event only redraws the rows, so newly available photos can
						// appear without reloading the member data.
						adapter.notifyDataSetChanged();
					}

					break;
				}
				default:
					// Unknown message types return false, so they are reported as not handled.
					return false;
				}

				return true;
			}
		});
		tribeManager = TribeManager.getInstance();
		this.tribeManager.addHandler(handler);
		// The first load starts through the list view's refresh, not through a direct call to the
		// manager.
		this.membersListView.startRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (this.tribeManager != null) {
			this.tribeManager.removeHandler(this.handler);
		}
	}
}
