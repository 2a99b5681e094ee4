/*
 * Lets the user pick a recipient for the text passed in the "shared_msg" extra. Two tabs list
 * recent conversations and grouped contacts, and tapping an entry opens a dialog with cancel and
 * share buttons for that contact. Recent conversations come from ConversationManager, which is
 * given this page's handler; its ConversationChangeCallback is the route for change notices.
 * refreshRecentList rebuilds recentConversations from the manager, leaving out tribe
 * conversations. The first visit to each tab starts its one-time work: a RecentSyncManager sync
 * for recent chats and a ContactsLoaderThread for contacts. Every edit of the search box runs the
 * lazily created ContactFilter.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.TabHost;

import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.activity.seller.adapter.ItemAdapter;
import com.alibaba.icbu.openatm.activity.seller.adapter.RecentConversationAdapter;
import com.alibaba.icbu.openatm.activity.ui.DrawerListView;
import com.alibaba.icbu.openatm.activity.ui.ItemClickListener;
import com.alibaba.icbu.openatm.activity.ui.PinnedHeaderExpandListView;
import com.alibaba.icbu.openatm.helpers.DialogUtils;
import com.alibaba.icbu.openatm.manager.ConversationManager;
import com.alibaba.icbu.openatm.manager.RecentSyncManager;
import com.alibaba.icbu.openatm.provider.data.ContactGroup;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;
import com.alibaba.icbu.openatm.provider.data.ConversationData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AtmSelectFriendActivity extends AtmBaseActivity implements TextWatcher, View.OnClickListener, ExpandableListView.OnChildClickListener, ItemClickListener {

    /**
     * Order matters: index 0 is recent chats and index 1 is contacts, matching the setContent
     * switch and the setCurrentTab calls.
     */
    public static final int[] tabTitles = new int[] { StringIds.recent_chats, StringIds.contact_list_title };

    private EditText searchKeyEdit;

    private TabHost tabHost;

    /**
     * Their checked state is switched together with the current tab in showRecentTab and
     * showContactsTab.
     */
    CheckedTextView recentChatsLabel, contactsLabel;

    private ConversationManager conversationManager;

    DrawerListView csListView;
    ItemAdapter csAdapter;

    ContactListAdapter contactsAdapter;
    PinnedHeaderExpandListView contactsListView;

    Dialog shareDialog;

    String sharedMsg;

    private ContactFilter filter;

    boolean filtering = false;

    /**
     * Together with contactsStarted, this makes the sync and the contact load each run at most
     * once per activity instance.
     */
    private boolean recentSynced = false;

    private boolean contactsStarted = false;

    /**
     * recentConversations backs the recent-list adapter, and onItemClick indexes into it.
     * conversationsCache receives a copy of the same filtered list after each refresh.
     */
    ArrayList<ConversationData> recentConversations = new ArrayList<ConversationData>();
    ArrayList<ConversationData> conversationsCache = new ArrayList<ConversationData>();

    /**
     * onChildClick reads csGroups, while the group-expand listener counts contactGroups.
     */
    List<ContactGroup> csGroups = new ArrayList<ContactGroup>();
    List<ContactGroup> contactGroups = new ArrayList<ContactGroup>();

    Set<Integer> selectedIds = new HashSet<Integer>();

    Handler handler = new Handler(new ConversationChangeCallback(this));

    /**
     * Each call builds a new dialog and overwrites shareDialog; the chosen contact goes only to
     * the confirm listener.
     */
    private void showShareDialog(ContactInfo info) {
        shareDialog = DialogUtils.createDialog(this, null, sharedMsg, getResources().getString(StringIds.cancel),
                new ShareCancelListener(this), null, null, getResources().getString(StringIds.share),
                new ShareConfirmListener(this, info));
        shareDialog.show();
    }

    /**
     * csGroups always ends up holding one empty ContactGroup; contactGroups is cleared only when
     * contacts are about to be reloaded.
     */
    private void resetGroupList(boolean needLoadContacts) {
        csGroups.clear();
        csGroups.add(new ContactGroup());
        if (needLoadContacts) {
            contactGroups.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_atm_select_friend);

        Intent intent = getIntent();

        // The fallback covers only a missing intent; a missing extra still leaves sharedMsg null,
        // because getStringExtra returns null.
        if (intent != null) {
            sharedMsg = intent.getStringExtra("shared_msg");
        } else {
            sharedMsg = "";
        }

        initViews();
        bindListeners();
    }

    private void initViews() {
        searchKeyEdit = (EditText) findViewById(IdRes.search_key);
        recentChatsLabel = (CheckedTextView) findViewById(IdRes.recent_chats_label);
        contactsLabel = (CheckedTextView) findViewById(IdRes.contacts_label);
        tabHost = (TabHost) findViewById(IdRes.tabhost);
        setupTabs();
        tabHost.setCurrentTab(0);

        // The adapter wraps the recentConversations list itself, so refreshes must change that
        // list in place rather than replace it.
        csAdapter = new ItemAdapter(this, new RecentConversationAdapter(this, recentConversations));

        csListView = (DrawerListView) findViewById(IdRes.csList);
        csListView.setEmptyView(findViewById(IdRes.empty_tip));
        csListView.setAdapter(csAdapter);

        contactsListView = (PinnedHeaderExpandListView) findViewById(IdRes.list);

        contactsAdapter = new ContactListAdapter(this);
        contactsListView.setAdapter(contactsAdapter);

        // default tab
        showRecentTab();
    }

    private void bindListeners() {
        searchKeyEdit.addTextChangedListener(this);

        // for listening to data change
        conversationManager = ConversationManager.getInstance();
        conversationManager.addHandler(handler);
        conversationManager.loadConversations(false, true);

        csListView.setItemOnClickListener(this);
        contactsListView.setOnChildClickListener(this);
        contactsListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Makes the list an accordion: expanding one group collapses every other index below
            // contactGroups.size().
            public void onGroupExpand(int positon) {
                for (int i = 0; i < contactGroups.size(); i++)
                    if (i != positon)
                        contactsListView.collapseGroup(i);
            }
        });

        contactsListView.setOnGroupCollapseListener(new ContactsGroupCollapseListener(this));
        recentChatsLabel.setOnClickListener(this);
        contactsLabel.setOnClickListener(this);

    }

    private void setupTabs() {
        // A TabHost found with findViewById needs setup() before tabs are added. Each tab's tag is
        // its title string, and each gets the same indicator text.
        tabHost.setup();

        for (int i = 0; i < tabTitles.length; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(getResources().getString(tabTitles[i]));
            spec.setIndicator("Atm");

            switch (i) {
            case 0:
                spec.setContent(IdRes.recent_chats);
                break;
            case 1:
                spec.setContent(IdRes.contacts);
                break;
            default:
                spec.setContent(IdRes.recent_chats);
                break;
            }

            tabHost.addTab(spec);
        }
    }

    // syncs the recent conversations only once
    private void ensureSynced() {
        if (!recentSynced) {
            RecentSyncManager.getInstance().sync();

            recentSynced = true;
        }
    }

    final void refreshRecentList() {
        // Rebuilds from the manager's current list on every call. Tribe conversations are removed
        // through the iterator, because removing inside a for-each would throw
        // ConcurrentModificationException. The result is copied into conversationsCache before the
        // adapter is notified.
        recentConversations.clear();
        List<ConversationData> recentDatas = conversationManager.getConversations();
        recentConversations.addAll(recentDatas);

        Iterator<ConversationData> it = recentConversations.iterator();
        while (it.hasNext()) {
            if (it.next().getType() == ConversationData.Type.tribe)
                it.remove();
        }

        conversationsCache.clear();
        conversationsCache.addAll(recentConversations);
        csAdapter.notifyDataSetChanged();
    }

    @Override
    public AtmPageType getPageType() {
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // contacts tab

    private void ensureContactsStarted() {
        if (!contactsStarted) {
            loadContactsInBackground();
            contactsStarted = true;
        }
    }

    public void loadContactsInBackground() {
        // Starts a new thread on every call; only ensureContactsStarted limits it to one.
        new ContactsLoaderThread(this).start();
    }

    public Filter getFilter() {
        // Created on first use and reused, so every search edit goes to the same ContactFilter.
        if (filter == null) {
            filter = new ContactFilter(this);
        }
        return filter;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filters with the whole current text on each edit; clearing the box passes an empty
        // string.
        filterContacts(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    private void filterContacts(String filterKey) {
        getFilter().filter(filterKey);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.recent_chats_label) {
            showRecentTab();
        } else if (id == IdRes.contacts_label) {
            showContactsTab();
        }
    }

    private void showRecentTab() {
        ensureSynced();
        tabHost.setCurrentTab(0);
        recentChatsLabel.setChecked(true);
        contactsLabel.setChecked(false);
    }

    private void showContactsTab() {
        ensureContactsStarted();
        tabHost.setCurrentTab(1);
        recentChatsLabel.setChecked(false);
        contactsLabel.setChecked(true);
    }

    /*
     * ## Recent Conversation List
     */

    @Override
    public void onItemClick(View view, int position) {
        // position indexes recentConversations directly, the list the adapter shows. When a
        // conversation has no ContactInfo, a minimal one is built from its target id and name, so
        // the dialog still has a contact.
        ConversationData data = recentConversations.get(position);
        if (data != null) {
            ContactInfo contactInfo = data.getContactInfo();

            if (contactInfo == null) {
                contactInfo = new ContactInfo();
                contactInfo.setId(data.getTargetId());
                contactInfo.setName(data.getTargetName());
            }

            showShareDialog(contactInfo);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    /*
     * ## Contact List
     */

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Looks up csGroups, not contactGroups. A null group, contact list or contact skips the
        // dialog, but true is returned in every case, marking the click as handled.
        ContactGroup group = csGroups.get(groupPosition);
        if (group != null) {
            List<ContactInfo> contacts = group.getContacts();
            if (contacts != null) {
                ContactInfo contactInfo = contacts.get(childPosition);
                if (contactInfo != null) {
                    showShareDialog(contactInfo);
                }
            }
        }

        return true;
    }

}
