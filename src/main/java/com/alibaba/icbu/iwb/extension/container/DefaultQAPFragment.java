/*
 * Hosts a QAP page inside a fragment. onCreate builds a QAPRenderContainer, and onCreateView
 * inflates the page layout and wires its title bar, loading indicator and content area into a
 * NavigatorBar. onActivityCreated then starts loading the page. Each overridden lifecycle,
 * activity-result, key, touch and back callback is forwarded to the render container, while
 * render-listener callbacks (view created, error, progress, refresh) go to the navigator bar. The
 * navigator bar is assigned only in onCreateView, so the render container exists before it does.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class DefaultQAPFragment extends Fragment implements IQAPRenderListener, IQAPFragment {

    private String mTAG = "DefaultWeexContainer";

    private NavigatorBar mNavigatorBar;

    private QAPRenderContainer mQAPRenderContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment is passed for both arguments; it implements both IQAPFragment and
        // IQAPRenderListener, whose callbacks appear below.
        mQAPRenderContainer = new QAPRenderContainer(this, this);
        mQAPRenderContainer.onFragmentCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.qap_frag_page_container, container, false);

        mNavigatorBar = new NavigatorBar(this, mQAPRenderContainer);

        CoPageContainer coPageContainer = view.findViewById(R.id.page_container);
        coPageContainer.setContentView(R.layout.qap_frag_page);

        ContentLoadingProgressBar pbLoading = view.findViewById(R.id.pb_loading);
        View pbLoadingLayout = view.findViewById(R.id.pb_loading_layout);

        ViewGroup lytGEViewContainer = view.findViewById(R.id.lyt_ge_view_container);

        CoTitleBar coTitleBar = coPageContainer.getTitleBar();

        // The navigator bar is registered with the render container before the content view is
        // handed over in onFragmentCreateView.
        mQAPRenderContainer.setNavigatorBarSetter(mNavigatorBar);

        ///titlebar
        coTitleBar.setTitle(mQAPRenderContainer.getAppName());
        mNavigatorBar.setTitleBar(coTitleBar);

        mNavigatorBar.setLoadingProgressBar(pbLoading);
        mNavigatorBar.setLoadingProgressLayout(pbLoadingLayout);
        mNavigatorBar.setContainerView(lytGEViewContainer);
        mNavigatorBar.setPageContainer(coPageContainer);

        // init runs only after every view setter above, so the title bar, loading views, container
        // and page container are all set when it starts.
        mNavigatorBar.init();

        // Rendered content goes into lytGEViewContainer, the same group given to the navigator bar
        // as its container view.
        mQAPRenderContainer.onFragmentCreateView(lytGEViewContainer, savedInstanceState);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mQAPRenderContainer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mNavigatorBar.onHiddenChanged(hidden);
        mQAPRenderContainer.onFragmentHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Page loading starts here, after onCreateView has wired the views, and not in onCreate.
        mQAPRenderContainer.loadPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        mQAPRenderContainer.onFragmentResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mQAPRenderContainer.onFragmentStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mQAPRenderContainer.onFragmentPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mQAPRenderContainer.onFragmentStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The container writes its state into outState before super saves the fragment's own
        // state.
        mQAPRenderContainer.onFragmentSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQAPRenderContainer.onFragmentDestroy();

    }

    @Override
    public void onNewIntent() {
        mQAPRenderContainer.onNewIntent();
    }

    @Override
    public boolean onBackPressed() {
        // Short-circuit: goBack is tried only when onBack returns false, and true from either call
        // marks the back press as handled.
        return mQAPRenderContainer.onBack()||mQAPRenderContainer.goBack();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is only observed here; the method always returns false, so it is never
        // reported as consumed.
        mQAPRenderContainer.dispatchTouchEvent(event);
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mQAPRenderContainer.onKeyUp(keyCode, event);
    }

    @Override
    public void onViewCreated(View view, String templateId) {
        mNavigatorBar.onViewCreated(view);
    }

    /**
     * Success needs no action, so the navigator bar is not notified.
     */
    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onError(String code, String msg) {
        mNavigatorBar.onError(code, msg);
    }

    @Override
    public void onProgress(int progress) {
        mNavigatorBar.onProgress(progress);
    }

    @Override
    public void onViewRefreshed(String templateId) {
        mNavigatorBar.onViewRefreshed();
    }
}
