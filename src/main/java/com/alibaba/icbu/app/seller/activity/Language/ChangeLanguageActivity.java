/*
 * Shows the app's supported languages in a list with the current setting checked. On a tap it
 * saves and applies the chosen language, logs the click, then relaunches MainActivity in a fresh
 * task so screens are rebuilt in that language. initBodyControl creates the adapter and the list
 * view, and initLanguages then fills the adapter from LanguageEnumSeller, so the adapter must
 * exist before onCreate reaches initLanguages.
 */
package com.alibaba.icbu.app.seller.activity.Language;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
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
import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.ArrayList;

/**
 * 切换语言
 */
@RouteScheme(scheme_host = "language")
public class ChangeLanguageActivity extends ActivityParentSecondary implements AdapterView.OnItemClickListener {

    private ListView mListLanguage;
    private SupportLanguageAdapter mAdapterLanguage;
    private ArrayList<LanguageSetModel> mListData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dereferences mAdapterLanguage, so initBodyControl must already have run when this call
        // is made.
        initLanguages();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and cached, so every click event from this screen is logged under the same
        // page info.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("LanguageChange");
        }
        return mPageTrackInfo;
    }

    private void initLanguages() {
        ArrayList<LanguageSetModel> languages = new ArrayList<LanguageSetModel>();
        mListData = LanguageEnumSeller.getInstance().getSupportLanguage();

        mAdapterLanguage.setArrayList(mListData);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanguageSetModel model = (LanguageSetModel) parent.getItemAtPosition(position);
        if (model != null) {
            changeLanguage(model);
        } else {
            // A null row falls back to the default language model, so any tap ends in a language
            // change and restart.
            changeLanguage(LanguageEnumSeller.getInstance().getLangModelDefault());
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_change_language;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        // The current setting goes to the adapter so the matching row shows its radio button
        // checked.
        LanguageSetModel settedLanguage = LanguageInterface.getInstance().getAppLanguageSetting();

        mListData = new ArrayList<LanguageSetModel>();
        mAdapterLanguage = new SupportLanguageAdapter(this);
        mAdapterLanguage.setSelectedLanguage(settedLanguage);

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

    private void changeLanguage(LanguageSetModel model){
        // The choice is persisted and applied before restart, because restart clears this task and
        // finishes the activity.
        SellerLanguageUtil.saveSellerAppLanguageSetting(this, model);
        LanguageInterface.getInstance().setAppLanguage(getApplicationContext(), model);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), model.getLanguageName(), null);
        restart();
    }

    private void restart() {
        Intent intent = new Intent(this, MainActivity.class);
        // setFlags replaces any existing flags. NEW_TASK together with CLEAR_TASK then removes
        // every activity in the current task, this one included, before MainActivity starts, and
        // the new task is kept out of recents.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
