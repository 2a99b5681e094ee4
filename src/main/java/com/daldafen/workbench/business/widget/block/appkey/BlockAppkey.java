/*
 * A workbench block that hosts a page drawn by a QAPRenderContainer inside a frame from its own
 * layout. Creating the view gives the frame a fresh id, treats a height of zero or less as
 * full-screen, and asks the home controller for a page record keyed by the item's value, with this
 * block as the callback. onSuccess builds the container on the host fragment and runs it through
 * create, view creation, start, resume and load. After that the block's lifecycle and refresh
 * calls are passed on to it; before that they do nothing. Progress reports drive a lazily inflated
 * progress bar, in full-screen mode only.
 */
package com.daldafen.workbench.business.widget.block.appkey;

import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.container.QAPRenderContainer;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockAppkey extends WorkbenchBlock implements IQAPRenderListener, HomeController.IQAPWidgetCallback {

    private View root;
    private FrameLayout h5Container;

    private ProgressBar progressBar;

    private QAPRenderContainer mQAPRenderContainer;
    private boolean isFullScreen;

    static {
        ReportUtil.by(-413388912);
        ReportUtil.by(2113329582);
        ReportUtil.by(552438029);
    }

    public BlockAppkey(WorkbenchItem item) {
        super(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.widget_workbench_block_web, container, false);
        initViews();
        return root;
    }

    private void initViews() {
        h5Container = (FrameLayout) root.findViewById(R.id.h5_container);
        // Swaps the layout's fixed id for a newly generated one, so several of these blocks in one
        // view tree do not share the same frame id.
        h5Container.setId(generateViewId());
        // The same rule as generatorHeight: a height of 0 or less gives WRAP_CONTENT there and
        // full-screen mode here.
        isFullScreen = getWorkbenchItem().getHeight() <= 0;
        initFragment();
    }

    private void initFragment() {
        Map<String, Object> hashMap = new HashMap<>();
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("needFullScreen", "1");
            // Only full-screen blocks mark swipe refresh as supported and ask the host to turn its
            // own swipe refresh off.
            if (isFullScreen) {
                extraData.put("supportSwipeRefresh", true);
                requestDisableSwipeRefresh();
            }
            hashMap.put("extraData", extraData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String qapId = getWorkbenchItem().getValue();
        // The record comes back through onSuccess; both onError overloads are empty, so on failure
        // mMQAPRenderContainer stays null and every forwarding method below stays a no-op.
        getEnvProvider().getHomeController().requestAppPageRecord(qapId, "", this, false);
    }

    @Override
    protected void onAttachToWindow() {
        super.onAttachToWindow();
    }

    /**
     * Example: 0 or 100 hides the bar; 45 shows it if hidden and then sets 45. A value outside 0
     * to 100, such as 120, neither shows nor hides the bar but is still set if the bar exists.
     */
    private void updateProgress(int progress) {
        //只记录全屏进度条
        if (!isFullScreen) return;
        if (progress == 0 || progress == 100) {
            hideProgressBar();
        } else {
            if (!isProgressBarShown() && progress > 0 && progress < 100) {
                showProgressBar();
            }
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }

    private boolean isProgressBarShown() {
        return progressBar != null && progressBar.isShown();
    }

    private void showProgressBar() {
        if (progressBar == null) {
            // The stub is inflated only on the first show; the inflated bar is cached in
            // progressBar, so the stub is never looked up again.
            progressBar = (ProgressBar) ((ViewStub) root.findViewById(
                    R.id.vs_progress_bar)).inflate();
        }
        if (progressBar != null && !progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        // isShown also reflects ancestor visibility, so the bar is only hidden while it is
        // actually on screen.
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean supportDrawingCache() {
        return false;
    }

    @Override
    public void onResume() {
        // Each lifecycle method forwards to the container only once onSuccess has created it.
        if (mQAPRenderContainer != null) {
            mQAPRenderContainer.onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        if (mQAPRenderContainer != null) {
            mQAPRenderContainer.onFragmentPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mQAPRenderContainer != null) {
            mQAPRenderContainer.onFragmentDestroy();
        }
    }

    @Override
    public void onStart() {
        if (mQAPRenderContainer != null) {
            mQAPRenderContainer.onFragmentStart();
        }
    }

    @Override
    public void onStop() {
        if (mQAPRenderContainer != null) {
            mQAPRenderContainer.onFragmentStop();
        }
    }

    @Override
    public void onRefresh() {
        // The refresh only runs once a page exists. It stores the current elapsed realtime under a
        // tracking key, asks the home controller to refresh for the current account, then reloads
        // the page.
        if (mQAPRenderContainer != null) {
            TrackSpHelper.setLongValue("getPlatformSlotTime", SystemClock.elapsedRealtime());
            getEnvProvider().getHomeController().refreshForAccount(OpenAccountCompatible.getCurrentAccount(), false);
            mQAPRenderContainer.loadPage();
        }
    }

    @Override
    public boolean hasShowContent() {
        return true;
    }

    @Override
    public int generatorHeight() {
        // A null item counts as height 0. Example: height 0 gives WRAP_CONTENT; height 200 and
        // width 300 give -3; height 200 and width 0 give 200.
        WorkbenchItem item = getWorkbenchItem();
        int glheight = item == null ? 0 : item.getHeight();
        if (glheight <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (item.getWidth() > 0 && glheight > 0) {
            return -3;
        } else {
            //高度大于零，宽度不大于零
            return glheight;
        }
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    private int generateViewId() {
        return View.generateViewId();
    }

    @Override
    public void onSuccess(QAPAppPageRecord qapAppPageRecord) {
        Fragment fragment = getEnvProvider().getFragment();
        mQAPRenderContainer = new QAPRenderContainer(fragment, qapAppPageRecord, this);
        mQAPRenderContainer.onFragmentCreate(null);
        mQAPRenderContainer.onFragmentCreateView(h5Container, null);
        mQAPRenderContainer.onFragmentStart();
        mQAPRenderContainer.onFragmentResume();
        mQAPRenderContainer.loadPage();
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onError(String errCode, String errMsg) {
    }

    @Override
    public void onRenderSuccess() {
    }

    @Override
    public void onProgress(int progress) {
        // The container's progress goes straight to updateProgress, which ignores it unless the
        // block is full-screen.
        updateProgress(progress);
    }

    @Override
    public void onViewCreated(View view, String s) {
    }

    @Override
    public void onViewRefreshed(String s) {

    }
}
