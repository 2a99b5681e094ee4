/*
 * Splits a comma-separated combo URL of the form host??a.js,b.js into module paths, then uses them
 * to skip modules already cached and to cache the pieces of a downloaded combined script.
 * parserJSModuleCombo stores the host in mCdnHost as a side effect, and checkModuleCache and
 * saveToCache read that field right after calling it. Cache keys are host??path strings, and each
 * pass reports its keys to the monitor tracker joined by "&".
 */
package com.alibaba.android.early;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.early.adapter.ELConsumeHandler;
import com.alibaba.android.early.module.ELFileRequest;
import com.alibaba.android.early.module.ELRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ELJsModuleHandler {
    private static final String TAG = "Early_ELJsModuleHandler";
    /**
     * Host part of the last combo URL parsed; empty until parserJSModuleCombo succeeds on a first
     * entry.
     */
    private String mCdnHost = "";

    /**
     * Only the first comma-separated entry carries the host; later entries are bare paths relative
     * to it. Example: "host??a.js,b.js,a.js" sets mCdnHost to "host" and returns [a.js, b.js], the
     * second a.js dropped because host??a.js is already listed. Returns an empty list for empty
     * input and null when the first entry has no "?" to split on.
     */
    public ArrayList<String> parserJSModuleCombo(String paramStr) {
        /** 用于返回最终需要下载的文件，去除掉重复模块 **/
        ArrayList<String> result = new ArrayList<>();

        /** 用于去重的列表 **/
        ArrayList<String> diff = new ArrayList<>();
        if (!TextUtils.isEmpty(paramStr)) {

            String[] params = paramStr.split(",");
            for (int index = 0; index < params.length; ++index) {
                String param = params[index];
                if (index == 0) {
                    String regex = "";
                    String[] info = new String[0];
                    // Checking "??" before "?" matters: splitting "host??a.js" on a single "?"
                    // gives an empty second part.
                    if (param.contains("??")) {
                        regex = "\\?\\?";
                        info = param.split(regex);
                    } else if (param.contains("?")) {
                        regex = "\\?";
                        info = param.split(regex);
                    }
                    if (info == null || info.length == 0 || info.length < 2) {
                        Log.e(TAG, "first module path parser error, module content：" + param);
                        return null;
                    }
                    mCdnHost = info[0];
                    String path = mCdnHost + "??" + info[1];
                    if (!diff.contains(params[0])) {
                        diff.add(path);
                        result.add(info[1]);
                    }

                } else {
                    String path = mCdnHost + "??" + params[index];
                    if (!diff.contains(path)) {
                        diff.add(path);
                        result.add(params[index]);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns a combo URL naming only the modules the handler has not cached, or the input
     * unchanged when there is no handler or nothing parses. Example: with a.js cached,
     * "host??a.js,b.js,c.js" becomes "host??b.js,c.js". When every module is cached the result is
     * empty, which the task manager reads as nothing to download.
     */
    public String checkModuleCache(String paramStr, ELConsumeHandler handler) {
        String result = paramStr;
        if (handler == null) {
            return result;
        }
        ArrayList<String> diff = parserJSModuleCombo(paramStr);
        if (diff == null || diff.size() == 0) {
            return result;
        }
        StringBuffer sb = new StringBuffer();
        StringBuffer idbuffer = new StringBuffer();
        for (int index = 0; index < diff.size(); ++index) {

            String requestId = mCdnHost + "??" + diff.get(index);
            ELRequest request = new ELRequest();
            // 2: file resource
            request.resourceType = 2;
            request.requestId = requestId;
            if (handler.containObjectForKey(request)) {
                continue;
            } else if (TextUtils.isEmpty(sb)) {
                sb.append(mCdnHost).append("??").append(diff.get(index));
                idbuffer.append(requestId);
            } else {
                sb.append(",").append(diff.get(index));
                idbuffer.append("&").append(requestId);
            }
        }
        if (!TextUtils.isEmpty(idbuffer)) {
            MonitorTrackInterface.getInstance().sendCustomEvent("ELTaskStart", new TrackMap("cacheKey", String.valueOf(idbuffer)));
        }
        result = sb.toString();
        return result;
    }


    /**
     * Reparses the combo URL to recover the module list and host before caching; nothing happens
     * when it yields no modules.
     */
    public void saveToCache(String paramStr, String fileStr, ELConsumeHandler handler, JSONArray moduleInfosJson) {
        ArrayList<String> diff = parserJSModuleCombo(paramStr);
        if (diff != null && diff.size() != 0) {
            handleFileAndSave(fileStr, mCdnHost, diff, handler, moduleInfosJson);
        }
    }

    /**
     * Derives a module prefix from the text before the first comma of a define chunk. Example:
     * define("npm/foo/index.js",[...] cuts to define("npm/foo/index.js", then at "/index" to
     * define("npm/foo. Removing define(, the quotes and npm/ leaves "foo/". Returns null when that
     * leading text is empty.
     */
    public String getModuleName(String input) {
        String[] tmp = input.split(",");
        input = tmp[0];
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        if (input.contains("/index")) {
            input = input.split("/index")[0];
        }
        input = input.replace("define(", "");
        if (input.contains("\"")) {
            input = input.replace("\"", "");
        } else if (input.contains("'")) {
            input = input.replace("'", "");
        }
        input = input.replace("npm/", "");
        return input + "/";
    }

    /**
     * Splits a concatenated script into its define(...) modules, stores each under a cache key and
     * reports which keys were stored and which requested modules got none.
     */
    public void handleFileAndSave(String fileStr, String host, ArrayList<String> diff, ELConsumeHandler handler, JSONArray moduleInfosJson) {
        new StringBuilder().append("Start parser file and cache : ").append(System.currentTimeMillis())
                .append("\t module size is :").append(diff.size()).append("\t host is :").append(host);

        String[] callFunc = new String[0];
        if (!TextUtils.isEmpty(fileStr)) {
            callFunc = fileStr.split("\\}\\);define\\(");
        }
        int callFunSize = callFunc.length;
        /** 缓存成功的cache key **/
        StringBuffer successCacheKeys = new StringBuffer();
        /** 缓存失败的cache key **/
        StringBuffer failCacheKeys = new StringBuffer();
        /** 缓存成功的模块名 **/
        ArrayList<String> savedModuleNames = new ArrayList<>();
        if (callFunSize > 0) {
            for (int i = 0; i < callFunSize; ++i) {
                int moduleCount = 0;
                StringBuffer sb = new StringBuffer();
                sb.append(callFunc[i]);
                // Restores the "});define(" boundary the split consumed: the first piece gets
                // "})", the last "define(", middle pieces both, and a lone piece stays as is.
                // Example: "define(A});define(B})" splits to "define(A" and "B})", rebuilt as
                // "define(A})" and "define(B})".
                if (callFunSize > 1) {
                    if (i == 0) {
                        sb.append("})");
                    } else if (i == callFunc.length - 1) {
                        sb.insert(0, "define(");
                    } else {
                        sb.insert(0, "define(");
                        sb.append("})");
                    }
                }
                final String moduleName = getModuleName(sb.toString());
                boolean flag = false;
                String fileStringMd5 = null;
                // The key prefers the url of the first moduleInfosJson entry whose moduleName
                // contains this piece's name; without a match the key is cleared.
                if (moduleInfosJson != null) {
                    moduleCount = moduleInfosJson.length();
                    int index = 0;
                    while (index < moduleCount) {
                        JSONObject data = moduleInfosJson.optJSONObject(index);
                        String moduleKey = data.optString("moduleName");
                        fileStringMd5 = data.optString("url");
                        if (moduleKey.contains(moduleName)) {
                            flag = true;
                            break;
                        }
                        index = index + 1;
                    }
                    if (!flag) {
                        fileStringMd5 = null;
                    }
                }

                // Fallback key is host??path for a requested path containing the name; when
                // several match, the last one wins.
                if (!flag || TextUtils.isEmpty(fileStringMd5)) {
                    for (String split : diff) {
                        if (split.contains(moduleName) && !TextUtils.isEmpty(split)) {
                            fileStringMd5 = host + "??" + split;
                        }
                    }
                }
                if (handler != null && !TextUtils.isEmpty(fileStringMd5)) {
                    ELFileRequest request = new ELFileRequest();
                    // 2: file resource
                    request.resourceType = 2;
                    request.requestId = fileStringMd5;
                    JSONObject save = new JSONObject();
                    try {
                        save.putOpt("file_str", sb.toString());
                        handler.setFileObject(save, request);
                        new StringBuilder().append(fileStringMd5).append(" cache success");
                        savedModuleNames.add(moduleName);
                        if (TextUtils.isEmpty(successCacheKeys)) {
                            successCacheKeys.append(fileStringMd5);
                        } else {
                            successCacheKeys.append("&").append(fileStringMd5);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, fileStringMd5 + " cache fail" + e.toString());
                    }
                }
            }
        }
        // A requested path counts as failed when it contains none of the saved names. Example:
        // with only "a/" saved, b/index.js is reported as host??b/index.js.
        for (int index = 0; index < diff.size(); ++index) {
            String source = diff.get(index);
            boolean saved = false;
            for (String name : savedModuleNames) {
                if (source.contains(name)) {
                    saved = true;
                }
            }
            if (!saved && !TextUtils.isEmpty(source)) {
                source = host + "??" + source;
                if (TextUtils.isEmpty(failCacheKeys)) {
                    failCacheKeys.append(source);
                } else {
                    failCacheKeys.append("&").append(source);
                }
            }
        }
        // The success event is sent on every call, even with an empty key list; the failure event
        // only when some path was left unsaved.
        TrackMap successMap = new TrackMap();
        successMap.put("cacheKey", String.valueOf(successCacheKeys));
        successMap.put("isSuccess", "true");
        MonitorTrackInterface.getInstance().sendCustomEvent("ELCacheComplete", successMap);
        if (!TextUtils.isEmpty(failCacheKeys)) {
            TrackMap failMap = new TrackMap();
            failMap.put("cacheKey", String.valueOf(failCacheKeys));
            failMap.put("isSuccess", "false");
            failMap.put("errorMsg", "define is not match");
            MonitorTrackInterface.getInstance().sendCustomEvent("ELCacheComplete", failMap);
        }

    }
}
