/*
 * Shows a sub-page of the Mine work tab from the module list passed in the "items" extra. The
 * title comes from the first module's name, and one cell is shown per module except the one whose
 * code is "yulibao". The same first name picks the tracking page name and spm from three known
 * string resources. A tap logs a click and turns the module's protocol JSON into a uniform URI,
 * which is executed through a lazily created executor. Load events from MinePageController are
 * received on the main thread to update a profit cell.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.settings.bussiness.view.mine.MinePageController;
import com.taobao.daldafen.module.settings.model.MineModule;
import com.taobao.qui.component.menuitem.CoMenuItemListView;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 - 工作TAB 子页面
 */
public class WorkModuleSubActivity extends BaseFragmentActivity {

    CoMenuItemListView coMenuItemListView;

    List<MineModule> itemsData;

    CoTitleBar titleBar;

    MinePageController mMinePageController = new MinePageController();
    private int positionIndex;
    /**
     * 余利宝昨日收益的item
     */
    private CoMenuItemListView.SettingsItem yulibaoProfit;
    private static final String MODULE_CODE_YULIBAO = "yulibao";
    UniformUriExecutor mUniformUriExecuteHelper;
    private static final String PREFIX_BUTTON = "button-";

    static {
        ReportUtil.by(507482432);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_workmodulesub);
        coMenuItemListView = (CoMenuItemListView) findViewById(R.id.works_sub_item);
        titleBar = (CoTitleBar) findViewById(R.id.title);
        initData();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
    }

    /**
     * Set only in initData. Both stay null when the first module's name matches none of the three
     * resources, and are then passed as null to tracking.
     */
    String utPageName, utPageSpm;

    /**
     * A missing extra leaves the page empty. The list must be non-empty, and the first module's
     * name non-null, because get(0) and equals are called without guards.
     */
    private void initData() {
        itemsData = (List<MineModule>) getIntent().getSerializableExtra("items");
        if (itemsData != null) {
            initView();
            MineModule mineModule0 = itemsData.get(0);
            if (mineModule0 != null) {
                String ts_parent_name = mineModule0.getModuleName();
                if (ts_parent_name.equals(AppContext.getInstance().getContext().getString(R.string.mine_fragment_my_marketing))) {
                    utPageName = "Page_marketing";
                    utPageSpm = "a21ah.8680275";
                } else if (ts_parent_name.equals(AppContext.getInstance().getContext().getString(R.string.mine_fragment_my_finance))) {
                    utPageName = "Page_myfinance";
                    utPageSpm = "a21ah.8777352";
                } else if (ts_parent_name.equals(AppContext.getInstance().getContext().getString(R.string.mine_fragment_my_headline))) {
                    utPageName = "Page_Mytoutiao";
                    utPageSpm = "a21ah.8680282";
                }
                QnTrackUtil.updatePageName(this, utPageName, utPageSpm);
            }
        }
    }


    /**
     * shownModules stays index-aligned with cellItems, so a click position maps to the right
     * module. For items [A, yulibao, B], the cells are [A, B] and position 1 resolves to B, where
     * itemsData.get(1) would be the yulibao module.
     */
    private void initView() {
        List<CoMenuItemListView.SettingsItem> cellItems = new ArrayList<>();
        // Modules in the same order as the shown cells
        final List<MineModule> shownModules = new ArrayList<>();
        for (int i = 0; i < itemsData.size(); i++) {
            MineModule m = itemsData.get(i);
            CoMenuItemListView.SettingsItem cellItem = new CoMenuItemListView.SettingsItem();
            cellItem.b(1).d(m.getTitle());


            //余利宝的CellItem不显示
            if(StringUtils.equalsIgnoreCase(m.getCode(), MODULE_CODE_YULIBAO)){
                continue;
            }
            cellItems.add(cellItem);
            shownModules.add(m);

        }

        coMenuItemListView.initSettingItems(cellItems);
        coMenuItemListView.setOnItemClickListener(new CoMenuItemListView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, CoMenuItemListView.SettingsItem item, int position) {
                handleClick(shownModules.get(position));
            }
        });
        titleBar.setTitle(itemsData.get(0).getModuleName());

    }

    /**
     * Null events and unsuccessful loads are ignored.
     */
    public void onEventMainThread(MinePageController.EventLoadMineItemData event) {
        if (event == null) {
            return;
        }
        if (event.isSuccess) {
            showProfit(event.a);
        }
    }

    /**
     * Writes the returned biz content into the profit cell and refreshes only that row at
     * positionIndex. This does nothing while the cell field is null.
     */
    private void showProfit(MineModule returnModule) {
        if (yulibaoProfit == null) {
            return;
        }
        yulibaoProfit.g(returnModule.getBizContent());
        coMenuItemListView.notifyDataItemChanged(positionIndex);
    }

    /**
     * Tracking always fires first, with a control name such as "button-abc" for code "abc". A
     * blank protocol stops after tracking. Malformed JSON shows the open-failed toast instead of
     * executing.
     */
    private void handleClick(MineModule module) {
        if (module == null) {
            return;
        }

        QnTrackUtil.ctrlClick(utPageName, utPageSpm, PREFIX_BUTTON + module.getCode());
        String procolStr = module.getProtocol();
        if (StringUtils.isNotBlank(procolStr)) {
            try {
                JSONObject object = new JSONObject(procolStr);
                String event_name = object.optString("event_name");
                String parameters = object.optString("parameters");
                // When "from" is absent from the JSON, this default is used. Missing event_name or
                // parameters come back from optString as empty strings.
                String from = object.optString("from", "bizmoudle.0.0.0");

                if (event_name != null && parameters != null && from != null) {
                    Uri uri = UniformUri.buildProtocolUri(event_name, parameters, from);
                    // The executor is created on the first executed click and reused afterwards.
                    if (mUniformUriExecuteHelper == null) {
                        mUniformUriExecuteHelper = UniformUriExecutor.create();
                    }
                    mUniformUriExecuteHelper.execute(uri, UniformCallerOrigin.QN, userId, null);
                }


            } catch (JSONException e) {
                ToastUtils.showShort(this, getString(R.string.tips_open_plugin_failed));
                e.printStackTrace();
            }
        }
    }

}
