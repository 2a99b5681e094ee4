/*
 * Keeps four lists of model names (fold, tablet, flip, phone) from remote OrangeConfig settings
 * and answers whether Build.MODEL is on each list. The first list request with a usable
 * Application triggers init, which registers a live update listener and seeds the lists from the
 * copy persisted in SharedPreferences. Each non-cached remote update rewrites all four lists and
 * persists the new values for the next process start. The lists are returned live, so callers see
 * later updates.
 */
package android.alibaba.support.device.internal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceConfigMgr {
    private static final String NAME_SPACE = "device_library_config";

    private static final String KEY_FOLD_DEVICE_LIST = "foldDeviceList";
    private static final String KEY_TABLET_DEVICE_LIST = "tabletDeviceList";
    private static final String KEY_PHONE_DEVICE_LIST = "phoneDeviceList";
    private static final String KEY_FLIP_DEVICE_LIST = "flipDeviceList";

    /**
     * Created lazily through getInstance with double-checked locking; volatile makes the published
     * instance visible to other threads.
     */
    private static volatile DeviceConfigMgr instance;

    private final List<String> foldDeviceList = new CopyOnWriteArrayList<>();
    private final List<String> tabletDeviceList = new CopyOnWriteArrayList<>();
    private final List<String> flipDeviceList = new CopyOnWriteArrayList<>();
    private final List<String> phoneDeviceList = new CopyOnWriteArrayList<>();

    volatile boolean inited;

    public static DeviceConfigMgr getInstance() {
        if (instance == null) {
            synchronized (DeviceConfigMgr.class) {
                if (instance == null) {
                    instance = new DeviceConfigMgr();
                }
            }
        }
        return instance;
    }

    public List<String> getFlipDeviceList(@NonNull Context context) {
        // init does nothing when getApp yields null, which happens when neither the context nor
        // its application context is an Application. In that case inited stays false and every
        // later getter call tries again.
        if (!inited) {
            init(getApp(context));
        }
        return flipDeviceList;
    }

    public List<String> getFoldDeviceList(@NonNull Context context) {
        if (!inited) {
            init(getApp(context));
        }
        return foldDeviceList;
    }

    public List<String> getPhoneDeviceList(@NonNull Context context) {
        if (!inited) {
            init(getApp(context));
        }
        return phoneDeviceList;
    }

    public List<String> getTabletDeviceList(@NonNull Context context) {
        if (!inited) {
            init(getApp(context));
        }
        return tabletDeviceList;
    }

    private void registerOrangeListener(final Context context) {
        OConfigListener orangeConfigListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> content) {
                // Updates marked fromCache are skipped; only fresh values are applied and written
                // to SharedPreferences. The full namespace is then re-read from OrangeConfig
                // instead of being taken from content.
                boolean fromCache = Boolean.parseBoolean(content.get("fromCache"));
                if (fromCache) {
                    return;
                }
                Map<String, String> newValues = OrangeConfig.getInstance().getConfigs(namespace);
                if (newValues != null) {
                    updateConfig(newValues);
                    toSp(context, newValues);
                }
            }
        };
        // Any Throwable from registration is logged and swallowed, so init still loads persisted
        // values but gets no live updates in this process.
        try {
            OrangeConfig.getInstance().registerListener(new String[]{NAME_SPACE}, orangeConfigListener, true);
        } catch (Throwable e) {
            Log.e("DeviceConfigMgr", "occur exception, maybe orange is not initialized:" + e.getMessage());
        }
    }

    /**
     * Splits on ';' and drops empty items: "a;;b" adds "a" and "b". Null or empty input empties
     * the list. The list's previous content is replaced by these items.
     */
    private static void splitAndAdd(String json, List<String> lst) {
        if (TextUtils.isEmpty(json)) {
            lst.clear();
            return;
        }
        String[] list = json.split(";");
        List<String> items = new ArrayList<>();
        for (String item : list) {
            if (!TextUtils.isEmpty(item)) {
                items.add(item);
            }
        }
        // Calling retainAll and then adding keeps surviving items in their old order and appends
        // new ones. For example, list [a, b, c] with input "c;d;a" becomes [a, c, d], and a
        // repeated item such as "a;a" is added once.
        lst.retainAll(items);
        for (String item : items) {
            if (!lst.contains(item)) {
                lst.add(item);
            }
        }
    }

    private void toSp(Context context, Map<String, ?> allConfig) {
        if (allConfig == null) {
            // A null map clears every stored key in the namespace's preferences file.
            context.getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).edit().clear().apply();
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<? extends Map.Entry<String, ?>> entrySet = allConfig.entrySet();
        for (Map.Entry<String, ?> entry : entrySet) {
            // Values go through getAs, so non-strings are stored as their toString text. Keys
            // absent from the map keep their previous stored values, because the editor is not
            // cleared first.
            editor.putString(entry.getKey(), getAs(allConfig, entry.getKey(), null));
        }
        editor.apply();
    }

    /**
     * Returns defVal for an empty key or a missing value. A String is returned as is, even when
     * empty. Any other object becomes its toString text, so an Integer 5 becomes "5"; an empty
     * text is replaced by defVal.
     */
    private static String getAs(Map<String, ?> config, String key, String defVal) {
        if (TextUtils.isEmpty(key)) {
            return defVal;
        }
        Object obj = config.get(key);
        if (obj == null) {
            return defVal;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        String val = obj.toString();
        if (TextUtils.isEmpty(val)) {
            val = defVal;
        }
        return val;
    }

    private synchronized void updateConfig(@NonNull Map<String, ?> config) {
        // A key missing from config yields null, which clears that list, so an update lacking a
        // key empties it.
        splitAndAdd(getAs(config, KEY_FOLD_DEVICE_LIST, null), foldDeviceList);
        splitAndAdd(getAs(config, KEY_TABLET_DEVICE_LIST, null), tabletDeviceList);
        splitAndAdd(getAs(config, KEY_FLIP_DEVICE_LIST, null), flipDeviceList);
        splitAndAdd(getAs(config, KEY_PHONE_DEVICE_LIST, null), phoneDeviceList);
    }

    public synchronized void init(Application app) {
        if (inited || app == null) {
            return;
        }
        // Set before loading so a repeat call returns at once. Because init and updateConfig lock
        // the same instance, a listener update cannot interleave with the initial load.
        inited = true;
        registerOrangeListener(app);
        // Reads the same preferences file that toSp writes, so values from an earlier update seed
        // the lists before any remote update arrives.
        SharedPreferences sp = app.getSharedPreferences(NAME_SPACE, Context.MODE_MULTI_PROCESS);
        Map<String, ?> allConfig = sp.getAll();
        if (allConfig != null) {
            updateConfig(allConfig);
        }
    }

    public boolean isFlipDevice(Context context) {
        // Membership of Build.MODEL is decided by Utils.containsIgnoreCase on the live list; the
        // other three checks work the same way.
        return Utils.containsIgnoreCase(getFlipDeviceList(context), Build.MODEL);
    }

    public boolean isFoldDevice(Context context) {
        return Utils.containsIgnoreCase(getFoldDeviceList(context), Build.MODEL);
    }

    public boolean isPhoneDevice(Context context) {
        return Utils.containsIgnoreCase(getPhoneDeviceList(context), Build.MODEL);
    }

    public boolean isTabletDevice(Context context) {
        return Utils.containsIgnoreCase(getTabletDeviceList(context), Build.MODEL);
    }

    private static Application getApp(Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (ctx instanceof Application) {
            return (Application) ctx;
        }
        Context appCtx = ctx.getApplicationContext();
        if (appCtx instanceof Application) {
            return (Application) appCtx;
        }
        return null;
    }

}
