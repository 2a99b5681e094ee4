/*
 * Lists an account's quick phrases in an expandable list and lets the user add, edit and delete
 * them through a controller. onResume starts loading: a remote request when the controller reports
 * the local copy expired, otherwise a local query when the list is empty. The controller answers
 * through events handled by the onEventMainThread methods, most of which refill the adapter and
 * set the status layout. Add and edit go through the editor activity, whose results return via
 * onActivityResult and are sent to the controller. An edited phrase stays in the adapter's edit
 * cache until the edit result arrives, and any successful change makes onDestroy post the
 * caller-named event.
 */
package com.taobao.daldafen.module.im.ui.quickphrase;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.bizbase.common.utils.ReflectUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.controller.WWShortcutWordHomeController;
import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;
import com.taobao.daldafen.module.im.ui.adapter.WWQuickPhraseSettingAdapter;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.lang.reflect.Field;
import java.util.List;

public class WWQuickPhraseSettingFragment extends BaseAccountFragment {
    ActionBar mActionBar;
    CoPullToRefreshView mPullToRefreshExpandableListView;
    ExpandableListView listView;
    StatusLayout mStatusLayout;
    private WWQuickPhraseSettingAdapter mAdapter;
    /**
     * Receives add, edit, delete, query and request calls; its outcomes come back as the event
     * types handled below.
     */
    WWShortcutWordHomeController mWWShortcutWordHomeController = new WWShortcutWordHomeController();
    /**
     * Set by successful edit or data-change events and read only in onDestroy.
     */
    private boolean mDataChanged;

    /**
     * Fully qualified class name taken from the arguments; null when the host passed none.
     */
    private String mEventClassWhenDataChanged;
    private static final String KEY_EVENT_NOTIFY_CLASS_WHEN_DATA_CHANGED = "k";

    /**
     * Request codes the editor is started with; onActivityResult switches on them to tell an add
     * from an edit.
     */
    private static final int KEY_REQUEST_INTENT_ADD = 0;
    private static final int KEY_REQUEST_INTENT_EDIT = 1;
    private String accountId;

    /**
     * 滚动到顶部，并通过反射将列表 PositionScroller 的 mExtraScroll 置为 0。
     * @param listView
     */
    public static void clearExpandListViewTopFadingdgeWhenExpand(ExpandableListView listView) {
        listView.smoothScrollToPosition(0);
        // Any reflection failure is caught and only printed, so the scroll to the top still takes
        // effect.
        try {
            Field scrollerField = ReflectUtils.getDeclaredField(ExpandableListView.class, "mPositionScroller");
            scrollerField.setAccessible(true);
            //下面这句是mExtraScroll的定义位置
            Class<?> aClass = Class.forName("android.widget.AbsListView$PositionScroller");
            Field extraScrollField = ReflectUtils.getDeclaredField(aClass, "mExtraScroll");
            extraScrollField.setAccessible(true);
            // Reads this list's scroller instance and writes the zero into that instance.
            extraScrollField.setInt(scrollerField.get(listView), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WWQuickPhraseSettingFragment instance() {
        return new WWQuickPhraseSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the host supplied an event class.
        if (getArguments() != null) {
            mEventClassWhenDataChanged = getArguments().getString(KEY_EVENT_NOTIFY_CLASS_WHEN_DATA_CHANGED);
        }
        // The account id comes from the host activity's intent, not from the arguments.
        accountId = getActivity().getIntent().getStringExtra("key_account_id");
    }

    @Override
    public void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.ww_common_word_home_activity, container, false);
        mActionBar = (ActionBar) view.findViewById(R.id.actionbar);
        mStatusLayout = (StatusLayout) view.findViewById(R.id.jdy_status_loading);
        mPullToRefreshExpandableListView = (CoPullToRefreshView) view.findViewById(R.id.ww_common_word_list);
        listView = (ExpandableListView) view.findViewById(R.id.listview);

        initView();
        // Long presses on the list open the menu built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(listView);
        return view;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only after a successful change is the named class loaded, built with its no-arg
        // constructor and posted as a MsgRoot; any failure is printed and ignored.
        if (mDataChanged) {
            try {
                Class<?> aClass = Class.forName(mEventClassWhenDataChanged);
                MsgBus.postMsg((MsgRoot) aClass.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        mActionBar.setHomeAction(new ActionBar.ReturnAction(getActivity()) {
            @Override
            public void performAction(View view) {
                getActivity().finish();
            }
        });
        ActionBar.AbstractDrawableAction newWord = new ActionBar.AbstractDrawableAction(getResources().getDrawable(R.drawable.ic_mxdc_add)) {
            @Override
            public void performAction(View view) {
                newWord();
            }
        };
        mActionBar.addAction(newWord);
        // Only pull-down reloads; pull-up does nothing.
        mPullToRefreshExpandableListView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                refresh();
            }

            @Override
            public void onPullUp() {

            }
        });
	
        // Tapping a child row opens it for editing; returning true marks the click as handled.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                WWQuickPhrase entity = mAdapter.getChild(groupPosition, childPosition);
                editWord(entity);
                return true;
            }
        });
        // Keeps one group open at a time: expanding group 2 while group 0 is open collapses 0, and
        // re-expanding the same group collapses nothing.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    listView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });
        mAdapter = new WWQuickPhraseSettingAdapter(getActivity());
        listView.setAdapter(mAdapter);

        clearExpandListViewTopFadingdgeWhenExpand(listView);
    }

    private void newWord() {
        // A null entity puts the editor in add mode, and its result returns with request code 0.
        WWQuickPhraseOperateActivity.startForResult(getActivity(), null, KEY_REQUEST_INTENT_ADD);
    }

    private void editWord(WWQuickPhrase entity) {
        if (entity == null) {
            return;
        }
        // A non-modifiable phrase gets a toast and a tracking event instead of the editor; both
        // branches report accountId.
        if(entity.getCanModify() != 1){
            ToastUtils.showShort(getActivity(), R.string.ww_shortcut_word_cannot_edit_tip);
            TrackMap map = new TrackMap("accountId", accountId);
            ImUtils.monitorUT("ImShortcutWordCannotEditTip", map);
            return;
        }
        WWQuickPhraseOperateActivity.startForResult(getActivity(), entity, KEY_REQUEST_INTENT_EDIT);
        TrackMap map = new TrackMap("accountId", accountId);
        ImUtils.monitorUT("ImShortcutWordJumpEdit", map);
    }

    /**
     * Used by pull-down and by the empty-state retry.
     */
    private void refresh() {
        mWWShortcutWordHomeController.requestQuickPhrase(accountId);
    }

    private void changeLastUpdateTime() {
    }

    public void onEventMainThread(WWShortcutWordHomeController.QueryDataEvent event) {
        mPullToRefreshExpandableListView.setRefreshComplete(null);
		        // The adapter receives the list even when it is null or empty.
		        mAdapter.setData(event.list);

        // An empty or null result shows NO_RESULT with a retry that calls refresh and shows
        // LOADING until the next event.
        if (event.list != null && event.list.size() > 0) {
            mStatusLayout.setStatus(LoadStatus.FINISH);

        }else{
            mStatusLayout.setStatus(LoadStatus.NO_RESULT, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refresh();
                    mStatusLayout.setStatus(LoadStatus.LOADING);
                }
            });
        }


        // Counted as success only for a non-empty list.
        TrackMap trackMap = new TrackMap("result", event.list != null && event.list.size() > 0 ? "success" : "fail");
        ImUtils.monitorUT("WWShortcutQueryDataEventV89", trackMap);
    }

    public void onEventMainThread(WWShortcutWordHomeController.RequestDataEvent event) {
        mPullToRefreshExpandableListView.setRefreshComplete(null);

        // A null list means the request failed: the current rows stay, the status goes to FINISH
        // and a failure toast is shown.
        if (event.list != null) {
            // A non-null list, even an empty one, clears the edit cache and then replaces every
            // row.
            mAdapter.clearEditCache();
            mAdapter.setData(event.list);
            changeLastUpdateTime();
            if(event.list.size() > 0){
                mStatusLayout.setStatus(LoadStatus.FINISH);
            }else{
                mStatusLayout.setStatus(LoadStatus.NO_RESULT, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refresh();
                        mStatusLayout.setStatus(LoadStatus.LOADING);
                    }
                });

            }

        } else {
            mStatusLayout.setStatus(LoadStatus.FINISH);

            ToastUtils.showShort(getActivity(), R.string.op_failed);
        }
        // Counts an empty but non-null list as success, whereas the query handler counts it as
        // fail.
        TrackMap trackMap = new TrackMap("result", event.list != null ? "success" : "fail");
        ImUtils.monitorUT("WWShortcutRequestDataEventV89", trackMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Expired local data triggers a remote request. Otherwise a local query runs only when the
        // list is empty and no pull-down is in progress, so coming back from the editor with rows
        // loaded does not reload.
        if(mWWShortcutWordHomeController.isLocalExpired(accountId)){
            mWWShortcutWordHomeController.requestQuickPhrase(accountId);
            mStatusLayout.setStatus(LoadStatus.LOADING);
        }else {
            if (mAdapter.getGroupCount() == 0 && !mPullToRefreshExpandableListView.isRefreshing()) {
                mWWShortcutWordHomeController.queryQuickPhrase(accountId);
                mStatusLayout.setStatus(LoadStatus.LOADING);
            }
        }
    }

    public void onEventMainThread(WWShortcutWordHomeController.RequestEditDataEvent event) {
        // On failure, the phrase put in the edit cache by onActivityResult is removed again; a
        // null event only shows the toast. Success just sets the flag and leaves the rows
        // untouched.
        if (event == null || !event.isSuccess) {
            if (event != null) {
                mAdapter.removeEditCache(event.phrase);
            }
            ToastUtils.showShort(getActivity(), R.string.op_failed);
        } else {
            mDataChanged = true;
        }
        TrackMap trackMap = new TrackMap("result", event != null && event.isSuccess ? "success" : "fail");
        ImUtils.monitorUT("WWShortcutRequestEditDataEventV89", trackMap);
    }

    public void onEventMainThread(WWShortcutWordHomeController.DataChangeEvent event) {
        // Success clears the edit cache and replaces all rows with event.list; failure leaves the
        // rows as they are.
        if (event == null || !event.isSuccess) {
            ToastUtils.showShort(getActivity(), R.string.op_failed);
        } else {
            mDataChanged = true;
            mAdapter.clearEditCache();
            mAdapter.setData(event.list);
        }

        TrackMap trackMap = new TrackMap("result", event != null && event.isSuccess ? "success" : "fail");
        ImUtils.monitorUT("WWShortcutDataChangeEventV89", trackMap);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        ExpandableListView.ExpandableListContextMenuInfo expandableListContextMenuInfo;
        // A menuInfo of any other type is logged and no menu is shown.
        try {
            expandableListContextMenuInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        } catch (Exception e) {
            ImLog.eMsg("WWQuickPhraseSettingFragment", e.getMessage());
            return;
        }
        // The packed position encodes both group and child; its type tells whether the
        // long-pressed row is a child.
        int type = ExpandableListView.getPackedPositionType(expandableListContextMenuInfo.packedPosition);

        // Only child rows get the menu, so group headers offer no delete.
        boolean isChildren = type == ExpandableListView.PACKED_POSITION_TYPE_CHILD;
        if (isChildren) {
            int menuId = R.menu.ww_quickphrase;
            getActivity().getMenuInflater().inflate(menuId, menu);
        }
    }
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A null item is handed to the superclass.
        if (item == null)
            return super.onContextItemSelected(item);
        ExpandableListView.ExpandableListContextMenuInfo expandableListContextMenuInfo = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int groupPos = ExpandableListView.getPackedPositionGroup(expandableListContextMenuInfo.packedPosition);
        int childPos = ExpandableListView.getPackedPositionChild(expandableListContextMenuInfo.packedPosition);
        // Delete only asks the controller; the row is not removed here, since only the event
        // handlers change the adapter.
        WWQuickPhrase entity = mAdapter.getChild(groupPos, childPos);
        if (item.getItemId() == R.id.delete) {
            mWWShortcutWordHomeController.deleteQuickPhrase(accountId, entity);
            return true;
        }
        return super.onContextItemSelected(item);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editor results, including an unchanged edit, are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode){
            case KEY_REQUEST_INTENT_ADD: {
                String content = data.getStringExtra(WWQuickPhraseOperateActivity.KEY_INTENT_RESULT_STRING);
                // A new phrase is built from the returned string alone and handed to the
                // controller.
                WWQuickPhrase wwQuickPhrase = new WWQuickPhrase();
                wwQuickPhrase.setContent(content);
                mWWShortcutWordHomeController.addQuickPhrase(accountId, wwQuickPhrase);
                break;
            }
            case KEY_REQUEST_INTENT_EDIT: {
                WWQuickPhrase phrase = (WWQuickPhrase) data.getSerializableExtra(WWQuickPhraseOperateActivity.KEY_INTENT_RESULT_PHARASE);
                // The edited phrase enters the adapter's edit cache before the controller call;
                // the edit event removes it again on failure.
                mAdapter.addInEditCache(phrase);
                mWWShortcutWordHomeController.editQuickPhrase(accountId, phrase);
                break;
            }
        }
    }
}
