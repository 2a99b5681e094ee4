/*
 * Lists the supported languages with the current one marked, and switches the app language when a
 * row is tapped. initBodyControl builds the adapter and list with the saved setting as the
 * selection, and onCreate then fills the adapter. A tap saves the chosen language, applies it to
 * the app, records a tracking event and relaunches MainActivity in a fresh task.
 */
package com.alibaba.icbu.app.seller.activity.Language;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.language.LanguageSetModel;
import android.alibaba.support.language.LanguageSettingUtil;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.constants.LanguageEnumSeller;
import com.alibaba.icbu.app.seller.util.SellerLanguageUtil;

import java.util.ArrayList;

@RouteScheme(scheme_host = "language")
public class ActivityChangeLanguage extends ActivityParentSecondary implements AdapterView.OnItemClickListener {

    private ListView mListLanguage;
    private ArrayList<LanguageSetModel> mListData;
    private AdapterSupportLanguage mAdapterLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This depends on mAdapterLanguage already existing, and it is only created in
        // initBodyControl, so that must have run inside super.onCreate before this call.
        initLanguages();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built lazily so the page name "LanguageChange" is fixed on first use and reused for the
        // tracking event sent in changeLanguage.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("LanguageChange");
        }
        return mPageTrackInfo;
    }

    private void initLanguages() {
        mListData = new ArrayList<LanguageSetModel>();
        mListData = LanguageEnumSeller.getInstance().getSupportLanguage();
        mAdapterLanguage.setArrayList(mListData);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanguageSetModel model = (LanguageSetModel) parent.getItemAtPosition(position);
        // A null row falls back to the default language model, so a tap always leads to a language
        // change and a restart.
        if (model != null)
            changeLanguage(model);
        else
            changeLanguage(LanguageEnumSeller.getInstance().getLangModelDefault());
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_change_language;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        // The saved app language decides which row's radio button the adapter shows as checked.
        LanguageSetModel setModel = LanguageSettingUtil.getAppLanguageSetting();

        mListData = new ArrayList<LanguageSetModel>();
        mAdapterLanguage = new AdapterSupportLanguage(this);
        mAdapterLanguage.setSelectedLanguage(setModel);
        mListLanguage = (ListView) findViewById(R.id.id_list_support_language);
        mListLanguage.setAdapter(mAdapterLanguage);
        mListLanguage.setOnItemClickListener(this);
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.setting_language_title);
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
    }

    private void changeLanguage(LanguageSetModel model) {

        // The seller-side setting is saved before the language is applied, then tracking runs and
        // restart ends this activity, so the tracking event is sent before the activity finishes.
        SellerLanguageUtil.saveSellerAppLanguageSetting(this, model);
        LanguageSettingUtil.setAppLanguage(getApplicationContext(), model);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), model.getLanguageName(), "", 0);
        restart();
    }

    /**
     * 国际化的修改需要重启
     */
    private void restart() {
        Intent intent = new Intent(this, MainActivity.class);
        // setFlags replaces any existing flags, and the two addFlags calls then add NEW_TASK and
        // CLEAR_TASK, which together drop the current task so MainActivity starts as the only
        // activity in a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishing here makes sure this screen is not left running with the old language.
        finish();
    }
}
