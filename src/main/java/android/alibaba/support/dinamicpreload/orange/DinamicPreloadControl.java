/*
 * Holds the runtime switches and timing values for template preloading and for tasks run at app
 * start, and keeps them in step with the remote Orange namespace dinamic_preload_control. The
 * single instance is seeded from DinamicPreloadControlConfig when first requested and then
 * registers a listener. Each update for the namespace is handled on the default async queue: it
 * compares the configVersion extra with the stored version and acts only when they differ. It then
 * writes each key present in the update to both the config store and the in-memory field, and
 * commits. Callers read the current values through the getters and match names against the black
 * and white lists by suffix.
 */
package android.alibaba.support.dinamicpreload.orange;

import android.alibaba.support.dinamicpreload.util.DinamicPreloadLogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DinamicPreloadControl {

    public static final String TAG = "InnerControl";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile DinamicPreloadControl mInstance = null;
    /**
     * Last applied configVersion; an update carrying the same version or an empty one is ignored.
     */
    private String mVersion = null;
    private boolean mDisable = false;
    /**
     * Holds name suffixes, where a "*" entry matches every name; it stays null until it is loaded
     * from the store or set by an update.
     */
    private CopyOnWriteArrayList<String> mBizBlackList = null;
    /**
     * These initializers hold only until the constructor, which replaces each of them with the
     * stored value.
     */
    private int mDownloadTaskCount = 1;
    private int mDownloadIntervalMillTime = 5000;
    private int mDownloadStartDelayMillTime = 30000;

    private boolean mStartReqDisable = false;
    private CopyOnWriteArrayList<String> mStartReqWhiteTaskList = null;
    private CopyOnWriteArrayList<String> mStartReqBgBlackTaskList = null;

    private int mStartReqMaxConsumeCount = 1;
    private int mStartReqIntervalMillTime = 600;
    private int mStartReqDelayMillTime = 12000;

    private boolean mStartReqBgControl = true;
    private int mStartReqBgIntervalMillTime = 200;
    private int mStartReqBgDelayMillTime = 3000;

    /**
     * Reads every value from the persisted config first, so the last committed remote values apply
     * at once. initConfig runs last, so the listener is registered only after all fields are
     * seeded.
     */
    private DinamicPreloadControl() {
        mVersion = DinamicPreloadControlConfig.getInstance().getConfigVersion();
        mDisable = DinamicPreloadControlConfig.getInstance().isDisable();
        mBizBlackList = DinamicPreloadControlConfig.getInstance().getBizBlackList();
        mDownloadTaskCount = DinamicPreloadControlConfig.getInstance().getMaxDownloadCount();
        mDownloadIntervalMillTime = DinamicPreloadControlConfig.getInstance().getDownloadIntervalMillTime();
        mDownloadStartDelayMillTime = DinamicPreloadControlConfig.getInstance().getDownloadStartDelayMillTime();
        mStartReqDisable = DinamicPreloadControlConfig.getInstance().isStartReqDisable();
        mStartReqWhiteTaskList = DinamicPreloadControlConfig.getInstance().getStartReqWhiteTaskList();
        mStartReqMaxConsumeCount = DinamicPreloadControlConfig.getInstance().getStartReqMaxConsumeCount();
        mStartReqDelayMillTime = DinamicPreloadControlConfig.getInstance().getStartReqDelayMillTime();
        mStartReqIntervalMillTime = DinamicPreloadControlConfig.getInstance().getStartReqIntervalMillTime();
        mStartReqBgControl = DinamicPreloadControlConfig.getInstance().isStartReqBgControl();
        mStartReqBgIntervalMillTime = DinamicPreloadControlConfig.getInstance().getStartReqBgIntervalMillTime();
        mStartReqBgBlackTaskList = DinamicPreloadControlConfig.getInstance().getStartReqBgBlackTaskList();
        mStartReqBgDelayMillTime = DinamicPreloadControlConfig.getInstance().getStartReqBgDelayMillTime();
        initConfig();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the first check from each building an instance and registering a second
     * listener.
     */
    public static DinamicPreloadControl getInstance() {
        if (mInstance == null) {
            synchronized (DinamicPreloadControl.class) {
                if (mInstance == null)
                    mInstance = new DinamicPreloadControl();
            }
        }
        return mInstance;
    }

    /**
     * Namespace that initConfig both registers for and matches in its callback.
     */
    private static final String NAME_SPACE = "dinamic_preload_control";

    /**
     * Applies one Orange update, and a null config returns at once. Each key is applied only if it
     * is present, so absent keys keep their current values. Boolean switches act only on "0" or
     * "1" and ignore any other value; numeric keys are parsed as int.
     */
    private void handleConfig(Map<String, String> config, Map<String, String> extras) {
        String newVersion = null;
        if (config == null) {
            DinamicPreloadLogUtil.i(TAG, "DinamicPreloadConfig is null");
            return;
        }
        if (extras != null) {
            // The version comes in the extras, not in config; when extras is null the version
            // stays null and the update is dropped below.
            newVersion = extras.get("configVersion");
        }
        // 当新版本部存在或者存在相等时，不更新
        boolean update = false;
        // Example: with stored "3", receiving "4" applies the values, while receiving "3" or an
        // empty version returns without change.
        if (!TextUtils.isEmpty(newVersion) && !newVersion.equals(mVersion)) {
            DinamicPreloadLogUtil.d(TAG, "configVersion is " + newVersion);
            if (!newVersion.equals(mVersion)) {
                DinamicPreloadLogUtil.d(TAG, "configVersion changed");
                DinamicPreloadControlConfig.getInstance().setConfigVersion(newVersion);
                // The version is stored before any value is parsed, so if parsing fails below, a
                // repeat of this same version is still skipped.
                mVersion = newVersion;
                update = true;
            }
        }
        if (!update) {
            DinamicPreloadLogUtil.d(TAG, "configVersion not changed");
            return;
        }
        try {
            String value = null;
            //DinamicPreload控制开关
            if (config.containsKey("disable")) {
                value = config.get("disable");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "disable: " + value);
                    // The comparison ignores case, but only "0" and "1" are acted on; a value such
                    // as "true" leaves the switch as it was.
                    if (value.equalsIgnoreCase("0")) {
                        DinamicPreloadControlConfig.getInstance().setIsDisable(false);
                        mDisable = false;
                    } else if (value.equalsIgnoreCase("1")) {
                        DinamicPreloadControlConfig.getInstance().setIsDisable(true);
                        mDisable = true;
                    }
                }
            }

            // 黑名单列表
            if (config.containsKey("bizBlackList")) {
                value = config.get("bizBlackList");
                // Unlike the numeric keys, this key has no empty check: the raw value is stored
                // and the parsed result replaces the list as returned.
                DinamicPreloadControlConfig.getInstance().setBizBlackList(value);
                mBizBlackList = DinamicPreloadControlConfig.getInstance().parseBizBlackList(value);
            }

            //DinamicPreload降级配置：并发任务个数
            if (config.containsKey("maxDownloadCount")) {
                value = config.get("maxDownloadCount");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "maxDownloadTaskCount: " + value);
                    // A non-numeric value throws here. The catch below then skips all later keys
                    // and the commit, while values already set in this pass stay in the fields.
                    int c = Integer.parseInt(value);
                    DinamicPreloadControlConfig.getInstance().setMaxDownloadCount(c);
                    mDownloadTaskCount = c;
                }
            }

            //DinamicPreload降级配置：任务轮询间隔
            if (config.containsKey("downloadIntervalMillTime")) {
                value = config.get("downloadIntervalMillTime");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "downloadIntervalMillTime: " + value);
                    int i = Integer.parseInt(value);
                    DinamicPreloadControlConfig.getInstance().setDownloadIntervalMillTime(i);
                    mDownloadIntervalMillTime = i;
                }
            }
            //DinamicPreload降级配置：任务启动前延迟
            if (config.containsKey("downloadStartDelayMillTime")) {
                value = config.get("downloadStartDelayMillTime");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "downloadStartDelayMillTime: " + value);
                    int i = Integer.parseInt(value);
                    DinamicPreloadControlConfig.getInstance().setDownloadStartDelayMillTime(i);
                    mDownloadStartDelayMillTime = i;
                }
            }


            // 启动瞬间请求并发远控开关
            if (config.containsKey("start_req_disable")) {
                value = config.get("start_req_disable");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "startReqDisable: " + value);
                    if (value.equalsIgnoreCase("0")) {
                        DinamicPreloadControlConfig.getInstance().setStartReqDisable(false);
                        mStartReqDisable = false;
                    } else if (value.equalsIgnoreCase("1")) {
                        DinamicPreloadControlConfig.getInstance().setStartReqDisable(true);
                        mStartReqDisable = true;
                    }
                }
            }

            // 启动前网络请求白名单
            if (config.containsKey("start_req_task_white_list")) {
                value = config.get("start_req_task_white_list");
                // Same handling as bizBlackList: the raw value is stored with no empty check and
                // the parsed list replaces the current one.
                DinamicPreloadControlConfig.getInstance().setStartReqWhiteTaskList(value);
                mStartReqWhiteTaskList = DinamicPreloadControlConfig.getInstance().parseStartReqWhiteTaskList(value);
            }


            // 启动瞬间内最大执行的任务个数
            if (config.containsKey("start_req_max_consume_count")) {
                value = config.get("start_req_max_consume_count");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "maxStartReqMaxConsumeCount: " + value);
                    int c = Integer.parseInt(value);
                    DinamicPreloadControlConfig.getInstance().setStartReqMaxConsumeCount(c);
                    mStartReqMaxConsumeCount = c;
                }
            }

            // 启动前网络请求轮询间隔
            if (config.containsKey("start_req_interval_mill_time")) {
                value = config.get("start_req_interval_mill_time");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "startReqIntervalMillTime: " + value);
                    int i = Integer.parseInt(value);
                    DinamicPreloadControlConfig.getInstance().setStartReqIntervalMillTime(i);
                    mStartReqIntervalMillTime = i;
                }
            }

            // 启动前网络请求开始前的延时时长
            if (config.containsKey("start_req_delay_mill_time")) {
                value = config.get("start_req_delay_mill_time");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "startReqDelayMillTime: " + value);
                    int i = Integer.parseInt(value);
                    DinamicPreloadControlConfig.getInstance().setStartReqDelayMillTime(i);
                    mStartReqDelayMillTime = i;
                }
            }

            // 启动瞬间内后台串行任务控制开关
            if (config.containsKey("start_req_bg_control")) {
                value = config.get("start_req_bg_control");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "startReqBgControl: " + value);
                    if (value.equalsIgnoreCase("0")) {
                        DinamicPreloadControlConfig.getInstance().setStartReqBgControl(false);
                        mStartReqBgControl = false;
                    } else if (value.equalsIgnoreCase("1")) {
                        DinamicPreloadControlConfig.getInstance().setStartReqBgControl(true);
                        mStartReqBgControl = true;
                    }
                }
            }

            // 后台阻塞队列的间隔
            if (config.containsKey("start_req_bg_interval_mill_time")) {
                value = config.get("start_req_bg_interval_mill_time");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "startReqBgIntervalMillTime: " + value);
                    int i = Integer.parseInt(value);
                    DinamicPreloadControlConfig.getInstance().setStartReqBgIntervalMillTime(i);
                    mStartReqBgIntervalMillTime = i;
                }
            }

            // 后台阻塞队列的切换控制黑名单
            if (config.containsKey("start_req_bg_task_black_list")) {
                value = config.get("start_req_bg_task_black_list");
                // Same handling as the other lists, for names checked by
                // isInStartReqBgBlackTaskList.
                DinamicPreloadControlConfig.getInstance().setStartReqBgBlackTaskList(value);
                mStartReqBgBlackTaskList = DinamicPreloadControlConfig.getInstance().parseStartReqBgBlackTaskList(value);
            }

            // 后台任务切换阻塞队列前的延时
            if (config.containsKey("start_req_bg_delay_mill_time")) {
                value = config.get("start_req_bg_delay_mill_time");
                if (!TextUtils.isEmpty(value)) {
                    DinamicPreloadLogUtil.i(TAG, "startReqBgDelayMillTime: " + value);
                    int i = Integer.parseInt(value);
                    DinamicPreloadControlConfig.getInstance().setStartReqBgDelayMillTime(i);
                    mStartReqBgDelayMillTime = i;
                }
            }

            // Reached only when no key threw while being applied.
            DinamicPreloadControlConfig.getInstance().commit();

        } catch (Exception e) {
            DinamicPreloadLogUtil.e(TAG, e.toString());
        }
    }


    /**
     * The callback supplies only the namespace and extras. The full map is fetched with getConfigs
     * inside a task on the default queue, so handleConfig runs there rather than inside the
     * callback.
     */
    private void initConfig() {
        //动态配置版本
        OConfigListener changeListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, final Map<String, String> extras) {
                // Updates for any other namespace are ignored.
                if (TextUtils.equals(NAME_SPACE, namespace)) {
                    Async.on(() -> {
                        Map<String, String> config = OrangeConfig.getInstance().getConfigs(namespace);
                        handleConfig(config, extras);
                        return null;
                    }).fire(Queues.obtainDefaultQueue());
                }
            }
        };
        OrangeConfig.getInstance().registerListener(new String[]{NAME_SPACE}, changeListener, false);
    }


    /**
     * Returns true when the list holds "*" or when any non-empty entry is a suffix of iter. For
     * example, the list ["card"] matches "home_card" but not "card_home". A null or empty list
     * gives false.
     */
    public boolean isInBizBlackList(String iter) {
        boolean isInBizBlackList = false;
        if (null != mBizBlackList && mBizBlackList.size() > 0) {
            if (mBizBlackList.contains("*")) {
                isInBizBlackList = true;
            } else {
                String black = mBizBlackList.stream()
                        .filter(item -> {
                            if (TextUtils.isEmpty(item)) {
                                return false;
                            }
                            // A suffix match, not an equality or substring test; empty entries are
                            // skipped above, since every string ends with "".
                            return iter.endsWith(item);
                        })
                        .findFirst().orElse(null);
                if (black != null) {
                    isInBizBlackList = true;
                }
            }
        }
        return isInBizBlackList;
    }

    /**
     * Applies the same "*" and suffix rule as isInBizBlackList to the list from
     * start_req_bg_task_black_list.
     */
    public boolean isInStartReqBgBlackTaskList(String iter) {
        boolean isInBlackList = false;
        if (null != mStartReqBgBlackTaskList && mStartReqBgBlackTaskList.size() > 0) {
            if (mStartReqBgBlackTaskList.contains("*")) {
                isInBlackList = true;
            } else {
                String black = mStartReqBgBlackTaskList.stream()
                        .filter(item -> {
                            if (TextUtils.isEmpty(item)) {
                                return false;
                            }
                            return iter.endsWith(item);
                        })
                        .findFirst().orElse(null);
                if (black != null) {
                    isInBlackList = true;
                }
            }
        }
        return isInBlackList;
    }

    /**
     * Applies the same rule to the list from start_req_task_white_list; a null or empty list means
     * no name is whitelisted.
     */
    public boolean isInStartReqWhiteTaskList(String iter) {
        boolean isInWhiteList = false;
        if (null != mStartReqWhiteTaskList && mStartReqWhiteTaskList.size() > 0) {
            if (mStartReqWhiteTaskList.contains("*")) {
                isInWhiteList = true;
            } else {
                String white = mStartReqWhiteTaskList.stream()
                        .filter(item -> {
                            if (TextUtils.isEmpty(item)) {
                                return false;
                            }
                            return iter.endsWith(item);
                        })
                        .findFirst().orElse(null);
                if (white != null) {
                    isInWhiteList = true;
                }
            }
        }
        return isInWhiteList;
    }

    /**
     * The remote value counts only when neither isDebug nor isHttpsHook is set; either one forces
     * true, whatever the config says.
     */
    public boolean isStartReqBgControl() {
        boolean enable = mStartReqBgControl;
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            enable = true;
        }
        if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
            enable = true;
        }
        return enable;
    }

    public int getDownloadIntervalMillTime() {
        return mDownloadIntervalMillTime;
    }

    public int getDownloadStartDelayMillTime() {
        return mDownloadStartDelayMillTime;
    }

    /**
     * Returns the last maxDownloadCount value exactly as parsed, with the stored value as the
     * starting point.
     */
    public int getDownloadTaskCount() {
        return mDownloadTaskCount;
    }

    public int getStartReqBgDelayMillTime() {
        return mStartReqBgDelayMillTime;
    }

    public int getStartReqBgIntervalMillTime() {
        return mStartReqBgIntervalMillTime;
    }

    public int getStartReqDelayMillTime() {
        return mStartReqDelayMillTime;
    }

    public int getStartReqIntervalMillTime() {
        return mStartReqIntervalMillTime;
    }

    public int getStartReqMaxConsumeCount() {
        return mStartReqMaxConsumeCount;
    }

    /**
     * Reflects the disable key only; start_req_disable is a separate switch, read through
     * isStartReqDisable.
     */
    public boolean isDisable() {
        return mDisable;
    }

    public boolean isStartReqDisable() {
        return mStartReqDisable;
    }

}
