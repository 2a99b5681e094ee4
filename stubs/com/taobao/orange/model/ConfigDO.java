/*
 * Stand-in for the remote config SDK (orange): one namespace and its items.
 */
package com.taobao.orange.model;

import java.io.Serializable;
import java.util.Map;

public class ConfigDO implements Serializable {
    public String name;
    public String version;
    public Map<String, String> content;

    public ConfigDO(String name, Map<String, String> content) {
        this.name = name;
        this.content = content;
    }
}
