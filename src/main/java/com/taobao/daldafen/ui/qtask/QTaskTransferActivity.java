/*
 * Lets the user pick team sub-accounts in one of three modes and reports the choice on the message
 * bus. start packs a mode and pre-checked sub ids into the intent. onCreate reads them, builds the
 * main list adapter and, unless the mode is view-only, a search adapter driven by the text field.
 * Members are loaded by a background job that posts EventGetUsers, and onEventMainThread hands
 * them to the main adapter. The confirm action posts an EventSelTeamMember with the checked
 * members and then closes the screen.
 */
package com.taobao.daldafen.ui.qtask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.common.SubUserManager;
import com.alibaba.icbu.alisupplier.bizbase.domain.SubuserEntity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.qtask.event.EventSelTeamMember;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的多功能成员选择器,支持多种模式
 */
public class QTaskTransferActivity extends BaseFragmentActivity implements TextWatcher,
    TransferListAdapter.IClickCallback {
  private static final String sTAG = "QTaskTransferActivity";
  public static final String KEY_MODE = "mode";
  public static final String KEY_NICKS = "nick_list";
  public static final String KEY_ARGS = "args";
  /**
   * Valid modes lie strictly between MODE_NULL and MODE_MAX_VALUE, so 1 to 3; onCreate maps any
   * other value to MODE_NORMAL when an argument bundle is present.
   */
  public static final int MODE_NULL = 0;
  public static final int MODE_NORMAL = 1;
  public static final int MODE_TRANSFER_TASK = 2;
  public static final int MODE_VIEW_LIST = 3;
  public static final int MODE_MAX_VALUE = 4;

  protected SubUserManager subUserManager = new SubUserManager();

  /**
   * Stays MODE_NULL when the intent has no argument bundle; that then behaves like a selectable
   * mode, because only MODE_VIEW_LIST is ever tested.
   */
  private int mViewMode;

  /**
   * Full member list from the last load, parent row included; search filters this list, not the
   * adapter's reordered rows.
   */
  private List<SubuserEntity> mTeamMemberList;

  private TransferListAdapter mTransferListAdapter;

  private TransferListAdapter mSearchListAdapter;

  private AccountManager accountManager = AccountManager.getInstance();

  ListView mContactListView;
  ListView mSearchResultListView;
  EditText mEditFind;
  ActionBar actionBar;

  static {
    ReportUtil.by(-1118145943);
    ReportUtil.by(1670231405);
    ReportUtil.by(-1446895447);
  }

  /**
   * The mode and sub ids travel in a nested bundle under KEY_ARGS, while the user id is a separate
   * top-level extra.
   */
  public static void start(Activity activity, int mode, long[] checkedNick, long userId) {
    Bundle args = new Bundle();
    args.putInt(KEY_MODE, mode);
    args.putLongArray(KEY_NICKS, checkedNick);
    Intent intent = new Intent(activity, QTaskTransferActivity.class);
    intent.putExtra(KEY_ARGS, args);
    intent.putExtra("key_user_id", userId);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.jdy_activity_qtask_transfer);
    long[] checkedNick = null;
    actionBar = (ActionBar) findViewById(R.id.actionbar);
    mContactListView = (ListView) findViewById(R.id.list_memeber);
    mSearchResultListView = (ListView) findViewById(R.id.search_result_list);
    mEditFind = (EditText) findViewById(R.id.find_input);
    Bundle args = getIntent().getBundleExtra(KEY_ARGS);
    if (args != null) {
      int mode = args.getInt(KEY_MODE);
      // A missing mode key reads as 0, which falls outside the range and becomes MODE_NORMAL.
      if (mode > MODE_NULL && mode < MODE_MAX_VALUE) {
        mViewMode = mode;
      } else {
        mViewMode = MODE_NORMAL;
      }
      checkedNick = args.getLongArray(KEY_NICKS);
    }

    initActionbar();

    // View-only mode hides the search box, so no search adapter is created and mSearchListAdapter
    // stays null.
    if (mViewMode == MODE_VIEW_LIST) {
      mEditFind.setVisibility(View.GONE);
    } else {
      mEditFind.addTextChangedListener(this);
      mSearchListAdapter = new TransferListAdapter(this, false);
      mSearchResultListView.setAdapter(mSearchListAdapter);
      // A picked search hit ignores isChecked and always marks the member as selected in the main
      // list, then switches back to that list and scrolls to the member.
      mSearchListAdapter.setCallback(new TransferListAdapter.IClickCallback() {
        @Override
        public void onItemCheckChanged(SubuserEntity member, boolean isChecked) {
          // select keeps any status already stored, so a member that is locked stays locked; the
          // index is the member's current row, or -1 if the member is not shown.
          final int index = mTransferListAdapter.select(member.getSubId().longValue(), true);
          mTransferListAdapter.notifyDataSetChanged();
          mSearchResultListView.setVisibility(View.GONE);
          mContactListView.setVisibility(View.VISIBLE);
          // The scroll is delayed by 50 ms, so it runs after the visibility switch has been
          // applied.
          mContactListView.postDelayed(new Runnable() {
            @Override
            public void run() {
              mContactListView.setSelection(index);
            }
          }, 50);
        }
      });
    }

    // The search callback above refers to this adapter before it exists; that works because the
    // callback only runs on a later tap.
    mTransferListAdapter = new TransferListAdapter(this, true);
    mTransferListAdapter.setCallback(QTaskTransferActivity.this);
    mContactListView.setAdapter(mTransferListAdapter);
    // Pre-checked ids are stored as true only in MODE_NORMAL. In other modes they are stored as
    // false, which shows them checked but disabled and leaves them out of getCheckedUsers.
    if (checkedNick != null) {
      mTransferListAdapter.select(checkedNick, mViewMode == MODE_NORMAL);
    }
    // Selection is registered before the members arrive, so setTeamMemberDate can already move
    // checked members to the top.
    submitGetTeamContact(accountManager.getAccount(userId));
  }

  @Override
  protected void openConsole(UIConsole console) {
    console.openIoc();
    console.openMsgBus();
  }

  private void initActionbar() {
    actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
      @Override
      public void performAction(View view) {
        QTaskTransferActivity.this.finish();
      }
    });
    // View-only mode gets no confirm action, so the home action is the only way out and no
    // selection event is posted.
    if (mViewMode != MODE_VIEW_LIST) {
      actionBar.addAction(new ActionBar.TextAction(QTaskTransferActivity.this, R.string.aliyw_common_confirm) {
        @Override
        public void performAction(View view) {
          if (mViewMode != MODE_VIEW_LIST) {
            finishSelection();
          }
          QTaskTransferActivity.this.finish();
        }
      });
    }
  }

  /**
   * Posts nothing when no member has status true, so listeners get an event only for a non-empty
   * choice.
   */
  private void finishSelection() {
    List<SubuserEntity> checkedUser = mTransferListAdapter.getCheckedUsers();
    if (checkedUser != null && !checkedUser.isEmpty()) {
      EventSelTeamMember obj = new EventSelTeamMember();
      obj.setObj(checkedUser);
      MsgBus.postMsg(obj);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    String keyWord = s.toString();
    if (StringUtils.isEmpty(keyWord)) {// 关键词为空
      mSearchResultListView.setVisibility(View.GONE);
      mContactListView.setVisibility(View.VISIBLE);
      return;
    }

    // 大写字母转为小写
    keyWord = toAsciiLower(keyWord.trim());
    // Whitespace-only input trims to empty and is treated like no input, e.g. "  " keeps the full
    // list visible.
    if (StringUtils.isBlank(keyWord)) {// 关键词为空
      mSearchResultListView.setVisibility(View.GONE);
      mContactListView.setVisibility(View.VISIBLE);
      return;
    }
    // e.g. " Tom " reaches the search as "tom".
    submitSearchSubUsers(keyWord);
  }

  /**
   * When no account is found this only shows a toast; otherwise the loading runs through submitJob
   * and its result comes back only as an EventGetUsers.
   */
  private void submitGetTeamContact(final Account account) {
    if (account != null) {
      submitJob(new Runnable() {
        @Override
        public void run() {
          List<SubuserEntity> list = subUserManager.querySubUserList(account.getUserId());
          // The stored list is used first; only a null or empty result triggers a refresh.
          if ((list == null) || (list.size() == 0)) {
            String sellerNick;
            if (account.isXiaoer()) {
              sellerNick = "alibabacompany";
            } else {
              sellerNick = account.getParentNick();
            }
            // The refresh nick is the fixed company nick for xiaoer accounts, otherwise the parent
            // nick, falling back to the account's own nick when the parent nick is empty.
            String nickForRefresh = (!account.isXiaoer() && StringUtils.isEmpty(sellerNick)) ? account.getNick() : sellerNick;
            list = subUserManager.refreshSubUserList(account.getUserId(), nickForRefresh);
          }
          // 手动在列表首位填充父账号的item
          if (!account.isXiaoer() && (list != null) && !list.isEmpty()) {
            // The parent row takes its sub id and nick from the first member's seller fields;
            // xiaoer accounts and empty lists get no parent row.
            SubuserEntity first = list.get(0);
            SubuserEntity parentItem = new SubuserEntity();
            parentItem.setNick(account.getParentNick());
            parentItem.setSubId(first.getSellerId());
            parentItem.setNick(first.getSellerNick());
            parentItem.setSellerId(first.getSellerId());
            parentItem.setSellerNick(first.getSellerNick());
            list.add(0, parentItem);
          }
          // isSuccess is always true here; the handler only checks whether result is null, which
          // happens when the refresh also returned null.
          EventGetUsers event = new EventGetUsers();
          event.result = list;
          event.isSuccess = true;
          MsgBus.postMsg(event);
        }
      });
    } else {
      ToastUtils.showShort(this, AppContext.getInstance().getContext().getString(R.string.qtask_transfer_account_information_is_invalid_please_login));
    }
  }

  /**
   * 通知中心-查询子账号,响应方法
   */
  @SuppressWarnings("unused")
  public void onEventMainThread(EventGetUsers event) {
    // A null result only shows a toast and leaves any rows already shown; an empty list is
    // accepted and clears the rows.
    if (event.result != null) {
      mTeamMemberList = event.result;
      mTransferListAdapter.setTeamMemberDate(mTeamMemberList, mViewMode);
      mTransferListAdapter.notifyDataSetChanged();
    } else {
      ToastUtils.showShort(this, AppContext.getInstance().getContext().getString(R.string.qtask_transfer_failed_to_get_team_members_list));
    }
  }

  /**
   * 搜索子账号列表
   *
   * @param keyWord
   */
  private void submitSearchSubUsers(final String keyWord) {
    // With no list loaded yet, or no match, the full list stays visible and the result list is
    // hidden.
    List<SubuserEntity> userList = new ArrayList<>();
    if (mTeamMemberList != null) {
      for (SubuserEntity userInfo : mTeamMemberList) {
        // Every member must have a non-null nick. The match is a plain substring test of the
        // ASCII-lowercased nick against the lowercased keyword.
        if (toAsciiLower(userInfo.getNick()).contains(keyWord)) {
          userList.add(userInfo);
        }
      }
    }

    if (!userList.isEmpty()) {// 搜索结果
      mContactListView.setVisibility(View.GONE);
      mSearchResultListView.setVisibility(View.VISIBLE);
      mSearchListAdapter.setTeamMemberDate(userList, mViewMode);
      mSearchListAdapter.notifyDataSetChanged();
    } else {// 无搜索结果
      mContactListView.setVisibility(View.VISIBLE);
      mSearchResultListView.setVisibility(View.GONE);
    }

  }

  /**
   * Only ASCII A to Z are shifted, by 32 ('A' 65 becomes 'a' 97), so "ZoË" becomes "zoË", whatever
   * the device locale.
   */
  private static String toAsciiLower(String text) {
    char[] arr = text.toCharArray();
    for (int i = 0; i < arr.length; i++) {
      if (arr[i] >= 'A' && arr[i] <= 'Z') {
        arr[i] += 32;
      }
    }
    return String.valueOf(arr);
  }

  /**
   * Checks in the main list need no handling here; their state lives in the adapter and is read on
   * confirm.
   */
  @Override
  public void onItemCheckChanged(SubuserEntity member, boolean isChecked) {

  }

  /**
   * Carries the loaded member list from the background job to onEventMainThread; result may be
   * null.
   */
  static class EventGetUsers extends MsgRoot {

    public List<SubuserEntity> result;
    public boolean isSuccess;

    static {
      ReportUtil.by(-562634255);
    }
  }

}
