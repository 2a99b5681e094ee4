/*
 * Embeds a QAP web page, given by the workbench item's value, as a workbench block and sizes the
 * block to the page's content once loading finishes. initViews picks full-screen mode when the
 * item has no positive height, then asks the home controller to load the widget. onSuccess
 * receives the page record, builds a QAPRenderContainer on the host fragment and drives it through
 * create, start and resume before loading the page. Progress reports drive a progress bar in
 * full-screen mode. At 100 they schedule ResetWebViewHeightRunable, which copies the first
 * WebView's content height into contentHeight for generatorHeight.
 */
package com.daldafen.workbench.business.widget.block.web;

import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.container.QAPRenderContainer;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BlockWeb extends WorkbenchBlock implements IQAPRenderListener, HomeController.IQAPWidgetCallback {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Null until onSuccess runs, which is why each lifecycle forward and onRefresh check it first.
     */
    private QAPRenderContainer mQAPRenderContainer;

    private View root;

    private FrameLayout container;

    private boolean isFullScreen;

    private ProgressBar progressBar;

    /**
     * Zero until a WebView height has been measured; once set, generatorHeight returns it ahead of
     * the item's declared size.
     */
    private int contentHeight;

    private ResetWebViewHeightRunable resetHeightRunnable = new ResetWebViewHeightRunable();

    public BlockWeb(WorkbenchItem workbenchItem) {
        super(workbenchItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.widget_workbench_block_web, container, false);
        initViews();
        return root;
    }

    private void initViews() {
        this.container = (FrameLayout) root.findViewById(R.id.h5_container);
        // Replaces the layout id with a generated one, so the containers of several web blocks
        // inflated from the same layout carry distinct ids.
        this.container.setId(generateViewId());

        // A height of zero or less on the item means full-screen; only then is the progress bar
        // used and swipe refresh requested off.
        isFullScreen = getWorkbenchItem().getHeight() <= 0;

        initFragment();
    }

    private void initFragment() {
        Map<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("needFullScreen", "1");
            if (isFullScreen) {
                object.put("supportSwipeRefresh", true);
                requestDisableSwipeRefresh();
            }

            params.put("extraData", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getWorkbenchItem().getValue();
        // This block is passed as the callback, and its onSuccess builds the render container from
        // the loaded record.
        getEnvProvider().getHomeController().loadQAPWidget("", url, this, false);
    }

    private int generateViewId() {
        return View.generateViewId();
    }

    @Override
    public void onSuccess(QAPAppPageRecord record) {
        Fragment fragment = getEnvProvider().getFragment();
        // This block is passed as the render listener, so the container's progress reports reach
        // onProgress.
        mQAPRenderContainer = new QAPRenderContainer(fragment, record, this);
        // These calls follow fragment lifecycle order (create, create view inside container,
        // start, resume), bringing the container to the resumed state before loadPage runs.
        mQAPRenderContainer.onFragmentCreate(null);
        mQAPRenderContainer.onFragmentCreateView(container, null);

        mQAPRenderContainer.onFragmentStart();
        mQAPRenderContainer.onFragmentResume();

        mQAPRenderContainer.loadPage();
    }

    @Override
    public void onError(String errorNo, String errorInfo) {

    }

    @Override
    public void onError(int eCode, String errorInfo) {

    }

    @Override
    public void onProgress(int progress) {
        updateProgress(progress);
        if (progress == 100) {
            // Removing any pending reset first means only the most recent report of 100 schedules
            // a measurement, for example after a refresh reloads the page.
            root.removeCallbacks(resetHeightRunnable);
            root.postDelayed(resetHeightRunnable, resetHeightRunnable.getDelay());
        }
    }

    private class ResetWebViewHeightRunable implements Runnable {
        private Boolean cachedVersionChanged;

        @Override
        public void run() {
            applyContentHeight();
        }

        private void applyContentHeight() {
            // Stored so generatorHeight can report it. When no WebView is found, nothing is stored
            // and the layout is left as is.
            int height = findContentHeight(root);
            if (height < 0)
                return;
            contentHeight = height;
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            layoutParams.height = contentHeight;
            root.setLayoutParams(layoutParams);
        }

        private boolean isVersionChanged() {
            // The result is cached on the runnable, which each block creates once, so every
            // measurement in a block uses the delay chosen on its first check.
            if (cachedVersionChanged != null)
                return cachedVersionChanged;
            // On a differing version name the new one is stored. A later block instance, or a
            // later launch with the same version, then sees no change and gets the shorter delay.
            String oldVersion = PriviVel.global().getString("last_version_" + "blockWeb", "");
            String newVersion = ConfigManager.getInstance().getVersionName();
            cachedVersionChanged = !StringUtils.equals(newVersion, oldVersion);
            if(cachedVersionChanged)
                PriviVel.global().putString("last_version_" + "blockWeb", newVersion);
            return cachedVersionChanged;
        }

        public long getDelay() {
            // 2000 ms on the first check after the stored version differs from the app's version
            // name, 500 ms otherwise.
            return isVersionChanged() ? 2000 : 500;
        }
    }

    @Override
    public boolean supportDrawingCache() {
        return false;
    }

    /**
     * 在视图树中查找第一个 WebView 并返回其内容高度，找不到时返回 -1
     */
    private int findContentHeight(View target) {
        // Depth-first in child order: the first system or UC WebView found supplies the height. A
        // reported height of zero counts as found and stops the search.
        if (target instanceof WebView) {
            return ((WebView) target).getContentHeight();
        }

        if (target instanceof com.uc.webview.export.WebView) {
            return ((com.uc.webview.export.WebView) target).getContentHeight();
        }

        if (target instanceof ViewGroup) {
            int childCount = ((ViewGroup) target).getChildCount();
            for (int i = 0; i < childCount; i++) {
                int result = findContentHeight(((ViewGroup) target).getChildAt(i));
                if (result >= 0)
                    return result;
            }
        }
        return -1;
    }

    @Override
    protected void onAttachToWindow() {
        super.onAttachToWindow();
    }

    private void updateProgress(int newProgress) {
        if (!isFullScreen)
            return;

        // 0 and 100 both hide the bar, while values in between show it and set the progress. For
        // example, 40 shows the bar at 40, and a later 100 hides it.
        if (newProgress == 0 || newProgress == 100) {
            hideProgressBar();
            return;
        }
        if (!isProgressBarShown() && newProgress > 0 && newProgress < 100) {
            showProgressBar();
        }
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
    }

    private boolean isProgressBarShown() {
        return progressBar != null && progressBar.isShown();
    }

    private void showProgressBar() {
        if (progressBar == null) {
            // Inflating replaces the ViewStub in the hierarchy, so after the first call the bar is
            // reached only through the progressBar field.
            progressBar = (ProgressBar) ((ViewStub) root.findViewById(R.id.vs_progress_bar)).inflate();
        }
        if (progressBar != null && !progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onResume() {
        // Each lifecycle call is forwarded only once the container exists; calls made before
        // onSuccess are dropped.
        if (mQAPRenderContainer != null)
            mQAPRenderContainer.onFragmentResume();
    }

    @Override
    public void onPause() {
        if (mQAPRenderContainer != null)
            mQAPRenderContainer.onFragmentPause();
    }

    @Override
    public void onDestroy() {
        if (mQAPRenderContainer != null)
            mQAPRenderContainer.onFragmentDestroy();
    }

    @Override
    public void onStart() {
        if (mQAPRenderContainer != null)
            mQAPRenderContainer.onFragmentStart();
    }

    @Override
    public void onStop() {
        if (mQAPRenderContainer != null)
            mQAPRenderContainer.onFragmentStop();
    }

    @Override
    public void onViewCreated(final View view, String s) {

    }

    @Override
    public void onViewRefreshed(String s) {

    }

    @Override
    public void onRefresh() {
        // Does nothing until the container exists. Otherwise it reloads the page, records the
        // elapsed-realtime clock under getPlatformSlotTime and requests the platform slot for the
        // current account.
        if (mQAPRenderContainer != null) {
            mQAPRenderContainer.loadPage();
            TrackSpHelper.setLongValue("getPlatformSlotTime", SystemClock.elapsedRealtime());
            getEnvProvider().getHomeController().requestPlatformSlot(OpenAccountCompatible.getCurrentAccount(), false);
        }
    }

    @Override
    public int generatorHeight() {
        // Checks in this order: measured content height, then WRAP_CONTENT when the item has no
        // positive height, then -3 when the item also declares a positive width, else the item's
        // height. For example, height 300 with width 0 gives 300, and height 300 with width 200
        // gives -3.
        if (contentHeight != 0)
            return contentHeight;

        WorkbenchItem item = getWorkbenchItem();
        int height = item == null ? 0 : item.getHeight();
        if (height <= 0)
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        if (item.getWidth() > 0 && height > 0) {
            return -3;
        }

        return height;
    }

    @Override
    public boolean hasShowContent() {
        // Reports content whether or not the page has loaded.
        return true;
    }

}
