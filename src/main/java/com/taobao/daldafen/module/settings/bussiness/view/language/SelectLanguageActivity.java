/*
 * Lets the user pick an app language from a list and switch to it. The list is fetched on a worker
 * thread and handed to the adapter on the UI thread, falling back to the helper's built-in list.
 * Tapping a row only records the choice in selectedLang and moves the adapter's mark to that row.
 * The title bar's save action then asks SwitchLanguageManager to switch, shows a blocking progress
 * dialog, and on the callback either reopens the main desktop on the mine tab or shows a failure
 * toast, sending a monitor event for each outcome.
 */
package com.taobao.daldafen.module.settings.bussiness.view.language;

import android.alibaba.support.performance.apm.ApmViewUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anetwork.channel.config.NetworkConfigCenter;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxyController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.language.LanguageAPI;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.language.SwitchLanguageManager;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.qui.component.titlebar.TextButtonAction;

import java.util.List;
import java.util.Locale;

public class SelectLanguageActivity extends BaseFragmentActivity {

    private RecyclerView recyclerView = null;

    private SelectLanguageAdapter selectLanguageAdapter;

    private CoTitleBar titleBar = null;

    /**
     * Created lazily on the first save and reused afterwards; onDestroy and the switch callback
     * both dismiss it only if it is showing.
     */
    private CoProgressDialog progressDialog;

    /**
     * Stays null until a row is tapped, so pressing save before any tap does nothing.
     */
    private String selectedLang = null;


    /**
     * Builds the adapter with no data and starts the async load at once; the rows appear only when
     * asyncInitLanguageData posts its result back.
     */
    private void initView() {
        selectLanguageAdapter = new SelectLanguageAdapter(this, R.layout.item_settings_select_language, null);

        asyncInitLanguageData();
        recyclerView = (RecyclerView)findViewById(R.id.rlv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Marks the current app language before any row is tapped; refreshLang later moves this
        // mark to the tapped row.
        selectLanguageAdapter.setDefaultLang(LanguageHelper.getInstance().getDefaultLang());
        selectLanguageAdapter.setOnItemClickListener(new QnRecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object data, int position) {
                LanguageCode language = (LanguageCode)data;
                refreshLang(language.lang);
            }
        });
        recyclerView.setAdapter(selectLanguageAdapter);

        titleBar = (CoTitleBar)findViewById(R.id.title_bar);

        TextAction action = new TextButtonAction(getString(R.string.setting_mine_language_switch_save), null);
        action.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only when a row was picked and it differs from the current language, so
                // re-saving the active language closes nothing and sends nothing.
                if (StringUtils.isNotEmpty(selectedLang) && !selectedLang.equals(LanguageHelper.getInstance().getDefaultLang())) {

                    if (progressDialog == null) {
                        progressDialog = new CoProgressDialog(SelectLanguageActivity.this);
                    }
                    progressDialog.setMessage(getString(R.string.setting_mine_language_switch_tip));
                    // The dialog cannot be dismissed by back or an outside tap, so it stays up
                    // until the switch callback closes it.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    // Both locales are read before the switch starts, so "from" is still the old
                    // default when the monitor event is sent in the callback.
                    String fromLocale = LanguageCode.localeFromLanguage(LanguageHelper.getInstance().getDefaultLang(), Locale.getDefault()).toString();
                    String toLocale = LanguageCode.localeFromLanguage(selectedLang, Locale.getDefault()).toString();

                    SwitchLanguageManager.SwitchLanguageListener listener = new SwitchLanguageManager.SwitchLanguageListener() {
                        @Override
                        public void onSwitchLanguage(final boolean success) {
                            // The callback may arrive off the main thread, and the dialog, toast
                            // and startActivity below must run on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // 关闭切换loading弹框
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (success) {
                                        // 多通道定制toast
                                        NetworkConfigCenter.setMultiPathUserToastText(AppContext.getInstance().getContext().getString(R.string.settings_network_acceleration_toast));

                                        // The returned flag is ignored; the call is made only so
                                        // the flag is reset before the desktop is rebuilt.
                                        DynamicModuleProxyController.getAndClearResetWorkBenchFlag();

                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("mc_sa", true);
                                        // Asks the desktop to open on the mine tab, the tab this
                                        // settings page is reached from.
                                        bundle.putString("backPlatformWhichTab", ModuleCodeInfo.ROOT_MINE.getCode());
                                        Intent intent = UIPageRouter.createIntent(SelectLanguageActivity.this, "main_desktop", bundle);
                                        // CLEAR_TOP removes the activities above an existing
                                        // desktop, this page included, so the relaunched desktop
                                        // is rebuilt after the switch.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        // 执行监控
                                        IcbuTrack.icbuMonitorTrack("switchLangSuccess", new TrackMap("from", fromLocale).addMap("to", toLocale));
                                    } else {
                                        IcbuTrack.icbuMonitorTrack("switchLangError", new TrackMap("from", fromLocale).addMap("to", toLocale));
                                        ToastUtils.showInCenterLong(SelectLanguageActivity.this, getString(R.string.setting_mine_language_switch_fail));
                                    }
                                }
                            });
                        }
                    };

                    // The switch is tied to the current foreground account's long nick and reports
                    // back through the listener above.
                    SwitchLanguageManager.switchLanguageFromUser(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick(), selectedLang, listener);


                }
            }
        });
        titleBar.addRightAction(action);
    }

    /**
     * Only updates the pending choice and redraws the mark; nothing is saved until the title bar
     * action runs.
     */
    private void refreshLang(String lang) {
        selectedLang = lang;
        selectLanguageAdapter.setDefaultLang(lang);
        selectLanguageAdapter.notifyDataSetChanged();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_select_language);
        // initView needs the layout set first, because it looks up rlv_list and title_bar by id.
        initView();


        String defaultLocale = LanguageHelper.getInstance().getDefaultLocale();
        IcbuTrack.icbuMonitorTrack("openSwitchLanguagePage", new TrackMap("lang", defaultLocale));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog before the activity goes away avoids leaking its
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void asyncInitLanguageData() {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a ThreadManager worker named "getSupportList", keeping the lookup off
                // the UI thread.
                final List list = LanguageAPI.getSupportLanguageList();

                // Posting through the view moves the result back to the UI thread before the
                // adapter is touched.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // fall back to the built-in language list when none is available
                        if (list != null) {
                            selectLanguageAdapter.setData(list);
                        } else {
                            LanguageHelper helper = LanguageHelper.getInstance();
                            selectLanguageAdapter.setData(helper.getInnerSupportList());
                        }
                        // Page loading is reported to APM only after the list data is set,
                        // whichever source it came from.
                        ApmViewUtil.notifyPageFinishesLoading(findViewById(android.R.id.content));
                    }
                });
            }
        }, "getSupportList", false);
    }

}
