/*
 * Provides a plugin search screen where typed keywords are debounced and sent to a plugin query,
 * and the results are shown in a list. Results arrive as bus events through onEventMainThread and
 * go to the adapter. Tapping a row's switch sends a visibility change and shows a progress dialog,
 * whose text is updated by the later modify event. Tapping a row opens one of three context menus
 * chosen by plugin type. A link below the list hands the keyword to a 1688 service protocol or to
 * the global search market tab, depending on the foreground account.
 */
package com.taobao.daldafen.ui.setting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.QnContextMenu;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.QnProgressDialog;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.controller.PluginController;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.DefaultPluginSettingActivity;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.qui.cell.CeIconFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchPluginActivity extends BaseFragmentActivity implements View.OnClickListener, QnContextMenu.Callback<MultiPlugin> {
    /**
     * Shared controller that sends visibility changes, opens plugins and service pages, and posts
     * the SettingPluginEvent handled below.
     */
    protected PlatformPluginSettingController platformPluginSettingController = PlatformPluginSettingController.getInstance();
    private InputMethodManager inputMethodManager;
    private EditText etSearch;
    private Handler mHandler;
    private AccountManager mAccountManager = AccountManager.getInstance();
    /**
     * Runs keyword queries whose results come back as PluginController.SearchPluginEvent.
     */
    private PluginController pluginController = new PluginController();
    private PluginSearchResultAdapter adapter;
    private QnProgressDialog dialog;
    /**
     * Each menu is built on first use and reused, with refreshObject binding the tapped plugin
     * before each show.
     */
    private QnContextMenu spMenu = null;
    private QnContextMenu commonMenu = null;
    private QnContextMenu otherMenu = null;
    private UniformUriExecutor uniformUriExecutor;

    View rootLayout;
    ViewStub stubActionBar;
    ViewStub stubSearch;
    RecyclerView searchResultView;
    TextView toPluginMarketTv;
    StatusLayout statusLayout;

    static {
        ReportUtil.by(405625687);
        ReportUtil.by(-1201612728);
        ReportUtil.by(-37700048);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startWithMDTrans(Activity activity, View source, long userId) {
        Intent intent = new Intent(activity, SearchPluginActivity.class);
        intent.putExtra("key_user_id", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view is looked up and the result list is created before initViews, because
        // initViews hands that same list to the adapter and attaches listeners to these views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_plugin_layout);
        rootLayout = findViewById(R.id.root_layout);
        stubActionBar = (ViewStub) findViewById(R.id.stub_actionbar);
        stubSearch = (ViewStub) findViewById(R.id.stub_search);
        searchResultView = (RecyclerView) findViewById(R.id.result_list_view);
        toPluginMarketTv = (TextView) findViewById(R.id.tv_to_plugin_market);
        statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        searchResultData = new ArrayList<>();
        uniformUriExecutor = UniformUriExecutor.create();

        // A negative user id falls back to the foreground account's user id, so doSearch and the
        // market link always pass an account id.
        if (userId < 0) {
            userId = AccountManager.getInstance().getForeAccountUserId();
        }
        initViews();
    }

    private void initViews() {
        rootLayout.setOnClickListener(this);
        adapter = new PluginSearchResultAdapter(this, searchResultData, new PluginItemClickLinsener());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultView.setLayoutManager(layoutManager);
        searchResultView.setAdapter(adapter);

        // The search bar lives in a ViewStub, so its close, cancel and input views only exist
        // after inflate returns.
        View searchView = stubSearch.inflate();
        View backBtn = findViewById(R.id.btn_search_back);
        backBtn.setOnClickListener(this);
        CeIconFontTextView searchIconView = (CeIconFontTextView) searchView.findViewById(R.id.icf_search);
        searchIconView.setText(R.string.ic_gongju);
        etSearch = (EditText) searchView.findViewById(R.id.et_search_input);

        View closeBtn = searchView.findViewById(R.id.btn_search_close);
        closeBtn.setOnClickListener(this);
        TextView tvCancel = (TextView) searchView.findViewById(R.id.btn_search_cancel);
        tvCancel.setOnClickListener(this);
        // This Handler is used for both the keyboard delay and the search debounce, and onDestroy
        // clears it.
        mHandler = new Handler();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is stored in keyWords, which doSearch reads only when the
                // debounced runnable fires. A search therefore uses the latest text, not the text
                // at the time it was posted.
                keyWords = s.toString().trim();
                // Clearing the field hides the status view but does not cancel a pending search;
                // if one fires, doSearch sees the empty keyword and does nothing.
                if (StringUtils.isEmpty(keyWords)) {
                    statusLayout.setVisibility(View.GONE);
                } else {
                    // debounce: search only after typing pauses
                    mHandler.removeCallbacks(postDelayRunnable);
                    // Each edit cancels the pending run and re-posts it 800 ms later. Typing "a",
                    // "ab" and "abc" less than 800 ms apart sends a single query, for "abc", 800
                    // ms after the last key.
                    mHandler.postDelayed(postDelayRunnable, 800);
                }
            }
        });
        etSearch.requestFocus();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is shown 500 ms after focus is requested instead of at once.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                inputMethodManager.showSoftInput(etSearch, 0);
            }
        }, 500);
        toPluginMarketTv.setOnClickListener(this);
    }

    /**
     * Shared runnable instance so removeCallbacks can cancel the exact task posted earlier.
     */
    Runnable postDelayRunnable = new Runnable() {
        @Override
        public void run() {
            doSearch();
        }
    };

    private String keyWords;
    /**
     * Starts as the list given to the adapter; a search result later replaces this reference and
     * the adapter is fed through setData.
     */
    List<MultiPlugin> searchResultData;

    /**
     * Handles taps on result rows, reading the bound plugin from the view tag R.id.TAG_VALUE; taps
     * without a MultiPlugin tag are ignored.
     */
    class PluginItemClickLinsener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.TAG_VALUE);
            if (tag instanceof MultiPlugin) {
                MultiPlugin plugin = (MultiPlugin) tag;
                //根据条件更新New Hot
                if (plugin.needShowHot()) {
                    // Storing false under the plugin's hot key in that user's account preferences
                    // clears the hot marker, and the list is redrawn so the badge disappears.
                    PriviVel.account(String.valueOf(plugin.getUserId())).putBoolean(plugin.getHotKey(), false);
                    adapter.notifyDataSetChanged();
                }
                if (plugin.needShownNew()) {
                    PriviVel.account(String.valueOf(plugin.getUserId())).putBoolean(plugin.getNewKey(), false);
                    adapter.notifyDataSetChanged();
                }
                switch (v.getId()) {
                    case R.id.switch_button:
                        // The requested state is the opposite of the current one: a visibility of
                        // 0 asks to make the plugin visible, and any other value asks to hide it.
                        boolean visible = plugin.getVisible() == 0;

                        // Opens the dialog in its loading state; the success or failure text comes
                        // later from the TYPE_MODIFY_VISIBLE event.
                        showDialogWithStatus(visible, 0);
                        Account currentAccount = OpenAccountCompatible.getCurrentAccount();
                        if (null != currentAccount) {
                            platformPluginSettingController.submitModifyPluginVisible(currentAccount.getUserId(), plugin.getPluginId(), visible);
                        }
                        if (visible) {
                            QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-addplugin");
                        } else {
                            QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-removeplugin");
                        }
                        break;
                    case R.id.lyt_group:
                        // Menu choice: plugins whose isShangpin or isJiaoyi check passes get open,
                        // manage and detail; others with a protocol tree id other than -1 get
                        // open, set and detail; the rest get only open and detail.
                        if (plugin.isShangpin() || plugin.isJiaoyi()) {
                            if (spMenu == null) {
                                spMenu = new QnContextMenu.Builder().add(R.string.platform_plugin_menu_open).add(R.string.platform_plugin_menu_manage).add(R.string.aliyw_tribe_send_at_message_see_detail).build(SearchPluginActivity.this, R.style.DaldafenTheme_Dialog, SearchPluginActivity.this);
                            }
                            spMenu.refreshObject(plugin);
                            spMenu.show();
                        } else if (plugin.getProtocolTreeId() != -1) {
                            if (commonMenu == null) {
                                commonMenu = new QnContextMenu.Builder().add(R.string.platform_plugin_menu_open).add(R.string.platform_plugin_menu_set).add(R.string.aliyw_tribe_send_at_message_see_detail).build(SearchPluginActivity.this, R.style.DaldafenTheme_Dialog, SearchPluginActivity.this);
                            }
                            commonMenu.refreshObject(plugin);
                            commonMenu.show();
                        } else {
                            if (otherMenu == null) {
                                otherMenu = new QnContextMenu.Builder().add(R.string.platform_plugin_menu_open).add(R.string.aliyw_tribe_send_at_message_see_detail).build(SearchPluginActivity.this, R.style.DaldafenTheme_Dialog, SearchPluginActivity.this);
                            }
                            otherMenu.refreshObject(plugin);
                            otherMenu.show();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onMenuItemSelected(View view, MultiPlugin plugin) {
        switch (view.getId()) {
            case R.string.platform_plugin_menu_open:
                platformPluginSettingController.visitPlugin(plugin.getAppKey(), userId);
                QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-open");
                break;
            case R.string.platform_plugin_menu_manage:
                // Manage and set both open the default plugin settings for the plugin's protocol
                // tree and user; they differ only in the tracking tag.
                DefaultPluginSettingActivity.start(this, plugin.getProtocolTreeId(), plugin.getUserId());
                QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-manage");
                break;
            case R.string.platform_plugin_menu_set:
                DefaultPluginSettingActivity.start(this, plugin.getProtocolTreeId(), plugin.getUserId());
                QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-change");
                break;
            case R.string.aliyw_tribe_send_at_message_see_detail:
                platformPluginSettingController.openPluginService(plugin);
                QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-detail");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending debounced search and the delayed keyboard call so none runs after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Opens the console's IoC and message bus before the base setup.
        console.openIoc().openMsgBus();
        super.openConsole(console);
    }

    @Override
    public AppModule getAppModule() {
        return super.getAppModule();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_cancel:
            case R.id.framelayout:
                supportFinishAfterTransition();
                break;
            case R.id.root_layout:
                // A tap on the background closes the screen only while no keyword is entered, so a
                // tap outside the list does not throw away a search.
                if (StringUtils.isEmpty(keyWords)) {
                    supportFinishAfterTransition();
                }
                break;
            case R.id.tv_to_plugin_market:
                Account account = mAccountManager.getForeAccount();
                // Accounts whose long nick passes the 1688 check go to the 1688 service search.
                // All others open global search on its market tab.
                if (account != null && AccountHelper.is1688Count(account.getLongNick())) {
                    visit1688FuwuSearch();
                } else {
                    Bundle params = new Bundle();
                    params.putLong("key_user_id", userId);
                    // The tag holds the last keyword that produced results; if no search has
                    // returned results yet, it is null and ksearch is sent as null.
                    params.putString("ksearch", toPluginMarketTv.getTag() == null ? null : (String) toPluginMarketTv.getTag());
                    params.putString("kb", "market");
                    // Started with request code 0; onActivityResult closes this screen when the
                    // result carries clean_up=true.
                    UIPageRouter.startActivityForResult(SearchPluginActivity.this, "global_search", 0, params);
                }
                break;
            case R.id.btn_search_back:
                finish();
                break;
            case R.id.btn_search_close:
                etSearch.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and result code are not checked; any result with the clean_up flag set
        // finishes the screen.
        if (data != null && data.getBooleanExtra("clean_up", false)) {
            finish();
        }
    }

    public void visit1688FuwuSearch() {
        try {
            // Builds the protocol payload with bizName "search" and bizParams as the literal
            // string "{}", then runs it for the foreground account. Any exception from building or
            // running it is only logged.
            JSONObject json = new JSONObject();
            json.put("bizName", "search");
            json.put("bizParams", "{}");
            Uri uri = UniformUri.buildProtocolUri("open1688Fuwu", json.toString(), UniformCallerOrigin.QN.name());
            uniformUriExecutor.execute(uri, UniformCallerOrigin.QN, mAccountManager.getForeAccountUserId(), null);
        } catch (Exception e) {
            LogUtil.e("searchPlugin", e.getMessage());
        }
    }

    private void doSearch() {
        // The keyword is checked again at run time because it may have been cleared while the
        // search was pending.
        if (StringUtils.isNotEmpty(keyWords)) {
            pluginController.submitQueryPluginTask(userId, keyWords);
        }
    }

    // status: 0 loading, 1 succeeded, -1 failed
    private void showDialogWithStatus(boolean visible, int status) {
        if (dialog == null) {
            dialog = new QnProgressDialog(SearchPluginActivity.this);
        }
        int tips;
        switch (status) {
            case 1:
                // For example, visible=true with status 1 selects the "add succeeded" text, and
                // visible=false with status -1 selects the "remove failed" text.
                tips = visible ? R.string.platform_plugin_setting_add_succeed : R.string.platform_plugin_setting_remove_succeed;
                break;
            case -1:
                tips = visible ? R.string.platform_plugin_setting_add_failed : R.string.platform_plugin_setting_remove_failed;
                break;
            case 0:
            default:
                tips = visible ? R.string.platform_plugin_setting_add : R.string.platform_plugin_setting_remove;

                break;
        }
        dialog.setStatus(tips, status);
        // Only the loading call (status 0) shows the dialog; success and failure calls only update
        // a dialog that is already open.
        if (!dialog.isShowing() && status == 0) {
            dialog.show();
        }
    }

    public void onEventMainThread(PlatformPluginSettingController.SettingPluginEvent event) {
        // TYPE_LOAD reruns the query with the current keyword. TYPE_MODIFY_VISIBLE carries the
        // result of a visibility change sent from the switch.
        switch (event.getEventType()) {
            case PlatformPluginSettingController.SettingPluginEvent.TYPE_LOAD:
                doSearch();
                break;
            case PlatformPluginSettingController.SettingPluginEvent.TYPE_MODIFY_VISIBLE:
                if (event.isSuccess) {
                    // On success the adapter's copy of that plugin gets the new visibility before
                    // redrawing, so the switch matches the server.
                    adapter.updatePluginVisible(event.pluginId, event.visible);
                    adapter.notifyDataSetChanged();
                    showDialogWithStatus(event.visible, 1);
                } else {
                    showDialogWithStatus(event.visible, -1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null event or null payload is ignored, leaving the previous results on screen.
     */
    public void onEventMainThread(PluginController.SearchPluginEvent event) {
        if (event != null && event.getObj() != null) {
            searchResultData = (List<MultiPlugin>) event.getObj();
            findViewById(R.id.framelayout).setBackgroundColor(0xFFFFFFFF);
            toPluginMarketTv.setVisibility(View.VISIBLE);

            // Puts the keyword into the market link text and colors the keyword part with a span.
            Utils.setTextWithColorSpan(getString(R.string.search_web_tool, event.keyword), event.keyword, toPluginMarketTv, new ForegroundColorSpan(0xFF3089DC));
            if (searchResultData.size() > 0) {
                searchResultView.setVisibility(View.VISIBLE);
                adapter.setData(searchResultData);
                // The keyword is stored on the link only when results exist, and the market click
                // reads it back as ksearch.
                toPluginMarketTv.setTag(event.keyword);
            } else {
                showNoResultView();
            }
        }
    }

    private void showNoResultView() {
        // Shows the no-result state and hides the list.
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.withNoResult(null);
        statusLayout.setTipText(getString(R.string.search_plugin_no_result_tip_show));
        // Moves the status image to a 25 dp top margin, centered horizontally, through new
        // RelativeLayout params.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.dp2px(25.0f), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        statusLayout.getImgStatus().setLayoutParams(layoutParams);
        searchResultView.setVisibility(View.GONE);
    }

}
