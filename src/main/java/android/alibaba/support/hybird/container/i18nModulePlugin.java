/*
 * Exposes i18n helpers to the hybrid container as a module plugin: the callback overload of
 * onMethodCall routes six method names to handlers that format a millisecond timestamp through
 * TimeUtil, ask LanguageInterface for a best-fit date-time pattern, or open a country/state/city
 * chooser. Each handler reads its inputs from the params object, falling back to defaults when
 * params is null or a key is absent, and replies through the ResultCallback rather than a return
 * value. The four time handlers reply at once, while the pattern and location handlers reply later
 * from a listener.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.android.i18n.CountryChooserBuilder;
import com.alibaba.intl.android.i18n.CountryChooserItem;
import com.alibaba.intl.android.i18n.base.CountryChooserInterface;
import com.alibaba.intl.android.i18n.base.IWXNetwork;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import org.json.JSONArray;
import org.json.JSONException;

public class i18nModulePlugin extends BaseModulePlugin {

    public static final String TAG = "i18nModulePlugin";

    /**
     * Sends a failure result with the given message and then logs it; with a null callback nothing
     * is sent or logged.
     */
    private void sendResultFail(String message, ResultCallback callback) {
        if (callback == null) {
            return;
        }

        callback.sendResult(Result.setResultFail(message));
        LogUtil.i(TAG, message);
    }

    /**
     * Returns null for every call, since this plugin serves requests only through the overload
     * that takes a ResultCallback.
     */
    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        return null;
    }

    @Override
    public String getRegisterPluginToken() {
        return "+wY/OGeAwXj+iIIPJgL3RR2fl6kpquhXMMn5gPXDmy8=";
    }

    /**
     * Matches the method name exactly and case-sensitively; true means the call was taken and a
     * reply goes through resultCallback, and false means the name is not one of the six handled
     * here.
     */
    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback resultCallback) {
        if (method.equals("formatDate")) {
            formatDate(context, params, resultCallback);
            return true;
        } else if (method.equals("formatDateTime")) {
            formatDateTime(context, params, resultCallback);
            return true;
        } else if (method.equals("formatTime")) {
            formatTime(context, params, resultCallback);
            return true;
        } else if (method.equals("convertTimeFormat")) {
            convertTimeFormat(context, params, resultCallback);
            return true;
        } else if (method.equals("getBestDateTimeFormat")) {
            getBestDateTimeFormat(context, params, resultCallback);
            return true;
        } else if (method.equals("selectLocation")) {
            selectLocation(context, params, resultCallback);
            return true;
        }

        return false;
    }

    /**
     * Parses params.time as a millisecond count; with a context it uses the system list format,
     * otherwise it falls back to the plain date format.
     */
    public void convertTimeFormat(Context context, JSONObject params, ResultCallback resultCallback) {
        JSONObject data = new JSONObject();
        try {
            long time;
            // A missing time key yields Long.valueOf(""), which throws NumberFormatException; the
            // catch below swallows it, so the caller still gets a success result carrying an empty
            // object with no locale_time.
            time = Long.valueOf(params != null && params.containsKey("time") ? params.getString("time") : "");
            if (context != null) {
                data.put("locale_time", TimeUtil.convertSystemListFormat(time, context));
            } else {
                data.put("locale_time", TimeUtil.formatDate(time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultCallback.sendResult(Result.setResultSuccess(data));
    }

    /**
     * Same parsing and error handling as convertTimeFormat, but it always formats as a date and
     * never uses the context.
     */
    public void formatDate(Context context, JSONObject params, ResultCallback resultCallback) {
        JSONObject data = new JSONObject();
        try {
            long time;
            time = Long.valueOf(params != null && params.containsKey("time") ? params.getString("time") : "");
            data.put("locale_time", TimeUtil.formatDate(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultCallback.sendResult(Result.setResultSuccess(data));
    }

    /**
     * Date-and-time variant with the same parsing and the same empty-success behaviour on bad
     * input.
     */
    public void formatDateTime(Context context, JSONObject params, ResultCallback resultCallback) {
        JSONObject data = new JSONObject();
        try {
            long time;
            time = Long.valueOf(params != null && params.containsKey("time") ? params.getString("time") : "");
            data.put("locale_time", TimeUtil.formatDateTime(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultCallback.sendResult(Result.setResultSuccess(data));
    }

    /**
     * Time-only variant with the same parsing and the same empty-success behaviour on bad input.
     */
    public void formatTime(Context context, JSONObject params, ResultCallback resultCallback) {
        JSONObject data = new JSONObject();
        try {
            long time;
            time = Long.valueOf(params != null && params.containsKey("time") ? params.getString("time") : "");
            data.put("locale_time", TimeUtil.formatTime(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultCallback.sendResult(Result.setResultSuccess(data));
    }

    /**
     * Replies asynchronously: the pattern, empty when absent, goes to LanguageInterface, and the
     * success result is sent from its IWXNetwork callback with the returned pattern under the same
     * key.
     */
    public void getBestDateTimeFormat(Context context, JSONObject params, final ResultCallback resultCallback) {
        String pattern = params != null && params.containsKey("pattern") ? params.getString("pattern") : "";

        LanguageInterface.getInstance().getBestDateTimeFormat(context, pattern, new IWXNetwork() {
            @Override
            public void onCallback(String pattern) {
                JSONObject data = new JSONObject();
                data.put("pattern", pattern);
                resultCallback.sendResult(Result.setResultSuccess(data));
            }
        });
    }

    /**
     * Opens the location chooser seeded with previously selected codes, and replies once the user
     * picks items or dismisses it.
     */
    public void selectLocation(Context context, JSONObject params, final ResultCallback callback) {
        String selectLocationString = params != null && params.containsKey("selectLocationString") ? params.getString("selectLocationString") : "";
        JSONArray data = null;
        // depth is how many levels the chooser displays and targetIndex is the ordinal of the page
        // it opens on; both default to 0 when absent.
        int depth = params != null && params.containsKey("depth") ? params.getIntValue("depth") : 0;
        int targetIndex = params != null && params.containsKey("targetIndex") ? params.getIntValue("targetIndex") : 0;
        String scene = params != null && params.containsKey("scene") ? params.getString("scene") : "";


        // Clamps depth to 1..3 because it becomes an ordinal by subtracting one: 0 becomes 1 and
        // maps to Type.values()[0], and 5 becomes 3 and maps to Type.values()[2].
        if (depth < 1) {
            depth = 1;
        } else if (depth > 3) {
            depth = 3;
        }

        // The chooser is shown through a support fragment manager, so any other context returns
        // here without sending a reply.
        if (!(context instanceof FragmentActivity)) {
            return;
        }

        try {
            // Expects a JSON array of level objects ordered country, state, city; an empty or
            // malformed string leaves data null, so every code below stays null.
            data = new JSONArray(selectLocationString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String countryCode = null;
        String stateCode = null;
        String cityCode = null;

        // Each level is read separately, so a bad entry nulls only its own code; an array of two
        // entries, for example, sets countryCode and stateCode and leaves cityCode null.
        if (data != null) {
            int size = data.length();
            if (size > 0) {
                try {
                    countryCode = data.getJSONObject(0).getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (size > 1) {
                try {
                    stateCode = data.getJSONObject(1).getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (size > 2) {
                try {
                    cityCode = data.getJSONObject(2).getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // targetIndex is used unchanged as an ordinal, while depth uses its clamped value minus
        // one.
        CountryChooserInterface.getInstance().getCountryChooserBuilder((Activity) context, scene)
                .setSelectPage(CountryChooserBuilder.Type.values()[targetIndex])
                .setDisplayDeepth(CountryChooserBuilder.Type.values()[depth - 1])
                .setOnItemSelectedListener(items -> {
                    // Null items are skipped; each remaining item becomes an object with code,
                    // name and iso, and the org.json array is serialised and parsed back so the
                    // result carries a fastjson array.
                    if (callback != null) {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (CountryChooserItem item : items) {
                                if (item != null) {
                                    jsonArray.put(new org.json.JSONObject() {{
                                        put("code", item.code);
                                        put("name", item.name);
                                        put("iso", item.iso);
                                    }});
                                }
                            }

                            callback.sendResult(Result.setResultSuccess(JSON.parseArray(jsonArray.toString())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setOnCancelListener(dialog -> {
                    // Dismissing the chooser reports a failure with a fixed message through
                    // sendResultFail.
                    sendResultFail("CountryChooser cancel", callback);
                })
                .setSelectedCountry(countryCode)
                .setSelectedState(stateCode)
                .setSelectedCity(cityCode)
                .setShowLBSLocation(true)
                .build().show(((FragmentActivity) context).getSupportFragmentManager());
    }

}
