/*
 * Shows the sticker catalog as tabs over a ViewPager and mirrors the loading state of the
 * catalog's root CategoryDirectory. The window registers itself as a property-change callback on
 * that directory, and every notification re-runs onCategoryDirectoryStateChanged to toggle the
 * error panel and spinner. Clicks either ask the directory to reload or clear the current sticker
 * through CatalogNavigation. The pager adapter and tab strip share the same navigation object
 * passed in by the caller.
 */
package com.taobao.taopai.business.module.capture;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.databinding.Observable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.google.android.material.tabs.TabLayout;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.dlc.CategoryDirectory;

public class PasterWindow extends Observable.OnPropertyChangedCallback implements View.OnClickListener {

    private final CatalogNavigation navigation;
    private TabLayout tab;
    private ViewPager pager;
    private PasterPagerAdapter pagerAdapter;
    private ImageView resetPaster;
    private View errorFlow;
    private ProgressBar progressBar;
    private View retry;

    /**
     * Syncs the panels once at the end, so the first state is shown without waiting for a
     * notification.
     */
    public PasterWindow(View view, TaopaiParams params, CatalogNavigation navigation) {
        this.navigation = navigation;
        navigation.getRootNode().addOnPropertyChangedCallback(this);
        tab = (TabLayout) view.findViewById(R.id.tp_tab);
        pager = (ViewPager) view.findViewById(R.id.tp_vp_paster);
        resetPaster = (ImageView) view.findViewById(R.id.tp_paster_none);
        resetPaster.setOnClickListener(this);

        pagerAdapter = new PasterPagerAdapter(params, navigation);
        pager.setAdapter(pagerAdapter);
        tab.setupWithViewPager(pager);

        errorFlow = view.findViewById(R.id.tp_fl_error_flow);
        progressBar = (ProgressBar) view.findViewById(R.id.tp_vp_pb);
        retry = view.findViewById(R.id.tp_record_retry);
        retry.setOnClickListener(this);

        onCategoryDirectoryStateChanged();
    }

    /**
     * Maps the directory to three states: error shows the error panel and toasts, no error and no
     * content shows the spinner, and content hides both. The toast repeats on each notification
     * while the error persists.
     */
    private void onCategoryDirectoryStateChanged() {
        CategoryDirectory directory = navigation.getRootNode();
        boolean hasError = directory.hasError();
        errorFlow.setVisibility(hasError ? View.VISIBLE : View.GONE);
        // still loading: no error and no content yet
        boolean loading = !hasError && !directory.hasContent();
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (hasError) {
            ToastUtil.toastShow(errorFlow.getContext(), R.string.taopai_download_failure);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tp_record_retry) {
            // Only asks for a reload; the panels change when the directory notifies this window.
            navigation.getRootNode().loadContent();
        } else if (id == R.id.tp_paster_none) {
            navigation.clearCurrent();
        }
    }

    @Override
    public void onPropertyChanged(Observable observable, int i) {
        onCategoryDirectoryStateChanged();
    }

}
