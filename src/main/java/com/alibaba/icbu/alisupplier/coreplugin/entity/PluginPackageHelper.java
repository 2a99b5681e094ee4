/*
 * Turns an org.json object from the server into a PluginPackage, copying each key into the
 * matching field. Only "pluginId" is required; every other key may be missing or null.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a {@link PluginPackage} from the package description the server sends.
 */
public class PluginPackageHelper {

    public static PluginPackage parseJSONObject(JSONObject json) throws JSONException {
        PluginPackage pluginPackage = new PluginPackage();
        // getString throws a JSONException when "pluginId" is missing, so the whole parse fails
        // instead of returning a package without an id.
        pluginPackage.setPluginId(json.getString("pluginId"));
        pluginPackage.setType(json.optInt("type", 0));
        pluginPackage.setVersion(optString(json, "version"));
        pluginPackage.setCVersion(optString(json, "cversion"));
        pluginPackage.setIncrBaseVersion(optString(json, "incr_base_version"));
        pluginPackage.setIncrBaseCversion(optString(json, "incr_base_cversion"));
        pluginPackage.setFullPackageDownloadUrl(optString(json, "full_package_download_url"));
        pluginPackage.setFullPackageDownloadMd5(optString(json, "full_package_md5"));
        pluginPackage.setIncrPackageDownloadUrl(optString(json, "incr_package_download_url"));
        pluginPackage.setIncrPackageDownloadMd5(optString(json, "incr_package_md5"));
        // ext_info may arrive as a nested object or as a string; either way it is stored as text,
        // and a JSON null leaves the field unset.
        Object extInfo = json.opt("ext_info");
        if (extInfo != null && extInfo != JSONObject.NULL) {
            pluginPackage.setExtInfo(extInfo.toString());
        }
        // A top-level "min_version" takes priority. For example,
        // {"ext_info":{"qap-json":{"min_qn_android":"5.0"}}} with no "min_version" gives a
        // minVersion of "5.0".
        String minVersion = optString(json, "min_version");
        if (minVersion == null) {
            JSONObject ext = extInfo instanceof JSONObject ? (JSONObject) extInfo : null;
            if (ext == null && extInfo instanceof String) {
                try {
                    // A string ext_info is parsed here only to look for "qap-json"; if it is not
                    // valid JSON, the error is swallowed and minVersion stays null.
                    ext = new JSONObject((String) extInfo);
                } catch (JSONException ignored) {
                }
            }
            JSONObject qapJson = ext == null ? null : ext.optJSONObject("qap-json");
            if (qapJson != null) {
                minVersion = optString(qapJson, "min_qn_android");
            }
        }
        pluginPackage.setMinVersion(minVersion);
        return pluginPackage;
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSON null, so each case gives null instead
        // of the text "null"; non-string values come back as text, so a number 3 becomes "3".
        return json.isNull(key) ? null : json.optString(key, null);
    }
}
