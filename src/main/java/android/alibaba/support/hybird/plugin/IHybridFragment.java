/*
 * The contract between a hybrid fragment and the activity that hosts it. The activity forwards
 * back presses, key and touch events and activity results to the fragment, asks it to replace or
 * reload its URL, and pushes tab bar and pull-to-refresh settings to it. It can also send global
 * events and scripts into the page and read back the performance values recorded with
 * recordPerformanceValue.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.hybird.model.HybridTabInfo;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.model.HybridTitleBarButtonInfo;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.ValueCallback;

import com.alibaba.android.intl.hybrid.interfaces.IHybridFragmentBase;

import java.util.Map;

/**
 * The hybrid fragment as its hosting activity drives it: navigation, reload, events sent to the
 * page and the performance values it records.
 */
public interface IHybridFragment extends IHybridFragmentBase {

    /**
     * The title bar passed in is the one the page asked for, whose leftButtonType says whether the
     * page handles back itself.
     */
    String onBackClickedAction(HybridTitleBar titleBar);

    void replace(String url);

    void reload();

    boolean setTabbarInfo(HybridTabInfo tabInfo);

    void setPullRefreshEnabled(boolean enabled);

    Map<String, String> getRecordMap();

    boolean onKeyUp(int keyCode, KeyEvent event);

    void dispatchTouchEvent(MotionEvent ev);

    void fireGlobalEventCallback(String eventName, Map<String, Object> params);

    /**
     * Sends the event named by a title bar button to the page, with the given params.
     */
    void fireGlobalEventCallback(HybridTitleBarButtonInfo buttonInfo, Map<String, Object> params);

    void recordPerformanceValue(String key, String value);

    /**
     * Records every key and value in the map at once, like the single-value overload does for one
     * pair.
     */
    void recordPerformanceValue(Map<String, String> performanceTime);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
