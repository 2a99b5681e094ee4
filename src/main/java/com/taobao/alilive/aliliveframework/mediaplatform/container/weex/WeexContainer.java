/*
 * Hosts a Weex page inside the AbsContainer lifecycle. onCreateView builds the TBLiveWeexView and
 * hooks its render results; renderByUrl then starts the load and records the start time. Load
 * success and failure both clear the loading flag, notify the container's render listener and
 * report to AppMonitor under "taoliveWeexContainer". Lifecycle, visibility, component events and
 * incoming messages become Weex global events whose names use the prefix TBLiveWeex instead of
 * TBLiveWVPlugin. Each of these steps skips the view while it is null, which is the case before
 * onCreateView and after onDestroy.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alilive.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.aliliveframework.utils.JsonUtils;
import com.taobao.alilive.aliliveframework.weex.BaseWeexView;
import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.alilive.aliliveframework.weex.TBLiveWeexView;

import java.util.HashMap;
import java.util.Map;

public class WeexContainer  extends AbsContainer{

    private static final String TAG = WeexContainer.class.getSimpleName();

    private TBLiveWeexView mWeexView;

    public WeexContainer(Context context, ViewGroup parent, Map<String, String> utParams, Map<String, String> pageProperties) {
        super(context, parent,utParams,pageProperties);
    }

    @Override
    public View onCreateView(Map<String, String> params) {
        mWeexView = new TBLiveWeexView(mContext);
        mWeexView.registerITBLiveWeexRenderListener(new ITBLiveRenderListener() {
            @Override
            public void renderSuccess(View view) {
                // Both callbacks clear mLoading before notifying the listener.
                mLoading = false;
                if(mRenderLisener != null){
                    mRenderLisener.renderSuccess(view);
                }

                // loadTime is the time since renderByUrl set mStartLoadTime, e.g. a load started
                // at 10000 ms and finished at 10420 ms gives "420", which is appended to the
                // formatted UT params.
                AppMonitor.Alarm.commitSuccess("taoliveWeexContainer","weex_load", PlatformUtils.appendUTParams(getFormatUTParams(),"loadTime",String.valueOf((System.currentTimeMillis() - mStartLoadTime))));
            }

            @Override
            public void renderError(String msg) {
                mLoading = false;

                if(mRenderLisener != null){
                    mRenderLisener.renderError(msg);
                }
                // A failure is reported with error code "unknown" and the render message as the
                // error text.
                AppMonitor.Alarm.commitFail("taoliveWeexContainer","weex_load",getFormatUTParams(),"unknown",msg);
            }
        });
        return mWeexView;
    }

    @Override
    public void onRenderTimeOut() {

    }

    @Override
    public void onRenderSuccess() {
        // Measured from the same mStartLoadTime as loadTime.
        AppMonitor.Alarm.commitSuccess("taoliveWeexContainer","weex_render",PlatformUtils.appendUTParams(getFormatUTParams(),"renderTime",String.valueOf((System.currentTimeMillis() - mStartLoadTime))));
    }

    @Override
    public void renderByUrl(String url) {
        // Does nothing if onCreateView has not run. The loading flag and start time are set after
        // createWeexComponent returns.
        if(mWeexView != null) {
            mWeexView.createWeexComponent(url,null);
            mLoading = true;
            mStartLoadTime = System.currentTimeMillis();
            AppMonitor.Alarm.commitSuccess("taoliveWeexContainer","weex_startload",getFormatUTParams());
        }
    }

    @Override
    public void onDestroy() {
        // super runs first. The view is then destroyed and nulled so later calls skip it, and the
        // listener is dropped so later render results are not forwarded.
        super.onDestroy();

        if(mWeexView != null){
            mWeexView.destroy();
            mWeexView = null;
        }

        mRenderLisener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mWeexView != null){
            String name = "TBLiveWVPlugin.Event.live.inactive";
            // Gives "TBLiveWeex.Event.live.inactive"; onResume does the same for
            // "TBLiveWeex.Event.live.active", and visibility changes produce container.show or
            // container.hide.
            name = name.replace("TBLiveWVPlugin","TBLiveWeex");
            mWeexView.fireGlobalEvent(name,null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mWeexView != null){
            String name = "TBLiveWVPlugin.Event.live.active";
            name = name.replace("TBLiveWVPlugin","TBLiveWeex");
            mWeexView.fireGlobalEvent(name,null);
        }
    }

    public void fireEvent(String eventName, Map<String,Object> param){
        if(mWeexView == null){
            return;
        }
        mWeexView.fireGlobalEvent(eventName,param);
    }

    @Override
    public void onContainerVisibilityChanged(boolean visible) {
        super.onContainerVisibilityChanged(visible);
        if(mWeexView != null){
            String eventName = visible ? "TBLiveWVPlugin.Event.container.show" : "TBLiveWVPlugin.Event.container.hide";
            eventName = eventName.replace("TBLiveWVPlugin","TBLiveWeex");
            mWeexView.fireGlobalEvent(eventName,null);
        }
    }

    @Override
    public void onEvent(String event,Object param){
        super.onEvent(event,param);
        if(mWeexView == null){
            return;
        }

        String name = "TBLiveWVPlugin.Event.component";
        name = name.replace("TBLiveWVPlugin","TBLiveWeex");

        // The payload is {"eventType": event, "data": param}, with "data" left out for a null
        // param, e.g. onEvent("like", null) fires TBLiveWeex.Event.component with only eventType
        // "like".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("eventType", event);
        if(param != null){
            map.put("data",param);
        }

        mWeexView.fireGlobalEvent(name,map);
    }

    @Override
    public void onMessageReceived(String method ,String param){
        // Only names that contain the old prefix are rewritten; a null or empty method passes
        // through unchanged, and param is parsed from JSON text into the event map.
        if(!TextUtils.isEmpty(method) && method.contains("TBLiveWVPlugin")){
            method = method.replace("TBLiveWVPlugin","TBLiveWeex");
        }

        if(mWeexView != null){
            Map map = JsonUtils.jsonToMap(param);
            mWeexView.fireGlobalEvent(method,map);
        }
    }

}
