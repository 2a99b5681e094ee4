/*
 * Holds the fields gathered for one plugin performance report, along with the key strings used
 * when parts of it are turned into JSON. The device OS version and model are captured when the
 * object is built. Callers fill in the plugin name, version, network type, user name, detail text
 * and the two timeline lists through the public fields. The nested LoadResource turns one resource
 * load into a JSON object keyed by the LOAD_* constants, and PluginSelfLogedData builds a display
 * title from its string list.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.os.Build;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadData {
    public static final String PLUGIN_NAME = "pluginname";

    public static final String APP_VERSION = "appversion";

    public static final String NETWORK_TYPE = "networktype";
    public static final String USER_NAME = "username";
    public static final String PERF_DETAIL = "perfdetail";
    public static final String OS_VERSION = "OSversion";
    public static final String BRAND = "brand";

    public static final String PLUG_START_TIME = "pluginStartTime";
    public static final String H5_START_TIME = "h5StartTime";

    /**
     * LoadResource.toJson writes its three fields under these three keys.
     */
    public static final String LOAD_START_TIME = "loadStartTime";
    public static final String LOAD_END_TIME = "loadEndTime";
    public static final String LOAD_URL = "loadUrl";
    public static final String VIEW_CHANGED_TIME = "viewChangeTime";
    public static final String VIEW_CHANGED = "viewChange";
    public static final String LOAD_RESOURCE = "loadResource";
    /**
     * Both start times stay -1 until a caller assigns them.
     */
    public long pluginStartTime = -1;
    public long h5StartTime = -1;
    public ArrayList<String> mTimelineData = new ArrayList<String>();
    public ArrayList<PluginSelfLogedData> selfLogedData = new ArrayList<PluginSelfLogedData>();
    public String pluginName;
    public String appVersion;
    public String netWorkType;
    /**
     * Concatenating with "" turns the platform value into a String, so a null value would become
     * the text "null" rather than a null reference.
     */
    public String osVersion = "" + Build.VERSION.RELEASE;
    public String brand = "" + Build.MODEL;
    public String userName;
    public String perfDetail;

    public UploadData(String packageName, String appVersion) {

    }

    public UploadData() {
    }

    public static class PluginSelfLogedData {
        public ArrayList<String> selfLogedData = new ArrayList<String>();

        /**
         * Joins two localized labels with list elements 0 and 1, then adds element 3 as the URL
         * only when the list has at least four elements. Element 2 is never read, and a list
         * shorter than two throws IndexOutOfBoundsException. Example: ["click","home","x","u"]
         * gives label, click, label, home, then "\nURL：" and u.
         */
        public String getTitle() {
            return AppContext.getInstance().getContext().getString(R.string.upload_data_event)
                    + selfLogedData.get(0)
                    + AppContext.getInstance().getContext().getString(R.string.upload_data_npage)
                    + selfLogedData.get(1)
                    + "\nURL："
                    + (selfLogedData.size() > 3 ? selfLogedData.get(3) : "");
        }
    }

    public static class LoadResource {
        public long mStartTime = -1;
        public String url = "";
        public long mEndTime = -1;

        public LoadResource(long mStartTime, long mEndTime, String url) {
            this.mStartTime = mStartTime;
            this.mEndTime = mEndTime;
            this.url = url;
        }

        /**
         * A JSONException from put is logged rather than thrown, so the caller still gets the
         * object with whatever keys were set before the failure.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(LOAD_START_TIME, mStartTime);
                jsonObject.put(LOAD_END_TIME, mEndTime);
                jsonObject.put(LOAD_URL, url);
            } catch (JSONException e) {
                LogUtil.e("UploadData", e.getMessage(), e);
            }
            return jsonObject;
        }

        @Override
        public String toString() {
            // Text form with one "name:value" line per field, each ending in a newline.
            StringBuilder builder = new StringBuilder();
            builder.append("startTime:").append(mStartTime).append('\n')
                    .append("mEndTime:").append(mEndTime).append('\n')
                    .append("url:").append(url).append('\n');
            return builder.toString();
        }
    }
}
