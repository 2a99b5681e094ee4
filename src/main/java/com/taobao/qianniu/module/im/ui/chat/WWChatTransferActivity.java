/*
 * Lets the user pick an online team member and hand the current chat with a talker over to them.
 * onCreate reads the account and talker ids from the intent, builds a ChatTransferController and
 * asks it to load online members. The results come back as events handled by the onEventMainThread
 * methods, which fill and sort the grouped list. Typing in the search field builds a filtered copy
 * of the groups, shown in a second list, and both adapters share one selection that shows or hides
 * the confirm action. Confirming starts the transfer, and its result event writes a local system
 * message into the conversation and closes the screen.
 */
package com.taobao.qianniu.module.im.ui.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.alisupplier.bizbase.domain.WWSubuserGroup;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.common.CommonImMessageSender;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.controller.ChatTransferController;
import com.taobao.qianniu.module.im.floatball.FloatChatController;
import com.taobao.daldafen.module.im.ui.adapter.WWTeamMemberListAdapter;
import com.taobao.daldafen.module.im.ui.widget.PinnedExpandableListView;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.qui.component.titlebar.TextButtonAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Of the listener methods below, only the text watcher and the adapters' selection callback do
 * work; the scroll, child-click and group expand or collapse methods have empty bodies or return
 * false.
 */
public class WWChatTransferActivity extends BaseFragmentActivity implements
    TextWatcher, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener,
    ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
    WWTeamMemberListAdapter.OnSelectedItemChnagedListener {
    private static final String sTAG = "WWChatTransferActivity";
    //view
    CoTitleBar actionBar;
    PinnedExpandableListView contactGroupListView;
    EditText mEditFind;
    PinnedExpandableListView searchReslutListView;
    View interceptView;
    //adapter
    private WWTeamMemberListAdapter searchResultAdapter;
    private WWTeamMemberListAdapter wwTeamMemberListAdapter;
    //variable
    private List<WWSubuserGroup> subuserGroups = new ArrayList<>();
    /**
     * Filtered groups for the search list; they hold the same Subuser objects as subuserGroups,
     * not copies.
     */
    private List<WWSubuserGroup> searchResults = new ArrayList<>();
    /**
     * The one member chosen across both lists; null means nothing is chosen and the confirm action
     * stays hidden.
     */
    private Subuser selectedItem = null;
    private ProgressDialog progressDialog;
    //utils
    private InputMethodManager inputMethodManager;
    IMAvatarDisplay avatarDisplay;
    private String accountId;
    private String talkerId;
    //controller
    ChatTransferController chatTransferController;
    //open im
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    private CommonImMessageSender mMessageSender;
    private TextButtonAction okAction;
    FloatChatController floatChatController = FloatChatController.getInstance();

    private int mTouchCount;//本页面总触摸次数

    static {
        ReportUtil.by(-837887261);
        ReportUtil.by(1670231405);
        ReportUtil.by(800093157);
        ReportUtil.by(1390923724);
        ReportUtil.by(-2141572513);
        ReportUtil.by(-1872918335);
        ReportUtil.by(1480088762);
    }

    /**
     * Both extras are read back under the same keys in onCreate, so the keys here and there must
     * match.
     */
    public static Intent getIntent(Context context,String accountId,String talkerId){
        Intent intent = new Intent(context,WWChatTransferActivity.class);
        intent.putExtra("accountId",accountId);
        intent.putExtra("talkerId",talkerId);
        return intent;
    }

    /**
     * The activity is preferred when both callers are given; if both are null nothing is started.
     * The intent is built with the application context from AppContext.
     */
    public static void startForResult(Activity activity,Fragment fragment,String accountId,String talkerId,int requestCode){
        Intent intent = getIntent(AppContext.getInstance().getContext(),accountId,talkerId);
        if (activity != null) {
            activity.startActivityForResult(intent,requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent,requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.translate_bottom_in, -1);
        setContentView(R.layout.activity_ww_chat_transfer);
        //view init
        actionBar = (CoTitleBar) findViewById(R.id.actionbar);
        mEditFind = (EditText) findViewById(R.id.find_input);
        contactGroupListView = (PinnedExpandableListView) findViewById(R.id.list_member);
        searchReslutListView = (PinnedExpandableListView) findViewById(R.id.search_result_listview);
        interceptView = findViewById(R.id.intercept_view);
        //util init
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //varible init
        accountId = getIntent().getStringExtra("accountId");
        talkerId = getIntent().getStringExtra("talkerId");
        // The controller must exist before loadOnlineTeamMembers is called; its result arrives
        // later as an EventGetOnlineTeamMembers event.
        chatTransferController = new ChatTransferController(accountId,talkerId);
        avatarDisplay = new IMAvatarDisplay();
        initActionbar();
        initView();
        chatTransferController.loadOnlineTeamMembers();
        //openIM
        mMessageSender = CommonImMessageSender.withUser(openIMManager.getIMCore(accountId).getShortUserId());

        QnTrackUtil.updatePageName(this, "Page_Zhuanjie", "a21ah.9220658");
    }

    @Override
    protected void openConsole(UIConsole console) {
        // The message bus opened here is how the controller's events reach the onEventMainThread
        // handlers.
        console.openIoc();
        console.openMsgBus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While this screen is paused the float view is recovered; onResume hides it again, so it
        // stays hidden only while this screen is in front.
        floatChatController.toggleFloatView(FloatChatController.FLAG.RECOVER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        floatChatController.toggleFloatView(FloatChatController.FLAG.HIDE_MODE);
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the bottom-in animation from onCreate, so the screen slides out the way it
        // came in.
        overridePendingTransition(-1, R.anim.translate_bottom_out);
    }

    private void initActionbar() {
        actionBar.addLeftAction(new TextAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                finish();
            }
        }));
        actionBar.setTitle(getString(R.string.select_transfer_member));
        // The confirm action is added and then hidden right away; it appears only once a member is
        // selected.
        okAction = new TextButtonAction(R.string.aliyw_common_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QnTrackUtil.ctrlClick("Page_Zhuanjie", "a21ah.9220658", "button-sure");
                finishSelection();
            }
        });
        actionBar.addRightAction(okAction);
        actionBar.hideAction(okAction);
    }

    private void initView() {
        mEditFind.addTextChangedListener(this);
        // Each list gets its own adapter, and both report selection changes to this activity so
        // one selection spans both.
        wwTeamMemberListAdapter = new WWTeamMemberListAdapter(this, subuserGroups);
        wwTeamMemberListAdapter.setOnSelectedItemChangedListener(this);
        contactGroupListView.setAdapter(wwTeamMemberListAdapter);
        searchResultAdapter = new WWTeamMemberListAdapter(this, searchResults);
        searchResultAdapter.setOnSelectedItemChangedListener(this);
        searchReslutListView.setAdapter(searchResultAdapter);
        interceptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press on this view takes focus away from the search field, which fires the
                // focus listener below and hides the keyboard. Returning false leaves the touch
                // unconsumed for the views beneath.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mEditFind.isFocused()) {
                        mEditFind.clearFocus();
                    }
                }
                return false;
            }
        });
        mEditFind.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * With no selection this does nothing. Otherwise it shows the progress dialog and starts the
     * transfer; the dialog is hidden when the ChatTransferEvent arrives.
     */
    private void finishSelection() {
        if (selectedItem == null) {
            return;
        }
        String targetNick = selectedItem.getNick();
        showProgress();
        chatTransferController.transferToUser(accountId,targetNick);

    }

    private void updateOkActionDisplay() {
        if (selectedItem != null) {
            actionBar.showAction(okAction);
        } else {
            actionBar.hideAction(okAction);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only a completely empty field returns to the full list. A field of spaces, for example "
        // ", still searches: the key trims to "", every member contains "", and every group with
        // members appears.
        String str = editable.toString();
        if (!str.equals("")) {
            submitSearchSubUsers(str);
            searchReslutListView.setVisibility(View.VISIBLE);
            contactGroupListView.setVisibility(View.GONE);
            // 在搜索界面中展开该组
            for (int i = 0; i < searchResultAdapter.getGroupCount(); i++) {
                searchReslutListView.expandGroup(i);
            }
        } else {
            // The search results stay in memory while hidden; they are rebuilt on the next
            // non-empty edit.
            searchReslutListView.setVisibility(View.GONE);
            contactGroupListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectedItemChanged(Subuser selectedSubuser) {
        // A null selection clears the mark in both adapters, because both receive a null id.
        Long selectedId = null;
        if (selectedSubuser != null) {
            actionBar.showAction(okAction);
            selectedId = selectedSubuser.getSubId();
        } else {
            actionBar.hideAction(okAction);
        }
        // Both adapters are told the same id, so the mark stays in place when the user switches
        // between the search and full lists.
        wwTeamMemberListAdapter.select(selectedId);
        searchResultAdapter.select(selectedId);
        selectedItem = selectedSubuser;
        updateOkActionDisplay();
        wwTeamMemberListAdapter.notifyDataSetChanged();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 根据关键字查找分组对应的好友
     */
    private void submitSearchSubUsers(String key) {
        // Results are rebuilt from the current subuserGroups on every call, so they reflect the
        // groups as they are when the text changes.
        key = key.trim();
        searchResults.clear();

        for (int i = 0; i < subuserGroups.size(); i++) {
            List<Subuser> subusers = subuserGroups.get(i).getSubuserList();
            // A result group is created only on its first match, so groups with no matching member
            // never appear in the results.
            boolean isFirst = true;
            for (int j = 0; j < subusers.size(); j++) {
                if (isMatch(key, subusers.get(j))) {
                    if (isFirst) {
                        WWSubuserGroup wwSubuserGroup = new WWSubuserGroup(subuserGroups.get(i).getGroupId(), subuserGroups.get(i).getGroupName());
                        wwSubuserGroup.setSubuserList(new ArrayList<Subuser>());
                        searchResults.add(wwSubuserGroup);
                        isFirst = false;
                    }
                    // The last group in searchResults is the one created for group i, since a new
                    // group is added before any of its members are.
                    searchResults.get(searchResults.size() - 1).getSubuserList().add(subusers.get(j));
                }
            }
        }
        // Only the adapter is refreshed here; expanding the groups is left to afterTextChanged.
        searchResultAdapter.notifyDataSetChanged();
    }

    private boolean isMatch(String key, Subuser subuser) {
        // Matching is case-insensitive substring search on three texts: the child account id taken
        // from the nick, and the child nicks taken from the full name and the short name. The last
        // two are skipped when null. For example, key "Ab" matches a child account id of "xabc".
        final String subAccountText = AccountUtils.getChildAccountId(subuser.getNick());
        final String fullNameText = subuser.getFullName();
        final String shortNameText = subuser.getShortName();
        final String qnNickText = UserNickHelper.getChildNick(fullNameText);
        final String qnNickNameText = UserNickHelper.getChildNick(shortNameText);
        return (subAccountText.toLowerCase().contains(key.toLowerCase()) ||
                (null != qnNickText && qnNickText.toLowerCase().contains(key.toLowerCase())) ||
                (null != qnNickNameText && qnNickNameText.toLowerCase().contains(key.toLowerCase())));
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    @Override
    public void onGroupCollapse(int groupPosition) {

    }

    /**
     * 将所有group中的subuser按名字排序(字典序)
     */
    private void sortSubusers() {
        Comparator<Object> comparator = new Comparator<Object>() {
            @Override
            public int compare(Object o, Object o2) {
                return compareSubusers((Subuser) o, (Subuser) o2);
            }

            public int compareSubusers(Subuser s1, Subuser s2) {
                // Each subuser is keyed by its full name when present, otherwise by its nick.
                // For example, "b" and "a" sort as "a" before "b".
                String k1 = s1.getFullName() != null ? s1.getFullName() : s1.getNick();
                String k2 = s2.getFullName() != null ? s2.getFullName() : s2.getNick();
                return k1.compareTo(k2);
            }
        };
        // Both the full groups and the current search results are sorted, so the two lists keep
        // the same order.
        for (int i = 0; i < subuserGroups.size(); i++) {
            List<Subuser> subusers = subuserGroups.get(i).getSubuserList();
            Collections.sort(subusers, comparator);
        }
        for (int i = 0; i < searchResults.size(); i++) {
            List<Subuser> subusers = searchResults.get(i).getSubuserList();
            Collections.sort(subusers, comparator);
        }
    }

    private void hideKeyboard() {
        // The window token of the search field is used, so this works whether or not the field
        // still has focus.
        inputMethodManager.hideSoftInputFromWindow(mEditFind.getWindowToken(), 0);
    }

    private void showProgress() {
        // The first call builds the dialog through DialogUtil, which shows it. Later calls show
        // it again, only while the activity is not finishing.
        if (progressDialog == null) {
            progressDialog = DialogUtil.initProgressDialog(this, getString(R.string.transferring));
        } else if (!isFinishing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // The dialog is only dismissed while it is showing and the activity is not finishing.
        if (null != progressDialog && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public void onEventMainThread(ChatTransferController.EventGetOnlineTeamMembers e) {
        if (e.isSuccess) {
            // On success the loaded groups replace the list, and the adapter is pointed at the new
            // list before sorting and refreshing. Avatars are filled afterwards, and
            // SubuserAvatarFilledEvent refreshes both lists once they arrive.
            subuserGroups = e.groups;
            wwTeamMemberListAdapter.setData(subuserGroups);
            sortSubusers();
            wwTeamMemberListAdapter.notifyDataSetChanged();
            searchResultAdapter.notifyDataSetChanged();
            chatTransferController.fillSubuserAvatars(subuserGroups, null);
        } else {
            // On failure the previous groups stay on screen and only a toast is shown.
            ToastUtils.showShort(this,getString(R.string.get_memebers_failed));
        }
    }

    public void onEventMainThread(ChatTransferController.ChatTransferEvent e) {
        // Whatever the outcome, the progress dialog from finishSelection is hidden first.
        hideProgress();
        if (e.success) {
            ToastUtils.showShort(this,getString(R.string.transfer_chat_success));
            YWIMKit imKit = openIMManager.getIMKit(accountId);
            //send a local system message into the conversation
            YWMessage message = YWMessageChannel.createLocalSystemMessage(e.content);
            String YWtalkerId = AccountUtils.tbIdToHupanId(talkerId);
            YWConversation conversation = imKit.getConversationService().getConversationByConversationId(YWtalkerId);
            // If the common sender reports false, the message is sent again through the
            // conversation's own sender.
            if (!mMessageSender.sendMessage(message, YWtalkerId, null)) {
                conversation.getMessageSender().sendMessage(message, 120, null);
            }
            // A success result is set before finish so a caller that used startForResult receives
            // it.
            setSuccessResult("");
            finish();

        } else {
            String errorMsg = e.errorInfo;
            // A null or empty error text is replaced by the generic failure string.
            if (errorMsg == null || errorMsg.equals("")) {
                errorMsg = getString(R.string.transfer_chat_failed);
            }
            ToastUtils.showShort(this,errorMsg);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    public void onEventMainThread(ChatTransferController.SubuserAvatarFilledEvent e) {
        // Avatars fill in after the lists are first drawn, so both adapters are refreshed to show
        // them.
        wwTeamMemberListAdapter.notifyDataSetChanged();
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is counted, so one tap or one drag counts as one touch. Counting here,
        // before the event reaches any child view, includes touches that the children consume.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchCount++;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The touch count is sent once, as a string parameter, when the screen is destroyed.
        HashMap<String, String> args = new HashMap<>();
        args.put("touch", String.valueOf(mTouchCount));
        QnTrackUtil.ctrlClickWithParam("Page_Zhuanjie", "a21ah.9220658", "button-touch", args);
    }
}
