/*
 * Builds the URL of an offline H5 page from a Bundle: the uiname entry picks the page, and each
 * other entry becomes a key=value pair after the # fragment.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

public class H5UIController {
    ConfigManager configManager = ConfigManager.getInstance();
    TopClient topClient = TopClient.getInstance();
    static final String sTag = "H5UIController";

    /**
     *构造url
     */
    public String buildUrl(Bundle action) {
        StringBuilder builder = new StringBuilder();
        String uiname = action.getString("uiname");
        // The host comes from the URL_JDY_SERVR config value; a missing uiname is appended as the
        // text null.
        builder.append(configManager.getString("URL_JDY_SERVR")).append("/offline/").append(uiname).append(".html#");

        for (String key : action.keySet()) {
            if (StringUtils.equals(key, "uiname")) {
                continue;
            }
            // Each key is written even when its value is blank or not a String, giving key= with
            // nothing after it. Values are percent-encoded, so x = "a b" becomes x=a%20b&, and the
            // last pair keeps its trailing &.
            builder.append(key).append("=");
            try {
                String value = action.getString(key);
                if (StringUtils.isNotBlank(value)) {
                    builder.append(Uri.encode(value));
                }
            } catch (Exception e) {
            }
            builder.append("&");
        }
        return builder.toString();
    }
}
