/*
 * Builds the recorder's beauty panel: a tab bar bound to a pager whose pages come from a
 * BeautyFilterAdapter. The constructor always adds the filter page first. It then adds a skin page
 * only when the params enable the face beautifier, and a face-shape page only when they enable the
 * reshaper, so the types list holds just the enabled pages in tab order. onShowTrack hands the
 * pager's current page to the adapter's tracking.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.view.NoGestureViewPager;

import java.util.ArrayList;
import java.util.List;

public class BeautyFilterWindow implements View.OnClickListener {

    private static final String TAG = "BeautyFilterWindow";

    private BFTabBarLayout filterTab;
    private NoGestureViewPager filterPager;

    private List<BeautyFilterType> types = new ArrayList<>();
    private final BeautyFilterAdapter filterAdapter;
    private final FaceTemplateManager faceTemplateManager;

    public BeautyFilterWindow(View view, RecorderModel recorderModel, FaceTemplateManager faceTemplateManager,
                              FilterManager filterManager, TaopaiParams taopaiParams) {

        this.faceTemplateManager = faceTemplateManager;

        filterTab = (BFTabBarLayout) view.findViewById(R.id.tp_beauty_tab);
        filterPager = (NoGestureViewPager) view.findViewById(R.id.tp_beauty_page);
        filterAdapter = new BeautyFilterAdapter(recorderModel, faceTemplateManager, filterManager, taopaiParams);

        BeautyFilterType beautyFilter = new BeautyFilterType();
        BeautyFilterType beautySkin = new BeautyFilterType();
        BeautyFilterType beautyFace = new BeautyFilterType();

        Context context = view.getContext();
        beautyFilter.name = context.getResources().getString(R.string.taopai_edit_filter);
        // The type strings, not the localized names, are what the adapter receives through
        // setTypes to pick each page's content.
        beautyFilter.type = "filter";
        beautySkin.name = context.getResources().getString(R.string.taopai_edit_beauty);
        beautySkin.type = "beauty";
        beautyFace.name = context.getResources().getString(R.string.taopai_edit_facetype);
        beautyFace.type = "face";

        types.add(beautyFilter);
        filterTab.setTabOne(beautyFilter.name);

        if (taopaiParams.hasFaceBeautifier()) {
            types.add(beautySkin);
            filterTab.setTabTwo(beautySkin.name);
        }

        if (taopaiParams.hasFaceReshaper()) {
            types.add(beautyFace);
            filterTab.setTabThree(beautyFace.name);
        }

        filterTab.setViewPager(filterPager);
        // The adapter gets its type list before setAdapter, so its first page count already
        // reflects the enabled pages. The offscreen limit equals that count (one to three), which
        // keeps every page alive while switching tabs.
        filterAdapter.setTypes(types);
        filterPager.setOffscreenPageLimit(types.size());

        filterPager.setAdapter(filterAdapter);
    }

    public void onShowTrack() {
        if (filterAdapter != null && filterPager != null) {
            // The index is the position in the types list, not a fixed tab slot: with the
            // beautifier off and the reshaper on, index 1 is the face page.
            filterAdapter.trackDependsOnPos(filterPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View view) {
    }
}
