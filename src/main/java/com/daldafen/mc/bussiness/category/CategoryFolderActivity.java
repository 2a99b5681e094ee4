/*
 * Shows the message categories of one folder for one account in a pull-to-refresh list, and lets
 * the user open, pin, clear or hide them, or act on the whole folder. The account and folder ids
 * arrive as intent extras and are bound into a CategoryFolderController. Each user action goes
 * through a request method that passes this instance's winTimeStamp to the controller. Results
 * come back as onEventMainThread events, which are acted on only when their timeStamp matches.
 * Most results end in another loadCategories call, whose EventLoadCategories reply fills the
 * adapter and the empty-state layout. getWindowManager hands out an MWM wrapper that logs window
 * errors and finishes the activity when adding a window fails.
 */
package com.daldafen.mc.bussiness.category;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.api.circles.entity.FMCategory;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.mc.bussiness.category.controller.CategoryFolderController;
import com.daldafen.mc.bussiness.category.view.adapter.BaseRecylerAdapter;
import com.daldafen.mc.bussiness.category.view.adapter.CategoryFolderAdapter;
import com.daldafen.mc.bussiness.message.MCMessageListActivity;
import com.daldafen.mc.bussiness.subscript.SubscriptionActivity;
import com.daldafen.mc.utils.MessagePushManagerMN;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoContextMenu;
import com.taobao.qui.component.CoPopupMenu;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFolderActivity extends BaseFragmentActivity {
    private final static String TAG = "CategoryFolderActivity";
    /**
     * Extra keys written by genStartIntent and read back by initData; both sides must use the same
     * constants.
     */
    private final static String KEY_FOLDER_ID = "kf";
    private final static String KEY_ACCOUNT_ID = "ka";
    private final static String KEY_IS_SWITCH = "is_switch";

    private AppModule appModule;
    private RecyclerView mRecyclerView;
    private CategoryFolderAdapter mAdapter;
    private CoTitleBar mCoTitleBar;
    private CoPullToRefreshView mCoPullToRefreshView;
    private CoStatusLayout mCoStatusLayout;
    /**
     * Set once from System.nanoTime() in initData and passed with every controller request; each
     * event handler except the category-update one ignores events whose timeStamp differs from
     * this value.
     */
    private long winTimeStamp;
    private CategoryFolderController mCategoryFolderController;
    /**
     * Account id taken from the KEY_ACCOUNT_ID extra; it is used for the switch banner, for the
     * subscription user lookup and for clearing a single category.
     */
    private String mLongNick;
    private RelativeLayout mSwitchAccountLayout;
    private TextView switchAccountTipsTv;
    private List<FMCategory> mCategoryCheckedList;
    private int mIssueCount;
    private boolean isSwitch = false;

    /**
     * When true, togglePopupMenu calls showBubble(2, true) before showing the menu.
     */
    private boolean popUpMenuHasNew = false;
    private DrawableAction menuAction;
    private CoPopupMenu popupMenu;
    private CoPopupMenu.OnSelectMenuListener onSelectMenuListener;

    public static void start(Context context, String accountId, String folderId) {
        start(context, accountId, folderId, false);
    }

    /**
     * Does nothing when genStartIntent returns null, that is when either id is empty.
     */
    public static void start(Context context, String accountId, String folderId, boolean isSwitch) {
        Intent intent = genStartIntent(accountId, folderId, isSwitch);
        if (intent == null) {
            return;
        }
        // A non-activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK. addFlags
        // keeps the flags already on the intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns null unless both ids are non-empty, so callers must check the result before starting
     * it.
     */
    public static Intent genStartIntent(String accountId, String folderId, boolean isSwitch) {
        if (StringUtils.isEmpty(folderId) || StringUtils.isEmpty(accountId)) {
            return null;
        }
        Intent intent = new Intent(AppContext.getInstance().getContext(), CategoryFolderActivity.class);
        intent.putExtra(KEY_FOLDER_ID, folderId);
        intent.putExtra(KEY_ACCOUNT_ID, accountId);
        intent.putExtra(KEY_IS_SWITCH, isSwitch);
        // setFlags replaces any earlier flags; with SINGLE_TOP, Android reuses an instance already
        // at the top of the task instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_category_message_folder);
        mCategoryFolderController = new CategoryFolderController();
        // initData must run before initView, because initActionBar reads the folder name from the
        // controller that initData binds.
        initData();
        initView();
        QnTrackUtil.updatePageName(this, "Page_notify", "a21ah.8227810");
    }

    @Override
    public boolean isGatheringPageResponseData() {
        return true;
    }

    @Override
    public void openConsole(UIConsole console) {
        super.openConsole(console);
        console.openMsgBus();
    }

    /**
     * A new nanoTime stamp is taken on each onCreate, so a recreated activity gets a different
     * stamp from the one used by earlier requests.
     */
    private void initData() {
        winTimeStamp = System.nanoTime();

        Intent intent = getIntent();
        String folderId = intent.getStringExtra(KEY_FOLDER_ID);
        mLongNick = intent.getStringExtra(KEY_ACCOUNT_ID);
        isSwitch = intent.getBooleanExtra(KEY_IS_SWITCH, false);
        // finish() only schedules the close, so onCreate still goes on to initView with the
        // controller left unbound.
        if (StringUtils.isEmpty(folderId) || StringUtils.isEmpty(mLongNick)) {
            finish();
        } else {
            mCategoryFolderController.bindFolderId(mLongNick, folderId);
        }
    }

    private void initView() {
        mCoPullToRefreshView = (CoPullToRefreshView) findViewById(R.id.pull_to_refresh);
        // Posting delays the refreshing header until the view is attached and laid out.
        mCoPullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mCoPullToRefreshView.setHeaderRefreshing();
            }
        });
        mCoPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // A manual pull asks for the header-style reload with a network request.
                requestRefreshCategories(true, true);
            }

            @Override
            public void onPullUp() {
            }
        });
        mCoStatusLayout = (CoStatusLayout) findViewById(R.id.status_layout);
        initActionBar();
        initRecyclerView();
        initSwitchTips();
    }

    private void initActionBar() {
        mCoTitleBar = (CoTitleBar) findViewById(R.id.actionbar);
        mCoTitleBar.setTitle(mCategoryFolderController.getFolderName());
        menuAction = new DrawableAction(
                R.drawable.ic_mc_category_title_bar_more,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePopupMenu();
                    }
                }
        );
        mCoTitleBar.addRightAction(menuAction);
        onSelectMenuListener = new CoPopupMenu.OnSelectMenuListener() {
            @Override
            public void onSelectMenu(int index, String item) {
                // Menu indexes follow the order of the entries in R.array.msg_pop_menu, so
                // reordering that array changes which action each entry runs.
                switch (index) {
                    case 0:
                        QnTrackUtil.ctrlClick("Page_notify", "a21ah.8227810", "button-readall");
                        requestCleanAllCategoriesUnReadInFolder();
                        break;
                    case 1:
                        QnTrackUtil.ctrlClick("Page_notify", "a21ah.8227810", "button-deleteall");
                        deleteAllMsg();
                        break;
                    case 2:
                        QnTrackUtil.ctrlClick("Page_notify", "a21ah.8227810", "button-setup");
                        // Setup resolves the numeric user id from the long nick before it opens
                        // SubscriptionActivity.
                        Long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(mLongNick);
                        Utils.startActivity(CategoryFolderActivity.this, SubscriptionActivity.class, userId);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new CategoryFolderAdapter(this);
        mAdapter.setOnItemClickListener(new BaseRecylerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // A category with permission opens its message list for a result. Without
                // permission, a dialog is shown whose positive button hides the category from this
                // folder.
                if (data != null && data instanceof MCCategory) {
                    final MCCategory category = (MCCategory) data;
                    if (category.hasPermission()) {
                        QnTrackUtil.ctrlClickWithParamMap("Page_notify", "a21ah.8227810", "button-click", "topic", category.getCategoryName());
                        MCMessageListActivity.startForResult(CategoryFolderActivity.this, category.getAccountId(), category.getCategoryName(), true, mCategoryCheckedList);
                    } else {
                        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(CategoryFolderActivity.this);
                        builder.setTitle(R.string.team_permission_title)
                                .setMessage(R.string.team_permission_content)
                                .setNegativeButton(R.string.reserve, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButtonColor(getResources().getColor(R.color.qn_3089dc))
                                .setPositiveButton(R.string.settings_remove_platform, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        requestHideCategory(category);
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }

            @Override
            public void onLongClick(int position, Object data) {
                if (data != null && data instanceof MCCategory) {
                    final MCCategory category = (MCCategory) data;
                    String title = category.getChineseName();
                    // The category counts as pinned only when overHeadTime is non-null and greater
                    // than zero. For example, null or 0 gives the "set top" label and 1700 gives
                    // the "cancel" label.
                    boolean isOverheadTime = category.getOverHeadTime() != null && category.getOverHeadTime() > 0;
                    String[] items = new String[3];
                    if (isOverheadTime) {
                        items[0] = getResources().getString(R.string.conversation_cancel_over_head);
                    } else {
                        items[0] = getResources().getString(R.string.entry_set_top);
                    }
                    items[1] = getResources().getString(R.string.message_clean_msg);
                    items[2] = getResources().getString(R.string.actionbar_delete);

                    Dialog dialog = CoContextMenu.builder().items(items)
                            .title(title)
                            .listener(new CoContextMenu.SelectMenuListener() {
                                @Override
                                public void onSelectMenu(int which) {
                                    Map<String, String> map = new HashMap<>(1);
                                    map.put("topic", category.getCategoryName());
                                    switch (which) {
                                        case 0:
                                            // The pinned state is read again when the item is
                                            // picked, so the request always inverts the current
                                            // state. Pinned leads to setCategoryOverHead(false),
                                            // and unpinned leads to setCategoryOverHead(true).
                                            boolean isOverheadTime = category.getOverHeadTime() != null && category.getOverHeadTime() > 0;
                                            QnTrackUtil.ctrlClickWithParam("Page_notify", "a21ah.8227810", "button-top", map);

                                            if (isOverheadTime) {
                                                requestSetCategoryOverHead(category, false);
                                            } else {
                                                requestSetCategoryOverHead(category, true);
                                            }
                                            break;
                                        case 1:
                                            QnTrackUtil.ctrlClickWithParam("Page_notify", "a21ah.8227810", "button-clear", map);
                                            // Clearing uses the activity's account id, not the
                                            // category's own getAccountId().
                                            requestCleanCategory(mLongNick, category);
                                            break;
                                        case 2:
                                            QnTrackUtil.ctrlClickWithParam("Page_notify", "a21ah.8227810", "button-delete", map);
                                            requestHideCategory(category);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .build(CategoryFolderActivity.this);
                    // build may return null, so show is only called on a dialog that exists.
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        });
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initSwitchTips() {
        mSwitchAccountLayout = (RelativeLayout) findViewById(R.id.lyt_switch_account);
        switchAccountTipsTv = (TextView) findViewById(R.id.tips_switch_account);
        // The banner appears only for starts with isSwitch true and a non-blank nick, and it is
        // hidden again after 2000 ms.
        if (isSwitch && StringUtils.isNotBlank(mLongNick)) {
            switchAccountTipsTv.setText(getString(R.string.tips_account_switch_done, UserNickHelper.getShortUserId(mLongNick)));
            mSwitchAccountLayout.setVisibility(View.VISIBLE);
            mSwitchAccountLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwitchAccountLayout.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    public void onEventMainThread(CategoryFolderController.EventLoadCategories event) {
        // The refresh header is marked complete before the stamp check, so the spinner stops even
        // for events carrying another stamp.
        mCoPullToRefreshView.setHeaderRefreshComplete(null);
        if (winTimeStamp != event.timeStamp) {
            return;
        }
        if (event.success) {
            // On success the list, the cached time strings, the network flag and the last pinned
            // index are forwarded, although ackRequestCategories does not use that index.
            ackRequestCategories(event.list, event.formatTimeCache, event.netStatus, event.lastOverHeaderIndex);
        } else {
            // Falls back to the generic load-failed text when the event has no error message.
            ToastUtils.showShort(AppContext.getInstance().getContext(), event.errorMsg == null ? AppContext.getInstance().getContext().getString(R.string.load_failed_try_later) : event.errorMsg);
        }
        mCoPullToRefreshView.setHeaderRefreshComplete(null);
        QnTrackUtil.commitCustomUTEvent("Page_notify", "a21ah.8227810", 0L, new TrackMap().addMap("EventLoadCategories", "got"));
    }

    public void onEventMainThread(CategoryFolderController.EventMoveOutCategory event) {
        if (winTimeStamp != event.timeStamp) {
            return;
        }
        if (event.success) {
            ackMoveOutCategory(event.categoryName);
            // The toast names the moved category by its Chinese name.
            ToastUtils.showShort(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(R.string.msg_move_out_folder, event.chineseName));
        } else {
            ToastUtils.showShort(AppContext.getInstance().getContext(), event.errorMsg == null ? AppContext.getInstance().getContext().getString(R.string.op_failed) : event.errorMsg);
        }
    }

    public void onEventMainThread(CategoryFolderController.EventSetOverHeadCategory event) {
        if (winTimeStamp != event.timeStamp) {
            return;
        }
        ackSetCategoryOverHead();
    }

    public void onEventMainThread(CategoryFolderController.EventCleanCategory event) {
        if (winTimeStamp != event.timeStamp) {
            return;
        }
        ackCleanCategory();
    }

    public void onEventMainThread(CategoryFolderController.EventCleanAllCategories event) {
        if (winTimeStamp != event.timeStamp) {
            return;
        }
        ackCleanAllUnRead();
    }

    public void onEventMainThread(CategoryFolderController.EventHideAllCategories event) {
        if (winTimeStamp != event.timeStamp) {
            return;
        }
        ackHideAllCategoriesInFolder();
    }

    /**
     * Unlike the other handlers, this one does not compare stamps. It filters on the account id
     * bound in the controller and reloads without the header and without a network request.
     */
    public void onEventMainThread(MessagePushManagerMN.EventMCCategoryUpdate event) {
        if (StringUtils.equals(mCategoryFolderController.getBoundAccountId(), event.accountId)) {
            requestRefreshCategories(false, false);
        }
    }

    public void onEventMainThread(CategoryFolderController.EventHideCategory event) {
        if (winTimeStamp != event.timeStamp) {
            return;
        }
        ackHideCategory(event.categoryName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "requestCode : " + requestCode + "  resultCode : " + resultCode);
        // Only request code 101 with RESULT_OK triggers a reload, which includes a network request
        // but not the header.
        if (resultCode == RESULT_OK && requestCode == 101) {
            requestRefreshCategories(false, true);
        }
    }

    private void ackCleanAllUnRead() {
        // Clearing all unread counts only tells the adapter to ignore unread counts; the list is
        // not reloaded.
        mAdapter.setIgnoreUnread(true);
    }

    private void ackCleanCategory() {
        // Clearing one category reloads with the header and from the network, whereas hide,
        // move-out and pin reload locally.
        requestRefreshCategories(true, true);
    }

    private void ackHideCategory(String categoryName) {
        requestRefreshCategories(false, false);
    }

    /**
     * The folder-wide hide starts only from the confirm button; cancel just dismisses the dialog.
     */
    private void deleteAllMsg() {
        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(this);
        builder.setTitle(R.string.clear_all_conversation_titel)
                .setMessage(R.string.clear_all_mc_tip)
                .setPositiveButton(getString(R.string.aliyw_common_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestHideAllCategoriesInFolder();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void ackHideAllCategoriesInFolder() {
        // After hiding everything, the adapter is emptied and the status layout is shown with
        // status 2, without another load.
        mAdapter.setData(null, null);
        mCoStatusLayout.show();
        mCoStatusLayout.setStatus(2);
    }

    private void ackMoveOutCategory(String categoryName) {
        requestRefreshCategories(false, false);
    }

    private void ackSetCategoryOverHead() {
        requestRefreshCategories(false, false);
    }

    private void ackRequestCategories(List<MCCategory> list, LongSparseArray<String> formatTimeCache, boolean netStatus, int overHeaderIndex) {
        // The adapter gets the list even when it is null or empty. The status layout then shows 2
        // when netStatus is true and 1 when it is false, and it is hidden when there is at least
        // one item.
        mAdapter.setData(list, formatTimeCache);
        if (list == null || list.size() <= 0) {
            mCoStatusLayout.show();
            mCoStatusLayout.setStatus(netStatus ? 2 : 1);
        } else {
            mCoStatusLayout.hide();
        }
        // Reached for every successful load, whether empty or not.
        notifyPageResponseLoadFinished();
    }

    private void requestCleanAllCategoriesUnReadInFolder() {
        mCategoryFolderController.cleanAllUnReadInFolder(winTimeStamp);
    }

    private void requestCleanCategory(String accountId, MCCategory category) {
        mCategoryFolderController.cleanCategory(accountId, category, winTimeStamp);
    }

    private void requestHideAllCategoriesInFolder() {
        mCategoryFolderController.hideCategoriesInFolder(winTimeStamp);
    }

    private void requestHideCategory(MCCategory category) {
        mCategoryFolderController.hideCategory(category, winTimeStamp);
    }

    /**
     * isHeader and needNetRequest are passed through unchanged. For example, (true, true) is used
     * for pull-down and clear, and (false, false) for local refreshes after hide, move-out, pin or
     * push updates.
     */
    private void requestRefreshCategories(boolean isHeader, boolean needNetRequest) {
        mCategoryFolderController.loadCategories(isHeader, needNetRequest, winTimeStamp);
    }

    private void requestSetCategoryOverHead(MCCategory category, boolean inOverHead) {
        mCategoryFolderController.setCategoryOverHead(category, inOverHead, winTimeStamp);
    }

    @Override
    public AppModule getAppModule() {
        // Caches the module on first call; every call returns MC_FOLDER_SYS.
        if (appModule != null) {
            return appModule;
        }
        appModule = AppModule.MC_FOLDER_SYS;
        return appModule;
    }

    /**
     * Wraps the real window manager; a failing addView finishes the activity instead of crashing.
     */
    private MWM safeWindowManager;

    /**
     * Each call re-points the wrapper at the current super window manager. If the super call
     * returns null before any wrapper exists, this returns null and tries again on the next call.
     */
    @Override
    public WindowManager getWindowManager() {
        if (safeWindowManager != null) {
            safeWindowManager.setInner(super.getWindowManager());
        } else {
            WindowManager windowManager = super.getWindowManager();
            if (windowManager != null) {
                safeWindowManager = new MWM(windowManager);
            }
        }
        return safeWindowManager;
    }

    /**
     * Creates the menu lazily on first use with the shared listener, then toggles it between shown
     * and dismissed.
     */
    private void togglePopupMenu() {
        if (popupMenu == null) {
            popupMenu = new CoPopupMenu(this, 1);
            popupMenu.addMenus(getResources().getStringArray(R.array.msg_pop_menu));
            popupMenu.setOnSelectMenuListener(onSelectMenuListener);
        }
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            if (popUpMenuHasNew) {
                popupMenu.showBubble(2, true);
            }
            // The menu is anchored to the title-bar action view.
            popupMenu.show(menuAction.getView());
        }
    }

    /**
     * Forwards each call to the wrapped manager. addView catches any Throwable, logs it and
     * finishes the activity, and a failing finish is logged as well. removeView,
     * removeViewImmediate, updateViewLayout and getDefaultDisplay catch Exception and log it, and
     * on failure getDefaultDisplay returns null. The keyboard-shortcut and IME-region calls
     * forward without a catch.
     */
    public class MWM implements WindowManager {

        private WindowManager inner;

        public MWM(WindowManager inner) {
            this.inner = inner;
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            try {
                inner.addView(view, params);
            } catch (Throwable e) {
                LogUtil.e(TAG, "zz" + e.getMessage(), e);
                try {
                    finish();
                } catch (Throwable e1) {
                    LogUtil.e(TAG, "zz" + e.getMessage(), e1);
                }
            }
        }

        @Override
        public Display getDefaultDisplay() {
            try {
                return inner.getDefaultDisplay();
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        public void removeView(View view) {
            try {
                inner.removeView(view);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void removeViewImmediate(View view) {
            try {
                inner.removeViewImmediate(view);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }

        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            inner.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        public android.graphics.Region getCurrentImeTouchRegion() {
            return inner.getCurrentImeTouchRegion();
        }

        /**
         * Replaces the wrapped manager only when it is a different instance.
         */
        public void setInner(WindowManager windowManager) {
            if (inner != windowManager) {
                inner = windowManager;
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            try {
                inner.updateViewLayout(view, params);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }

    }
}
