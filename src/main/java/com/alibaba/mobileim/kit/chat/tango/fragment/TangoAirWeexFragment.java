/*
 * Fragment that renders a Weex page from the "weex_url" argument into its ll_container layout. It
 * creates the Weex instance and the view once; later onCreateView calls return the cached view.
 * Weex reports back through the render-listener methods, where onViewCreated attaches the rendered
 * root view. Through TangoPageReuseManager, a caller can mark the fragment for reuse so onDestroy
 * keeps the instance alive. It can then notify the page with global JS events for keep-alive or
 * reuse.
 */
package com.alibaba.mobileim.kit.chat.tango.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class TangoAirWeexFragment extends Fragment implements TangoFragmentManager.TangoPageReuseManager, IWXRenderListener {

    private static final String TAG = "tango_air";
    private WXSDKInstance mWeexInstance;
    private ViewGroup mContainer;
    private boolean mNeedReuse;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard makes creation and rendering happen once per fragment object, so a view
        // re-created from the same fragment shows the existing page without rendering again.
        if (mWeexInstance == null) {
            mWeexInstance = new WXSDKInstance(getContext());
            mWeexInstance.registerRenderListener(this);
            // A copy of the global Weex config is passed as the page's init options, so the render
            // call cannot alter the shared map.
            Map<String, Object> initParams = new HashMap<>(WXEnvironment.getConfig());
            view = inflater.inflate(R.layout.fragment_normal_weex, container, false);
            mContainer = view.findViewById(R.id.ll_container);
            Bundle args = getArguments();
            // Without arguments nothing is rendered, and the returned view stays an empty
            // container.
            if (args != null) {
                String url = args.getString("weex_url");
                // APPEND_ASYNC renders in the background; the finished root view arrives later
                // through onViewCreated.
                mWeexInstance.renderByUrl("", url, initParams, null, WXRenderStrategy.APPEND_ASYNC);
            }
        }
        return view;
    }

    /**
     * A fragment kept for the next conversation keeps its Weex instance alive when destroyed, so
     * the rendered page can be shown again; any other fragment releases it on destroy.
     */
    public void markForReuse(boolean needReuse) {
        mNeedReuse = needReuse;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWeexInstance != null && !mNeedReuse) {
            mWeexInstance.destroy();
        }
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (view != null) {
            // mContainer is set before rendering starts, so the rendered root view always has a
            // parent to join here.
            mContainer.addView(view);
        }
        if (TangoLog.isLogging)
            Log.d(TAG, "onViewCreated: ");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if (TangoLog.isLogging)
            Log.d(TAG, "onRenderSuccess: ");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        if (TangoLog.isLogging)
            Log.d(TAG, "onRefreshSuccess: ");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (TangoLog.isLogging)
            Log.d(TAG, "onException: " + errCode + "\n" + msg);
    }

    @Override
    public void onKeepAlive() {
        // Needs mWeexInstance, so call this only after onCreateView has run. It fires a global JS
        // event with no data.
        mWeexInstance.fireGlobalEventCallback("weex_single_page_will_keep_alive", null);
    }

    @Override
    public void onPageReuse(String cid, String bundleUrl) {
        // Like onKeepAlive, this needs onCreateView to have run. The page receives cid, bundleUrl
        // and the fixed value "page" under the key page.
        Map<String, Object> data = new HashMap<>();
        data.put("cid", cid);
        data.put("bundleUrl", bundleUrl);
        data.put("page", "page");
        mWeexInstance.fireGlobalEventCallback("weex_single_page_will_reuse", data);
    }
}
