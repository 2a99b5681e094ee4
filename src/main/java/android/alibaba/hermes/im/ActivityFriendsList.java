/*
 * Lists the signed-in user's IM contacts as expandable groups, built by a background load and then
 * handed to the list adapter. loadData reads the group and person lists and folds each group into
 * its root group. It adds fixed blacklist, tribe and ungrouped groups and fills them, blocking its
 * worker thread on latches until the block-list and tribe callbacks answer. The first resume
 * starts the load; a successful unblock, or a successful delete reported back to this activity as
 * the callback, starts it again. Taps open a profile or chat, and long presses offer unblock or
 * delete depending on the group.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.adapter.AdapterExpandableContactTags;
import android.alibaba.hermes.im.control.PinnedHeaderExpandListView;
import android.alibaba.hermes.im.login.ImLoginFailedTipsView;
import android.alibaba.hermes.im.vm.ImGroupVM;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.contact.ImContactService;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImContact;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.service.ImGroupFactory;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ActivityFriendsList extends ActivityAtmBase implements ImCallback<ImUser> {
	
	private static final String TAG = "ActivityFriendsList";

	private PinnedHeaderExpandListView mListViewContactTags;
	private AdapterExpandableContactTags mAdapterExpandableList;
	/**
	 * Shared with the adapter: getContactAndGrp clears and refills this same list and hands it
	 * back, so adapter positions index into it.
	 */
	private List<ImGroupVM> mGroupList;
	
	private ImLoginFailedTipsView mImLoginTipsView;
	
	/**
	 * True only until the first resume, so later resumes keep the loaded list. Other reloads come
	 * from a successful unblock or delete, or from direct getContactAndGrp calls.
	 */
	private boolean isResumeNeedRefresh = true;
	
	/**
	 * Ids of the added groups are compared as strings: the tribe group is "-100", the blacklist is
	 * Long.MIN_VALUE written out, and the ungrouped group uses "0".
	 */
	static long TRIBE_LIST_GROUP_ID = -100;
	static long BLACK_LIST_GROUP_ID = Long.MIN_VALUE;
	
	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		mGroupList = new ArrayList<ImGroupVM>();
	}

	/**
	 * Orders contacts by full name. A name whose first character after trimming is A–Z is kept and
	 * compared uppercased with a Chinese-locale Collator. An empty or blank name becomes "" and
	 * sorts before them. Any other name becomes "#" and sorts after the rest, with all "#" names
	 * tying. For example "bob", "Amy", "张三" and "" order as "", "Amy", "bob", "张三".
	 */
	public Comparator<ImUser> mImUserComparator = new Comparator<ImUser>() {
		
		final Collator chineseCmp = Collator.getInstance(Locale.CHINA);
		
		@Override
		public int compare(ImUser lhs, ImUser rhs) {
			String name1 = lhs.getUserProfile().getFullName();
			String name2 = rhs.getUserProfile().getFullName();
			if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name1.trim())) {
				name1 = "";
			} else {
				String fir = name1.trim().substring(0, 1).toUpperCase(Locale.CHINA);
				if (!fir.matches("[A-Z]")) {
					name1 = "#";
				}
			}
			
			if (TextUtils.isEmpty(name2) || TextUtils.isEmpty(name2.trim())) {
				name2 = "";
			} else {
				String sec = name2.trim().substring(0, 1).toUpperCase(Locale.CHINA);
				if (!sec.matches("[A-Z]")) {
					name2 = "#";
				}
			}
			
			if (name1.trim().startsWith("#") && name2.trim().startsWith("#"))
				return 0;
			else if (name1.trim().startsWith("@") || name2.trim().startsWith("#"))
				return -1;
			else if (name1.trim().startsWith("#") || name2.trim().startsWith("@"))
				return 1;
			else {	
				return chineseCmp.compare(name1.trim().toUpperCase(Locale.CHINA), name2.trim().toUpperCase(Locale.CHINA));			
			}		
		}
	};
	
	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		mAdapterExpandableList = new AdapterExpandableContactTags(this);
		mAdapterExpandableList.setIsEditMode(false);
		mListViewContactTags = (PinnedHeaderExpandListView) findViewById(R.id.list);
		mListViewContactTags.setAdapter(mAdapterExpandableList);
		mListViewContactTags.setPullRefreshEnable(false);
		mListViewContactTags.setDumyGroupView(LayoutInflater.from(this).inflate(R.layout.item_contact_tag_list_group_md, mListViewContactTags, false));
	
		mListViewContactTags.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {	
			@Override
			public void onGroupExpand(int groupPosition) {
		       BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
		                    "Tagshow");
			}
		});
		
		mListViewContactTags.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				 BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
			                     "Taghide");
			}
		});

		mListViewContactTags.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// Positions resolve through mGroupList, the list the adapter holds. A missing
				// group object, contact list or contact ends the click as handled without opening
				// anything.
				ImGroupVM group = mGroupList.get(groupPosition);
				if (null!=group) {
					ImGroup grp = group.getObj();
					if (null==grp) {
						return true;
					}
					List<ImUser> contacts = grp.getContacts();
					if (null==contacts) {
						return true;
					}
					ImUser user = contacts.get(childPosition);
					if (null==user) {
						return true;
					}
					
					// Blacklisted and ordinary contacts open the member profile by long login id.
					// Entries of the tribe group open a chat using the entry's id and full name.
					if (TextUtils.equals(grp.getId(), String.valueOf(ActivityFriendsList.BLACK_LIST_GROUP_ID))) {
						AliSourcingHermesRouteImpl.jumpToPageMemberProfileByLongId(ActivityFriendsList.this,user.getLongLoginId());
					} else if (TextUtils.equals(grp.getId(), String.valueOf(ActivityFriendsList.TRIBE_LIST_GROUP_ID))) {
						AliSourcingHermesRouteImpl.jumpToPageContactChatting(ActivityFriendsList.this,user.getId(),user.getUserProfile().getFullName(),user,null);
					} else {
						AliSourcingHermesRouteImpl.jumpToPageMemberProfileByLongId(ActivityFriendsList.this,user.getLongLoginId());
					}
				
					BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Member",new TrackMap("contactId", user.getAppKey()));
				}
				return true;
			}
		});
		
		mListViewContactTags.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null==view) {
					return true;
				}
				int groupPostion = -1;
				int childPosition = -1;
				
				// Rows are read through their group and child position tags. A row without a child
				// tag leaves childPosition at -1 and the long press is swallowed; unboxing a null
				// tag throws and is caught the same way.
				try {
					groupPostion = Integer.valueOf((Integer) view.getTag(R.id.group_position));
					childPosition = Integer.valueOf((Integer) view.getTag(R.id.child_position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (childPosition==-1) {
					return true;
				}
				
				ImGroupVM group = mGroupList.get(groupPostion);
				if (null!=group) {
					ImGroup grp = group.getObj();
					if (null==grp) {
						return true;
					}
					ImUser user = grp.getContacts().get(childPosition);
					if (null==user) {
						return true;
					}
					
					// Blacklist entries offer only unblock; every other entry, tribes included,
					// offers delete friend.
					if (TextUtils.equals(grp.getId(), String.valueOf(BLACK_LIST_GROUP_ID))) {
						showDialogForBlockItem(user);
					} else {
						showContextMenuDialog(user.getId());
					}
				}
				
				return true;
			}
		});
		
		mImLoginTipsView = (ImLoginFailedTipsView) findViewById(R.id.id_view_login_tips);
		if (mImLoginTipsView!=null) {
			mImLoginTipsView.setImTrackFrom("FriendsList");
		}
	}
	
	private void showDialogForBlockItem(final ImUser contact) {
		final ContextMenuDialog contextMenuDialog = new ContextMenuDialog(this);
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.messenger_businesscard_unblock));
		contextMenuDialog.setMenuArray(list);
		contextMenuDialog
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						contextMenuDialog.dismiss();
						// The clicked row is matched by its label text against the resource
						// string, not by its position.
						if (contextMenuDialog.getItem(position).equals(
								getString(R.string.messenger_businesscard_unblock))) {
							// Unblocking is requested only while IM is logged in, and success
							// reloads all groups so the contact leaves the blacklist. The click is
							// tracked whether or not IM is logged in.
							if (ImContextFactory.getInstance().with().isLogin()) {
								ImEngine.with().getImContactService().unblockUser(contact.getId(), new ImCallback() {
									@Override
									public void onSuccess(Object result) {
										getContactAndGrp();
									}

									@Override
									public void onError(Throwable throwable, String error) {
										showToastMessage(error, Toast.LENGTH_SHORT);
									}
								});
							}
							BusinessTrackInterface.getInstance().onClickEvent("Tag", "Block",new TrackMap("contactId", contact.getId()));
						}
					}
				});
		contextMenuDialog.show();
	}

	private void showContextMenuDialog(final String contactId) {
		final ContextMenuDialog contextMenuDialog = new ContextMenuDialog(this);
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.delete_friend));
		contextMenuDialog.setMenuArray(list);
		contextMenuDialog
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						contextMenuDialog.dismiss();
						if (contextMenuDialog.getItem(position).equals(
								getString(R.string.delete_friend))) {
							// deleteUser reports back to this activity's onSuccess, which reloads
							// the list, or onError, which shows a refresh-failed toast.
							deleteFriend(contactId);
							BusinessTrackInterface.getInstance().onClickEvent("Tag", "Delete",new TrackMap("contactId", contactId));
						}
					}
				});
		contextMenuDialog.show();
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_contact_tag_list_md;
	}

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.profile_notes_information_friends);
	}
	
	@Override
	public void onNavIconLeftClickAction() {
		super.onNavIconLeftClickAction();
		BusinessTrackInterface.getInstance().onClickEvent("Tag", "Back");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isResumeNeedRefresh) {
			getContactAndGrp();
			isResumeNeedRefresh = false;
		}
		
		if (mImLoginTipsView!=null) {
			mImLoginTipsView.setContextOnResume();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mImLoginTipsView!=null) {
			mImLoginTipsView.setContextOnPause();
		}
	}
	
	private void deleteFriend(String contactId) {
		// Empty ids are ignored, so no callback fires and the list stays as it is.
		if (TextUtils.isEmpty(contactId)) {
			return;
		}
		
		ImContactService contactService = ImEngine.with().getImContactService();
		contactService.deleteUser(contactId,ActivityFriendsList.this);
	}
	
	public void getContactAndGrp() {
		// Nothing loads unless both the member account and the IM session are logged in; otherwise
		// the old content stays and no loading dialog appears.
		if (MemberInterface.getInstance().hasAccountLogin() && ImContextFactory.getInstance().with().isLogin()) {
			showDialogLoading();
			// loadData runs on the default queue because it blocks on latches. Dismissing the
			// dialog is attached to completion, and the group swap only to success.
			Async.on(this, () -> this.loadData())
					.complete(() -> dismissDialogLoading()).success(tagList -> {
						grpClear();
						mGroupList.addAll(tagList);
						mAdapterExpandableList.setContactGroupList(mGroupList);
						mListViewContactTags.onRefreshComplete();
					}).fire(Queues.obtainDefaultQueue());

		}
	}
	
	

	private void grpClear() {
		mGroupList.clear();
	}
	
	@Override
	public PageTrackInfo getPageInfo() {
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("Tag", "Z03");
			mPageTrackInfo.setEnableBehavix(false);
		}
		return mPageTrackInfo;
	}
	
	@Override
	public void onSuccess(ImUser result) {
		getContactAndGrp();
	}
	
	/**
	 * Called by deleteUser on failure.
	 */
	@Override
	public void onError(Throwable throwable, String error) {
		showToastMessage(getString(R.string.refresh_contact_fail),Toast.LENGTH_LONG);
		mListViewContactTags.onRefreshComplete();
	}
	
	/**
	 * Runs on a worker thread and may block it twice. Named groups are sorted before the three
	 * fixed groups are appended, so blacklist, tribe and ungrouped follow them in that order in
	 * resultGroup.
	 */
	protected List<ImGroupVM> loadData() {
		ImContactService service = ImEngine.with().getImContactService();
		List<ImGroup> resultGroup = service.getGroupList();
		List<ImUser> normalContacts = service.listAll(ImUser.UserType._TYPE_PERSON, null);
		sortGroups(resultGroup);
		
		ImGroupFactory groupFactory = ImContextFactory.getInstance().with().getImGroupFactory();
		resultGroup.add(groupFactory.createImGroup(String.valueOf(BLACK_LIST_GROUP_ID), getString(R.string.black_list), null));
		resultGroup.add(groupFactory.createImGroup(String.valueOf(TRIBE_LIST_GROUP_ID), getString(R.string.group_list_title), null));
		resultGroup.add(groupFactory.createImGroup("0", getString(R.string.ungrouped_friends), null));
			
		// Indexes every group by id; if two groups share an id, the later one wins.
		Map<String ,ImGroup> grpIds = new LinkedHashMap<String, ImGroup>();
		for (ImGroup g : resultGroup) {
			grpIds.put(g.getId(), g);
		}
		
		// 每个分组映射到它的根分组
		Map<String, ImGroup> rtGrp = new LinkedHashMap<String, ImGroup>();
		// Walks up parent ids until a parent isn't among the loaded groups or a group is its own
		// parent. Example: with A under B and B at the top, both A and B map to B, so A's contacts
		// are added to B.
		for (ImGroup g : resultGroup) {
			ImGroup root = g;
			while(true) {
				ImGroup parent = grpIds.get(root.getParentId());
				if (null==parent) {
					break;
				} else {
					if (parent==root) {
						break;
					}
				}
				root = parent;
			}
			rtGrp.put(g.getId(), root);
		}
		
		// Rebuilt to hold only root groups, keyed by root id in first-seen order; these are the
		// groups that can be shown.
		grpIds.clear();
		for (ImGroup group : rtGrp.values()) {
			grpIds.put(group.getId(), group);
		}
		
		final ImGroup blackGroup = rtGrp.get(String.valueOf(BLACK_LIST_GROUP_ID));
		// Blocked users are skipped here and appear only through the block list below. Users that
		// aren't ImContact, or whose group id maps to no group, are left out of every group.
		for (ImUser user : normalContacts) {
			if (service.isBlock(user.getId())) {
				continue;
			}
			
			ImGroup grp = null;
			if (user instanceof ImContact) {
				grp = rtGrp.get(((ImContact) user).getGroupId());
				
			}
			if (null!=grp) {
				grp.addContact(user);
			}
		}
		
		// listBlockAll answers through a callback, so the latch holds this worker thread until it
		// reports success or failure. An interrupt ends the wait early, and failure leaves the
		// blacklist empty.
		final CountDownLatch latch = new CountDownLatch(1);
		service.listBlockAll(new ImCallback<ArrayList<ImUser>>() {
			@Override
			public void onSuccess(ArrayList<ImUser> result) {
				if (result!=null) {
					for (ImUser user : result) {
						blackGroup.addContact(user);
					}
				}
				latch.countDown();
			}

			@Override
			public void onError(Throwable throwable, String error) {
				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
		}
		
		final ImGroup tribeGroup = rtGrp.get(String.valueOf(TRIBE_LIST_GROUP_ID));
		CountDownLatch tribeLatch = new CountDownLatch(1);
		// listAll may return tribes at once. Only when it returns null or an empty list does the
		// thread wait for the callback, which replaces the tribe group's contacts with its result.
		List<ImUser> tribes = service.listAll(ImUser.UserType._TYPE_TRIBE, new ImCallback<List<ImUser>>() {
			@Override
			public void onSuccess(List<ImUser> result) {
				tribeGroup.getContacts().clear();
				tribeGroup.getContacts().addAll(result);
				tribeLatch.countDown();
			}

			@Override
			public void onError(Throwable throwable, String error) {
				tribeLatch.countDown();
			}
		});
		if (null==tribes || tribes.isEmpty()) {
			try {
				tribeLatch.await();
			} catch (InterruptedException e) {
			}
		} else {
			tribeGroup.getContacts().clear();
			tribeGroup.getContacts().addAll(tribes);
		}
		
		List<ImGroupVM> result = new ArrayList<ImGroupVM>();
		try{
			// Empty groups are dropped, except the ungrouped "0" group and the blacklist, which
			// stay even when empty; a null contact list counts as empty. An exception in this loop
			// is logged and ends it, returning the groups built so far.
			for (ImGroup gp : grpIds.values()) {
				if (!TextUtils.equals(gp.getId(), "0") 
						&& !TextUtils.equals(gp.getId(), String.valueOf(ActivityFriendsList.BLACK_LIST_GROUP_ID))
						&& (null==gp.getContacts() || gp.getContacts().isEmpty()) ) {
					continue;
				}
				gp.sortContacts(mImUserComparator);
				ImGroupVM groupVM = new ImGroupVM(gp);
				groupVM.setContactsTagList(gp.getContacts());
				result.add(groupVM);
			}
		}catch (Throwable e) {
			Log.e(TAG, "",e);
		}
		return result;
	}
	
	/**
	 * Sorts by name uppercased in the English locale using plain String order, treating null or
	 * empty names as "" so they come first. For example "beta", "Alpha" and "" become "", "Alpha",
	 * "beta".
	 */
	private void sortGroups(List<ImGroup> resultGroup) {
	    Collections.sort(resultGroup, new Comparator<ImGroup>() {
            @Override
            public int compare(ImGroup group1, ImGroup group2) {
                String name1 = group1.getName();
                String name2 = group2.getName();
                if (TextUtils.isEmpty(name1)) {
                    name1 = "";
                }
                if (TextUtils.isEmpty(name2)) {
                    name2 = "";
                }
                name1 = name1.toUpperCase(Locale.ENGLISH);
                name2 = name2.toUpperCase(Locale.ENGLISH);
                return name1.compareTo(name2);
            }
        });
	}
}
