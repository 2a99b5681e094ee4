/*
 * Shows the seller's friends in an expandable list with pinned group headers and pull-to-refresh.
 * It reloads the list on a background thread when the screen is created, when the list is pulled,
 * or when the refresh_friends notification arrives. The list listeners and the loader each receive
 * this activity and work on its package-visible fields, such as friends, groups, adapter and
 * selectedIds. A refresh notification that arrives while paused is remembered in pendingRefresh
 * and run on the next onResume. Replies to friend requests go to callbackHandler, whose callback
 * comes from createHandlerCallback.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.AtmLog;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.activity.ui.PinnedHeaderExpandListView;
import com.alibaba.icbu.openatm.event.EventDispatcher;
import com.alibaba.icbu.openatm.helpers.FeatureFlags;
import com.alibaba.icbu.openatm.provider.data.FriendInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AtmFriendsActivity extends AtmBaseActivity implements Handler.Callback {
    static final String TAG = AtmFriendsActivity.class.getSimpleName();

    static final String INTENT_ACTION_REFRESH_FRIENDS = "refresh_friends";

    PinnedHeaderExpandListView listView;
    FriendsAdapter adapter;
    /**
     * Holds a blank FriendInfo as its first entry, from onCreate and after every resetData.
     */
    List<FriendInfo> friends = new ArrayList<FriendInfo>();
    List<FriendInfo> groups = new ArrayList<FriendInfo>();
    EditText inputEdit;
    Set<Integer> selectedIds = new HashSet<Integer>();
    boolean refreshing = false;// not in refreshing state
    /**
     * Both handlers are created with the activity, so they deliver on the looper of the thread
     * that constructs it.
     */
    Handler handler = new Handler(this);
    Handler callbackHandler = new Handler(createHandlerCallback());
    private View backView;
    private View addContactButton;
    private boolean pendingRefresh = false;

    /**
     * Empties friends but puts the blank first entry back; groups is cleared only when
     * aResetGroups is true, so a call with false keeps the old group list.
     */
    private void resetData(boolean aResetGroups) {
        friends.clear();
        friends.add(new FriendInfo());

        if (aResetGroups) {
            groups.clear();
        }
    }

    /**
     * A null or empty type skips the request; otherwise the reply reaches callbackHandler and so
     * FriendsHandlerCallback.
     */
    final void fetchFriends(String aNotificationType) {
        if (StringUtils2.isEmpty(aNotificationType)) {
            return;
        }
        AtmContext.getInstance().requestFriends(aNotificationType, callbackHandler);
    }

    private void initViews() {
		backView = findViewById(IdRes.back);
		backView.setOnClickListener(activityHelper);

        addContactButton = findViewById(IdRes.contact_add_btn);
        addContactButton.setOnClickListener(new AddContactClickListener(this));
        if (FeatureFlags.isAddContactHidden()) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            addContactButton.setVisibility(View.INVISIBLE);
        }

        adapter = new FriendsAdapter(this);
        listView = (PinnedHeaderExpandListView)findViewById(IdRes.list);
        listView.setAdapter(adapter);
        // The dummy group view is inflated with the list as parent but not attached, so its layout
        // params come from the list.
        listView.setDumyGroupView(LayoutInflater.from(this).inflate(LayoutRes.atm_friends_group_item, listView, false));
        listView.setOnGroupExpandListener(new GroupExpandListener(this));
        listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
    }

    private Handler.Callback createHandlerCallback() {
        return new FriendsHandlerCallback(this);
    }

    @Override
    protected void onNotify(String aNotificationType) {
        if (INTENT_ACTION_REFRESH_FRIENDS.equals(aNotificationType)) {
            // While paused only the flag is set; onResume starts the load and clears the flag.
            if (isPaused()) {
                pendingRefresh = true;
            } else {
                loadFriends();
            }
        }
    }

    public void closeSoftInput(View aView) {
        // A view without a window token is not attached to a window, so there is no keyboard to
        // hide for it.
        if (aView == null || aView.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(aView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

	@Override
	protected String[] getIntentActions() {
		// Registers the only action that onNotify responds to.
		String[] intents = { INTENT_ACTION_REFRESH_FRIENDS };
		return intents;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hide the soft keyboard when the screen is touched
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				closeSoftInput(getCurrentFocus());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

    @Override
    public AtmPageType getPageType() {
        return AtmPageType.atm_friends;
    }

    public void loadFriends() {
        // Each call starts a new LoadFriendsThread, so the load runs off the calling thread.
        Thread thread = new LoadFriendsThread(this);
        thread.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.atm_main_list);
        onAction("atmmain");

        // Seeds the blank first entry before the views and adapter are built and the first load
        // starts.
        friends.add(new FriendInfo());
        initViews();
        loadFriends();
    }

    @Override
    public void onPause() {
        super.onPause();
        AtmLog.info(TAG, "atmMain onPause");
        if (inputEdit != null) {
            inputEdit.clearFocus();
        }
        // Posts null on pause and "main" on resume to the shared EventDispatcher.
        EventDispatcher.getInstance().post(null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AtmLog.info(TAG, "atmMain onResume!");
        EventDispatcher.getInstance().post("main", null);
        // pendingRefresh is cleared after the load starts, so any number of notifications while
        // paused lead to one reload here.
        if (pendingRefresh) {
            loadFriends();
            pendingRefresh = false;
        }
    }
}
