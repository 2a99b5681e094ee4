/*
 * Reads the "hardwareResource" group from OrangeConfig, stores its on/off switch in private
 * SharedPreferences, and keeps a page-to-scene map. setListener must run before pullOrangeSwitch,
 * because parseConfig only handles the switch once setListener has opened the preferences. On each
 * config read, the switch is compared with the stored value, and the listener is notified only
 * when they differ. The whole config map is also passed to AgentResourceInteractor, and entries
 * from the "activities" JSON are merged into the shared static map.
 */
package com.taobao.android.hresource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.android.hresource.interactors.AgentResourceInteractor;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HResourceEnv {
    private static final String TAG = "HResourceEnv";

    private static final String ORANGE_NAME = "hardwareResource";
    private static final String HARDWARE_RESOURCE_SWITCHER = "all_switcher";
    private static final String ACTIVITIES = "activities";
    /**
     * The pipe is escaped because String.split takes a regex, where a bare pipe means alternation.
     * HResourceManager.enterPage uses this pattern to split whitelist values into a scene id and a
     * label.
     */
    static final String SPLIT_PATTERN = "\\|";
    /**
     * Maps a page class name to "sceneId|label". For example, "18|首页" yields scene 18. The map is
     * static, so every instance shares it. parseConfig can add or overwrite entries but never
     * removes any.
     */
    private static Map<String, String> ACTIVITY_WHITE_LIST = new HashMap<String, String>(15) {
        {
            put("com.taobao.search.searchdoor.SearchDoorActivity", "2|搜索页面");
            put("com.taobao.wetao.home.WeTaoMainActivity", "3|微淘页面");
            put("com.taobao.wetao.home.WeTaoTNodeMainFragment", "3|微淘页面");
            put("com.taobao.message.category.MsgCenterCategoryTabActivity", "5|消息页面");
            put("com.taobao.message.category.MsgCenterCategoryFragment", "5|消息页面");
            put("com.taobao.android.trade.cart.CartTabActivity", "6|购物车页面");
            put("com.taobao.android.trade.cart.CartFragment", "6|购物车页面");
            put("com.taobao.tao.mytaobao.MyTaoBaoActivity", "7|我的淘宝页面");
            put("com.taobao.mytaobao.homepage.MyTaobaoFragment", "7|我的淘宝页面");
            put("com.taobao.tao.homepage.MainActivity3", "18|首页");
            put("com.taobao.tao.homepage.HomepageFragment", "18|首页");
            put("com.taobao.taobao.scancode.gateway.activity.ScancodeGatewayActivity", "16|扫描页面");
            put("com.taobao.android.detail.wrapper.activity.DetailActivity", "10|宝贝详情页面");
            put("com.taobao.tao.detail.activity.DetailActivity", "10|宝贝详情页面");
            put("com.taobao.order.list.OrderListActivity", "12|我的订单页面");
            put("com.taobao.order.detail.ui.OrderDetailActivity", "13|订单详情页面");
            put("com.taobao.ju.android.ui.main.TabMainActivity", "8|聚划算");
            put("com.taobao.search.sf.MainSearchResultActivity", "19|搜索结果");
        }

    };

    /**
     * This static field is written by each constructor call, so the most recently built instance
     * decides which application context is held here.
     */
    public static Context context;
    private StatusListener statusListener;
    private SharedPreferences sharedPreferences;
    private static final String SP_NAME = "HResourceEnv";
    /**
     * When nothing has been stored yet, the switch reads as off.
     */
    private static final boolean STATUS_DEFAULT = false;

    /**
     * 硬件调度的通用手淘场景
     */
    public static final int TABAO_SCENE_APP_START = 1;
    public static final int TAOBAO_SCENE_ENTER_WEITAO = 3;
    public static final int TAOBAO_SCENE_ENTER_SHOP = 14;
    public static final int TAOBAO_SCENE_ENTER_SAOMA = 16;
    public static final int TAOBAO_SCENE_DECODE = 17;



    /**
     * Keeps the application context rather than the one passed in, so a caller's Activity is not
     * retained.
     */
    public HResourceEnv(Context context) {
        this.context = context.getApplicationContext();

    }

    public interface StatusListener {
        void onStatusChanged(boolean newStatus);
    }


    /**
     * Applies the current config immediately, then re-parses the whole group on every update
     * pushed for it.
     */
    private void configOrange() {
        parseConfig();
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        orangeConfig.registerListener(new String[]{ORANGE_NAME}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String group, Map<String, String> map) {
                parseConfig();
            }
        }, false);
    }

    /**
     * Does nothing when OrangeConfig returns no map. Each of the two try blocks fails on its own,
     * so a bad switch value still lets the agent update and the activities merge run. For example,
     * with false stored and "true" received, the code commits true and calls
     * onStatusChanged(true). A value of "yes" parses as false.
     */
    private void parseConfig() {
        Map<String, String> mapConfig = OrangeConfig.getInstance().getConfigs(ORANGE_NAME);
        if (mapConfig != null) {

            try {
                String statusStr = mapConfig.get(HARDWARE_RESOURCE_SWITCHER);
                if (!TextUtils.isEmpty(statusStr) && sharedPreferences != null) {
                    // get new status
                    boolean newStatus = Boolean.parseBoolean(statusStr);
                    // Compares against the persisted value, not the manager's in-memory flag, so a
                    // repeat of the same remote value triggers no callback.
                    if (sharedPreferences.getBoolean(HARDWARE_RESOURCE_SWITCHER, STATUS_DEFAULT) != newStatus) {
                        // status changed
                        sharedPreferences.edit().putBoolean(HARDWARE_RESOURCE_SWITCHER, newStatus).commit();
                        if (statusListener != null) {
                            statusListener.onStatusChanged(newStatus);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even if the switch block threw or was skipped.
            AgentResourceInteractor.getInstance().updateOpenStatusFromOrange(mapConfig, sharedPreferences);

            try {
                String activitiesStr = mapConfig.get(ACTIVITIES);
                if (!TextUtils.isEmpty(activitiesStr)) {
                    // Each JSON key overwrites or adds a whitelist entry, and its value should
                    // follow the "id|label" form that enterPage splits. A parse error partway
                    // through keeps the entries already put.
                    JSONObject jsonActivities = new JSONObject(activitiesStr);
                    final Iterator<String> keys = jsonActivities.keys();
                    while (keys != null && keys.hasNext()) {
                        final String key = keys.next();
                        final String value = jsonActivities.getString(key);
                        ACTIVITY_WHITE_LIST.put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opening the preferences here is what enables parseConfig's switch handling. The persisted
     * status is pushed right away, so the listener starts from the last known value before any
     * remote read. With a null listener, the preferences are still opened but nothing is reported.
     */
    public void setListener(StatusListener listener) {
        this.statusListener = listener;
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (statusListener != null && sharedPreferences != null) {
            boolean status = sharedPreferences.getBoolean(HARDWARE_RESOURCE_SWITCHER, STATUS_DEFAULT);
            statusListener.onStatusChanged(status);
            AgentResourceInteractor.getInstance().updateOpenStatusFromSP(sharedPreferences);
        }
    }

    /**
     * Returns the live static map, so callers see entries merged later by parseConfig.
     */
    public Map<String, String> getActivityWhiteList() {
        return ACTIVITY_WHITE_LIST;
    }

    /**
     * Each call re-reads the config and registers another update listener.
     */
    public void pullOrangeSwitch() {
        configOrange();
    }
}
