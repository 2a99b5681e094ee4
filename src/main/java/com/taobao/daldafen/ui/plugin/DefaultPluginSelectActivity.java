/*
 * Shows a dialog-style activity listing the plugins that can handle a protocol tree, so the user
 * can choose a default. onCreate reads the tree, the optional protocol and the parameter JSON from
 * the intent and starts a plugin query through DefaultPluginSelectController. That controller's
 * DefaultPluginEvent handler then shows either the plugin list or a no-result view with cancel and
 * buy buttons. Picking a plugin saves it as the default through PlatformPluginSettingController.
 * Unless the protocol's hasResponse value is positive, the plugin is then called asynchronously
 * and the dialog closes.
 */
package com.taobao.daldafen.ui.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.MaxHeightListView;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.business.widget.block.plugin.adapter.SlotSettingListAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.controller.plugin.DefaultPluginSelectController;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 默认插件选择 dialog
 */
public class DefaultPluginSelectActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected PlatformPluginSettingController platformPluginSettingController = PlatformPluginSettingController.getInstance();
    DefaultPluginSelectController defaultPluginSelectController = new DefaultPluginSelectController();
    AppCompatTextView tvTitle;
    View divider;
    MaxHeightListView listview;
    View btnLayout;
    AppCompatTextView tvMore;
    AppCompatTextView tvContent;
    AppCompatButton btnCancel;
    AppCompatButton btnBuy;
    View dividerBtn;
    /**
     * JSON form of the caller's params map; null when launched through the two-argument start.
     */
    private String paramsJson;
    private Protocol mProtocol;
    private AccountManager accountManager = AccountManager.getInstance();
    private ProtocolTree mProtocolTree;
    /**
     * Set in the plugin-list event handler when the list is non-empty; onItemClick and the
     * settings event read it.
     */
    private SlotSettingListAdapter adapter;

    static {
        ReportUtil.by(1522570321);
        ReportUtil.by(-1201612728);
        ReportUtil.by(54921071);
    }

    /**
     * The params map is serialized with JSONObject so it can travel as a string extra, and the
     * tree and protocol travel as serializable extras. The account id lets onItemClick call the
     * plugin with that account's user id. NEW_TASK is set only for a context that is not an
     * Activity, as Android requires.
     */
    public static void start(Context context, ProtocolTree protocolTree, Protocol protocol, Map<String, String> params, String accountId) {
        Intent intent = new Intent(context, DefaultPluginSelectActivity.class);
        intent.putExtra("params_json", new JSONObject(params).toString());
        intent.putExtra("protocol_tree", protocolTree);
        intent.putExtra("protocol_", protocol);
        intent.putExtra("key_user_id", protocolTree.getUserId());
        intent.putExtra("account_id", accountId);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Launches without a protocol, params or account id, so a chosen plugin is called with the
     * event name openPlugin and a null params string.
     */
    public static void start(Context context, ProtocolTree protocolTree) {
        Intent intent = new Intent(context, DefaultPluginSelectActivity.class);
        intent.putExtra("protocol_tree", protocolTree);
        intent.putExtra("key_user_id", protocolTree.getUserId());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_plugin_select);
        tvTitle = (AppCompatTextView) findViewById(R.id.title);
        divider = findViewById(R.id.divider);
        listview = (MaxHeightListView) findViewById(R.id.list_view);
        dividerBtn = findViewById(R.id.divider_btn);
        tvMore = (AppCompatTextView) findViewById(R.id.text_more);
        tvContent = (AppCompatTextView) findViewById(R.id.text_no_result_content);
        btnLayout = findViewById(R.id.btn_layout);
        btnCancel = (AppCompatButton) findViewById(R.id.btn_cancel);
        btnBuy = (AppCompatButton) findViewById(R.id.btn_buy);
        // Caps the list at a height read from a dimension resource.
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.dialog_activity_plugin_max_height);
        listview.setMaxHeight(maxHeight);
        Intent intent = getIntent();
        mProtocolTree = (ProtocolTree) intent.getSerializableExtra("protocol_tree");
        mProtocol = (Protocol) intent.getSerializableExtra("protocol_");
        paramsJson = intent.getStringExtra("params_json");
        if (mProtocolTree == null) {
            //参数校验
            finish();
        }
        defaultPluginSelectController.queryPluginsByProtocol2(mProtocolTree);
        QnTrackUtil.updatePageName(this, "Page_selectdefault", "a21ah" + ".8227817");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    /**
     * Saves the tapped plugin as the default for this tree, passing the tree's special-protocol
     * flag. The plugin is called and the dialog finishes only when there is no protocol, no
     * hasResponse value, or a value of zero or less. Otherwise the dialog stays open.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QnTrackUtil.ctrlClick("Page_selectdefault", "a21ah" + ".8227817", "button-select");
        MultiPlugin multiPlugin = adapter.getItem(position);
        if (multiPlugin != null) {
            //设置默认
            platformPluginSettingController.modifyDefaultPlugin2(accountManager.getAccount(userId), mProtocolTree.getProtocolTreeId(), mProtocolTree.isSpecialProtocol(),
                    multiPlugin.getPluginId(), true);
            //返回调用参数
            if (mProtocol == null || mProtocol.getHasResponse() == null || mProtocol.getHasResponse() <= 0) {
                // Starts from the plugin's user id and replaces it with the user id of the account
                // named by the account_id extra when that account is found.
                long realUserId = multiPlugin.getUserId();
                String accountId = getIntent().getStringExtra("account_id");
                Account account = accountManager.getAccountById(accountId);
                if (account != null) {
                    realUserId = account.getUserId();//确保传进去的userid是登录帐号id而不是插件userid
                }
                // A protocol supplies its event name; without one the call uses openPlugin.
                defaultPluginSelectController.callPluginAsync(realUserId, multiPlugin, mProtocol == null ? "openPlugin" : mProtocol.getEventName(), paramsJson);
                finish();
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The more link and the buy button both open the plugin category for this tree under the
     * current long nick. Every click, including cancel, then finishes the dialog.
     */
    @Override
    public void onClick(View v) {
        String longNick = accountManager.getLongNickByUserId(userId);
        int i = v.getId();
        if (i == R.id.text_more) {
            QnTrackUtil.ctrlClick("Page_selectdefault", "a21ah" + ".8227817", "button-more");
            platformPluginSettingController.openCategoryByTree(longNick, mProtocolTree, userId);

        } else if (i == R.id.btn_buy) {
            QnTrackUtil.ctrlClick("Page_selectdefault", "a21ah" + ".8227817", "button-buy");
            platformPluginSettingController.openCategoryByTree(longNick, mProtocolTree, userId);

        } else if (i == R.id.btn_cancel) {
            QnTrackUtil.ctrlClick("Page_selectdefault", "a21ah" + ".8227817", "button-cancel");
        }
        finish();
    }

    /**
     * Data that is not a list, or an empty list, falls through to the no-result view. A list with
     * one or more plugins fills the adapter and returns early.
     */
    public void onEventMainThread(DefaultPluginSelectController.DefaultPluginEvent event) {
        Object data = event.getObj();
        if (data != null && data instanceof List) {
            List<MultiPlugin> plugins = (List<MultiPlugin>) data;
            if (plugins.size() > 0) {
                //展示插件列表
                listview.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                adapter = new SlotSettingListAdapter(this, plugins);
                listview.setAdapter(adapter);
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(this);
                // With fewer than three plugins the button divider shows. The more link also shows
                // unless isCnAliChnUserId returns true for the current long nick.
                if (plugins.size() < 3) {
                    dividerBtn.setVisibility(View.VISIBLE);
                    if (!UserNickHelper.isCnAliChnUserId(accountManager.getLongNickByUserId(userId))) {
                        tvMore.setVisibility(View.VISIBLE);
                        tvMore.setOnClickListener(this);
                    }
                }
                return;
            }
        }
        // No-result view: the title and content switch to no-result strings with the tree's name
        // formatted in. The cancel and buy buttons become visible and clickable.
        dividerBtn.setVisibility(View.VISIBLE);
        //元素结果/查询没有结果
        tvTitle.setText(R.string.default_plugin_setting_title_no_result);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(getString(R.string.default_plugin_setting_content_no_result, mProtocolTree.getName()));
        btnLayout.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(this);
        btnBuy.setOnClickListener(this);

    }

    /**
     * Only message type 1 is handled. Its protocolTreeId is compared with this dialog's protocol tree
     * id, and on a match the adapter's highlighted default is refreshed.
     */
    public void onEventMainThread(PlatformPluginSettingController.DefaultPluginEvent event) {
        if (event.getMsgType() == 1) {
            int pluginId = event.protocolTreeId;
            if (pluginId == mProtocolTree.getProtocolTreeId()) {
                adapter.setDefaultPluginId(event.defaultPluginId);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
