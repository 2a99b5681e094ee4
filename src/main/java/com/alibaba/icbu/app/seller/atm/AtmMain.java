/*
 * Shows the signed-in user's friends in a single collapsible group of a
 * PinnedHeaderExpandListView. loadFriends fetches the list from AtmManager on a worker thread.
 * Then, on the main thread, it rebuilds friends with one new GroupData, appends the results, and
 * runs loadHandler's callback to apply the group's collapsed flag, refresh the adapter and end the
 * pull-to-refresh. The adapter, the expand/collapse listeners and that callback all read friends,
 * so group 0 must exist whenever they run. AtmProfileActivity reaches this screen through
 * activeInstance to set reloadOnResume or call requestFriendInfo.
 */
package com.alibaba.icbu.app.seller.atm;

import android.alibaba.support.util.LogUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.data.GroupData;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.openatm.activity.ui.OnRefreshListener;
import com.alibaba.icbu.openatm.activity.ui.PinnedHeaderExpandListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AtmMain extends BaseActivity implements Handler.Callback {
    static final String logTag = AtmMain.class.getSimpleName();

    EditText searchInput;
    /**
     * 添加联系人
     */
    private View addButton;
    /**
     * 返回
     */
    private View backButton;
    /**
     * 好友列表数据显示
     */
    PinnedHeaderExpandListView friendList;
    FriendListAdapter adapter;
    /**
     * Written and read on the main thread only. Index 0 must exist whenever the load handler runs.
     */
    List friends = new ArrayList();
    /**
     * Cleared only by refreshList(true); loadFriends passes false, so entries here survive a
     * reload.
     */
    List pendingFriends = new ArrayList();
    Set selectedFriendIds = new HashSet();
    /**
     * Set true on the worker thread when a load starts and set false in loadHandler's callback on
     * the main thread.
     */
    boolean isLoading = false;

    /**
     * Its callback, this class's handleMessage, returns true for every message and does nothing
     * else.
     */
    Handler callbackHandler = new Handler(this);
    /**
     * Runs the view update after a load; it is also passed to AtmManager.loadFriendInfo, so any
     * message sent to it from there goes through the same update.
     */
    Handler loadHandler = new Handler(createHandlerCallback());
    /**
     * Set by AtmProfileActivity after a friend is added; onResume reloads once and then clears it.
     */
    public boolean reloadOnResume = false;

    private void initViews() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(backBtnListener);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            boolean showAsTab = b.getBoolean("openInTab");
            // When the screen is opened as a tab, back moves the whole task to the background
            // instead of using backBtnListener.
            if (showAsTab) {
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        AtmMain.this.moveTaskToBack(true);
                    }
                });
            }
        }

        addButton = findViewById(R.id.contact_add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "接口尚未开放，具体请关注钉钉Group", Toast.LENGTH_SHORT).show();
            }
        });

        adapter = new FriendListAdapter(this, friends);
        friendList = (PinnedHeaderExpandListView) findViewById(R.id.list);
        friendList.setAdapter(adapter);
        View groupView = LayoutInflater.from(this).inflate(R.layout.atm_friends_group_item, friendList, false);
        friendList.setDumyGroupView(groupView);
        // The expand and collapse listeners record the state in the GroupData at that position,
        // which loadHandler's callback later applies to group 0.
        friendList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {//展开列表
                ((GroupData) friends.get(groupPosition)).collapsed = false;
            }
        });
        friendList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {//折叠列表
                ((GroupData) friends.get(groupPosition)).collapsed = true;
            }
        });
        friendList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
                                        long id) {
                return false;
            }
        });
        friendList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        friendList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFriends();//加载所有的好友列表
            }
        });
    }

    /**
     * Runs the same reload as pulling the list.
     */
    @Override
    public void onRefresh() {
        loadFriends();
    }

    /**
     * Loads the friends on a new thread. On the main thread, refreshList(false) then replaces the
     * groups with one fresh group before filling it, and keeps pendingFriends.
     */
    public void loadFriends() {
        Thread t = new Thread() {
            @Override
            public void run() {
                isLoading = true;
                String userId = AtmManager.getInstance().getAccount().getUserId();
                // getFriends runs off the main thread, and its result is read only inside the
                // posted runnable.
                final List friendData = AtmManager.getInstance().getFriends(userId);
                // The groups are rebuilt on the main thread, where the adapter and the listeners
                // read them, and loadHandler's view update runs in the same step.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with 3 friends returned, friends becomes one new group
                        // whose list holds those 3. With null or empty data the group stays empty,
                        // but the view update still runs and ends the refresh indicator.
                        refreshList(false);
                        if (friendData != null && friendData.size() > 0) {
                            GroupData g = (GroupData) friends.get(0);
                            if (g.list == null) {
                                g.list = new ArrayList();
                            }
                            g.list.addAll(friendData);
                        }
                        // dispatchMessage runs the callback right away on this thread instead of
                        // queueing it, so the view update sees the list just built.
                        loadHandler.dispatchMessage(loadHandler.obtainMessage(0));
                    }
                });
            }
        };

        t.start();
    }

    public void closeSoftInput(View view) {
        // Without a window token there is no window to hide the keyboard from, so the call is
        // skipped.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 当点击除了输入键盘以外的地方的时候就会收回键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The touch-down is still passed on below, so the touched view receives it as usual.
            if (getCurrentFocus() != null) closeSoftInput(getCurrentFocus());
        }
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    /**
     * Create handler callback.
     */
    private Handler.Callback createHandlerCallback() {
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Needs friends to hold group 0. After loadFriends this is a new GroupData, so the
                // flag applied is its initial value.
                GroupData group = (GroupData) friends.get(0);

                if (!group.collapsed) {
                    friendList.expandGroup(0);
                } else {
                    friendList.collapseGroup(0);
                }

                adapter.notifyDataSetChanged();

                // The loading flag and the pull-to-refresh indicator are reset for every message,
                // including ones not sent by loadFriends.
                isLoading = false;
                friendList.onRefreshComplete();
                return true;
            }
        };
        return callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_main_list);
        createPage("atmmain");
        // Group 0 must exist before initViews hands friends to the adapter and before loadFriends'
        // callback reads it.
        friends.add(new GroupData());
        initViews();
        loadFriends();
        // Keeps only the newest list screen alive, so profile screens reach it through
        // activeInstance.
        if (activeInstance != null) {
            activeInstance.finish();
        }
        activeInstance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activeInstance == this) {
            activeInstance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(logTag, "atmMain onPause");

        if (searchInput != null) {
            searchInput.clearFocus();
        }
        // Clears the tracked page while paused; onResume sets it back to main.
        ConversationTracker.getInstance().setCurrentPage((String) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(logTag, "atmMain onResume!");
        ConversationTracker.getInstance().setCurrentPage("main");

        if (reloadOnResume) {
            // 当前用户添加好友时候使用
            loadFriends();
            // Cleared right after the load thread starts, so each set of the flag gives one
            // reload.
            reloadOnResume = false;
        }
    }

    /**
     * Cleared in onDestroy only if it still points to that instance.
     */
    public static AtmMain activeInstance;

    /**
     * Resets the friend list to a single empty group.
     */
    private void refreshList(boolean reset) {
        // Replaces the whole list instead of clearing group 0's children, so group 0 is always a
        // new GroupData afterwards.
        friends.clear();
        friends.add(new GroupData());
        if (reset) {
            pendingFriends.clear();
        }
    }

    /**
     * Initiates a friend info request.
     */
    final void requestFriendInfo(final String friendId) {
        // Empty ids are skipped; otherwise the request goes to AtmManager with loadHandler as its
        // reply target.
        if (!StringUtil.isEmpty(friendId)) {
            AtmManager.getInstance().loadFriendInfo(friendId, loadHandler);
        }
    }
}
